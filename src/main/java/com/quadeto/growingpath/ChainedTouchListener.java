/*
 * Touch handler that passes each event first to a wrapped listener and then to the picture
 * viewer's tap detector.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class ChainedTouchListener implements View.OnTouchListener
{
	private PictureViewActivity activity;
	private final View.OnTouchListener listener;

	ChainedTouchListener(PictureViewActivity activity, View.OnTouchListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		listener.onTouch(view, event);
		activity.tapDetector.onTouchEvent(event);
		// The event is always consumed, whatever the wrapped listener returned, so this view keeps
		// receiving the rest of the gesture.
		return true;
	}
}
