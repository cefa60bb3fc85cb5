/*
 * Adds a student account: the user picks a school, enters a user name and password, and the screen
 * logs in through a background task, then saves the session and opens the main screen. Choosing a
 * school fills schoolEdit, and its watcher finds the matching SchoolInfo, switches
 * AppContext.baseUrl and pre-fills any credentials saved for that school in the history map. The
 * login button submits task 65553, and onCallbackFromThread forwards results to myHandler, where
 * the UI work is done. On success, members with a card number fetch their student record (task 7)
 * before navigation. Failures come back through onCallbackFromThreadWithFail, which resets the
 * button and shows either a toast or a popup, and one popup can retry the login with the school
 * flag set.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.MD5Encrypt;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.SystemUtil;
import com.dravofen.common.LoginInfo;
import unnamed.SchoolInfo;
import com.dravofen.online.exam.core.domain.Library;
import com.dravofen.security.UserType;
import unnamed.UserAccount;
import com.dravofen.tm.base.StudyProgress;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ThreadCallBack so the ThreadManger tasks started here report back to this instance.
 * The success callback only wraps results in Messages for myHandler.
 */
public class AddAccountActivity extends BaseActivity implements ThreadCallBack {
    private static final String TAG = AddAccountActivity.class.getSimpleName();
    private ImageView pass_hide;// 显示密码
    /**
     * Toggled by each tap on pass_hide. True means the password field currently shows plain text.
     */
    private boolean isChecked = false; // 是否显示密码
    private EditText nameEdit, pwdEdit;// 用户名，密码
    private EditText schoolEdit;
    private Button loginButton;
    private String username;
    /**
     * password is the trimmed raw input. pass is what is sent and saved: the MD5 string of
     * password when it is shorter than 22 characters, otherwise password unchanged.
     */
    private String password, pass;
    /**
     * Set by the school field's watcher when a listed school name matches the text. It stays null
     * until a match is found, and it keeps the last match when a later text matches nothing.
     */
    private SchoolInfo schoolInfoClass;
    private String cityName, schoolName, schoolUrl, pwd;
    private SharedPreferences share;
    /**
     * Saved logins keyed by school code (companyId). It is reloaded from the LOGIN_INFO preference
     * when the school chooser returns, and written back there after each successful login.
     */
    HashMap<String, LoginInfo> history = new HashMap<String, LoginInfo>();

    private ProgressDialog load_dialog;
    /**
     * One request map is reused for every task, so keys from earlier requests stay in it. For
     * example, studentId is added on top of username, password and USER_ISSCHOOL before task 7.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Message code that makes myHandler load the school list and then open the school chooser.
     */
    private static final int SCHOOL_INFO = 10010;

    /**
     * 保存数据用
     */
    private SharedPreferences userInfo = null;
    private MyApplication myApp;
    private Boolean isExit = false;
    /**
     * Sent as USER_ISSCHOOL with the login request. It becomes true only when the user picks
     * "继续登录" in the role popup.
     */
    private boolean isSchool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        myApp = (MyApplication) getApplication();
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
        pass_hide = (ImageView) findViewById(R.id.pass_hide);
        // Shows the eye icon only while the password field has text, so an empty field has nothing
        // to reveal.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.equals("")) {
                    pass_hide.setVisibility(View.GONE);
                } else {
                    pass_hide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares the field's text as a String, so clearing the field hides the icon
                // again.
                if (editable.toString().equals("")) {
                    pass_hide.setVisibility(View.GONE);
                } else {
                    pass_hide.setVisibility(View.VISIBLE);
                }
            }
        });

        pass_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the input type can move the cursor, so both branches put the selection
                // back at the end of the text.
                if (isChecked == false) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pass_hide.setImageResource(R.drawable.password_show);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                    isChecked = true;
                } else {
                    // TYPE_CLASS_TEXT combined with the password variation masks the characters
                    // again.
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pass_hide.setImageResource(R.drawable.password_hide);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                    isChecked = false;
                }
            }
        });

        // The dialog can be closed with the back key but not by touching outside it. The task it
        // covers is not cancelled when it closes.
        load_dialog = new ProgressDialog(this);
        load_dialog.setIndeterminate(false);
        load_dialog.setCancelable(true);
        load_dialog.setCanceledOnTouchOutside(false);
        load_dialog.setProgress(1);
        load_dialog.setMessage("正在登录...");
        // The school watcher reads userInfo, which is only assigned on the next lines. This works
        // because the watcher fires only after the user chooses a school.
        initBuilder();
        userInfo = AppConfig.getSharedPreferences(this);
        share = SharedPreferenceClass.getShare(this);
        // Checks run in this order: school, user name, password, network. Without a network the
        // login is skipped entirely: MainActivity opens with isAccess=false and this screen
        // finishes.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isBlank(schoolEdit.getText().toString())) {
                    Toast.makeText(AddAccountActivity.this, "请选择驾校", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(nameEdit.getText().toString()))
                    Toast.makeText(AddAccountActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
                else if (StringUtil.isBlank(pwdEdit.getText().toString().trim()))
                    Toast.makeText(AddAccountActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                else if (!SystemUtil.netWorkIsAvailable(AddAccountActivity.this)) {// 若网络不可用，则直接进入主页面
                    Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
                    intent.putExtra("isAccess", false);// 无网络状态
                    startActivity(intent);
                    finish();
                } else {
                    load_dialog.show();
                    username = nameEdit.getText().toString().trim();
                    password = pwdEdit.getText().toString().trim();
                    // Example: an 8-character password such as "abc12345" is under 22 characters,
                    // so its MD5 string is sent. A value of 22 or more characters, such as a saved
                    // pass restored from history, is sent unchanged.
                    if (AddAccountActivity.this.password.length() < 22) {
                        pass = MD5Encrypt.getMD5Str(password);
                    } else {
                        pass = password;
                    }
                    loginButton.setText("登录中...");
                    map.put("username", username);
                    map.put("password", pass);
                    map.put("USER_ISSCHOOL", String.valueOf(isSchool));
                    // 65553: 用户登录
                    ThreadManger.exeTask(AddAccountActivity.this, AddAccountActivity.this,
                            65553, null, map);
                }
            }
        });
    }

    /**
     * Makes the school field a read-only selector and wires its watcher, which applies the chosen
     * school and pre-fills saved credentials.
     */
    private void initBuilder() {
        // TYPE_NULL stops the soft keyboard from opening, so the field is filled only through the
        // school chooser.
        schoolEdit.setInputType(InputType.TYPE_NULL);
        schoolEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the cached school list is empty, a SCHOOL_INFO message is posted so the
                // handler loads the list before opening the chooser. Otherwise the chooser opens
                // directly.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs whenever the school text changes, including the setText call in
            // onActivityResult, and applies the matching school's settings.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String schName = schoolEdit.getText().toString();
                    if (GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this) != null) {
                        for (SchoolInfo sif : GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this)) {
                            // The first school whose name equals the text wins, and the break
                            // stops the search there.
                            if (sif.getSchoolName().equals(schName)) {
                                schoolInfoClass = sif;
                                cityName = schoolInfoClass.getCityName();
                                schoolName = schoolInfoClass.getSchoolName();
                                schoolUrl = schoolInfoClass.getSchoolUrl();
                                //是否开放新手预览功能
                                if (schoolInfoClass.getIntroduceIsOpean() != null) {
                                    // The NEWSTUDENT flag is written only when the school supplies
                                    // a value. Boolean.parseBoolean returns true only for "true"
                                    // in any case, and false for anything else.
                                    userInfo.edit()
                                            .putBoolean("NEWSTUDENT",
                                                    Boolean.parseBoolean(schoolInfoClass
                                                            .getIntroduceIsOpean())).commit();
                                }
                                // When the school's URL differs from the current base URL, the
                                // base URL switches and the cached coach list is cleared, so the
                                // previous school's coaches are not reused.
                                if (!schoolInfoClass.getSchoolUrl().equals(AppContext.baseUrl)) {
                                    AppContext.baseUrl = schoolInfoClass.getSchoolUrl();
                                    myApp.setCoachList(null);
                                }
                                break;
                            }
                        }
                        // Pre-fills the fields only when the resolved school's code has a saved
                        // login. Otherwise both fields are cleared so credentials from another
                        // school are not submitted.
                        if (history != null && schoolInfoClass != null
                                && history.containsKey(schoolInfoClass.getSchoolCode())) {
                            LoginInfo loginInfo = history.get(schoolInfoClass.getSchoolCode());
                            username = loginInfo.getUserName();
                            password = loginInfo.getUserPwd();
                            // The stored password is the pass saved at login. Resubmitting it
                            // depends on the under-22-character check in the login button handler.
                            pwdEdit.setText(password);
                            nameEdit.setText(username);

                        } else {
                            nameEdit.setText("");
                            pwdEdit.setText("");
                        }
                    }
                } catch (Exception e) {
                    // Any error while resolving the school is only logged, and the fields keep
                    // whatever they held.
                    AppLog.error(TAG, e);
                }
            }
        });


    }

    /**
     * Runs for each finished task and forwards the result to myHandler as a Message whose what is
     * the task id. Task 65553 takes the first element of the result list.
     */
    @Override
    public void onCallbackFromThread(int taskId, Map<String, String> paramMap,
                                     ResultData resultData) {
        switch (taskId) {
            case 65553:// 用户登录
                UserAccount user = (UserAccount) resultData.getList().get(0);
                Message msg = myHandler.obtainMessage();
                msg.what = taskId;
                msg.obj = user;
                myHandler.sendMessage(msg);
                break;
            case 7:// 个人信息
                StudentRecord2 student = null;
                // An empty result list leaves student null, and the handler treats null as a
                // failed lookup that re-enables the login button.
                if (resultData.getList().size() > 0) {
                    student = (StudentRecord2) resultData.getList().get(0);
                }
                Message message = myHandler.obtainMessage();
                message.what = taskId;
                message.obj = student;
                myHandler.sendMessage(message);
                break;
            default:
                break;
        }
    }


    /**
     * All UI changes after a task are made here. Messages are ignored once the activity is
     * finishing, so no preferences are written and no screens open after the user leaves.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                try {
                    switch (msg.what) {
                        case 65553:// 用户登录
                            // Clears the application cache before setting the new user so data
                            // from the previous account is not carried over.
                            myApp.resetCache();
                            UserAccount user = (UserAccount) (msg.obj);
                            System.out.println("userId = " + user.getId());
                            AppContext.identificationNumber = user.getCardNumber();
                            // The following lines read AppContext fields such as userId, userName,
                            // dynamicKey and userType, so those fields must be current by this
                            // point.
                            AppContext.setUser(user);

                            userInfo.edit().putBoolean("FIRST", false).commit();
                            // 保存数据用
                            userInfo.edit().putString("CITY_NAME", cityName).commit();
                            userInfo.edit().putString("SCHOOL_NAME", schoolName).commit();
                            userInfo.edit().putString("SCHOOL_URL", AppContext.baseUrl).commit();
                            userInfo.edit().putString("USER_ID", AppContext.userId).commit();
                            // For a Member user with a card number, the card number is saved as
                            // USER_NAME. Any other user gets AppContext.userName.
                            if (UserType.Member.getCode() == user.getUserType() && StringUtil.isNotBlank(user.getCardNumber())) {
                                userInfo.edit().putString("USER_NAME", user.getCardNumber()).commit();
                            } else {
                                userInfo.edit().putString("USER_NAME", AppContext.userName).commit();
                            }
                            userInfo.edit().putString("MOBILE", user.getMobile()).commit();
                            userInfo.edit().putString("USER_PWD", pass).commit();
                            userInfo.edit().putString("KEY", AppContext.dynamicKey).commit();
                            userInfo.edit().putString("nickName", AppContext.userNickname).commit();
                            userInfo.edit().putInt("USER_TYPE", AppContext.userType).commit();//现存用户类型
                            userInfo.edit().putString("USER_CARD_NUMBER", AppContext.identificationNumber).commit();
                            AppContext.companyName = schoolName;
                            // Uses the chosen school's code as companyId and falls back to the
                            // user's company only when no school was resolved.
                            if (schoolInfoClass == null) {
                                AppContext.companyId = user.getCompanyId();
                            } else {
                                AppContext.companyId = schoolInfoClass.getSchoolCode();
                            }

                            share.edit().putString("companyId", AppContext.companyId).commit();
                            // Builds a comma-joined record stored under the companyId key. For
                            // example, userId "42", key "k9" and school "S" give "42,k9,S".
                            String loginfo = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
                            share.edit().putString(AppContext.companyId, loginfo).commit();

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

                            // Replaces any earlier entry for the same school, so the history keeps
                            // one saved login per companyId.
                            history.put(AppContext.companyId, loginInfo);

                            // The whole history map is serialised back to LOGIN_INFO, so the next
                            // school selection can pre-fill this account.
                            share.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(history)).commit();

                            DictionaryUtil.getDictList();

                            Intent intent1 = new Intent();
                            intent1.setAction("com.fendarix.wyapps.student.ACTION.SYNCHRONIZATION");
                            sendBroadcast(intent1);
                            // For Member users with a card number, the progress dialog stays open
                            // and case 7 handles navigation. Everyone else gets an empty
                            // USER_PHOTO and goes straight to MainActivity.
                            if (UserType.Member.getCode() == AppContext.userType && StringUtil.isNotBlank(AppContext.identificationNumber)) {
                                map.put("studentId", AppContext.identificationNumber);
                                // 7: 获取个人信息
                                ThreadManger.exeTask(AddAccountActivity.this, AddAccountActivity.this, 7, false, map);
                            } else {
                                userInfo.edit().putString("USER_PHOTO", "").commit();
                                if (load_dialog != null) {
                                    load_dialog.dismiss();
                                }
                                // 登陆成功跳转到主页
                                Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            // Disabled on success so a second tap cannot resend the login. It is
                            // re-enabled only by onActivityResult, the failure paths, or a null
                            // student in case 7.
                            loginButton.setEnabled(false);
                            break;
                        case 7:// 个人信息
                            if (load_dialog != null) {
                                load_dialog.dismiss();
                            }
                            // A non-null student record is stored in the application and its photo
                            // path is resolved before MainActivity opens. A null record keeps the
                            // user on this screen with the button restored.
                            StudentRecord2 student = (StudentRecord2) (msg.obj);
                            if (student != null) {
                                myApp.setExamStudent(student);
                                if (StringUtil.isNotBlank(student.getPhoto())) {
                                    try {
                                        AppContext.userPhoto = AppContext.baseUrl + student.getPhoto();
                                        userInfo.edit().putString("USER_PHOTO", AppContext.userPhoto).commit();
                                    } catch (Exception e) {
                                        AppLog.error(TAG, e);
                                    }
                                } else {
                                    userInfo.edit().putString("USER_PHOTO", "").commit();
                                }
                                // A question library is picked only when none has been saved yet,
                                // so an earlier choice is kept across logins.
                                String usedLibraryId = userInfo.getString("UsedLibraryId", "");
                                if (StringUtil.isBlank(usedLibraryId)) {
                                    QuestionDatabaseHelper dbHelper = QuestionDatabaseHelper.getInstance(getApplicationContext());
                                    List<Library> libraryList = dbHelper.getLibrary();
                                    String k1_id = "";
                                    String k4_id = "";
                                    // A library of type 1 fills k1_id and any other type fills
                                    // k4_id. When several libraries share a kind, the last one
                                    // listed wins.
                                    for (Library library : libraryList) {
                                        if (1 == library.getType())
                                            k1_id = library.getId();
                                        else
                                            k4_id = library.getId();
                                    }
                                    // Example: a student whose summary state is below
                                    // StudyProgress.K2's code gets k1_id. A state equal to or
                                    // above it gets k4_id.
                                    usedLibraryId = student != null && StudyProgress.K2.getCode() > student.getSummary().getState() ? k1_id : k4_id;
                                    userInfo.edit().putString("UsedLibraryId", usedLibraryId).commit();
                                }
                                Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                loginButton.setText("登录");
                                loginButton.setEnabled(true);
                            }
                            break;
                        // Loads the school list while the dialog is shown, then opens the chooser
                        // for a result with request code 0.
                        case SCHOOL_INFO:
                            load_dialog.show();
                            GetSchoolInfo.getSchoolInfoList(AddAccountActivity.this);
                            if (load_dialog != null) {
                                load_dialog.dismiss();
                            }
                            Intent cityIntent = new Intent(AddAccountActivity.this, ChoiceSchoolActivity.class);
                            AddAccountActivity.this.startActivityForResult(cityIntent, 0);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    // Any error while handling a message is logged and the login button is
                    // restored so the user can try again.
                    AppLog.error(TAG, e);
                    loginButton.setText("登录");
                    loginButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Accepts the chooser's reply only for request code 0 and result code 0, and only when data is
     * present.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                String string = share.getString("LOGIN_INFO", "[]");
                // The history is reloaded before setText because setText fires the school watcher,
                // which reads history to pre-fill the fields.
                history = LoginInfoToMapJson.stringToMap(string);
                schoolEdit.setText(data.getStringExtra("SCHOOL_NAME"));
            }
        }
        // Restores the login button whatever the chooser returned.
        loginButton.setText("登录");
        loginButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Empties the saved-login map and the request map before the activity goes away.
        history.clear();
        map.clear();
        System.gc();
        super.onDestroy();
    }

    /**
     * Runs when a task fails. It closes the dialog only if the activity is still active, resets
     * the button, and chooses a message from the exception text.
     */
    @Override
    public void onCallbackFromThreadWithFail(int taskId,
                                             Map<String, String> paramMap, final AppException exception) {
        if (load_dialog != null && !isFinishing()) {
            load_dialog.dismiss();
        }

        loginButton.setText("登录");
        loginButton.setEnabled(true);
        // The exception message is compared against HTTP status codes written as strings and
        // against role texts. The three role texts open a download popup, and any other message
        // falls through to the exception's own toast.
        if ("502".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "错误网关");
        } else if ("500".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "服务器内部错误");
        } else if ("503".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "服务不可用");
        } else if ("400".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "错误请求");
        } else if ("401".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "未授权");
        } else if ("403".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "禁止");
        } else if ("404".equals(exception.getMessage())) {
            ToastUtils.showToast(this, "未找到");
        } else if ("非授权用户，不允许登录".equals(exception.getMessage())) {
            ToastUtils.showToast(this, ("权限验证失败，您下载的是51学车助手，请检查应用类型。"));
        } else if ("教练".equals(exception.getMessage())) {
            showpopup(loginButton, "为您跳转网页下载51教练助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。", "http://www.app-downloads.example/apps/coach.html");
        } else if ("代理".equals(exception.getMessage())) {
            showpopup(loginButton, "为您跳转网页下载51招生助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。", "http://www.app-downloads.example/apps/agent.html");
        } else if ("管理员或者普通员工".equals(exception.getMessage())) {
            showpopup(loginButton, "为您跳转网页下载51驾校助手", "权限验证失败，您下载的是51学车助手，请检查应用类型。", "http://www.app-downloads.example/apps/school.html");
        } else {
            exception.makeToast(this);
        }
    }

    /**
     * 弹出提示框
     *
     * @param parent
     * @param title
     * @param message
     * @param url
     */
    public void showpopup(View parent, String title, String message, final String url) {
        // Builds a centred popup with a title, a message, a download action that opens url in a
        // viewer, and a cancel action. The window behind it is dimmed while the popup is shown.
        View v = LayoutInflater.from(this).inflate(R.layout.popup_login, null);
        // Passing true for focusable lets the popup take focus and receive touches, including the
        // back key.
        final PopupWindow popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        TextView title_tv = (TextView) v.findViewById(R.id.title);
        TextView message_tv = (TextView) v.findViewById(R.id.message);
        TextView down = (TextView) v.findViewById(R.id.login_down);
        final TextView cancle = (TextView) v.findViewById(R.id.login_cancle);
        ImageView cancleImg = (ImageView) v.findViewById(R.id.cancle);
        title_tv.setText(title);
        // Checks characters 10–11 of the title. Of the titles passed here, only "为您跳转网页下载51驾校助手"
        // has "驾校" at those positions (index 10 is 驾), so only that popup turns cancel into
        // "继续登录".
        if (title_tv.getText().toString().substring(10, 12).equals("驾校")) {
            cancle.setText("继续登录");
        }
        message_tv.setText(message);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Closes the popup. When the button reads "继续登录", it also resends the login with
        // USER_ISSCHOOL set to true.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                isSchool = cancle.getText().toString().equals("继续登录");
                if (cancle.getText().toString().equals("继续登录")) {
                    // Only passwords shorter than 22 characters are hashed again. A longer
                    // password keeps the pass value from the previous attempt, which is that same
                    // password.
                    if (AddAccountActivity.this.password.length() < 22) {
                        pass = MD5Encrypt.getMD5Str(password);
                    }
                    map.put("username", username);
                    map.put("password", pass);
                    map.put("USER_ISSCHOOL", String.valueOf(isSchool));
                    loginButton.setText("登录中...");
                    ThreadManger.exeTask(AddAccountActivity.this, AddAccountActivity.this,
                            65553, null, map);
                    load_dialog.show();
                }
            }
        });
        cancleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Outside touches dismiss the popup here and through the touch interceptor below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Restores full window opacity whenever the popup closes, by any path.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // Returns false so touches still reach the popup's own views after an outside touch has
        // been checked.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the popup is shown and 1 after it is
     * dismissed.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
