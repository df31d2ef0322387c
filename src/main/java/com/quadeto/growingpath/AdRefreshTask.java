/*
 * Runnable that makes the main activity recheck whether its ad area shows, through refreshAd, each
 * time it runs.
 */
package com.quadeto.growingpath;

/**
 * Posted task that reloads the main activity's ad.
 */
final class AdRefreshTask implements Runnable
{
	private MainActivity activity;

	AdRefreshTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() 
	{
		activity.refreshAd();
	}
}
