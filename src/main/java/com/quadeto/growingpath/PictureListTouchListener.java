/*
 * On every touch, closes the toolbar if it is open and shows TrackActivity's switcher, then
 * returns false so the touch is not consumed.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class PictureListTouchListener implements View.OnTouchListener {

	private PictureListActivity activity;

	PictureListTouchListener(PictureListActivity activity) {
		this.activity = activity;
	}

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.toolbar.isOpen()) {
            activity.toolbar.close(true);
        }
        TrackActivity.getInstance().showSwitcher();
        return false;
    }
}
