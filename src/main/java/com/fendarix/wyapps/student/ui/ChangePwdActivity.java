/*
 * Password-change screen. Each of the three fields has an eye icon that shows only while the field
 * has text and toggles the text between masked and plain. The button handler hashes the old
 * password with MD5 and compares it to AppContext.userPassword. It then checks that the new
 * password and its confirmation match, are non-empty and contain no spaces, and only then calls
 * ApiClient.changeUserPassword on a new thread. The worker reports back through MyHandler with
 * arg1 set to 100, 400 or -1. On success the handler stores the new hash in AppContext and in
 * preferences under "USER_PWD", then closes the screen.
 */
package com.fendarix.wyapps.student.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.MD5Encrypt;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;

import java.lang.ref.WeakReference;

public class ChangePwdActivity extends BaseActivity {
    private static final String TAG = ChangePwdActivity.class.getSimpleName();
    private EditText edit01;
    private EditText edit02;
    private EditText edit03;
    private ImageView img01;
    private ImageView img02;
    private ImageView img03;
    private MyHandler myHandler;
    /**
     * False while a request is in flight; set back to true on every failed check and when
     * MyHandler receives the reply, so a stuck false blocks all later taps.
     */
    private Boolean isClick = true;

    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        // Created on the main thread, so replies from the worker thread are handled there.
        myHandler = new MyHandler(this);

        this.edit01 = (EditText) this.findViewById(R.id.change_pwd_edit01);
        this.edit02 = (EditText) this.findViewById(R.id.change_pwd_edit02);
        this.edit03 = (EditText) this.findViewById(R.id.change_pwd_edit03);

        this.img01 = (ImageView) this.findViewById(R.id.change_pwd_img01);
        this.img02 = (ImageView) this.findViewById(R.id.change_pwd_img02);
        this.img03 = (ImageView) this.findViewById(R.id.change_pwd_img03);

        ImgShow(edit01, img01);
        ImgShow(edit02, img02);
        ImgShow(edit03, img03);

    }

    // 图标显示
    public void ImgShow(final EditText editText, final ImageView imageView) {
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s.equals(""))
                    imageView.setVisibility(View.GONE);
                else
                    imageView.setVisibility(View.VISIBLE);

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().equals(""))
                    imageView.setVisibility(View.GONE);
                else
                    imageView.setVisibility(View.VISIBLE);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Anything other than HideReturns, including the field's initial masking, counts
                // as hidden, so the first tap reveals the text.
                if (!(editText.getTransformationMethod() instanceof HideReturnsTransformationMethod)) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    // Changing the transformation moves the cursor, so it is put back at the end.
                    editText.setSelection(editText.getText().length());
                    imageView.setImageResource(R.drawable.password_show);
                    isChecked = true;
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    editText.setSelection(editText.getText().length());
                    imageView.setImageResource(R.drawable.password_hide);
                    isChecked = false;
                }

            }

        });
    }

    public void changePasswordButton(View v) {
        if (isClick) {
            isClick = false;
            String oldPassWord = edit01.getText().toString().trim();
            // AppContext.userPassword holds the MD5 hash, so the typed old password is hashed
            // before comparing.
            oldPassWord = MD5Encrypt.getMD5Str(oldPassWord);
            if (oldPassWord.equals(AppContext.userPassword)) {
                // The match uses trimmed text, but the later checks and the value sent use the
                // untrimmed text. For example, "abc " and "abc" match here, then fail the space
                // check.
                if (edit02.getText().toString().trim()
                        .equals(edit03.getText().toString().trim())) {
                    if (edit02.getText().toString().length() == 0) {
                        Toast.makeText(this, "请输入新密码！", Toast.LENGTH_LONG)
                                .show();
                        isClick = true;
                    } else if (edit02.getText().toString().contains(" ")) {
                        Toast.makeText(this, "密码不能包含空格！", Toast.LENGTH_LONG)
                                .show();
                        isClick = true;
                    } else {

                        // 修改密码
                        MyThread thread = new MyThread(edit02.getText()
                                .toString());
                        new Thread(thread).start();
                    }
                } else {
                    isClick = true;
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
                }
            } else {
                isClick = true;
                Toast.makeText(this, "旧密码出错", Toast.LENGTH_LONG).show();
            }
        }

    }

    public void changePwdBackBtn(View v) {
        finish();
    }

    /**
     * Runnable run on its own Thread. It sets result and msgstr, then always sends exactly one
     * message to myHandler.
     */
    class MyThread implements Runnable {
        private String msgstr;
        private String password;
        int result;

        public MyThread(String pwd) {
            this.password = pwd;

        }

        public void run() {

            Message msg = new Message();
            try {
                String response = ApiClient.changeUserPassword(this.password);
                // A reply starting with "OK" is a success, and text from index 3 on is the
                // message, e.g. "OK,done" gives 100 and "done". Other replies give 400, e.g.
                // "ERR:bad" gives "bad", while a short "NO" is passed whole.
                if (response.length() >= 2
                        && "OK".equals(response.substring(0, 2))) {
                    result = 100;
                    msgstr = response.length() > 3 ? response.substring(3) : "";
                } else {
                    result = 400;
                    msgstr = response.length() > 3 ? response.substring(3) : response;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(TAG, e);
                // The exception is attached so the handler can let an AppException show its own
                // toast.
                msg.obj = e;
                result = -1;
                msgstr = e.getMessage();
            }

            msg.arg1 = result;
            Bundle data = new Bundle();
            data.putString("response", this.msgstr);
            msg.setData(data);
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Static with a weak reference so pending messages do not keep the activity alive; a reply
     * arriving after the activity is gone or finishing is ignored.
     */
    public static class MyHandler extends Handler {

        WeakReference<ChangePwdActivity> mActivity;

        MyHandler(ChangePwdActivity activity) {
            mActivity = new WeakReference<ChangePwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangePwdActivity theActivity = mActivity.get();
            if (theActivity == null || theActivity.isFinishing()) {
                return;
            }

            // The button is re-enabled before the outcome is handled, whatever arg1 holds.
            theActivity.isClick = true;
            try {
                String hint = msg.getData().getString("response");
                switch (msg.arg1) {
                case 100:
                    // The hash is taken from the field's current untrimmed text and becomes both
                    // the in-memory password and the saved one.
                    String password = MD5Encrypt
                            .getMD5Str(theActivity.edit02.getText()
                                    .toString());
                    AppContext.userPassword = password;
                    SharedPreferences userInfo = AppConfig
                            .getSharedPreferences(theActivity);
                    userInfo.edit().putString("USER_PWD", password).commit();
                    Toast.makeText(theActivity, "密码修改成功", Toast.LENGTH_LONG)
                            .show();
                    theActivity.finish();

                    break;
                case 400:
                    Toast.makeText(theActivity, hint, Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    // Error path: an AppException shows its own message, and anything else shows a
                    // generic error string.
                    if (msg.obj != null && msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(theActivity);
                    } else {
                        Toast.makeText(theActivity,
                                R.string.app_run_code_error, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }

        }

    }

}
