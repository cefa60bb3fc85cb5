/*
 * Runs a screen where a student resets their password by entering school, name, ID card number and
 * phone number, then passing a slide-puzzle check. Both confirm buttons read the fields, check
 * them in a fixed order, and open the puzzle popup only if every check passes. A successful slide
 * dismisses the popup and sends a reset request with code 0x1001. The reply arrives through the
 * ResultCallback methods, which show the outcome and hide the progress bar. Choosing a school from
 * another screen sets the school text, and a text watcher then looks up the school code and
 * updates AppContext's base URL and company id.
 */
package com.fendarix.wyapps.student.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.IdentityType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.CustomEditText;
import com.fendarix.wyapps.student.widget.VerifyView;

import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiException;
import unnamed.Logger;
import unnamed.PasswordReset;
import unnamed.PrefsHelper;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SchoolInfo;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 根据个人信息重置密码
 */
public class GetPasswordActivity extends BaseActivity implements ResultCallback {

    private final String TAG = GetPasswordActivity.class.getSimpleName();
    /* 学校代码 相关信息 */
    private String schoolCode;
    /**
     * Filled from preferences at creation, then overwritten from the school field on each confirm
     * click and by getSchoolCode when a school matches.
     */
    private String schoolName;
    private SchoolInfo schoolInfo;

    /**
     * The three typed fields are read into nickName, cardNumber and mobile only by
     * getTextViewValue, so success() sends whatever was read at the last confirm click.
     */
    private CustomEditText name, idNumber, phoneNumber;
    private TextView school;
    private String nickName, cardNumber, mobile;
    private TextView sure;
    private PopupWindow verificationPopupWindow;
    private Handler handler;
    private SharedPreferences share;
    private ImageView back;
    private ProgressBar progressBar;
    private Button findButton;

    /**
     * 正则表达式验证手机号、姓名以及旧证件；
     */
    private String checkName = "^[a-zA-Z\u4E00-\u9FA5\u00b7\u3001]{2,}";
    /**
     * Accepts 11-digit numbers only, for example 13812345678: the prefix 138 fits 13[0-9] and
     * eight digits follow. Prefixes 16x and 19x are rejected.
     */
    private String checkPhone = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
    /**
     * Matches either an 18-digit ID with a 18xx, 19xx or 20xx year and a final digit or X/x, or a
     * 15-digit ID with a two-digit year and no check character.
     */
    private String checkOtherId = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}([0-9]|X|x)$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";

    /**
     * 滑动验证的机器人判定标记
     */
    private boolean checkRobot = true;
    /**
     * Set by each finger lift on the seek bar and read by onStopTrackingTouch, so the slider is
     * only animated back after a failed attempt.
     */
    private boolean successfulVerification = false;        //判断滑动验证时是否通过

    //需要随机读取的验证图片
    private int[] verification_pictures = {R.drawable.verification_picture0, R.drawable.verification_picture1, R.drawable.verification_picture2, R.drawable.verification_picture3, R.drawable.verification_picture4,
            R.drawable.verification_picture5,};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_password);

        // Handler must exist before any popup callback posts delayed work to it.
        initParam();
        setFindView();
        setAllClick();
        // Runs before the text watcher is registered, and only fills the schoolName field, not the
        // school view, so it does not trigger getSchoolCode.
        getSchoolName();
        setSchoolTextChange();
    }

    /**
     * 变量初始化
     */
    private void initParam() {
        handler = new Handler();
    }

    /**
     * 注册按钮点击
     */
    private void setAllClick() {
        setBackClick();
        setSureClick();
        setSchoolTextClick();
        setFindButtonClick();
    }

    /**
     * 判断文本是否为空或不符合给定的正则表达式
     */
    private boolean checkString(CharSequence text, String checkWord) {
        // Empty text counts as a failure, so a true result means "invalid" rather than "valid".
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        // The pattern is compiled on every call.
        Pattern p = Pattern.compile(checkWord); // 验证已经写好的正则表达式
        Matcher m = p.matcher(text);  //利用matcher方法匹配规则
        return !m.matches();
    }

    /**
     * 验证的EditText输入空检查
     */
    private boolean checkTextViewValue() {
        // The empty checks run before the format checks, so an empty field shows its own message
        // rather than a format error. Only one message is shown per click, and true is returned
        // only when every branch is passed.
        if (schoolName.length() == 0) {
            errorMessages("请选择驾校");
        } else if (nickName.length() == 0) {
            errorMessages("请输入真实姓名");
        } else if (cardNumber.length() == 0) {
            errorMessages("请输入身份证号");
        } else if (mobile.length() == 0) {
            errorMessages("请输入电话号码");
        } else if (checkString(nickName, checkName)) {
            errorMessages("请输入真实姓名");
        } else if (checkString(mobile, checkPhone)) {
            errorMessages("请输入有效的手机号码");
        } else if (cardNumber.length() != 15 && cardNumber.length() != 18) {
            errorMessages("请输入正确的身份证号码");
        } else if (checkString(cardNumber, checkOtherId)) {
            errorMessages("请输入正确的身份证号码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 找回密码控件绑定
     */
    private void setFindView() {
        school = findViewById(R.id.school_edit);
        name = findViewById(R.id.name_edit);
        idNumber = findViewById(R.id.number_edit);
        phoneNumber = findViewById(R.id.phone_edit);
        sure = findViewById(R.id.sure);
        back = findViewById(R.id.student_info_backbtn);
        progressBar = findViewById(R.id.progressbar);
        findButton = findViewById(R.id.find_button);
    }

    /**
     * 获取用户输入的个人信息
     */
    private void getTextViewValue() {
        schoolName = school.getText().toString();
        nickName = name.getText().toString();
        cardNumber = idNumber.getText().toString();
        mobile = phoneNumber.getText().toString();
    }


    /**
     * 验证弹窗显示时拦截页面的触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the puzzle popup is showing, the activity returns true and stops all touches from
        // reaching the page beneath it.
        if (this.verificationPopupWindow != null) {
            if (this.verificationPopupWindow.isShowing()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏输入法键盘
     */
    public void hideInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // nothing to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 取消按钮
     */
    private void setBackClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * “驾校”后选择驾校
     */
    private void setSchoolTextClick() {
        school.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetPasswordActivity.this, ChoiceSchoolActivity.class);
                // Request code 0 is matched in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 确定按钮 初始化验证码对话框
     */
    private void setFindButtonClick() {
        // Does the same as the sure button: close the keyboard, read the fields, validate, then
        // show the popup anchored on the clicked view.
        findButton.setOnClickListener(v -> {
            hideInput();
            getTextViewValue();
            if (checkTextViewValue()) {
                showVerificationPopup(v);
            }
        });
    }

    /**
     * "确定"后，初始化验证码对话框
     */
    private void setSureClick() {
        sure.setOnClickListener(v -> {
            hideInput();
            getTextViewValue();
            if (checkTextViewValue()) {
                showVerificationPopup(v);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is required, which is the value of RESULT_CANCELED. Setting the text fires
        // the watcher from setSchoolTextChange, which resolves the school code.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            String mSchoolName = data.getStringExtra("SCHOOL_NAME");
            school.setText(mSchoolName);
        }
    }

    /**
     * * 弹出图形验证码
     *
     * @param parent the parent
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showVerificationPopup(View parent) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_verification, null);
        // A new popup is made on each confirm click and stored in the field that
        // dispatchTouchEvent and the close button rely on.
        verificationPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popyupWindow外的背景
        darkenBackground(0.5f);

        final VerifyView verifyView = popupView.findViewById(R.id.verify_view);
        final SeekBar seekBar = popupView.findViewById(R.id.seek_bar);
        ImageView closeBtn = popupView.findViewById(R.id.close);

        //设置一张背景图片和生成模块坐标
        Random randomNum2 = new Random();
        // nextInt may be negative, so the remainder lies between -4 and 4. Flipping the sign below
        // gives an index from 0 to 4.
        int pInteger = randomNum2.nextInt() % 5;

        if (pInteger < 0) {
            pInteger = -pInteger;
        }

        verifyView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), verification_pictures[pInteger]));
        // With a maximum of 10000, progress maps to a fraction of 0 to 1 through the factor
        // 0.0001. For example, progress 2500 moves the puzzle piece to 0.25.
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Robot check state: the first progress step after a release is stored in offset, and
            // any later step of a different size clears checkRobot. Animated steps are skipped.
            int lastProgress;
            boolean hadChanged = true;
            int offset;
            int durtion;
            boolean isAnimation=false;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                verifyView.setMove(progress * 0.0001);

                // Progress changes caused by the return animation are ignored, so they cannot
                // affect checkRobot.
                if(!isAnimation){
                    if (hadChanged) {
                        hadChanged = false;
                        offset = Math.abs((progress - lastProgress));
                    } else {
                        durtion = Math.abs((progress - lastProgress));
                        if (!(offset == durtion)) {
                            checkRobot = false;
                        }
                    }
                }
                // Updated even while animating, so the next drag measures its first step from
                // wherever the animation left the slider.
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isAnimation=false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                hadChanged = true;
                // Only a failed attempt animates the slider back. After a pass the thumb stays in
                // place while the popup closes.
                if (!successfulVerification) {
                    //设置动画
                    setAnimation(seekBar, lastProgress);
                    isAnimation=true;
                }
            }
        });

        seekBar.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:

                    // Passes when VerifyView.verify returns true. The reset request is sent only
                    // if checkRobot was also cleared by movement during this gesture.
                    successfulVerification = verifyView.verify(0.05);
                    if (successfulVerification && !checkRobot) {
                        // The 300 ms delay keeps the popup visible briefly before it is dismissed
                        // and the request is sent.
                        handler.postDelayed(() -> {
                            verificationPopupWindow.dismiss();
                            success();
                        }, 300);
                    } else {
                        ToastUtil.show(GetPasswordActivity.this, "验证失败");

                        // After a failure, a new picture is chosen from indices 0 to 4 and the
                        // puzzle is reset 500 ms later.
                        handler.postDelayed(() -> {
                            // 引用R.drawable.xxx 控制生成的图片
                            Random randomNum = new Random();
                            int verificIndex = randomNum.nextInt() % 5;
                            if (verificIndex < 0) {
                                verificIndex = -verificIndex;
                            }
                            verifyView.setImageBitmap(BitmapFactory.decodeResource(GetPasswordActivity.this.getResources(), verification_pictures[verificIndex]));
                            verifyView.resetPuzzle();
                        }, 500);

                    }

                    // Reset on every lift, so each new attempt must clear it again through
                    // dragging or uneven steps.
                    checkRobot = true;
                    break;

                default:
                    // 非抬起事件均视为用户在拖动
                    checkRobot = false;
                    break;
            }
            // Returning false lets the SeekBar still handle the touch itself, so progress and the
            // tracking callbacks keep working.
            return false;
        });
        closeBtn.setOnClickListener(v -> {
            verificationPopupWindow.dismiss();
        });

        verificationPopupWindow.setFocusable(false);
        verificationPopupWindow.setOutsideTouchable(false);
        verificationPopupWindow.setTouchable(true);
        //设置dismiss事件
        verificationPopupWindow.setOnDismissListener(() -> {
            darkenBackground(1f);
        });
        verificationPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_bg));
        verificationPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * 设置图形验证码滑块归位的动画
     */
    private void setAnimation(final SeekBar seekBar, final int progress) {
        // Animates from the released position down to 10 over 500 ms. Each value passes through
        // setProgress, so the puzzle piece moves back with it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, 10).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int count = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(count);
            }
        });
        valueAnimator.start();
    }

    /**
     * 关闭图形验证码框后背景的黑色去除
     */
    private void darkenBackground(Float bgAlpha) {
        // An alpha of 0.5 adds the dim-behind flag and 1 clears it. The boxed Float is unboxed for
        // the comparison with 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 验证失败时，弹出提示信息
     */
    private void errorMessages(String s) {
        ToastUtils.showToast(this, s);
    }

    private void success() {
        // The progress bar is hidden again in both result callbacks.
        progressBar.setVisibility(View.VISIBLE);
        PasswordReset passwordReset = new PasswordReset();
        passwordReset.setNickName(nickName);
        passwordReset.setCardNumber(cardNumber);
        passwordReset.setMobile(mobile);
        passwordReset.setUserType(IdentityType.STUDENT.getCode());
        // schoolCode is set only by getSchoolCode after a name match, so it can still be null when
        // sent.
        passwordReset.setCompanyId(schoolCode);
        if (StringUtils.isBlankOrNullBoxed(AppContext.dynamicKey)) {
            AppContext.dynamicKey = "DYNAMIC_KEY_PLACEHOLDER";
        }
        // The request code 0x1001 must match the case in onCallbackFromThread. This activity is
        // passed both as the context and as the callback.
        RequestSender.send(GetPasswordActivity.this, GetPasswordActivity.this, 0x1001, false, passwordReset);
    }


    @Override
    public void onCallbackFromThread(int code, Map<String, String> paramsMap, ResponseData responseData) {
        switch (code) {
            case 0x1001://获取密码
                // The first element of the response data is treated as a string. A reply starting
                // with "OK", such as "OK, password sent", is shown and closes the screen. Anything
                // else is shown after the failure prefix.
                String result = (String) responseData.getData().get(0);
                if (result.length() >= 2 && "OK".equals(result.substring(0, 2))) {
                    Toast.makeText(GetPasswordActivity.this, result, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(GetPasswordActivity.this, "获取密码失败" + result, Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int code, Map<String, String> paramsMap, ApiException ex) {
        // Any failed request hides the progress bar and shows the generic failure message. The
        // request code is not checked.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(GetPasswordActivity.this, "获取密码失败", Toast.LENGTH_LONG).show();
    }

    /**
     * 获取当前用户选中的驾校名称
     */
    private void getSchoolName() {
        share = PrefsHelper.getPrefs(this);
        String selectedCompanyId = share.getString("companyId", "");
        // Without a stored company id, schoolName stays null until the user confirms and
        // getTextViewValue reads the field. When the school list is empty, the name saved under
        // SCHOOL_NAME is used instead of a lookup.
        if (StringUtils.isNotEmptyObject(selectedCompanyId)) {
            if (GetSchoolInfo.getSchoolInfoList(this).size() == 0) {
                schoolName = share.getString("SCHOOL_NAME", "");
            } else {
                schoolName = GetSchoolInfo.getSchoolName(selectedCompanyId, GetPasswordActivity.this);
            }
        }
    }

    /**
     * 用户选择驾校后获得选择的驾校信息
     */
    private void setSchoolTextChange() {
        school.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getSchoolCode();
            }
        });
    }

    /**
     * 获取选择的驾校学校代码
     */
    private void getSchoolCode() {
        try {
            String schoolName = school.getText().toString();
            // The list is fetched once for the null check and again for the loop.
            if (GetSchoolInfo.getSchoolInfoList(GetPasswordActivity.this) == null) {
                return;
            }
            // The first school whose name exactly equals the field text is taken. If none matches,
            // schoolCode and AppContext keep their previous values.
            for (SchoolInfo school : GetSchoolInfo.getSchoolInfoList(GetPasswordActivity.this)) {
                if (school.getSchoolName().equals(schoolName)) {
                    schoolInfo = school;
                    // Written through the outer reference because the local schoolName above hides
                    // the field.
                    GetPasswordActivity.this.schoolName = school.getSchoolName();
                    // AppContext.baseUrl is changed so that later requests go to the chosen
                    // school's server.
                    if (!schoolInfo.getSchoolUrl().equals(AppContext.baseUrl)) {
                        AppContext.baseUrl = schoolInfo.getSchoolUrl();
                    }
                    schoolCode = school.getSchoolCode();
                    AppContext.companyId = school.getSchoolCode();
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, for example a school with a null name or URL, is logged, and the
            // lookup stops without changing the remaining fields.
            Logger.error(TAG, e);
        }
    }
}
