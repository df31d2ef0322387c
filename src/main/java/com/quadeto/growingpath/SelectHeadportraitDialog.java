/*
 * Offers the ways of getting a head portrait: the camera row, the select-image row and a cancel
 * button. All three share one click listener that is given this dialog, and that listener receives
 * the view that was clicked.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quadeto.growingpath.view.BaseDialog;

/**
 * 头像选择Dialog
 *
 */
public final class SelectHeadportraitDialog extends BaseDialog
{
    private View.OnClickListener clickListener = new HeadPortraitClickListener(this);
    
    public SelectHeadportraitDialog(Context context) {
        // Registered under the sender name SELECT_HEADPORTRAIT, with no callback argument.
        super("SELECT_HEADPORTRAIT", context);
    }
    
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_headportrait);
        
        LinearLayout cameraLayout = (LinearLayout)findViewById(R.id.ll_selectheadportrait_camera);
        LinearLayout selectImageLayout = (LinearLayout)findViewById(R.id.ll_selectheadportrait_selectimage);
        // findViewById searches this dialog's select_headportrait content for the id
        // bt_persondel_cancel.
        Button cancelButton = (Button)findViewById(R.id.bt_persondel_cancel);
        cancelButton.setOnClickListener(clickListener);
        cameraLayout.setOnClickListener(clickListener);
        selectImageLayout.setOnClickListener(clickListener);
    }
}
