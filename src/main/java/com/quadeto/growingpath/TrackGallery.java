/*
 * Adapts a list of TrackInfo records to a gallery data source by wrapping each in a
 * TrackGalleryItem whose URI comes from the track's picture file path. The gallery reads items by
 * index, and the owner can add, remove, look up or replace tracks. Lookup by item compares
 * identity, while lookup by URI compares with equals.
 */
package com.quadeto.growingpath;

import android.content.ContentResolver;
import android.net.Uri;

import com.gridgallery.GalleryDataSource;
import com.gridgallery.GalleryEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class TrackGallery
  implements GalleryDataSource
{
  private ArrayList items;
  private ContentResolver resolver;

  public TrackGallery(ContentResolver resolver, ArrayList sourceList)
  {
    this.resolver = resolver;
    this.items = new ArrayList();
    // Items keep the order of sourceList, so item i wraps source track i.
    for (int i = 0; i < sourceList.size(); ++i) {
      TrackInfo ti = (TrackInfo)sourceList.get(i);
      String picPath = ti.getPicturePath();
      Uri uri = Uri.fromFile(new File(picPath));
      TrackGalleryItem item = new TrackGalleryItem(this, resolver, uri, ti);
      this.items.add(item);
    }
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }

  @Override
  public final TrackGalleryItem getItem(int index) {
    return ((TrackGalleryItem)this.items.get(index));
  }

  // 找不到时返回列表长度
  public final int indexOfItem(GalleryEntry item) {
    int index = 0;
    Iterator it = this.items.iterator();
    // Compares by identity, so a different item with an equal URI is not matched.
    while (it.hasNext() && it.next() != item) {
      ++index;
    }
    return index;
  }

  public final GalleryEntry findItem(Uri uri) {
    for (int i = 0; i < this.items.size(); ++i) {
      // Returns the first item whose URI equals the given one, or null when none does.
      if (((TrackGalleryItem)this.items.get(i)).getUri().equals(uri)) {
        return ((GalleryEntry)this.items.get(i));
      }
    }
    return null;
  }

  public final boolean removeItem(GalleryEntry item) {
    return this.items.remove(item);
  }

  public final void clear() {
    this.items.clear();
    this.items = null;
  }

  public final boolean addTrack(TrackInfo ti) {
    // A track without a picture path is rejected with false, since its item needs a file URI.
    if ((ti == null) || (ti.getPicturePath() == null) || (ti.getPicturePath().length() == 0))
      return false;

    Uri uri = Uri.fromFile(new File(ti.getPicturePath()));
    TrackGalleryItem item = new TrackGalleryItem(this, this.resolver, uri, ti);

    this.items.add(item);
    return true;
  }

  public final boolean removeAt(int index) {
    // Returns true once ArrayList.remove returns; the index must lie within the list.
    this.items.remove(index);
    return true;
  }

  public final TrackInfo getTrack(int index) {
    if ((index >= 0) && (index < this.items.size())) {
      return ((TrackGalleryItem)this.items.get(index)).getTrack();
    }
    return null;
  }

  public final boolean updateTrackById(TrackInfo ti) {
    if (this.items.size() == 0) {
      return false;
    }
    for (int i = 0; i < this.items.size(); ++i) {
      TrackGalleryItem item = (TrackGalleryItem)this.items.get(i);
      // The first item whose track has the same id gets the new track; the item keeps the URI it
      // was built with.
      if (item.getTrack().getId() == ti.getId()) {
        item.setTrack(ti);
        this.items.set(i, item);
        return true;
      }
    }
    return false;
  }

  public final boolean setTrackAt(int index, TrackInfo ti) {
    // An index outside the list returns false and changes nothing.
    if ((index >= 0) && (index < this.items.size())) {
      TrackGalleryItem item = (TrackGalleryItem)this.items.get(index);
      item.setTrack(ti);
      this.items.set(index, item);
      return true;
    }
    return false;
  }
}
