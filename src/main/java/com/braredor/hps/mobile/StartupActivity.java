/*
 * Splash screen: it shows activity_startup for 2000 ms, then opens MainActivity and finishes
 * itself, so Back does not return here.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class StartupActivity extends Activity {

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		mHandler.postDelayed(createDelay, 2000);
	}

	/**
	 * Field initializers run at construction, before onCreate, so createDelay already exists when
	 * onCreate posts it, and onDestroy removes the same instance.
	 */
	Runnable createDelay = new Runnable() {
		@Override
		public void run() {
			onCreateDelay();
		}
	};

	private void onCreateDelay() {
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Leaving before the 2 s are up must not open MainActivity.
		mHandler.removeCallbacks(createDelay);
		super.onDestroy();
	}
}
