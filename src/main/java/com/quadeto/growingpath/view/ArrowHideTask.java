/*
 * Posted by ArrowFadeTask 500 ms after the fade starts; INVISIBLE keeps the arrows' space in the
 * layout.
 */
package com.quadeto.growingpath.view;

import android.view.View;

/**
 * Hides the strip's arrows once their fade has run.
 */
final class ArrowHideTask implements Runnable {
	private PersonSelector selector;

	ArrowHideTask(PersonSelector selector) {
		this.selector = selector;
	}

	@Override
	public void run() {
		selector.leftButton.setVisibility(View.INVISIBLE);
		selector.rightButton.setVisibility(View.INVISIBLE);
	}
}
