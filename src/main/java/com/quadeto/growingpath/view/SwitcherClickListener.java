/*
 * Tells the two arrows apart by view id: scroll gets false for left and true for right.
 */
package com.quadeto.growingpath.view;

import android.view.View;

import com.quadeto.growingpath.R;

/**
 * The strip's arrow buttons: each scrolls the strip by one person, then the arrows stay for
 * another 2 s.
 */
final class SwitcherClickListener implements View.OnClickListener {
	private PersonSelector selector;

	SwitcherClickListener(PersonSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_switcher_left:
			PersonSelector.scroll(selector, false);
			break;

		case R.id.bt_switcher_right:
			PersonSelector.scroll(selector, true);
			break;

		default:
			break;
		}
		// showArrows runs after every click, whichever id it came from.
		selector.showArrows();
	}
}
