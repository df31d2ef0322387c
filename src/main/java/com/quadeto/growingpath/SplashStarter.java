/*
 * Runnable that opens MainActivity from the splash activity, then finishes the splash so Back does
 * not return to it.
 */
package com.quadeto.growingpath;

import android.content.Intent;

final class SplashStarter implements Runnable
{
	private SplashActivity activity;

	SplashStarter(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() 
	{
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
