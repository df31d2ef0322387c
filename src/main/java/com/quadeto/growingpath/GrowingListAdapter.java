/*
 * Fills a list with one row per growth record of the activity, showing the record time with the
 * age at that time, the height, the weight and the remark, and it highlights the selected row.
 * Rows and the selection are read from the activity's fields each time the list asks for them, so
 * a change to dataList or selectedIndex shows up on the next redraw without any copy to refresh
 * here.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows and the selected position are read straight from the activity's dataList and selectedIndex. The
 * adapter keeps no copy of either.
 */
final class GrowingListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private GrowingDataListActivity activity;
    
    public GrowingListAdapter(GrowingDataListActivity act,
            Context context)
    {
        activity = act;
        mInflater = LayoutInflater.from(context);
        // Building the adapter clears any earlier selection, since -1 means that no row is
        // selected.
        activity.selectedIndex = -1;
    }
    
    public int getSelectedIndex()
    {
        // An empty list forces the selection back to -1, so an index left over from rows that are
        // gone is never reported as selected.
        if (activity.dataList.size() == 0)
        {
            activity.selectedIndex = -1;
        }
        return activity.selectedIndex;
    }
    
    public void setSelectedIndex(int selected)
    {
        activity.selectedIndex = selected;
    }
    
    /**
     * 行数
     */
    
    public int getCount()
    {
        return activity.dataList.size();
    }
    
    public Object getItem(int position)
    {
        return null;
    }
    
    public long getItemId(int position)
    {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GrowingDataViewHolder viewHolder;
        
        // Row views are reused. A new row inflates the layout and keeps its four text views in a
        // holder stored as the view's tag, and a recycled row takes that holder back from the tag
        // instead of looking the views up again.
        if (convertView == null)
        {
            viewHolder = new GrowingDataViewHolder(activity);
            
            convertView = mInflater.inflate(R.layout.growing_list_item, null);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_growinglist_date);
            viewHolder.heightView = (TextView)convertView.findViewById(R.id.tv_growinglist_height);
            viewHolder.weightView = (TextView)convertView.findViewById(R.id.tv_growinglist_weight);
            viewHolder.remarkView = (TextView)convertView.findViewById(R.id.tv_growinglist_remark);
            
            convertView.setTag(viewHolder);
        } 
        else 
        {
            viewHolder = (GrowingDataViewHolder)convertView.getTag();
        }
        
        GrowingData gData = (GrowingData)activity.dataList.get(position);
        
        // The age runs from the current person's birthday to the record date. between gives null
        // when the record date is earlier than the birthday, and then only the date is shown.
        AgeSpan age = AgeSpan.between(App.getInstance().getCurrentPerson()
                .getBirthdayText(), gData.getRecordTime());
        if (age == null)
        {
            viewHolder.timeView.setText(gData.formatRecordTime(App.getDateFormat()));
        } 
        else 
        {
            viewHolder.timeView.setText(gData.formatRecordTime(App.getDateFormat())
                    + " (" + AgeSpan.formatAge(activity, age) + ")");
        }
        
        // Height and weight are whole numbers in hundredths, split into the integer part and a
        // two-digit fraction, so a height of 1234 is shown as 12.34cm and 705 as 7.05cm.
        viewHolder.heightView.setText(String.format("%s%d.%02dcm",
                activity.getResources().getString(R.string.growingedit_height),
                gData.getHeight() / 100, gData.getHeight() % 100));
        viewHolder.weightView.setText(String.format("%s%d.%02dkg",
                activity.getResources().getString(R.string.growingedit_weight),
                gData.getWeight() / 100, gData.getWeight() % 100));
        viewHolder.remarkView.setText(gData.getRemark());
        
        // The background is set in both cases because a recycled view may still carry the
        // highlight of the row it showed before.
        if (position == activity.selectedIndex)
        {
            convertView.setBackgroundResource(R.drawable.area_bg);
        } 
        else 
        {
            convertView.setBackgroundResource(R.drawable.toolbar_itembg_normal);
        }
        
        return convertView;
    }
}
