/*
 * Toggles the picture screen's toolbar on each item tap. It first cancels any pending hide task so
 * that task cannot close the toolbar right after the toggle.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

final class PictureItemClickListener implements AdapterView.OnItemClickListener {
	private PictureActivity activity;
	PictureItemClickListener(PictureActivity parent)
	{
		activity=parent;
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		activity.handler.removeCallbacks(activity.hideToolbarTask);
		if(activity.toolbar.isOpen()){
			activity.toolbar.close(true);
		}else{
			activity.toolbar.open();
		}
	}

}
