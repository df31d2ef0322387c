/*
 * Holds the state of one APK download: the save path, the new version name and URL, and the bytes
 * downloaded so far against the total, which together allow a paused download to resume. The
 * constructor sets both sizes to zero, leaves the version and URL null, and leaves the save path
 * null until setSavePath is called.
 */
package com.quadeto.growingpath.utils;

final class UpgradeInfo {

	private String savePath;
	private String newVersion;
	private String apkUrl;
	private long downSize;
	private long totalSize;
	private SoftUpgradeManager manager;

	public UpgradeInfo(final SoftUpgradeManager manager) {
		this.manager = manager;
		this.downSize = 0;
		this.totalSize = 0;
		this.newVersion = null;
		this.apkUrl = null;
	}

	public final long getDownSize() {
		return this.downSize;
	}
	public final void setDownSize(final long downSize) {
		this.downSize = downSize;
	}

	public final void setNewVersion(final String newVersion) {
		this.newVersion = newVersion;
	}
	public final String getNewVersion() {
		return this.newVersion;
	}

	public final long getTotalSize() {
		return this.totalSize;
	}
	public final void setTotalSize(final long totalSize) {
		this.totalSize = totalSize;
	}

	public final void setApkUrl(final String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public final String getApkUrl() {
		return this.apkUrl;
	}

	public final void setSavePath(final String savePath) {
		this.savePath = savePath;
	}
	public final String getSavePath() {
		return this.savePath;
	}
}
