/*
 * Links a dialog result to the static MainActivity.refreshPersonSelect, so the person selection is
 * rebuilt after any result. The value itself is never read, and 0 is returned.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

/**
 * Callback that ignores its value and reloads the person selection.
 */
final class PersonRefreshCallback implements ValueCallback
{
	private MainActivity activity;
	
	PersonRefreshCallback(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final int onResult(Object value)
	{
		MainActivity.refreshPersonSelect();
		
		return 0;
	}

}
