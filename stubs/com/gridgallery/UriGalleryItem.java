// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Entry for a file:// Uri. Its rotation is the orientation of the MediaStore images row whose
 * _data is the file, where the app's other screens read it too.
 */
public class UriGalleryItem implements GalleryEntry
{
	private final ContentResolver resolver;
	private final Uri uri;

	public UriGalleryItem(GalleryDataSource owner, ContentResolver resolver, Uri uri)
	{
		this.resolver = resolver;
		this.uri = uri;
	}

	@Override
	public Uri getUri()
	{
		return uri;
	}

	/** From the file extension; "image/*" when the extension is unknown. */
	@Override
	public String getMimeType()
	{
		String path = uri.getPath();
		int dot = path.lastIndexOf('.');
		String type = null;
		if (dot >= 0)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					path.substring(dot + 1).toLowerCase(Locale.US));
		return type != null ? type : "image/*";
	}

	/** 0 when the file has no MediaStore row. */
	@Override
	public int getRotation()
	{
		int rotation = 0;
		Cursor cursor = queryRow();
		if (cursor != null)
		{
			if (cursor.moveToFirst())
				rotation = cursor.getInt(0);
			cursor.close();
		}
		return rotation;
	}

	/** True when the file has no MediaStore row to store the rotation in. */
	@Override
	public boolean isReadOnly()
	{
		boolean readOnly = true;
		Cursor cursor = queryRow();
		if (cursor != null)
		{
			readOnly = !cursor.moveToFirst();
			cursor.close();
		}
		return readOnly;
	}

	@Override
	public boolean rotate(int degrees)
	{
		int rotation = ((getRotation() + degrees) % 360 + 360) % 360;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, rotation);
		return resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
				MediaStore.Images.ImageColumns.DATA + " = ?", new String[] { uri.getPath() }) > 0;
	}

	private Cursor queryRow()
	{
		return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
				MediaStore.Images.ImageColumns.DATA + " = ?", new String[] { uri.getPath() }, null);
	}
}
