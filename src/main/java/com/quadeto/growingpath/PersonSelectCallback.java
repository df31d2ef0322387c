/*
 * Takes a person returned by a selection dialog, refreshes the person selector and makes that
 * person current; a null result changes nothing, and 0 is returned either way.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

/**
 * 选择成员回调函数
 * 
 */
final class PersonSelectCallback implements ValueCallback {

    private PersonSelectActivity activity;

	PersonSelectCallback(PersonSelectActivity activity) {
		this.activity = activity;
	}

    @Override
    public final int onResult(Object value) {
        PersonInfo newPerson = (PersonInfo)value;
        if (newPerson != null) {
            activity.personSelector.refresh();
            activity.updatePerson(newPerson);
        }
        return 0;
    }
}
