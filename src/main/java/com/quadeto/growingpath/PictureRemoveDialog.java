/*
 * Asks whether a picture should be removed, with a check box for deleting its file as well. create
 * returns null while a dialog with the same sender name is showing. onCreate wires OK and Cancel
 * to one click listener that is given this dialog. PictureRemoveCallback treats a result of 1 as
 * delete.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.ValueCallback;

/**
 * 移除照片Dialog
 *
 */
public final class PictureRemoveDialog extends BaseDialog
{
    /**
     * Package-visible so the click listener in this package can read it.
     */
    CheckBox deleteFileCheckBox;
    
    private View.OnClickListener clickListener = new PictureRemoveClickListener(this);
    
    /**
     * 创建一个新实例
     * @param context 上下文
     * @param callback 结果回调
     * @return 成功则返回Dialog实例, 否则返回null
     */
    public static PictureRemoveDialog create(Context context, ValueCallback callback) {
        // A null return means no new dialog, so callers must check before calling show().
        if(isDialogShowing("PictureRemoveDialog"))
            return null;
        
        return new PictureRemoveDialog("PictureRemoveDialog", context, callback);
    }
    
    private PictureRemoveDialog(String sender, Context context, ValueCallback callback) {
        super(sender, context, callback);
    }
    
    /**
     * Dialog创建事件，初始化layout及控件事件
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_remove);
        
        deleteFileCheckBox = (CheckBox)findViewById(R.id.cb_picremove_delpic);
        Button okButton = (Button)findViewById(R.id.bt_picremove_ok);
        Button cancelButton = (Button)findViewById(R.id.bt_picremove_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }
}
