/*
 * Reacts to a panel in the picture viewer opening and closing. Opening hides the zoom buttons.
 * Closing shows the toolbar's close control in view mode 2; otherwise, if tracks exist, it toggles
 * the controls and restarts the hide timer.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.CloseListener;

final class ViewCloseListener implements CloseListener
{
	private PictureViewActivity activity;

	ViewCloseListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final void onOpen()
	{
		activity.zoomController.setVisible(false);
	}

	public final void onClose()
	{
		PictureViewActivity.trackEvent((new StringBuilder("onClose->mMode:")).append(activity.viewMode).toString());
		if (activity.viewMode == 2)
			activity.toolbar.showClose();
		else if (activity.trackList != null && activity.trackList.getCount() > 0)
		{
		    activity.toggleControls();
			activity.resetHideTimer();
		}
	}
}
