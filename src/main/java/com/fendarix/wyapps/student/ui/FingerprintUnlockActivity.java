/*
 * Runs an unlock screen that checks the string entered in UnlockView against a stored unlock
 * value, then logs in again with the credentials saved in shared preferences and opens
 * MainActivity. onCreate calls setParam first, which loads the stored unlock value, the saved
 * login fields and the school data that the listener and login() later read. A match calls
 * login(), which sends request 65553 with the username, the hashed password and device details;
 * the result comes back through onCallbackFromThread or onCallbackFromThreadWithFail. Those
 * callbacks save the returned account into preferences and AppContext, then route through
 * jumpToActivity. Five wrong entries, or a tap on the forget link, clear the saved password and
 * return to LoginActivity.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.UnlockView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.PrefsHelper;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SchoolInfo;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.UserAccount;

public class FingerprintUnlockActivity extends BaseActivity implements View.OnClickListener,ResultCallback {

	/**
	 * Unlock value read from the "gesture" preferences under "key"; it is empty when nothing was
	 * stored, and then only an empty entry matches.
	 */
	private String pwd;
	private UnlockView unlockView;
	private TextView mUnlockText;
	/**
	 * Failed-attempt counter, only incremented in onError; the fifth failure forces a logout.
	 */
	private int error =0;
	private boolean isFinger;
	private TextView forget;
	private final String TAG = FingerprintUnlockActivity.class.getSimpleName();
	/**
	 * userInfo holds the saved login fields (USER_PWD, SCHOOL_NAME, LOGIN_INFO and others), sp
	 * holds the unlock value, and share holds companyId, isLogin and a second LOGIN_INFO copy.
	 */
	private SharedPreferences userInfo;
	private SharedPreferences sp;
	private SharedPreferences share;

	/** 用户名称 */
	private String username;
	/** 密码 */
	private String password;
	/**
	 * Value sent as "password" in the login request, derived from password in setParam.
	 */
	private String passwordMd5;
	/** 城市名称 */
	private String cityName;
	/** 学校名称 */
	private String schoolName;
	/** 学校code */
	private String schoolCode;
	/** 学校Url */
	private String schoolUrl;
	/** 学校对象 */
	private SchoolInfo schoolInfo;
	/** 登录记录Map */
	private HashMap<String, LoginInfo> loginHistoryMap;
	/** loading布局 */
	private LinearLayout loadingLayout;
	/**
	 * Runs the IP lookup off the calling thread when AppContext has no public IP yet.
	 */
	private TaskExecutor baseThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fingerprint_unlock);
		// setParam must run before setListener, because the listener callbacks read pwd, userInfo,
		// share and loginHistoryMap, and setListener needs the views found by findView.
		setParam();
		findView();
		setStyle();
		setListener();
	}

	private void findView() {
		unlockView = findViewById(R.id.unlock);
		mUnlockText = findViewById(R.id.unlock_text);
		forget = findViewById(R.id.forget_unlock);
		loadingLayout = findViewById(R.id.progressbar_layout);
	}

	private void setListener() {
		forget.setOnClickListener(this);
		unlockView.setOnUnlockListener(new UnlockView.UnlockListener() {
			@Override
			public boolean checkPassword(String str) {
				// str must not be null, since equals is called on it rather than on pwd.
				if (str.equals(pwd)) {
					return true;
				}
				return false;
			}

			@Override
			public void onError() {
				error++;
				// The remaining count is 5 minus the failures so far, e.g. after the second wrong
				// entry it shows 3.
				mUnlockText.setText("密码错误，还可以再输入" + (5 - error) + "次");
				mUnlockText.setTextColor(Color.RED);
				if (error == 5) {
					// On the fifth failure, the saved password is blanked both here and in the
					// matching login history entry before the user is forced back to the login
					// screen.
					userInfo.edit().putString("USER_PWD", "").apply();
					String schoolName = FingerprintUnlockActivity.this.userInfo
							.getString("SCHOOL_NAME", "");
					List<SchoolInfo> list = GetSchoolInfo.getSchoolInfoList(FingerprintUnlockActivity.this);
					for (SchoolInfo school : list) {
						// Only the first school whose name equals the saved SCHOOL_NAME is used,
						// because of the break below.
						if (school.getSchoolName().equals(schoolName)) {
							schoolInfo = school;
							if (loginHistoryMap != null && schoolInfo != null
									&& loginHistoryMap.containsKey(schoolInfo.getSchoolCode())
									) {
								LoginInfo loginInfo = loginHistoryMap.get(schoolInfo.getSchoolCode()
								);
								// Blanking the entry's password and re-serialising the whole map
								// keeps LOGIN_INFO from still holding it.
								loginInfo.setUserPwd("");
								loginHistoryMap.put(schoolInfo.getSchoolCode(), loginInfo);
								userInfo.edit().putString("LOGIN_INFO",
										LoginInfoToMapJson.mapToJSONString(loginHistoryMap)).apply();
							}
							break;
						}
					}
					// isLogin is set false so the app no longer treats the session as logged in;
					// LoginActivity opens with CLEAR_TOP and the logout and isForcedInput extras.
					share.edit().putBoolean("isLogin",false).apply();
					Intent intent1 = new Intent(FingerprintUnlockActivity.this,LoginActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.putExtra("logout",true);
					intent1.putExtra("isForcedInput",true);
					startActivity(intent1);
					finish();
				}
			}

			@Override
			public void onSuccess() {
				mUnlockText.setText("正在登录,请稍候...");
				mUnlockText.setTextColor(getResources().getColor(R.color.text_green));
				// The loading layout stays visible until a callback hides it or the activity moves
				// on.
				loadingLayout.setVisibility(View.VISIBLE);
				login();
			}
		});
	}

	/**
	 * Returns true only when a connectivity manager exists and its active network is both
	 * connected and in state CONNECTED; no manager or no active network gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	private void setParam() {
		userInfo = PrefsHelper.getUserInfo(this);
		sp = getSharedPreferences("gesture",MODE_PRIVATE);
		pwd = sp.getString("key","");
		isFinger = getIntent().getBooleanExtra("isFinger",false);
		loginHistoryMap = LoginInfoToMapJson.stringToMap(userInfo.getString(
				"LOGIN_INFO", "[]"));
		baseThread = new TaskExecutor();
		// Online, the school list is downloaded; offline, it is loaded locally. Later
		// getSchoolInfoList calls read whichever list this produced.
		if (isNetworkAvailable(this)) {
			GetSchoolInfo.downloadSchoolInfo(this);
		} else {
			GetSchoolInfo.localSchoolInfo(this);
		}
		userInfo = PrefsHelper.getUserInfo(this);
		share = SharedPreferenceClass.getShare(this);
		password = userInfo.getString("USER_PWD", "");
		// A saved password shorter than 22 characters is treated as plain text and hashed. A
		// longer one is sent as it stands. For example, an 8-character password is hashed, but a
		// 32-character hex digest passes through unchanged.
		if (password.length()<22){
			passwordMd5 = Md5Util.md5(password);
		}else {
			passwordMd5 = password;
		}
		username = userInfo.getString("USER_NAME", "");
		cityName = userInfo.getString("CITY_NAME", "");
		schoolCode = share.getString("companyId", "");
		cityName = userInfo.getString("CITY_NAME", "");

		// With an empty school code, schoolName and schoolUrl stay null.
		if (StringUtils.isNotEmptyObject(schoolCode)) {
			/** 学校列表为空时，使用本地保存的学校信息 **/
			if (GetSchoolInfo.getSchoolInfoList(this).size() == 0) {
				schoolName = userInfo.getString("SCHOOL_NAME", "");
				schoolUrl = userInfo.getString("SCHOOL_URL", "");
			} else {
				/** 根据默认学校code,获取默认学校name **/
				schoolName = GetSchoolInfo.getSchoolName(schoolCode, this);
				/** 根据默认学校code,获取默认学校url **/
				schoolUrl = GetSchoolInfo.getSchoolUrl(schoolCode, this);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forget_unlock:
				// commit writes synchronously, so the blanked password is stored before
				// LoginActivity starts.
				userInfo.edit().putString("USER_PWD", "").commit();
				String schoolName = userInfo.getString("SCHOOL_NAME", "");
				List<SchoolInfo> list = GetSchoolInfo.getSchoolInfoList(this);
				for (SchoolInfo school : list) {
					if (school.getSchoolName().equals(schoolName)) {
						schoolInfo = school;
						if (loginHistoryMap != null
								&& loginHistoryMap.containsKey(schoolInfo.getSchoolCode())) {
							LoginInfo loginInfo = loginHistoryMap.get(schoolInfo.getSchoolCode());
							loginInfo.setUserPwd("");
							loginHistoryMap.put(schoolInfo.getSchoolCode(), loginInfo);
							userInfo.edit().putString("LOGIN_INFO",
									LoginInfoToMapJson.mapToJSONString(loginHistoryMap))
									.commit();
						}
						break;
					}
				}
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("logout", true);
				intent.putExtra("isForcedInput", true);
				startActivity(intent);
				finish();
				break;
		}
	}

	private void setStyle(){
		unlockView.setMode(UnlockView.MODE_CHECK);
		unlockView.setVisibility(View.VISIBLE);
		mUnlockText.setVisibility(View.VISIBLE);
	}

	/**
	 * 跳转页面
	 *
	 * @param isAccess 是否登录成功
	 */
	public void jumpToActivity(boolean isAccess) {
		// Success goes through the parameter wait in loadParamAndStartActivity; failure reopens
		// LoginActivity without CLEAR_TOP.
		if (isAccess) {
			loadParamAndStartActivity();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isAccess", false);
			intent.putExtra("isFirst", false);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 加载参数,确认登录成功
	 */
	private void loadParamAndStartActivity() {
		// Polls every 500 ms for the system parameter list, at most 240 sleeps (about 120
		// seconds), then continues even if the list is still null. An interrupted sleep is logged
		// and the polling goes on.
		int tryCnt = 0;
		while(GetSystemParameter.getSystemParameterList() == null) {
			if(tryCnt ++ < 240) {
				try {
					Thread.sleep(500);
				} catch(InterruptedException e) {
					Logger.error(TAG,e);
				}
			} else {
				break;
			}
		}
		// isLogin is set true just before MainActivity opens and this screen finishes.
		share.edit().putBoolean("isLogin",true).apply();
		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("isFirst",false);
		intent.putExtra("isAccess",true);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录
	 */
	private void login() {
		// 准备参数
		final Map<String, String> paramsMap = new HashMap<>(16);
		paramsMap.put("username", username);
		paramsMap.put("password", passwordMd5);

		try {
			if (Analytics.isNetworkConnected(this)) {
				// 设备信息：设备指纹
				if (StringUtils.isNotBlankOrNullBoxed(AppContext.PUBLIC_IP)) {
					paramsMap.put("ip",
							AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
					paramsMap.put("deviceId", AppContext.fingerprint);
					paramsMap.put("deviceMac", AppContext.MAC_ADDRESS);
					// 65553 is the request code that onCallbackFromThread matches, and this
					// activity receives the callback.
					RequestSender.send(this, this, 65553, null, paramsMap);
				} else {
					baseThread.getExecutor().execute(() -> {
						try{
							Analytics.loadIpAddress(FingerprintUnlockActivity.this);
						}catch (Exception e){
							Logger.error(TAG,e);
						}

						// These fields are filled even if loadIpAddress threw, using whatever
						// values AppContext holds.
						paramsMap.put("ip",
								AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
						paramsMap.put("deviceId", AppContext.fingerprint);
						paramsMap.put("deviceMac", AppContext.MAC_ADDRESS);
						RequestSender.send(FingerprintUnlockActivity.this,
								FingerprintUnlockActivity.this, 65553, null,
								paramsMap);
					});
				}
			} else {
				// With no network, or any exception while building or sending the request, the
				// user goes straight to the failure route.
				jumpToActivity(false);
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
			jumpToActivity(false);
		}
	}

	/**
	 * 请求成功之后进行一系列操作
	 */
	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> paramsMap,
									 ResponseData responseData) {
		switch (requestCode) {
			case 65553:

				// Only the first account in the response list is used.
				List<UserAccount> userAccountList = responseData.getDataList();
				UserAccount user = userAccountList.get(0);
				AppConstants.ID_CARD_NUM = user.getDetailInfo().getCardNumber();
				AppContext.setUser(user);
				userInfo.edit().putBoolean("FIRST", false).apply();
				userInfo.edit().putString("CITY_NAME", cityName).apply();
				userInfo.edit().putString("SCHOOL_NAME", schoolName).apply();
				userInfo.edit().putString("SCHOOL_URL", AppContext.baseUrl).apply();
				userInfo.edit().putString("USER_ID", AppContext.userId).apply();
				userInfo.edit().putString("USER_NAME", AppContext.userName).apply();
				// USER_PWD keeps the password as it was read, not passwordMd5, so the next
				// setParam derives the hash the same way again.
				userInfo.edit().putString("USER_PWD", password).apply();
				// A fixed fallback is stored when the response left no dynamic key.
				if (StringUtils.isEmptyObject(AppContext.dynamicKey)){
					AppContext.dynamicKey = "15382674";
				}
				userInfo.edit().putString("KEY", AppContext.dynamicKey).apply();
				userInfo.edit().putString("nickName", AppContext.userNickname).apply();
				userInfo.edit().putInt("USER_TYPE", AppContext.userType).apply();

				// In this code schoolInfo is assigned only in onError's fifth-failure branch and
				// in onClick, so on a normal unlock the account's companyId is used.
				if (schoolInfo != null
						&& !StringUtils.isEmptyObject(schoolInfo.getSchoolCode())) {
					AppContext.companyId = schoolInfo.getSchoolCode();
				} else {
					AppContext.companyId = user.getCompanyId();
				}
				AppContext.companyId = AppContext.companyId;
				AppContext.city = cityName;
				share.edit().putString("companyId", AppContext.companyId).apply();
				// Stored under the company id as "userId,dynamicKey,schoolName", e.g.
				// "u1,k9,North" for user u1, key k9 and school North.
				String companyInfo = AppContext.userId + "," + AppContext.dynamicKey + ","
						+ schoolName;
				share.edit().putString(AppContext.companyId, companyInfo).apply();

				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setFirstStart(false);
				loginInfo.setCityName(cityName);
				loginInfo.setSchoolName(schoolName);
				loginInfo.setSchoolUrl(AppContext.baseUrl);
				loginInfo.setUserId(AppContext.userId);
				loginInfo.setUserName(AppContext.userName);
				loginInfo.setUserPwd(password);
				loginInfo.setDynamicKey(AppContext.dynamicKey);
				loginInfo.setCompanyId(AppContext.companyId);
				// The history map is keyed by company id, so an older entry for the same id is
				// replaced. It is written to share's LOGIN_INFO, not userInfo's.
				loginHistoryMap.put(AppContext.companyId, loginInfo);
				share.edit().putString("LOGIN_INFO",
						LoginInfoToMapJson.mapToJSONString(loginHistoryMap)).apply();

				// The priority is reversed here: the account's companyId wins over the school
				// code, and this is the value AppContext keeps after the history entry was saved.
				if (StringUtils.isNotEmptyObject(user.getCompanyId())) {
					AppContext.companyId = user.getCompanyId();
				} else if (schoolInfo != null
						&& StringUtils.isNotEmptyObject(schoolInfo.getSchoolCode())) {
					AppContext.companyId = schoolInfo.getSchoolCode();
				}
				AppContext.companyId = AppContext.companyId;

				// Starts the parameter download that loadParamAndStartActivity then waits on.
				GetSystemParameter.downloadSystemParameter();
				jumpToActivity(true);
				break;
			default:
				// Any other request code only hides the loading layout.
				loadingLayout.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> paramsMap,
											 ApiException e) {

		// Failures are handled only while the activity is alive and an exception was given;
		// otherwise the user goes straight to the login screen.
		if (!isFinishing() && e != null) {
			// This exact message is routed as a successful login.
			if ("管理员或者普通员工".equals(e.getMessage())) {
				jumpToActivity(true);
			} else {
				loadingLayout.setVisibility(View.GONE);
				if (!isFinishing()) {
					// The listed status strings and any message containing "连接失败" share one
					// network toast; any other non-null message shows its own toast.
					if ("502".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if ("500".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if ("503".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if ("400".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if ("401".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if ("403".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if ("404".equals(e.getMessage())) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if (e.getMessage() != null && e.getMessage().contains("连接失败")) {
						ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
					} else if (e.getMessage() != null) {
						e.makeToast(this);
					}
				}
				// After the toast, the login screen reopens with isAccess false.
				jumpToActivity(false);
			}
		} else {
			jumpToActivity(false);
		}
	}
}
