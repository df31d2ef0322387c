package com.quadeto.growingpath;

import com.quadeto.growingpath.view.TitleBarListener;

final class TrackSeekListener implements TitleBarListener {
	private TrackActivity activity;
	TrackSeekListener(TrackActivity parent)
	{
		activity=parent;
	}

	@Override
	public void onButtonClick(int index) {
		// Forwards the title bar button index unchanged to onTitleBarClick.
		TrackActivity.onTitleBarClick(activity, index);
	}

}
