/*
 * Caches the four views of one note list row, so NoteListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.quadeto.growingpath;

import android.widget.ImageView;
import android.widget.TextView;

final class NoteViewHolder
{
	TextView title;
	TextView subtitle;
	ImageView soundIcon;
	ImageView pictureIcon;
    private NoteListActivity activity;

    NoteViewHolder(NoteListActivity activity)
    {
    	this.activity = activity;
    }
}
