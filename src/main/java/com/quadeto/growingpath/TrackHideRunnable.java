/*
 * Hides both track-screen switcher buttons with INVISIBLE, so they keep their layout space.
 */
package com.quadeto.growingpath;

import android.view.View;

final class TrackHideRunnable implements Runnable {
	private TrackActivity activity;
	TrackHideRunnable(TrackActivity parent)
	{
		activity=parent;
	}

	public void run() {
		activity.leftSwitcher.setVisibility(View.INVISIBLE);
		activity.rightSwitcher.setVisibility(View.INVISIBLE);
	}
}
