/*
 * Works with ArrowHideTask through the selector's handler: this task starts a 500 ms alpha fade on
 * each visible arrow and posts the hide task 500 ms later, so the arrows disappear as the fade
 * ends.
 */
package com.quadeto.growingpath.view;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Runs 2 s after the strip was last used: fades the shown arrows out, then hides them.
 */
final class ArrowFadeTask implements Runnable {
	private PersonSelector selector;

	ArrowFadeTask(PersonSelector selector) {
		this.selector = selector;
	}

	@Override
	public void run() {
		// A pending hide is removed first, so only one hide stays queued.
		selector.handler.removeCallbacks(selector.arrowHideTask);
		if (selector.leftButton.getVisibility() == View.VISIBLE) {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(500);
			selector.leftButton.startAnimation(fade);
		}
		if (selector.rightButton.getVisibility() == View.VISIBLE) {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(500);
			selector.rightButton.startAnimation(fade);
		}
		selector.handler.postDelayed(selector.arrowHideTask, 500);
	}
}
