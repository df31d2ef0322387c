/*
 * Handles the picture viewer's zoom buttons by zooming the image in or out. In portrait it also
 * hides the remark and footer areas once the scale goes above 1 and shows them again at scale 1 or
 * below.
 */
package com.quadeto.growingpath;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ZoomButtonsController;

final class ZoomListener implements ZoomButtonsController.OnZoomListener
{
	private PictureViewActivity activity;

	ZoomListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final void onVisibilityChanged(boolean visible)
	{
		if (visible)
			activity.updateZoomButtons();
	}

	public final void onZoom(boolean isZoomIn)
	{
		if (isZoomIn)
			activity.imageView.zoomIn();
		else
			activity.imageView.zoomOut();
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// hided becomes true whenever the area pair changes visibility, whether it was hidden
			// or shown.
			Boolean hided = false;
			if (activity.imageView.getScale() > 1)
			{
				if (activity.remarkArea.isShown())
				{
					activity.remarkArea.setVisibility(View.GONE);
					activity.footArea.setVisibility(View.GONE);
					hided = true;
				}
			}
			else if (!activity.remarkArea.isShown())
			{
				activity.remarkArea.setVisibility(View.VISIBLE);
				activity.footArea.setVisibility(View.VISIBLE);
				hided = true;
			}
			
			// When the layout changed, the controller is hidden first, so the following
			// setVisible(true) shows it again after the change.
			if (hided)
				activity.zoomController.setVisible(false);
		}
				
		activity.zoomController.setVisible(true);
		// Button state is refreshed after every zoom, since the scale has changed.
		activity.updateZoomButtons();
	}
}
