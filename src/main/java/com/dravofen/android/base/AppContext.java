/*
 * Keeps the app's process-wide settings and logged-in user state in static fields, and offers
 * helpers for device, network, service and alarm handling. The Application subclass resets the
 * base URL and credential fields to empty strings in onCreate and installs the crash handler from
 * ApiException, so any value set before that runs is lost. Instance getters and setters read and
 * write the same static fields as the static accessors, so every caller in the process shares one
 * copy. Login and service endpoints are built by appending fixed paths to baseUrl, so setBaseUrl
 * must run before those URLs are requested.
 */
package com.dravofen.android.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

import unnamed.ApiException;
import unnamed.StringUtils;
import unnamed.UserAccount;

/**
 * 全局应用程序类：用于保存和调用全局应用配置
 */
public class AppContext extends Application {

	/**
	 * Codes returned by getNetworkType; there, 0 means no active network or a type it does not
	 * recognize.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * 应用名称
	 */
	public static String appName = "";

	/**
	 * 系统版本号
	 */
	public static String systemVersion = "";

	/**
	 * Prefix for getLoginUrl and getServiceUrl; onCreate resets it to an empty string.
	 */
	public static String baseUrl = "";

	/**
	 * userId
	 */
	public static String userId;

	/**
	 * userType
	 */
	public static int userType;

	/**
	 * 分公司名
	 */
	public static String companyName;

	/**
	 * 身份证号
	 */
	public static String identificationNumber;

	/**
	 * 个人用 用户名
	 */
	public static String userName;

	/**
	 * 个人用用户密码密码
	 */
	public static String userPassword;

	/**
	 * 个人用 用户动态密码
	 */
	public static String dynamicKey;

	/**
	 * 推送使用的用户ID和渠道ID
	 */
	public static String pushUserId;
	public static String pushChannelId;

	/**
	 * 当前用户账号信息
	 */
	public static UserAccount user;

	/**
	 * 用户头像的url
	 */
	public static String userPhoto;

	/**
	 * 用户昵称
	 */
	public static String userNickname;

	public static String city;
	public static String ipCity;

	public static String companyId;

	/**
	 * 厂商信息
	 */
	public static String version = "";

	public static String fingerprint = "";

	public static String brand = "";

	public static String model = "";

	public static String deviceName = "";

	public static String brandSystemVersion = "";

	/**
	 * 是否输出debug日志，默认不输出
	 */
	public static boolean outputDebugLog = false;

	/**
	 * 存放db数据库的相对路径
	 */
	public static String dbSavePathFlag = "/db/";

	/**
	 * 保存图片的相对路径
	 */
	public static String imageSavePathFlag = "/images/";

	public static String logSavePathFlag = "/log/";

	/**
	 * 登录的url
	 */
	private static final String LOGIN_URL = "/comm/busLogin2";

	/**
	 * 接口的url
	 */
	private static final String SERVICE_URL = "/comm/busService";

	public static String MAC_ADDRESS;

	public static String IP_ADDRESS;

	public static String LOCAL_IP;

	public static String PUBLIC_IP;

	public static String answerProblemUrl = "";

	/**
	 * 获取登录的url
	 *
	 * @return
	 */
	public static String getLoginUrl() {
		// Plain concatenation with no separator handling: with baseUrl empty, as after onCreate,
		// this yields only the path, and a baseUrl ending in a slash gives a doubled slash.
		return getBaseUrl() + LOGIN_URL;
	}

	/**
	 * 获取接口的url
	 *
	 * @return
	 */
	public static String getServiceUrl() {
		return getBaseUrl() + SERVICE_URL;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		AppContext.baseUrl = baseUrl;
	}

	/**
	 * get user
	 *
	 * @return
	 */
	public static UserAccount getUser_2() {
		return user;
	}

	/**
	 * set user
	 *
	 * @param user
	 */
	public static void setUser(UserAccount user) {
		// The reference is stored even when null; a null user leaves userId, nickname, type and ID
		// number at their previous values.
		AppContext.user = user;
		if (user != null) {
			userId = user.getId();
			// 设置用户信息到内存
			userNickname = user.getNickname();
			userType = user.getUserType();
			// An empty card number keeps the previously stored identificationNumber rather than
			// clearing it.
			if (StringUtils.isNotEmptyObject(user.getCardNumber())) {
				identificationNumber = user.getCardNumber();
			}
		}
	}

	/**
	 * @return the companyName
	 */
	public static String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName the companyName to set
	 */
	public static void setCompanyName(String companyName) {
		AppContext.companyName = companyName;
	}

	/**
	 * Instance accessor over a static field, so every AppContext instance sees and changes the
	 * same value.
	 */
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		AppContext.companyId = companyId;
	}

	/**
	 * 获取当前登录用户的ID
	 *
	 * @return
	 */
	public String getUserId_2() {
		return userId;
	}

	/**
	 * 保存登录用户ID
	 *
	 * @param userId
	 */
	public void setUserId(String userId) {
		AppContext.userId = userId;
	}

	/**
	 * 获取当前登录用户类型
	 *
	 * @return
	 */
	public int getUserType() {
		return userType;
	}

	/**
	 * 保存登录用户类型
	 *
	 * @param usertype
	 */
	public void setUserType(int usertype) {
		AppContext.userType = usertype;
	}

	/**
	 * 获取当前登录用户的用户名
	 *
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 保存登录用户用户名
	 *
	 * @param userName
	 */
	public void setUserName(String userName) {
		AppContext.userName = userName;
	}

	public String getDynamicKey() {
		return dynamicKey;
	}

	public void setDynamicKey(String dynamicKey) {
		AppContext.dynamicKey = dynamicKey;
	}

	/**
	 * 获取当前登录用户的密码
	 *
	 * @return
	 */
	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * 保存登录用户密码
	 *
	 * @param userPassword
	 */
	public void setUserPassword(String userPassword) {
		AppContext.userPassword = userPassword;
	}

	/**
	 * 获取Push userId
	 *
	 * @return
	 */
	public String getPushUserId() {
		return pushUserId;
	}

	/**
	 * 保存 Push userId
	 *
	 * @param userId
	 */
	public void setPushUserId(String userId) {
		AppContext.pushUserId = userId;
	}

	/**
	 * 获取Push channelId
	 *
	 * @return
	 */
	public String getPushChannelId() {
		return pushChannelId;
	}

	/**
	 * 保存 Push channelId
	 *
	 * @param channelId
	 */
	public void setPushChannelId(String channelId) {
		AppContext.pushChannelId = channelId;
	}

	/**
	 * @return the userPhoto
	 */
	public static String getUserPhoto() {
		return userPhoto;
	}

	/**
	 * @param userPhoto the userPhoto to set
	 */
	public static void setUserPhoto(String userPhoto) {
		AppContext.userPhoto = userPhoto;
	}

	/**
	 * 保存用户的昵称
	 *
	 * @param userNickname
	 */
	public void setUserNickname(String userNickname) {
		AppContext.userNickname = userNickname;
	}

	/**
	 * 获取用户的昵称
	 *
	 * @return
	 */
	public String getUserNickname() {
		return userNickname;
	}

	/**
	 * 获取用户的城市
	 *
	 * @return
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 保存用户的城市
	 *
	 * @param city
	 */

	public void setCity(String city) {
		AppContext.city = city;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs once per process start and clears the base URL and login credentials; fields not
		// listed here, such as companyName or city, stay null until set.
		setBaseUrl("");
		setUserId("");
		setUserName("");
		setUserPassword("");
		setUserPhoto("");
		setDynamicKey("");
		// 注册App异常崩溃处理器
		Thread.setDefaultUncaughtExceptionHandler(ApiException.getAppExceptionHandler());
	}

	/**
	 * 获取App安装包信息
	 *
	 * @return
	 */
	public PackageInfo getPackageInfo(int flag) {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), flag);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Returns an empty PackageInfo instead of null when the lookup fails, so callers can read
		// its fields without a null check, though those fields then hold only defaults.
		if (info == null) info = new PackageInfo();
		return info;
	}

	/**
	 * 检测当前系统声音是否为正常模式
	 *
	 * @return
	 */
	public boolean isAudioNormal() {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Only the normal ringer mode counts; silent and vibrate both give false.
		return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * 应用程序是否发出提示音
	 *
	 * @return
	 */
	public boolean isAppSound() {
		// Delegates entirely to the ringer-mode check, so whether the app plays sounds follows the
		// device ringer.
		return isAudioNormal();
	}

	/**
	 * 检测网络是否连接
	 *
	 * @return
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected; no active network gives
		// false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 获取当前网络类型
	 *
	 * @return 0：没有网络 1：WIFI网络 2：WAP网络 3：NET网络
	 */
	public int getNetworkType() {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		// Example: a mobile network whose extra info is cmnet in any letter case gives 3, any
		// other non-empty extra info gives 2, and empty extra info stays 0; Wi-Fi gives 1 and
		// every other type gives 0.
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (StringUtils.isNotEmptyObject(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	/**
	 * 按照类名启动一个服务
	 *
	 * @param clazz
	 */
	public static void startService(Context context, Class<?> clazz) {
		context.startService(new Intent(context, clazz));
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 *
	 * @param VersionCode
	 * @return
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		// Example: on SDK level 26, a request for 21 returns true and a request for 28 returns
		// false.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	/**
	 * 根据类名来判断服务是否存在
	 *
	 * @param context
	 * @param clazz
	 * @return
	 */
	public static boolean isServiceRun(Context context, Class<?> clazz) {
		return isServiceRun(context, clazz.getName());
	}

	/**
	 * 根据类名来判断服务是否存在
	 *
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isServiceRun(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		// Only the first 40 running services are examined, so a matching service beyond that count
		// is reported as not running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			// Compares the fully qualified class name, as produced by Class.getName in the
			// overload above.
			if (runningServiceInfo.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按照action名启动一个服务
	 *
	 * @param actionName
	 */
	public static void startService(Context context, String actionName) {
		Intent intent = new Intent();
		intent.setAction(actionName);
		// From Android 5.0 the platform rejects implicit service intents, so the app's own package
		// is set to make the intent explicit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/**
	 * 启动一个定时的服务
	 *
	 * @param context       启动服务的上下文
	 * @param clazz         定义的服务的Service类
	 * @param millSeconds   服务间隔的毫秒数
	 */
	public static void startAlarmManager(Context context, Class<?> clazz, long millSeconds) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, clazz);
		// Request code 0 with FLAG_UPDATE_CURRENT means a second call for the same service class
		// reuses the same PendingIntent and so replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first run comes one interval from now, then one every interval, and RTC_WAKEUP wakes
		// the device for it; for example, 60000 fires one minute from now and every minute after
		// that.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millSeconds, millSeconds, pendingIntent);
	}

	/**
	 * 停止一个定时服务
	 *
	 * @param context   当前的上下文
	 * @param clazz     定义的服务的Service类。
	 */
	public static void cancelAlarmManager(Context context, Class<?> clazz) {

		Intent intent = new Intent(context, clazz);

		// The intent and request code must match those in startAlarmManager so that the same
		// PendingIntent is found and its alarm canceled.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * 按系统版本以前台服务或普通服务的方式启动服务
	 *
	 * @param context
	 * @param clazz
	 */
	public static void startForegroundService(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		// From Android 8.0 a background app must use startForegroundService, and the started
		// service must then call startForeground promptly or the system stops it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
}
