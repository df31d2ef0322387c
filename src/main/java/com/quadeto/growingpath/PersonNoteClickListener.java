/*
 * Turns a tap on a recent-note row into a call that opens the note list for the current person. It
 * first checks that a person is selected and that the row lies within the loaded notes.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView项点击事件
 * 
 */
final class PersonNoteClickListener implements AdapterView.OnItemClickListener {

    /**
     * Supplies app, for the current person, and noteList, for the row bounds check.
     */
    private PersonSelectActivity activity;

	PersonNoteClickListener(PersonSelectActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int pos, long id)
    {
        PersonInfo currentPerson = activity.app.getCurrentPerson();
        // Nothing opens when there is no current member or its id is -1.
        if (currentPerson == null || currentPerson.getId() == -1) return;
        
        // Positions past the loaded notes are ignored, but only when at least one note is loaded.
        if (activity.noteList != null && activity.noteList.size() > 0 && pos >= activity.noteList.size()) return;
        
        // The list is opened with pos + 1, so the first row, 0, passes 1.
        MainActivity.getInstance().showNoteList(pos + 1);
    }
}
