/*
 * Builds the student's "my" tab. onCreateView inflates the menu layout and wires each row to an
 * activity, a web page opened in HeadlineNewsActivity, the share sheet or the coach-call popup. It
 * also fills the profile header from the exam student that onCreate reads from MyApplication. The
 * eight indexed rows are dispatched by LayoutListener through the parallel arrays relativeLayoutID
 * and activityClasses. The lottery row starts a background task whose result returns through
 * onCallbackFromThread, which opens LuckyDrawActivity or shows a toast. The unread badge is
 * computed in onCreateView and refreshed in onResume, and onCreate must run first because initView
 * and showPopWindow read the activity and student it stores.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppManager;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.CallAndSMS;
import com.dravofen.android.common.StringUtil;
import com.dravofen.lottery.domain.LotteryActivity;
import com.dravofen.model.GenderType;
import com.dravofen.tm.base.ExamProgress;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.ShareSoftActivity;
import com.fendarix.wyapps.student.rongcloud.database.UserInfos;
import com.fendarix.wyapps.student.rongcloud.ui.activity.MainActivity;
import com.fendarix.wyapps.student.rongcloud.ui.widget.WinToast;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.LuckyDrawActivity;
import com.fendarix.wyapps.student.ui.SignedActivity;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.DatabaseHelper;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.HeadlineNewsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingMainFragment extends BaseFragment implements ThreadCallBack, Handler.Callback {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Name of the PNG that initImagePath writes into the image save path; TEST_IMAGE then holds
     * the full path, or null if writing failed.
     */
    private static final String FILE_NAME = "share_ic.png";
    public static String TEST_IMAGE;
    private RelativeLayout poster;
    Drawable drawable;
    private static List<UserInfos> friendsList = new ArrayList<>();
    public static boolean isFirst = false;
    private View view;
    private Activity activity;
    private MyApplication myApp;
    private ImageView head_portrait;
    private TextView nickname;
    private TextView individuality_signature;
    private ImageView sex_icon;
    private TextView noReadNum =null;
    private RelativeLayout mTheoryHours;
    private RelativeLayout mSubjectTwo;
    private RelativeLayout mSubjectThree;
    private RelativeLayout examReserve;
    private StudentRecord2 student = null;
    private TextView loading_tv;
    private RelativeLayout headLine_layout;
    private RelativeLayout k2Voice;
    private RelativeLayout k3Voice;
    private RelativeLayout callCoach;
    private RelativeLayout notice;
    private RelativeLayout loading;
    private RelativeLayout aboutUS;

    private Handler mHandler;
    /**
     * Message.what value that handleMessage treats as a finished login.
     */
    private int HANDLER_LOGIN_SUCCESS = 1;

    /**
     * Clickable row ids in a fixed order; a position here is also the position in activityClasses
     * and the number LayoutListener switches on, so both arrays must keep the same length and
     * order.
     */
    private int[] relativeLayoutID = {
            R.id.my_info_layout,
            R.id.my_message_layout,
            R.id.sign_in_layout,
            R.id.notice_layout,
            R.id.concessions_layout,
            R.id.share_soft_layout,
            R.id.problem_layout,
            R.id.setting_layout,
    };
    /**
     * Filled in onCreateView with the view found for the id at the same position.
     */
    private RelativeLayout[] relativeLayouts = new RelativeLayout[relativeLayoutID.length];
    /**
     * Activity launched for each row by position; slots 3 and 4 are null but handled by their own
     * LayoutListener branches, while a null slot with no branch, as at position 6, leaves its row
     * doing nothing on tap.
     */
    private Object[] activityClasses = {
            SettingPersonInfoActivity.class,
            MyMessageActivity.class,
            SignedActivity.class,
            null,
            null,
            ShareSoftActivity.class,
            null,
            SettingListActivity.class
    };

    public static SettingMainFragment newInstance() {
        return new SettingMainFragment();
    }


    /**
     * Runs before onCreateView, so activity, myApp and student are set by the time initView, the
     * click listeners and showPopWindow read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised here so that sharesdk can open the share sheet later from a row
        // click.
        ShareSDK.initSDK(getActivity());
        activity = getActivity();
        myApp = (MyApplication) activity.getApplication();
        // The student is read once, so a later change held by MyApplication is shown only after
        // this fragment is created again.
        student = myApp.getExamStudent();
        initImagePath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Handler bound to the thread running onCreateView, routing its messages to handleMessage.
        mHandler = new Handler(this);
        view = inflater.inflate(R.layout.fragment_menu_my, null);
        //联系我们
        aboutUS = (RelativeLayout) view.findViewById(R.id.setting_about_us);
        //未读消息数量
        noReadNum = (TextView) view.findViewById(R.id.setting_noReadNum);
        // This is the same view as relativeLayoutID[0], so the loop below gives it both the login
        // listener and LayoutListener(0), and whichever is set last takes effect.
        loading = (RelativeLayout) view.findViewById(R.id.my_info_layout);
        // 登陆
        loading_tv = (TextView) view.findViewById(R.id.loading_tv);
        // 联系教练
        callCoach = (RelativeLayout) view.findViewById(R.id.setting_call_coach);
        mTheoryHours = (RelativeLayout) view.findViewById(R.id.theory_hours_in_layout);
        mSubjectTwo = (RelativeLayout) view.findViewById(R.id.subject_two_video_layout);
        mSubjectThree = (RelativeLayout) view.findViewById(R.id.subject_three_video_layout);
        examReserve = (RelativeLayout) view.findViewById(R.id.exam_reserve_in_layout);
        callCoach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's root view serves as the popup's anchor.
                showPopWindow(activity, view);
            }
        });
        aboutUS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                intent.putExtra("url", AppContext.getBaseUrl()+"/apps/online/contact.xhtml");
                intent.putExtra("title", "联系我们");
                startActivity(intent);
            }
        });


        headLine_layout = (RelativeLayout) view.findViewById(R.id.headLine_layout);
        headLine_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // WebViewActivity here resolves to this fragment's own package and is started with
                // no extras.
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                startActivity(i);
            }
        });

        // 未登录时显示登录提示
        if (TextUtils.isEmpty(AppContext.userId)) {
            // The login hint is made visible only when userId is empty; otherwise it keeps the
            // visibility the layout declares.
            loading_tv.setVisibility(View.VISIBLE);
        }

        mTheoryHours.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                // The URL is the system parameter of the same name, passed as both first and
                // second argument; no title extra is sent, unlike the contact and notice pages.
                String theoryHours = GetSystemParameter.getParamValue("theoryHours", "theoryHours");
                intent.putExtra("url", theoryHours);
                startActivity(intent);
            }
        });

        mSubjectTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                String subjectTwoVideo = GetSystemParameter.getParamValue("subjectTwoVideo", "subjectTwoVideo");
                intent.putExtra("url", subjectTwoVideo);
                startActivity(intent);
            }
        });

        mSubjectThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                String subjectThreeVideo = GetSystemParameter.getParamValue("subjectThreeVideo", "subjectThreeVideo");
                intent.putExtra("url", subjectThreeVideo);
                startActivity(intent);
            }
        });

        //显示未读消息数量
        int num = DatabaseHelper.getInstance(getActivity()).getNotReadNumTotal();
        // Badge rule: zero or less hides it, 1 to 99 shows the number, anything larger shows
        // "99+"; for example 7 shows "7" and 150 shows "99+".
        if (num>0){
            noReadNum.setVisibility(View.VISIBLE);
            if (num<=99)
                noReadNum.setText(""+num);
            else
                noReadNum.setText("99+");
        }else {
            noReadNum.setVisibility(View.GONE);
        }
        for (int i = 0; i < relativeLayoutID.length; i++) {
            // 监听登陆

            if (TextUtils.isEmpty(AppContext.userId)) {
                // With no logged-in user this runs on every pass, so after pass 0 puts
                // LayoutListener(0) on my_info_layout, pass 1 puts this login listener back; a
                // logged-out tap on the info row opens LoginActivity and finishes the host
                // activity.
                loading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
            // setOnClickListener is called straight on the result, so every id in relativeLayoutID
            // must exist in fragment_menu_my.
            relativeLayouts[i] = (RelativeLayout) view.findViewById(relativeLayoutID[i]);
            relativeLayouts[i].setOnClickListener(new LayoutListener(i));
        }

        head_portrait = (ImageView) view.findViewById(R.id.head_portrait);
        nickname = (TextView) view.findViewById(R.id.nickname);
        sex_icon = (ImageView) view.findViewById(R.id.sex_icon);
        individuality_signature = (TextView) view.findViewById(R.id.individuality_signature);
        // Must run after the four header views above are looked up, since it writes into them.
        initView();
        k2Voice = (RelativeLayout) view.findViewById(R.id.subject_two_voice_layout);
        k3Voice = (RelativeLayout) view.findViewById(R.id.subject_three_voice_layout);
        k2Voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubjectTwoVoiceActivity.class);
                startActivity(intent);
            }
        });
        k3Voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VoiceAnnouncementsActivity.class);
                startActivity(intent);
            }
        });

        poster = (RelativeLayout) view.findViewById(R.id.setting_poster);
        poster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),PosterActivity.class);
                startActivity(intent);
            }
        });

        examReserve.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),HeadlineNewsActivity.class);
                // As with the other web rows the address is a system parameter; here the second
                // argument is a full address rather than the key name.
                String theoryHours = GetSystemParameter.getParamValue("examReserveUrl","http://fj.122.gov.cn/drv/apply/v201705/mainbd/index");
                intent.putExtra("url", theoryHours);
                startActivity(intent);

            }
        });
        //考试通告
        notice = (RelativeLayout)view.findViewById(R.id.exam_notice);
        notice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // exam_notice, car_inquiry and complaint_proposal ignore the view they are given.
                exam_notice(v);
            }
        });
        //车辆查询
        view.findViewById(R.id.car_inquiry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                car_inquiry(v);
            }
        });
        //申诉投诉
        view.findViewById(R.id.on_complaint_proposal).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                complaint_proposal(v);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //显示未读消息数量
        int num = DatabaseHelper.getInstance(getActivity()).getNotReadNumTotal();
        // Same badge rule as in onCreateView, rerun each time the fragment returns to the
        // foreground so a count changed while away is shown.
        if (num>0){
            noReadNum.setVisibility(View.VISIBLE);
            if (num<=99)
                noReadNum.setText(""+num);
            else
                noReadNum.setText("99+");
        }else {
            noReadNum.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler bound to one row position at creation; the stored position, not the clicked
     * view, picks the action.
     */
    class LayoutListener implements OnClickListener {
        private int i;

        private LayoutListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by position in relativeLayoutID, not by view id: 5 opens the share
            // sheet, 4 starts the lottery lookup, 3 opens the enrollment notice page, and any
            // other index launches the class at the same slot in activityClasses. Reordering or inserting ids
            // changes which action each row runs.
            if (i == 5) {
                sharesdk();
            } else if (i == 4) {
                // The result arrives in onCallbackFromThread under the same task id, so the id
                // here and the case there must match.
                ThreadManger.exeTask(activity, SettingMainFragment.this, 5649);
            } else if (i == 3) {
                Intent intent = new Intent(activity, HeadlineNewsActivity.class);
                intent.putExtra("url", AppContext.getBaseUrl()+"/apps/online/notice.xhtml");
                intent.putExtra("title", "报名须知");
                startActivity(intent);
            } else if (activityClasses[i] != null) {
                Intent intent = new Intent(activity, (Class<?>) activityClasses[i]);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds a one-key share sheet with fixed title, text, link, comment and site fields and shows
     * it over the host activity; it relies on the ShareSDK initialisation done in onCreate.
     */
    public void sharesdk() {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("示例学堂助手手机端应用隆重推出");
        // 标题链接
        oks.setTitleUrl("http://www.app.example/apps/student.html");
        // 分享文本
        oks.setText("#示例学堂网#示例学堂助手手机端应用隆重推出，这是一款专为合作驾校学员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.app.example/apps/student.html");
        // 分享链接
        oks.setUrl("http://www.app.example/apps/student.html");
        // 评论
        oks.setComment("示例学堂，无忧学车！");
        // 网站名称
        oks.setSite("示例学堂");
        // 网站地址
        oks.setSiteUrl("http://www.app.example/apps/student.html");

        oks.setSilent(false);
        // Runs for the chosen platform just before sharing: for the two platform names checked,
        // the share type is switched and the student_share_icon bitmap is attached as image data,
        // while other platforms keep the fields set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(imageData);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(imageData);

                }
            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }


    /**
     * Copies the student_ic drawable to a PNG at TEST_IMAGE inside the current activity's image
     * save path, overwriting any earlier file; any failure, from the path lookup to compression,
     * is caught and leaves TEST_IMAGE null so a missing image can be detected.
     */
    private void initImagePath() {
        try {
            String savePath = AppManager.getAppManager().getImageSavePath(
                    AppManager.getAppManager().currentActivity());
            TEST_IMAGE = savePath + FILE_NAME;
            File file = new File(TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
            }

            Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.student_ic);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws; the
                // outer catch then clears TEST_IMAGE.
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            TEST_IMAGE = null;
        }
    }


    /**
     * Only task 5649 is handled and other ids fall through. A non-empty list means a lottery is
     * running and its first element is passed to LuckyDrawActivity as a Serializable under the key
     * "LotteryActivity"; an empty list shows a long toast saying there is no lottery right now.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCallbackFromThread(int taskId,
                                     Map<String, String> paramMap, ResultData resultData) {
        switch (taskId) {
            case 5649:
                if (!resultData.getList().isEmpty()) {
                    LotteryActivity activity = (LotteryActivity) resultData
                            .getList().get(0);
                    // The local variable shadows the field, so this.activity is needed to reach
                    // the host activity.
                    Intent intent = new Intent(this.activity, LuckyDrawActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LotteryActivity", activity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(this.activity, "亲，现在没有抽奖活动哦！",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int taskId,
                                             Map<String, String> paramMap, AppException exception) {

    }

    /**
     * Both branches return false, which lets the Handler's own handleMessage run afterwards; a
     * message with what equal to 1 shows the login-success toast and opens MainActivity, and any
     * other message is ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == HANDLER_LOGIN_SUCCESS) {
            WinToast.toast(getActivity(), R.string.login_success);
            // 跳转到主页面
            startActivity(new Intent(getActivity(), MainActivity.class));
            return false;
        }
        return false;
    }


    /**
     * Fills the profile header. Without a student it shows AppContext.userNickname and the default
     * photo. With one, each field is set only when its source is present: a blank name keeps the
     * layout's text, the signature line shows the progress description for the summary's exam
     * state, and any sex other than MAN shows the female icon.
     */
    private void initView() {
        if (student == null) {
            nickname.setText(AppContext.userNickname);
            head_portrait.setImageResource(R.drawable.default_photo);
        } else {
            if (StringUtil.isNotBlank(student.getName()))
                nickname.setText(student.getName());
            if (student.getSummary() != null && student.getSummary().getExamState() != null) {
                individuality_signature.setText(ExamProgress.getProgress(
                        student.getSummary().getExamState().intValue()).getDesc());
            }
            if (student.getSex() != null) {
                if (GenderType.MAN == student.getSex()) {
                    sex_icon.setBackgroundResource(R.drawable.sex_male);
                } else {
                    sex_icon.setBackgroundResource(R.drawable.sex_female);
                }
            }
            // The default photo goes in first as a placeholder, so it stays when the photo path is
            // blank or the async load yields a null drawable.
            head_portrait.setImageResource(R.drawable.default_photo);

            if (student != null && StringUtil.isNotBlank(student.getPhoto())) {
                // The stored photo path is relative and is appended to AppContext.baseUrl to form
                // the download address.
                AsyncImageLoader.loadDrawable(activity, head_portrait,
                        AppContext.baseUrl + student.getPhoto(),
                        new AsyncImageLoader.ImageCallback() {
                            public void onLoaded(Drawable drawable, String imageUrl) {
                                if (drawable != null) {
                                    head_portrait.setImageDrawable(drawable);
                                    BitmapDrawable bd = (BitmapDrawable) drawable;
                                    Bitmap bitmap = bd.getBitmap();


                                }
                            }
                        });

                // Birthday and name are written to the private "birthday" preferences with commit,
                // which writes synchronously; this sits inside the photo branch, so it happens
                // only for a student with a non-blank photo path.
                if (student.getBirthday() != null){
                    SharedPreferences sp = getActivity().getSharedPreferences("birthday",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("birthday",student.getBirthday());
                    edit.putString("name",student.getName());
                    edit.commit();
                }
            }


        }

    }

    /**
     * Shows a full-screen popup from the bottom listing coach numbers, then a technical-support
     * row and a cancel action. Rows are added in code to telephone_mainBody, each as a 1px #eeeeee
     * divider followed by a 50dp centred blue text; tapping a number row dials it through
     * CallAndSMS and dismisses the popup.
     */
    private void showPopWindow(Context context, View parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vPopWindow = inflater.inflate(R.layout.popup_telephone,
                null, true);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        final PopupWindow popWindow = new PopupWindow(vPopWindow, screenWidth,
                screenHeight);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A focusable PopupWindow relies on a background drawable, even an empty one, to close on
        // outside touches and the back key on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupwindow从底部出现
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        LinearLayout pop_window = (LinearLayout) vPopWindow
                .findViewById(R.id.telephone_pop_window);
        LinearLayout main_body = (LinearLayout) vPopWindow
                .findViewById(R.id.telephone_mainBody);
        TextView cancel = (TextView) vPopWindow.findViewById(R.id.cancel);

        // Tapping the popup's root layout dismisses it.
        pop_window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // The coach list appears only when the summary has a coach with a non-blank mobile;
        // otherwise one row without a click listener reads "教练电话：无".
        if (student != null && student.getSummary() != null && student.getSummary().getCoach() != null
                && StringUtil.isNotBlank(student.getSummary().getCoach()
                .getMobile())) {
            String phoneStr = student.getSummary().getCoach().getMobile();
            String nameStr = student.getSummary().getCoach().getName();
            if (nameStr == null) {
                nameStr = "";
            }
            // Space, full-width comma, slash and enumeration comma all become separators in both
            // strings, so phones and names pair up by position; for example mobile "111/222" with
            // name "A、B" gives the rows "A教练：111" and "B教练：222".
            phoneStr = phoneStr.replace(" ", ",");
            phoneStr = phoneStr.replace("，", ",");
            phoneStr = phoneStr.replace("/", ",");
            phoneStr = phoneStr.replace("、", ",");
            nameStr = nameStr.replace(" ", ",");
            nameStr = nameStr.replace("，", ",");
            nameStr = nameStr.replace("/", ",");
            nameStr = nameStr.replace("、", ",");
            String[] phones = phoneStr.split(",");
            String[] names = nameStr.split(",");
            // A blank phone is skipped but keeps its index, and a phone with no name at the same
            // index is shown without a name. For example, mobile "111  222" splits to
            // ["111", "", "222"]; with names ["A", "B"] "111" and "222" are shown. String.split
            // also drops trailing empty entries, so "111," yields just ["111"].
            for (int i = 0; i < phones.length; i++) {
                String coachPhone = phones[i];
                if (StringUtil.isBlank(coachPhone)) {
                    continue;
                }
                String name = i < names.length ? names[i] : "";
                if (StringUtil.isBlank(name)) {
                    name = "";
                }
                final String coachName = name;
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams lllp_img = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                imageView.setLayoutParams(lllp_img);
                imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
                main_body.addView(imageView);
                final TextView coach_phone = new TextView(activity);
                LinearLayout.LayoutParams lllp_txt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dipTopx(50.0f));
                coach_phone.setLayoutParams(lllp_txt);
                coach_phone.setGravity(Gravity.CENTER);
                coach_phone.setTextColor(Color.parseColor("#1d78cf"));
                main_body.addView(coach_phone);
                coach_phone.setText(coachName + "教练：" + coachPhone);
                coach_phone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallAndSMS.phone(activity, coachPhone);
                        popWindow.dismiss();
                    }
                });
            }
        } else {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams lllp_img = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            imageView.setLayoutParams(lllp_img);
            imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
            main_body.addView(imageView);
            final TextView coach_phone = new TextView(activity);
            LinearLayout.LayoutParams lllp_txt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dipTopx(50.0f));
            coach_phone.setLayoutParams(lllp_txt);
            coach_phone.setGravity(Gravity.CENTER);
            coach_phone.setTextColor(Color.parseColor("#1d78cf"));
            main_body.addView(coach_phone);
            coach_phone.setText("教练电话：无");
        }

        // The support row is added after either the coach rows or the fallback row, so it appears
        // in both cases.
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams lllp_img = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        imageView.setLayoutParams(lllp_img);
        imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
        main_body.addView(imageView);
        final TextView service_phone = new TextView(activity);
        LinearLayout.LayoutParams lllp_txt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dipTopx(50.0f));
        service_phone.setLayoutParams(lllp_txt);
        service_phone.setGravity(android.view.Gravity.CENTER);
        service_phone.setTextColor(Color.parseColor("#1d78cf"));
        main_body.addView(service_phone);
        service_phone.setText("技术支持：" + "0000-00000000转000");
        service_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallAndSMS.phone(activity, "000000000000");
                popWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds positive values to the nearest pixel; for example 50dp at density
     * 2.625 gives 131.25 + 0.5 = 131.75, truncated to 131, and at density 3.0 gives 150.
     */
    public int dipTopx(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * An empty dmNoticeUrl value, with an empty second argument, shows a "该功能未开启" toast instead of
     * a page; any other value opens HeadlineNewsActivity with isMain set to true.
     */
    public void exam_notice(View view) {
        String headLineURL = GetSystemParameter.getParamValue("dmNoticeUrl", "");
        if (headLineURL.equals("")) {
            ToastUtils.showToast(getActivity(), "该功能未开启");
        } else {
            Intent i = new Intent(getActivity(), HeadlineNewsActivity.class);
            i.putExtra("url", headLineURL);
            i.putExtra("isMain", true);
            startActivity(i);
        }
    }

    /**
     * Same empty-means-off rule as exam_notice, read from carInquiryUrl.
     */
    public void car_inquiry(View view) {
        String headLineURL = GetSystemParameter.getParamValue("carInquiryUrl", "");
        if (headLineURL.equals("")) {
            ToastUtils.showToast(getActivity(), "该功能未开启");
        } else {
            Intent i = new Intent(getActivity(), HeadlineNewsActivity.class);
            i.putExtra("url", headLineURL);
            i.putExtra("isMain", true);
            startActivity(i);
        }
    }

    /**
     * Same empty-means-off rule, read from complaintUrl; otherwise the company id, user id, user
     * name and dynamic key from MyApplication are appended as query parameters in that order, and
     * the page opens with isMain true and isShare false.
     */
    public void complaint_proposal(View view) {
        String headLineURL = GetSystemParameter.getParamValue("complaintUrl", "");
        if (headLineURL.equals("")) {
            ToastUtils.showToast(getActivity(), "该功能未开启");
        } else {
            headLineURL += "?companyId=" + MyApplication.companyId + "&userId=" + MyApplication.userId + "&userName=" + MyApplication.userName + "&userKey=" + MyApplication.dynamicKey;
            // This is the main package's WebViewActivity, not the one used for the headline row,
            // which resolves to this fragment's own package.
            Intent i = new Intent(getActivity(), com.fendarix.wyapps.student.main.WebViewActivity.class);
            i.putExtra("url", headLineURL);
            i.putExtra("isMain", true);
            i.putExtra("isShare", false);
            startActivity(i);
        }
    }
}
