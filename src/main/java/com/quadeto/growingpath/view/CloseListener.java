/*
 * Two notifications without arguments or results.
 */
package com.quadeto.growingpath.view;

/**
 * Told by PopupToolbar when its open layout is shown (onOpen) and when it is closed again
 * (onClose).
 */
public interface CloseListener {

	void onOpen();

	void onClose();
}
