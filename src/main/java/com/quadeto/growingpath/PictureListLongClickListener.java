/*
 * Toggles selection mode on a long press: it leaves the mode if active, or else enters it and
 * selects the current item when there is one.
 */
package com.quadeto.growingpath;

import android.view.View;

final class PictureListLongClickListener implements View.OnLongClickListener {

	private PictureListActivity activity;

	PictureListLongClickListener(PictureListActivity activity) {
		this.activity = activity;
	}

    @Override
    public final boolean onLongClick(View v) {
		PictureListActivity.logDebug("onLongClick");
		if (activity.isSelectionMode()) {
            activity.exitSelectionMode();
        } else {
            PictureListActivity.enterSelectionMode(activity);
            if (activity.getCurrentItem() != null) {
                activity.toggleSelection(activity.getCurrentItem());
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
	}
}
