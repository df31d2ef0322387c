/*
 * Adapter that shows each LogItem as a checkbox row labelled with the tag name. It holds the same
 * list the activity edits, so the activity changes the flags and calls notifyDataSetChanged to
 * redraw.
 */
package com.quadeto.growingpath.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quadeto.growingpath.R;

import java.util.List;

final class LogListAdapter extends BaseAdapter
{
    /**
     * Shared with the caller, so the row count and contents follow whatever the activity puts in
     * this list.
     */
    private List<LogItem> items = null;
    private Context context = null;

    public LogListAdapter(List<LogItem> items, Context context)
    {// 构造函数，参数表示适配的目标，context表示上下文对象
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount()
    {// 获得数目
        return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {// 获得项目
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {// 获得id，返回的是位置，这是适配器专用方法
        // The row position doubles as its id.
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent)
    {// 获得视图
    	// A new row is inflated on every call and the recycled view v is not reused, so each row
    	// is rebuilt from the item's current name and flag.
    	View view = null;
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 读取布局文件
        view = inflater.inflate(R.layout.log_filelist,null);// 赋值
        
        CheckBox tagCheckBox = (CheckBox) view.findViewById(R.id.log_filename);// 找到有关的可视组件
        tagCheckBox.setText(items.get(position).name);
        if (items.get(position).checked)
        	tagCheckBox.setChecked(true);
        else
        	tagCheckBox.setChecked(false);
        return view;
    }
}
