/*
 * Robolectric tests that start a fresh HpsCloudServer and launch the app's main activity before
 * each test, then drive the screens through AppDriver clicks. They check the about screen's
 * version and link intents, the texts handed to the share dialog, and the speech wrapper, whose
 * calls are observed through log messages that ShadowLog captures under the SpeechSynthesizer and
 * SpeechPlayer tags.
 */
package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.braredor.hps.common.BaiDuTTSSpeaker;
import com.braredor.hps.mobile.common.CommonUrl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.HpsCloudServer;

/**
 * About and the settings rows, share, speech.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutShareSpeechTest {

	private HpsCloudServer server;

	private Activity main;

	@Before
	public void setUp() throws Exception {
		// The server starts before the activity is launched, so it is already running when the
		// activity starts.
		server = AppDriver.startServer(new HpsCloudServer.Settings());
		main = AppDriver.launch();
	}

	@After
	public void tearDown() {
		// Each test stops its own server, so the next setUp starts from a new one.
		server.stop();
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.messagelay);
		// The message row is not available: clicking it only shows the can_not_use toast.
		assertEquals(main.getString(R.string.can_not_use), ShadowToast.getTextOfLatestToast());

		AppDriver.click(main, R.id.aboutlay);
		Activity about = AppDriver.next(main);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version_name_a)).getText().toString());
		AppDriver.click(about, R.id.websitell);
		// Each link row starts an ACTION_VIEW activity, taken from the shadow's queue in the order
		// they were started.
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(CommonUrl.WED_SITE, link.getDataString());
		AppDriver.click(about, R.id.privatenutritionistrl);
		assertEquals(CommonUrl.PRIVATE_NUTRITIONIS_DOWN, shadowOf(about).getNextStartedActivity().getDataString());
		AppDriver.click(about, R.id.btnback);
		assertTrue(about.isFinishing());
	}

	@Test
	public void shareButtonsHandTheirTextsToTheSharePanel() {
		AppDriver.click(main, R.id.partake_button);
		String panel = sharePanel();
		// The panel string is the dialog title, a newline, then the message, so the title must be
		// sharemessage1 and the message must start with sharemessage2.
		assertTrue(panel, panel.startsWith(main.getString(R.string.sharemessage1) + "\n"
				+ main.getString(R.string.sharemessage2)));
		assertTrue(panel, panel.contains("http://static.share.example/client/logo/logo.jpg"));
		assertTrue(panel, panel.endsWith("\nhttp://www.share.example/app"));

		AppDriver.click(main, R.id.setting_linearlayout);
		AppDriver.click(main, R.id.recommendlay);
		assertTrue(sharePanel().contains(main.getString(R.string.sharemessage3)));
	}

	private static String sharePanel() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage();
	}

	@Test
	public void speechCallsReachTheEngineAndSynthesizedChunksArePlayedWhole() {
		BaiDuTTSSpeaker speaker = new BaiDuTTSSpeaker(main);
		speaker.speak("Hello");
		String text = "Your blood pressure is normal.";
		speaker.synthesizeSpeak(text);
		speaker.pause();
		speaker.cancel();

		assertEquals("[api key YOUR_API_KEY, speak Hello, synthesize " + text + ", pause, cancel]",
				messages("SpeechSynthesizer").toString().replaceAll(" \\{[^}]*\\}", ""));
		// The text is played as one chunk of text.length() bytes, which equals its byte count
		// because the text is ASCII.
		assertEquals("[play " + text.length() + " bytes: " + text + ", pause, stop]",
				messages("SpeechPlayer").toString());
	}

	@Test
	public void cancelledSynthesisLeavesNoAudioForTheNextText() {
		BaiDuTTSSpeaker speaker = new BaiDuTTSSpeaker(main);
		speaker.synthesizeSpeak("Hello");
		// The engine has delivered the first chunk of the next text when the user cancels.
		SpeechSynthesizerListener engine = ReflectionHelpers.getField(speaker, "speechListener");
		engine.onNewDataArrive(null, "Your blood".getBytes(StandardCharsets.UTF_8), false);
		speaker.cancel();
		speaker.synthesizeSpeak("Bye");

		// Only Hello's 5 bytes and Bye's 3 bytes are played: the 10-byte chunk pending at cancel
		// never reaches the player.
		assertEquals("[play 5 bytes: Hello, stop, play 3 bytes: Bye]", messages("SpeechPlayer").toString());
	}

	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog returns messages in logging order, so the list order is the call order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
