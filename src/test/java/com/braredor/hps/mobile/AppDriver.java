package com.braredor.hps.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braredor.hps.config.ApplicationData;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.HpsCloudServer;

/**
 * Runs the app as a user does: from the launcher intent, by clicks, following the activities it
 * starts.
 */
public final class AppDriver {

	/** The controllers of the activities started here, to bring one back to the front. */
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

	private AppDriver() {
	}

	/**
	 * Starts the server replacement on a free port and points the app at it: its requests through
	 * the "hps.server" setting, the avatar upload through the JVM's HTTP proxy setting.
	 */
	public static HpsCloudServer startServer(HpsCloudServer.Settings settings) throws IOException {
		HpsCloudServer server = new HpsCloudServer(settings).start(0);
		System.setProperty("hps.server", server.baseUrl());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/**
	 * Starts the launcher activity and returns the activity it opens 2 s later.
	 */
	public static Activity launch() {
		// A new process: the app's static state starts from its defaults.
		ApplicationData.userId = "";
		ApplicationData.clientGuid = "";
		ApplicationData.version = "1.0";
		ApplicationData.session = "";
		CONTROLLERS.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity startup = start(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(startup.isFinishing());
		return next(startup);
	}

	/**
	 * Creates, starts and resumes the activity an intent names.
	 */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			CONTROLLERS.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the next activity the given one asked for.
	 */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, intent != null);
		return start(intent);
	}

	/**
	 * Returns to an activity after the one it started has closed: it is paused and stopped, as
	 * when the other one covered it, then restarted and resumed.
	 */
	public static void returnTo(Activity activity) {
		CONTROLLERS.get(activity).pause().stop().resume();
		idle();
	}

	/**
	 * Clicks a view and lets the main thread run what the click posted.
	 */
	public static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main thread until the condition holds (the app's requests run on other threads);
	 * fails after about 10 s.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			idle();
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
