/*
 * Holds one picture grid cell's ImageView in a package-private field.
 */
package com.quadeto.growingpath;

import android.widget.ImageView;

final class PictureGridViewHolder {
	private PictureGridActivity activity;
	
	PictureGridViewHolder(PictureGridActivity activity) {
		this.activity = activity;
	}

    ImageView imageView;
}
