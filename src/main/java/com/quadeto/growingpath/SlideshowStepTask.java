/*
 * Shares its state with PictureViewActivity through the SlideshowLoadCallback it holds: viewMode,
 * trackList, the two slideViews with slideViewIndex, the in and out animation arrays, shuffle,
 * repeat and startPosition. Each run either frees the bitmap or swaps views and chains the next
 * load through scheduleImage.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.gridgallery.ActiveBitmap;
import com.gridgallery.ImageViewTouchBase;

/**
 * One slideshow step: shows the loaded picture on the hidden slide view with the chosen
 * transition, hides the other one, and schedules the next picture.
 */
final class SlideshowStepTask implements Runnable
{
	private final SlideshowLoadCallback callback;
	private final ActiveBitmap bitmap;
	private final int slideIndex;
	private final boolean scheduleNext;

	SlideshowStepTask(SlideshowLoadCallback callback, ActiveBitmap bitmap, int slideIndex, boolean scheduleNext)
	{
		this.callback = callback;
		this.bitmap = bitmap;
		this.slideIndex = slideIndex;
		this.scheduleNext = scheduleNext;
	}

	public final void run()
	{
		PictureViewActivity activity = callback.activity;
		// A step that outlived the slideshow or the activity only frees its bitmap.
		if (activity.viewMode != 2 || activity.trackList == null)
		{
			bitmap.recycle();
			return;
		}

		ImageViewTouchBase oldView = activity.slideViews[activity.slideViewIndex];
		// XOR with 1 toggles slideViewIndex between 0 and 1, so the view shown last becomes
		// oldView and the other one gets the bitmap.
		activity.slideViewIndex ^= 1;
		ImageViewTouchBase newView = activity.slideViews[activity.slideViewIndex];
		newView.setImage(bitmap, true);
		newView.setVisibility(View.VISIBLE);

		// Transitions 0 to 2 are fade, slide and vertical slide; any other value picks one at
		// random for each step.
		int transition = activity.transitionType;
		// E.g. with three in-animations a transitionType of 3 or -1 picks an index 0 to 2 at
		// random.
		if (transition < 0 || transition >= activity.inAnimations.length)
			transition = activity.random.nextInt(activity.inAnimations.length);
		newView.startAnimation(activity.inAnimations[transition]);
		oldView.startAnimation(activity.outAnimations[transition]);
		oldView.setVisibility(View.INVISIBLE);

		// With shuffle the step index is not the list index, so the position is left as it was.
		if (!activity.shuffle)
			activity.position = slideIndex;

		if (scheduleNext)
		{
			// The show runs once round the list, from where it started; repeat keeps it going.
			int next = (slideIndex + 1) % activity.trackList.getCount();
			// E.g. with 5 tracks step 4 wraps to 0; if the show started at 0 and repeat is off,
			// mode 1 is set instead of scheduling.
			if (!activity.repeat && next == activity.startPosition)
				activity.setViewMode(1);
			else
				activity.scheduleImage(next, activity.slideIntervalMs, true);
		}
	}
}
