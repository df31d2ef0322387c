/*
 * Replaces BroadcastReceiver delivery so that a receiver gets a broadcast only while it is still
 * registered with the application at the moment of delivery.
 */
package com.quadeto.growingpath;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Host gap: Robolectric hands a broadcast to every receiver registered when it was sent, while a
 * device drops it for a receiver unregistered before delivery (a page that closed meanwhile).
 */
@Implements(BroadcastReceiver.class)
public class ShadowLiveReceiver extends ShadowBroadcastReceiver {
	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		// Looks up the real receiver by identity among the application's current registrations; if
		// it is not there, the method returns without delivering and leaves abort untouched.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver == real) {
				super.onReceive(context, intent, abort);
				return;
			}
	}
}
