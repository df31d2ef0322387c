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

	public final int onResult(Object value)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = (Date) value;
		// The time is always written and refreshAge always runs, even if the date is
		// unchanged. Storage keeps yyyy-MM-dd HH:mm:ss.
		host.dialog.info.setTrackTime(simpledateformat.format(date));
		simpledateformat.applyPattern(App.getDateTimeFormat());
		host.dialog.timeEdit.setText(simpledateformat.format(date));
		host.dialog.refreshAge();
		return 0;
	}
}
