// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

/**
 * The list of entries that the grid and the loader show.
 */
public interface GalleryDataSource
{
	int getCount();

	GalleryEntry getItem(int index);
}
