/*
 * Receives a newly added person through a value callback, adds it to the person select activity
 * and always returns 0.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

/**
 * 新增成员回调函数
 * 
 */
final class PersonAddCallback implements ValueCallback {

    private PersonSelectActivity activity;

	PersonAddCallback(PersonSelectActivity activity) {
		this.activity = activity;
	}

    @Override
    public final int onResult(Object value) {
        // A value that is not a PersonInfo throws ClassCastException; null reaches addPerson as
        // is.
        PersonInfo pInfo = (PersonInfo)value;
        activity.addPerson(pInfo);
        activity.getResources().getString(R.string.point_module_addperson);

        return 0;
    }
}
