/*
 * Runs after the delete prompt to settle the note's pictures and sounds, then removes the note.
 * Tracks and sounds follow the same rule. A negative id marks an item not yet in the database, so
 * deleting removes its file and keeping saves it. Stored items are either deleted or detached by
 * setting their note id to -1. The editor's change flags are then reset, the note leaves the
 * database and noteList, and the editor shows a neighbour or closes the page. It always returns 0.
 */
package com.quadeto.growingpath;

import java.io.File;
import java.util.ArrayList;

import com.quadeto.growingpath.view.ValueCallback;

/**
 * Integer result callback. A value of 1 deletes the note's pictures and sounds; any other value
 * keeps them, saved or detached. The note itself is then deleted unless it is new.
 */
final class NoteEditDeleteCallback
implements ValueCallback
{
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	NoteEditDeleteCallback(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int onResult(Object data)
	{
		// data must be a non-null Integer, or the cast and unboxing throw before anything is
		// changed.
		boolean pictureDeletion = ((Integer) data).intValue() == 1;
		// pictures
		if(activity.trackList != null)
		{
			// trackList is cast to an ArrayList of TrackInfo, so every element must be a
			// TrackInfo.
			for(TrackInfo trackInfo : (ArrayList<TrackInfo>) activity.trackList)
			{
				if (pictureDeletion)
				{
					// delete existing picture
					if (trackInfo.getId() < 0)
					{
						// picture not stored in the database yet
						File file = new File(trackInfo.getPicturePath());
						file.delete();
					}
					else
					{
						TrackInfo.deleteTrack(activity, trackInfo);
					}
				}
				else
				{
					// save new pictures
					if (trackInfo.getId() < 0)
					{
						// Only new tracks of type 0 are saved. New tracks of other types stay
						// unsaved.
						if (trackInfo.getTrackType() == 0)
							TrackInfo.saveTrack(activity, trackInfo);
					}
					else
					{
						// detach picture from the note
						trackInfo.setNoteId(-1);
						// The stored track is kept and rewritten with note id -1, so it no longer
						// belongs to the note that is about to be deleted.
						TrackInfo.updateTrack(activity, trackInfo);
					}
				}
			}
		}
		// sound files
		if(activity.soundList != null)
		{
			for(SoundInfo soundInfo : (ArrayList<SoundInfo>) activity.soundList)
			{
				if(pictureDeletion)
				{
					if(soundInfo.getId() < 0)
					{
						// sound not stored in the database yet
						File file = new File(soundInfo.getSoundPath());
						file.delete();
					}
					else
					{
						SoundInfo.deleteSound(activity, soundInfo);
					}
				}
				else
				{
					// save new sounds
					if(soundInfo.getId() < 0)
					{
						// Unlike tracks, every new sound is saved, whatever its type.
						SoundInfo.saveSound(activity, soundInfo);
					}
					else
					{
						// detach sound from the note
						soundInfo.setNoteId(-1);
						SoundInfo.updateSound(activity, soundInfo);
					}
				}
			}
		}
		// All change flags are cleared before the note is left or removed.
		activity.tempIdSeed = -1;
		activity.picChanged = false;
		activity.timeChanged = false;
		activity.soundChanged = false;
		// remove the note and show an adjacent one
		if(!activity.isNewNote)
		{
			NoteInfo.deleteNote(activity, activity.note);
			// position must still index the deleted note in noteList.
			activity.noteList.remove(activity.position);
			// When notes remain, position stays on the slot the deleted note held, which now holds
			// the following note. It steps back only when the last entry was removed.
			if(activity.noteList.size() != 0)
			{
				// Example: with 3 notes and position 2 deleted, 2 remain and position becomes 1.
				if(activity.position >= activity.noteList.size())
				{
					// deleted last note
					activity.position = activity.noteList.size() - 1;
				}
				activity.showNote(activity.position);
				// Returning here keeps the editor open on the neighbouring note. The page is
				// closed only for a new note or for a list that the deletion emptied.
				return 0;
			}
			// note list is empty
		}
		// change page
		MainActivity.getInstance().closeCurrentPage();
		return 0;
	}
}
