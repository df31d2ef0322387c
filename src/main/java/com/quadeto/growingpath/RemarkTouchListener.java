/*
 * Routes every touch on the view it is attached to into the picture activity's remarkDetector and
 * consumes the event.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class RemarkTouchListener implements View.OnTouchListener
{
	private PictureViewActivity activity;

	RemarkTouchListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		// Returning true stops the view's own touch handling, so only the remark detector reacts.
		activity.remarkDetector.onTouchEvent(event);
		return true;
	}
}
