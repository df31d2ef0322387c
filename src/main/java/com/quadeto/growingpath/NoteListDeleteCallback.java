/*
 * Deletes the note at the NoteListActivity adapter's selected position, together with its links.
 * The delete dialog's integer result picks the mode. Every track row and then every sound row
 * whose note_id matches is either unlinked, by setting its note id to -1 and saving it, or deleted
 * outright. The note itself goes last.
 */
package com.quadeto.growingpath;

import android.database.Cursor;

import com.quadeto.growingpath.view.ValueCallback;

final class NoteListDeleteCallback
implements ValueCallback
{
	private NoteListActivity activity = null;
	
	/**
	 * Constructor
	 */
	NoteListDeleteCallback(NoteListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int onResult(Object data)
	{
		// data must be an Integer. Any value other than 1 unlinks the rows and keeps them.
		int result = ((Integer) data).intValue();
		// 1 means the attached pictures and sounds are deleted too
		boolean trackDeletion = result == 1;
		int index = activity.adapter.getSelectedPosition();
		String sql = "select * from t_track_info";
		sql += " where note_id";
		sql += "=" + activity.noteInfos.get(index).getId();
		Cursor cursor = App.getInstance().getDatabase().rawQuery(sql);
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				TrackInfo track = TrackInfo.fromCursor(cursor);
				if (!trackDeletion)
				{
					track.setNoteId(-1);
					TrackInfo.updateTrack(activity, track);
				}
				else
				{
					TrackInfo.deleteTrack(activity, track);
				}
			}
			cursor.close();
		}
		cursor = App.getInstance().getDatabase().rawQuery("select * from t_sound_info where note_id="
				+ activity.noteInfos.get(index).getId());
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				SoundInfo soundInfo = SoundInfo.fromCursor(cursor);
				if(!trackDeletion)
				{
					soundInfo.setNoteId(-1);
					SoundInfo.updateSound(activity, soundInfo);
				}
				else
				{
					SoundInfo.deleteSound(activity, soundInfo);
				}
			}
			cursor.close();
		}
		// This runs after both loops, so every matched track and sound row is already unlinked or
		// removed.
		NoteInfo.deleteNote(activity, activity.noteInfos.get(index));
		return 0;
	}
	
}
