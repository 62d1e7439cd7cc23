/*
 * Stand-in for Baidu's push service client (com.baidu.android.pushservice), which is not
 * available here. Only the member the app calls; it logs that the push service was started.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push service started, login type " + loginType + ", api key " + apiKey);
	}
}
