// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

/**
 * Events of a GridViewSpecial.
 */
public interface GridListener
{
	/** The selected cell was clicked with a key. */
	void onImageClicked(int index);

	/** A cell was tapped. */
	void onImageTapped(int index);

	/** The grid has laid out its cells. */
	void onLayoutComplete(boolean changed);

	/** The grid scrolled; the value can be given back to setScrollPosition. */
	void onScroll(float scrollPosition);
}
