/*
 * Lets the user pick a head portrait from a grid. onCreate builds one map for each drawable id in
 * the loop's range, with the id stored under "ItemImage". A SimpleAdapter binds that key to the
 * image view of the item layout. Item clicks go to a listener that is given this dialog, and the
 * callback passed to the constructor is handed to BaseDialog.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.ValueCallback;

/**
 * 头像选择Dialog
 *
 */
public final class HeadportraitDialog extends BaseDialog
{
    private GridView gridView;
    
    public HeadportraitDialog(Context context, ValueCallback callback) {
        super("HeadportraitDialog", context, callback);
    }
    
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.headportrait_select);
        
        gridView = (GridView)findViewById(R.id.gv_headportrait);
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // 头像资源ID上限
        for(int i = R.drawable.head_001; i <= R.drawable.head_001; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The value is the resource id itself, so SimpleAdapter shows that drawable in
            // iv_selectorItem_img.
            map.put("ItemImage", i);
            list.add(map);
        }
        
        SimpleAdapter simpleadapter = new SimpleAdapter(getContext(), list, R.layout.headportrait_select_item, 
                new String[]{"ItemImage"}, new int[]{R.id.iv_selectorItem_img});
        gridView.setAdapter(simpleadapter);

        // The listener is given this dialog, so it can reach the dialog once an item is chosen.
        gridView.setOnItemClickListener(new PortraitItemClickListener(this));
    }
}
