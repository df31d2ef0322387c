/*
 * Fades the visible previous and next note buttons of a NoteEditActivity from opaque to
 * transparent over 500 ms, then schedules the activity's hideHintTask to run when the fade ends.
 */
package com.quadeto.growingpath;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

final class HintFadeRunnable implements Runnable
{
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	HintFadeRunnable(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Removes any hide task still pending, so repeated fades leave only one scheduled hide.
		activity.handler.removeCallbacks(activity.hideHintTask);
		// set animation
		AnimationSet set = new AnimationSet(
				true);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(500L);
		set.addAnimation(alpha);
		if(activity.prevButton.isShown())
		{
			activity.prevButton.startAnimation(set);
		}
		if(activity.nextButton.isShown())
		{
			activity.nextButton.startAnimation(set);
		}
		// hide the buttons once the fade is over
		activity.handler.postDelayed(activity.hideHintTask, 500L);
	}
}
