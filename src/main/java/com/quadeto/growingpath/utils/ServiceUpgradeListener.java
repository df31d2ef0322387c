/*
 * Both callbacks drive UpgradeService. Progress becomes a percentage for updateNotification. The
 * final event calls cancel(1) on the service's nm and, on success, launches a viewer for the saved
 * file; a suspend refreshes the notification instead.
 */
package com.quadeto.growingpath.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shows the upgrade download in UpgradeService's notification and, when the file is complete,
 * asks the package installer to open it.
 */
final class ServiceUpgradeListener implements UpgradeListener
{
    private UpgradeService service;

    ServiceUpgradeListener(UpgradeService service)
    {
        this.service = service;
    }

    @Override
    public final void onDownloadProgress(long downSize, long totalSize)
    {
        // Multiplying before dividing keeps the integer percentage exact in long arithmetic, e.g.
        // 3000000 of 12000000 gives 25.
        service.updateNotification((int) (downSize * 100 / totalSize));
    }

    @Override
    public final void onDownloadResult(DownloadEvent event, String savePath)
    {
        UpgradeService.log("downloadResult->" + event + ", savePath:" + savePath);
        switch (event)
        {
            case DOWNLOAD_SUCCESS:
                service.nm.cancel(1);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the package archive MIME type lets the system offer the package
                // installer for the saved file.
                intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
                // NEW_TASK is required when starting an activity from a Service context rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
                break;
            case DOWNLOAD_FAIL:
                service.nm.cancel(1);
                break;
            case DOWNLOAD_SUSPEND:
                // the state is DOWNLOAD_SUSPEND now, so the notification shows "suspended"
                service.updateNotification(0);
                break;
        }
    }
}
