/*
 * Holds the two text views of one recent-note row, so RecentNoteAdapter can refill a recycled row
 * without looking its views up again.
 */
package com.quadeto.growingpath;

import android.widget.TextView;

final class RecentNoteViewHolder
{
    private PersonSelectActivity activity;
    
    /**
     * Set once when a row is inflated and reused for every recycled row.
     */
    TextView dateView;
    TextView noteView;
    
    RecentNoteViewHolder(PersonSelectActivity activity) {
        this.activity = activity;
    }
}
