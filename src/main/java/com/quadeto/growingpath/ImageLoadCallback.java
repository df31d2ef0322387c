package com.quadeto.growingpath;

import com.gridgallery.ActiveBitmap;
import com.gridgallery.ImageLoaderCallback;

final class ImageLoadCallback implements ImageLoaderCallback
{
    final PictureViewActivity activity;
    private final long startTime;
    private final int position;
    private final boolean thumb;

	ImageLoadCallback(PictureViewActivity activity, long l, int i, boolean flag)
    {
        super();
        this.activity = activity;
        startTime = l;
        position = i;
        thumb = flag;
    }

    public final void onImageLoaded(int i, int j, ActiveBitmap activebitmap, boolean flag)
    {
        // startTime is the earliest moment to show the image. Loads that finish early wait until
        // then, and late ones run at once because the delay never drops below 0.
        long timeSleep = Math.max(0L, startTime - System.currentTimeMillis());
        activity.handler.schedule(new ImageLoadTask(this, activebitmap, position, thumb), timeSleep);
    }

    public final boolean shouldLoadThumb(int i)
    {
        // Thumbnails are never requested; every position is loaded in full with a maximum size of
        // 480.
        return false;
    }

    public final boolean shouldLoad(int i, int j)
    {
        return true;
    }

    public final int[] getOffsets()
    {
        return PictureViewActivity.placeholderInts;
    }

    public final int getMaxSize()
    {
        return 480;
    }
}
