/*
 * Handles taps on note list rows by moving the selection highlight from the previous row to the
 * tapped one and then opening the note editor.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

final class NoteItemClickListener implements AdapterView.OnItemClickListener
{
	private NoteListActivity activity;

	NoteItemClickListener(NoteListActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		int oldSelection = activity.adapter.getSelectedPosition();
		NoteListActivity.logMessage("onItemClick->position:" + position + ", select:" + oldSelection + ", count:" + parent.getCount()
				+ ",:" + parent.getFirstVisiblePosition());

		if (oldSelection != position)
		{
			activity.adapter.setSelectedPosition(position);
			// The range check skips an unset selection (negative) or one beyond the current row
			// count.
			if (oldSelection >= 0 && oldSelection < parent.getCount())
			{
				// getChildAt takes an index among visible rows, so the position is shifted by the
				// first visible one; e.g. old selection 12 with row 10 first visible is child 2. A
				// scrolled-off row gives null and is skipped.
				View oldRow = parent.getChildAt(oldSelection - parent.getFirstVisiblePosition());
				if (oldRow != null)
					oldRow.setBackgroundResource(R.drawable.toolbar_itembg_normal);
			}
			
			view.setBackgroundResource(R.drawable.area_bg);
			activity.adapter.setSelectedPosition(position);
		}
		
        // The editor opens on every tap, even when the row was already selected.
        TrackActivity.getInstance().showNoteEdit(activity.noteInfos, activity.selectedIndex);
	}
}
