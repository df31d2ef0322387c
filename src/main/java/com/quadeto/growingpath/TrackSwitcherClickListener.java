/*
 * Changes the track screen's page from the left or right switcher button, then shows the switchers
 * again.
 */
package com.quadeto.growingpath;

import android.view.View;

final class TrackSwitcherClickListener implements View.OnClickListener {
	private TrackActivity activity;
	TrackSwitcherClickListener(TrackActivity parent)
	{
		activity=parent;
	}

	public void onClick(View v) {
		// Left steps GrowingList to NoteList to PictureGird and back to GrowingList; right steps
		// the other way. Other pages stay on the same page.
		switch (activity.currentPage) {
		case GrowingList:
			if (v.getId() == R.id.bt_switcher_left) {
				activity.updateView(PageKind.NoteList);
			} else
				activity.updateView(PageKind.PictureGird);
			break;
		case NoteList:
			if (v.getId() == R.id.bt_switcher_left) {
				activity.updateView(PageKind.PictureGird);
			} else
				activity.updateView(PageKind.GrowingList);
			break;
		case PictureGird:
			if (v.getId() == R.id.bt_switcher_right) {
				activity.updateView(PageKind.NoteList);
			} else
				activity.updateView(PageKind.GrowingList);
			break;
		}		
		activity.showSwitcher();
	}

}
