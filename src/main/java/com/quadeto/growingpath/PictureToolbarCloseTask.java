/*
 * Runnable that closes the picture page's toolbar when it runs, passing true to close.
 */
package com.quadeto.growingpath;

final class PictureToolbarCloseTask implements Runnable {
	private PictureActivity activity;
	PictureToolbarCloseTask(PictureActivity parent)
	{
		activity=parent;
	}
	public void run() {
		// The toolbar may be null; the slide is skipped then.
		if(activity.toolbar != null)
			activity.toolbar.close(true);
	}
}
