/*
 * Handles the OK button of a confirm dialog: it saves the NoteEditActivity's current note first,
 * then dismisses the dialog.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class ConfirmDialogOkListener
		implements View.OnClickListener
{
	private final ConfirmDialog dialog;
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	ConfirmDialogOkListener(NoteEditActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.saveNote();
		dialog.dismiss();
	}
}
