/*
 * Dispatches by view id: bt_poptb_close calls open() and bt_poptb_open calls close(true).
 * ClosePanelTask is the one that runs close(false).
 */
package com.quadeto.growingpath.view;

import android.view.View;

import com.quadeto.growingpath.R;

/**
 * The two PopupToolbar handles: the close-layout button opens the toolbar, the open-layout
 * button closes it with the slide.
 */
final class ToolbarClickListener implements View.OnClickListener {
	private PopupToolbar toolbar;

	ToolbarClickListener(PopupToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_poptb_close:
			toolbar.open();
			break;

		case R.id.bt_poptb_open:
			toolbar.close(true);
			break;

		default:
			break;
		}
	}
}
