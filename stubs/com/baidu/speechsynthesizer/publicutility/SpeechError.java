/*
 * Stand-in for Baidu's speech synthesis SDK (com.baidu.speechsynthesizer), which is not available
 * here: the error type its callbacks carry.
 */
package com.baidu.speechsynthesizer.publicutility;

/**
 * Empty here, unlike the Baidu SDK's error, which carries a code and description.
 */
public class SpeechError {
}
