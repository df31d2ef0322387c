/*
 * On toolbar close, shows the toolbar prompt at most once: if the ShowToolbarPrompt preference is
 * true, it shows the message and saves false, so later closes skip it. A missing key counts as
 * false.
 */
package com.quadeto.growingpath;

import android.content.SharedPreferences;

import com.quadeto.growingpath.view.CloseListener;

final class ToolbarPromptListener implements CloseListener
{
	private MainActivity activity;
	
	ToolbarPromptListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClose() 
	{
		if(activity.prefs.getBoolean("ShowToolbarPrompt", false))
		{
			activity.toolbar.showPrompt(activity.getString(R.string.main_toolbar_prompt));
					
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("ShowToolbarPrompt", false);
			editor.commit();
		}
	}

	@Override
	public final void onOpen() 
	{
	}
}
