/*
 * Image-loader callback for one slideshow step: it asks only for the quick picture of the
 * activity's current offsets. When that picture arrives, it posts a SlideshowStepTask on the
 * activity's handler no sooner than startTime. position and scheduleNext pass through unchanged to
 * the step task.
 */
package com.quadeto.growingpath;

import com.gridgallery.ActiveBitmap;
import com.gridgallery.ImageLoaderCallback;

final class SlideshowLoadCallback implements ImageLoaderCallback
{
    final PictureViewActivity activity;
    private final long startTime;
    private final int position;
    private final boolean scheduleNext;

	SlideshowLoadCallback(PictureViewActivity activity, long startTime, int position, boolean scheduleNext)
    {
        super();
        this.activity = activity;
        this.startTime = startTime;
        this.position = position;
        this.scheduleNext = scheduleNext;
    }

    public final void onImageLoaded(int index, int offset, ActiveBitmap bitmap, boolean isThumb)
    {
        // startTime is the earliest moment to show the image. Loads that finish early wait until
        // then, and late ones run at once because the delay never drops below 0.
        long timeSleep = Math.max(0L, startTime - System.currentTimeMillis());
        // E.g. with startTime at 10000 a load finishing at 8200 waits 1800, and one finishing at
        // 10600 gets max(0, -600) = 0.
        activity.handler.schedule(new SlideshowStepTask(this, bitmap, position, scheduleNext), timeSleep);
    }

    public final boolean shouldLoadFull(int offset)
    {
        // Full pictures are never requested; every position is loaded as its quick picture, with
        // a maximum size of 480.
        return false;
    }

    public final boolean shouldLoadThumb(int index, int offset)
    {
        return true;
    }

    public final int[] getOffsets()
    {
        return PictureViewActivity.currentOnlyOffsets;
    }

    public final int getMaxSize()
    {
        return 480;
    }
}
