package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ProgressListener;

final class TrackSeekListener implements ProgressListener {
	private TrackActivity activity;
	TrackSeekListener(TrackActivity parent)
	{
		activity=parent;
	}

	@Override
	public void onProgress(int offset) {
		// Forwards the progress offset unchanged to seekTo.
		TrackActivity.seekTo(activity, offset);
	}

}
