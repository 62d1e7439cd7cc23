/*
 * Runs the app under Robolectric against an HpsCloudServer set to a chosen version, update text
 * and package, and checks what the start-up version check leaves behind: the IS_VERSION_NEW
 * preference, the update PopupWindow, the Settings check-update row and the install Intent. setUp
 * routes bindService for DLZVersionUpdateService to a created instance. startWithServerVersion
 * starts the server and the app and waits for the check. tearDown stops the server, so every test
 * must call startWithServerVersion.
 */
package com.braredor.hps.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braredor.hps.common.SharedPreferencesUtils;
import com.braredor.hps.mobile.service.DLZVersionUpdateService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.HpsCloudServer;

/**
 * Update: the version check at start, the update popup, the download by DLZVersionUpdateService, and
 * the Settings check-update row.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The update file's bytes; the download test compares the saved package with them.
	 */
	private static final byte[] PACKAGE = "new package".getBytes(StandardCharsets.UTF_8);

	private HpsCloudServer server;

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The system runs the service the popup binds to.
		DLZVersionUpdateService service = Robolectric.buildService(DLZVersionUpdateService.class).create().get();
		// Robolectric hands this binder to any bindService call for this ComponentName.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DLZVersionUpdateService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity startWithServerVersion(String version) throws Exception {
		HpsCloudServer.Settings settings = new HpsCloudServer.Settings();
		settings.version = version;
		settings.updateDesc = "Faster readings";
		settings.updateFile = PACKAGE;
		server = AppDriver.startServer(settings);
		Activity main = AppDriver.launch();
		// Blocks until the start-up check has stored its answer in IS_VERSION_NEW, so the
		// assertions that follow never run before it.
		AppDriver.waitFor(() -> !"".equals(SharedPreferencesUtils.getStringValue(main, "IS_VERSION_NEW")));
		return main;
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// 1.1 is above the app's own 1.0, so the check reports an update and the popup opens by
		// itself.
		Activity main = startWithServerVersion("1.1");

		assertEquals("true", SharedPreferencesUtils.getStringValue(main, "IS_VERSION_NEW"));
		View popup = popup();
		assertEquals("Faster readings", ((TextView) popup.findViewById(R.id.tvUpdateDesc)).getText().toString());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.tip_layout).getVisibility());
		// on this first run the Settings row offers it too
		PopupWindow first = shadowOf(app).getLatestPopupWindow();
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.checkupdatalay);
		// A different window proves the Settings row opened a popup of its own.
		assertNotSame(first, shadowOf(app).getLatestPopupWindow());
		popup = popup();

		popup.findViewById(R.id.btnUpdate).performClick();
		// The install Intent is started only after the download, so this polls for it.
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The Intent's data points at the saved file; its bytes must equal PACKAGE, so the service
		// wrote exactly what the server served.
		assertArrayEquals(PACKAGE, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionOffersNothingAndTheSettingsRowSaysNewest() throws Exception {
		// 1.0 equals the app's own version, so the check finds nothing newer.
		Activity main = startWithServerVersion("1.0");

		assertEquals("false", SharedPreferencesUtils.getStringValue(main, "IS_VERSION_NEW"));
		assertNull(shadowOf(app).getLatestPopupWindow());
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.checkupdatalay);
		assertEquals(main.getString(R.string.main_set_software_new), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPromptAgainIsKeptAndTheSettingsRowStillOffersTheUpdate() throws Exception {
		Activity main = startWithServerVersion("2.0.1");
		PopupWindow first = shadowOf(app).getLatestPopupWindow();
		View popup = popup();
		popup.findViewById(R.id.cbNoPrompt).performClick();
		popup.findViewById(R.id.btnCancel).performClick();
		// startWithServerVersion replaces the field, so the first server is stopped here; tearDown
		// stops only the second.
		server.stop();

		// Next start: the check finds the update again, but no popup opens by itself.
		main = startWithServerVersion("2.0.1");
		// Still the first window: the start-up check made no new popup after the no-prompt choice.
		assertSame(first, shadowOf(app).getLatestPopupWindow());
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.checkupdatalay);
		assertNotSame(first, shadowOf(app).getLatestPopupWindow());
		assertEquals(View.GONE, popup().findViewById(R.id.tip_layout).getVisibility());
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		startWithServerVersion("1.1");
		View popup = popup();
		// Stopping the server before the click makes the download fail to connect.
		server.stop();

		popup.findViewById(R.id.btnUpdate).performClick();
		AppDriver.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serviceRestartedWithNoIntentDoesNotCrash() throws Exception {
		startWithServerVersion("1.0");
		// After killing a started service the system restarts it under its sticky mode with no intent.
		Robolectric.buildService(DLZVersionUpdateService.class).create().get().onStartCommand(null, 0, 2);
	}

	private View popup() {
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		// Fails with this message when no PopupWindow was ever created.
		assertNotNull("no popup shown", window);
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the Intent is kept the moment it
		// appears.
		AppDriver.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}
}
