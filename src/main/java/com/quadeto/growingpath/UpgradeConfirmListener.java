/*
 * Handles the Update button of the upgrade confirm dialog. It reads the version and URI that
 * MainReceiver stored on MainActivity, starts UpgradeService with them, and then dismisses the
 * dialog.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quadeto.growingpath.utils.UpgradeService;
import com.quadeto.growingpath.view.ConfirmDialog;

final class UpgradeConfirmListener implements View.OnClickListener
{
    private MainReceiver receiver;
    private final ConfirmDialog dialog;
    
    UpgradeConfirmListener(MainReceiver receiver, ConfirmDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        Context context = receiver.activity;
        String versionName = receiver.activity.upgradeVersion;
        String uri = receiver.activity.upgradeUri;
        Intent intent = new Intent("intent.extra.quadeto.growingpath.UPGRADE");
        // setClass makes the intent explicit for UpgradeService, and the action string stays set
        // on it.
        intent.setClass(context, UpgradeService.class); 
        intent.putExtra("Version", versionName);
        intent.putExtra("Uri", uri);
        context.startService(intent);
        // The dialog is dismissed only after the service start has been requested.
        dialog.dismiss();
    }
}
