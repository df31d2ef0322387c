package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DateSelectCallback implements ValueCallback
{
	private PictureDetailClickListener host;

	DateSelectCallback(PictureDetailClickListener host)
	{
		this.host = host;
	}

	public final int onValueSelected(Object value)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = (Date) value;
		// The time is always written and onDataChanged always fires, even if the date is
		// unchanged. Storage keeps yyyy-MM-dd HH:mm:ss.
		host.dialog.trackInfo.setTime(simpledateformat.format(date));
		simpledateformat.applyLocalizedPattern(App.getDateTimeFormat());
		host.dialog.timeText.setText(simpledateformat.format(date));
		host.dialog.onDataChanged();
		return 0;
	}
}
