/*
 * Downloads an APK in the background, shows its progress in a custom notification, and opens the
 * package installer when the file is complete. onStartCommand first creates the target file, then
 * builds the notification, and only then starts DownloadThread. DownloadThread streams the HTTP
 * body to disk and posts LOADING, SUCCESS or FAILED messages to mHandler. The handler is created
 * with the service, so it runs on the main thread and updates the shared remoteViews, builder and
 * mNotificationManager fields; showNotificatioin must therefore run before the first message
 * arrives. SUCCESS and FAILED also clear MyApplication.isLoading and stop the service.
 */
package com.elveza.www.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.application.MyApplication;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
/**
 * 更新版本通知栏service
 */
public class UpdateService extends Service {

	/**
	 * SUCCESS, FAILED and LOADING are the message codes the download thread posts to mHandler.
	 */
	protected static final int SUCCESS = 1;
	protected static final int FAILED = -1;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews remoteViews;
	/**
	 * Initial progress-bar value used by showNotificatioin; nothing in this class assigns it, so
	 * it stays 0.
	 */
	private int progress;
	private NotificationCompat.Builder builder;
	private String downloadUrl;
	private String apkName;
	private static final int LOADING = 2;
	/**
	 * Every notify call uses this one id, so each update replaces the same notification instead of
	 * adding another.
	 */
	private static final int DOWNLOAD_ID = 0;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent nothing is started, and the fields keep whatever values they held
		// before.
		if (intent != null) {
			apkName = intent.getStringExtra("apkName");
			downloadUrl = intent.getStringExtra("downloadUrl");
			// The notification and the thread start only when the APK file could be created;
			// otherwise the user sees a toast and the service stops itself.
			if (FileUtils.createNewApk(getApplicationContext(), apkName)) {
				showNotificatioin();
				new DownloadThread().start();
			} else {
				PromptManager.showToast(this, R.string.update_error_please_retry,
						Toast.LENGTH_SHORT);
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("deprecation")
		@SuppressLint({ "HandlerLeak", "InlinedApi" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Completion runs on the main thread after download() has already launched the
				// installer. It posts a vibrating notification with the new text, then re-posts
				// the same id with a tap action that reopens the installer.
				remoteViews.setTextViewText(R.id.tv_content, getString(R.string.click_to_install));
				MyApplication.isLoading = false;
				Notification notification = builder.build();
				notification.defaults = Notification.DEFAULT_VIBRATE;
				mNotificationManager.notify(DOWNLOAD_ID, notification);
				// This must be the same path DownloadThread wrote to, built from the same cache
				// subdirectory and apkName.
				Uri uri =
						Uri.fromFile(new File(FileUtils.getFileCacheDirectory(
								getApplicationContext(), "/55BBS/download").toString()
								+ File.separator + apkName));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
				// the tap carries this file's URI.
				PendingIntent pendingIntent =
						PendingIntent.getActivity(UpdateService.this, 0, intent,
								PendingIntent.FLAG_CANCEL_CURRENT);
				builder.setContentIntent(pendingIntent);
				// Clearing the ongoing flag lets the user swipe away the finished notification.
				builder.setOngoing(false);
				mNotificationManager.notify(DOWNLOAD_ID, builder.build());
				stopSelf();
				break;
			case FAILED:
				remoteViews.setTextViewText(R.id.tv_content,
						getString(R.string.download_error_please_retry));
				MyApplication.isLoading = false;
				mNotificationManager.notify(DOWNLOAD_ID, builder.build());
				builder.setAutoCancel(true);
				stopSelf();
				break;
			case LOADING:
				// arg1 is the percentage step computed in download(); download() always passes 0
				// as arg2.
				setNotify(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the main thread because download() blocks on network and file I/O; only
				// an IOException is turned into a FAILED message.
				String path =
						FileUtils.getFileCacheDirectory(getApplicationContext(), "/55BBS/download")
								.toString()
								+ File.separator + apkName;
				download(downloadUrl, path);
			} catch (IOException e) {
				e.printStackTrace();
				Message.obtain(mHandler, FAILED).sendToTarget();
			}
		}
	}

	@SuppressWarnings("deprecation")
	/**
	 * 显示通知栏
	 */
	private void showNotificatioin() {
		// This placeholder intent names no component; SUCCESS later replaces the content intent
		// with the install action.
		Intent intent = new Intent();
		// 告诉系统，当通知被打开的时候具体做什么事情，触发启动一个Intent的组件。
		PendingIntent contentIntent =
				PendingIntent.getActivity(getApplicationContext(), 1, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
		// 布局
		remoteViews =
				new RemoteViews(getApplicationContext().getPackageName(),
						R.layout.forum_setting_app_update);
		// 设置图标
		remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.logo);
		// 设置标题
		remoteViews.setTextViewText(R.id.tv_title, getString(R.string.app_name));
		// 设置内容
		remoteViews.setTextViewText(R.id.tv_content, getString(R.string.updating));
		// 设置进度
		remoteViews.setProgressBar(R.id.pb_load, 100, progress, false);
		// mHandler and setNotify read these fields without null checks, so they must be set here
		// first.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setTicker(getString(R.string.update_begining));
		builder.setContent(remoteViews);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(R.drawable.logo);
		mNotification = builder.build();
		// 指定个性化视图
		mNotification.contentView = remoteViews;
		mNotificationManager.notify(DOWNLOAD_ID, mNotification);

	}

	/**
	 * 修改进度条上的数字
	 * 
	 * @param curLength
	 * @param totalSize
	 */
	@SuppressWarnings("deprecation")
	private void setNotify(int curLength, long totalSize) {
		// curLength is a percentage from download(), not a byte count, and it drives both the
		// label and the bar out of 100.
		remoteViews.setTextViewText(R.id.tv_content, "下载了 " + curLength + " %");
		remoteViews.setProgressBar(R.id.pb_load, 100, curLength, false);
		builder.setContent(remoteViews);
		// Each update rebuilds the notification and re-posts it under DOWNLOAD_ID, replacing the
		// previous one.
		mNotificationManager.notify(DOWNLOAD_ID, builder.build());
	}

	/**
	 * Streams apkUrl into path, overwriting any existing file, and returns the last reported
	 * percentage step rather than a byte count; a non-200 response returns 0.
	 */
	protected long download(String apkUrl, String path) throws IOException {
		long totalSize = 0, updateTotalSize = 0;
		int downloadCount = 0;
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		url = new URL(apkUrl);
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		// Asking for the identity encoding keeps the body uncompressed, so getContentLength
		// matches the bytes actually read and the percentage stays meaningful.
		conn.setRequestProperty("Accept-Encoding", "identity");
		// This later call overrides the 10000 ms connect timeout above, so connect and read each
		// time out after 3 seconds.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		// HttpURLConnection returns -1 here when the server sends no length.
		updateTotalSize = conn.getContentLength(); // 文件长度
		is = conn.getInputStream();
		if (totalSize < 0) {
			throw new RuntimeException("Can't obtain content Size!");
		}
		if (is == null) {
			throw new RuntimeException("InputStream is null!");
		}
		// Only a 200 response writes the file, launches the installer and posts SUCCESS; any other
		// status returns without messaging the handler.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			os = new FileOutputStream(path, false);
			byte buf[] = new byte[1024];
			int len = 0;
			while (true) {
				len = is.read(buf);
				if (len == -1) {
					break;
				}
				os.write(buf, 0, len);
				totalSize += len;
				// tmp is the whole-number percentage done; for example, 300,000 of 1,000,000 bytes
				// gives 30.
				int tmp = (int) (totalSize * 100L / updateTotalSize);
				// 每增加5%更新一次进度
				if (downloadCount == 0 || tmp - 5 >= downloadCount) {
					downloadCount += 5;
					Message.obtain(mHandler, LOADING, downloadCount, 0).sendToTarget();
				}
			}
			os.close();
			is.close();
			Uri uri =
					Uri.fromFile(new File(FileUtils.getFileCacheDirectory(
							getApplicationContext(), "/55BBS/download").toString()
							+ File.separator + apkName));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The installer starts from this download thread as soon as the file is closed;
			// SUCCESS then attaches the same install action to the notification.
			startActivity(intent);
			Message.obtain(mHandler, SUCCESS).sendToTarget();
		}
		return downloadCount;
	}
}
