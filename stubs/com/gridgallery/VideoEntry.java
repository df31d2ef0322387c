// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

/**
 * Marks an entry that is a video. The app only tests for it with instanceof.
 */
public interface VideoEntry extends GalleryEntry
{
}
