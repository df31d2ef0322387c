/*
 * Shadows a hidden framework class by its name so that activity launches under Robolectric go
 * ahead as ordinary activities.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: at SDK 35 ActivityThread.performLaunchActivity asks this hidden class whether an
 * intent is an SDK sandbox activity, which Robolectric cannot answer. No activity here is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false for every intent keeps the normal launch path for all activities.
		return false;
	}
}
