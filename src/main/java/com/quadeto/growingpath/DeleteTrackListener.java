/*
 * Confirm-button handler in the picture viewer that deletes the current track and removes it from
 * the list. If the list is then empty the page closes; otherwise the picture at the adjusted
 * position is shown.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class DeleteTrackListener implements View.OnClickListener
{
	private PictureViewActivity activity;
	private final ConfirmDialog dialog;

	DeleteTrackListener(PictureViewActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{				
		TrackInfo info = activity.trackList.getTrack(activity.position);
		if (info != null)
		{
			TrackInfo.deleteTrack(dialog.getContext(), info);
			dialog.dismiss();
			activity.trackList.removeAt(activity.position);
			if (activity.trackList.getCount() == 0)
                MainActivity.getInstance().closeCurrentPage();
			else
			{
				// If the last item was deleted, position now equals the count, so it steps back
				// one; e.g. with 3 items at position 2, deleting leaves count 2 and position
				// becomes 1.
				if (activity.position == activity.trackList.getCount())
					activity.position--;
				// The cache is keyed by position, so it is cleared because positions after the
				// deleted item have shifted.
				activity.imageView.reset();
				activity.bitmapCache.clear();
				activity.setImage(activity.position, true);
			} 
		}
	}
}
