/*
 * Checks the History tab, the trend charts and the reading detail screens against readings
 * uploaded beforehand through the app's own upload code. Each test starts a fresh server
 * replacement, registers an account and stores it as a remembered login, then uploads readings and
 * waits for each upload's success callback. It then launches the app and waits until the History
 * lists or the chart width have settled. Two tests instead point the app at a stub HTTP server
 * whose one fixed reply is held back by a latch. They check that wait dialogs close after a
 * refusal and after the app has been closed. stopServer stops the stub together with the
 * replacement.
 */
package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.UserMeasurementDataBll;
import com.braredor.hps.entity.BloodPressureEntity;
import com.braredor.hps.entity.BodyMassIndexEntity;
import com.braredor.hps.entity.param.UploadBloodPressureParamEntity;
import com.braredor.hps.entity.param.UploadBodyMassIndexParamEntity;
import com.braredor.hps.mobile.personalinfo.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HpsCloudServer;

/**
 * History, trends, reading detail: readings uploaded by the app to the server
 * replacement, then read back through the History tab, the chart button and the detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTrendDetailTest {

	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	private HpsCloudServer server;
	/**
	 * The stub reply server, created only by answer and null otherwise.
	 */
	private HttpServer replies;
	private Application app;

	@Before
	public void startServer() throws Exception {
		HpsCloudServer.Settings settings = new HpsCloudServer.Settings();
		settings.sms = new PrintStream(sms, true);
		server = AppDriver.startServer(settings);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		if (replies != null) {
			replies.stop(0);
		}
	}

	@Test
	public void historyTabListsUploadedReadingsNewestFirstAndRowOpensDetail() throws Exception {
		String userId = registerAndLogIn();
		String older = daysAgo(3), newer = daysAgo(1);
		// The newer reading is uploaded first and flagged, so the newest-first order checked below
		// is not simply the upload order.
		uploadPressure(userId, newer, 150, 95, 88, 1);
		uploadPressure(userId, older, 118, 76, 70, 0);
		FragmentActivity main = (FragmentActivity) AppDriver.launch();

		AppDriver.click(main, R.id.historyinfo_linearlayout);
		ListView list = page(main, 0);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		// A row shows the first 11 characters of the stored date: the yyyy/MM/dd part and the
		// space after it.
		assertEquals(newer.substring(0, 11), text(first, R.id.tv_date));
		assertEquals("150", text(first, R.id.tv_high));
		// The flagged reading's high value uses a different text colour from the unflagged one
		// checked below.
		assertEquals(0xffed0405, color(first, R.id.tv_high));
		View second = rows.getView(1, null, list);
		assertEquals("118", text(second, R.id.tv_high));
		assertEquals(0xff2f2f2f, color(second, R.id.tv_high));

		list.performItemClick(first, 0, 0);
		Activity detail = AppDriver.next(main);
		assertTrue(detail instanceof BloodPressureDataDetailActivity);
		// Views are looked up under the decor view, because text and color take a View.
		View screen = detail.getWindow().getDecorView();
		assertEquals("150", text(screen, R.id.tv_high));
		assertEquals("95", text(screen, R.id.tv_low));
		assertEquals(0xffed0101, color(screen, R.id.tv_high));
		assertEquals(newer, text(screen, R.id.tv_date));
		// 150/95 is mild hypertension
		assertEquals(View.VISIBLE, detail.findViewById(R.id.littleicon).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.dreamicon).getVisibility());
	}

	@Test
	public void weightRowOpensDetailWithValuesRatingAndPrompt() throws Exception {
		String userId = registerAndLogIn();
		String when = daysAgo(2);
		BodyMassIndexEntity bmi = new BodyMassIndexEntity(when, 80f, 170, 30);
		// 80 / (1.7 × 1.7) = 80 / 2.89 ≈ 27.68, the value the detail screen shows.
		bmi.setVal(80f / (1.7f * 1.7f));
		bmi.setPrompt("overweight");
		CountDownLatch done = new CountDownLatch(1);
		new UserMeasurementDataBll().addBodyMassIndex(app,
				new UploadBodyMassIndexParamEntity(userId, "", "", "5000", bmi), uploaded(done));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		FragmentActivity main = (FragmentActivity) AppDriver.launch();

		AppDriver.click(main, R.id.historyinfo_linearlayout);
		AppDriver.click(main, R.id.btn_weight);
		TextView title = main.findViewById(R.id.title);
		assertEquals(main.getString(R.string.weight), title.getText().toString());
		// Page 4 is the weight page, the one btn_weight selects.
		ListView list = page(main, 4);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);

		Activity detail = AppDriver.next(main);
		assertTrue(detail instanceof WeightDataDetailActivity);
		View screen = detail.getWindow().getDecorView();
		// The height passed as 170 is shown as 1.7.
		assertEquals("1.7", text(screen, R.id.tv_height));
		assertEquals("80.0", text(screen, R.id.tv_weight));
		assertEquals("27.68", text(screen, R.id.tv_bmi));
		assertEquals(when, text(screen, R.id.tv_date));
		assertEquals("overweight", text(screen, R.id.tv_prompt));
		// BMI 27.7 is obesity grade I: the fourth icon, the others stay hidden
		int[] icons = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6 };
		for (int icon : icons) {
			assertEquals(icon == R.id.icon4 ? View.VISIBLE : View.GONE,
					detail.findViewById(icon).getVisibility());
		}

		// Back on the main screen (paused while the detail showed) the pager is rebuilt at page 0:
		// the header must say so.
		AppDriver.click(detail, R.id.btn_back);
		assertTrue(detail.isFinishing());
		// Pausing and resuming the main screen plays the return from the detail screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppDriver.idle();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(main.getString(R.string.bloodpressure), title.getText().toString());
	}

	@Test
	public void chartButtonShowsTrendOverTheChosenNumberOfReadings() throws Exception {
		String userId = registerAndLogIn();
		// Twelve readings, one a day from 12 days ago to yesterday, with high values from 122 down
		// to 111.
		for (int i = 12; i > 0; i--) {
			uploadPressure(userId, daysAgo(i), 110 + i, 70, 65, 0);
		}
		Activity main = AppDriver.launch();

		AppDriver.click(main, R.id.linechart_button);
		Activity trend = AppDriver.next(main);
		assertTrue(trend instanceof BloodPressureTrendActivity);
		View chart = trend.findViewById(R.id.chartview);
		// 80 px a point plus 80: 10 of the 12 readings, then all 12 for "last 20"
		AppDriver.waitFor(() -> chart.getLayoutParams().width == 880);
		AppDriver.click(trend, R.id.tv_times2);
		// All 12 points: 12 × 80 + 80 = 1040.
		assertEquals(1040, chart.getLayoutParams().width);
		assertTrue(trend.findViewById(R.id.tv_times2).getBackground() != null);
		assertTrue(trend.findViewById(R.id.tv_times1).getBackground() == null);
		// Draws the chart at its full width to check that drawing every point does not throw.
		chart.draw(new Canvas(Bitmap.createBitmap(1040, 400, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void noReadingsGiveAnEmptyListAndAnEmptyChart() throws Exception {
		registerAndLogIn();
		FragmentActivity main = (FragmentActivity) AppDriver.launch();

		AppDriver.click(main, R.id.historyinfo_linearlayout);
		assertEquals(0, page(main, 0).getAdapter().getCount());
		AppDriver.click(main, R.id.measuringresult_linearlayout);
		AppDriver.click(main, R.id.linechart_button);
		Activity trend = AppDriver.next(main);
		View chart = trend.findViewById(R.id.chartview);
		int screenWidth = trend.getWindowManager().getDefaultDisplay().getWidth();
		// With no readings the chart takes 90% of the screen width, truncated; a 480 px wide
		// display would give 432.
		AppDriver.waitFor(() -> chart.getLayoutParams().width == (int) (screenWidth * 0.9));
	}

	@Test
	public void loggedOutHistoryShowsTheServerMessageAndChartAsksForLogin() throws Exception {
		// Nothing is registered or remembered in this test, so the app starts logged out.
		Activity main = AppDriver.launch();

		AppDriver.click(main, R.id.historyinfo_linearlayout);
		AppDriver.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		AppDriver.click(main, R.id.measuringresult_linearlayout);
		AppDriver.click(main, R.id.linechart_button);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusalWithCodeZeroStillClosesTheWaitDialogs() throws Exception {
		// A latch already at zero: the stub replies at once, with codeStatus 0 but successful
		// false.
		answer("{\"codeStatus\":0,\"successful\":false,\"message\":\"\",\"Data\":[]}", new CountDownLatch(0));
		Activity main = openAllHistoryPages();
		for (Class<?> trend : new Class<?>[] { BloodPressureTrendActivity.class, BloodGluceseTrendActivity.class,
				OxygenTrendActivity.class, TempertatureTrendActivity.class, WeightTrendActivity.class }) {
			AppDriver.start(new Intent(main, trend));
		}
		// Five History pages and five trend screens each show a wait dialog of their own.
		assertEquals(10, ShadowDialog.getShownDialogs().stream().distinct().count());
		AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void historyRepliesAfterTheAppClosedAreDropped() throws Exception {
		// Held until main has been destroyed, so every History reply arrives after the app has
		// closed.
		CountDownLatch release = new CountDownLatch(1);
		answer("{\"codeStatus\":0,\"successful\":true,\"message\":\"\",\"Data\":[]}", release);
		Activity main = openAllHistoryPages();
		main.finish();
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		system.callActivityOnDestroy(main);
		release.countDown();
		// Passes once every wait dialog has closed, without the late replies failing the test.
		AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Opens each of the five History pages, each asking the server for its readings. */
	private static Activity openAllHistoryPages() {
		Activity main = AppDriver.launch();
		AppDriver.click(main, R.id.historyinfo_linearlayout);
		// The History tab shows page 0; these four buttons open the other pages.
		for (int tab : new int[] { R.id.btn_bloodsugar, R.id.btn_oxygen, R.id.btn_temperature, R.id.btn_weight }) {
			AppDriver.click(main, tab);
		}
		return main;
	}

	/** Points the app at a server that answers every call with this reply once released. */
	private void answer(String reply, CountDownLatch release) throws IOException {
		// Listens on loopback on a free port with no executor set, so the server's own thread
		// handles the requests one at a time.
		replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		replies.createContext("/", exchange -> {
			try {
				// Every request waits here until release has been counted down.
				release.await();
			} catch (InterruptedException e) {
				// An interrupt keeps the flag set, and the reply is still sent.
				Thread.currentThread().interrupt();
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		replies.start();
		// Replaces the address that startServer set, so the app's requests go to the stub.
		System.setProperty("hps.server", "http://127.0.0.1:" + replies.getAddress().getPort());
	}

	/** Registers an account on the server and stores it as a previous login did. */
	private String registerAndLogIn() throws Exception {
		int userId = AppDriver.signUp(sms, "13800000001", "secret");
		// The stored login is what the next launch restores, so no login screen is needed.
		AppDriver.rememberLogin(userId, "13800000001");
		return String.valueOf(userId);
	}

	/** Uploads a pressure reading through the app's upload path; flagged marks both values high. */
	private void uploadPressure(String userId, String when, int high, int low, int rate, int flagged)
			throws InterruptedException {
		BloodPressureEntity bp = new BloodPressureEntity();
		bp.setDate(when);
		bp.setHighValue(high);
		bp.setLowValue(low);
		bp.setRate(rate);
		bp.setIsHighUnusual(flagged);
		bp.setIsLowUnusual(flagged);
		CountDownLatch done = new CountDownLatch(1);
		new UserMeasurementDataBll().addBloodPressure(app,
				new UploadBloodPressureParamEntity(userId, "", "", "1000", bp), uploaded(done));
		// Waits up to 10 s for the success callback. requestFailed does nothing, so a failed
		// upload shows up as this timeout.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static IUIBaseCallBackListener uploaded(final CountDownLatch done) {
		return new IUIBaseCallBackListener() {
			@Override
			public <T> void requestSuccess(T resultEntity) {
				done.countDown();
			}

			@Override
			public <T> void requestFailed(T resultEntity) {
			}
		};
	}

	private static String daysAgo(int days) {
		// 12-hour time with AM/PM in US form. The long constant keeps days × 86400000 from
		// overflowing int, which it would from 25 days on (25 × 86400000 = 2,160,000,000).
		return new SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.US)
				.format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** The list of a History page once its reply has arrived. */
	private static ListView page(FragmentActivity main, int position) {
		// The tag FragmentPagerAdapter gives the fragment at each position of the pager.
		String tag = "android:switcher:" + R.id.vPager + ":" + position;
		// Waits for the fragment, its view and the list's adapter, which is set once the page's
		// reply has arrived.
		AppDriver.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null
					&& ((ListView) f.getView().findViewById(R.id.historylistview)).getAdapter() != null;
		});
		return (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.historylistview);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int color(View v, int id) {
		// The colour currently applied to the text, as drawn.
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}
}
