/*
 * A Runnable holding only the toolbar, so hidePrompt can be posted to run later.
 */
package com.quadeto.growingpath.view;

/**
 * Hides PopupToolbar's prompt when its time is up.
 */
final class PromptHideTask implements Runnable {
	private PopupToolbar toolbar;

	PromptHideTask(PopupToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void run() {
		toolbar.hidePrompt();
	}
}
