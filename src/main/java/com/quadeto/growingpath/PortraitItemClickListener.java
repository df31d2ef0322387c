/*
 * Forwards a tap in the head-portrait list to the dialog's callback as a one-based index, then
 * dismisses the dialog.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks a list entry in the head-portrait dialog, then closes it.
 */
final class PortraitItemClickListener implements AdapterView.OnItemClickListener
{
	private HeadportraitDialog dialog;

	PortraitItemClickListener(HeadportraitDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The listener receives the position plus one, so the first entry reports 1.
		dialog.callback.onResult(position + 1);
		
		// Dismissal comes after the callback, so the callback runs while the dialog is still
		// showing.
		dialog.dismiss();
	}
}
