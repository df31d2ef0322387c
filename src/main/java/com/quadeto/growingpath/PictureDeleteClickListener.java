/*
 * Confirm handler for deleting pictures in PictureListActivity. In selection mode it takes every
 * selected entry, otherwise the current item. It deletes each entry's track and removes it from
 * the adapter, then refreshes the list once and closes the dialog.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.gridgallery.GalleryEntry;
import com.gridgallery.ImageManager;
import com.quadeto.growingpath.view.ConfirmDialog;

import java.util.ArrayList;

final class PictureDeleteClickListener implements View.OnClickListener
{
	private PictureListActivity activity;
	private final ConfirmDialog dialog;
	
	PictureDeleteClickListener(PictureListActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// Items are copied into this local list before exitSelectionMode runs, so the delete loop
		// works on the copy, not on activity.selectedItems.
		ArrayList<TrackGalleryItem> items = new ArrayList<TrackGalleryItem>();
		
		if(activity.isSelectionMode())
		{
			for(GalleryEntry item : activity.selectedItems)
			{
				// The cast assumes each selected entry is a TrackGalleryItem; any other
				// GalleryEntry would throw ClassCastException.
				items.add((TrackGalleryItem) item);
			}
			
			activity.exitSelectionMode();
		}
		else
		{
			items.add(activity.getCurrentItem());
		}
		
		for(TrackGalleryItem item : items)
		{
			TrackInfo.deleteTrack(activity, item.getTrack());
			
			activity.adapter.removeItem(item);
		}
		
		activity.refreshList(false, ImageManager.isMediaScannerScanning(activity.getContentResolver()));
		
		dialog.dismiss();
	}
}
