/*
 * Stand-in for Baidu's speech synthesis SDK (com.baidu.speechsynthesizer), which is not available
 * here: the listener interface the SDK calls back.
 */
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

public interface SpeechSynthesizerListener {

	void onStartWorking(SpeechSynthesizer synthesizer);

	void onSpeechStart(SpeechSynthesizer synthesizer);

	void onSpeechResume(SpeechSynthesizer synthesizer);

	void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

	void onSpeechPause(SpeechSynthesizer synthesizer);

	void onSpeechFinish(SpeechSynthesizer synthesizer);

	void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean isLastData);

	void onError(SpeechSynthesizer synthesizer, SpeechError speechError);

	void onCancel(SpeechSynthesizer synthesizer);

	void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);
}
