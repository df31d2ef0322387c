/*
 * Every touch on the list, whatever its action, first shows the track page's switchers and then
 * closes the toolbar if it is open; the event is never consumed.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the growth list shows the page switchers again and closes an open toolbar.
 */
final class GrowingListTouchListener implements View.OnTouchListener
{
	private GrowingDataListActivity activity;

	GrowingListTouchListener(GrowingDataListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		TrackActivity.getInstance().showSwitcher();

		if (activity.toolbar.isOpen())
			activity.toolbar.close(true);

		// Returns false so the list still scrolls and takes clicks.
		return false;
	}
}
