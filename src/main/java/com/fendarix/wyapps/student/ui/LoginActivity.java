/*
 * Runs the student login screen. Picking a school sets the server base URL and fills the name and
 * password fields from a per-school history kept as JSON in preferences. Manual, automatic,
 * school-change and "continue" logins all fill the shared request map and then, on a TaskExecutor
 * worker, add device details and call RequestSender.sendLogin with action 65553. Results arrive
 * through ResultCallback. On success, loadParam saves the account and then either queries the
 * student record (action 7, finished on myHandler) or opens MainActivity. On failure, the failure
 * count grows toward a ten-failure, thirty-minute lockout kept in `share`, and some error messages
 * lead to an offline entry or to a popup about the wrong app type. Popups for privacy consent, a
 * slider check and permissions gate the login button, and a worker thread with its own Looper
 * fills cityName from location updates.
 */
package com.fendarix.wyapps.student.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.MobSDK;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.StudyProgress;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.OpenAppStoreUtils;
import com.fendarix.wyapps.student.utils.PhoneTask;
import com.fendarix.wyapps.student.utils.QqTask;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.CustomEditText;
import com.fendarix.wyapps.student.widget.VerifyView;
import com.fendarix.wyapps.student.main.WebViewActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Analytics;
import unnamed.AppStack;
import unnamed.ApiException;
import unnamed.ConfirmDialog;
import unnamed.LoadingDialog;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.PrefsHelper;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SchoolInfo;
import unnamed.SmsUtils;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import unnamed.UserAccount;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements ResultCallback {
    private static final String TAG = "LoginActivity";
    private Button loginButton = null;// 登录按钮
    private CustomEditText nameEdit = null; // 用户名带清除图标的edittext定义
    private CustomEditText pwdEdit = null;// 密码带清除图标的edittext定义
    private EditText schoolEdit = null;// 驾校选择框
    private SharedPreferences userInfoSharedPreferences = null;
    /**
     * Set by the first back press and cleared by mHandler 2000 ms later; a second back press while
     * it is still true exits the app through AppStack.
     */
    private Boolean isExit = false;

    private AlertDialog.Builder builder;
    /**
     * The what-code of the myHandler message that runs getSchoolInfoList and then opens
     * ChoiceSchoolActivity; the school field's click handler posts it when the cached list is
     * empty.
     */
    private static final int SCHOOL_INFO = 10010;
    private String cityName;

    /**
     * Becomes true once permissionApplication has sent the runtime permission request; together
     * with isFirst it stops the privacy popup's dismiss handler from opening the permission
     * explanation again.
     */
    private boolean isShow = false;
    /**
     * Guards onWindowFocusChanged, which can fire many times, so the first-launch privacy popup
     * opens at most once for each instance of this activity.
     */
    private boolean isFirstShow = false;
    /**
     * Re-read from the "isFirst" intent extra on every focus change; showMessage and
     * permissionApplication only act while it is true.
     */
    private boolean isFirst = false;
    // 用户名和密码允许的字符
    private String check = "^[0-9a-zA-Z@#()\\s]{0,}$";
    private TextView phoneTextView;
    /**
     * A second preferences store from SharedPreferenceClass. It holds the login history, the
     * lockout counters, the consent flags, companyId and the cached support phone;
     * userInfoSharedPreferences holds the saved account fields.
     */
    private SharedPreferences share;
    /**
     * When false, the saved password is not put into pwdEdit and the school-change auto-login
     * sends nothing. Every failed login sets it to false and stores it under "isLogin". initData
     * also sets it from logout when isAccess is false and the network is connected.
     */
    private boolean isLogin = true;
    /**
     * Taken from the intent. While true, the password field stays empty on every school change and
     * no automatic login is sent from the school watcher.
     */
    private boolean isForcedInput = false;
    /**
     * Maps a school code to the last LoginInfo saved for that school. It is loaded from
     * "LOGIN_INFO" in initData and again in onActivityResult, and loadParam adds to it and
     * rewrites the whole JSON.
     */
    HashMap<String, LoginInfo> history = new HashMap<String, LoginInfo>();
    /**
     * Created on the location worker thread and used by onDestroy to stop the listener's updates.
     */
    private LocationManager locationManager;
    /**
     * The Looper of the location worker thread. It is volatile because onDestroy reads it on the
     * main thread to quit the blocking loop.
     */
    private volatile Looper locationLooper;
    private String schoolName;
    private String username;
    private String password;
    /**
     * The value sent and saved as the password: Md5Util.encode(password) when the password is
     * shorter than 22 characters, otherwise the password unchanged. A saved value of 22 or more
     * characters is therefore sent as it is.
     */
    private String pass;
    private String schoolUrl;
    // 请求参数
    private HashMap<String, String> map = new HashMap<String, String>();
    // 登录请求是否以驾校身份提交
    private boolean isSchool = false;
    /**
     * The "logout" intent extra; when true, setAutomaticLogin sends nothing.
     */
    private Boolean logout;
    private SchoolInfo schoolInfo;
    // 密码是否明文显示
    private boolean isChecked = false;
    /**
     * Set only when the school picker returns. The school field's watcher auto-logins only while
     * it is true, so the school name that initData fills in never starts a request by itself.
     */
    private boolean isChoiceSchool = false;
    // 定义一个线程池
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * A Handler bound to the main thread, because initData creates it from onCreate. Worker
     * lambdas post view updates and activity starts through it.
     */
    private Handler handler;// 主线程Handler
    /**
     * Counts login attempts started in this activity instance. With the postfix test failNum++ >
     * 3, presses one to four (values 0 to 3) log in directly and the fifth (value 4) opens the
     * slider check.
     */
    private int failNum;
    private ImageView passHide;
    /**
     * Reset to true after each slider release. Any touch event other than ACTION_UP sets it to
     * false, and so does a progress step whose size differs from the first step of the drag. If it
     * is still true at release, the check fails.
     */
    private boolean checkRobot = true;
    /**
     * Set when the login button is pressed before consent is given, so that confirming the privacy
     * popup carries on with that login.
     */
    private boolean shouldLogin = false;
    /**
     * Background images for the slider puzzle, picked by a random index in showVerificationPopup
     * and again after each failed try.
     */
    private int[] verification_pictures = new int[]{R.drawable.verification_picture0, R.drawable.verification_picture1,
            R.drawable.verification_picture2, R.drawable.verification_picture3, R.drawable.verification_picture4,
            R.drawable.verification_picture5};
    private PopupWindow verificationPopupWindow;
    /**
     * Holds the result of the last verifyView.checkPosition. onStopTrackingTouch reads it to
     * decide whether the slider animates back.
     */
    private boolean successfulVerification = false;
    private PopupWindow privacyPolicyPopupWindow;
    private PopupWindow loginErrorPopupWindow;
    private TextView forgetPswTv;
    private TextView joinQq;
    /**
     * The permissions requested by permissionApplication; showMessage also checks them to skip its
     * dialog when all are already granted.
     */
    private String[] permissionArray = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] permissionArrayTiramisu = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String phoneUrl = "http://www.vendor.example/apps/phone.properties";
    private StudentApplication studentApplication;
    private TextView privacyPolicyTextView;
    private TextView userProtocol;
    /**
     * Shown while a login request is in flight and dismissed by the success or failure callback.
     */
    private LoadingDialog loadDialog;
    /**
     * Shown after the login succeeds, while the student record is being checked; the failure paths
     * in myHandler dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The views must exist before styling and data loading. initData must
        // fill username, password, schoolUrl, logout, isAccess and loginFailNum before setListener
        // calls setAutomaticLogin. initBuilder comes last so the school watcher is not yet
        // attached when initData sets the school text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        studentApplication = (StudentApplication) getApplication();
        findView();

        setViewStyle();
        initData();
        setListener();
        initBuilder();
    }

    /**
     * 隐私政策弹框  用户协议 字体颜色 + 下划线
     */
    private SpannableString getClickableSpan() {
        //隐私政策与用户协议
        SpannableString spanableInfo = new SpannableString("我已阅读并同意《隐私政策》&《用户协议》");
        // The offsets are character indices into the literal: 7 to 13 is 《隐私政策》 and 14 to 20 is
        // 《用户协议》, so the color span from 7 to 14 also covers the '&'. Changing the sentence means
        // recomputing all six offsets.
        spanableInfo.setSpan(new UnderlineSpan(), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only reacts to taps because showPrivacyPolicyPopup gives the host
        // TextView LinkMovementMethod; each span opens WebViewActivity on a bundled asset page.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jtbz/privacyPolicy.html");
                startActivity(intent);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私政策文字设为蓝色，颜色位于7-14
        spanableInfo.setSpan(new ForegroundColorSpan(0xFF1296DB), 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jtbz/userProtocol.html");
                startActivity(intent);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(0xFF1296DB), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG alone, so setAntiAlias must run
     * afterwards to add anti-aliasing back; swapping the two calls would drop it.
     */
    private void setViewStyle() {
        privacyPolicyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.getPaint().setAntiAlias(true);
        userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userProtocol.getPaint().setAntiAlias(true);
        forgetPswTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPswTv.getPaint().setAntiAlias(true);
        joinQq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        joinQq.getPaint().setAntiAlias(true);
    }

    /**
     * Returns true when the name is rejected. That happens when it is empty, or when it contains a
     * character outside the `check` pattern (digits, ASCII letters, '@', '#', '(', ')' and
     * whitespace). For example, "ab@1" passes and "a.b" is rejected.
     */
    private boolean checkUserName(String username) {
        return !checkString(check, username);
    }

    /**
     * Same rule as checkUserName; clickLoginButton passes the trimmed password.
     */
    private boolean checkPassWord(String password) {
        return !checkString(check, password);
    }

    /**
     * 验证用户名或密码是不是符合规范
     *
     * @param reg
     * @param string
     * @return
     */
    private boolean checkString(String reg, CharSequence string) {
        // Empty or null input returns false before the pattern is compiled, so callers treat empty
        // input as not matching. The pattern is compiled again on every call.
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(string);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 驾校选择框：点击选择驾校，内容变化时读取登录记录并自动登录
     */
    private void initBuilder() {
        // TYPE_NULL keeps the soft keyboard away, so the field is only filled from code or from
        // the picker's result.
        schoolEdit.setInputType(InputType.TYPE_NULL);
        schoolEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is what onActivityResult matches to accept the chosen school; the
                // "checkLogin" extra goes to the picker unchanged.
                if (GetSchoolInfo.getSchoolInfoList(LoginActivity.this).size() == 0) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = SCHOOL_INFO;
                    myHandler.sendMessage(msg);
                } else {
                    Intent intent = new Intent(LoginActivity.this, ChoiceSchoolActivity.class);
                    intent.putExtra("checkLogin", true);
                    startActivityForResult(intent, 0);
                }
            }
        });
        schoolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The text is compared by exact name with each cached school, and the first
                    // match wins because of the break.
                    String schoolName = schoolEdit.getText().toString();
                    if (GetSchoolInfo.getSchoolInfoList(LoginActivity.this) == null) {
                        return;
                    }
                    for (SchoolInfo schoolInfo : GetSchoolInfo.getSchoolInfoList(LoginActivity.this)) {
                        if (schoolInfo.getSchoolName().equals(schoolName)) {
                            LoginActivity.this.schoolInfo = schoolInfo;
                            LoginActivity.this.schoolName = LoginActivity.this.schoolInfo.getSchoolName();
                            LoginActivity.this.schoolUrl = LoginActivity.this.schoolInfo.getSchoolUrl();
                            // Boolean.parseBoolean stores true only for "true" in any letter case;
                            // any other non-null string stores false under NEWSTUDENT.
                            if (LoginActivity.this.schoolInfo.getIntroduceIsOpen() != null) {
                                userInfoSharedPreferences.edit().putBoolean("NEWSTUDENT", Boolean.parseBoolean((schoolInfo.getIntroduceIsOpen()))).commit();
                            }
                            // Base URL and coach list change only when the school's URL differs
                            // from the current one; the coach list is cleared so data from the
                            // previous server is not reused.
                            if (!schoolInfo.getSchoolUrl().equals(AppContext.baseUrl)) {
                                AppContext.baseUrl = schoolInfo.getSchoolUrl();
                                studentApplication.setCoachList(null);
                            }
                            break;
                        }
                    }

                    // This reads the field, not the loop variable, so when no name matched it
                    // still holds the previously selected school and that school's history entry
                    // is used.
                    if (history != null && schoolInfo != null && history.containsKey(schoolInfo.getSchoolCode())) {
                        LoginInfo loginInfo = history.get(schoolInfo.getSchoolCode());
                        username = loginInfo.getUserName();
                        password = loginInfo.getUserPwd();
                        // Java groups this as ("0".equals(password) && isLogin) || isForcedInput;
                        // in either case the field is cleared instead of showing the saved value.
                        if ("0".equals(password) && isLogin || isForcedInput) {
                            pwdEdit.setText("");
                        } else {
                            pwdEdit.setText(password);
                        }
                        nameEdit.setText(username);
                        // 自动检测登录状态并自动登录
                        if (isChoiceSchool) {
                            // 判断密码是否存在，不存在就不能自动登录
                            if ("0".equals(password) || "".equals(password) || isForcedInput) {
                                return;
                            }
                            // Reached only after a picker selection, with a saved password that is
                            // not "0" and not empty, and with input not forced.
                            loginButton.setText("登录中...");
                            loadDialog.show();
                            // An 18-character value with a lowercase x is uppercased by change, so
                            // "12345678901234567x" is sent as "12345678901234567X".
                            if (username.length() == 18 && username.contains("x")) {
                                username = change(username);
                            }
                            if (password.length() == 18 && password.contains("x")) {
                                password = change(password);
                            }
                            // The selected school's URL becomes the request base before sending,
                            // even if the matching loop above already set it.
                            AppContext.baseUrl = schoolUrl;
                            // The same under-22-character rule as login and setAutomaticLogin, so
                            // a saved password is turned into `pass` the same way on every path.
                            if (password.length() < 22) {
                                pass = Md5Util.encode(password);
                            } else {
                                pass = password;
                            }
                            // isLogin, a password other than "0" and no forced input must all
                            // still hold; if not, the dialog stays shown and no request is made.
                            if (!"".equals(password) && !"".equals(username)
                                    && password != null && username != null
                                    && isLogin && !"0".equals(password) && !isForcedInput) {
                                map.put("username", username);
                                map.put("password", pass);
                                // Sent on the executor because collecting device info and sending
                                // are done off the main thread; the result comes back to
                                // onCallbackFromThread or onCallbackFromThreadWithFail with action
                                // 65553.
                                baseThread.getExecutor().execute(() -> requestDeviceInfo());
                            }
                        }
                    } else {
                        nameEdit.setText("");
                        pwdEdit.setText("");
                    }
                } catch (Exception e) {
                    // Any exception in the watcher is only logged, leaving the fields as far as
                    // they were filled.
                    Logger.error(TAG, e);
                }
            }

            private void requestDeviceInfo() {
                // 请求设备信息
                try {
                    // A failure to collect device info is logged and the request still goes out
                    // with whatever AppContext holds for the IP, fingerprint and MAC.
                    Analytics.collectDeviceInfo(LoginActivity.this);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // 获取设备号、ip、mac地址
                map.put("ip", AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
                map.put("deviceId", AppContext.fingerprint);
                map.put("deviceMac", AppContext.MAC_ADDRESS);

                RequestSender.sendLogin(LoginActivity.this, LoginActivity.this, 65553, null, map);
            }
        });
    }

    /**
     * 初始化数据,并读取Intent的数据
     *
     * @return void
     */
    private void initData() {
        // Created here on the main thread, since initData runs from onCreate; posts from worker
        // threads therefore run on the UI thread.
        handler = new Handler();
        failNum = 0;

        loadDialog = new LoadingDialog(this, "正在登录 ......", this);
        loadingDialog = new LoadingDialog(this, "正在加载......", this);
        userInfoSharedPreferences = PrefsHelper.getPreferences(this);
        share = SharedPreferenceClass.getShare(this);
        // 验证登录错误次数和最后一次出错时间
        loginFailNum = share.getInt("loginFailNum", 0);
        loginFailTime = share.getLong("loginFailTime", 0);
        // The lockout window is 30 * 60 * 1000 = 1,800,000 ms after the tenth failure. With no
        // lockout saved, loginFailTime is 0, so the test always passes and the count starts at 0
        // on every launch. A count saved at 10 within the last half hour survives a restart.
        if (loginFailTime + 30 * 60 * 1000 < System.currentTimeMillis()) {
            loginFailNum = 0;
            loginFailTime = 0;
            share.edit().putInt("loginFailNum", loginFailNum).apply();
            share.edit().putLong("loginFailTime", loginFailTime).apply();
        }
        // "[]" is the default when nothing has been saved yet; LoginInfoToMapJson turns the JSON
        // into the school-code map.
        String stringHistory = share.getString("LOGIN_INFO", "[]");
        history = LoginInfoToMapJson.stringToMap(stringHistory);
        String companyId = share.getString("companyId", "");
        // A companyId saved by an earlier login chooses the school. Name and URL come from the
        // cached school list when it has entries, otherwise from the SCHOOL_NAME and SCHOOL_URL
        // values that loadParam saved.
        if (StringUtils.isNotEmptyObject(companyId)) {
            if (GetSchoolInfo.getSchoolInfoList(this).size() == 0) {
                schoolName = userInfoSharedPreferences.getString(
                        "SCHOOL_NAME", "");
                schoolUrl = userInfoSharedPreferences.getString(
                        "SCHOOL_URL", "");
            } else {
                schoolName = GetSchoolInfo.getSchoolName(companyId, this);
                schoolUrl = GetSchoolInfo.getSchoolUrl(companyId, this);
            }

        }
        cityName = userInfoSharedPreferences.getString(
                "CITY_NAME", "");
        username = userInfoSharedPreferences.getString(
                "USER_NAME", ""); // 判断XML中是否有内容则赋值
        // USER_PWD holds the value loadParam saved from `pass`, not what the user typed.
        password = userInfoSharedPreferences.getString(
                "USER_PWD", "");// 同上
        // The school watcher is not attached yet, so this fills the field without matching a
        // school or starting a login.
        schoolEdit.setText(schoolName);
        nameEdit.setText(username);
        // 获取存储在intent中的logout状态
        Intent intent = getIntent();
        logout = intent.getBooleanExtra("logout", false);
        // isAccess defaults to true, so only a caller that passes false turns off automatic login
        // and lets logout decide isLogin.
        isAccess = intent.getBooleanExtra("isAccess", true);
        isForcedInput = intent.getBooleanExtra("isForcedInput", false);
        if (!isAccess) {
            if (Analytics.isNetworkConnected(this)) {
                if (logout) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
            } else {
                Toast.makeText(this, "请检查网络连接状态。", Toast.LENGTH_LONG).show();
            }
        }
        // A saved password of "0" is treated as no password.
        if (!"0".equals(password) && isLogin) {
            pwdEdit.setText(password);
        } else {
            pwdEdit.setText("");
        }
        // 从其他界面跳转过来自动填充学校的名称
        String selectSchoolName = intent.getStringExtra("schoolName");
        // A school name passed by the caller replaces the displayed name only. The watcher is
        // still detached, so schoolName and schoolUrl keep the values worked out from companyId.
        if (!StringUtils.isEmptyObject(selectSchoolName)) {
            schoolEdit.setText(selectSchoolName);
        }
        // 开启子线程获取位置
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both fine and coarse location must be granted; otherwise the task returns at
                // once and cityName keeps its saved value.
                if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Looper.prepare gives this pool thread a message queue so
                    // requestLocationUpdates delivers callbacks here instead of the main thread.
                    Looper.prepare();
                    locationLooper = Looper.myLooper();
                    //1.获取位置管理器
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    //2.获取位置提供器，GPS或是NetWork
                    String bestProvider = locationManager.getBestProvider(getCriteria(), true);
                    //3.获取上次的位置，一般第一次运行，此值为null
                    if (bestProvider != null) {
                        Location location = locationManager.getLastKnownLocation(bestProvider);
                        updateView(location);
                        //4.监听位置变化
                        locationManager.requestLocationUpdates(bestProvider, 5000, 8, locationListener);
                        // The listener asks for updates at least 5000 ms and 8 metres apart.
                        // loop() blocks this executor thread until onDestroy quits locationLooper,
                        // and is skipped when no enabled provider matches getCriteria.
                        Looper.loop();
                    }
                }
            }
        });
        // 获取技术支持电话
        PhoneTask phoneTask = new PhoneTask(this, phoneUrl);
        // The support title comes from AppConstants when already set. Otherwise the phone number
        // and title cached in `share` are copied into AppConstants and shown. If neither exists,
        // the default title is shown.
        if (StringUtils.isNotEmptyObject(AppConstants.PHONE_NUMBER)) {
            phoneTextView.setText("技术支持热线:" + AppConstants.PHONE_TITLE);
        } else {
            if (StringUtils.isNotEmptyObject(share.getString("phoneNumber", ""))) {
                AppConstants.PHONE_NUMBER = share.getString("phoneNumber", "");
                AppConstants.PHONE_TITLE = share.getString("phoneTitle", "");
                phoneTextView.setText("技术支持热线:" + AppConstants.PHONE_TITLE);
            } else {
                phoneTextView.setText("技术支持热线:" + AppConstants.PHONE_TITLE_DEFAULT);
            }
        }
    }

    /**
     * 定位条件
     *
     * @return
     */
    private Criteria getCriteria() {
        // Coarse accuracy, low power, no cost and no speed, bearing or altitude; getBestProvider
        // with enabledOnly true returns null when no enabled provider fits.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//设置精度范围
        criteria.setSpeedRequired(false);//是否需要速度信息
        criteria.setCostAllowed(false);//是否允许付费使用
        criteria.setBearingRequired(false);//是否需要方向信息
        criteria.setAltitudeRequired(false);//是否需要海拔信息
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 消耗电量级别
        return criteria;
    }

    /**
     * 位置信息变化时触发
     * 当位置硬件检测到位置变化，会调用此方法
     */
    private LocationListener locationListener = new LocationListener() {
        // Callbacks run on the location worker's Looper, so updateView does its geocoder lookup
        // and preference commit off the main thread.
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
            // When a provider turns on, its last known fix is used right away. If permission has
            // been revoked meanwhile, cityName is cleared instead.
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager.getLastKnownLocation(provider);
                updateView(location);
            } else {
                cityName = "";
            }
        }

        public void onProviderDisabled(String provider) {
            // updateView ignores null, so turning a provider off keeps the last city.
            updateView(null);
        }

        public void onLocationChanged(Location location) {
            //如果位置发生变化,重新显示地理位置经纬度
            updateView(location);
        }
    };

    /**
     * 主线程消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        // Created while the activity is being built on the main thread, so it is bound to the main
        // Looper; worker callbacks hand results to it.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has started finishing are dropped.
            if (LoginActivity.this.isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case SCHOOL_INFO:
                        //从服务器获取数据
                        loadDialog.show();
                        // The dialog is shown and dismissed around a call that runs on the main
                        // thread; the picker then opens with request code 0, like the direct path.
                        GetSchoolInfo.getSchoolInfoList(LoginActivity.this);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        Intent intent = new Intent(LoginActivity.this, ChoiceSchoolActivity.class);
                        intent.putExtra("checkLogin", true);
                        startActivityForResult(intent, 0);
                        break;
                    // The offline path. It is sent by the offline popup and by connection
                    // failures; the UserAccount in obj is not read, and MainActivity opens with
                    // isAccess set to false.
                    case 65553:
                        UserAccount user = (UserAccount) msg.obj;
                        // 离线登录：不经服务器，直接进入主页面
                        Intent offlineIntent = new Intent(LoginActivity.this, MainActivity.class);
                        offlineIntent.putExtra("isAccess", false);
                        startActivity(offlineIntent);
                        break;
                    // The student query result from onCallbackFromThread; null means the server
                    // returned an empty list.
                    case 7:
                        StudentRecord2 studentInfoVo = (StudentRecord2) msg.obj;
                        if (studentInfoVo != null) {
                            //记录当前登陆的学生数据
                            studentApplication.setExamStudent(studentInfoVo);
                            // 选择题库：默认使用类型为1的题库，科目二及之后的进度使用另一个题库
                            String otherLibraryId = "";
                            // The question library is chosen only while UsedLibraryId is empty.
                            // Once a non-empty id is saved, later logins skip this whole block.
                            String tag = userInfoSharedPreferences.getString("UsedLibraryId", "");
                            boolean isCompleteK2 = false;
                            if (StringUtils.isEmptyObject(tag)) {
                                QuestionDatabaseHelper questionDatabaseHelper = QuestionDatabaseHelper.getInstance(LoginActivity.this);
                                // Without both storage permissions, tag stays "" and "" is saved,
                                // so the next login tries the choice again.
                                if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    try {
                                        // The repair flag is cleared before rebuilding, so one
                                        // request leads to one rebuild even if the rebuild throws.
                                        boolean shouldRepair = share.getBoolean("shouldRepairDatabase", false);
                                        if (!questionDatabaseHelper.checkDatabase() || shouldRepair) {
                                            share.edit().putBoolean("shouldRepairDatabase", false).apply();
                                            questionDatabaseHelper.rebuildDatabase();
                                        }
                                        // 加版本判断
                                        String refreshFlag = userInfoSharedPreferences.getString("REFRESH_QUESTION_DB", "");
                                        // Comparing the saved REFRESH_QUESTION_DB value with
                                        // versionName rebuilds the question database once after
                                        // each change of app version.
                                        PackageManager packageManager = getPackageManager();
                                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                                        String version = packageInfo.versionName;
                                        if (!refreshFlag.equals(version)) {
                                            questionDatabaseHelper.rebuildDatabase();
                                            userInfoSharedPreferences.edit().putString("REFRESH_QUESTION_DB", version).commit();
                                        }
                                    } catch (Exception e) {
                                        // Database errors are shown as a toast, but the library
                                        // choice below still runs against whatever getLibrary
                                        // returns.
                                        Logger.error(TAG, e);
                                        ToastUtil.show(LoginActivity.this, e.getMessage());
                                    }
                                    List<Library> librarys = questionDatabaseHelper.getLibrary();
                                    tag = "";
                                    // When several libraries share a kind, the last one wins. The
                                    // last library of type 1 becomes tag and the last other
                                    // library becomes otherLibraryId.
                                    for (Library e : librarys) {
                                        if (1 == e.getType().intValue()) {
                                            tag = e.getId();
                                        } else {
                                            otherLibraryId = e.getId();
                                        }
                                    }
                                    // A summary state at or above the K2 code switches to the
                                    // other library; if no non-type-1 library exists, tag becomes
                                    // "".
                                    if (StudyProgress.K2.getCode() <= studentInfoVo.getSummary().getState().intValue()) {
                                        isCompleteK2 = true;
                                    }
                                    if (isCompleteK2) {
                                        tag = otherLibraryId;
                                    }
                                }
                                userInfoSharedPreferences.edit().putString("UsedLibraryId", tag).commit();
                            }

                            // The isLogin flag is stored as true, and FLAG_ACTIVITY_CLEAR_TOP
                            // opens MainActivity.
                            share.edit().putBoolean("isLogin", true).apply();
                            Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            LoginActivity.this.startActivity(intent1);
                        } else {
                            // 没有这个学生不能登录
                            loadingDialog.dismiss();

                            // The button is re-enabled so the user can retry. In the confirm
                            // dialog, button index 1 dials support and index 0 only closes it.
                            loginButton.setText("登录");
                            loginButton.setEnabled(true);
                            String message = "未查询到您的报名信息，是否联系管理员？" + "技术支持热线：" + AppConstants.PHONE_TITLE;
                            String[] titleName = new String[]{"取消", "确定拨打"};
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.practice_activity, null);
                            final ConfirmDialog confirmDialog = new ConfirmDialog(false);
                            confirmDialog.showDialog(LoginActivity.this, view, "提示", message, titleName, 0);
                            confirmDialog.setButtonClickListener(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The configured support number is dialed when set, otherwise
                                    // the default number.
                                    if (StringUtils.isNotEmptyObject(AppConstants.PHONE_NUMBER)) {
                                        SmsUtils.callPhone(LoginActivity.this, AppConstants.PHONE_NUMBER);
                                    } else {
                                        SmsUtils.callPhone(LoginActivity.this, AppConstants.PHONE_NUMBER_DEFAULT);
                                    }
                                }
                            });
                            confirmDialog.setButtonClickListener(0, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismissDialog();
                                }
                            });

                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a message is logged and the button and loading
                // dialog are reset, so the screen stays usable.
                Logger.error(TAG, e);
                loadingDialog.dismiss();
                loginButton.setText("登录");
                loginButton.setEnabled(true);
            }
        }
    };

    /**
     * 保存登录信息并进入主界面
     */
    private void loadParam(UserAccount user) {
        // Runs on the executor. AppContext.setUser comes before the writes that read
        // AppContext.userId, userName, dynamicKey and userType. A failure there is only logged, so
        // those writes still go ahead with whatever AppContext holds.
        baseThread.getExecutor().execute(() -> {
            AppContext.identificationNumber = user.getCardNumber();
            try {
                AppContext.setUser(user);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // FIRST set to false is what lets setAutomaticLogin log in on the next launch.
            userInfoSharedPreferences.edit().putBoolean("FIRST", false).apply();
            userInfoSharedPreferences.edit().putString("CITY_NAME", cityName).apply();
            userInfoSharedPreferences.edit().putString("SCHOOL_NAME", schoolName).apply();
            userInfoSharedPreferences.edit().putString("SCHOOL_URL", AppContext.baseUrl).apply();
            userInfoSharedPreferences.edit().putString("USER_ID", AppContext.userId).apply();
            // Members with a card number have it saved as USER_NAME, so the next automatic login
            // sends the card number; every other account saves AppContext.userName.
            if (user.getUserType() != null && (UserType.Member.getCode() == user.getUserType().intValue())
                    && StringUtils.isNotEmptyObject(user.getCardNumber())) {
                // 保存身份证信息
                userInfoSharedPreferences.edit().putString("USER_NAME", user.getCardNumber()).apply();
            } else {
                // 保存用户名（name）
                userInfoSharedPreferences.edit().putString("USER_NAME", AppContext.userName).apply();
            }

            if (user.getMobile() != null) {
                userInfoSharedPreferences.edit().putString("MOBILE", user.getMobile()).apply();
            }
            // The saved password is `pass`, which initData reads back into `password` on the next
            // launch.
            userInfoSharedPreferences.edit().putString("USER_PWD", pass).apply();

            userInfoSharedPreferences.edit().putString("KEY", AppContext.dynamicKey).apply();
            userInfoSharedPreferences.edit().putString("nickName", AppContext.userNickname).apply();
            userInfoSharedPreferences.edit().putInt("USER_TYPE", AppContext.userType).apply();
            userInfoSharedPreferences.edit().putString("USER_CARD_NUMBER", AppContext.identificationNumber).apply();

            AppContext.companyName = schoolName;
            AppContext.city = cityName;

            // The company id comes from the account when present, otherwise from the selected
            // school's code; when neither exists, AppContext.companyId keeps its value.
            if (user.getCompanyId() != null) {
                AppContext.companyId = (AppContext.companyId = user.getCompanyId());
            } else if (null != schoolInfo && StringUtils.isNotEmptyObject(schoolInfo.getSchoolCode())) {
                AppContext.companyId = AppContext.companyId = schoolInfo.getSchoolCode();
            }
            // The history key prefers the school code because the school watcher looks entries up
            // with schoolInfo.getSchoolCode(); AppContext.companyId is the fallback when no school
            // is selected.
            String companyIdKey = schoolInfo != null && schoolInfo.getSchoolCode() != null ? schoolInfo.getSchoolCode() : AppContext.companyId;
            userInfoSharedPreferences.edit().putString("companyId", AppContext.companyId).apply();
            share.edit().putString("companyId", AppContext.companyId).apply();
            // Stored under the company id itself as "userId,dynamicKey,schoolName", joined with
            // commas.
            String lastString = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
            share.edit().putString(AppContext.companyId, lastString).apply();
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setFirstStart(false);
            loginInfo.setCityName(cityName);
            loginInfo.setSchoolName(schoolName);
            loginInfo.setSchoolUrl(AppContext.baseUrl);
            loginInfo.setUserId(AppContext.userId);
            loginInfo.setUserName(AppContext.userName);
            loginInfo.setUserPwd(pass);
            loginInfo.setDynamicKey(AppContext.dynamicKey);
            loginInfo.setCompanyId(AppContext.companyId);
            // 保存登录记录
            history.put(companyIdKey, loginInfo);
            // The whole map is written out again each time, so the entry just added replaces any
            // earlier one for the same key.
            share.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(history)).apply();
            // Posted to the main thread because it starts requests and activities and touches the
            // button. Members with a card number are checked against the student records (action
            // 7); every other account goes straight to MainActivity.
            handler.post(() -> {
                if (UserType.Member.getCode() == AppContext.userType && StringUtils.isNotEmptyObject(AppContext.identificationNumber)) {
                    map.put("studentId", AppContext.identificationNumber);
                    // studentId is added to the shared map, which still holds the login keys from
                    // this attempt.
                    RequestSender.queryStudent(this, this, 7, false, map); // 判断学生是否在系统中
                } else {
                    share.edit().putBoolean("isLogin", true).apply();
                    Intent intentMain = new Intent(this, MainActivity.class);
                    intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMain);
                }
                loginButton.setEnabled(false);
            });
        });
    }

    /**
     * 手动登录
     */
    private void login() {
        // Fields are trimmed before use, so leading or trailing spaces never reach the server.
        loadDialog.show();
        username = nameEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();

        // 判断用户名是不是身份证,是身份证的话，把其中的X变大写
        if (username.length() == 18 && username.contains("x")) {
            // change turns only a lowercase 'x' into 'X', and only for 18-character values.
            username = change(username);
        }
        // 判断用户密码是不是身份证,是身份证的话，把其中的X变大写
        if (password.length() == 18 && password.contains("x")) {
            password = change(password);
        }

        if (password.length() < 22) {
            pass = Md5Util.encode(password);
        } else {
            pass = password;
        }
        loginButton.setText("登录中...");

        map.put("username", username);
        map.put("password", pass);
        // isSchool is false unless nonPermissionLogin set it, and it then stays set for later
        // manual logins in this instance.
        map.put("USER_ISSCHOOL", String.valueOf(isSchool));
        baseThread.getExecutor().execute(() -> {
            // 请求设备信息
            try {
                Analytics.collectDeviceInfo(this);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // Checked again on the worker. At 10 or more failures nothing is sent, and loadDialog
            // and the "登录中..." label stay as they were.
            if (loginFailNum < 10) {
                // 获取设备号,ip,mac地址
                map.put("ip", AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
                map.put("deviceId", AppContext.fingerprint);
                map.put("deviceMac", AppContext.MAC_ADDRESS);
                RequestSender.sendLogin(this, this, 65553, null, map);
            }
        });

    }

    /***
     * 逐个字符检查,如果当前字符是x就改成X
     *
     * @param old
     * @return
     */
    public String change(String old) {
        // Character code 120 is 'x' and 120 - 32 = 88 is 'X'. All other characters are copied
        // unchanged, so "12345678901234567x" becomes "12345678901234567X".
        char[] old_char = new char[old.length()];
        for (int i = 0; i < old.length(); i++) {
            int a = old.charAt(i);
            if (a == 120) {
                a = a - 32;
                old_char[i] = (char) a;
            } else {
                old_char[i] = (char) a;
            }
        }
        return new String(old_char);
    }

    /**
     * 查找控件
     *
     * @return void
     */
    private void findView() {
        loginButton = (Button) findViewById(R.id.login_loginbtn);
        nameEdit = (CustomEditText) findViewById(R.id.login_name_edit);
        pwdEdit = (CustomEditText) findViewById(R.id.login_pwd_edit);
        schoolEdit = (EditText) findViewById(R.id.login_school_edit);
        passHide = (ImageView) findViewById(R.id.pass_hide);
        privacyPolicyTextView = findViewById(R.id.login_privacy_policy);
        userProtocol = findViewById(R.id.login_user_protocol);
        forgetPswTv = findViewById(R.id.login_forget_psw);
        joinQq = findViewById(R.id.join_qq);
        phoneTextView = findViewById(R.id.login_callbtn);
    }

    private void setListener() {
        setPrivacyPolicyListener();
        setUserProtocolListener();
        setPassWordInputListener();
        setPassWordHideListener();
        forgetPassWordListener();
        setJoinListener();
        setAutomaticLogin();
        setLoginListener();
    }

    private void setLoginListener() {
        loginButton.setOnClickListener(v -> {
            // A tenth failure at time T blocks presses until T + 1,800,000 ms. Until then the
            // toast appears and nothing else runs.
            if (loginFailNum >= 10 && (loginFailTime + 30 * 60 * 1000) > System.currentTimeMillis()) {
                Toast.makeText(LoginActivity.this, "登录失败次数过多，请半小时后在尝试。", Toast.LENGTH_SHORT).show();
                return;
            }
            // Once the window has passed, both counters are reset and saved, so the next ten
            // failures start a new lockout.
            if (loginFailTime != 0 && loginFailTime + 30 * 60 * 1000 < System.currentTimeMillis()) {
                loginFailNum = 0;
                loginFailTime = 0;
                share.edit().putInt("loginFailNum", loginFailNum).apply();
                share.edit().putLong("loginFailTime", loginFailTime).apply();
            }
            // Without saved consent, the privacy popup opens and shouldLogin makes its confirm
            // button carry on with this login.
            if (share.getBoolean("agreePolicy", false)) {
                if (failNum++ > 3) {
                    showVerificationPopup(v);
                } else {
                    clickLoginButton();
                }
            } else {
                shouldLogin = true;
                Toast.makeText(LoginActivity.this, "您尚未同意我们的隐私条款，无法提供相应的服务。", Toast.LENGTH_LONG).show();
                showPrivacyPolicyPopup(privacyPolicyTextView, "个人信息保护及用户协议");
            }
        });
    }

    private void clickLoginButton() {
        // Checks run in order and only the first failure shows a toast: school, name, password,
        // name pattern, password pattern, then network. With no network, the user is offered the
        // offline entry instead of a request.
        if (StringUtils.isEmptyObject(schoolEdit.getText().toString())) {
            Toast.makeText(LoginActivity.this, "请选择驾校", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmptyObject(nameEdit.getText()
                .toString())) {
            Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmptyObject(pwdEdit.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG)
                    .show();
        } else if (checkUserName(nameEdit.getText().toString())) {// 检查用户名正则，不符合规范时为true
            Toast.makeText(LoginActivity.this, "输入的账号不符合规范。", Toast.LENGTH_LONG).show();
        } else if (checkPassWord(pwdEdit.getText().toString().trim())) {// 检查密码正则，不符合规范时为true
            Toast.makeText(LoginActivity.this, "输入的密码不符合规范。", Toast.LENGTH_LONG).show();
        } else if (!Analytics.isNetworkAvailable(LoginActivity.this)) {
            String message = "是否离线登录";
            showLoginOfflinePopup(schoolEdit, message);
        } else {
            login();
        }
    }

    private void setPassWordInputListener() {
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(s)) {
                    passHide.setVisibility(View.GONE);
                } else {
                    passHide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon is hidden while the password is empty and shown as soon as it has
                // text.
                if ("".equals(s.toString())) {
                    passHide.setVisibility(View.GONE);
                } else {
                    passHide.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setPassWordHideListener() {
        passHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked follows the visibility state. Moving the selection to the end after
                // each change of input type keeps the cursor after the last character.
                if (!isChecked) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passHide.setImageResource(R.drawable.password_show);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                    isChecked = true;
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passHide.setImageResource(R.drawable.password_hide);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                    isChecked = false;
                }
            }
        });
    }

    private void setAutomaticLogin() {
        //设置自动登录,登陆之前是否保存过用户数据,保存过,就自动登录
        if (!userInfoSharedPreferences.getBoolean("FIRST", true) && !logout && StringUtils.isNotEmptyObject(schoolUrl)
                && !"0".equals(password) && !"".equals(password) && isAccess && loginFailNum < 10) {
            // Runs once from onCreate. It needs a past successful login (FIRST false), no logout,
            // a known school URL, a usable saved password, isAccess and fewer than 10 failures.
            loadDialog.show();
            if (username.length() == 18 && username.contains("x")) {
                username = change(username);
            }
            if (password.length() == 18 && password.contains("x")) {
                password = change(password);
            }
            // The saved school's URL becomes the request base before the worker sends the login.
            AppContext.baseUrl = schoolUrl;
            if (password.length() < 22) {
                pass = Md5Util.encode(password);
            } else {
                pass = password;
            }
            map.put("username", username);
            map.put("password", pass);
            loginButton.setText("登录中...");
            baseThread.getExecutor().execute(() -> {
                // 请求设备信息
                try {
                    Analytics.collectDeviceInfo(this);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                if (loginFailNum < 10) {
                    // 获取设备号,ip,mac地址
                    map.put("ip", AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
                    map.put("deviceId", AppContext.fingerprint);
                    map.put("deviceMac", AppContext.MAC_ADDRESS);
                    RequestSender.sendLogin(this, this, 65553, null, map);
                }
            });
        }
    }

    private void setJoinListener() {
        joinQq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new QqTask is built on every click and the work is handed to
                // getQqGroupInfoAndJoinQQGroup.
                QqTask qqTask = new QqTask(LoginActivity.this, "http://www.vendor.example/apps/group.properties");
                qqTask.getQqGroupInfoAndJoinQQGroup();
            }
        });
    }

    private void forgetPassWordListener() {
        forgetPswTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GetPasswordActivity without extras.
                Intent intent = new Intent(LoginActivity.this, GetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setPrivacyPolicyListener() {
        privacyPolicyTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same popup as first launch, reached from the link under the login form.
                showPrivacyPolicyPopup(privacyPolicyTextView, "温馨提示");
            }
        });
    }

    private void setUserProtocolListener() {
        userProtocol.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the bundled user agreement page in WebViewActivity, like the clickable
                // span in the privacy popup.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jtbz/userProtocol.html");
                startActivity(intent);
            }
        });
    }

    /**
     * 拨打技术支持电话
     */
    public void callForHelp(View v) {
        // Asks first and only dials on confirm, using the configured support number when set and
        // the default otherwise.
        new AlertDialog.Builder(this).setTitle("拨打技术支持电话")
                .setMessage("确定拨打51学车软件运营商电话？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (StringUtils.isNotEmptyObject(AppConstants.PHONE_NUMBER)) {
                                    SmsUtils.callPhone(LoginActivity.this, AppConstants.PHONE_NUMBER);
                                } else {
                                    SmsUtils.callPhone(LoginActivity.this, AppConstants.PHONE_NUMBER_DEFAULT);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        }).show();

    }

    /**
     * 调暗或恢复背景
     *
     * @param alpha
     */
    private void darkenBackground(Float alpha) {
        // Popups pass 0.5 when they open and 1 when they close, which dims and then restores the
        // activity window behind them.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a tracked popup is showing, every touch on the activity window is consumed so
        // views behind it ignore taps. The popups have their own windows and still get touches.
        // The offline popup is not stored in a field, so it does not block this way.
        if (verificationPopupWindow != null && verificationPopupWindow.isShowing()) {
            return true;
        } else if (privacyPolicyPopupWindow != null && privacyPolicyPopupWindow.isShowing()) {
            return true;
        } else if (loginErrorPopupWindow != null && loginErrorPopupWindow.isShowing()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public String getAddressbyGeoPoint(double latitude, double longitude) {
        // Returns "" when the geocoder finds nothing or throws, and updateView then keeps the old
        // city.
        String returnAddress = "";
        try {
            // 定义Geocoder模糊感应器
            Geocoder gc = new Geocoder(this,
                    Locale.getDefault());
            // 接收经纬度对应的地址
            List<Address> _Location = gc.getFromLocation(latitude, longitude, 1);
            // With a maximum of one result requested, only the first address is read, and its
            // locality becomes the city.
            if (_Location.size() > 0) {
                Address address = _Location.get(0);
                // 获取支持的最大索引值
                int index = address.getMaxAddressLineIndex();
                for (int i = 0; i < index; i++) {
                    address.getAddressLine(i);
                }
                returnAddress = address.getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnAddress;
    }

    /**
     * 更新所在城市
     *
     * @param location
     */
    public void updateView(Location location) {
        // Only a non-empty city replaces the saved CITY_NAME; commit writes synchronously on the
        // caller's thread, which is the location worker.
        if (location != null) {
            String city = getAddressbyGeoPoint(location.getLatitude(), location.getLongitude());
            if (!TextUtils.isEmpty(city)) {
                userInfoSharedPreferences.edit().putString("CITY_NAME", city).commit();
                cityName = city;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app; mHandler clears isExit when the delay
        // ends. Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出51学车助手", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(1, 2000);
            } else {
                AppStack.getInstance().exitApp(this);
            }
        }
        return false;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; only the delayed what-code 1 from onKeyDown is ever
            // sent.
            isExit = false;
        }
    };

    @Override
    public void onDestroy() {
        // Removing the listener and quitting locationLooper ends Looper.loop on the location
        // worker, so that thread is released.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (locationLooper != null) {
            locationLooper.quit();
        }
        history.clear();
        map.clear();
        System.gc();
        super.onDestroy();
    }

    /**
     * Counted in memory on every failed request. It is saved only when it reaches exactly 10,
     * together with the time of that failure.
     */
    private int loginFailNum;
    private long loginFailTime;
    /**
     * 正常登陆
     */
    private boolean isAccess = false;


    /**
     * View work here is posted to handler or myHandler rather than done directly.
     */
    @Override
    public void onCallbackFromThread(int action, Map<String, String> map, ResponseData data) {
        switch (action) {
            case 65553:// 登录结果
                // The first element of the result list is the logged-in account; loadParam then
                // saves it on the executor.
                final UserAccount user = (UserAccount) data.getDataList().get(0);
                handler.post(() -> {
                            // loadingDialog replaces loadDialog while the account is saved and the
                            // student record is checked.
                            loadingDialog.show();
                            loadDialog.dismiss();
                        }
                );
                loadParam(user);
                break;
            case 7:
                // 查询学生信息结果
                StudentRecord2 studentInfoVo7;
                // An empty result gives null, which myHandler turns into the "no registration
                // found" dialog.
                if (data.getDataList().size() > 0) {
                    studentInfoVo7 = (StudentRecord2) data.getDataList().get(0);
                } else {
                    studentInfoVo7 = null;
                }
                Message msg7 = myHandler.obtainMessage();
                msg7.what = 7;
                msg7.obj = studentInfoVo7;
                myHandler.sendMessage(msg7);
                break;
        }
    }

    /**
     * 登陆错误返回
     *
     * @param action
     * @param map
     * @param exception
     */
    @Override
    public void onCallbackFromThreadWithFail(int action, Map<String, String> map, ApiException exception) {
        // Failures 1 to 9 stay in memory only. The tenth stores the count and the current time,
        // which starts the 30-minute lockout checked by the login button and by initData. Failures
        // after the tenth are not saved.
        loginFailNum += 1;
        if (loginFailNum == 10) {
            loginFailTime = System.currentTimeMillis();
            share.edit().putInt("loginFailNum", loginFailNum).apply();
            share.edit().putLong("loginFailTime", loginFailTime).apply();
        }
        // 获取服务器端信息时，隐藏掉滚动条
        if (loadDialog != null && !isFinishing()) {
            // Skipped once the activity is finishing, so the dialog is not touched after the
            // screen has closed.
            loadDialog.dismiss();
        }

        // Any failure stops the next school-change auto-login and clears the saved password
        // prefill until isLogin is set to true again.
        isLogin = false;
        loginButton.setText("登录");
        loginButton.setEnabled(true);

        // 登录失败，请检查网络连接状况!
        if ("502".equals(exception.getMessage())) {
            // The HTTP status codes 500, 502, 503, 400, 401, 403 and 404 all show the same network
            // toast.
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
        } else if ("500".equals(exception.getMessage())) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
        } else if ("503".equals(exception.getMessage())) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
        } else if ("400".equals(exception.getMessage())) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
        } else if ("401".equals(exception.getMessage())) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
        } else if ("403".equals(exception.getMessage())) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
        } else if ("404".equals(exception.getMessage())) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络连接状况!");
            // 非授权用户，不允许登录
        } else if ("非授权用户，不允许登录".equals(exception.getMessage())) {
            // The remaining exact messages mean the account type does not match this app. Each one
            // either shows a toast or opens showPopup with the matching download page and package
            // name.
            ToastUtils.showToast(LoginActivity.this, "身份验证失败，您下载的是51教练助手，请检查应用类型。");
            // 教练
        } else if ("教练".equals(exception.getMessage())) {
            showPopup(loginButton, "为您跳转网页下载51教练助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。",
                    "http://www.vendor.example/apps/coach.html", "com.fendarix.wyapps.coach");

            // 代理
        } else if ("代理".equals(exception.getMessage())) {
            showPopup(loginButton, "为您跳转网页下载51招生助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。",
                    "http://www.vendor.example/apps/agent.html", "com.fendarix.wyapps.agent");
            // 管理员或者普通员工
        } else if ("管理员或者普通员工".equals(exception.getMessage())) {
            // Both branches show the same popup. Only for a Manager, isLogin becomes true before
            // it is saved at the end.
            if (com.dravofen.security.UserType.Manager.getCode() == AppContext.userType) {
                isLogin = true;
                showPopup(loginButton, "为您跳转网页下载51驾校助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。",
                        "http://www.vendor.example/apps/school.html", "com.fendarix.wyapps.school");
            } else {
                showPopup(loginButton, "为您跳转网页下载51驾校助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。",
                        "http://www.vendor.example/apps/school.html", "com.fendarix.wyapps.school");
            }
        } else if (exception.getMessage() != null && exception.getMessage().contains("连接失败")) {
            // Messages that mean the connection failed also send the offline message to myHandler,
            // which opens MainActivity with isAccess set to false.
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络是否连接");
            Message msg1 = myHandler.obtainMessage();
            msg1.what = 65553;
            msg1.obj = new UserAccount();
            myHandler.sendMessage(msg1);
        } else if (exception.getMessage() != null && exception.getMessage().contains("请检查网络是否开启")) {
            ToastUtils.showToast(LoginActivity.this, "登录失败，请检查网络是否连接!");
            Message msg1 = myHandler.obtainMessage();
            msg1.what = 65553;
            msg1.obj = new UserAccount();
            myHandler.sendMessage(msg1);
        } else {
            // 错误信息显示
            exception.makeToast(LoginActivity.this);
        }
        // The final isLogin value is saved for every kind of failure.
        share.edit().putBoolean("isLogin", isLogin).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 (the value of Activity.RESULT_CANCELED) and
        // non-null data is accepted. isChoiceSchool and a fresh history are set before setText,
        // because setText fires the school watcher, which reads both to prefill and possibly
        // auto-login.
        if (requestCode == 0 && resultCode == 0 && null != data) {
            isChoiceSchool = true;
            String stringHistory = share.getString("LOGIN_INFO", "[]");
            history = LoginInfoToMapJson.stringToMap(stringHistory);
            String schoolName = data.getStringExtra("SCHOOL_NAME");
            schoolEdit.setText(schoolName);
        }
        // The button is reset after any return, including a cancelled pick.
        loginButton.setText("登录");
        loginButton.setEnabled(true);
    }

    public void showLoginOfflinePopup(View parent, String title) {
        // A local popup that is not stored in a field. "Sure" sends the offline message to
        // myHandler and shows loadDialog; "close" only dismisses it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        TextView contentText = contentView.findViewById(R.id.message);
        TextView closeText = contentView.findViewById(R.id.close);
        TextView sureText = contentView.findViewById(R.id.sure);
        contentText.setText(title);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Message msg = myHandler.obtainMessage();
                msg.what = 65553;
                msg.obj = new UserAccount();
                myHandler.sendMessage(msg);
                loadDialog.show();
            }
        });
    }

    /**
     * 点击在下载前进行提示某款APP是否还需下载
     *
     * @param view
     * @param title
     * @param message
     * @param url
     * @param packageName
     */
    public void showPopup(View view, String title, String message, String url, final String packageName) {
        // substring(10, 12) takes the two characters after the digits in titles such as
        // "为您跳转网页下载51教练助手" (positions 10 and 11 are "教练"). The three callers' titles therefore
        // yield "教练", "招生" or "驾校". A title shorter than 12 characters would throw.
        boolean neverTips = share.getBoolean("neverTipsLogin", false);
        String str = title.substring(10, 12);
        String type = "继续登录";
        // With "never remind" saved, no popup appears. For the school app a "继续登录" resend follows;
        // for any other app "取消" only saves the flag.
        if (neverTips) {
            if (!"驾校".equals(str)) {
                type = "取消";
            }
            nonPermissionLogin(neverTips, type);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
        loginErrorPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        TextView closeText = contentView.findViewById(R.id.close);
        TextView sureText = contentView.findViewById(R.id.sure);
        ImageView cancelIcon = contentView.findViewById(R.id.cancel);
        TextView contentText = contentView.findViewById(R.id.message);
        CheckBox neverTipsCheckBox = contentView.findViewById(R.id.choice_never_tips);
        TextView neverTipsText = contentView.findViewById(R.id.never_tips_text);
        neverTipsText.setVisibility(View.VISIBLE);
        neverTipsCheckBox.setVisibility(View.VISIBLE);
        neverTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !neverTipsCheckBox.isChecked();
                neverTipsCheckBox.setChecked(checked);
            }
        });

        LayoutParams linearParams = contentText.getLayoutParams();
        // WRAP_CONTENT lets the message grow with the HTML text and the 10 dp padding set below.
        linearParams.height = LayoutParams.WRAP_CONTENT;
        // 10dp 内边距
        int padding = Analytics.dpToPx(this, 10.0F);

        cancelIcon.setVisibility(View.VISIBLE);
        contentText.setPadding(padding, padding, padding, padding);
        contentText.setText(Html.fromHtml("<strong>温馨提示</strong><br>" + message));
        closeText.setText("取消");
        sureText.setText("下载");
        closeText.setTextColor(0xFF1296DB);
        sureText.setTextColor(0xFF1296DB);
        // 如果软件是驾校助手
        if ("驾校".equals(str)) {
            // Only the school-app variant turns the left button into "继续登录". The label matters
            // because the close handler passes it to nonPermissionLogin.
            closeText.setText(type);
        }
        cancelIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginErrorPopupWindow.dismiss();
            }
        });
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = neverTipsCheckBox.isChecked();
                // The button's current text decides what happens: "继续登录" resends the login as a
                // school account, anything else only saves the checkbox.
                nonPermissionLogin(checked, closeText.getText().toString());
                loginErrorPopupWindow.dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = neverTipsCheckBox.isChecked();
                share.edit().putBoolean("neverTipsLogin", checked).apply();
                // An installed market is preferred. If the specific market package passed here is
                // installed, its detail page opens; otherwise goToMarket handles it. With no
                // market apps, the URL opens through ACTION_VIEW.
                ArrayList<String> marketList = OpenAppStoreUtils.getInstallAppMarkets(LoginActivity.this);
                if (marketList != null && marketList.size() > 0) {
                    ArrayList<String> findHuaWeiMarketList = OpenAppStoreUtils.getInstallHuaWeiAppMarkets(LoginActivity.this);
                    if (findHuaWeiMarketList != null && findHuaWeiMarketList.size() > 0) {
                        OpenAppStoreUtils.launchAppDetail(LoginActivity.this, packageName, "com.huawei.appmarket", url);
                    } else {
                        OpenAppStoreUtils.goToMarket(LoginActivity.this, packageName, url);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                }
                loginErrorPopupWindow.dismiss();
            }
        });
        loginErrorPopupWindow.setOutsideTouchable(false);
        loginErrorPopupWindow.setFocusable(false);
        loginErrorPopupWindow.setTouchable(true);
        loginErrorPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        loginErrorPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        loginErrorPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        loginErrorPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside closes the popup, and returning false in both branches lets the
                // event continue.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    loginErrorPopupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    private void nonPermissionLogin(boolean neverTips, String string) {
        share.edit().putBoolean("neverTipsLogin", neverTips).apply();
        // Sets the field that login also sends, so after "继续登录" later manual logins in this
        // instance also send USER_ISSCHOOL true.
        isSchool = "继续登录".equals(string);
        //继续登录
        if ("继续登录".equals(string)) {
            // Only a password under 22 characters is encoded again here; a longer one keeps the
            // `pass` value from the earlier attempt.
            if (password.length() < 22) {
                pass = Md5Util.encode(password);
            }
            map.put("username", username);
            map.put("password", pass);
            map.put("USER_ISSCHOOL", String.valueOf(isSchool));
            loginButton.setText("登录中...");
            // Unlike login, this path sends without checking loginFailNum; the result comes back
            // to the same callbacks with action 65553.
            baseThread.getExecutor().execute(() -> {
                // 请求设备信息
                try {
                    Analytics.collectDeviceInfo(this);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // 获取设备号,ip,mac地址
                map.put("ip", AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP + ")");
                map.put("deviceId", AppContext.fingerprint);
                map.put("deviceMac", AppContext.MAC_ADDRESS);
                RequestSender.sendLogin(this, this, 65553, null, map);
            });
            loadDialog.show();
        }
    }

    public void showPrivacyPolicyPopup(final View view, String popupTitle) {
        // Stored in a field so dispatchTouchEvent can block the activity while it shows. Closing
        // exits the app, the cancel icon only dismisses it, and confirming requires the checkbox.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_privacy_policy, null);
        privacyPolicyPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        TextView popupTitleText = contentView.findViewById(R.id.popup_title);
        TextView message1 = contentView.findViewById(R.id.message_one);
        TextView message2 = contentView.findViewById(R.id.message_two);
        TextView message3 = contentView.findViewById(R.id.message_three);
        TextView message4 = contentView.findViewById(R.id.message_four);
        TextView message5 = contentView.findViewById(R.id.message_five);
        TextView message6 = contentView.findViewById(R.id.message_six);
        TextView message7 = contentView.findViewById(R.id.agree_details);
        TextView closeText = contentView.findViewById(R.id.privacy_policy_cancel);
        TextView sureText = contentView.findViewById(R.id.privacy_policy_sure);
        CheckBox checkAgree = contentView.findViewById(R.id.check_agree);
        // The clickable spans need LinkMovementMethod, set on the next line, to receive taps.
        message7.setText(getClickableSpan());
        // 使链接可点击
        message7.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView cancelIcon = contentView.findViewById(R.id.cancel);
        popupTitleText.setText(popupTitle);
        message1.setText("尊敬的用户！为了更好地保护您的权益，同时遵守相关监管要求，我们更新了《隐私政策》及《用户协议》，特向您说明如下：");
        message2.setText("1.为向您提供基本服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息;");
        message3.setText("2.基于您的授权，我们后续可能会收集和使用您的设备、通讯录、GPS、摄像头、相册、日历、SD卡数据、MAC、IMEI、唯一设备识别码（android ID/IDFA/OPENUDID/GUID、SIM卡IMSI信息）等信息，您有权拒绝或取消授权;");
        message4.setText("3.未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途;");
        message5.setText("4.您可以查询、更正、删除您的个人信息,我们也提供账户注销的渠道;");
        message6.setText("5.为确保正常接收到客户端推送的信息，本应用将存在一定频率通过系统发送广播唤醒应用自启动或关联启动行为。");
        closeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                privacyPolicyPopupWindow.dismiss();
                // Refusing the policy exits the whole app through AppStack.
                AppStack.getInstance().exitApp(LoginActivity.this);
            }
        });
        cancelIcon.setOnClickListener(v -> {
            privacyPolicyPopupWindow.dismiss();
        });
        privacyPolicyPopupWindow.setFocusable(false);
        privacyPolicyPopupWindow.setOutsideTouchable(false);
        privacyPolicyPopupWindow.setTouchable(true);
        privacyPolicyPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        privacyPolicyPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        privacyPolicyPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // On first launch, dismissing the popup leads to the permission explanation until
                // permissionApplication has run.
                if (isFirst && !isShow) {
                    showMessage(LoginActivity.this);
                }
                darkenBackground(1f);
            }
        });
        checkAgree.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The confirm button only responds while the checkbox is ticked; the background
                // shows whether it is active.
                if (isChecked) {
                    sureText.setClickable(true);
                    sureText.setBackgroundResource(R.drawable.shape_bottom_blue);
                } else {
                    sureText.setClickable(false);
                    sureText.setBackgroundResource(R.drawable.shape_bottom_plain);
                }
            }
        });
        sureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved and reported to MobSDK before any pending login goes on.
                share.edit().putBoolean("agreePolicy", true).apply();
                privacyPolicyPopupWindow.dismiss();
                MobSDK.submitPolicyGrantResult(true, null);
                if (shouldLogin) {
                    // This path uses a lower limit than the login button: failNum values 0 to 2
                    // log in directly and 3 opens the slider check.
                    if (failNum++ > 2) {
                        showVerificationPopup(view);
                    } else {
                        clickLoginButton();
                    }
                }
            }
        });
        // The checkbox starts ticked when consent was already saved, so a returning user can
        // confirm at once.
        boolean checked = share.getBoolean("agreePolicy", false);
        checkAgree.setChecked(checked);
        if (checked) {
            sureText.setClickable(true);
            sureText.setBackgroundResource(R.drawable.shape_bottom_blue);
        } else {
            sureText.setClickable(false);
            sureText.setBackgroundResource(R.drawable.shape_bottom_plain);
        }
    }

    private void showMessage(Context context) {
        // "agreePermission" defaults to true. Declining saves false, and the dialog never shows
        // again; it is also skipped when all permissions in permissionArray are granted.
        boolean show = share.getBoolean("agreePermission", true);
        if (!show) {
            return;
        }
        if (Analytics.hasPermissions(context, permissionArray)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
        TextView sure = view.findViewById(R.id.float_window_sure);
        TextView cancel = view.findViewById(R.id.float_window_cancel);
        TextView textView = view.findViewById(R.id.float_window_text);
        String content = "应用将申请以下权限用于获取设备信息，读取手机状态和身份，获取当前的位置，访问存储空间以存放考试题库\n" +
                "[获取手机设备信息权限]、[获取位置信息权限]、[存储空间访问权限]";
        textView.setText(content);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionApplication();
                dialog.dismiss();
                share.edit().putBoolean("agreePermission", true).apply();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LoginActivity.this, "拒绝权限申请,可能影响应用正常运行!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                share.edit().putBoolean("agreePermission", false).apply();
            }
        });
        WindowManager windowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The dialog is 85% of the screen width, for example 918 px on a 1080 px wide display.
        int width = dm.widthPixels;
        // The window attributes and content view are set after show(), so the custom layout
        // replaces the AlertDialog's own layout once the dialog window exists.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (width * 0.85);
        window.setAttributes(lp);
        window.setContentView(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showVerificationPopup(View view) {
        // Stored in a field so dispatchTouchEvent blocks the activity while it shows. Passing the
        // check calls clickLoginButton; the close icon only dismisses it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_verification, null);
        verificationPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        VerifyView verifyView = (VerifyView) contentView.findViewById(R.id.verify_view);
        SeekBar seekBar = contentView.findViewById(R.id.seek_bar);
        ImageView closeView = contentView.findViewById(R.id.close);
        // nextInt() % 5 lies between -4 and 4 and the sign is dropped, so the index is 0 to 4; for
        // example -7 % 5 = -2 gives index 2.
        int seed = new Random().nextInt() % 5;
        int i = seed < 0 ? -seed : seed;
        verifyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), verification_pictures[i]));
        // With a maximum of 10000, setMove gets progress * 0.0001, a fraction from 0.0 to 1.0; a
        // progress of 2500 moves the piece to 0.25.
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public int lastProgress;
            public int initialDelta;
            public int delta;
            public boolean firstChange = true;
            public boolean autoSliding = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                verifyView.setMove((double) progress * 0.0001);
                // autoSliding excludes the rollback animation. During a drag, the first step size
                // is recorded, and any later step of a different size marks the gesture as human.
                if (!autoSliding) {
                    if (firstChange) {
                        firstChange = false;
                        initialDelta = Math.abs(progress - lastProgress);
                    } else if ((delta = Math.abs(progress - lastProgress)) != initialDelta) {
                        checkRobot = false;
                    }
                }
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                autoSliding = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // firstChange is reset so the next drag records its own first step; a failed
                // position makes the slider animate back.
                firstChange = true;
                // 验证未成功时滑块回退
                if (!successfulVerification) {
                    setAnimation(seekBar, lastProgress);
                    autoSliding = true;
                }
            }
        });
        // Runs before the SeekBar's own touch handling, so on ACTION_UP successfulVerification is
        // already updated when onStopTrackingTouch reads it.
        seekBar.setOnTouchListener((v, event) -> {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        checkRobot = false;
                    } else {
                        // The puzzle position is tested with a tolerance argument of 0.05.
                        successfulVerification = verifyView.checkPosition(0.05);
                        if (!successfulVerification || checkRobot) {
                            ToastUtil.show(this, "验证失败");
                            // After a failure, a new random picture is loaded and the puzzle reset
                            // 500 ms later.
                            handler.postDelayed(() -> {
                                int nextSeed = new Random().nextInt() % 5;
                                int i2 = nextSeed < 0 ? -nextSeed : nextSeed;
                                verifyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), verification_pictures[i2]));
                                verifyView.resetPuzzle();
                            }, 500);
                        } else {
                            // After a pass, failNum drops by one, the popup closes and the normal
                            // validation and login run 300 ms later.
                            handler.postDelayed(() -> {
                                        failNum--;
                                        verificationPopupWindow.dismiss();
                                        clickLoginButton();
                                    }
                                    , 300);
                        }
                        // Reset after every release, so the next gesture's touch events decide it
                        // again.
                        checkRobot = true;
                    }
                    // Returning false lets the SeekBar keep handling the touch and move the thumb.
                    return false;
                }
        );
        closeView.setOnClickListener(v -> {
            verificationPopupWindow.dismiss();
        });
        verificationPopupWindow.setFocusable(false);
        verificationPopupWindow.setOutsideTouchable(false);
        verificationPopupWindow.setTouchable(true);
        verificationPopupWindow.setOnDismissListener(() -> {
            darkenBackground(1.0f);
        });
        verificationPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        verificationPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void setAnimation(SeekBar seekBar, int progress) {
        // Animates progress from the given value down to 10, not 0, over 500 ms. autoSliding is
        // set right after start(), before the first frame, so these updates are not judged as a
        // human drag.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, 10).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                seekBar.setProgress((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The "isFirst" extra is read on every focus change. The popup waits for focus because by
        // then the activity window is attached, which showAtLocation needs.
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        // 用户第一次打开掉出隐私政策
        if (isFirst && !isFirstShow) {
            isFirstShow = true;
            showPrivacyPolicyPopup(privacyPolicyTextView, "温馨提示");
        }
    }

    /**
     * 申请权限
     */
    private void permissionApplication() {
        // Runtime permissions are requested only on Android M and later, and only on first launch
        // before the request has been made; isShow is set first so a second request is never sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFirst && !isShow) {
                isShow = true;
                AndPermission.with(this).runtime().permission(permissionArray)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // A toast appears unless the only denied permission is
                                // READ_PHONE_STATE.
                                if (data.size() != 1 || !Manifest.permission.READ_PHONE_STATE.equals(data.get(0))) {
                                    Toast.makeText(LoginActivity.this, "拒绝权限申请,可能影响应用正常运行!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).start();
            }
        }
        // Restores full window brightness after the explanation dialog, on every call, including
        // when no request was sent.
        darkenBackground(1f);
    }
}
