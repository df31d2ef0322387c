/*
 * Shadows ZoomButtonsController so PictureViewActivity can set it up and toggle it under
 * Robolectric; every setter does nothing except setVisible.
 */
package com.quadeto.growingpath;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * A gap in the host: Robolectric's own shadow of ZoomButtonsController skips the constructor, so
 * the zoom buttons' window and controls never exist and the calls PictureViewActivity makes on
 * them fail. This shadow keeps that constructor and takes those calls, keeping only visibility.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {
	/**
	 * Starts false, so isVisible reports hidden until setVisible is called; it is the only state
	 * kept.
	 */
	private boolean visible;

	@Implementation
	protected void setZoomSpeed(long speed) {
	}

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Implementation
	protected boolean isVisible() {
		return visible;
	}
}
