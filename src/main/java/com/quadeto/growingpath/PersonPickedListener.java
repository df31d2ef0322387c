/*
 * Reacts to a picked person: a person other than the current one is made current through
 * updatePerson, and in every case the view then switches to the track list.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.PersonPickCallback;

/**
 * 选择成员后的回调函数
 * 
 */
final class PersonPickedListener implements PersonPickCallback {

	private PersonSelectActivity activity;

	PersonPickedListener(PersonSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(PersonInfo pInfo) {
        PersonInfo currentPerson = activity.app.getCurrentPerson();
        // A null on either side counts as a new pick, so updatePerson also runs when pInfo is
        // null.
        if (currentPerson == null || pInfo == null || currentPerson.getId() != pInfo.getId())
        {
            //选择了新成员
            activity.updatePerson(pInfo);
            activity.switchToTrackList();
        }
        else
        {
            //选择了当前成员
            activity.switchToTrackList();
        }
    }
}
