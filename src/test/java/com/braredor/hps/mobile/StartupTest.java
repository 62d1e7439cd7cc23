package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.braredor.hps.common.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Start: the launcher intent opens the startup screen, then the main screen with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void launcherOpensMainScreenWithThreeTabs() {
		Activity main = AppDriver.launch();

		assertTrue(main instanceof MainActivity);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.contains("YOUR_PUSH_API_KEY"));
		View measure = main.findViewById(R.id.mainfragment_ll);
		View history = main.findViewById(R.id.historyfragment_ll);
		View setting = main.findViewById(R.id.settingfragment_ll);
		assertEquals(View.VISIBLE, measure.getVisibility());
		assertEquals(View.GONE, history.getVisibility());

		AppDriver.click(main, R.id.historyinfo_linearlayout);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(View.GONE, measure.getVisibility());
		AppDriver.click(main, R.id.setting_linearlayout);
		assertEquals(View.VISIBLE, setting.getVisibility());
		assertEquals(View.GONE, history.getVisibility());
		assertNotNull(setting.findViewById(R.id.btnquit));

		// Back leaves the settings tab for the measuring tab, then exits on the second press.
		main.onBackPressed();
		assertEquals(View.VISIBLE, measure.getVisibility());
		main.onBackPressed();
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
