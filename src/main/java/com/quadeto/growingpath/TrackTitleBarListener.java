/*
 * Links the track screen's title bar to TrackActivity: each button click goes to the static
 * onTitleBarClick together with the activity it belongs to.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.TitleBarListener;

final class TrackTitleBarListener implements TitleBarListener {
	private TrackActivity activity;
	TrackTitleBarListener(TrackActivity parent)
	{
		activity=parent;
	}

	@Override
	public void onButtonClick(int index) {
		// Forwards the title bar button index unchanged to onTitleBarClick.
		TrackActivity.onTitleBarClick(activity, index);
	}

}
