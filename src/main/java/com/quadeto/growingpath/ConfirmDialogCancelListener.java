/*
 * Dismisses the save question and nothing more, so the note keeps its unsaved edits and stays on
 * screen.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

/**
 * Cancel of the save question: the note stays open as it is.
 */
final class ConfirmDialogCancelListener
		implements View.OnClickListener
{
	private final ConfirmDialog dialog;

	private NoteEditActivity activity = null;

	ConfirmDialogCancelListener(NoteEditActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
	}

}
