// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.graphics.Bitmap;

/**
 * A picture the caller already has (e.g. from a cache), with the rotation to show it at.
 */
public class DisplayBitmap extends ActiveBitmap
{
	public DisplayBitmap(Bitmap bitmap, int rotation)
	{
		super(bitmap, rotation);
	}
}
