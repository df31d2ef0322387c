/*
 * Grid adapter for the picture list: each cell shows a track's remark and its image. Bitmaps come
 * from the activity's cache keyed by track id. On a miss the picture file is decoded and cached,
 * or the activity's missing-image bitmap is used when the file is absent.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class PictureAdapter extends BaseAdapter
{
	private PictureActivity activity;
	private LayoutInflater inflater;

	public PictureAdapter(PictureActivity activity, Context context)
	{
		super();
		this.activity = activity;
		PictureActivity.logDebug("PictureAdapter");
		inflater = LayoutInflater.from(context);
	}

	public final int getCount()
	{
		PictureActivity.logDebug((new StringBuilder("getCount:")).append(activity.pictureList.getCount()).toString());
		return activity.pictureList.getCount();
	}

	public final Object getItem(int position)
	{
		// getItem and getItemId expose nothing; getView reads tracks from the activity's list
		// directly by position.
		return null;
	}

	public final long getItemId(int position)
	{
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		PictureViewHolder holder;
		// Rows are recycled: a new row inflates the layout and stores a holder as its tag, so
		// reused rows skip findViewById.
		if (convertView == null)
		{
			holder = new PictureViewHolder(activity);
			convertView = inflater.inflate(R.layout.picture_item, null);
			holder.remark = (TextView)convertView.findViewById(R.id.tv_picitem_remark);
			holder.image = (ImageView)convertView.findViewById(R.id.iv_picitem_pic);
			convertView.setTag(holder);
		}
		else holder = (PictureViewHolder)convertView.getTag();
		
		TrackInfo info = activity.pictureList.getTrack(position);
		holder.remark.setText(info.getRemark());
		Bitmap bitmap = (Bitmap)activity.bitmapCache.get(info.getId());
		if (bitmap == null)
		{
			PictureActivity.logDebug((new StringBuilder("Create bitmap->id:")).append(info.getId()).toString());
			// The missing-image bitmap is not cached, so the file is checked again each time the
			// cell is drawn.
			if (!App.fileExists(info.getPicturePath()))
				bitmap = activity.missingBitmap;
			else
			{
				bitmap = activity.decodeSampledBitmap(info.getPicturePath());
				activity.bitmapCache.put(info.getId(), bitmap);
			}
		}		
		holder.image.setImageBitmap(bitmap);
		
		return convertView;
	}
}
