/*
 * Stand-in for Baidu's speech synthesis SDK (com.baidu.speechsynthesizer), which is not available
 * here. No speech engine: it logs each call and answers through the listener as the SDK does.
 * synthesize hands the text's UTF-8 bytes to the listener as audio chunks, the last one flagged.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";

	private static final int CHUNK = 16;

	private final SpeechSynthesizerListener listener;

	private final Map<String, String> params = new HashMap<String, String>();

	public SpeechSynthesizer(Context context, String licence, SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public void setApiKey(String apiKey, String secretKey) {
		Log.i(TAG, "api key " + apiKey);
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * No audio: the three callbacks run at once on the calling thread, whereas the Baidu SDK
	 * reports start and finish as it speaks.
	 */
	public void speak(String text) {
		Log.i(TAG, "speak " + text + " " + params);
		listener.onStartWorking(this);
		listener.onSpeechStart(this);
		listener.onSpeechFinish(this);
	}

	public void synthesize(String text) {
		Log.i(TAG, "synthesize " + text + " " + params);
		listener.onStartWorking(this);
		byte[] audio = text.getBytes(StandardCharsets.UTF_8);
		for (int start = 0; start < audio.length; start += CHUNK) {
			int end = Math.min(audio.length, start + CHUNK);
			listener.onNewDataArrive(this, Arrays.copyOfRange(audio, start, end), end == audio.length);
		}
	}

	public void pause() {
		Log.i(TAG, "pause");
		listener.onSpeechPause(this);
	}

	public void cancel() {
		Log.i(TAG, "cancel");
		listener.onCancel(this);
	}
}
