package com.quadeto.growingpath;

/**
 * Wraps hideControls as a Runnable so it can run later, as the auto-hide timer.
 */
final class ShowControlsTask implements Runnable
{
	private PictureViewActivity activity;

	ShowControlsTask(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.hideControls();
	}
}
