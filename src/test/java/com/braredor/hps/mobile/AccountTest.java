package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredor.hps.common.GetImageBitmapUtils;
import com.braredor.hps.config.ApplicationData;

import com.braredor.hps.mobile.personalinfo.LoginActivity;
import com.braredor.hps.mobile.personalinfo.RegisterActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.HpsCloudServer;

/**
 * J8-J13: the account screens, run from the app's start against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	private HpsCloudServer server;

	@Before
	public void startServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HpsCloudServer.Settings settings = new HpsCloudServer.Settings();
		settings.sms = new PrintStream(sms, true, "UTF-8");
		server = AppDriver.startServer(settings);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** J8: Settings, login row, register: a code is sent, the account is created, the screen closes. */
	@Test
	public void registerFromSettings() {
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
		String code = code("13800000001", 1);
		type(register, R.id.editpass, "secret1");
		type(register, R.id.editpassagain, "secret1");
		type(register, R.id.editcode, code);
		AppDriver.click(register, R.id.btnregister);
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * J9: the chart button (logged out) opens the login; a wrong password is refused; logged in,
	 * Settings shows the name and the avatar, also after a restart; logout restores the defaults.
	 */
	@Test
	public void logInFromChartButtonAndLogOut() throws Exception {
		int userId = account("13800000002", "secret2");
		post("/FileUpload.ashx?UserId=" + userId + "&ModuleType=Avatar", jpeg(0xff0000));
		Activity main = AppDriver.launch();
		AppDriver.click(main, R.id.linechart_button);
		Activity login = AppDriver.next(main);
		assertTrue(login instanceof LoginActivity);

		type(login, R.id.editaccount, "13800000002");
		type(login, R.id.editpass, "wrong");
		AppDriver.click(login, R.id.btnlogin);
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		type(login, R.id.editpass, "secret2");
		AppDriver.click(login, R.id.btnlogin);
		waitFor(login::isFinishing);
		assertEquals(String.valueOf(userId), ApplicationData.userId);

		// Shown after a restart (returning to the main screen fails in HistoryFragment.onResume).
		main = AppDriver.launch();
		assertEquals(String.valueOf(userId), ApplicationData.userId);
		assertSettings(main, "13800000002", 0xff0000, View.VISIBLE);

		AppDriver.click(main, R.id.btnquit);
		assertEquals("", ApplicationData.userId);
		assertSettings(main, main.getString(R.string.clicklogin), autophoto(main), View.INVISIBLE);
		main = AppDriver.launch();
		assertSettings(main, main.getString(R.string.clicklogin), autophoto(main), View.INVISIBLE);
	}

	// ---- helpers ----------------------------------------------------------------------------

	private static void assertSettings(Activity main, String name, int avatarColor, int quitVisibility) {
		assertEquals(name, ((TextView) main.findViewById(R.id.txtname)).getText().toString());
		Bitmap avatar = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgphoto)).getDrawable()).getBitmap();
		assertColor(avatarColor, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
		assertEquals(quitVisibility, main.findViewById(R.id.btnquit).getVisibility());
	}

	private static void assertColor(int rgb, int pixel) {
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals("pixel " + Integer.toHexString(pixel), (rgb >> shift) & 0xff, (pixel >> shift) & 0xff, 24);
		}
	}

	/** The centre colour of the default avatar, as Settings reads it. */
	private static int autophoto(Activity main) {
		Bitmap b = GetImageBitmapUtils.readBitMap(main, R.drawable.autophoto);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** An account made on the server as the register screen makes it; returns its user id. */
	private int account(String phone, String password) throws Exception {
		call("DLZ_GetValidCode", "{\"UserAccount\":\"" + phone + "\",\"ValidCodeType\":1}");
		JsonNode reply = call("DLZ_Register", "{\"UserAccount\":\"" + phone + "\",\"Password\":\"" + password
				+ "\",\"ValidCode\":\"" + code(phone, 1) + "\"}");
		assertEquals(reply.toString(), 0, reply.get("codeStatus").getIntValue());
		return reply.get("resultValue").getIntValue();
	}

	private JsonNode call(String functionId, String action) throws Exception {
		String form = "functionId=" + functionId + "&action=" + URLEncoder.encode(action, "UTF-8");
		return new ObjectMapper().readTree(post("/cloud/App.ashx", form.getBytes(StandardCharsets.UTF_8)));
	}

	private String post(String path, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static byte[] jpeg(int rgb) throws Exception {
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

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The last validation code the server "sent" to the phone for that kind (1 register, 2 retrieve). */
	private String code(String phone, int kind) {
		Pattern sent = Pattern.compile("validation code for " + phone + " \\(kind " + kind + "\\): (\\d+)");
		String[] found = new String[1];
		waitFor(() -> {
			Matcher m = sent.matcher(new String(sms.toByteArray(), StandardCharsets.UTF_8));
			while (m.find()) {
				found[0] = m.group(1);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main thread until the condition holds (the app's requests run on a thread pool). */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppDriver.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		AppDriver.idle();
	}
}
