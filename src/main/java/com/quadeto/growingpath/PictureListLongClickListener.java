package com.quadeto.growingpath;

import android.view.View;

final class PictureListLongClickListener implements View.OnLongClickListener {

	private PictureListActivity activity;

	PictureListLongClickListener(PictureListActivity activity) {
		this.activity = activity;
	}

    @Override
    public final boolean onLongClick(View v) {
		PictureListActivity.Log("onLongClick");
		if (activity.isSelectionMode()) {
            activity.exitSelectionMode();
        } else {
            activity.delete();
            if (activity.getCurrentItem() != null) {
                activity.mark(activity.getCurrentItem());
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
	}
}
