/*
 * Stand-in for Baidu's speech synthesis SDK (com.baidu.speechsynthesizer), which is not available
 * here: the player's listener interface.
 */
package com.baidu.speechsynthesizer.publicutility;

public interface SpeechPlayerListener {

	void onFinished(SpeechPlayer player);

	void onError(SpeechPlayer player, SpeechError speechError);
}
