// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media helpers.
 */
public final class ImageManager
{
	private ImageManager()
	{
	}

	public static boolean isImage(GalleryEntry entry)
	{
		return entry.getMimeType().startsWith("image/");
	}

	/** True while the media scanner scans the external volume. */
	public static boolean isMediaScannerScanning(ContentResolver resolver)
	{
		boolean scanning = false;
		Cursor cursor = resolver.query(MediaStore.getMediaScannerUri(),
				new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
				scanning = "external".equals(cursor.getString(0));
			cursor.close();
		}
		return scanning;
	}
}
