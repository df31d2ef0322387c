/*
 * Builds one SoundInfo from the recorder's result Bundle for the current person and appends it to
 * the note editor's sound list. The editor is then marked as changed and its counts are refreshed.
 */
package com.quadeto.growingpath;

import android.os.Bundle;

import com.quadeto.growingpath.view.ValueCallback;

import java.util.ArrayList;

/**
 * Adds a just recorded sound to the note. It is stored when the note is saved.
 */
final class RecordSoundCallback implements ValueCallback
{
	private NoteEditActivity activity;

	RecordSoundCallback(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int onResult(Object value)
	{
		// value is the Bundle of RecordSoundClickListener: RecordTime, DurationTime and SoundPath.
		Bundle result = (Bundle)value;
		SoundInfo sound = new SoundInfo();
		// A negative temporary id marks the sound as not stored yet.
		sound.setId(--activity.tempIdSeed);
		sound.setPersonId(App.getInstance().getCurrentPerson().getId());
		sound.setRecordTime(result.getString("RecordTime"));
		sound.setDurationTime(result.getInt("DurationTime"));
		sound.setSoundPath(result.getString("SoundPath"));
		sound.setRemark("");
		// When GrowingData.findLatest returns null, weight and height are left unset on the sound.
		GrowingData data = GrowingData.findLatest();
		if (data != null){
			sound.setWeight(data.getWeight());
			sound.setHeight(data.getHeight());
		}
		// soundList stays null until the first sound is added, so it is created here on demand.
		if (activity.soundList == null)
			activity.soundList = new ArrayList();
		activity.soundList.add(sound);
		activity.soundChanged = true;
		activity.updateCounts();

		return 0;
	}
}
