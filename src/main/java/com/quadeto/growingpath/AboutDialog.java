/*
 * Shows the about dialog: onCreate loads the about layout, titles it with the app name, " V" and
 * the version name from App, and wires the OK button to a click listener that is given this
 * dialog.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadeto.growingpath.view.BaseDialog;

/**
 * “关于”对话框
 *
 */
public final class AboutDialog extends BaseDialog
{
    private View.OnClickListener clickListener = new AboutDialogClickListener(this);
    
    public AboutDialog(Context context) {
        super("AboutDialog", context);
    }
    
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView title = (TextView)findViewById(R.id.tv_about_title);
        // Example: with app name "X" and version name "1.2" the title reads "X V1.2".
        title.setText(getContext().getResources().getString(R.string.app_name) + " V" + App.getInstance().getVersionName());
        Button okButton = (Button)findViewById(R.id.bt_about_ok);
        okButton.setOnClickListener(clickListener);
    }
}
