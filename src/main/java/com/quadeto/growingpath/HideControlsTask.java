/*
 * Each run calls hideControls on the picture page given at construction.
 */
package com.quadeto.growingpath;

/**
 * Wraps hideControls as a Runnable so it can run later, as the auto-hide timer.
 */
final class HideControlsTask implements Runnable
{
	private PictureViewActivity activity;

	HideControlsTask(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.hideControls();
	}
}
