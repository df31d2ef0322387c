/*
 * Asks the user to confirm deleting a person. create returns null while a dialog with the same
 * sender name is showing, so callers must check for null. onCreate builds a prompt around the
 * person's first name and wires both buttons to one click listener that is given this dialog. The
 * callback is passed on to BaseDialog.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.ValueCallback;

/**
 * 宝宝删除确认Dialog
 *
 */
public final class PersonDeleteDialog extends BaseDialog
{
    /**
     * Package-visible so the click listener in this package can read whether the pictures should
     * be deleted too.
     */
    CheckBox deleteFileCheckBox;
    private PersonInfo person;
    private TextView promptView;
    
    private View.OnClickListener clickListener = new PersonDeleteClickListener(this);
    
    /**
     * 创建一个新实例
     * @param context 上下文
     * @param callback 结果回调
     * @param person 要删除的宝宝
     * @return 成功则返回Dialog实例, 否则返回null
     */
    public static PersonDeleteDialog create(Context context, ValueCallback callback, PersonInfo person) {
        // The sender name passed to the constructor matches the name checked here.
        if(isDialogShowing("PersonDeleteDialog"))
            return null;
        
        PersonDeleteDialog dialog = new PersonDeleteDialog("PersonDeleteDialog", context, callback, person);
        
        return dialog;
    }
    
    private PersonDeleteDialog(String sender, Context context, ValueCallback callback, PersonInfo person) {
        super(sender, context, callback);
        this.person = person;
    }
    
    /**
     * Dialog创建事件，初始化layout及控件事件
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_delete);
        
        promptView = (TextView)findViewById(R.id.tv_persondel_prompt);
        // The prompt is the confirm text, a space, the first name, a space, then the second
        // confirm text.
        promptView.setText(getContext().getResources().getString(R.string.person_delete_confirm) 
                + " " + person.getFirstName() + " " + getContext().getResources().getString(R.string.person_delete_confirm1));
        deleteFileCheckBox = (CheckBox)findViewById(R.id.cb_persondel_delpic);
        Button okButton = (Button)findViewById(R.id.bt_persondel_ok);
        Button cancelButton = (Button)findViewById(R.id.bt_persondel_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }
}
