/*
 * ServiceUpgradeListener implements this to turn the sizes into a percentage and each result into
 * a notification change.
 */
package com.quadeto.growingpath.utils;

/**
 * Progress and result of the upgrade download. savePath is the file the package is written to.
 */
public interface UpgradeListener {
	void onDownloadResult(DownloadEvent event, String savePath);

	void onDownloadProgress(long downSize, long totalSize);
}
