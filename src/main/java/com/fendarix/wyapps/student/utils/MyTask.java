/*
 * Checks a remote key=value text file for a newer offline question database and, depending on a
 * force flag and the network type, asks the user or starts a download. checkDataUpdate may show a
 * progress dialog, then runs CheckVersionThread on the executor. The worker fetches the text
 * through getHTML, compares the remote version code with the local database and applies a rollout
 * check on the company id. All dialogs and downloads go through the caller's Handler. The progress
 * dialog is state shared between the caller and the worker, and it is dismissed on the handler
 * after each check.
 */
package com.fendarix.wyapps.student.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.dravofen.android.base.AppContext;
import com.dravofen.model.YesNoType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.Logger;
import unnamed.Analytics;

public class MyTask {
	private final String TAG = MyTask.class.getSimpleName();
	private Context mContext;
	private ProgressDialog mProDialog;
	private Dialog latestOrFailDialog;
	private static	MyTask	myTask=null;

	private List<Library> libraryList;

	private int max;
	private int imageNum;
	private QuestionDatabaseHelper qDBHelper;

	private boolean interceptFlag;

	private int downedFileLength = 0;
	private AlertDialog atDialog;
	private StringBuffer sbHTML;

	private String versionName;
	private Integer versionNumber;

	private String usedCarType = "";

	private TaskExecutor baseThread=new TaskExecutor();
	
	public MyTask(Context ctx) {
		this.mContext = ctx;
		qDBHelper = QuestionDatabaseHelper.getInstance(ctx);
		// Preferences are keyed by the current AppContext.userId; usedCarType stays empty when no
		// "CarType" is stored.
		SharedPreferences sp = ctx.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
		usedCarType = sp.getString("CarType","");
	}

	public static String getTag(MyTask task) {
		return task.TAG;
	}

	public static Context getContext(MyTask task) {
		return task.mContext;
	}

	/**
	 * Both version getters return null until a check has parsed the remote file, because the
	 * fields start unset.
	 */
	public static String getVersionName(MyTask task) {
		return task.versionName;
	}

	public static Integer getVersionNumber(MyTask task) {
		return task.versionNumber;
	}

	public static void setVersionName(MyTask task, String versionName) {
		task.versionName = versionName;
	}

	public static void setVersionNumber(MyTask task, Integer versionNumber) {
		task.versionNumber = versionNumber;
	}

	private String getHTML(String urlString) throws Exception{
		// The current time is added as a query parameter, so every request URL differs; the URL
		// must not already carry a query string, since "?" is added unconditionally.
		urlString = urlString + "?timestamp=" + Analytics.now();
		URL url = new URL(urlString);
		//打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The finally block disconnects on every path, including a non-200 response and a read
		// failure.
		try {
		//设置超时时间
		conn.setConnectTimeout(5000);
		//设置请求方式：GET
		conn.setRequestMethod("GET");
		//请求成功响应码： 200
		if(conn.getResponseCode()==200){
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole body is buffered in memory in 1 KB reads and decoded as UTF-8 only after
			// the stream ends.
			byte[] buffer = new byte[1024];
			for (int len = -1; (len = is.read(buffer)) != -1;) {
				bos.write(buffer, 0, len);
			}
			String html = new String(bos.toByteArray(),"utf-8");
			is.close();
			bos.close();
			return html;
		}

		// Any status other than 200 gives null rather than an exception.
		return null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Runs off the main thread; every UI action goes through handler.post, so dialogs are created
	 * on the handler's thread.
	 */
	public class CheckVersionThread implements Runnable {
		String updateUrl;
		Handler handler;
		public CheckVersionThread(String updateUrl,Handler handler) {
			this.updateUrl = updateUrl;
			this.handler = handler;
		}
		@Override
		public void run() {
			try {
				String html = MyTask.this.getHTML(updateUrl);
				Map<String, String> versionMap = new HashMap<String, String>(16);
				// Only lines that contain "=" and split into at least two parts are kept, and the
				// value is the second piece, so "a=b=c" stores "b". A later duplicate key
				// overwrites an earlier one.
				String[] configLines = html.split("\\n");
				for (String configLine : configLines) {
					if(configLine.contains("=")){//不稳定，处理“=” 大于2
						String[] configArray = configLine.split("=");
						if(configArray.length>1){
							versionMap.put(configArray[0], configArray[1]);
						}
					}
				}
				//当前在线数据库版本信息
				String dbVersionCode = versionMap.get("dbVersionCode");
				String dbVersionName = versionMap.get("dbVersionName");
				String dbVersionDesc = versionMap.get("dbVersionDesc");
				String forceUpdate = versionMap.get("forceUpdate");
				// A missing or non-numeric dbVersionCode throws here and ends in the catch, so no
				// prompt appears. The outer fields set here are what the posted download tasks
				// read.
				MyTask.this.versionNumber = Integer.valueOf(dbVersionCode);
				MyTask.this.versionName = dbVersionName;
				int localVerCode = QuestionDatabaseHelper.getInstance(getContext(MyTask.this)).getVersionCode();
				// Only a strictly higher remote code goes on; an equal or lower one ends the check
				// quietly.
				if(localVerCode < MyTask.this.versionNumber) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					// dbVersionName must be a yyyyMMdd date; a parse failure ends in the catch.
					Date date = sdf.parse(dbVersionName);
					Date now = new Date(Analytics.now());
					String companyId;
					if(StringUtils.isNotEmptyObject(AppContext.companyId)){
						companyId = AppContext.companyId;
					}else{
						companyId = SharedPreferenceClass.getShare(getContext(MyTask.this)).getString("companyId", "");
					}
					// Any day count of 4 or more is raised by one before the threshold is applied.
					// For example, day 2 gives a limit of 23 and day 4 gives 53.
					int day = Analytics.daysBetween(now,date);
					if(day>=4){ 
						day = day+1;
					}
					// The company id must be numeric from index 6 onward; the update goes ahead
					// only when that number is below day*10+3.
					boolean checkFlag =Integer.parseInt(companyId.substring(6)) < day*10+3 ;//限制更新
					if(checkFlag){
						// A non-forced update on Wi-Fi asks once; on mobile data it asks a second
						// time about traffic; a forced update downloads without asking, on either
						// network.
						if(YesNoType.N.getName().equals(forceUpdate) && MyTask.isWifiConnected(getContext(MyTask.this))){
							handler.post(()->{
								BaseDialogOrPopupWindowButtonClickWithoutCancel sureListener = new BaseDialogOrPopupWindowButtonClickWithoutCancel() {
									@Override
									public void sureClick() {
										new OffLineDataDownload(getContext(MyTask.this), true, versionNumber, versionName,now).start(true);
									}
								};
								new ConfirmDialog(getContext(MyTask.this), (Activity)getContext(MyTask.this), "是否"+dbVersionDesc,sureListener).show();
							});
						}else if(YesNoType.N.getName().equals(forceUpdate) && Analytics.isMobileNetwork(getContext(MyTask.this))){
							handler.post(()->{
								BaseDialogOrPopupWindowButtonClickWithoutCancel sureListener = new BaseDialogOrPopupWindowButtonClickWithoutCancel() {
									@Override
									public void sureClick() {
										BaseDialogOrPopupWindowButtonClickWithoutCancel continueListener = new BaseDialogOrPopupWindowButtonClickWithoutCancel() {
											@Override
											public void sureClick() {
												new OffLineDataDownload(getContext(MyTask.this), true, versionNumber, versionName,now).start(true);
											}
										};
										new ConfirmDialog(getContext(MyTask.this), (Activity)getContext(MyTask.this),"当前使用的是移动数据流量，本次更新将会消耗较多流量，是否继续更新",continueListener).show();
									}
								};
								new ConfirmDialog(getContext(MyTask.this), (Activity)getContext(MyTask.this),"是否"+dbVersionDesc,sureListener).show();
							});
						}else if(YesNoType.Y.getName().equals(forceUpdate)){
							handler.post(()-> new OffLineDataDownload(getContext(MyTask.this), true, versionNumber, versionName,now).start(true));
						}
					}
				}

			} catch (Exception e) {
				// Failures are only logged; the finally still clears the progress dialog.
				Logger.error(TAG, e);

			} finally {
				if (null != mProDialog) {
					handler.post(()->{
						// The field is checked again inside the posted task because another post
						// may already have cleared it. Setting it to null lets the next
						// checkDataUpdate create a fresh dialog.
						if (null != mProDialog) {
							mProDialog.dismiss();
							mProDialog = null;
						}
					});
				}
			}
		}

	}

	/**
	 * 判断是否为Wifi，是返回true，否则返回false
	 */
	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// With no active network this returns false, the same as for a non-Wi-Fi network.
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWifiConnected(Context context){
		return isWifi(context);
	}


	public void checkDataUpdate(Activity activity, String url, boolean showProDialog, Handler handler){
		// The stored context becomes the activity, because the worker casts it to Activity to show
		// its dialogs.
		this.mContext = activity;
		if(showProDialog){
			// When a progress dialog is showing, or a result dialog is showing, the call returns
			// without starting a second check. When showProDialog is false, no guard applies and a
			// check always starts.
			if(null != mProDialog){
				if (mProDialog.isShowing()){
					return;
				}
				if (null != latestOrFailDialog && latestOrFailDialog.isShowing()) {
					return;
				}
			} else {
				mProDialog = ProgressDialog.show(activity, null,"正在检测，请稍候...", true, false);
			}
		}
		baseThread.getExecutor().execute(new CheckVersionThread(url, handler));

	}



	public long getSDFreeSize()
	{
		//取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Available blocks times block size, integer-divided to MB. For example, 3000 blocks of
		// 4096 bytes give 12,288,000 bytes, which is 11 MB.
		StatFs sf = new StatFs(path.getPath());
		//获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		//空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		//返回SD卡空闲大小
		return (freeBlocks * blockSize)/1024/1024; //单位MB
	}

	public static String fetchHtml(MyTask myTask,String url) {
		try {
			// Gives callers getHTML without a checked exception; the original exception is
			// rethrown unchanged, and a non-200 response still returns null.
			return myTask.getHTML(url);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, so no throws clause is needed. The return
		// type only lets callers write "throw sneakyThrow(e)", since this method never returns
		// normally.
		throw (T) thrown;
	}
}
