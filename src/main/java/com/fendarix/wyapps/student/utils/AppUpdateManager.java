/*
 * Runs a two-step update flow. checkAppUpdate() fetches and parses the properties on a worker
 * thread, then posts the outcome through handler to the main thread, where a newer versionCode
 * opens a dialog. Accepting that dialog calls download(). download() streams the apk to a fixed
 * file on another worker thread, posting progress percentages and finally either install() or a
 * failure toast. The static ids must name the progress layout and its views before download() is
 * reached.
 */
package com.fendarix.wyapps.student.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravofen.android.base.AppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Checks for a newer app: reads update.properties from the given URL (UTF-8 key=value lines
 * versionCode, versionName, apkUrl, updateLog), and when its versionCode is above the installed
 * one offers the update; the apk is then downloaded with a progress dialog (the layout and ids
 * set by the application) and handed to the installer.
 */
public class AppUpdateManager {

	/** Layout of the download dialog, with a ProgressBar and a TextView: set by the application. */
	public static int progressLayoutId;
	/**
	 * Ids inside progressLayoutId of the ProgressBar and of the TextView that shows the
	 * percentage.
	 */
	public static int progressViewId;
	public static int progressTextViewId;

	/**
	 * A single fixed name, so each download overwrites the previous file.
	 */
	private static final String APK_NAME = "update.apk";
	private static AppUpdateManager updateManager;

	/**
	 * Tied to the main looper, so work posted from the worker threads can touch dialogs and views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls share one object.
	 */
	public static synchronized AppUpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new AppUpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param context   the activity the dialogs belong to
	 * @param url       where update.properties is
	 * @param isShowMsg also say so when there is no update or the check fails
	 */
	public void checkAppUpdate(final Context context, final String url, final boolean isShowMsg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppUpdateInfo info = null;
				int current = 0;
				try {
					info = readUpdateInfo(url);
					current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					info = null;
				}
				final AppUpdateInfo update = info;
				// Installed 12 against remote 13 offers the update; remote 12, or a missing
				// versionCode read as 0, does not.
				final boolean newer = update != null && update.getVersionCode() > current;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (newer) {
							showUpdateDialog(context, update);
						} else if (isShowMsg) {
							// A null result reads as a failed check and any other as up to date;
							// both messages appear only when isShowMsg is set.
							Toast.makeText(context, update == null ? "检查更新失败，请稍后再试" : "当前已是最新版本",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private static AppUpdateInfo readUpdateInfo(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// A non-200 reply returns null, which the caller reports as a failed check.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			Properties props = new Properties();
			try (InputStream in = conn.getInputStream()) {
				// Read through a UTF-8 reader, because Properties.load on a raw stream would
				// decode the bytes as ISO-8859-1 and garble non-ASCII update notes.
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			AppUpdateInfo info = new AppUpdateInfo();
			info.setVersionCode(Integer.parseInt(props.getProperty("versionCode", "0").trim()));
			info.setVersionName(props.getProperty("versionName", ""));
			info.setApkUrl(props.getProperty("apkUrl", "").trim());
			info.setUpdateLog(props.getProperty("updateLog", ""));
			return info;
		} finally {
			// Disconnects on every path, including the early null return and parse errors.
			conn.disconnect();
		}
	}

	private void showUpdateDialog(final Context context, final AppUpdateInfo info) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.getVersionName())
				.setMessage(info.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed first, so only the progress dialog stays on
						// screen.
						download(context, info.getApkUrl());
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download(final Context context, final String apkUrl) {
		View view = LayoutInflater.from(context).inflate(progressLayoutId, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(progressViewId);
		final TextView progressText = (TextView) view.findViewById(progressTextViewId);
		progressBar.setMax(100);
		// Not cancelable, so it stays until the worker posts the end of the download.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("正在下载新版本")
				.setView(view)
				.setCancelable(false)
				.show();
		// Uses app-specific external storage when available, otherwise internal files; the
		// FileProvider paths must cover whichever is used, or install() cannot build a URI.
		final File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
		final File apk = new File(dir, APK_NAME);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					// -1 when the server sends no length; the percentage then stays 0 throughout.
					long total = conn.getContentLengthLong();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						long done = 0;
						int n;
						int lastPercent = -1;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							// For example, 1,000,000 of 2,000,000 bytes gives 50; long arithmetic
							// keeps done * 100 from overflowing.
							final int percent = total > 0 ? (int) (done * 100 / total) : 0;
							// Posts only when the whole percentage changes, not once per 8 KB
							// buffer.
							if (percent != lastPercent) {
								lastPercent = percent;
								handler.post(new Runnable() {
									@Override
									public void run() {
										progressBar.setProgress(percent);
										progressText.setText(percent + "%");
									}
								});
							}
						}
					} finally {
						conn.disconnect();
					}
					// Reached only after the whole stream has been copied without an exception.
					ok = true;
				} catch (Exception e) {
					ok = false;
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog closes on both outcomes before installing or showing the
						// failure toast.
						dialog.dismiss();
						if (success) {
							install(context, apk);
						} else {
							Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private static void install(Context context, File apk) {
		// The authority is the package name plus .provider, which must match a provider declared
		// for the app.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer, and the read grant lets the
		// installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
