/*
 * Availability is recomputed from the sync manager and the sd card on every broadcast, never read
 * from the intent, so any registered action triggers the same check.
 */
package com.quadeto.growingpath.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadeto.growingpath.App;

/**
 * UpgradeService's receiver for network and storage changes: the download is suspended while the
 * network or the sdcard is gone, and resumed when both are back.
 */
final class ConnectivityReceiver extends BroadcastReceiver
{
    private UpgradeService service;

    ConnectivityReceiver(UpgradeService service)
    {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        boolean available = service.app.getSyncManager().isNetworkAvailable() && App.isSdCardWritable();
        UpgradeService.log("onReceive:" + intent.getAction() + ", available:" + available);

        if (!available)
        {
            // Suspending happens only while isUpgrading reports true, so a loss with nothing
            // downloading is ignored.
            if (service.upgradeManager.isUpgrading())
            {
                service.upgradeManager.suspendUpgrade();
            }
        }
        else if (service.upgradeManager.getUpgradeStatus() == UpgradeState.DOWNLOAD_SUSPEND)
        {
            // Only a resumeUpgrade result of 0 refreshes the notification with progress 0; any
            // other result changes nothing here.
            if (service.upgradeManager.resumeUpgrade() == 0)
            {
                service.updateNotification(0);
            }
        }
    }
}
