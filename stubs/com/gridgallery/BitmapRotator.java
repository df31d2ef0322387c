// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns bitmaps.
 */
public final class BitmapRotator
{
	private BitmapRotator()
	{
	}

	/**
	 * Returns the bitmap turned clockwise by degrees. The given bitmap is returned for a multiple
	 * of 360; otherwise it is recycled and a new one returned.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees)
	{
		if (degrees % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (rotated != bitmap)
			bitmap.recycle();
		return rotated;
	}
}
