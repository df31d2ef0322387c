/*
 * The ConnectivityManager is asked for the active network on every call, so nothing is cached; no
 * active network, or one not yet connected, gives false.
 */
package com.quadeto.growingpath.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network.
 */
public final class SyncManager {
	private Context context;

	public SyncManager(Context context) {
		this.context = context;
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
