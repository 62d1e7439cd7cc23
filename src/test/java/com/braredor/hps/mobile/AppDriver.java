/*
 * Drives the app the way a user does in the tests: it starts the app from its launcher intent,
 * clicks views and follows each activity the current one starts. It keeps every activity's
 * controller so that a covered screen can be brought back. It also reaches the server replacement
 * directly: it starts it, points the app at it through system properties, posts function calls to
 * it and reads the validation codes it writes to the sms buffer. Main-thread work runs by idling
 * Robolectric's main looper after each step, and waitFor polls for the results of work on other
 * threads.
 */
package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braredor.hps.config.ApplicationData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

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
		// Port 0 lets the system pick a free port.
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
		// Controllers from an earlier launch are dropped, so returnTo only works for activities
		// started since this launch.
		CONTROLLERS.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity startup = start(launcher);
		// Advances the main looper's clock by 2 s and runs what falls due by then, which lets the
		// start screen finish and start the next screen.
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
			// The class is loaded from the component name, so the intent must name an explicit
			// component.
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			// setup creates, starts and resumes the activity and makes it visible.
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
		// getNextStartedActivity removes the intent it returns, so repeated calls step through the
		// started activities in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, intent != null);
		return start(intent);
	}

	/**
	 * Returns to an activity after the one it started has closed: it is paused and stopped, as
	 * when the other one covered it, then restarted and resumed.
	 */
	public static void returnTo(Activity activity) {
		// The activity must have been started through start since the last launch; otherwise the
		// lookup gives null.
		CONTROLLERS.get(activity).pause().stop().resume();
		idle();
	}

	/**
	 * Clicks a view and lets the main thread run what the click posted.
	 */
	public static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so this also checks that
		// the view handles clicks.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	public static void idle() {
		// Runs every task already due on the main looper, without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main thread until the condition holds (the app's requests and the meters run on
	 * other threads); fails after 15 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time because the awaited work runs on real threads.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass runs callbacks posted from the other threads, then sleeps 20 ms.
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs anything that was posted together with the result the condition saw.
		idle();
	}

	/**
	 * Posts a call to the server replacement as another client would, and returns its answer.
	 */
	public static JsonNode call(String path, String functionId, String action) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hps.server") + path)
				.openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		// The body is form-encoded; only the JSON action is URL-encoded.
		c.getOutputStream().write(("functionId=" + functionId + "&action=" + URLEncoder.encode(action, "UTF-8"))
				.getBytes(StandardCharsets.UTF_8));
		return new ObjectMapper().readTree(c.getInputStream());
	}

	/**
	 * The last validation code the server "sent" to the phone for that kind (1 register, 2
	 * retrieve).
	 */
	public static String code(ByteArrayOutputStream sms, String phone, int kind) {
		Pattern sent = Pattern.compile("validation code for " + phone + " \\(kind " + kind + "\\): (\\d+)");
		// A one-element array lets the lambda hand the match back.
		String[] found = new String[1];
		waitFor(() -> {
			Matcher m = sent.matcher(new String(sms.toByteArray(), StandardCharsets.UTF_8));
			// Keeps the last match, so after a second request for the same phone and kind the
			// newer code is returned.
			while (m.find()) {
				found[0] = m.group(1);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * An account registered on the server as the register screen does it; returns its user id.
	 */
	public static int signUp(ByteArrayOutputStream sms, String phone, String password) throws IOException {
		call("/cloud/App.ashx", "DLZ_GetValidCode", "{\"UserAccount\":\"" + phone + "\",\"ValidCodeType\":1}");
		JsonNode reply = call("/cloud/App.ashx", "DLZ_Register", "{\"UserAccount\":\"" + phone
				+ "\",\"Password\":\"" + password + "\",\"ValidCode\":\"" + code(sms, phone, 1) + "\"}");
		// codeStatus 0 counts as success; the whole reply goes into the failure message.
		assertEquals(reply.toString(), 0, reply.get("codeStatus").getIntValue());
		return reply.get("resultValue").getIntValue();
	}

	/**
	 * Stores a login as the login screen does, so the app restores it at its next start.
	 */
	public static void rememberLogin(int userId, String phone) {
		// Mode 0 is private; commit writes synchronously, so the next launch already sees the
		// stored login.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
				.putInt("userid", userId).putString("nickname", phone).putString("cellphone", phone).commit();
	}
}
