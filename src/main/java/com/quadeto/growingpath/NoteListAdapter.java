/*
 * Adapts the activity's noteInfos list to the note list, one row per note. The adapter keeps no
 * list of its own: the count, the row data and the selected index all live on NoteListActivity.
 * Each row shows the note time, with the age since the current person's birthday when AgeSpan
 * gives one. It also shows the note text, picture and sound icons, and a highlight for the
 * selected row.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 便签列表适配器
 * 
 */
final class NoteListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private NoteListActivity activity;
    
    public NoteListAdapter(NoteListActivity activity, Context context)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Starts with no row selected.
        this.activity.selectedIndex = -1;
    }
    
    public final int getSelectedPosition()
    {
        // An empty list forces the selection back to -1, so a stale index is never returned for
        // it.
        if (activity.noteInfos.size() == 0) activity.selectedIndex = -1;
        return activity.selectedIndex;
    }
    
    public final void setSelectedPosition(int position)
    {
        activity.selectedIndex = position;
    }

    @Override
    public final int getCount()
    {
        return activity.noteInfos.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public final long getItemId(int position)
    {
        return 0L;
    }
    
    @Override
    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        View rowView;
        NoteViewHolder noteViewHolder;

        // A row is inflated only when no recycled view is given; the holder stored as its tag
        // saves repeated findViewById calls.
        if (convertView == null)
        {
            noteViewHolder = new NoteViewHolder(activity);
            rowView = inflater.inflate(R.layout.note_list_item, null);
            noteViewHolder.title = (TextView)rowView.findViewById(R.id.tv_notelist_date);
            noteViewHolder.pictureIcon = (ImageView)rowView.findViewById(R.id.iv_notelist_pic);
            noteViewHolder.soundIcon = (ImageView)rowView.findViewById(R.id.iv_notelist_sound);
            noteViewHolder.subtitle = (TextView)rowView.findViewById(R.id.tv_notelist_note);
            rowView.setTag(noteViewHolder);
        }
        else
        {
            noteViewHolder = (NoteViewHolder)convertView.getTag();
            rowView = convertView;
        }

        // 绑定数据
        NoteInfo note = activity.noteInfos.get(pos);
        // AgeSpan.between compares the current person's birthday text with the note time; when it
        // returns null the title is the time alone.
        AgeSpan span = AgeSpan.between(App.getInstance().getCurrentPerson().getBirthdayText(), note.getNoteTime());
        
        if (span == null)
        {
            noteViewHolder.title.setText(note.formatNoteTime(App.getDateFormat() + " HH:mm"));
        }
        else
        {
            noteViewHolder.title.setText((new StringBuilder())
                    .append(note.formatNoteTime(new StringBuilder(String.valueOf(App.getDateFormat())).append(" HH:mm").toString()))
                    .append(" (").append(AgeSpan.formatAge(activity, span)).append(")")
                    .toString());
        }
        
        noteViewHolder.subtitle.setText(note.getNote());
        
        // A count of -1 means it is not loaded yet, so the first bind loads it and later binds of
        // the same note skip the load.
        if (note.getTrackCount() == -1)
        {
            NoteInfo.loadTrackCount(note);
        }
        
        if (note.getTrackCount() > 0)
        {
            noteViewHolder.pictureIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            noteViewHolder.pictureIcon.setVisibility(ImageView.GONE);
        }

        // The sound count is loaded lazily in the same way.
        if (note.getSoundCount() == -1)
        {
        	NoteInfo.loadSoundCount(note);
        }

        if (note.getSoundCount() > 0)
        {
        	noteViewHolder.soundIcon.setVisibility(View.VISIBLE);
        }
        else
        {
        	noteViewHolder.soundIcon.setVisibility(ImageView.GONE);
        }

        // Both branches set the background, since a recycled row may still carry the highlight of
        // another position.
        if (pos == activity.selectedIndex)
        {
            rowView.setBackgroundResource(R.drawable.area_bg);
        }
        else
        {
            rowView.setBackgroundResource(R.drawable.toolbar_itembg_normal);
        }
        
        return rowView;
    }
}
