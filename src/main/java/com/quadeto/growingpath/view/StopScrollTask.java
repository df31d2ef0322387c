package com.quadeto.growingpath.view;

import android.view.View;

/**
 * Hides the strip's arrows once their fade has run.
 */
final class StopScrollTask implements Runnable {
	private PersonSelector selector;

	StopScrollTask(PersonSelector selector) {
		this.selector = selector;
	}

	@Override
	public void run() {
		selector.leftButton.setVisibility(View.INVISIBLE);
		selector.rightButton.setVisibility(View.INVISIBLE);
	}
}
