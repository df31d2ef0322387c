package com.quadeto.growingpath;

/**
 * Wraps showControls as a Runnable so it can run later.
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
		activity.showControls();
	}
}
