// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.net.Uri;

/**
 * One picture of a gallery. The rotation is absolute: 0, 90, 180 or 270 degrees.
 */
public interface GalleryEntry
{
	Uri getUri();

	/** Never null for a file Uri. */
	String getMimeType();

	int getRotation();

	/** True when the rotation cannot be stored. */
	boolean isReadOnly();

	/** Turns the picture by degrees and stores it; true when it was stored. */
	boolean rotate(int degrees);
}
