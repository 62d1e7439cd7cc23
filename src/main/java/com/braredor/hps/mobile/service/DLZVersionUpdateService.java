/*
 * Downloads an application package from a URL into external storage on a background thread and
 * reports progress in a status-bar notification. onStartCommand passes the intent's url to
 * updateStart, which picks the target file, posts the first notification and starts
 * updateRunnable. The runnable calls downloadUpdateFile, which streams the body to disk, refreshes
 * the notification and sends progress messages to updateHandler. It then sends one completion or
 * failure message, and updateHandler on the main thread opens the package installer or shows a
 * failure toast, then stops the service. Bound clients reach the service through MyBinder and can
 * poll updateState and updateProgress.
 */
package com.braredor.hps.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.braredor.hps.mobile.MainActivity;
import com.braredor.hps.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DLZVersionUpdateService extends Service {
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;
	private final static int DOWNLOAD_PROGRESS = 2;

	/**
	 * Static, so it is shared across instances; updateStart writes it before starting the thread
	 * that reads it.
	 */
	private static String updateUrl = "";
	private int downloadState = DOWNLOAD_COMPLETE;
	private int downloadProgress = 0;

	/**
	 * Both stay null when external storage is not mounted. The worker thread then throws
	 * NullPointerException on updateDir, and its catch turns that into DOWNLOAD_FAIL.
	 */
	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	private MyBinder myBinder = new MyBinder();

	public class MyBinder extends Binder {
		public void MyBinder() {

		}

		public DLZVersionUpdateService getService() {
			return DLZVersionUpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	public int updateState() {
		return downloadState;
	}

	public int updateProgress() {
		return downloadProgress;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed brings no intent.
		if (intent != null) {
			updateStart(intent.getStringExtra("url"));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void updateStart(String url) {
		updateUrl = url;
		// 创建文件
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory(),
					"healthpowerstation/");
			updateFile = new File(updateDir.getPath(),
					"healthpowerstation.apk");
		}

		downloadState = DOWNLOAD_COMPLETE;

		// 创建通知
		updateNotificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();

		updateIntent = new Intent(this, MainActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);

		updateNotification.icon = R.drawable.dlz_app;
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, "健康动力站", "0%",
				updatePendingIntent);
		// Every later notify reuses id 0, so progress and completion replace this single entry.
		updateNotificationManager.notify(0, updateNotification);

		new Thread(new updateRunnable()).start();
	}

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// Auto-cancel removes the completion entry once it is tapped.
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				Uri uri = Uri.fromFile(updateFile);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK is required because the installer is started from a
				// service context, not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						DLZVersionUpdateService.this, 0, intent, 0);

				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification.tickerText = "下载完成";
				updateNotification.setLatestEventInfo(
						DLZVersionUpdateService.this, "健康动力站", "下载完成,点击安装。",
						updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);

				// Opens the installer right away as well; the notification lets the user open it
				// again later.
				startActivity(intent);
				stopService(updateIntent);
				stopSelf();

				downloadState = DOWNLOAD_PROGRESS;
				break;
			case DOWNLOAD_FAIL:
				downloadState = 3;
				Toast.makeText(getApplicationContext(),"下载失败",Toast.LENGTH_SHORT).show();
				stopSelf();
				break;
			case DOWNLOAD_PROGRESS:
				// Only the value is recorded here; the download thread has already updated the
				// notification text.
				downloadProgress = msg.arg1;
				break;
			default:
				stopService(updateIntent);
				stopSelf();
				break;
			}
		}
	};

	class updateRunnable implements Runnable {
		/**
		 * Obtained once when the runnable is built and sent exactly once, on whichever path run
		 * ends.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				long downloadSize = downloadUpdateFile(updateHandler,
						updateUrl, updateFile);
				// A zero-byte body counts as failure, as does any exception, such as a 404 or a
				// null target file.
				if (downloadSize > 0) {
					// 下载成功
					message.what = DOWNLOAD_COMPLETE;
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();

				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	public long downloadUpdateFile(Handler uHandler, String downloadUrl,
			File saveFile) throws Exception {
		int downStep = 0;
		int totalSize;
		int currentSize = 0;
		long downloadedSize = 0;
		// downloadState reads DOWNLOAD_FAIL for the whole transfer and changes only when
		// updateHandler handles the final message.
		downloadState = DOWNLOAD_FAIL;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length, which turns off
			// progress reporting below.
			totalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Passing false truncates any earlier file, so each run writes the package from the
			// start.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				Message msg = new Message();
				fos.write(buffer, 0, readsize);
				downloadedSize += readsize;
				// report progress in steps of roughly 10%, only when the length is known
				if (totalSize > 0 && ((downStep == 0)
						|| (((int) (downloadedSize * 100 / totalSize)) - downStep) > 10)) {
					downStep += 10;
					updateNotification.setLatestEventInfo(this, "正在下载",
							(int) (downloadedSize * 100 / totalSize) + "%",
							updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);

					msg.what = DOWNLOAD_PROGRESS;
					msg.arg1 = (int) (downloadedSize * 100 / totalSize);
					uHandler.sendMessage(msg);
				}
			}
		} finally {
			// Runs after success and after exceptions alike. Exceptions still propagate to
			// updateRunnable, which reports DOWNLOAD_FAIL.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}

		return downloadedSize;
	}

}
