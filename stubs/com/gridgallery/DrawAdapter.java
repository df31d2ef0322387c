// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws the cells of a GridViewSpecial.
 */
public interface DrawAdapter
{
	/** Draws one cell; bitmap is null while the thumbnail is not loaded or failed. */
	void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h);

	/** Draws over a cell, called only while needsDecoration() is true. */
	void drawDecoration(Canvas canvas, GalleryEntry entry, int x, int y, int cellWidth);

	boolean needsDecoration();
}
