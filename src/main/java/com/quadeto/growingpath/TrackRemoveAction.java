/*
 * The two constructors set one of track and sound and null the other, so callers tell the kinds
 * apart by testing getTrack() or getSound() for null. All fields but activity are final once
 * built.
 */
package com.quadeto.growingpath;

/**
 * One queued removal of a note's picture or sound, applied when the note is saved or discarded.
 * Exactly one of track and sound is set.
 */
final class TrackRemoveAction
{
	private NoteEditActivity activity;
	/**
	 * Whether the file goes too, or the item is only detached from the note.
	 */
	private final boolean deleted;
	private final TrackInfo track;
	private final SoundInfo sound;

	TrackRemoveAction(NoteEditActivity activity, boolean deleted, TrackInfo track)
	{
		this.activity = activity;
		this.deleted = deleted;
		this.track = track;
		this.sound = null;
	}

	TrackRemoveAction(NoteEditActivity activity, boolean deleted, SoundInfo sound)
	{
		this.activity = activity;
		this.deleted = deleted;
		this.track = null;
		this.sound = sound;
	}

	final TrackInfo getTrack()
	{
		return track;
	}

	final SoundInfo getSound()
	{
		return sound;
	}

	final boolean isDeleted()
	{
		return deleted;
	}
}
