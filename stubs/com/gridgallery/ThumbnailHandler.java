// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UI-thread handler of a ThumbnailLoader: message 1 delivers a loaded picture to its callback,
 * unless the loader is closed by then.
 */
public class ThumbnailHandler extends Handler
{
	private final ThumbnailLoader loader;

	public ThumbnailHandler(ThumbnailLoader loader)
	{
		super(Looper.getMainLooper());
		this.loader = loader;
	}

	/** Runs task on the UI thread after delayMillis. */
	public void schedule(Runnable task, long delayMillis)
	{
		postDelayed(task, delayMillis);
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what != 1)
			return;
		ThumbnailLoader.Job job = (ThumbnailLoader.Job) msg.obj;
		if (loader.closed)
			job.result.recycle();
		else
			job.callback.onImageLoaded(job.position, job.offset, job.result, job.quick);
	}
}
