/*
 * Touch handler that restarts the picture viewer's hide timer on each touch and returns false, so
 * the view still handles the event.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener
{
	private PictureViewActivity activity;

	TouchHideListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		activity.resetHideTimer();
		return false;
	}
}
