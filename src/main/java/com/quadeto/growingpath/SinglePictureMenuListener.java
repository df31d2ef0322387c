/*
 * When the picture menu closes, hides the activity's zoom controller; opening the menu does
 * nothing.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.CloseListener;

final class SinglePictureMenuListener implements CloseListener
{
	private SinglePictureViewActivity activity;
	
	SinglePictureMenuListener(SinglePictureViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClose() 
	{
		activity.zoomController.setVisible(false);
	}

	@Override
	public final void onOpen() 
	{
	}
}
