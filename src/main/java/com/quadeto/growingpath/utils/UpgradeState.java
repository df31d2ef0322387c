package com.quadeto.growingpath.utils;

/** 升级状态 */
public enum UpgradeState {
	/** 没有升级 */
	NOT_UPGRADE,

	/** 正在请求服务器资源(和服务器的通讯过程) */
	REQUESTING,

	/** 和服务器通信异常 */
	COMM_ERROR,

	/** 正在下载资源 */
	DOWNLOADING,

	/** 暂停下载 */
	DOWNLOAD_SUSPEND
}
