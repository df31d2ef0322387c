/*
 * Click handler that just dismisses the ConfirmDialog it was built with, leaving the activity
 * running.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class DismissClickListener implements View.OnClickListener
{
	private MainActivity activity;
	private final ConfirmDialog dialog;
	
	DismissClickListener(MainActivity activity, ConfirmDialog dialog)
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
