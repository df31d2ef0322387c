/*
 * Holds the four text views of one growing-data row together with the list activity that owns
 * them.
 */
package com.quadeto.growingpath;

import android.widget.TextView;

final class GrowingDataViewHolder{
	private GrowingDataListActivity activity = null;
	TextView timeView, heightView, weightView, remarkView;
	
	GrowingDataViewHolder(GrowingDataListActivity listActivity){
		activity = listActivity;
	}
}
