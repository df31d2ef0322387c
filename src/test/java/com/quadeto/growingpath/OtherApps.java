/*
 * Plays the camera, gallery and crop apps that the app under test starts for a result. Each answer
 * method takes the next pending request from the host activity's shadow and checks its action. It
 * then produces what that app would give back: a JPEG on disk, a media-store row, or a small
 * bitmap. It returns RESULT_OK through the same shadow and calls AppStart.idle() before returning.
 * Because requests are taken from a queue, a test must answer them in the order the app started
 * them.
 */
package com.quadeto.growingpath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The camera, gallery and crop apps: they answer the app's requests as those apps do. */
final class OtherApps {
	private OtherApps() {
	}

	/**
	 * Every pixel gets the same colour, so two pictures made with the same arguments compare equal
	 * with Bitmap.sameAs.
	 */
	static Bitmap picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static File writeJpeg(File file, int width, int height) throws IOException {
		// Missing folders are made first because FileOutputStream cannot create a file in a folder
		// that does not exist yet, such as a new child's folder.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture(width, height, Color.rgb(200, 80, 40)).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static IntentForResult request(Activity host, String action) {
		// Robolectric removes the request it returns, so each call sees the next one; a missing
		// request or another action fails the test and shows the intent that was really started.
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		if (request == null || !action.equals(request.intent.getAction()))
			throw new AssertionError("no " + action + " request, but " + (request == null ? null : request.intent));
		return request;
	}

	/** The camera writes a JPEG where the request says and answers OK. Returns the file. */
	static File answerCamera(Activity host) throws IOException {
		IntentForResult request = request(host, MediaStore.ACTION_IMAGE_CAPTURE);
		// The app may ask for a file Uri or a media-store content Uri; for a content Uri the real
		// path is read from the row's _data column, so the JPEG lands where the app will look for
		// it.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		if ("content".equals(output.getScheme()))
			try (android.database.Cursor c = host.getContentResolver().query(output, new String[] {"_data"}, null, null, null)) {
				c.moveToFirst();
				file = new File(c.getString(0));
			}
		writeJpeg(file, 64, 48);
		// The camera sends no data intent, so the app has to find the photo at the output it asked
		// for; 64x48 is the size tests later read back.
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
		AppStart.idle();
		return file;
	}

	/** The gallery answers with the media store Uri of the user's picture. */
	static Uri answerGallery(Activity host, File picture) {
		IntentForResult request = request(host, Intent.ACTION_PICK);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, picture.getPath());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		// Inserting the row yields a content Uri whose _data is the picture's path, which is what
		// the app gets back from a pick.
		Uri uri = host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		AppStart.idle();
		return uri;
	}

	/** The crop app answers the square it cut as the bitmap "data". */
	static Bitmap answerCrop(Activity host) {
		IntentForResult request = request(host, "com.android.camera.action.CROP");
		// A 32x32 blue square that tests compare with the head portrait shown and stored.
		Bitmap cropped = picture(32, 32, Color.BLUE);
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppStart.idle();
		return cropped;
	}
}
