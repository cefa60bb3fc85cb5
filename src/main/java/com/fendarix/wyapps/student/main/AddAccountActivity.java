/*
 * Adds a login for one school account: the user picks a school, enters credentials, and on success
 * the account is stored as the current user and in a per-school login history. Picking a school
 * goes through ChoiceSchoolActivity, whose result sets the school field; that field's text watcher
 * resolves the SchoolInfo, switches AppContext.baseUrl and prefills saved credentials. The login
 * button validates and hashes the input and sends request 65553 with the shared parameter map.
 * Results come back through onCallbackFromThread, which forwards them to myHandler; for members
 * with a card number, a follow-up request 7 loads the student record before MainActivity opens.
 * Failures become toasts or a popup that can resend the login with USER_ISSCHOOL set to true.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.StudyProgress;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.Analytics;
import unnamed.ApiException;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.PrefsHelper;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SchoolInfo;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.UserAccount;

/**
 * Acts as its own ResultCallback, so every RequestSender call here passes this activity twice:
 * once as the context and once as the receiver of the result.
 */
public class AddAccountActivity extends BaseActivity implements ResultCallback{
    /**
     * Message code that myHandler treats as "school list not loaded yet"; it is posted from the
     * school field's click listener.
     */
    private static final int SCHOOL_INFO = 10010;
    private static final String TAG = AddAccountActivity.class.getSimpleName();
    private ImageView passHide;
    /**
     * Tracks whether the password is currently shown in plain text; each tap on passHide flips it.
     */
    private boolean isChecked = false;
    private EditText schoolEdit;
    private EditText nameEdit, pwdEdit;
    private String schoolName, username, cityName, password, schoolUrl, encryptPassword;
    private ProgressDialog loadDialog;
    /**
     * Login history keyed by school/company code; it is reloaded from the LOGIN_INFO preference
     * when a school is chosen and written back after each successful login.
     */
    private HashMap<String, LoginInfo> historyMap = new HashMap<String, LoginInfo>();
    /**
     * Request parameters shared by every request this screen sends; entries are overwritten rather
     * than cleared, so the student-record request still carries username, password and
     * USER_ISSCHOOL alongside studentId.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    private StudentApplication studentApplication;
    private SchoolInfo schoolInfo;
    private Button loginButton;
    private SharedPreferences userInfo = null;
    private SharedPreferences sharedPreferences;
    /**
     * Starts false and becomes true only after the user presses the continue button in the popup,
     * so every later login from this screen sends USER_ISSCHOOL=true.
     */
    private boolean isSchool = false;
    /**
     * Allows only ASCII letters, digits, '@' and '#', of any length; "abc#12" matches, "ab c" and
     * "密码" do not.
     */
    private String check ="^[0-9a-zA-Z@#]{0,}$";
    /**
     * Returns true when the password is rejected, which includes empty input, because checkString
     * returns false for that case.
     */
    private boolean checkPassWord(String password) {
        return !checkString(check, password);
    }
    /**
     * Returns false for null or empty input before compiling the pattern; otherwise the whole
     * sequence must match, not just a prefix.
     */
    private boolean checkString(String regx, CharSequence pwd){
        if(TextUtils.isEmpty(pwd)){return false;}
        Pattern pattern = Pattern.compile(regx);
        return pattern.matcher(pwd).matches()?true:false;

    }
    /**
     * Validates the raw field text, while the login click validates the password after trimming,
     * so a username with surrounding spaces fails this check even though the request later trims
     * it.
     */
    private boolean  checkUserName(String username) {
        // 判断用户名是否输入不合要求
        return !checkString(check, username);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        studentApplication = (StudentApplication) getApplication();
        ImageView back = (ImageView) findViewById(R.id.account_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginButton = (Button) findViewById(R.id.login_loginbtn);
        nameEdit = (EditText) findViewById(R.id.login_name_edit);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
        schoolEdit = (EditText) findViewById(R.id.login_school_edit);
        passHide = (ImageView) findViewById(R.id.pass_hide);
        // Shows the eye icon only while the password field has text; afterTextChanged compares the
        // string form, so clearing the field hides the icon.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if("".equals(s)){
                    passHide.setVisibility(View.GONE);
                }else{
                    passHide.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if("".equals(s.toString())){
                    passHide.setVisibility(View.GONE);
                }else{
                    passHide.setVisibility(View.VISIBLE);
                }
            }
        });
        // Switching the input type resets the caret, so each branch moves the selection back to
        // the end of the current text.
        passHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked == false) {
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

        // One dialog instance is reused for the login and for loading the school list, so the
        // dismiss calls elsewhere close whichever use is showing.
        loadDialog = new ProgressDialog(AddAccountActivity.this);
        loadDialog.setIndeterminate(false);
        loadDialog.setCancelable(true);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setProgress(1);
        loadDialog.setMessage("正在登录...");
        // Wires the school field before the preferences are fetched; its watcher writes to
        // userInfo only when the text changes, which happens after onCreate.
        initBuilder();
        userInfo = PrefsHelper.getPreferences(AddAccountActivity.this);
        sharedPreferences = SharedPreferenceClass.getShare(this);
        // Checks run in a fixed order and only the first failure is toasted: school, username,
        // password presence, then username and password format.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmptyObject(schoolEdit.getText().toString())) {
                    Toast.makeText(AddAccountActivity.this, "请选择驾校", Toast.LENGTH_LONG).show();
                } else if (StringUtils.isEmptyObject(nameEdit.getText().toString())) {
                    Toast.makeText(AddAccountActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
                } else if (StringUtils.isEmptyObject(pwdEdit.getText().toString().trim())) {
                    Toast.makeText(AddAccountActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                }else if (checkUserName(nameEdit.getText().toString())){
                    Toast.makeText(AddAccountActivity.this, "输入的账号不符合规范。", Toast.LENGTH_LONG).show();
                }else if (checkPassWord(pwdEdit.getText().toString().trim())){
                    Toast.makeText(AddAccountActivity.this, "输入的密码不符合规范。", Toast.LENGTH_LONG).show();
                } else {
                    // Without a network the login is skipped entirely; MainActivity opens with
                    // isAccess=false and this screen finishes.
                    if (Analytics.isNetworkAvailable(AddAccountActivity.this)) {
                        loadDialog.show();
                        username = nameEdit.getText().toString().trim();
                        password = pwdEdit.getText().toString().trim();
                        // Input shorter than 22 characters is treated as a plain password and
                        // hashed; anything 22 or longer is sent unchanged, which lets a stored
                        // value filled in from history be reused without hashing it again.
                        if (password.length() < 22) {
                            encryptPassword = Md5Util.encrypt(password);
                        } else {
                            encryptPassword = password;
                        }
                        loginButton.setText("登录中...");
                        // These three entries are what request 65553 carries; the result comes
                        // back through onCallbackFromThread.
                        map.put("username", username);
                        map.put("password", encryptPassword);
                        map.put("USER_ISSCHOOL", String.valueOf(isSchool));
                        RequestSender.sendRequestWithCallback(AddAccountActivity.this, AddAccountActivity.this, 65553, null, map);
                    } else {
                        Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
                        intent.putExtra("isAccess", false);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Builds a focusable popup anchored at the centre of view with a link button that opens url in
     * an external viewer, and a cancel button that can resend the login.
     */
    public  void showpopup(View view,String title,String Message,final String url){
        View loginDown;
        TextView tv_title, tv_message, tv_cancel;
        ImageView v_dissmiss;
        LayoutInflater inflater= LayoutInflater.from(AddAccountActivity.this);
        final View popupView = inflater.inflate(R.layout.popup_login, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window stays dimmed until the popup's dismiss listener restores alpha 1.
        darkenBackground(0.5f);//0.5透明度(1.0-0.0 不透明-全透明)
        tv_title=(TextView) popupView.findViewById(R.id.title);
        tv_message=(TextView) popupView.findViewById(R.id.message);
        loginDown=(TextView) popupView.findViewById(R.id.login_down);
        tv_cancel=(TextView) popupView.findViewById(R.id.login_cancle);
        v_dissmiss=(ImageView) popupView.findViewById(R.id.cancle);
        tv_title.setText(title);
        // Reads characters 10 and 11 of the title; the title passed for the administrator or staff
        // case has "驾校" there, so only that popup relabels the cancel button as continue-login.
        // The shorter English rewording is not possible because the check depends on the exact
        // title text.
        if("驾校".equals(tv_title.getText().toString().substring(10, 12))){
            tv_cancel.setText("继续登录");
        }
        tv_message.setText(Message);
        loginDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Cancel always closes the popup; only the relabelled continue button goes on to resend
        // the login with USER_ISSCHOOL=true, reusing the username and password from the first
        // attempt.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if("继续登录".equals(tv_cancel.getText().toString())){
                    isSchool = true;
                    // Uses the same 22-character cutoff as the login button; for a longer value,
                    // encryptPassword keeps the value set by the first attempt.
                    if (password.length() < 22) {
                        encryptPassword = Md5Util.encrypt(password);
                    }
                    map.put("username", username);
                    map.put("password", encryptPassword);
                    map.put("USER_ISSCHOOL", String.valueOf(isSchool));
                    loginButton.setText("登录中...");
                    RequestSender.sendRequestWithCallback(AddAccountActivity.this, AddAccountActivity.this, 65553, null, map);
                    loadDialog.show();
                }
            }
        });
        v_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Taps outside close the popup both through outside-touchable handling and through the
        // interceptor below, which returns false so the event is still delivered normally.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        window.setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                }
                return false;
            }
        });
    }



    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and can
     * touch views and dialogs that the network callbacks cannot.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity has started finishing are dropped, so no
            // preferences are written and no screen is opened.
            if (isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 65553:
                        // Clears the application's cached data before the new account becomes the
                        // current user.
                        studentApplication.resetCache();
                        UserAccount userAccount = (UserAccount) msg.obj;
                        System.out.println("userId = "+userAccount.getId());
                        AppContext.identificationNumber = userAccount.getCardNumber();
                        AppContext.setUser(userAccount);
                        // Each key is written with its own commit, so every line is a separate
                        // synchronous write to userInfo.
                        userInfo.edit().putBoolean("FIRST", false).commit();
                        userInfo.edit().putString("CITY_NAME", cityName).commit();
                        userInfo.edit().putString("SCHOOL_NAME", schoolName).commit();
                        userInfo.edit().putString("SCHOOL_URL", AppContext.baseUrl).commit();
                        userInfo.edit().putString("USER_ID", AppContext.userId).commit();
                        // A member with a non-empty card number is remembered by that card number;
                        // other users fall back to AppContext.userName.
                        if (UserType.Member.getCode() == userAccount.getUserType() && StringUtils.isNotEmptyObject(userAccount.getCardNumber())) {
                            userInfo.edit().putString("USER_NAME", userAccount.getCardNumber()).commit();
                        } else {
                            userInfo.edit().putString("USER_NAME", AppContext.userName).commit();
                        }
                        userInfo.edit().putString("MOBILE", userAccount.getMobile()).commit();
                        userInfo.edit().putString("USER_PWD", encryptPassword).commit();
                        userInfo.edit().putString("KEY", AppContext.dynamicKey).commit();
                        userInfo.edit().putString("nickName", AppContext.userNickname).commit();
                        userInfo.edit().putInt("USER_TYPE", AppContext.userType).commit();
                        userInfo.edit().putString("USER_CARD_NUMBER", AppContext.identificationNumber).commit();
                        AppContext.companyName = schoolName;
                        // Without a resolved school, the company id comes from the account;
                        // otherwise the selected school's code wins, and it also becomes the
                        // history key.
                        if (schoolInfo == null) {
                            AppContext.companyId = userAccount.getCompanyId();
                        } else {
                            AppContext.companyId = schoolInfo.getSchoolCode();
                        }
                        sharedPreferences.edit().putString("companyId", AppContext.companyId).commit();
                        // Stores "userId,dynamicKey,schoolName" under the company id itself, for
                        // example "42,k9,East School" under "C001".
                        String companyInfo = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
                        sharedPreferences.edit().putString(AppContext.companyId, companyInfo).commit();
                        // The snapshot saved here is what the school watcher later reads back to
                        // prefill the username and hashed password for the same school.
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setFirstStart(false);
                        loginInfo.setCityName(cityName);
                        loginInfo.setSchoolName(schoolName);
                        loginInfo.setSchoolUrl(AppContext.baseUrl);
                        loginInfo.setUserId(AppContext.userId);
                        loginInfo.setUserName(AppContext.userName);
                        loginInfo.setUserPwd(encryptPassword);
                        loginInfo.setDynamicKey(AppContext.dynamicKey);
                        loginInfo.setCompanyId(AppContext.companyId);
                        // A second login for the same company replaces its earlier entry, so the
                        // history holds one login per company.
                        historyMap.put(AppContext.companyId, loginInfo);
                        sharedPreferences.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(historyMap)).commit();
                        // Members with a card number need their student record first, so the
                        // dialog stays up until request 7 returns; everyone else goes to
                        // MainActivity now.
                        if (UserType.Member.getCode() == AppContext.userType &&StringUtils.isNotEmptyObject(AppContext.identificationNumber)) {
                            map.put("studentId", AppContext.identificationNumber);
                            RequestSender.sendRequest(AddAccountActivity.this, AddAccountActivity.this, 7, false, map);
                        } else {
                            userInfo.edit().putString("USER_PHOTO", "").commit();
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // The button stays disabled after a successful login; it is re-enabled by
                        // a missing student record, an exception, a failure callback or a return
                        // from the school chooser.
                        loginButton.setEnabled(false);
                        break;
                    // The school list was empty when the field was tapped, so it is fetched again
                    // here before the chooser opens with request code 0.
                    case 10010: {
                        loadDialog.show();
                        GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        Intent intent = new Intent(AddAccountActivity.this, ChoiceSchoolActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    }
                    // Always closes the dialog opened for the login, whether or not a record
                    // arrived.
                    case 7:
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        StudentRecord2 examStudent = (StudentRecord2) msg.obj;
                        // A null record means request 7 returned no data, which leaves the user on
                        // this screen with the button enabled again.
                        if (examStudent != null) {
                            studentApplication.setExamStudent(examStudent);
                            if (StringUtils.isNotEmptyObject(examStudent.getPhoto())) {
                                try {
                                    AppContext.userPhoto = AppContext.baseUrl + examStudent.getPhoto();
                                    userInfo.edit().putString("USER_PHOTO", AppContext.userPhoto).commit();
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            } else {
                                userInfo.edit().putString("USER_PHOTO", "").commit();
                            }
                            // A question library is chosen only once; an existing UsedLibraryId is
                            // kept on later logins.
                            if (StringUtils.isEmptyObject(userInfo.getString("UsedLibraryId", ""))) {
                                String libraryId = "",libraryId2="";
                                List<Library> list=QuestionDatabaseHelper.getInstance(AddAccountActivity.this.getApplicationContext()).getLibrary();
                                // Libraries of type 1 go to libraryId and all others to
                                // libraryId2; when several share a kind, the last one in the list
                                // wins.
                                for(Library l:list){
                                    if(1==l.getType()){
                                        libraryId=l.getId();
                                    }else{
                                        libraryId2=l.getId();
                                    }
                                }
                                // A student whose progress state is below the K2 code keeps the
                                // type-1 library; at K2 or beyond the other library is used.
                                if (StudyProgress.K2.getCode() > examStudent.getSummary().getState()) {
                                    libraryId = libraryId;
                                } else {
                                    libraryId = libraryId2;
                                }
                                userInfo.edit().putString("UsedLibraryId", libraryId).commit();
                            }
                            Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            loginButton.setText("登录");
                            loginButton.setEnabled(true);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                loginButton.setText("登录");
                loginButton.setEnabled(true);
            }
        }
    };

    /**
     * Runs for every returning activity and always resets the button, even when nothing was
     * chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser returns its pick with RESULT_CANCELED and a non-null intent; reloading
        // history first means the watcher fired by setText sees the latest saved logins.
        if (requestCode == 0 && resultCode == RESULT_CANCELED && data != null) {
            historyMap = LoginInfoToMapJson.stringToMap(sharedPreferences.getString("LOGIN_INFO", "[]"));
            schoolEdit.setText(data.getStringExtra("SCHOOL_NAME"));
        }
        loginButton.setText("登录");
        loginButton.setEnabled(true);
    }

    /**
     * Makes the school field a selector rather than a text box and resolves the chosen name into
     * school details and saved credentials.
     */
    private void initBuilder() {
        // TYPE_NULL keeps the soft keyboard away, so the field changes only through setText from
        // the chooser result.
        schoolEdit.setInputType(InputType.TYPE_NULL);
        schoolEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty school list is handled through myHandler, which fetches the list before
                // opening the chooser; otherwise the chooser opens directly.
                if (GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this).size() == 0) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = SCHOOL_INFO;
                    myHandler.sendMessage(msg);
                } else {
                    Intent intent = new Intent(AddAccountActivity.this, ChoiceSchoolActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        schoolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Runs on every text change, including the setText calls that fill the field after a
            // chooser result.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String schoolName = schoolEdit.getText().toString();
                    if (GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this) == null)
                        return;
                    // Matches by exact school name and stops at the first hit; with no match,
                    // schoolInfo keeps any earlier selection.
                    for (SchoolInfo info : GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this)) {
                        if (info.getSchoolName().equals(schoolName)) {
                            schoolInfo = info;
                            cityName = schoolInfo.getCityName();
                            AddAccountActivity.this.schoolName = schoolInfo.getSchoolName();
                            schoolUrl = schoolInfo.getSchoolUrl();
                            if (schoolInfo.getIntroduceIsOpen() != null) {
                                userInfo.edit().putBoolean("NEWSTUDENT", Boolean.parseBoolean(schoolInfo.getIntroduceIsOpen())).commit();
                            }
                            // Changing to a school with a different URL also clears the
                            // application's coach list, so data from the previous school's server
                            // is not shown.
                            if (!schoolInfo.getSchoolUrl().equals(AppContext.baseUrl)) {
                                AppContext.baseUrl = schoolInfo.getSchoolUrl();
                                studentApplication.setCoachList(null);
                            }
                            break;
                        }
                    }
                    // With a saved login for this school code, both fields are filled with the
                    // saved username and hashed password; otherwise both are cleared.
                    if (historyMap != null && schoolInfo != null && historyMap.containsKey(schoolInfo.getSchoolCode())) {
                        LoginInfo loginInfo = historyMap.get(schoolInfo.getSchoolCode());
                        username = loginInfo.getUserName();
                        password = loginInfo.getUserPwd();
                        pwdEdit.setText(password);
                        nameEdit.setText(username);
                    } else {
                        nameEdit.setText("");
                        pwdEdit.setText("");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    /**
     * Sets the window alpha with FLAG_DIM_BEHIND; 0.5 is used while the popup shows and 1 restores
     * full opacity.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
    /**
     * Runs off the handler and only packs the first result object into a message for myHandler;
     * request codes other than 7 and 65553 send nothing.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> request, ResponseData response) {
        Message msg = myHandler.obtainMessage();
        switch (requestCode) {
            case 7:
                StudentRecord2 temp = null;
                // An empty result list for request 7 becomes a null record, which myHandler
                // handles by re-enabling the button.
                if (response.getData().size() > 0) {
                    temp = (StudentRecord2) response.getData().get(0);
                }
                msg.what = requestCode;
                msg.obj = temp;
                myHandler.sendMessage(msg);
                break;
            case 65553:
                // The login result is expected to be a single UserAccount at index 0 of the data
                // list.
                UserAccount userAccount = (UserAccount) response.getData().get(0);
                msg.what = requestCode;
                msg.obj = userAccount;
                myHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Closes the dialog only while the activity is not finishing, then resets the button before
     * reporting the error.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> request, ApiException exception) {
        if (loadDialog != null&&!isFinishing()) {
            loadDialog.dismiss();
        }
        loginButton.setText("登录");
        loginButton.setEnabled(true);
        // The exception message is compared against fixed strings: HTTP status codes get short
        // toasts, and role names get a popup pointing to a different download page.
        if ("502".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"错误网关!");
        }else if ("500".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"服务器内部错误!");
        }else if ("503".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"服务不可用!");
        }else if ("400".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"错误请求!");
        }else if ("401".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"未授权!");
        }else if ("403".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"禁止访问!");
        }else if ("404".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"未找到！");
        }else if ("非授权用户，不允许登录".equals(exception.getMessage())) {
            ToastUtils.showToast(AddAccountActivity.this,"权限验证失败，您下载的是51学车助手，请检查应用类型。");
        }else if ("教练".equals(exception.getMessage())) {
            showpopup(loginButton,"为您跳转网页下载51教练助手","权限验证失败，您下载的是51学车助手，请检查应用类型。","http://www.app-downloads.example/apps/coach.html");
        }else if ("代理".equals(exception.getMessage())) {
            showpopup(loginButton,"为您跳转网页下载51招生助手","权限验证失败，您下载的是51学车助手，请检查应用类型。","http://www.app-downloads.example/apps/agent.html");
        }else if ("管理员或者普通员工".equals(exception.getMessage())) {
            showpopup(loginButton,"为您跳转网页下载51驾校助手","权限验证失败，您下载的是51学车助手，请检查应用类型。","http://www.app-downloads.example/apps/school.html");
        }else{
            exception.makeToast(AddAccountActivity.this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onDestroy() {
        historyMap.clear();
        map.clear();
        System.gc();
        super.onDestroy();
    }

}
