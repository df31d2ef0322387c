/*
 * Turns a picked Date into yyyy-MM-dd HH:mm:ss text and sets it as the track time of the last
 * TrackInfo in the note's list, so that list must not be empty and value must be a Date; always
 * returns 0.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sets the capture time of the picture just added to the note, the last one of its list.
 */
final class CaptureTimeCallback implements ValueCallback
{
	private NoteEditActivity activity;

	CaptureTimeCallback(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	public final int onResult(Object value)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = (Date) value;
		TrackInfo track = (TrackInfo)activity.trackList.get(activity.trackList.size() - 1);
		track.setTrackTime(simpledateformat.format(date));
		return 0;
	}
}
