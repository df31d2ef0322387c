// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

/**
 * Asks ThumbnailLoader for pictures and receives them on the UI thread.
 */
public interface ImageLoaderCallback
{
	/**
	 * A picture of position + offset. isThumb is true for the quick small picture, false for the
	 * picture bounded by getMaxSize(). The bitmap is null when decoding failed.
	 */
	void onImageLoaded(int position, int offset, ActiveBitmap bitmap, boolean isThumb);

	/** Whether the picture bounded by getMaxSize() is loaded for this offset. */
	boolean shouldLoadFull(int offset);

	/** Whether the quick small picture is loaded for this position and offset. */
	boolean shouldLoadThumb(int position, int offset);

	/** Offsets from the position to load, in order. */
	int[] getOffsets();

	/** Longest side in pixels of a loaded picture. */
	int getMaxSize();
}
