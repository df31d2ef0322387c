/*
 * Posted once the close layout's fade is done; GONE takes the layout out of measurement as well as
 * out of sight.
 */
package com.quadeto.growingpath.view;

import android.view.View;

/**
 * Hides PopupToolbar's close layout once its fade has run.
 */
final class HideCloseTask implements Runnable {
	private PopupToolbar toolbar;

	HideCloseTask(PopupToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void run() {
		toolbar.closeLayout.setVisibility(View.GONE);
	}
}
