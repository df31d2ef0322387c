/*
 * Holds a grid cell's image and remark views so PictureAdapter can reuse them without lookups.
 */
package com.quadeto.growingpath;

import android.widget.ImageView;
import android.widget.TextView;

final class PictureViewHolder
{
	ImageView image;
	TextView remark;
	private PictureActivity activity;

	PictureViewHolder(PictureActivity activity)
	{
		this.activity = activity;
	}
}
