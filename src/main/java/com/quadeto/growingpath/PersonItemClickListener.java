package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks a list entry in the head-portrait dialog, then closes it.
 */
final class PersonItemClickListener implements AdapterView.OnItemClickListener
{
	private HeadportraitDialog dialog;

	PersonItemClickListener(HeadportraitDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int id, long arg3) 
	{
		// The listener receives the position plus one, so the first entry reports 1.
		dialog.callback.onResult(id + 1);
		
		dialog.dismiss();
	}
}
