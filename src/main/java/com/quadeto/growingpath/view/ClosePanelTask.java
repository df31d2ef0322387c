/*
 * Runs close(false), while ToolbarClickListener starts the animated close with close(true).
 */
package com.quadeto.growingpath.view;

/**
 * Ends PopupToolbar's animated close: swaps to the close layout and notifies onClose.
 */
final class ClosePanelTask implements Runnable {
	private PopupToolbar toolbar;

	ClosePanelTask(PopupToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void run() {
		toolbar.close(false);
	}
}
