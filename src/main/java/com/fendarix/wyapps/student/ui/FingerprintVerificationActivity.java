/*
 * Unlocks a saved login with the device biometric prompt, then signs in to the server with the
 * saved user name and hashed password. onCreate reads the saved preferences and school data, wires
 * the buttons and starts a prompt at once. A match shows the loading bar and calls login, which
 * adds IP and device fields and sends request 65553, with this activity as the ResultCallback. The
 * success callback copies the account into AppContext and both preference stores, records a login
 * history entry, then waits for system parameters before opening MainActivity. Five failed
 * matches, no network or a failed request send the user to gesture unlock or LoginActivity
 * instead.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.BiometricPromptManager;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ApiException;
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

public class FingerprintVerificationActivity extends BaseActivity implements ResultCallback {
	private final String TAG = FingerprintVerificationActivity.class.getSimpleName();
	
	/**
	 * Provides the executor that login uses when the public IP has to be loaded before the request
	 * is sent.
	 */
	private TaskExecutor baseThread;
	private ImageView fingerPrintImageView;
	private TextView usePasswordTextView;
	private TextView useGestureTextView;//使用手势解锁
	private TextView fingerPrintTipTextView;
	private LinearLayout loadingLayout; //加载进度条
	
	private String cityName;//城市名称
	private String schoolName;//平台（平台名称）
	private String schoolUrl;//链接
	private String username;
	private String password;
	private String schoolCode;//学校代码
	/**
	 * Value sent as the password: setParam reuses a saved password of 22 or more characters as it
	 * is and hashes a shorter one with MD5.
	 */
	private String passwordMd5;
	/**
	 * Empty when no gesture is saved, which hides the gesture option and makes five fingerprint
	 * failures clear the saved password.
	 */
	private String key;//手势密码
	
	private SharedPreferences share;
	private SharedPreferences userInfo;
	/**
	 * Set only by failureDetection when a school name matches; the login callback reads it to
	 * choose companyId.
	 */
	private SchoolInfo schoolInfo;
	/**
	 * Login history keyed by companyId, loaded from the LOGIN_INFO JSON and written back after
	 * each change.
	 */
	private HashMap<String, LoginInfo> loginHistoryMap = new HashMap<>();
	/**
	 * Counts failed matches in this activity instance; the fifth and every later one ends
	 * fingerprint unlock.
	 */
	private int errorNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_print_verification);
		setParam();
		findView();
		setStyle();
		setListener();
		// If starting the prompt throws, the password login screen opens over this activity.
		try {
			fingerprintIdentification();
		} catch (Exception e) {
			Logger.error(TAG, e);
			usePassword();
		}
	}

	// 找到所有的控件对象
	private void findView() {
		fingerPrintImageView = (ImageView) findViewById(R.id.finger_print_image);
		usePasswordTextView = (TextView) findViewById(R.id.use_password);
		useGestureTextView = (TextView) findViewById(R.id.use_gesture);
		fingerPrintTipTextView = (TextView) findViewById(R.id.finger_print_tip);
		loadingLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
	}

	//初始化所需的参数
	private void setParam() {
		baseThread=new TaskExecutor();
		//下载学校信息
		if(isNetworkAvailable(this)){//有网络
			GetSchoolInfo.downloadSchoolInfo(this);
		}else{//无网络时，取本地文件信息
			GetSchoolInfo.localSchoolInfo(this);
		}
        userInfo = PrefsHelper.getUserPreferences(this);
        share = SharedPreferenceClass.getShare(this);
        SharedPreferences gesture = getSharedPreferences("gesture",MODE_PRIVATE);
        // Defaults to "[]" when no history has been stored yet.
        loginHistoryMap= LoginInfoToMapJson.stringToMap(share.getString("LOGIN_INFO", "[]"));
        password = userInfo.getString("USER_PWD", "");
        // A saved password of 22 or more characters counts as already hashed: an 8-character
        // password is hashed here, while a 32-character MD5 hex string is used as it is.
        if(password.length() < 22){
        	passwordMd5 = Md5Util.md5(password);
        }else{
        	passwordMd5 = password;	
        }
        username = userInfo.getString("USER_NAME", "");
        cityName = userInfo.getString("CITY_NAME", "");
        schoolCode=share.getString("companyId", "");
        cityName=userInfo.getString("CITY_NAME", "");
        key = gesture.getString("key","");
        // School name and URL are filled only when a companyId is saved; with an empty school list
        // they fall back to the values saved at the last login, otherwise they stay null.
        if(StringUtils.isNotEmptyObject(schoolCode)){
            if(GetSchoolInfo.getSchoolInfoList(this).size()==0){
                schoolName =userInfo.getString("SCHOOL_NAME", "");
                schoolUrl=userInfo.getString("SCHOOL_URL", "");
            } else{
                schoolName=GetSchoolInfo.getSchoolName(schoolCode, this);
                schoolUrl=GetSchoolInfo.getSchoolUrl(schoolCode, this);
            }
        }
	}

	// 设置控件的样式
	private void setStyle() {
		if(StringUtils.isBlankOrNullBoxed(key)){
			useGestureTextView.setVisibility(View.GONE);
		}
	}

	// 设置监听
	private void setListener() {
		// 设置指纹点击监听
		setFingerPrintImageViewClickListener();
		// 设置使用文字密码点击监听
		setUsePasswordTextViewClickListener();
		setUseGestureTextViewClickListener();
	}

	// 设置指纹点击监听
	private void setFingerPrintImageViewClickListener() {
		// Tapping the image starts a new prompt, for example after the first one was cancelled.
		fingerPrintImageView.setOnClickListener((v) -> {
            fingerprintIdentification();
        });
	}

	// 设置使用文字密码点击监听
	private void setUsePasswordTextViewClickListener() {
		usePasswordTextView.setOnClickListener((v) -> {
            // 使用文字密码方式登录
            usePassword();
        });
	}

	private void setUseGestureTextViewClickListener() {
		useGestureTextView.setOnClickListener((v) -> {
            // Finishes this activity so that back does not return to fingerprint unlock.
            startActivity(new Intent(FingerprintVerificationActivity.this, FingerprintUnlockActivity.class));
            finish();
        });
	}

	// 指纹判断
	private void fingerprintIdentification() {
		BiometricPromptManager biometricPromptManager = BiometricPromptManager.from(this);
		// When the prompt is not enabled nothing happens, leaving only the password and gesture
		// options.
		if(biometricPromptManager.isBiometricPromptEnable()) {
			biometricPromptManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
				@Override
				public void onUsePassword() {
				}

				@Override
				public void onSucceeded() {
					// A match shows the progress bar and a green tip, then sends the server login.
					loadingLayout.setVisibility(View.VISIBLE);
					fingerPrintTipTextView.setText("验证通过正在登录中...");
					fingerPrintTipTextView.setTextColor(getResources().getColor(R.color.text_green));
					login();
				}

				@Override
				public void onFailed() {
					//失败次数
					failureDetection();
				}

				@Override
				public void onError(int code, String reason) {
					// 错误码 5：验证被取消，不提示
					if(5 != code) {
						Toast.makeText(FingerprintVerificationActivity.this, "错误:" + reason, Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	//失败次数检测
	private void failureDetection() {
		errorNumber++;
		// Remaining tries are 5 minus the failures: after the 2nd failure the tip shows 3, and at
		// the 5th it shows 0 and the branch below runs.
		fingerPrintTipTextView.setText("指纹错误，还可以再输入" + (5 - errorNumber) + "次");
		fingerPrintTipTextView.setTextColor(Color.RED);
		if (errorNumber >= 5) {
			// Only without a gesture key is the saved password cleared, both in the user
			// preferences and in the matching login history entry.
			if (StringUtils.isBlankOrNullBoxed(key)) {
				//用户密码置为空
                userInfo.edit().putString("USER_PWD", "").apply();
                //获取学校名字
                String schoolNameTemp = userInfo.getString("SCHOOL_NAME", "");
                List<SchoolInfo> realSchoolInfoList = GetSchoolInfo.getSchoolInfoList(this);
                for (SchoolInfo schoolInfo1 : realSchoolInfoList) {
                    // The school is found by comparing names with SCHOOL_NAME; the first match
                    // ends the loop, and with no match the history is left unchanged.
                    if (schoolInfo1.getSchoolName().equals(schoolNameTemp)) {
                        //找到学校信息
						schoolInfo = schoolInfo1;
						if (loginHistoryMap != null && loginHistoryMap.containsKey(schoolInfo.getSchoolCode())) {
							LoginInfo loginInfo = loginHistoryMap.get(schoolInfo.getSchoolCode());
							loginInfo.setUserPwd("");
                            loginHistoryMap.put(schoolInfo.getSchoolCode(), loginInfo);
                            share.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(loginHistoryMap)).apply();
                        }
                        break;
                    }
                }
            }
            // Leaves this screen once five or more failures have been counted.
            selectJump();
        }
    }

    //跳转到相应的登录模块
    private void selectJump(){
		//请输入手势密码解锁
		if(StringUtils.isNotBlankOrNullBoxed(key)){
			Intent intent = new Intent(FingerprintVerificationActivity.this, FingerprintUnlockActivity.class);
			startActivity(intent);
			finish();
		}else{
			share.edit().putBoolean("isLogin", false).apply();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isAccess",false);
			intent.putExtra("isForcedInput",true);
			intent.putExtra("isFirst",false);
			startActivity(intent);
			finish();
		}
	}

    /**
     * 服务器验证
     */
    private void login() {
        // Username and the hashed password are always sent; the IP and device fields are added
        // below.
        HashMap params=new HashMap<>(16);
        params.put("username",username);
        params.put("password",passwordMd5);
		try {
			// With no network, or when anything here throws, the user is sent to LoginActivity.
			if (Analytics.isNetworkConnected(this)) {
				// With a known public IP the request goes out at once. Otherwise the IP is loaded
				// on the executor first, and the request is still sent there if loading fails.
				if (StringUtils.isNotBlankOrNullBoxed(AppContext.PUBLIC_IP)) {
					// The ip field is the public IP followed by the local IP in parentheses.
					params.put("ip", AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
					params.put("deviceId", AppContext.fingerprint);
					params.put("deviceMac", AppContext.MAC_ADDRESS);
					// onCallbackFromThread handles request code 65553 as this login's response.
					RequestSender.send(this, this, 65553, null, params);
				} else {
					baseThread.getExecutor().execute(() -> {
						try {
							Analytics.loadPublicIp(this);
						} catch (Exception e) {
							Logger.error(TAG, e);
						}
						params.put("ip", AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
						params.put("deviceId", AppContext.fingerprint);
						params.put("deviceMac", AppContext.MAC_ADDRESS);
						RequestSender.send(this, this, 65553, null, params);
					});
				}
			} else {
				jumpToActivity(false);
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
			jumpToActivity(false);
		}
    }

	/** 验证时检测网络是否连接
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean available = false;
		// A null ConnectivityManager counts as no network.
		if(manager!=null){
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				available = true;
			}
		}
		return available;
	}

    /**
     * Opens LoginActivity with forced input, but unlike the other routes it leaves this activity
     * running.
     */
    private void usePassword() {
        Intent intent = new Intent(FingerprintVerificationActivity.this, LoginActivity.class);
        intent.putExtra("isAccess",false);
        intent.putExtra("isForcedInput",true);
        intent.putExtra("isFirst",false);
        startActivity(intent);
    }

    /**
     * true waits for system parameters and opens MainActivity; false opens LoginActivity without
     * forced input and finishes this activity.
     */
    public void jumpToActivity(boolean isLogin) {
		if(isLogin) {
			loadParamAndStartActivity();
		} else {
			Intent intent = new Intent(FingerprintVerificationActivity.this, LoginActivity.class);
			intent.putExtra("isAccess",false);
			intent.putExtra("isFirst",false);
			startActivity(intent);
			finish();
		}
	}


	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> t, ResponseData resultData) {
		// Any other request code only hides the loading bar; for 65553 the first data item is
		// taken as the UserAccount.
		if(requestCode!=65553){
			loadingLayout.setVisibility(View.GONE);
		} else {
			UserAccount account = (UserAccount) resultData.getDataList().get(0);
			AppConstants.ID_CARD_NUM = account.getDetailInfo().getCardNumber();
			AppContext.setUser(account);
			// setParam reads these values back on the next launch; USER_PWD keeps the password as
			// it was saved, not the hash.
			userInfo.edit().putBoolean("FIRST", false).apply();
            userInfo.edit().putString("CITY_NAME",cityName).apply();
            userInfo.edit().putString("SCHOOL_NAME",schoolName).apply();
            userInfo.edit().putString("SCHOOL_URL",AppContext.baseUrl).apply();
            userInfo.edit().putString("USER_ID",AppContext.userId).apply();
            userInfo.edit().putString("USER_NAME",AppContext.userName).apply();
            userInfo.edit().putString("USER_PWD",password).apply();
            // An empty dynamic key is replaced by a fixed string before it is stored.
            if(StringUtils.isEmptyObject(AppContext.dynamicKey)){
            	AppContext.dynamicKey = "YOUR_DYNAMIC_KEY";
            }
            userInfo.edit().putString("KEY",AppContext.dynamicKey).apply();
            userInfo.edit().putString("nickName",AppContext.userNickname).apply();
            userInfo.edit().putInt("USER_TYPE", AppContext.userType).apply();
            // For storage, companyId prefers the school that failureDetection found and falls back
            // to the account's own id.
            if( null != schoolInfo && !StringUtils.isEmptyObject(schoolInfo.getSchoolCode()) ){
                AppContext.companyId = schoolInfo.getSchoolCode();
            } else {
                AppContext.companyId = account.getCompanyId();
            }
            AppContext.companyId = AppContext.companyId;
            AppContext.city = cityName;
            share.edit().putString("companyId",AppContext.companyId).apply();
            // For user id u1, key k and school S the stored value is "u1,k,S", saved under the
            // companyId.
            String value = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
            share.edit().putString(AppContext.companyId,value).apply();
            //存储历史登录信息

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
            // Replaces any earlier history entry for the same companyId.
            loginHistoryMap.put(AppContext.companyId, loginInfo);
            share.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(loginHistoryMap)).apply();

			// After storage the order of preference is reversed, so AppContext may hold a
			// different id from the one just saved.
			if (StringUtils.isNotEmptyObject(account.getCompanyId())) {
				AppContext.companyId = account.getCompanyId();
			} else if (null != schoolInfo && StringUtils.isNotEmptyObject(schoolInfo.getSchoolCode())) {
				AppContext.companyId = schoolInfo.getSchoolCode();
			}

			AppContext.companyId = AppContext.companyId;
			// Starts the parameter download that loadParamAndStartActivity waits on.
			GetSystemParameter.downloadSystemParameter();

			jumpToActivity(true);
		}
	}

	/**
	 * Polls every 500 ms, up to 240 times (about 120 seconds), until the system parameter list is
	 * non-null, then opens MainActivity whether or not the list arrived; an interrupt is only
	 * logged and the polling goes on.
	 */
	private void loadParamAndStartActivity() {
		int threadCount = 0;
		while (null == GetSystemParameter.getSystemParameterList() && threadCount < 240) {
			threadCount ++;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		share.edit().putBoolean("isLogin", true).apply();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isFirst", false);
		intent.putExtra("isAccess", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> t, ApiException e) {
		// A finishing activity or a missing exception goes straight to LoginActivity.
		if(isFinishing() || null == e){
			jumpToActivity(false);
		} else {
			String error = e.getMessage();

			// This exact message counts as success and opens MainActivity without storing any
			// account data.
			if("管理员或者普通员工".equals(error)) {
				jumpToActivity(true);
			} else {
				// The listed code strings and any message containing 连接失败 all show the same
				// network toast; any other non-null message uses the exception's own toast. Every
				// case ends in LoginActivity.
				if ("502".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if ("500".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if ("503".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if ("400".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if ("401".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if ("403".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if ("404".equals(error)) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if (null != e.getMessage() && e.getMessage().contains("连接失败")) {
					ToastUtils.showToast(this, "登录失败，请检查网络是否连接");
				} else if (null != e.getMessage()) {
					e.makeToast(this);
				}
				jumpToActivity(false);
			}
		}
	}
}
