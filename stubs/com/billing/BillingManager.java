package com.billing;

import android.content.Context;

/**
 * Stand-in for the outside billing library, written from the app's own calls to it
 * (App: new BillingManager(Context); PersonSelectActivity: getPoints()). There is no billing
 * service here: the stand-in always answers unpaid, 0 points.
 */
public class BillingManager {

	public BillingManager(Context context) {
	}

	/** Points bought by the user; unpaid, so always 0. */
	public int getPoints() {
		return 0;
	}
}
