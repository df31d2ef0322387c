/*
 * Confirmation dialog for deleting a note, holding a prompt text and the deletePicCheckBox check
 * box. create refuses a second instance while one named NoteDeleteDialog is showing. onCreate
 * inflates the note_delete layout, fills the prompt from resources and attaches one
 * NoteDeleteDialogListener, built with this dialog, to both the OK and cancel buttons.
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

public final class NoteDeleteDialog extends BaseDialog 
{
	CheckBox deletePicCheckBox;
	private TextView promptView;
	private View.OnClickListener buttonClickListener = new NoteDeleteDialogListener(this);
	
	//创建实例
    public static NoteDeleteDialog create(Context context, ValueCallback callback)
    {
    	// Returns null while such a dialog is showing, so callers must check the result before
    	// calling show.
    	if(BaseDialog.isDialogShowing("NoteDeleteDialog"))
    	{
    		return null;
    	}
    	
    	NoteDeleteDialog dialog = new NoteDeleteDialog("NoteDeleteDialog", context, callback);
        
        return dialog;
    }
    
    private NoteDeleteDialog(String name, Context context, ValueCallback callback)
    {
        super(name, context, callback);
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
        this.setContentView(R.layout.note_delete);
        
        promptView = (TextView) this.findViewById(R.id.tv_notedel_prompt);
        promptView.setText(getContext().getResources().getString(R.string.note_delete_confirm));
        
        deletePicCheckBox = (CheckBox) this.findViewById(R.id.cb_notedel_delpic);
        
        Button ok = (Button)this.findViewById(R.id.bt_notedel_ok);
		Button cancel = (Button)this.findViewById(R.id.bt_notedel_cancel);
		
		// Both buttons share one listener instance, so it has to tell them apart itself.
		ok.setOnClickListener(buttonClickListener);
		cancel.setOnClickListener(buttonClickListener);
    }
}
