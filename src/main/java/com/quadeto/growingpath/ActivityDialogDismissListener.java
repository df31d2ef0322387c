/*
 * Click handler for a ConfirmDialog shown by the picture viewer; clicking the button it is
 * attached to only dismisses that dialog and does nothing else.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class ActivityDialogDismissListener implements View.OnClickListener
{
	private PictureViewActivity activity;
	private final ConfirmDialog dialog;

	ActivityDialogDismissListener(PictureViewActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
