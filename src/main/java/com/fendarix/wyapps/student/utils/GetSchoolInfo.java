/*
 * Keeps a process-wide list of open schools parsed from a sectioned INI configuration. The list is
 * loaded on a shared background executor, either from a remote server or, when offline or after a
 * download failure, from a local config.ini. getSchoolInfoList starts the load when the list is
 * empty and returns at once, so early calls can see an empty list, and the name and URL lookups
 * then return null. The downloading flag turns away further remote downloads once a load task is
 * running. initSchoolInfo replaces the list object, so a reference taken before loading finished
 * keeps its old contents.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;
import unnamed.SchoolInfo;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class GetSchoolInfo {

	private static final String TAG = GetSchoolInfo.class.getSimpleName();
	/**
	 * 驾校列表，数据来自网络或本地
	 */
	private static CopyOnWriteArrayList<SchoolInfo> schoolList = new CopyOnWriteArrayList<SchoolInfo>();
	/**
	 * Set to true by both load tasks while they run; only downloadSchoolInfo checks it.
	 */
	private static boolean downloading = false;
	/**
	 * One executor wrapper shared by every load task.
	 */
	private static TaskExecutor baseThread = new TaskExecutor();
	/**
	 * Name of the local fallback file passed to IniReaderHasSection.
	 */
	private static String path = "config.ini";
	
	public static String getTag() {
		return TAG;
	}
	public static String getPath() {
		return path;
	}
	public static void setDownloading(boolean downloading) {
		GetSchoolInfo.downloading = downloading;
	}

	/**
	 * 读取服务器上面的ini文件获取驾校信息
	 */
	public static void downloadSchoolInfo(Context context){
		// Nothing is fetched once the list has entries.
		if(schoolList != null && !schoolList.isEmpty()){
			return;
		}
		if(downloading) {
			return;
		}
		InfoTask info = new InfoTask(context);
		baseThread.getExecutor().execute(info);
	}
	public static InputStream getSchoolInfoIni(String url) throws Exception{
		URL newUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) newUrl.openConnection();
		// Connect and read both time out after 3 seconds; the caller owns the returned stream and
		// must close it.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		conn.setDoInput(true);
		conn.connect();
		return conn.getInputStream();
	}
	public static List<SchoolInfo> getSchoolInfoList(Context context) {
		if(schoolList == null || schoolList.isEmpty()){
			// With no network, the local file is read instead of trying the server.
			if(isNetworkAvailable(context)){
				downloadSchoolInfo(context);
			} else {
				localSchoolInfo(context);
			}
		}
		return schoolList;
	}

	public static String getSchoolName(String schoolCode, Context context) {
		// A blank code returns an empty string, while a code with no match, or a list still
		// loading, returns null; getSchoolUrl follows the same rule.
		if(StringUtils.isEmptyObject(schoolCode)){
			return "";
		}
		List<SchoolInfo> schoolList = getSchoolInfoList(context);
		for (SchoolInfo info : schoolList) {
			if(info.getSchoolCode().equals(schoolCode)){
				return info.getSchoolName();
			}
		}
		return null;
	}

	public static String getSchoolUrl(String schooCode, Context context) {
		if(StringUtils.isEmptyObject(schooCode)){
			return "";
		}
		List<SchoolInfo> schoolList = getSchoolInfoList(context);
		for (SchoolInfo info : schoolList) {
			if(info.getSchoolCode().equals(schooCode)){
				return info.getSchoolUrl();
			}
		}
		return null;
	}

	public static void initSchoolInfo(Map<String, Properties> sectionMap) {
		String codes[] = new String[]{};
		String names[] = new String[]{};
		try {
			// A fresh list is assigned before parsing, so the previous entries are gone even if
			// parsing then fails.
			schoolList = new CopyOnWriteArrayList<SchoolInfo>();
			// Expects a "city" section whose "code" and "name" properties are parallel comma
			// lists; with code=a,b and name=X,Y, schools in section a are tagged X and those in
			// section b are tagged Y.
			if(sectionMap.get("city") != null){
				if(sectionMap.get("city").getProperty("code") != null){
					codes = sectionMap.get("city").getProperty("code").split(",");
				}
				if(sectionMap.get("city").getProperty("name") != null){
					names = sectionMap.get("city").getProperty("name").split(",");
				}
			}
			SchoolInfo school;
			for (int k = 0; k < codes.length; k++) {
				// Each city code names its own section, and every entry there is one school keyed
				// by the entry key, with a comma-separated value.
				Map<Object, Object> subMap = sectionMap.get(codes[k]);
				Iterator<Entry<Object, Object>> subIt = subMap.entrySet().iterator();
				while (subIt.hasNext()) {
					Entry<Object, Object> subEntry = subIt.next();
					String value = (String) subEntry.getValue();
					String[] values = value.split(",");
					// Four or more fields use the longer constructor, otherwise the first three
					// fields are used, so a value with fewer than three fields throws and ends the
					// whole parse.
					if(values.length > 3){
						school = new SchoolInfo((String)subEntry.getKey(), values[0], values[1], values[2], values[3], names[k]);
					} else {
						school = new SchoolInfo((String)subEntry.getKey(), values[0], values[1], values[2], names[k]);
					}
					// Only schools whose open flag is exactly "true" are kept.
					if("true".equals(school.getSchoolIsOpen())){
						schoolList.add(school);
					}
				}
			}
		}catch (Exception e) {
			// Any exception stops parsing, and schools added before it stay in the list.
			Logger.error(TAG, e);
		}
	}

	/**
	 * 判断是否有网络连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo info = connect.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Requires both isConnected and the CONNECTED state on the active network.
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 读取本地文件获取驾校信息
	 * @param context
	 */
	public static void localSchoolInfo(Context context){
		// Unlike the remote path, this does not check the downloading flag.
		if(schoolList != null && !schoolList.isEmpty()){
			return;
		}
		final MyTask aTask = new MyTask(context);
		baseThread.getExecutor().execute(aTask);
	}
	public static class MyTask implements Runnable{
		Context context;
		public MyTask(Context context){
			this.context = context;
		}

		@Override
		public void run() {
			try {
				setDownloading(true);
				// Reads the local config.ini and rebuilds the list from its sections.
				initSchoolInfo(new IniReaderHasSection(context, getPath()).getSections());
				setDownloading(false);
			} catch (final Exception e) {
				Logger.error(getTag(), e);
				setDownloading(false);
			}
		}
	}

	public static class InfoTask implements Runnable{
		Context context;
		public InfoTask(Context context){
			this.context = context;
		}

		@Override
		public void run() {
			try {
				setDownloading(true);
				// Fetches the INI from a fixed server address; any failure, including a timeout,
				// falls back to the local file.
				initSchoolInfo(new IniReaderHasSection(
						getSchoolInfoIni("http://www.school-config.example/apps/config.ini")).getSections());
				setDownloading(false);
			} catch (final Exception e) {
				Logger.error(getTag(), e);
				setDownloading(false);
				localSchoolInfo(context);
			}
		}
	}
}
