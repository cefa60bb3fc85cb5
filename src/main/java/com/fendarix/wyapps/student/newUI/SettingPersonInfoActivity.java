/*
 * Shows a student's profile screen: onCreate starts a worker thread that fetches the student
 * record for AppContext.identificationNumber and posts a result code to a handler on the UI
 * thread. The handler chooses which record to use (the fetched one, the copy cached in
 * MyApplication for Member users, or none) and then calls initView, which fills the layout from
 * the record and its summary. System parameters decide whether a second subject-one pre-exam row
 * and the fee section appear. Tapping the coach's phone opens a bottom popup from showpopup that
 * lists up to two numbers to call and dims the window through darkenBackground until it is
 * dismissed. The student field is shared by the thread, the handler and every click listener.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.common.CallAndSMS;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.base.domain.SystemParameter;
import com.dravofen.model.GenderType;
import com.dravofen.model.YesNoType;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.BuildQrCodeActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.MyApplication;

/**
 * 基本信息界面
 */
public class SettingPersonInfoActivity extends Activity {

    /**
     * Popup views, reassigned on every showpopup call, so they always refer to the popup that was
     * inflated most recently.
     */
    private TextView mCoach1;
    private TextView mCancle;
    private TextView mCoach2;
    private TextView mLine;

    /**
     * Log tag passed to AppLog.error by both the worker thread and the handler.
     */
    private final String TAG = SettingPersonInfoActivity.class.getSimpleName();
    private ImageButton back_btn;
    private RelativeLayout my_info;
    private ImageView head_portrait;
    private TextView nickname;
    private TextView individuality_signature;
    private ImageView sex_icon;
    private MyApplication myApp;
    /**
     * Stays null until the worker thread stores a fetched record or the handler copies the cached
     * one; initView shows a toast and stops while it is null.
     */
    private StudentRecord2 student = null;
    /**
     * Pre-exam row container, hidden only when the exam state code falls in none of the pre-exam
     * ranges that initView checks.
     */
    private RelativeLayout rlYukao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_my);
        // Views kept in fields are the ones that initView and the click listeners reuse; the other
        // views are looked up inside initView itself.
        myApp = (MyApplication) getApplication();
        back_btn = (ImageButton) findViewById(R.id.myinfo_back_btn);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_info = (RelativeLayout) findViewById(R.id.my_info);
        head_portrait = (ImageView) findViewById(R.id.head_portrait);
        nickname = (TextView) findViewById(R.id.nickname);
        individuality_signature = (TextView) findViewById(R.id.individuality_signature);
        sex_icon = (ImageView) findViewById(R.id.sex_icon);
        rlYukao = (RelativeLayout) findViewById(R.id.rl_student_baseinfo_tag_yukao1);


        //加载数据
        runLoadingData();

    }

    /**
     * Fills every section from student and its summary. Each summary value is checked for null
     * before use, so a missing summary or field leaves the layout's own text in place. It runs
     * once per load, always from the handler, after student has been decided.
     */
    private void initView() {
        if (student == null) {
            Toast.makeText(this, "未获取到数据！", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示昵称
        if (StringUtil.isNotBlank(student.getName())) {
            nickname.setText(student.getName());
        }
        // The signature line shows the exam progress description, the same text as the exam status
        // row further down.
        if (student.getSummary() != null && student.getSummary().getExamState() != null) {
            individuality_signature.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
        }

        // 显示性别
        if (student.getSex() != null) {
            // Any non-null sex other than MAN gets the female icon.
            if (GenderType.MAN == student.getSex()) {
                sex_icon.setBackgroundResource(R.drawable.sex_male);
            } else {
                sex_icon.setBackgroundResource(R.drawable.sex_female);
            }
        }

        // 显示头像
        head_portrait.setImageResource(R.drawable.default_photo);
        // The default photo is set first, so it stays if no download starts or if the callback
        // gets a null drawable. The remote load needs both a photo path and an ID number, and it
        // builds the URL as AppContext.baseUrl followed by the photo path.
        if (StringUtil.isNotBlank(student.getPhoto()) && StringUtil.isNotBlank(student.getIdentificationNumber())) {
            AsyncImageLoader.loadDrawable(SettingPersonInfoActivity.this, head_portrait, (AppContext.baseUrl + student.getPhoto()), new AsyncImageLoader.ImageCallback() {
                @Override
                public void onLoaded(Drawable drawable, String imageUrl) {
                    if (drawable != null) {
                        head_portrait.setImageDrawable(drawable);
                    }
                }
            });
        }



        // 显示基本信息
        TextView nametext = (TextView) findViewById(R.id.sutdent_baseinfo_text_name);
        nametext.setText(student.getName());
        TextView sextext = (TextView) findViewById(R.id.sutdent_baseinfo_text_sex);
        if (student.getSex() != null) {
            sextext.setText(student.getSex().getDesc());
        }
        TextView phonetext = (TextView) findViewById(R.id.sutdent_baseinfo_text_phone);
        phonetext.setText(student.getPhone());
        TextView idnumtext = (TextView) findViewById(R.id.sutdent_baseinfo_text_idnum);
        idnumtext.setText(student.getIdentificationNumber());
        // Tapping the ID number copies the text that is currently displayed, through
        // onClickCopyToClipboard.
        idnumtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopyToClipboard(v);
            }
        });
        TextView addresstext = (TextView) findViewById(R.id.sutdent_baseinfo_text_address);
        if (StringUtil.isNotBlank(student.getLifeAddress())) {
            addresstext.setText(student.getLifeAddress());
        }

        // 显示学籍信息
        TextView numberText = (TextView) findViewById(R.id.sutdent_baseinfo_text_number);//驾驶证号
        TextView cardText = (TextView) findViewById(R.id.sutdent_baseinfo_text_card_time);//领证时间
        if (student.getSummary() != null && StringUtil.isNotBlank(student.getSummary().getCardNumber())) {
            numberText.setText(student.getSummary().getCardNumber());
        }
        if (student.getSummary() != null && StringUtil.isNotBlank(student.getSummary().getGrantCardTime())) {
            cardText.setText(student.getSummary().getGrantCardTime());
        }

        TextView coachnametext = (TextView) findViewById(R.id.sutdent_baseinfo_text_coachname);
        TextView coachphonetext = (TextView) findViewById(R.id.sutdent_baseinfo_text_coachphone);
        if (student.getSummary() != null && student.getSummary().getCoach() != null) {
            coachnametext.setText(student.getSummary().getCoach().getName());
            // Html.fromHtml renders the <u> tag as an underline, so the number looks tappable.
            coachphonetext.setText(Html.fromHtml("<u>"+student.getSummary().getCoach().getMobile()+"</u>"));
            coachphonetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断教练是否有电话号码
                    if (student.getSummary() != null &&
                            student.getSummary().getCoach() != null){
                        Human coach = student.getSummary().getCoach();
                        if (coach.getMobile() != null && StringUtil.isNotEmpty(coach.getMobile())) {
                            String coach1 = "";
                            String coach2 = "";
                            String str = coach.getMobile();
                            // Splits on commas: "111,222" gives coach1 "111" and coach2 "222", and
                            // anything after a second comma is ignored. A single number leaves
                            // coach2 as "", which showpopup uses to hide the second entry.
                            if (str.contains(",")) {
                                String[] s = str.split(",");
                                coach1 = s[0];
                                coach2 = s.length > 1 ? s[1] : "";
                            } else {
                                coach1 = str;
                            }
                            showpopup(v, coach, coach1, coach2);
                        } else {
                            ToastUtil.showToast(SettingPersonInfoActivity.this, "该教练没有保存电话号码！");
                        }
                    }
                }
            });
        }
        TextView timetext = (TextView) findViewById(R.id.sutdent_baseinfo_text_time);
        if (student.getEnterTime() != null) {
            timetext.setText(student.getEnterTime());
        }
        TextView infoisfulltext = (TextView) findViewById(R.id.sutdent_baseinfo_text_infoisfull);
        if (student.getSummary() != null && student.getSummary().getInfoIsFull() != null) {
            // Only YesNoType.Y shows the complete label; any other non-null value shows the
            // incomplete label in red.
            if (student.getSummary().getInfoIsFull() == YesNoType.Y) {
                infoisfulltext.setText("齐全");
            } else {
                infoisfulltext.setTextColor(Color.RED);
                infoisfulltext.setText("不齐全");
            }
        }
        TextView cartypetext = (TextView) findViewById(R.id.sutdent_baseinfo_text_cartype);
        if (student.getApplyAllowDriveCarType() != null) {
            cartypetext.setText(student.getApplyAllowDriveCarType().getDesc());
        }

        // 显示培训信息
        TextView trainstatustext = (TextView) findViewById(R.id.sutdent_baseinfo_text_traintatus);
        if (student.getSummary() != null && student.getSummary().getTrainProgress() != null) {
            trainstatustext.setText(student.getSummary().getTrainProgress().getDesc());
        }

        // 显示考试信息
        TextView examstatustext = (TextView) findViewById(R.id.sutdent_baseinfo_text_examstatus);
        if (student.getSummary() != null && student.getSummary().getExamState() != null) {
            examstatustext.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
        }
        TextView insure = (TextView) findViewById(R.id.sutdent_baseinfo_text_insure);// 保险是否续保
        if (student.getInsure() != null) {
            insure.setText(student.getInsure().getDesc());
        }
        TextView insuretime = (TextView) findViewById(R.id.sutdent_baseinfo_text_insuretime); // 保险截至
        if (StringUtil.isNotBlank(student.getInsureTime())) {
            insuretime.setText(student.getInsureTime());
        }

        TextView yukao1tag = (TextView) findViewById(R.id.sutdent_baseinfo_tag_yukao1);
        TextView yukao1text = (TextView) findViewById(R.id.sutdent_baseinfo_text_yukao1);
        RelativeLayout yukao2Body = (RelativeLayout) findViewById(R.id.studnet_baseinfo_yukao2_body);
        ImageView yukao2line = (ImageView) findViewById(R.id.studnet_baseinfo_yukao2_line);
        TextView yukao2tag = (TextView) findViewById(R.id.sutdent_baseinfo_tag_yukao2);
        TextView yukao2text = (TextView) findViewById(R.id.sutdent_baseinfo_text_yukao2);

        // The second pre-exam row starts hidden and is shown again only in the subject-one branch,
        // when the parameter allows it.
        yukao2Body.setVisibility(View.GONE);
        yukao2line.setVisibility(View.GONE);
        if (student.getSummary() != null && student.getSummary().getExamState() != null) {
            int code = student.getSummary().getExamState();
            // Picks the pre-exam subject from ExamProgress code ranges: up to K1BK means subject
            // one, K2ZK to K2BK21 means subject two, and K3ZK to K4BK is labelled subject four.
            // Any other code hides the whole pre-exam row.
            if (code <= ExamProgress.K1BK.getCode()) {
                yukao1tag.setText("科一预考");
                if (student.getSummary().getSubject1PreExamPass() != null) {
                    if (student.getSummary().getSubject1PreExamPass() == YesNoType.Y) {
                        yukao1text.setText("通过");
                    } else {
                        yukao1text.setText("未通过");
                    }
                }
                // 查询是否配置可双预考
                SystemParameter sp = GetSystemParameter.getSystemParameter("enabledSubject1PreExam2");
                // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing
                // parameter or any other content keeps the second row hidden.
                Boolean isallow = false;
                if (sp != null) {
                    isallow = Boolean.valueOf(sp.getContent());
                }
                if (isallow) {
                    yukao2tag.setText("科一预考2");
                    if (student.getSummary().getSubject1PreExamPassTwo() != null) {
                        if (student.getSummary().getSubject1PreExamPassTwo() == YesNoType.Y) {
                            yukao2text.setText("通过");
                        } else {
                            yukao2text.setText("未通过");
                        }
                    }
                    yukao2Body.setVisibility(View.VISIBLE);
                    yukao2line.setVisibility(View.VISIBLE);

                }
            } else if (code >= ExamProgress.K2ZK.getCode() && code <= ExamProgress.K2BK21.getCode()) {
                yukao1tag.setText("科二预考");
                if (student.getSummary().getSubject2PreExamPass() != null) {
                    if (student.getSummary().getSubject2PreExamPass() == YesNoType.Y) {
                        yukao1text.setText("通过");
                    } else {
                        yukao1text.setText("未通过");
                    }
                }
            } else if (code >= ExamProgress.K3ZK.getCode() && code <= ExamProgress.K4BK.getCode()) {
                yukao1tag.setText("科四预考");
                if (student.getSummary().getSubject4PreExamPass() != null) {
                    if (student.getSummary().getSubject4PreExamPass() == YesNoType.Y) {
                        yukao1text.setText("通过");
                    } else {
                        yukao1text.setText("未通过");
                    }
                }
            } else {
                rlYukao.setVisibility(View.GONE);
            }
        }

        TextView bukaotext = (TextView) findViewById(R.id.sutdent_baseinfo_text_bukao);
        if (student.getSummary() != null && student.getSummary().getExamTime() != null) {
            bukaotext.setText(student.getSummary().getExamTime().toString());
        }
        //查询是否显示缴费信息
        SystemParameter sp = GetSystemParameter.getSystemParameter("IsShowStudentChargeRecord");
        // The fee section is shown by default; only a parameter whose content GetterUtil reads as
        // false hides it, and true is passed as the fallback.
        Boolean isCharge = true;
        LinearLayout jiaofeiInfo = (LinearLayout) findViewById(R.id.ll_jiaofei_info);
        // 显示缴费信息
        TextView yingshoutext = (TextView) findViewById(R.id.sutdent_baseinfo_text_yingshou);
        TextView yishoutext = (TextView) findViewById(R.id.sutdent_baseinfo_text_yishou);
        TextView qianfeitext = (TextView) findViewById(R.id.sutdent_baseinfo_text_qianfei);

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.charges_info);
        if (sp != null) {
            isCharge = GetterUtil.getBoolean(sp.getContent(), true);
        }
        if (isCharge) {
            if (student.getSummary() != null && student.getSummary().getReceivableMoney() != null) {
                yingshoutext.setText(student.getSummary().getReceivableMoney().toString());
            }
            if (student.getSummary() != null && student.getSummary().getOweFeeMoney() != null && student.getSummary().getReceivableMoney() != null) {
                // The paid amount is derived as receivable minus owed: 5000 receivable and 1200
                // owed give 3800. The subtraction runs before the concatenation with "" because +
                // is evaluated left to right.
                yishoutext.setText(student.getSummary().getReceivableMoney() - student.getSummary().getOweFeeMoney() + "");
            }
            if (student.getSummary() != null && student.getSummary().getOweFeeMoney()!=null) {
                // Red marks only a positive debt; zero or a negative value keeps the default
                // color.
                if (student.getSummary().getOweFeeMoney() > 0) {
                    qianfeitext.setTextColor(Color.RED);
                }
                qianfeitext.setText(student.getSummary().getOweFeeMoney() + "");
            }

        } else {
            jiaofeiInfo.setVisibility(View.GONE);
        }

        // Tapping the photo requests the same URL again. Unlike the first load, this needs only a
        // photo path, and without one it shows a toast instead.
        head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotBlank(student.getPhoto())) {
                    AsyncImageLoader.loadDrawable(SettingPersonInfoActivity.this, head_portrait, (AppContext.baseUrl + student.getPhoto()), new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void onLoaded(Drawable drawable, String imageUrl) {
                            if (drawable != null) {
                                head_portrait.setImageDrawable(drawable);
                            }
                        }
                    });
                } else {
                    Toast.makeText(SettingPersonInfoActivity.this, "该用户没有头像", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Tapping the profile header opens BuildQrCodeActivity with no extras.
        my_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPersonInfoActivity.this, BuildQrCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * This handler has no Looper argument, so it binds to the thread that builds the activity.
     * That makes initView run on the UI thread even though the student is loaded on a worker
     * thread. arg1 codes are -1 for a failed request, 400 for no student found and 100 for
     * success.
     */
    private Handler handler = new Handler() {
        // On -1 and 400, Member users fall back to the record cached in MyApplication and see no
        // error. Other users get a toast, and student keeps its earlier value, which is null on
        // the first load.
        public void handleMessage(Message msg) {
            try {
                switch (msg.arg1) {
                    case -1:
                        if (AppContext.userType == UserType.Member.getCode()) {
                            student = myApp.getExamStudent();
                        } else {
                            if (msg.obj instanceof AppException) {
                                ((AppException) msg.obj).makeToast(SettingPersonInfoActivity.this);
                            } else {
                                Toast.makeText(SettingPersonInfoActivity.this, R.string.app_run_code_error, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case 400:
                        if (AppContext.userType == UserType.Member.getCode()) {
                            student = myApp.getExamStudent();
                        } else {
                            Toast.makeText(SettingPersonInfoActivity.this, "暂无本帐号的学员信息！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 100:
                        // Caches the fetched record, so a later failed load for a Member user can
                        // still show this data.
                        myApp.setExamStudent(student);
                        break;
                    default:
                        break;
                }
                // Runs for every arg1, including unknown codes, because initView handles a null
                // student itself. Exceptions from it are logged and not rethrown.
                initView();
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }
    };

    /**
     * Starts a new thread on each call, so the fetch stays off the UI thread and the result
     * reaches the screen only through the handler.
     */
    private void runLoadingData() {

        new Thread() {
            public void run() {

                // A new Message starts with arg1 at 0, and each path below overwrites it before
                // sending.
                Message msg = new Message();
                try {
                    // The fetch runs for every user. The handler decides what to show from the
                    // result code.
                    StudentRecord2 sdt = ApiClient.getStudent(AppContext.identificationNumber);
                    if (sdt != null) {
                        // The record is stored in the shared field before the message is sent, so
                        // the handler reads it on the 100 path.
                        student = sdt;
                        msg.arg1 = 100;
                    } else {
                        // 未查到学员信息
                        msg.arg1 = 400;

                    }

                } catch (Exception e) {
                    AppLog.error(TAG, e);
                    // The exception travels in obj, so the handler can show an AppException's own
                    // toast.
                    msg.arg1 = -1;
                    msg.obj = e;
                }

                // This message is sent on every path, so the handler always gets a chance to draw
                // the screen.
                handler.sendMessage(msg);
            }
        }.start();
    }

    //复制信息到剪切板
    public void onClickCopyToClipboard(View view) {
        // 得到剪贴板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String content = "";
        if (view instanceof TextView) {
            // 获取文本
            content = ((TextView) view).getText().toString();
            cm.setText(content);
            ToastUtil.showToast(this, "【" + content + "】已复制到剪切板");
        }
    }

    /**
     * popup_passrank弹出窗口
     */
    public void showpopup(final View parent, final Human coach, final String coach1, final String coach2) {
        //调用自定义弹出窗口，并调用显示
        final View view = LayoutInflater.from(this).inflate(R.layout.popup_passrank, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
        // focusable, so it spans the screen width and sizes its height to the inflated layout.
        final android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(view, -1, -2, true);
        // Dims the activity window to half alpha while the popup is open; the dismiss listener
        // sets it back to 1.
        darkenBackground(0.5f);
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        mCancle = (TextView) view.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView) view.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView) view.findViewById(R.id.pass_coach2);
        mLine = (TextView) view.findViewById(R.id.pass_line);
        // An empty second number hides both the second entry and its divider, so only coach1 can
        // be called.
        if ("".equals(coach2)) {
            mCoach2.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                popupWindow.dismiss();
            }
        });

        // popup窗口信息
        String name = coach.getName();
        String coachname1 = "";
        String coachname2 = "";
        String[] s;

        // The separator is chosen in priority order: "/", then ",", then the full-width "，". For
        // "A/B,C" only "/" is used, giving "A" and "B,C".
        if (name.contains("/")) {
            s = name.split("/");
        } else if (name.contains(",")) {
            s = name.split(",");
        } else {
            s = name.split("，");
        }
        // A name with no separator skips the split result and uses the whole name as coachname1.
        if (name.contains("/") || name.contains(",") || name.contains("，") ){
            coachname1 = s[0];
            coachname2 = s.length > 1 ? s[1] : "";
        } else {
            coachname1 = name;
        }

        // Names and numbers are paired by position: the first name goes with the first number and
        // the second name with the second.
        mCoach1.setText(coachname1 + "教练电话：" + coach1);
        mCoach2.setText(coachname2 + "教练电话：" + coach2);
        mCoach1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Places the call through CallAndSMS and then closes the popup, which also
                // restores the window alpha.
                CallAndSMS.phone(SettingPersonInfoActivity.this, coach1);
                // 销毁弹出框
                popupWindow.dismiss();
            }
        });
        mCoach2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CallAndSMS.phone(SettingPersonInfoActivity.this, coach2);
                // 销毁弹出框
                popupWindow.dismiss();
            }
        });

        // The background drawable is set before the popup is shown. showAtLocation anchors the
        // popup to the bottom of the parent's window with no offset.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Every dismissal path, whether cancel, a call or an outside touch, ends here and restores
        // full alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // Outside touches dismiss the popup. Returning false on every path leaves normal
        // PopupWindow touch handling in place.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();

                    return false;
                }
                return false;
            }
        });

    }

    //设置屏幕背景透明
    private void darkenBackground(Float b) {
        // Changes the activity window's own alpha: 0.5 while the popup is open, 1 to restore it.
        // setAttributes is needed for the edited params to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = b;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
