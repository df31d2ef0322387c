/*
 * A gallery entry for a track picture: the base class gets the data source, resolver and image
 * URI, and the item also holds a TrackInfo that can be replaced without changing the URI.
 */
package com.quadeto.growingpath;

import android.content.ContentResolver;
import android.net.Uri;

import com.gridgallery.GalleryDataSource;
import com.gridgallery.UriGalleryItem;

public final class TrackGalleryItem extends UriGalleryItem
{
  private TrackInfo track;

  public TrackGalleryItem(GalleryDataSource galleryDataSource, ContentResolver cr, Uri uri, TrackInfo ti)
  {
    super(galleryDataSource, cr, uri);
    this.track = ti;
  }

  public final void setTrack(TrackInfo ti) {
    this.track = ti;
  }

  public final TrackInfo getTrack() {
    return this.track;
  }
}
