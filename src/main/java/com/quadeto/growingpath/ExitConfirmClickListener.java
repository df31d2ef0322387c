/*
 * Click handler for exit confirmation: it dismisses the ConfirmDialog first, then finishes the
 * MainActivity.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class ExitConfirmClickListener implements View.OnClickListener
{
	private MainActivity activity;
	private final ConfirmDialog dialog;
	
	ExitConfirmClickListener(MainActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// The dialog is dismissed while its activity is still alive, before finish runs.
		dialog.dismiss();
		activity.finish();
	}
}
