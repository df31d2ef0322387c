/*
 * ServiceUpgradeListener switches on these three outcomes to install, cancel or refresh.
 */
package com.quadeto.growingpath.utils;

/** Outcome of an upgrade download, sent to the UpgradeListener */
public enum DownloadEvent {
	DOWNLOAD_SUCCESS, DOWNLOAD_FAIL, DOWNLOAD_SUSPEND
}
