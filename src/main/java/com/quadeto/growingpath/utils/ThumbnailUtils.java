package com.quadeto.growingpath.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ThumbnailUtils {
	
	/**
	 * Finds a decode sample size that brings the image near 320×80 pixels. A 1280×800 image gives
	 * a ratio of 40, a square root of 6.32 and a rough size of 7, which rounds up to the power of
	 * two 8. A 4000×3000 image gives a rough size of 22, which rounds up to the multiple of eight
	 * 24.
	 */
	private static int computeSampleSize(final BitmapFactory.Options oOpts) {
		final double originalPixels = (double) oOpts.outWidth * oOpts.outHeight;
		final int targetPixels = 320 * 80;
		final int roughSampleSize = (int)Math.ceil(Math.sqrt(originalPixels / targetPixels));
		
		int result = 1;
		if (roughSampleSize <= 8) {
			while (result < roughSampleSize) {
				result <<= 1;
			}
		} else {
			result = ((roughSampleSize + 7) / 8) * 8;
		}
		return result;
	}
	
	private static Bitmap decodeSampledBitmap(final String strImagePath) {
		final BitmapFactory.Options oOpts = new BitmapFactory.Options();
		// The first pass reads only the width and height, which computeSampleSize needs.
		oOpts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(strImagePath, oOpts);
		oOpts.inSampleSize = ThumbnailUtils.computeSampleSize(oOpts);
		oOpts.inJustDecodeBounds = false;
		
		Bitmap oBitmap;
		try {
			// Returns null if the image cannot be decoded or memory runs out.
			oBitmap = BitmapFactory.decodeFile(strImagePath, oOpts);
		} catch (final OutOfMemoryError e) {
			oOpts.inSampleSize += 5;
			oBitmap = null;
		}
		
		return oBitmap;
	}
	
	public static long getLastModified(final String strImagePath) {
		if (strImagePath == null) {
			return -1;
		}
		
		final File oFile = new File(strImagePath);
		if (!oFile.exists()) {
			return -1;
		}
		
		return oFile.lastModified();
	}
	
	public static String getThumbnailPath(final String strImagePath) {
		String strThumbFileDir = null;
		String strThumbFileName = null;

		if (strImagePath != null
				&& strImagePath.lastIndexOf('/') >= 0) {
			// The name keeps its leading slash: "/a/b.jpg" gives "/a/.porterthumbail" + "/" +
			// "/b.jpg", and File collapses the doubled separator.
			strThumbFileDir = strImagePath.substring(0, strImagePath.lastIndexOf('/'))
					+ File.separator + ".porterthumbail";
			strThumbFileName = strImagePath.substring(strImagePath
					.lastIndexOf('/'));
		}

		return strThumbFileDir + File.separator + strThumbFileName;
	}

	public static boolean cacheThumbnail(final String strImagePath) {
		String strThumbFileDir = null;
		String strThumbFileName = null;

		if (strImagePath != null
				&& strImagePath.indexOf('/') >= 0) {
			strThumbFileDir = strImagePath.substring(0, strImagePath.lastIndexOf('/'))
					+ File.separator + ".porterthumbail";
			strThumbFileName = strImagePath.substring(strImagePath
					.lastIndexOf('/'));

		} else {
			// Paths that are null or contain no slash have no directory to put the thumbnail in.
			return false;
		}

		final File oThumbFileDir = new File(strThumbFileDir);
		if (!oThumbFileDir.exists()) {
			oThumbFileDir.mkdirs();
		}

		// mkdirs can fail, so the directory is checked again before writing.
		if (!oThumbFileDir.exists()) {
			return false;
		}

		return ThumbnailUtils.compressToFile(strImagePath, strThumbFileDir
				+ File.separator + strThumbFileName);
	}
	
	private static boolean compressToFile(final String strImagePath, final String strTargetPath) {
		final Bitmap oBitmap = ThumbnailUtils.decodeSampledBitmap(strImagePath);
		final File oFile = new File(strTargetPath);
		if (oFile.exists()) {
			// Any old thumbnail is deleted first, so a failed decode leaves no stale file behind.
			oFile.delete();
		}
		
		if (oBitmap == null) {
			return false;
		}
		
		try {
			final FileOutputStream oOutStream = new FileOutputStream(oFile);
			try {
				// JPEG at quality 80; true is returned only when compress succeeds, and the stream
				// is closed either way.
				if (oBitmap.compress(Bitmap.CompressFormat.JPEG, 80, oOutStream)) {
					oOutStream.flush();
					return true;
				}
			} finally {
				oOutStream.close();
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
