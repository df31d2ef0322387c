package com.quadeto.growingpath;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a row's views so they are looked up once per inflated row.
 */
final class NoteViewHolder2
{
	TextView title;
	TextView subtitle;
	ImageView icon;
	ImageView picture;
    private NoteListActivity activity;

    NoteViewHolder2(NoteListActivity activity)
    {
    	this.activity = activity;
    }
}
