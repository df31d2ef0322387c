/*
 * Gesture handler for the full-screen picture viewer. A double tap zooms in at the tap point or
 * resets the zoom, scrolling pans a zoomed image, and a confirmed single tap toggles the controls.
 */
package com.quadeto.growingpath;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class PictureGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private PictureViewActivity activity;

	PictureGestureListener(PictureViewActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final boolean onDoubleTap(MotionEvent e)
	{
		// Above scale 2 a double tap resets the zoom; otherwise it zooms to the tap point and
		// hides the remark and footer areas.
		if (activity.imageView.getScale() > 2.0F)
		{
			// The current track's info is refreshed before the reset only in portrait and only
			// when a track list exists.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && activity.trackList != null)
				PictureViewActivity.updateTrackInfo(activity, activity.trackList.getTrack(activity.position));
			activity.zoomController.setVisible(false);
			activity.imageView.resetZoom();
			activity.zoomController.setVisible(true);
		}
		else
		{
			activity.remarkArea.setVisibility(View.GONE);
			activity.footArea.setVisibility(View.GONE);
			activity.zoomController.setVisible(false);

			activity.imageView.zoomToPoint(e.getX(), e.getY());
			activity.zoomController.setVisible(true);
		}

		return true;
	}

	public final boolean onDown(MotionEvent e)
	{
		return super.onDown(e);
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// At scale 1 or below scrolling does nothing; the distances are negated because onScroll
		// reports the previous point minus the current one, so the image follows the finger.
		if (activity.imageView.getScale() > 1.0F)
			activity.imageView.panBy(-distanceX, -distanceY);
		return true;
	}

	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (activity.toolbar.isOpen())
			activity.toolbar.close(true);
		activity.toggleControls();
		activity.resetHideTimer();
		return true;
	}

	public final boolean onSingleTapUp(MotionEvent e)
	{
		// onSingleTapUp fires on the first tap of any tap sequence, so view mode 1 is set before
		// either onSingleTapConfirmed or onDoubleTap runs.
		activity.setViewMode(1);
		return true;
	}
}
