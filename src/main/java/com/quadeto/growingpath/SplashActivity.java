/*
 * Launch screen that sets how many rows the app's wheels show from the screen height, then runs
 * SplashStarter. It runs at once when the license check passes, and otherwise after showing the
 * splash layout for 2000 milliseconds.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	private Handler 			handler = new Handler();
	private Runnable
	jumpRunnable = new SplashStarter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Screens 480 pixels high or less show fewer rows in the date and value wheels.
		if (height <= 480){
			App.setWheelVisibleItems(3);
		}else{
			App.setWheelVisibleItems(5);
		}
		if (App.getInstance().isLicenseValid()){
			jumpRunnable.run();
		}else{
			setContentView(R.layout.splash);
			handler = new Handler();
			handler.postDelayed(jumpRunnable, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes a still-pending delayed start so it cannot run after this activity is gone.
		handler.removeCallbacks(jumpRunnable);
		handler = null;
		
		super.onDestroy();
	}
}
