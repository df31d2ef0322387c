/*
 * Switches a NoteEditActivity to the previous or next note when the left or right switcher button
 * is clicked. If the current note has unsaved changes, it opens the save dialog with PREV_NOTE or
 * NEXT_NOTE instead of moving.
 */
package com.quadeto.growingpath;

import android.view.View;

final class NoteSwitcherListener implements View.OnClickListener
{
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	NoteSwitcherListener(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		switch(v.getId())
		{
		case R.id.bt_noteedit_switcher_left:
			if(activity.isChanged())
			{
				// save diary first
				activity.showSaveDialog(NoteToolbarAction.PREV_NOTE);
			}
			else
			{
				activity.showNote(activity.position - 1);
			}
			break;
		case R.id.bt_noteedit_switcher_right:
			if(activity.isChanged())
			{
				// save diary first
				activity.showSaveDialog(NoteToolbarAction.NEXT_NOTE);
			}
			else
			{
				activity.showNote(activity.position + 1);
			}
			break;
		default:
			break;
		}
	}
}
