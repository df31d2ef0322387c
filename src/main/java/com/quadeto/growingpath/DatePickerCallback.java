/*
 * Receives the Date picked for the note editor. When its stored form differs from the note's time,
 * it writes the new time to the note, shows it in the time field and recalculates the age.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DatePickerCallback implements ValueCallback
{
	private NoteEditClickListener host;

	DatePickerCallback(NoteEditClickListener host)
	{
		this.host = host;
	}

	public final int onResult(Object value)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = (Date) value;
		// Comparing in storage format means picking the same time leaves the note unmodified and
		// skips refreshAge.
		if (!simpledateformat.format(date).equals(host.activity.note.getNoteTime()))
		{
			host.activity.timeChanged = true;
			host.activity.note.setNoteTime(simpledateformat.format(date));
			// The same formatter is switched to the app's display pattern, so the field can show a
			// different format from the stored one.
			simpledateformat.applyPattern(App.getDateTimeFormat());
			host.activity.timeEdit.setText(simpledateformat.format(date));
			host.activity.refreshAge();
		}
		// The return value is always 0.
		return 0;
	}
}
