/*
 * Drives the account flows end to end through the app's own screens: registering, logging in and
 * out, resetting a forgotten password, editing the profile and avatar, showing the QR code and
 * sending feedback. Each test starts a fresh server replacement in startServer, which writes the
 * validation codes it sends into the sms buffer, and stops it afterwards. AppDriver launches the
 * app, clicks views and follows the activities those clicks start. Requests run off the main
 * thread, so their results are awaited with AppDriver.waitFor before toasts or views are checked,
 * while checks a screen makes by itself are asserted right after the click. The helpers at the end
 * type into fields, compare pixel colours within a tolerance and build solid-colour JPEG pictures.
 */
package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredor.hps.common.GetImageBitmapUtils;
import com.braredor.hps.config.ApplicationData;

import com.braredor.hps.mobile.personalinfo.CallBackActivity;
import com.braredor.hps.mobile.personalinfo.LoginActivity;
import com.braredor.hps.mobile.personalinfo.PersonalInfoActivity;
import com.braredor.hps.mobile.personalinfo.RegisterActivity;
import com.braredor.hps.mobile.personalinfo.ResetpassActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.HpsCloudServer;

/**
 * The account screens, run from the app's start against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Everything the server writes to settings.sms lands here; AppDriver.code scans it for the
	 * validation codes sent to a phone.
	 */
	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	/**
	 * Kept as a field, and the same instance is handed to the server, so resetForgottenPassword
	 * can swap its sms stream after the server has started.
	 */
	private final HpsCloudServer.Settings settings = new HpsCloudServer.Settings();
	private HpsCloudServer server;

	@Before
	public void startServer() throws Exception {
		// Storage is reported mounted for every test; editProfileAndAvatar unmounts it briefly to
		// reach the camera refusal, then mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stream flushes automatically and writes UTF-8, so each code is in the buffer as soon
		// as it is printed and decodes the way AppDriver.code reads it.
		settings.sms = new PrintStream(sms, true, "UTF-8");
		server = AppDriver.startServer(settings);
	}

	@After
	public void stopServer() {
		// Frees the port and the server's threads so the next test can start its own server.
		server.stop();
	}

	/** Settings, login row, register: a code is sent, the account is created, the screen closes. */
	@Test
	public void registerFromSettings() {
		// launch has already waited out the start screen and returns the main screen that follows
		// it.
		Activity main = AppDriver.launch();
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.loginclicklay);
		Activity login = AppDriver.next(main);
		assertTrue(login instanceof LoginActivity);
		AppDriver.click(login, R.id.txtregister);
		Activity register = AppDriver.next(login);
		assertTrue(register instanceof RegisterActivity);

		type(register, R.id.editnumber, "13800000001");
		AppDriver.click(register, R.id.btngetcode);
		// Kind 1 is the registration code; code waits until the server has printed one for this
		// phone and returns the latest.
		String code = AppDriver.code(sms, "13800000001", 1);
		// The toast comes only with the answer to the code request, which arrives on another
		// thread, so it is awaited rather than asserted.
		AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.editpass, "secret1");
		type(register, R.id.editpassagain, "secret2");
		AppDriver.click(register, R.id.btnregister);
		// Asserted right after the click: the mismatch toast is already shown once the click's
		// main-thread work has run, without waiting for the server.
		assertEquals(register.getString(R.string.notagree), ShadowToast.getTextOfLatestToast());
		type(register, R.id.editpassagain, "secret1");
		AppDriver.click(register, R.id.btnregister);
		// With matching passwords but the code field still empty, the screen asks for the code
		// instead.
		assertEquals(register.getString(R.string.rightcode), ShadowToast.getTextOfLatestToast());
		// A code other than the one sent is refused only when the answer arrives, so the toast is
		// awaited and the screen must stay open.
		type(register, R.id.editcode, "0000");
		AppDriver.click(register, R.id.btnregister);
		AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());

		type(register, R.id.editcode, code);
		AppDriver.click(register, R.id.btnregister);
		// With the sent code, the screen finishes itself once registration succeeds.
		AppDriver.waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The login screen was covered by the register screen, so it is paused, stopped and
		// resumed before it is used again.
		AppDriver.returnTo(login);
		logIn(login, "13800000001", "secret1");
	}

	/**
	 * The chart button (logged out) opens the login; a wrong password is refused; logged in,
	 * Settings shows the name and the avatar, also after a restart; logout restores the defaults.
	 */
	@Test
	public void logInFromChartButtonAndLogOut() throws Exception {
		// Registers over HTTP directly, without the register screen, and returns the new user id.
		int userId = AppDriver.signUp(sms, "13800000002", "secret2");
		// Uploads a solid red 64 by 64 JPEG as this user's avatar; Settings is later expected to
		// show it.
		post("/FileUpload.ashx?UserId=" + userId + "&ModuleType=Avatar", jpeg(0xff0000));
		Activity main = AppDriver.launch();
		// While logged out, the chart button opens the login screen instead of the trend.
		AppDriver.click(main, R.id.linechart_button);
		Activity login = AppDriver.next(main);
		assertTrue(login instanceof LoginActivity);

		type(login, R.id.editaccount, "13800000002");
		type(login, R.id.editpass, "wrong");
		AppDriver.click(login, R.id.btnlogin);
		AppDriver.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves the login screen open for another try.
		assertFalse(login.isFinishing());
		type(login, R.id.editpass, "secret2");
		AppDriver.click(login, R.id.btnlogin);
		AppDriver.waitFor(login::isFinishing);
		// A successful login stores the user id, as a string, in the app's static data.
		assertEquals(String.valueOf(userId), ApplicationData.userId);

		// Shown after a restart (returning to the main screen fails in HistoryFragment.onResume).
		main = AppDriver.launch();
		assertEquals(String.valueOf(userId), ApplicationData.userId);
		// launch has just reset the static data, so the user id and the red avatar seen here were
		// restored by the app itself.
		assertSettings(main, "13800000002", 0xff0000, View.VISIBLE);

		// Logout clears the user id at once, and Settings falls back to the prompt text, the
		// default avatar and a hidden quit button.
		AppDriver.click(main, R.id.btnquit);
		assertEquals("", ApplicationData.userId);
		assertSettings(main, main.getString(R.string.clicklogin), autophoto(main), View.INVISIBLE);
		// After another restart nothing comes back, so the logout also cleared what the app
		// restores at start.
		main = AppDriver.launch();
		assertSettings(main, main.getString(R.string.clicklogin), autophoto(main), View.INVISIBLE);
	}

	/**
	 * Login, forgot password: next step does nothing before the code request has answered; a
	 * wrong code is refused, the right one opens the reset screen, which refuses passwords that
	 * differ; the new password then logs in.
	 */
	@Test
	public void resetForgottenPassword() throws Exception {
		AppDriver.signUp(sms, "13800000003", "old");
		Activity main = AppDriver.launch();
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.loginclicklay);
		Activity login = AppDriver.next(main);
		AppDriver.click(login, R.id.txtforgetpass);
		Activity callBack = AppDriver.next(login);
		assertTrue(callBack instanceof CallBackActivity);

		// Released only after next step has been clicked, which holds back the server's answer to
		// the code request until then.
		CountDownLatch held = new CountDownLatch(1);
		// Replaces the stream on the Settings instance the server was started with. println blocks
		// until held is released, then writes to the same sms buffer, so the code can still be
		// found.
		settings.sms = new PrintStream(sms, true) {
			@Override
			public void println(String x) {
				try {
					held.await(); // the server answers the code request only after next step
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				super.println(x);
			}
		};
		type(callBack, R.id.editnumber, "13800000003");
		AppDriver.click(callBack, R.id.btngetcode);
		type(callBack, R.id.editcode, "0000");
		// Clicked while the code request is still unanswered.
		AppDriver.click(callBack, R.id.btnnextstep);
		held.countDown();
		// Kind 2 is the retrieve code.
		String code = AppDriver.code(sms, "13800000003", 2);
		// Waits for whichever comes first, the toast or a started screen; the next line then
		// checks that the early click started nothing.
		AppDriver.waitFor(() -> ShadowToast.showedToast("验证码已发送") || shadowOf(callBack).peekNextStartedActivity() != null);
		assertNull(shadowOf(callBack).peekNextStartedActivity());
		AppDriver.click(callBack, R.id.btnnextstep);
		// The wrong code typed earlier is now checked and refused, and still no screen is started.
		AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(callBack).peekNextStartedActivity());
		type(callBack, R.id.editcode, code);
		AppDriver.click(callBack, R.id.btnnextstep);
		AppDriver.waitFor(() -> shadowOf(callBack).peekNextStartedActivity() != null);
		Activity reset = AppDriver.next(callBack);
		// The reset screen takes the place of the code screen, which finishes.
		assertTrue(reset instanceof ResetpassActivity && callBack.isFinishing());

		type(reset, R.id.editpass, "new3");
		type(reset, R.id.editpassagain, "new4");
		AppDriver.click(reset, R.id.btnsure);
		// Differing passwords are refused by the screen at once, with nothing to wait for.
		assertEquals(reset.getString(R.string.rightnewpass), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.editpassagain, "new3");
		AppDriver.click(reset, R.id.btnsure);
		AppDriver.waitFor(reset::isFinishing);
		// The login screen was covered by the code and reset screens, so it is brought back before
		// logging in with the new password.
		AppDriver.returnTo(login);
		logIn(login, "13800000003", "new3");
	}

	/**
	 * Personal info shows the fetched profile; edits are saved on the server; the camera is
	 * refused with no storage and, cancelled, opens no crop; a new avatar picked from the album and
	 * cropped is uploaded and shown.
	 */
	@Test
	public void editProfileAndAvatar() throws Exception {
		int userId = AppDriver.signUp(sms, "13800000004", "secret4");
		Activity info = personalInfo("13800000004", "secret4");
		// The nickname starts out as the phone number and appears only once the profile has been
		// fetched.
		AppDriver.waitFor(() -> "13800000004".equals(text(info, R.id.txtnick)));
		assertEquals("13800000004", text(info, R.id.txtphone));

		AppDriver.click(info, R.id.txteditinfo);
		Activity edit = AppDriver.next(info);
		assertEquals("13800000004", text(edit, R.id.editnick));
		type(edit, R.id.editnick, "Alice");
		type(edit, R.id.editheight, "170");
		// txtfemale and txthas pick the sex and the disease answer that the info screen is checked
		// for below.
		AppDriver.click(edit, R.id.txtfemale);
		AppDriver.click(edit, R.id.txthas);
		AppDriver.click(edit, R.id.submiteditinfo);
		AppDriver.waitFor(edit::isFinishing);
		AppDriver.returnTo(info);
		// The info screen shows the saved values only after it has fetched the profile again, so
		// the nickname is awaited first.
		AppDriver.waitFor(() -> "Alice".equals(text(info, R.id.txtnick)));
		assertEquals(info.getString(R.string.female), text(info, R.id.txtsex));
		assertEquals("170", text(info, R.id.txtheight));
		assertEquals(info.getString(R.string.has), text(info, R.id.txtdisease));

		AppDriver.click(info, R.id.txteditinfo);
		Activity avatar = AppDriver.next(info);
		// Drains every request for a result queued so far, so the checks below see only the
		// requests the avatar clicks start.
		while (shadowOf(avatar).getNextStartedActivityForResult() != null) {
			// forgets the screens started so far
		}
		// The camera: with no storage it is refused; cancelled, it leaves nothing to crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AppDriver.click(avatar, R.id.imgphoto_ll);
		// Item 1 of the picker dialog is the camera. With storage unmounted, the screen shows the
		// createimgfailed toast and starts nothing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(avatar.getString(R.string.createimgfailed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(avatar).peekNextStartedActivityForResult());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, "media");
		AppDriver.click(avatar, R.id.imgphoto_ll);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(avatar).getNextStartedActivityForResult().intent;
		// A cancelled camera result must not lead to a crop request.
		shadowOf(avatar).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(avatar).peekNextStartedActivityForResult());
		AppDriver.click(avatar, R.id.imgphoto_ll);
		// Item 0 is the album pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Gallery.query reports this file as the picked picture, so it must be set and written
		// before the pick is answered.
		Gallery.picture = new File(Environment.getExternalStorageDirectory(), "blue.jpg");
		Files.write(Gallery.picture.toPath(), jpeg(0x0000ff));
		// Answers the pick with a media Uri; the screen resolves it through Gallery to the file
		// and asks to crop that file, as the next two lines check.
		answer(avatar, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(avatar).peekNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(Gallery.picture), crop.getData());
		// Plays the crop app: copies the picked picture to the output file the crop request named.
		Files.copy(Gallery.picture.toPath(), Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The crop result carries no data; the screen is then expected to show and upload the
		// cropped picture, as checked below.
		answer(avatar, "com.android.camera.action.CROP", null);
		ImageView photo = avatar.findViewById(R.id.imgphoto);
		// JPEG coding shifts colours a little, so the centre pixel is compared with near rather
		// than for equality.
		AppDriver.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& near(0x0000ff, centre(((BitmapDrawable) photo.getDrawable()).getBitmap())));
		// Reads the avatar address the server now holds for the user and downloads that picture,
		// to check that the uploaded file itself is blue.
		String url = AppDriver.call("/cloud/App.ashx", "DLZ_GetUserInfo", "{\"UserId\":\"" + userId + "\"}").get("resultValue").get("AvatarUrl")
				.getTextValue();
		BufferedImage uploaded = ImageIO.read(new URL(url));
		assertColor(0x0000ff, uploaded.getRGB(uploaded.getWidth() / 2, uploaded.getHeight() / 2));
	}

	/** Personal info, QR code: the QR code holds the user's guid. */
	@Test
	public void showMyQrCode() throws Exception {
		int userId = AppDriver.signUp(sms, "13800000005", "secret5");
		Activity info = personalInfo("13800000005", "secret5");
		AppDriver.click(info, R.id.bar_code);
		Activity qr = AppDriver.next(info);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrimg)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies the bitmap's ARGB pixels into one array, row after row, which is the layout
		// RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// PURE_BARCODE lets the reader treat the image as a single, unrotated code with a plain
		// border, which a generated code image is.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The decoded text must equal the UserGuid the server reports for this user.
		assertEquals(AppDriver.call("/cloud/App.ashx", "DLZ_GetUserInfo", "{\"UserId\":\"" + userId + "\"}").get("resultValue").get("UserGuid")
				.getTextValue(), text);
	}

	/** Settings, feedback: empty content is refused; feedback is accepted by the server. */
	@Test
	public void sendFeedback() {
		Activity main = AppDriver.launch();
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.advicelay);
		Activity feedback = AppDriver.next(main);
		assertTrue(feedback instanceof FeedbackActivity);
		// Submitting with nothing typed is refused by the screen at once.
		AppDriver.click(feedback, R.id.feedback_submit);
		assertEquals(feedback.getString(R.string.fill_feed_back), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feed_backarea, "The chart is hard to read.");
		type(feedback, R.id.user_contact, "a@b.example");
		AppDriver.click(feedback, R.id.feedback_submit);
		// Acceptance comes with the server's answer, so its toast is awaited.
		AppDriver.waitFor(() -> feedback.getString(R.string.feed_back_submit_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** Types account and password into the login screen and logs in; the screen closes. */
	private static void logIn(Activity login, String phone, String password) {
		type(login, R.id.editaccount, phone);
		type(login, R.id.editpass, password);
		AppDriver.click(login, R.id.btnlogin);
		// Returns only once the screen has finished, so the caller goes on with the app logged in.
		AppDriver.waitFor(login::isFinishing);
	}

	/** Starts the app, logs in from Settings and opens personal info. */
	private static Activity personalInfo(String phone, String password) {
		Activity main = AppDriver.launch();
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.loginclicklay);
		// The login opens over the main screen and finishes, so the same main activity is clicked
		// next.
		logIn(AppDriver.next(main), phone, password);
		AppDriver.click(main, R.id.personalinfolay);
		Activity info = AppDriver.next(main);
		assertTrue(info instanceof PersonalInfoActivity);
		return info;
	}

	/** Answers the activity's pending request of that action as the system app does. */
	private static void answer(Activity activity, String action, Intent result) {
		// Takes the oldest pending request for a result and checks that it has the expected action
		// before answering it with RESULT_OK.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		// Runs what the result handling posted to the main thread.
		AppDriver.idle();
	}

	/** The media provider of the gallery app: gives the file of the picture the user picked. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before a pick is answered and read by query, so it must not be null by
		 * then.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The Uri and selection are ignored: every query gives one row whose DATA column is
			// the picture's path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picture.getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/** Scans a file the camera is to write: gives no content Uri, so the file Uri is kept. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// An empty Bundle holds no Uri.
			return new Bundle();
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static int centre(Bitmap b) {
		// The middle pixel, for example (32, 32) in a 64 by 64 bitmap.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertSettings(Activity main, String name, int avatarColor, int quitVisibility) {
		assertEquals(name, ((TextView) main.findViewById(R.id.txtname)).getText().toString());
		assertColor(avatarColor, centre(((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgphoto)).getDrawable()).getBitmap()));
		assertEquals(quitVisibility, main.findViewById(R.id.btnquit).getVisibility());
	}

	private static void assertColor(int rgb, int pixel) {
		// The failure message shows the pixel in hex.
		assertTrue("pixel " + Integer.toHexString(pixel), near(rgb, pixel));
	}

	private static boolean near(int rgb, int pixel) {
		// Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha; each may
		// differ by up to 24. For example, 0x0000ff against 0xff0a05f0 differs by 15, 5 and 10, so
		// the two count as near.
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs(((rgb >> shift) & 0xff) - ((pixel >> shift) & 0xff)) > 24) {
				return false;
			}
		}
		return true;
	}

	/** The centre colour of the default avatar, as Settings reads it. */
	private static int autophoto(Activity main) {
		// Reads the default avatar through the same utility, so its centre can be compared with
		// what Settings shows.
		return centre(GetImageBitmapUtils.readBitMap(main, R.drawable.autophoto));
	}

	private String post(String path, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body);
		// An error status makes getInputStream throw, so a failed upload fails the test.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static byte[] jpeg(int rgb) throws Exception {
		// The picture is 64 by 64 and a single colour, so after JPEG coding its centre stays close
		// to that colour.
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Sets the text directly, as if it had been typed; no key events are sent.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
