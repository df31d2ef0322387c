/*
 * Click listener for a confirm dialog: a click on any view it is set on dismisses that dialog and
 * does nothing else.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class PictureListDialogClickListener implements View.OnClickListener {

	private PictureListActivity activity;
    private final ConfirmDialog dialog;

	PictureListDialogClickListener(PictureListActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
