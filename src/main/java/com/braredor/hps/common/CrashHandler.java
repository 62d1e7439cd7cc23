/*
 * Process-wide singleton. Once init has stored a context and an Activity to reopen, it logs each
 * uncaught exception, starts that Activity in a fresh task, and then passes the exception to the
 * handler that was installed before it.
 */
package com.braredor.hps.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 
 * 类描述：全局未捕获异常处理，记录异常、重新打开指定界面，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private String packageName;

	private String activityClassName;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Installs this handler as the default one; the handler it replaces gets every exception
	 * afterwards.
	 */
	public void init(Context context, String packageName, String activityClassName) {
		this.context = context;
		this.packageName = packageName;
		this.activityClassName = activityClassName;
		// Skipping when this handler is already installed keeps defaultHandler from pointing at
		// this object, which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			Intent intent = new Intent();
			intent.setClassName(packageName, activityClassName);
			// NEW_TASK is required to start an Activity from a non-Activity context, and
			// CLEAR_TASK drops the Activities already in that task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// The failure is only logged, so the earlier handler below still receives the original
			// exception.
			Log.e(TAG, "restart failed", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
