/*
 * Finishes a panel switch on the person select activity: it clears the animating flag and then
 * shows either the info layout or the person selector, hiding the other, according to
 * isPersonPanelVisible.
 */
package com.quadeto.growingpath;

import android.view.ViewGroup;

/**
 * 刷新成员照片列表的成员选择面板和成员信息面板的任务
 * 
 */
final class PersonSelectRefreshTask implements Runnable {
    private PersonSelectActivity activity;

	PersonSelectRefreshTask(PersonSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The slide is done, so the next toggle may run.
		activity.animating = false;
        // INVISIBLE keeps the hidden panel's space in the layout, unlike GONE.
        if (activity.isPersonPanelVisible())
        {
            activity.personSelector.setVisibility(ViewGroup.INVISIBLE);
            activity.infoLayout.setVisibility(ViewGroup.VISIBLE);
        }
        else
        {
            activity.personSelector.setVisibility(ViewGroup.VISIBLE);
            activity.infoLayout.setVisibility(ViewGroup.INVISIBLE);
        }
    }
}
