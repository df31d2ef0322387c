/*
 * Applies track-change broadcasts to the picture viewer. New tracks go into its shared track list,
 * and the track info shown for the current position is refreshed. Both cases read the track at
 * activity.position, so that position must be valid in trackList. Other change types, and
 * broadcasts with other actions, are ignored.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the picture viewer's track list and shown track info in step with track change broadcasts.
 */
final class PictureViewTrackReceiver extends BroadcastReceiver
{
	private PictureViewActivity activity;

	PictureViewTrackReceiver(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ((intent == null) || (!intent.getAction().equals("quadeto.growingpath.intent.action.TRACK_CHANGED"))) {
			return;
		}
		PictureViewActivity.trackEvent("TrackInfo.TRACK_CHANGED");
		TrackInfo trackInfo = intent.getParcelableExtra("Track");
		TrackInfo currentTrack;
		switch ( intent.getIntExtra ( "CHANGE_TYPE", -1 )) {
		case 0: // 新增
			// New tracks join the gallery only while the picture page is current. The shown info
			// is refreshed either way.
			if (MainActivity.getInstance().getCurrentPage() == NavTarget.Picture)
				this.activity.trackList.addTrack(trackInfo);
			// After an add, the info is rebuilt from the track at the current position, not from
			// the broadcast track.
			currentTrack = this.activity.trackList
					.getTrack(this.activity.position);
			PictureViewActivity.updateTrackInfo(this.activity, currentTrack);
			break;
		case 1: // 修改
			currentTrack = this.activity.trackList
					.getTrack(this.activity.position);
			// An edit updates the view only when it concerns the track at the current position.
			if (trackInfo.getId() == currentTrack.getId())
				PictureViewActivity.updateTrackInfo(this.activity, trackInfo);
			break;
		}
	}
}
