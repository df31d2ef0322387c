/*
 * Handles the discard choice of the note page's save question, acting on the NoteEditActivity
 * given at construction.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class ConfirmDialogDiscardListener
		implements View.OnClickListener
{
	private final ConfirmDialog dialog;

	private NoteEditActivity activity = null;

	/**
	 * Constructor
	 */
	ConfirmDialogDiscardListener(NoteEditActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		// No drops the unsaved changes first, then dismisses the dialog.
		activity.discardChanges();
		dialog.dismiss();
	}

}
