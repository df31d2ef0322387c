package com.quadeto.growingpath;

/**
 * Posted task that reloads the main activity's ad.
 */
final class MainRefreshTask implements Runnable
{
	private MainActivity activity;

	MainRefreshTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() 
	{
		activity.refreshAd();
	}
}
