/*
 * Stands in for the platform media provider in tests. onCreate builds an in-memory images table,
 * and query, update and delete address either the whole table or, through where, the one row named
 * by the Uri's trailing id. insert and the scan_file call both add rows and hand back Uris under
 * EXTERNAL_CONTENT_URI, which later calls resolve again through where. openTypedAssetFile looks up
 * a row's _data path and opens that file, so a thumbnail request gets the full picture.
 */
package com.quadeto.growingpath;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, which Robolectric lacks: a small provider for the "media" authority
 * that keeps the image rows the app inserts, answers its queries and orientation updates, and
 * serves a picture's own file where a thumbnail is asked for.
 */
public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so every provider instance starts with an empty
		// table.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key autoincrement, _data text, title text,"
				+ " bucket_id text, bucket_display_name text, mime_type text, description text,"
				+ " orientation integer default 0, datetaken integer default 0)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		// A collection Uri such as EXTERNAL_CONTENT_URI ends in "media" and keeps the selection as
		// given; a Uri with no "media" segment is treated the same way.
		if (!uri.getPathSegments().contains("media") || uri.getLastPathSegment().equals("media"))
			return selection;
		// For .../images/media/5 with selection "title=?" the result is "(title=?) and _id=5"; the
		// parentheses keep an "or" inside the caller's selection from escaping the id test.
		String byId = "_id=" + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") and " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Only image Uris are answered; any other path gets a null cursor, which
		// openTypedAssetFile reports as a missing file.
		if (!uri.getPathSegments().contains("images"))
			return null;
		return db.query("images", projection, where(uri, selection), args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The target Uri is ignored: every row goes into the one table, and its new id is appended
		// to EXTERNAL_CONTENT_URI.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("images", values, where(uri, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("images", where(uri, selection), args);
	}

	/**
	 * Scans a file as the media scanner does (for an app below target R, a camera request's file
	 * Uri is turned into the Uri this returns): the file gets an images row.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method))
			return null;
		ContentValues values = new ContentValues();
		values.put("_data", arg);
		values.put("mime_type", "image/jpeg");
		Bundle out = new Bundle();
		// The new row's Uri is returned under EXTRA_STREAM.
		out.putParcelable(android.content.Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts, CancellationSignal signal)
			throws FileNotFoundException {
		// The requested mime type and options are ignored. The row's _data path is opened
		// read-only with unknown length, and only the cursor is closed here, while the descriptor
		// passes to the caller.
		try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
			if (c == null || !c.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		}
	}
}
