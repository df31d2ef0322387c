// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.graphics.Bitmap;

/**
 * A decoded picture as it lies in the file, with the rotation it is to be shown at.
 */
public class ActiveBitmap
{
	private Bitmap bitmap;
	private final int rotation;

	ActiveBitmap(Bitmap bitmap, int rotation)
	{
		this.bitmap = bitmap;
		this.rotation = rotation;
	}

	/** Null when decoding failed. */
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public int getRotation()
	{
		return rotation;
	}

	public void recycle()
	{
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
}
