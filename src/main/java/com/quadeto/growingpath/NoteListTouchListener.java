/*
 * Touch handler on the note list that shows the switcher and closes an open toolbar on any touch.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class NoteListTouchListener implements View.OnTouchListener
{
    private NoteListActivity activity;

	NoteListTouchListener(NoteListActivity activity)
    {
    	this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        TrackActivity.getInstance().showSwitcher();
        
		if (activity.toolbar.isOpen())
		    activity.toolbar.close(true);

		// Returning false leaves the event to the list's own scrolling and item clicks.
		return false;
    }
}
