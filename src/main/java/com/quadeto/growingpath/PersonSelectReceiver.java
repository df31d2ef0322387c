/*
 * Listens for broadcasts about rotated pictures, changed tracks and changed notes, and updates the
 * person select activity's shown thumbnail, shown track and note list. Each branch first drops
 * events without their extra or, for tracks and notes, belonging to someone other than the current
 * person. A new thumbnail goes to the activity's handler as message 1 with the bitmap attached;
 * track changes go to showTrack or loadLatestTrack. Note changes edit noteList in place and notify
 * noteAdapter, or set isChanged so that loadNotes reloads the list after the switch.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

final class PersonSelectReceiver extends BroadcastReceiver {

	private PersonSelectActivity activity;

	PersonSelectReceiver(PersonSelectActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent == null) return;
        PersonSelectActivity.logDebug("pictureChanged:" + intent.getAction());

        if (intent.getAction().equals("quadeto.growingpath.intent.action.PICTURE_ROTATED"))
        {
            TrackInfo rotatedTrack = intent.getParcelableExtra("Track");
            // No rotated track in the extra, or no track on screen, leaves the display as it is.
            if (rotatedTrack == null || activity.currentTrack == null) return;

            if (rotatedTrack.getId() == activity.currentTrack.getId())
            {
                //更新当前显示的图片
                Bitmap bmp = activity.getThumbBitmap(activity.currentTrack.getPicturePath());
                // Only a thumbnail that loaded is posted, as message what 1 with the bitmap as its
                // obj.
                if (bmp != null) activity.handler.sendMessage(activity.handler.obtainMessage(1, bmp));
            }
        }
        else if (intent.getAction().equals("quadeto.growingpath.intent.action.TRACK_CHANGED"))
        {
            PersonSelectActivity.logDebug("TrackInfo.TRACK_CHANGED");
            TrackInfo track = intent.getParcelableExtra("Track");
            //判断track是否属于当前成员
            if (track == null || App.getInstance().getCurrentPerson() == null || track.getPersonId() != App.getInstance().getCurrentPerson().getId()) return;
            // A missing CHANGE_TYPE gives -1, which falls to default and does nothing. Case 0
            // always shows the track, case 1 refreshes it only if it is the one on screen, and
            // case 2 acts only when it is the one on screen.
            switch (intent.getIntExtra("CHANGE_TYPE", -1))
            {
            default:
                break;
                
            case 0:
                activity.showTrack(track, true);
                break;
                
            case 1:
                if (activity.currentTrack != null && activity.currentTrack.getId() == track.getId()) activity.showTrack(track, false);
                break;
                
            case 2:
                if (activity.currentTrack != null && activity.currentTrack.getId() == track.getId())
                {
                    // Cleared before loadLatestTrack runs, so the activity no longer refers to
                    // this track while the latest one is looked up.
                    activity.currentTrack = null;
                    //查找当前成员的最新的照片
                    activity.loadLatestTrack();
                }
                break;
            }
        }
        else if (intent.getAction().equals("quadeto.growingpath.intent.action.NOTE_CHANGED"))
        {
            PersonSelectActivity.logDebug("NoteInfo.NOTE_CHANGED");
            NoteInfo note = intent.getParcelableExtra("Note");
            // Same filter as for tracks: no note, no current person, or a note of another person
            // ends handling here.
            if (note == null || App.getInstance().getCurrentPerson() == null || note.getPersonId() != App.getInstance().getCurrentPerson().getId()) return;
            
            // Set when a local edit of noteList is not used; it triggers a full loadNotes and an
            // adapter refresh after the switch.
            boolean isChanged = false;
            switch (intent.getIntExtra("CHANGE_TYPE", -1))
            {
            default:
                break;
                
            case 0:
                // Case 0 creates the list if needed, and an empty list simply takes the note.
                if (activity.noteList == null) activity.noteList = new ArrayList<NoteInfo>();
                if (activity.noteList.size() == 0)
                {
                    activity.noteList.add(note);
                    activity.noteAdapter.notifyDataSetChanged();
                }
                else
                {
                    // Compares the new note's time with the last listed note's. With the last at
                    // 10:00:00 and the new at 11:00:00 on the same day, lastDate is earlier, so
                    // isChanged is set and the list is reloaded; a new note at 09:00:00 is
                    // appended only while fewer than noteCount notes are held.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try
                    {
                        Date lastDate = format.parse(((NoteInfo)activity.noteList.get(activity.noteList.size() - 1)).getNoteTime());
                        Date newDate = format.parse(note.getNoteTime());
                        if (lastDate.getTime() < newDate.getTime())
                        {
                            isChanged = true;
                        }
                        else
                        {
                            if (activity.noteList.size() < activity.noteCount)
                            {
                                activity.noteList.add(note);
                                activity.noteAdapter.notifyDataSetChanged();
                            }
                        }
						// This break leaves the switch from inside the try; on ParseException the
						// trace is printed, the note is neither added nor reloaded, and the break
						// after the catch ends the case.
						break;
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
                
            case 1:
                //更新便签，刷新列表项
                for (int i = 0; i < activity.noteList.size(); i++)
                {
                    // Replaces the first note with a matching id and refreshes the adapter; with
                    // no match the list is left unchanged.
                    if (((NoteInfo)activity.noteList.get(i)).getId() != note.getId()) continue;
                	activity.noteList.set(i, note);
                    activity.noteAdapter.notifyDataSetChanged();
                    break;
                }
                break;
                
            case 2:
                for (Iterator<NoteInfo> iterator = activity.noteList.iterator();;)
                    if (iterator.hasNext())
                    {
                        NoteInfo tempNote = iterator.next();
                        if (tempNote.getId() != note.getId()) continue;
                    	// Removing through the list right after next and then breaking means the
                    	// iterator is never advanced again, so no ConcurrentModificationException
                    	// arises.
                    	activity.noteList.remove(tempNote);
                        isChanged = true;
                        break;
                    }
                    else
                    {
                    	// No note with this id was found, so isChanged stays false and nothing is
                    	// reloaded.
                    	break;
                    }
                break;
            }
            
            if (isChanged)
            {
            	// Reloads notes through the activity, then tells noteAdapter the data changed.
            	activity.loadNotes();
                activity.noteAdapter.notifyDataSetChanged();
            }
        }
    }
}
