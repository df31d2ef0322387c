/*
 * TrackTitleBarListener implements it by forwarding the index to TrackActivity.
 */
package com.quadeto.growingpath.view;

/**
 * Receives TitleBar button clicks by index 0 to 4.
 */
public interface TitleBarListener {

	void onButtonClick(int index);
}
