/*
 * Loads note thumbnails for a NoteEditActivity in the background, with a one-slot request queue.
 * It loads threadPath, after a 2-second wait when threadDelayed is set, and falls back to a shared
 * missing-picture bitmap if loading fails. If no pendingPath is waiting, it sends message 1 with
 * arg1 1 and stops. Otherwise it takes the pending path and delay flag, sends the current bitmap
 * with arg1 0, and loops. On exit it clears the activity's loaderThread.
 */
package com.quadeto.growingpath;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ThumbnailLoaderThread extends Thread
{
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	ThumbnailLoaderThread(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// get bitmap
		Bitmap bitmap = null;
		while(true)
		{
			if(activity.threadDelayed)
			{
				try
				{
					// threadDelayed delays the load by 2 seconds. An interrupt is only logged and
					// loading goes on.
					Thread.sleep(2000);
				}
				catch(InterruptedException e)
				{
					NoteEditActivity.logError("InterruptedException:" + e.getMessage());
				}
			}
			bitmap = activity.getThumbBitmap(activity.threadPath);
			if(bitmap == null)
			{
				if(activity.baseBitmap == null)
				{
					// Decoded only once; every later failed load reuses the same baseBitmap.
					activity.baseBitmap = BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.ic_missing_thumbnail_picture);
				}
				bitmap = activity.baseBitmap;
			}
			if(activity.pendingPath == null)
			{
				if(activity.handler != null)
				{
					activity.handler.sendMessage(activity.handler.obtainMessage(1, 1, 0,
							bitmap));
				}
				break;
			}
			// another picture was requested meanwhile, load it next
			activity.threadPath = activity.pendingPath;
			activity.threadDelayed = activity.pendingDelayed;
			activity.pendingPath = null;
			if(activity.handler != null)
			{
				activity.handler.sendMessage(activity.handler.obtainMessage(1, 0, 0,
						bitmap));
			}
			else
			{
				break;
			}
		}
		activity.loaderThread = null;
	}
}
