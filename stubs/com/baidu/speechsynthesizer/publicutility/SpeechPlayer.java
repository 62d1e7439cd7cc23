/*
 * Stand-in for Baidu's speech synthesis SDK (com.baidu.speechsynthesizer), which is not available
 * here: the audio player. No audio output; it logs what it is given and reports each play as
 * finished.
 */
package com.baidu.speechsynthesizer.publicutility;

import android.content.Context;
import android.util.Log;

public class SpeechPlayer {

	private static final String TAG = "SpeechPlayer";

	private final SpeechPlayerListener listener;

	public SpeechPlayer(Context context, SpeechPlayerListener listener) {
		this.listener = listener;
	}

	public void playAudioData(byte[] audioData) {
		Log.i(TAG, "play " + audioData.length + " bytes: " + new String(audioData, java.nio.charset.StandardCharsets.UTF_8));
		listener.onFinished(this);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
