/*
 * Holds one note row of t_note_info for a person. Each row has a time, text, weight and height,
 * plus counts of linked track and sound rows. Static helpers read a note from a cursor or insert,
 * update or delete it through the app database. After each write they broadcast a NOTE_CHANGED
 * intent carrying the note as a Parcelable, with change type 0 for insert, 1 for update and 2 for
 * delete. Insert and update first copy weight and height from the growing data found for the
 * note's time.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadeto.growingpath.utils.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteInfo implements Parcelable
{

	public NoteInfo()
	{
	}

	public static final Creator CREATOR = new NoteInfoCreator();

	public final int getId()
	{
		return id;
	}

	/**
	 * Parses noteTime as yyyy-MM-dd HH:mm:ss and reformats it with outFmt, or with the app's
	 * date-time format when outFmt is null. Returns null when noteTime is null or fails to parse.
	 */
	public final String formatNoteTime(String outFmt)
	{
		String stime = null;
		if ( noteTime == null )
			return stime;
		if ( null == outFmt)
			outFmt = App.getDateTimeFormat();
		SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			Date date = inFmt.parse(noteTime);
			// Reuses the parser as the output formatter, with the standard pattern letters.
			inFmt.applyPattern(outFmt);
			stime = inFmt.format(date);
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return stime;
	}

	public final void setPersonId(int personId)
	{
		this.personId = personId;
	}

	public final int getPersonId()
	{
		return personId;
	}

	public final void setTrackCount(int count)
	{
		trackCount = count;
	}

	public final void setNoteTime(String noteTime)
	{
		this.noteTime = noteTime;
	}

	public final String getNoteTime()
	{
		return noteTime;
	}

	public final void setSoundCount(int count)
	{
		soundCount = count;
	}

	public final void setNote(String note)
	{
		this.note = note;
	}

	public final String getNote()
	{
		return note;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public final int getTrackCount()
	{
		return trackCount;
	}

	public final int getSoundCount()
	{
		return soundCount;
	}

	public final int getWeight()
	{
		return weight;
	}

	public final int getHeight()
	{
		return height;
	}

	/**
	 * Reads only the current row, so the caller must position the cursor first. Track and sound
	 * counts are not columns of this row, so they stay at -1.
	 */
	public static NoteInfo fromCursor(Cursor cursor)
	{
		if ( cursor == null )
			return null;
		
		NoteInfo note = new NoteInfo();
		
		note.id = cursor.getInt(cursor.getColumnIndex("id"));
		note.personId = cursor.getInt(cursor.getColumnIndex("person_id"));
		note.noteTime = cursor.getString(cursor.getColumnIndex("note_time"));
		note.note = cursor.getString(cursor.getColumnIndex("note"));
		note.weight = cursor.getInt(cursor.getColumnIndex("weight"));
		note.height = cursor.getInt(cursor.getColumnIndex("height"));
		
		return note;
	}

	public static void deleteNote(Context context, NoteInfo note)
	{
		if (note != null)
		{
			DatabaseHelper db = App.getInstance().getDatabase();
			// id is an int, so it is concatenated without quoting.
			db.execSQL("delete from t_note_info where id=" + note.id);
			broadcastChange(context, note, 2);
		}
	}

	public static void insertNote(Context context, NoteInfo note)
	{
		// When growing data exists for the note time, its weight and height replace the note's own
		// values; otherwise the values already on the note are stored.
		GrowingData gdata = GrowingData.findByDate(note.noteTime);
		if (gdata != null )
		{
			note.weight = gdata.getWeight();
			note.height = gdata.getHeight();
		}
		DatabaseHelper db = App.getInstance().getDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("insert into t_note_info('person_id','note_time','note','weight','height') values (").append(note.personId)
			.append(",'").append(escapeSql(note.noteTime)).append("','").append(escapeSql(note.note)).append("',")
			.append(note.weight).append(",").append(note.height).append(")");
		db.execSQL(sql.toString());
		
		sql.delete(0, sql.length());
		// The insert does not return the new key, so it is read back. Among rows with this person
		// and time, ordering by id descending puts the newest row first.
		sql.append("select id from t_note_info where person_id=").append(note.personId).append(" and note_time='")
			.append(escapeSql(note.noteTime)).append("' order by id desc");
		Cursor cursor = db.rawQuery(sql.toString());
		if ( cursor != null )
		{
			if ( cursor.getCount() != 0 )
			{
				cursor.moveToFirst();
				note.id = cursor.getInt(cursor.getColumnIndex("id"));
				// The broadcast goes out only when the new row was found, so listeners receive the
				// note with its stored id.
				broadcastChange(context, note, 0);
			}
			cursor.close();
		}
	}

	public static void loadSoundCount(NoteInfo note)
	{
		DatabaseHelper db = App.getInstance().getDatabase();
		// The argument is a table name followed by a where clause; the result replaces the -1
		// placeholder.
		note.soundCount = db.count("t_sound_info where note_id=" + note.id);
	}

	public static void loadTrackCount(NoteInfo note)
	{
		DatabaseHelper db = App.getInstance().getDatabase();
		note.trackCount = db.count("t_track_info where note_id=" + note.id);
	}

	public static void updateNote(Context context, NoteInfo note)
	{
		if (note != null)
		{
			GrowingData gdata = GrowingData.findByDate(note.noteTime);
			if (gdata != null)
			{
				note.weight = gdata.getWeight();
				note.height = gdata.getHeight();
			}
			DatabaseHelper db = App.getInstance().getDatabase();
			// The row is matched by id, so id must already have been set by fromCursor or
			// insertNote.
			String sql = (new StringBuilder())
					.append("update t_note_info set note_time='")
					.append(escapeSql(note.noteTime))
					.append("',")
					.append("person_id=").append(note.personId)
					.append(",weight=").append(note.weight)
					.append(",height=").append(note.height)
					.append(",note='").append(escapeSql(note.note)).append("' where id=")
					.append(note.id).toString();
			db.execSQL(sql);
			broadcastChange(context, note, 1);
		}
	}

	// Doubles single quotes so the text stays inside its SQL string literal
	private static String escapeSql(String s)
	{
		return s == null ? null : s.replace("'", "''");
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Fields go out in a fixed order, and CREATOR must read them back in exactly this order
		// for the note to survive the broadcast.
		out.writeInt(id);
		out.writeInt(personId);
		out.writeString(noteTime);
		out.writeString(note);
		out.writeInt(trackCount);
		out.writeInt(soundCount);
		out.writeInt(weight);
		out.writeInt(height);
	}

	private static void broadcastChange(Context context, NoteInfo note, int flag)
	{
		// NoteListActivity's receiver filters on this action; CHANGE_TYPE tells insert (0), update
		// (1) and delete (2) apart.
		Intent i = new Intent("quadeto.growingpath.intent.action.NOTE_CHANGED");
		i.putExtra("CHANGE_TYPE", flag);
		i.putExtra("Note", note);
		context.sendBroadcast(i);
	}
	
	int id;
	int personId;
	String noteTime;
	String note;
	int trackCount;
	int soundCount;
	int weight;
	int height;

	{
		id = 0;
		personId = 0;
		noteTime = null;
		note = null;
		// -1 marks counts that have not been loaded yet, which keeps them distinct from a real
		// count of zero.
		trackCount = -1;
		soundCount = -1;
		weight = 0;
		height = 0;
	}
}
