/*
 * Dismiss handler that sets the picture viewer back to sensor-driven orientation when a dialog
 * closes, so rotation follows the device again.
 */
package com.quadeto.growingpath;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class OrientationResetListener implements DialogInterface.OnDismissListener
{
    private PictureViewActivity activity;

	OrientationResetListener(PictureViewActivity activity)
	{
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
