package com.quadeto.growingpath.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles SoftUpgradeManager messages on the Handler's thread. What 1 carries a registration JSON
 * reply, 2 a communication error with the request flag in obj, 3 a DownloadEvent, and 4 download
 * progress in a Bundle. Each case updates the manager's status, retry counter or request sender
 * and then notifies the register or upgrade listener if one is set.
 */
final class UpgradeMessageHandler extends Handler {

	private SoftUpgradeManager manager;

	UpgradeMessageHandler(final SoftUpgradeManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {

			case 1: {
				// 注册成功
				final JSONObject result = (JSONObject) msg.obj;

				String newVersion = null;
				String apkUrl = null;
				String remark = null;
				boolean displayAd = true;

				try {
					// The version, URL and remark are read only when NewAPK is present; a missing
					// NewVer throws, so the listener is not called.
					if (result.has("NewAPK")) { // 有新版本
						newVersion = result.getString("NewVer");
						apkUrl = result.getString("NewAPK");
						if (result.has("VersionRemark")) {
							remark = result.getString("VersionRemark");
						}
					}
					if (result.has("DisplayAD")) {
						// Without DisplayAD in the reply, displayAd stays true.
						displayAd = result.getBoolean("DisplayAD");
					}

					if (this.manager.registerListener != null) {
						this.manager.registerListener.onRegisterSuccess(newVersion, apkUrl, remark, displayAd);
					}
				} catch (final JSONException e) {
					SoftUpgradeManager.logError("JSONException:" + e.getMessage());
				}

				break;
			}

			case 3: {
				// 下载结果
				final DownloadEvent result = (DownloadEvent) msg.obj;

				SoftUpgradeManager.log("DOWNLOAD_RESULT->result:" + result);

				switch (result) {
				case DOWNLOAD_SUCCESS:
				case DOWNLOAD_FAIL:
					this.manager.status = UpgradeState.NOT_UPGRADE;
					// A finished or failed download closes the sender, dropping any queued
					// requests.
					this.manager.requestSender.close();
					break;

				case DOWNLOAD_SUSPEND:
					// 暂停下载
					this.manager.status = UpgradeState.DOWNLOAD_SUSPEND;
					// Removing the pending timeoutTask keeps a scheduled retry from restarting a
					// download that is paused.
					this.manager.handler.removeCallbacks(this.manager.timeoutTask);
					this.manager.requestSender.close();
					break;
				}

				if (this.manager.upgradeListener != null) {
					// The listener receives the save path from downloadInfo for every result,
					// including failure and pause.
					this.manager.upgradeListener.onDownloadResult(result, this.manager.downloadInfo.getSavePath());
				}

				break;
			}

			case 4: {
				// 下载进度
				if (this.manager.upgradeListener != null) {
					final Bundle bundle = msg.getData();
					// Progress values are read only when an upgrade listener will use them.
					final long downSize = bundle.getLong("DownSize");
					final long totalSize = bundle.getLong("TotalSize");

					this.manager.upgradeListener.onDownloadProgress(downSize, totalSize);
				}

				break;
			}

			case 2: {
				// 通信异常
				SoftUpgradeManager.log("COMM_ERROR->mCurCommTimes:" + this.manager.requestAttempt);

				// Errors from a download that has already been paused are ignored.
				if (msg.obj.equals("CMD_UPGRADE") && this.manager.status == UpgradeState.DOWNLOAD_SUSPEND) {
					// 下载暂停后请求资源异常，不做处理
					break;
				}

				if (this.manager.requestAttempt < this.manager.retryLimit) {
					// The delay grows with each attempt, so the first retry waits one
					// timeoutMillis, the second two, and so on, up to retryLimit.
					this.manager.handler.postDelayed(this.manager.timeoutTask, this.manager.requestAttempt * this.manager.timeoutMillis);
					this.manager.requestAttempt++;
					if (msg.obj.equals("CMD_UPGRADE")) {
						this.manager.status = UpgradeState.COMM_ERROR;
					}
				} else {
					// The counter goes back to 1 once the retries are used up, so the next failure
					// sequence starts again from the shortest delay.
					this.manager.requestAttempt = 1;

					if (msg.obj.equals("CMD_UPGRADE")) {
						this.manager.suspendUpgrade();
					} else if (msg.obj.equals("CMD_REGISTER")) {
						if (this.manager.registerListener != null) {
							this.manager.registerListener.onRegisterFailed();
						}
						this.manager.reset();
					}

				}

				break;
			}
		}
		super.handleMessage(msg);
	}
}
