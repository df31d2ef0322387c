/*
 * Fades out whichever track-screen switcher buttons are shown over 500 ms, then reposts
 * switchDelayTask so that it runs as the fade ends.
 */
package com.quadeto.growingpath;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

final class TrackFadeRunnable implements Runnable {//1秒钟实现界面已逐渐消失的形式
	private TrackActivity activity;
	TrackFadeRunnable(TrackActivity parent)
	{
		activity=parent;
	}

	public void run() {
		// Removing the task first leaves only one pending switchDelayTask, even if this runs again
		// before it fires.
		activity.handler.removeCallbacks(activity.switchDelayTask);
		AnimationSet animationSet = new AnimationSet(true);		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);		
		alphaAnimation.setDuration(500);
		animationSet.addAnimation(alphaAnimation);
		
		if(activity.leftSwitcher.isShown())
		activity.leftSwitcher.startAnimation(animationSet);
		if(activity.rightSwitcher.isShown())
		activity.rightSwitcher.startAnimation(animationSet);
		
		activity.handler.postDelayed(activity.switchDelayTask, 500);

}
}
