/*
 * Click handler for a ConfirmDialog opened from the picture detail dialog; clicking only dismisses
 * the confirmation and leaves the detail dialog open.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class DialogDismissListener implements View.OnClickListener
{
	private PictureDetailClickListener host;
	private final ConfirmDialog dialog;

	DialogDismissListener(PictureDetailClickListener host, ConfirmDialog dialog)
	{
		this.host = host;
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
