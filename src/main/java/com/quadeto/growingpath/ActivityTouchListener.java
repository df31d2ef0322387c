package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener
{
	private PictureViewActivity activity;

	ActivityTouchListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		// Returning true stops the view's own touch handling, so only the fling detector reacts.
		activity.flingDetector.onTouchEvent(event);
		return true;
	}
}
