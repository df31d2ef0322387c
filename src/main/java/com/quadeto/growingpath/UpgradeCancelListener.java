/*
 * Handles the Later button of the upgrade confirm dialog built by MainReceiver. It only dismisses
 * the dialog, so the upgrade version and URI stored on the activity stay as they are.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class UpgradeCancelListener implements View.OnClickListener
{
    private MainReceiver receiver;
    private final ConfirmDialog dialog;
    
    UpgradeCancelListener(MainReceiver receiver, ConfirmDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    public final void onClick(View view) { 
        dialog.dismiss();
    }
}
