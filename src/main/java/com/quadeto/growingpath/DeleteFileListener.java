/*
 * Confirm-button handler that deletes the picture file of the detail dialog's track, then closes
 * the confirmation and the detail dialog.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

import java.io.File;

final class DeleteFileListener implements View.OnClickListener
{
	private PictureDetailClickListener host;
	private final ConfirmDialog dialog;

	DeleteFileListener(PictureDetailClickListener host, ConfirmDialog dialog)
	{
		this.host = host;
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		File file = new File(host.dialog.info.getPicturePath());
		file.delete();
		dialog.dismiss();
		host.dialog.cancel();
	}
}
