/*
 * Stand-in for ShareSDK's framework (cn.sharesdk), which is not available here.
 * Only the member the app calls; it logs that the SDK was initialised.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initialised for " + context.getPackageName());
	}
}
