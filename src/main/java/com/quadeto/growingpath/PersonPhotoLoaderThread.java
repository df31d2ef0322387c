/*
 * Background loader for the person page's photo. It works with the activity through shared fields:
 * pendingPath and pendingAnimate describe the photo to load, nextPath and nextAnimate a newer
 * request, handler receives results, and loadThread refers to the running loader. Each pass loads
 * pendingPath and falls back to a cached missing-picture bitmap when the load fails. If nothing
 * newer is waiting, it sends the picture as final and clears loadThread. Otherwise it promotes the
 * newer request, sends the superseded picture and loops.
 */
package com.quadeto.growingpath;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads pendingPath in the background, using a cached placeholder on failure, and keeps looping
 * while a newer nextPath is waiting.
 */
final class PersonPhotoLoaderThread extends Thread {

    private PersonSelectActivity activity;

	PersonPhotoLoaderThread(PersonSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
    {
        do
        {
            // An animated load waits 2 seconds first; an interrupt is only logged and loading goes
            // on.
            if (activity.pendingAnimate)
            {
				try {
					sleep(2000L);
				} catch (InterruptedException e) {
					PersonSelectActivity.logError("InterruptedException:" + e.getMessage());
				}
            }
            Bitmap bitmap = activity.getThumbBitmap(activity.pendingPath);
            if (bitmap == null)
            {
                // The placeholder is decoded once and then reused for every failed load.
                if (activity.placeholderBitmap == null) activity.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.missing_picture1);
                bitmap = activity.placeholderBitmap;
            }

            //无新文件处理
            if (activity.nextPath == null)
            {
                // arg1 1 marks the last picture of the run; pictures superseded by a newer path go
                // out with arg1 0.
                if (activity.handler != null)
                {
                    activity.handler.sendMessage(activity.handler.obtainMessage(1, 1, 0, bitmap));
                }
                // loadThread is cleared on every exit, both here and after the loop.
                activity.loadThread = null;
                return;
            }
            
            //加载新文件
            activity.pendingPath = activity.nextPath;
            activity.pendingAnimate = activity.nextAnimate;
            activity.nextPath = null;
            // Without a handler the loop ends, and loadThread is still cleared below.
            if (activity.handler == null)
            {
                break;
            }
            activity.handler.sendMessage(activity.handler.obtainMessage(1, 0, 0, bitmap));
        } while (true);
        activity.loadThread = null;
    }
}
