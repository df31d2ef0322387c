/*
 * Callback for the gallery image loader in the picture viewer. It tells the loader which neighbour
 * offsets to fetch, that only offset 0 needs a full image, and which thumbnails are already
 * cached. It also receives each loaded bitmap. A result for a position other than the current one
 * is recycled and dropped. Thumbnails for the current position are cached, and only offset 0
 * reaches the image view.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.gridgallery.ActiveBitmap;
import com.gridgallery.ImageLoaderCallback;

final class ImageLoadListener implements ImageLoaderCallback
{
	private PictureViewActivity activity;

	ImageLoadListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final void onImageLoaded(int position, int offset, ActiveBitmap image, boolean isThumb)
	{
		PictureViewActivity.trackEvent((new StringBuilder("imageLoaded->pos:")).append(position).append(", offset:")
				.append(offset).append(", isThumb:").append(isThumb).append(", mCurrentPosition:").append(activity.position)
				.toString());
		
		// A load that finishes after the user has moved to another picture is discarded and
		// recycled to free its memory.
		if (position != activity.position)
		{
			image.recycle();
			return;
		}
		
		// Only thumbnails are cached, keyed by position plus offset, which is the same key
		// shouldLoadThumb checks to skip neighbours already cached.
		if (isThumb)
			activity.bitmapCache.put(position + offset, image.getBitmap());
		// Neighbours at non-zero offsets are only cached, not displayed.
		if (offset == 0)
		{
			// A null bitmap shows the missing-image view; the image view is still given the
			// result.
			if (image.getBitmap() == null)
				activity.missingView.setVisibility(View.VISIBLE);
			else
			{
				if (activity.missingView.isShown())
					activity.missingView.setVisibility(View.GONE);
				PictureViewActivity.trackEvent((new StringBuilder("isThumb:")).append(isThumb).append(", width:").append(image.getBitmap().getWidth())
						.append(", height:").append(image.getBitmap().getHeight()).toString());
			}
			activity.imageView.setImage(image, isThumb);
			activity.updateZoomButtons();
		}		
	}

	public final boolean shouldLoadFull(int offset)
	{
		// Only the current picture is loaded at full size; neighbours are limited to thumbnails.
		return offset == 0;
	}

	public final boolean shouldLoadThumb(int position, int offset)
	{
		return !activity.bitmapCache.contains(position + offset);
	}

	public final int[] getOffsets()
	{
		return PictureViewActivity.directionOffsets;
	}

	public final int getMaxSize()
	{
		return 2048;
	}
}
