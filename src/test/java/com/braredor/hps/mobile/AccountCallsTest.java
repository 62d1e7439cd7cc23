/*
 * Tests that call LoginBll and AccountCenterBll directly with a listener, against an
 * HpsCloudServer started per test with admin credentials and its SMS output going to an in-memory
 * buffer. Verification codes are read back from that buffer through AppDriver.code, so every
 * code-based call must be preceded by fetchValidCode for the same phone and type. Each call goes
 * through success or failure, which hand a fresh Reply listener to the call, wait until it is
 * answered and assert which callback fired. ApplicationData.userId is static shared state: it is
 * cleared before each test and set to the signed-up user before the calls made for that user.
 */
package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.AccountCenterBll;
import com.braredor.hps.bll.impl.LoginBll;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.entity.SessionEntity;
import com.braredor.hps.entity.SuccessfulEntity;
import com.braredor.hps.entity.UserInfoEntity;
import com.braredor.hps.entity.param.AdminLoginParamEntity;
import com.braredor.hps.entity.param.BindCellPhoneParamEntity;
import com.braredor.hps.entity.param.RqRegistAccountParamEntity;
import com.braredor.hps.entity.param.RqValidCodeParamEntity;
import com.braredor.hps.entity.param.SetPasswordParamEntity;
import com.braredor.hps.entity.param.UnBindCellPhoneParamEntity;
import com.braredor.hps.entity.param.UserCardLoginParamEntity;
import com.braredor.hps.entity.param.UserLoginByWaysOn3rdPlatformParamEntity;
import com.braredor.hps.entity.param.UserLoginByWaysParamEntity;
import com.braredor.hps.entity.param.UserQRLoginParamEntity;
import com.braredor.hps.entity.response.ResultBaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.HpsCloudServer;

/**
 * The account calls no screen makes, called on the Bll with a listener as the app calls the
 * others, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

	/**
	 * Receives every SMS the server sends; AppDriver.code searches it for a phone's code, so it
	 * lives as long as the test.
	 */
	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	private final Context context = RuntimeEnvironment.getApplication();
	private final LoginBll login = new LoginBll();
	private final AccountCenterBll account = new AccountCenterBll();
	private HpsCloudServer server;

	@Before
	public void startServer() throws Exception {
		HpsCloudServer.Settings settings = new HpsCloudServer.Settings();
		// Autoflush pushes each message into the buffer as it is printed, so a code can be read
		// right after fetchValidCode answers.
		settings.sms = new PrintStream(sms, true, "UTF-8");
		settings.adminUser = "admin";
		settings.adminPassword = "adminpw";
		server = AppDriver.startServer(settings);
		// userId is static and would otherwise carry the previous test's user into this one.
		ApplicationData.userId = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Each call succeeds on the server's data and the listener gets the result. */
	@Test
	public void callsAnsweredFromTheServersData() {
		UserInfoEntity user = signUp("13900000001", "pw1");
		ApplicationData.userId = String.valueOf(user.getUserId());

		SessionEntity session = (SessionEntity) success(l -> login.loginAdmin(context,
				new AdminLoginParamEntity("admin", "adminpw", "", true), l));
		assertNotNull(session.getSeesiion());
		// The type given here must match the one passed to AppDriver.code next: type 2 for card
		// login and unbind, type 1 for register and bind.
		success(l -> account.fetchValidCode(context, new RqValidCodeParamEntity("13900000001", (short) 2), l));
		String code = AppDriver.code(sms, "13900000001", 2);
		assertSameUser(user, success(l -> login.loginUserByCard(context,
				new UserCardLoginParamEntity("card-1", "13900000001", code), l)));
		assertSameUser(user, success(l -> login.loginUserByQR(context, new UserQRLoginParamEntity(user.getUserGuid()), l)));
		assertSameUser(user, success(l -> login.loginUserByWays(context, new UserLoginByWaysOn3rdPlatformParamEntity(), l)));

		// A new password and a new phone, then that phone is unbound again.
		assertTrue(success(l -> account.setPassword(context, new SetPasswordParamEntity("pw2"), l)) instanceof SuccessfulEntity);
		success(l -> account.fetchValidCode(context, new RqValidCodeParamEntity("13900000002", (short) 1), l));
		// Bind and unbind take the code as an int, while card login and register take the string.
		int bindCode = Integer.parseInt(AppDriver.code(sms, "13900000002", 1));
		assertTrue(success(l -> account.bindCellPhone(context,
				new BindCellPhoneParamEntity("13900000002", 1, bindCode), l)) instanceof SuccessfulEntity);
		assertSameUser(user, success(l -> login.loginUserByWays(context,
				new UserLoginByWaysParamEntity("13900000002", "pw2", 1), l)));
		success(l -> account.fetchValidCode(context, new RqValidCodeParamEntity("13900000002", (short) 2), l));
		int unbindCode = Integer.parseInt(AppDriver.code(sms, "13900000002", 2));
		assertTrue(success(l -> account.unBindCellPhone(context,
				new UnBindCellPhoneParamEntity("13900000002", unbindCode), l)) instanceof SuccessfulEntity);
		// After the unbind, logging in with that phone is refused with code 2000.
		failure(l -> login.loginUserByWays(context, new UserLoginByWaysParamEntity("13900000002", "pw2", 1), l), 2000);
	}

	/** A refusal of the server reaches each call's listener with the server's code. */
	@Test
	public void serverRefusalsReachTheListener() {
		UserInfoEntity user = signUp("13900000003", "pw3");

		assertTrue(failure(l -> login.loginAdmin(context,
				new AdminLoginParamEntity("admin", "wrong", "", true), l), 2000) instanceof SessionEntity);
		// No code was requested for this phone and card, so the given code is refused.
		failure(l -> login.loginUserByCard(context, new UserCardLoginParamEntity("card-1", "13900000003", "0000"), l), 2000);
		failure(l -> login.loginUserByWays(context, new UserLoginByWaysOn3rdPlatformParamEntity(), l), 2000);
		ApplicationData.userId = String.valueOf(user.getUserId());
		failure(l -> account.setPassword(context, new SetPasswordParamEntity("pw4", "13900000003", "0000"), l), 2000);
		failure(l -> account.bindCellPhone(context, new BindCellPhoneParamEntity("13900000004", 1, 1234), l), 2000);
		// Unbinding a phone that was never bound is refused with a different code, 8000.
		failure(l -> account.unBindCellPhone(context, new UnBindCellPhoneParamEntity("13900000004", 1234), l), 8000);
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** Registers an account and logs in with it, as the screens do. */
	private UserInfoEntity signUp(String phone, String password) {
		// Register takes a type 1 code; the login that follows gives the caller the UserInfoEntity
		// with the new id and guid.
		success(l -> account.fetchValidCode(context, new RqValidCodeParamEntity(phone, (short) 1), l));
		String code = AppDriver.code(sms, phone, 1);
		success(l -> account.registAccount(context, new RqRegistAccountParamEntity(phone, password, phone, 1, code), l));
		return (UserInfoEntity) success(l -> login.loginUserByWays(context,
				new UserLoginByWaysParamEntity(phone, password, 1), l));
	}

	private static void assertSameUser(UserInfoEntity expected, Object actual) {
		// Comparing id and guid shows that the login resolved to the signed-up account.
		assertEquals(expected.getUserId(), ((UserInfoEntity) actual).getUserId());
		assertEquals(expected.getUserGuid(), ((UserInfoEntity) actual).getUserGuid());
	}

	private static Object success(Consumer<IUIBaseCallBackListener> call) {
		Reply reply = Reply.of(call);
		// The failure object is the assertion message, so an unexpected refusal shows its content.
		assertNull(String.valueOf(reply.failure), reply.failure);
		return reply.success;
	}

	/** The failure the listener got, which carries the server's code. */
	private static Object failure(Consumer<IUIBaseCallBackListener> call, int code) {
		Reply reply = Reply.of(call);
		assertNull(reply.success);
		// The code is read through ResultBaseEntity, so the failure object must be of that type or
		// the cast throws.
		assertEquals(code, ((ResultBaseEntity) reply.failure).getCodeStatus());
		return reply.failure;
	}

	/** A caller's listener: keeps the first answer. */
	private static final class Reply implements IUIBaseCallBackListener {
		/**
		 * volatile because the callbacks may run on another thread while waitFor reads these
		 * fields on the test thread.
		 */
		volatile Object success;
		volatile Object failure;

		static Reply of(Consumer<IUIBaseCallBackListener> call) {
			Reply reply = new Reply();
			call.accept(reply);
			// Blocks until either callback has set its field; whichever arrives first ends the
			// wait.
			AppDriver.waitFor(() -> reply.success != null || reply.failure != null);
			return reply;
		}

		@Override
		public <T> void requestSuccess(T resultEntity) {
			success = resultEntity;
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			failure = resultEntity;
		}
	}
}
