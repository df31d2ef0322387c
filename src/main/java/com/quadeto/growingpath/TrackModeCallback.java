/*
 * Callback that opens the track page with the value it receives, cast to a HashMap of parameters,
 * and always returns 0.
 */
package com.quadeto.growingpath;

import java.util.HashMap;

import com.quadeto.growingpath.view.ValueCallback;

final class TrackModeCallback implements ValueCallback
{
	private MainActivity activity;
	
	TrackModeCallback(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final int onResult(Object value) 
	{
		MainActivity.openPage(activity, NavTarget.TrackActivity, (HashMap)value);
		
		return 0;
	}

}
