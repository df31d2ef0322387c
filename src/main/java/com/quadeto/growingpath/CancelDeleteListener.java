/*
 * Cancel of the delete question only dismisses the dialog; the record, the selection and the list
 * stay exactly as they were.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

/**
 * Cancel of the delete question on the growth list: closes it and keeps the record.
 */
final class CancelDeleteListener implements View.OnClickListener
{
	private GrowingDataListActivity activity;
	private final ConfirmDialog dialog;

	CancelDeleteListener(GrowingDataListActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
