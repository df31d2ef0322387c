/*
 * Feeds the person page's recent-note list. The row count comes from the activity's noteCount, and
 * each row shows the date and text of the note at the same position in noteList. Rows are inflated
 * once and then reused through a RecentNoteViewHolder stored as the view's tag. Note text wider
 * than a fixed pixel budget is measured with the row's own Paint, cut down and ended with " ...".
 * The cut steps back faster while the text is far over the limit.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 刻度列表Adapter
 *
 */
final class RecentNoteAdapter extends BaseAdapter
{
    /**
     * The host activity supplies both the row count and the note data.
     */
    private PersonSelectActivity activity;
    private LayoutInflater inflater;
    
    public RecentNoteAdapter(PersonSelectActivity activity, Context context) { 
        this.activity = activity;
        inflater = LayoutInflater.from(context); 
    }
    
    /**
     * The row count is noteCount, not noteList's size, so rows past the end of the list can exist.
     */
    public final int getCount() { 
        return activity.noteCount; 
    }
    
    /**
     * The adapter exposes no items: getItem returns null and getItemId returns 0, and getView
     * reads noteList directly.
     */
    public final Object getItem(int arg0) {
        return null; 
    }

    public final long getItemId(int arg0) { 
        return 0; 
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) { 
        View view = null;
        RecentNoteViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RecentNoteViewHolder(activity);
            view = inflater.inflate(R.layout.perseoninfo_notelist_item, null);
            viewHolder.dateView = (TextView)view.findViewById(R.id.tv_notelist_date);
            viewHolder.noteView = (TextView)view.findViewById(R.id.tv_notelist_note);
            // The holder goes into the tag, so the else branch can recover both text views from a
            // recycled row without calling findViewById again.
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (RecentNoteViewHolder)view.getTag();
        }
        // A null list or a row past its end clears both fields, so a recycled row never shows an
        // old note.
        if(activity.noteList != null && position <= activity.noteList.size() - 1) {
            NoteInfo info = (NoteInfo)activity.noteList.get(position);
            viewHolder.dateView.setText(info.formatNoteTime("MM/dd"));
            // endIndex starts one short of the full length, so even the first trial drops the last
            // character before " ..." is added.
            int endIndex = info.getNote().length() - 1;
            Paint paint = viewHolder.noteView.getPaint();
            // Pixel width allowed for a note: 230 on displays up to 320 wide, 360 otherwise.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth() <= 320 ? 230 : 360;
            // The full note is measured first, and only notes wider than the budget enter the
            // shortening loop.
            float textWidth = paint.measureText(info.getNote());
            if(textWidth > width) {
                // Shortens the note until the prefix plus " ..." fits. It drops 5 characters while
                // 100 px or more over, 2 while more than 50 over, and 1 otherwise.
                do {
                    String  word = info.getNote().substring(0, endIndex) + " ...";
                    // Example with a budget of 230: a 340 px trial is 110 over, so endIndex drops
                    // by 5. A 290 px trial is 60 over, so it drops by 2, and a 250 px trial drops
                    // by 1, until a trial fits.
                    int wordWidth = (int)paint.measureText(word);
                    if(wordWidth <= width) {
                        viewHolder.noteView.setText(word);
                        break;
                    }
                    else if(wordWidth - width >= 100 && endIndex > 5) {
                        endIndex -= 5;
                    }
                    else if(wordWidth - width > 50 && endIndex > 2) {
                        endIndex -= 2;
                    }
                    else {
                        endIndex -= 1;
                    }
                }while(endIndex > 0);
            }
            else {
                viewHolder.noteView.setText(info.getNote());
            }
        }
        else {
            viewHolder.dateView.setText("");
            viewHolder.noteView.setText("");
        } 
        return view; 
    }
}
