/*
 * Maps each broadcast to a refreshList call on the picture list activity, whose two flags mean
 * "storage unavailable" and "scanner running". Storage mount and scanner events set both flags
 * directly from the action. Track changes and rotations first edit the shared adapter or drop the
 * grid's thumbnail cache, then read both flags from the current card and scanner state. Those two
 * kinds are handled only while the adapter exists. Unknown actions and unknown change types return
 * without a refresh.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gridgallery.ImageManager;

/**
 * Keeps the picture grid in step with the SD card and media scanner state, and with track changes
 * and rotations. The grid's gallery is shared with the picture page, so changes go into it.
 */
final class MediaStateReceiver extends BroadcastReceiver
{
	private PictureListActivity activity;

	MediaStateReceiver(PictureListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PictureListActivity.logDebug("mediaReceiver:" + action);
		// Mounting and the end of a scan both mean the card is usable and idle, so both flags are
		// false.
		if (action.equals("android.intent.action.MEDIA_MOUNTED")
				|| action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
			activity.refreshList(false, false);
		} else if (action.equals("android.intent.action.MEDIA_UNMOUNTED")
				|| action.equals("android.intent.action.MEDIA_EJECT")) {
			activity.refreshList(true, false);
		} else if (action.equals("android.intent.action.MEDIA_SCANNER_STARTED")) {
			activity.refreshList(false, true);
		} else if (activity.adapter != null) {
			if (action.equals("quadeto.growingpath.intent.action.TRACK_CHANGED")) {
				// A broadcast without a Track extra is dropped before any refresh.
				TrackInfo track = intent.getParcelableExtra("Track");
				if (track == null)
					return;
				// CHANGE_TYPE 0 adds, 1 updates, 2 removes the track if it is still listed.
				switch (intent.getIntExtra("CHANGE_TYPE", -1)) {
				case 0:
					activity.adapter.addTrack(track);
					break;
				case 1:
					activity.adapter.updateTrackById(track);
					break;
				case 2:
					// Removal matches by id, not by position. Only the first match is removed, and
					// a track that is not found leaves the list unchanged.
					for (int i = 0; i < activity.adapter.getCount(); i++) {
						if (activity.adapter.getTrack(i).getId() == track.getId()) {
							activity.adapter.removeAt(i);
							break;
						}
					}
					break;
				default:
					return;
				}
			} else if (action.equals("quadeto.growingpath.intent.action.PICTURE_ROTATED")) {
				// The cached thumbnails are dropped, so the grid loads the rotated one again.
				activity.gridView.stop();
				// Each bitmap is recycled before the array is cleared, so its pixel memory is
				// released now. Null slots are skipped.
				if (activity.gridView.cachedBitmaps != null) {
					for (Bitmap bitmap : activity.gridView.cachedBitmaps) {
						if (bitmap != null)
							bitmap.recycle();
					}
					activity.gridView.cachedBitmaps = null;
				}
			} else {
				return;
			}
			// These two kinds of event do not imply the flags, so the flags are read from the
			// current card and scanner state.
			activity.refreshList(!App.isSdCardWritable(),
					ImageManager.isMediaScannerScanning(activity.getContentResolver()));
		}
	}
}
