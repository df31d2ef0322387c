/*
 * Holds one voice recording of a person, with its file path, length, remark, linked note, and the
 * weight and height recorded for its date. It moves that record between the t_sound_info table,
 * Parcels and broadcasts. fromCursor builds an object from a query row. saveSound, updateSound and
 * deleteSound write the table through the app's DatabaseHelper with hand-built SQL, then send a
 * SOUND_CHANGED broadcast carrying the object. CHANGE_TYPE is 0 after insert, 1 after update and 2
 * after delete. Text values pass through escapeSql before being placed in quotes.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quadeto.growingpath.utils.DatabaseHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SoundInfo implements Parcelable {
	/**
	 * The value -1 for personId, id and noteId marks a value not yet set; id gets its database
	 * value from saveSound or fromCursor.
	 */
	int personId = -1;
	String recordTime = null;
	int id = -1;
	int durationTime = 0;
	String soundPath = null;
	int noteId = -1;
	String remark = null;
	int weight = 0;
	int height = 0;
	
	/**
	 * Reads the row the cursor is currently on, so the caller has to position it first; a null
	 * cursor gives null.
	 */
	public static SoundInfo fromCursor(Cursor c){
		SoundInfo sound = null;
		if (c != null){
			sound = new SoundInfo();
			sound.id = c.getInt(c.getColumnIndex("id"));
			sound.personId = c.getInt(c.getColumnIndex("person_id"));
			sound.recordTime = c.getString(c.getColumnIndex("record_time"));
			sound.durationTime = c.getInt(c.getColumnIndex("duration_time"));
			sound.soundPath = c.getString(c.getColumnIndex("sound_path"));
			sound.remark = c.getString(c.getColumnIndex("remark"));
			sound.weight = c.getInt(c.getColumnIndex("weight"));
			sound.height = c.getInt(c.getColumnIndex("height"));
			
			sound.noteId = c.getInt(c.getColumnIndex("note_id"));
		}
		return sound;
	}
	
	//	Save SoundInfo into sqlite database.
	public static void saveSound(Context context, SoundInfo sound){
		// Weight and height are copied from the growing data entry matching the record time, when
		// one exists; otherwise the values already on the object are kept.
		final GrowingData
		gd = GrowingData.findByDate(sound.recordTime);
		if (gd != null){
			sound.weight = gd.getWeight();
			sound.height = gd.getHeight();
		}		
		
		//	Get the database
		final DatabaseHelper 
		dh = App.getInstance().getDatabase();

		final StringBuilder
		sb = new StringBuilder();
		//	Insert into database.
		sb.append("insert into t_sound_info('person_id','record_time','duration_time','note_id',")
			.append("'sound_path','remark','weight','height') values (")
			.append(sound.personId)
			.append(",'")
			.append(escapeSql(sound.recordTime))
			.append("',")
			.append(sound.durationTime)
			.append(",")
			.append(sound.noteId)
			.append(",'")
			.append(escapeSql(sound.soundPath))
			.append("','")
			.append(escapeSql(sound.remark))
			.append("',")
			.append(sound.weight)
			.append(",")
			.append(sound.height)
			.append(")");
		dh.execSQL(sb.toString());
		
		//	Query the id of the inserted sound.
		sb.delete(0, sb.length());
		// The insert does not return the new id, so it is looked up by person and record time.
		// Ordering by id descending puts the newest matching row first.
		sb.append("select id from t_sound_info where person_id=")
			.append(sound.personId)
			.append(" and record_time='")
			.append(escapeSql(sound.recordTime))
			.append("' order by id desc");
		Cursor c = dh.rawQuery(sb.toString());
		if (c != null){
			if (c.getCount() != 0){
				c.moveToFirst();
				sound.id = c.getInt(c.getColumnIndex("id"));
				// The broadcast is sent only once the id is known. If no row matches, the object
				// keeps its old id and no broadcast goes out.
				sendChangeBroadcast(context, sound, 0);
			}
			c.close();
		}
	}

	private static void sendChangeBroadcast(Context context, SoundInfo soundInfo, int type) {
		final Intent 
		changeIntent = new Intent("quadeto.growingpath.intent.action.SOUND_CHANGED");
		changeIntent.putExtra("CHANGE_TYPE", type);
		changeIntent.putExtra("SoundInfo", soundInfo);
		context.sendBroadcast(changeIntent);
	}

	//	Double single quotes so text can be placed inside an SQL string literal.
	private static String escapeSql(String text) {
		// Example: a remark of Tom's cat becomes Tom''s cat; null passes through as null.
		return text == null ? null : text.replace("'", "''");
	}

	//	Delete sound from database
	public static void deleteSound(Context context, SoundInfo sound){
		if (sound != null){
			final DatabaseHelper 
			dh = App.getInstance().getDatabase();
			// The row is removed by id before the audio file at soundPath is deleted.
			dh.execSQL("delete from t_sound_info where id="+Integer.toString(sound.id));			
			//	Delete file
			final File
			file = new File(sound.soundPath);
			file.delete();
			
			sendChangeBroadcast(context, sound, 2);
		}
	}
	
	//	Update sound in database
	public static void updateSound(Context context, SoundInfo sound){
		if (sound != null){
			//	sound id must not be negative.
			if (sound.id >= 0){
				final GrowingData
				gd = GrowingData.findByDate(sound.recordTime);
				if (gd != null){
					sound.weight = gd.getWeight();
					sound.height = gd.getHeight();
				}
				final DatabaseHelper 
				dh = App.getInstance().getDatabase();
				dh.execSQL("update t_sound_info set record_time='"+escapeSql(sound.recordTime)
						+"',person_id="+sound.personId
						+",duration_time="+sound.durationTime
						+",sound_path='"+escapeSql(sound.soundPath)
						+"',remark='"+escapeSql(sound.remark)
						+"',weight="+sound.weight
						+",height="+sound.height
						+",note_id="+sound.noteId
						+" where id="+Integer.toString(sound.id));
			
			}else{
				Log.e("GrowingPath", "updateSound->info id("+sound.id+") error!");
			}
			
			
			sendChangeBroadcast(context, sound, 1);
		}
	}
	
	public final int getId() {
		return id;
	}

	public final String formatRecordTime(String dateFormat) {
		if (recordTime == null)
			return null;
		
		// A null pattern falls back to the app's date-time format.
		if (dateFormat == null)
			dateFormat = App.getDateTimeFormat();

		// recordTime is stored as "yyyy-MM-dd HH:mm:ss"; it is parsed with that pattern, then
		// re-formatted with dateFormat in standard pattern letters. Returns null when parsing
		// fails.
		SimpleDateFormat
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			final Date
			d = sdf.parse(recordTime);
			sdf.applyPattern(dateFormat);
			return sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return null;
	}


	//	Creator of sound info
	public static final Parcelable.Creator<SoundInfo> 
	CREATOR = new SoundInfoCreator();


	public final void setId(int id) {
		this.id = id;
	}

	public final String getRecordTime() {
		return recordTime;
	}

	public final void setPersonId(int personId) {
		this.personId = personId;
	}
	
	public final void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public final int getDurationTime() {
		return durationTime;
	}

	
	public final void setNoteId(int noteId){
		this.noteId = noteId;
	}

	public final void setRemark(String remark){
		this.remark = remark;
	}

	public final String getSoundPath() {
		return soundPath;
	}

	public final void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}
	
	public final void setSoundPath(String path){
		this.soundPath = path;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order, and whatever reads the Parcel has to take them back
		// in this same order.
		dest.writeInt(id);
		dest.writeInt(personId);
		dest.writeString(recordTime);
		dest.writeInt(durationTime);
		dest.writeString(soundPath);
		dest.writeString(remark);
		dest.writeInt(weight);
		dest.writeInt(height);
		dest.writeInt(noteId);
	}
}
