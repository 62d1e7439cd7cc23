/*
 * Static helpers for app meta-data, running services, external storage state and client version
 * checks. needUpdatePackage compares against ApplicationData.version, not against the installed
 * package's version name.
 */
package com.braredor.hps.mobile.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.braredor.hps.config.ApplicationData;

/**
 * 通用工具方法
 */
public class Utils {

	/**
	 * 读取应用的meta-data值，没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the app declares no meta-data. Bundle.getString also returns null
			// when the value under metaKey is not a string.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 指定类名的服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// Matches the full class name exactly.
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 服务器版本是否比当前客户端版本(ApplicationData.version)新，按"主.次.修订"逐段比较；无法比较时返回false
	 */
	public static boolean needUpdatePackage(String serverVersion) {
		try {
			String[] server = serverVersion.split("\\.");
			String[] local = ApplicationData.version.split("\\.");
			// A missing segment counts as 0. Server 1.2.10 against local 1.2.9 is newer at the
			// third segment, while 1.2 against 1.2.0 is equal and gives false.
			for (int i = 0; i < Math.max(server.length, local.length); i++) {
				int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
				int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
				if (s != l) {
					return s > l;
				}
			}
		} catch (Exception e) {
			// A null or non-numeric version ends up here, and the method returns false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 当前客户端的版本名
	 */
	public static String getVersionName(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
