package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DatePickerCallback implements ValueCallback
{
	private NoteEditToolbarListener host;

	DatePickerCallback(NoteEditToolbarListener host)
	{
		this.host = host;
	}

	public final int onValueSelected(Object value)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = (Date) value;
		// Comparing in storage format means picking the same time leaves the note unmodified and
		// skips onDataChanged.
		if (!simpledateformat.format(date).equals(host.activity.trackInfo.getTime()))
		{
			host.activity.modified = true;
			host.activity.trackInfo.setTime(simpledateformat.format(date));
			// The stored value stays yyyy-MM-dd HH:mm:ss; only the label uses the app's display
			// pattern.
			simpledateformat.applyLocalizedPattern(App.getDateTimeFormat());
			host.activity.timeText.setText(simpledateformat.format(date));
			host.activity.onDataChanged();
		}
		return 0;
	}
}
