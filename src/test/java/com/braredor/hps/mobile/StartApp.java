package com.braredor.hps.mobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.HpsCloudServer;

/**
 * Starts the app in Robolectric as a phone's launcher does, against the server replacement, and
 * prints the screen it opens (README: the start command). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HpsCloudServer server = AppDriver.startServer(new HpsCloudServer.Settings());
		try {
			Activity shown = AppDriver.launch();
			AppDriver.idle();
			StringBuilder screen = new StringBuilder(shown.getClass().getSimpleName()).append(" is showing:");
			describe(shown.getWindow().getDecorView(), screen);
			System.out.println(screen);
		} finally {
			server.stop();
		}
	}

	private static void describe(View view, StringBuilder screen) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			screen.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}
}
