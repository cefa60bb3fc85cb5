/*
 * Builds the student's personal menu screen. onCreate reads the exam student from the application
 * and writes a share icon PNG to the app directory. onCreateView then inflates the menu and wires
 * each row to one of five things: a toast, a web page in HeadlineNewsActivity, another activity, a
 * permission-gated action or a share flow. Many rows read a server switch through
 * GetSystemParameter and show either a "not enabled" toast or the configured URL. The student read
 * in onCreate feeds both the header in initView and the coach phone popups, and the answer-record
 * upload runs on a worker thread that reports back through the Handler made in onCreateView.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mob.MobSDK;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.ExamProgress;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.LuckyDrawActivity;
import com.fendarix.wyapps.student.ui.SignedActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.GlideCircleTransform;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.widget.HeadlineNewsActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Md5Util;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.TaskExecutor;
import unnamed.Logger;
import unnamed.AppStack;
import unnamed.ToastUtil;
import unnamed.Coach;
import unnamed.ResponseData;
import unnamed.StudentRecord2;
import unnamed.SmsUtils;
import com.dravofen.lottery.domain.LotteryActivity;

public class SettingMainFragment extends BaseFragment implements ResultCallback, Handler.Callback
{
    /**
     * Host activity cached in onCreate; every click handler and popup builder uses it as their
     * Context, so it is only meaningful while the fragment is attached.
     */
    private Activity activity;
    private StudentApplication studentApplication;
    /**
     * Snapshot of the exam student taken once in onCreate; it stays null when the application has
     * none, so initView and every coach handler check it before reading the summary.
     */
    private StudentRecord2 student = null;
    /**
     * Unread-message badge, refreshed both when the view is built and in onResume.
     */
    private TextView noReadNum = null;
    private RelativeLayout loading;
    /**
     * Single "contact coach" row, which becomes the subject-two row when
     * enableSubjectCoachSeparate is on.
     */
    private RelativeLayout callCoach;
    private RelativeLayout callCoachK3;
    private RelativeLayout aboutUS;
    private RelativeLayout headLineLayout;
    private RelativeLayout mTheoryHours;//理论学时
    private RelativeLayout mSubjectTwo;//科二视屏
    private RelativeLayout trainingHoursLayout;// 学时查询
    private RelativeLayout mSubjectThree;//科三视屏
    private RelativeLayout examReserve;//考试预约
    private RelativeLayout k2Voice;//科二语音
    private RelativeLayout k3Voice;//科三语音
    private RelativeLayout poster;//招生海报
    /**
     * Shown when an upload starts and hidden by the worker one second after the upload finishes.
     */
    private ProgressBar progressBar;

    private RelativeLayout notice;

    private ImageView line;// 中间的线

    private View view;

    private TextView callCoachK2;

    /**
     * Read once per onCreateView; it decides both whether the second coach row is visible and
     * which summary field the first coach row reads.
     */
    private boolean enableSubjectCoachSeparate;// 是否开启（科二，科三）教练分别分配

    /**
     * Created in onCreateView on the UI thread, so runnables posted from the upload worker run
     * there.
     */
    private Handler mHandler;

    /**
     * Written by the upload worker in upUserDatabase and read in the runnable posted to the UI
     * thread; volatile makes the worker's write visible to that read.
     */
    private volatile boolean uploadFailed;

    private final String TAG = SettingMainFragment.class.getSimpleName();

    private int handlerLoginSuccess = 1;

    /**
     * The position of each ID here is the index LayoutClickListener receives, so this array,
     * relativeLayouts and targetClasses must stay in the same order.
     */
    private int[] relativeLayoutID = {R.id.my_info_layout,
                                      R.id.my_message_layout,
                                      R.id.sign_in_layout,
                                      R.id.notice_layout,
                                      R.id.concessions_layout,
                                      R.id.share_soft_layout,
                                      R.id.problem_layout,
                                      R.id.setting_layout};
    /**
     * Filled in onCreateView in the same order as relativeLayoutID.
     */
    private RelativeLayout[] relativeLayouts = new RelativeLayout[relativeLayoutID.length];

    /**
     * Activity to open per row index; null entries are rows handled by index-specific branches (3
     * and 4) or rows whose click does nothing (6), and index 2 goes through the location
     * permission check instead of starting directly.
     */
    private Object[] targetClasses = {SettingPersonInfoActivity.class,
                                      MyMessageActivity.class,
                                      SignedActivity.class,
                                      null,
                                      null,
                                      ShareSoftActivity.class,
                                      null,
                                      SettingListActivity.class};
    //控件
    private ImageView headPortrait;
    private TextView nickname, examStatue, examSchool;
    private TextView loadingTv;

    /**
     * File name appended to the app directory to form TEST_IMAGE.
     */
    private static final String FILE_NAME = "share_ic.png";
    /**
     * Static, so it is shared by every instance; initImagePath sets it to the written file's path,
     * or to null when writing fails.
     */
    private static String TEST_IMAGE;

    /**
     * Requested before opening the sign-in screen (row index 2).
     */
    public String[] permissionArray = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Requested before the voice screens and before saving an image to share.
     */
    public String[] permissionStorageSpaceArray={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Takes no arguments; all state is read from the application in onCreate.
     */
    public static SettingMainFragment newInstance()
    {
        return new SettingMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // MobSDK is initialised here so the share calls made later from the menu find it ready.
        MobSDK.init(getActivity());
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        activity = getActivity();
        studentApplication = (StudentApplication) activity.getApplication();
        student = studentApplication.getExamStudent();
        initImagePath();

    }

    /**
     * Decodes the student_ic drawable and writes it as a PNG to the app directory under FILE_NAME;
     * any failure is caught here, so the fragment still loads without the file.
     */
    private void initImagePath()
    {
        try{
            AppStack appStack = AppStack.getInstance();
            TEST_IMAGE = appStack.getDirectory(appStack.getContext()) + FILE_NAME;
            File file = new File(TEST_IMAGE);
            // Only creates the file when absent; FileOutputStream truncates an existing file, so
            // the image is rewritten on every onCreate.
            if(!file.exists()){
                file.createNewFile();
            }
            Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.student_ic);

            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            finally
            {
                // Closing in finally releases the stream even when compress or flush throws; that
                // exception then reaches the outer catch and clears TEST_IMAGE.
                fos.close();
            }

        }catch(Throwable t){
            t.printStackTrace();
            // Null marks "no share image on disk" for any later reader of TEST_IMAGE.
            TEST_IMAGE = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // mHandler exists only after the first onCreateView, and the upload worker posts through
        // it.
        mHandler = new Handler(this);
        // Inflated without a parent, so the root takes no layout parameters from the container.
        view = inflater.inflate(R.layout.fragment_menu_my, null);
        // Defaults to false, so coaches are shown as one shared row unless the server switch is
        // on.
        enableSubjectCoachSeparate = GetSystemParameter.getParamValue("enableSubjectCoachSeparate", false);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        aboutUS = (RelativeLayout) view.findViewById(R.id.setting_about_us);//联系我们
        noReadNum = (TextView) view.findViewById(R.id.setting_noReadNum);// 消息数量
        loading = (RelativeLayout) view.findViewById(R.id.my_info_layout);
        loadingTv = (TextView) view.findViewById(R.id.loading_tv);
        callCoach = (RelativeLayout) view.findViewById(R.id.setting_call_coach);// 联系教练 科二
        callCoachK3 = (RelativeLayout) view.findViewById(R.id.setting_call_k3_coach);// 联系教练 科三
        callCoachK2 = (TextView) view.findViewById(R.id.call_coach_k2);
        line = (ImageView) view.findViewById(R.id.line);
        mTheoryHours = (RelativeLayout) view.findViewById(R.id.theory_hours_in_layout);// 理论学时
        mSubjectTwo = (RelativeLayout) view.findViewById(R.id.subject_two_video_layout);// 科二
        mSubjectThree = (RelativeLayout) view.findViewById(R.id.subject_three_video_layout);// 科三
        examReserve = (RelativeLayout) view.findViewById(R.id.exam_reserve_in_layout);// 考试预约
        trainingHoursLayout = (RelativeLayout) view.findViewById(R.id.training_hours_layout);// 学时查询
        // 是否开启教练单独配置
        if (enableSubjectCoachSeparate)
        {
            callCoachK3.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // In separate mode the first row is relabelled for subject two while the subject-three
            // row becomes visible.
            callCoachK2.setText("联系科二教练");
        }
        else
        {
            callCoachK3.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // 科二联系教练
        callCoach.setOnClickListener(view ->
        {
            // The lambda's view is the clicked row, shadowing the field, and it becomes the
            // popup's anchor.
            if (enableSubjectCoachSeparate)
            {
                // The popup opens only when the student, its summary and a non-empty subject-two
                // coach all exist; otherwise a "subject-two coach not assigned" toast is shown.
                if (student != null && student.getSummary() != null && StringUtils.isNotEmptyObject(student.getSummary().getSubject2TrainCoach()))
                {
                    showPopWindow(activity, view, "科二", student.getSummary().getSubject2TrainCoach(), "科二");
                }
                else
                {
                    ToastUtil.show(activity, "科二教练未分配");
                }
            }
            else
            {
                // Single-coach mode reads the general coach and passes an empty title2, so the
                // popup header is just the base "coach phone" text.
                if (student != null && student.getSummary() != null && StringUtils.isNotEmptyObject(student.getSummary().getCoach()))
                {
                    showPopWindow(activity, view, "科二", student.getSummary().getCoach(), "");
                }
                else
                {
                    ToastUtil.show(activity, "教练未分配");
                }

            }
        });
        // 科三联系教练
        callCoachK3.setOnClickListener(view ->
        {
            // Reachable only in separate mode, since the row is hidden otherwise; title2 "科三" sets
            // the popup header to the subject-three coach phone.
            if (student != null && student.getSummary() != null && StringUtils.isNotEmptyObject(student.getSummary().getSubject3TrainCoach()))
            {
                showPopWindow(activity, view, "科二", student.getSummary().getSubject3TrainCoach(), "科三");
            }
            else
            {
                ToastUtil.show(activity, "科三教练未分配");
            }
        });
        // 设置联系我们
        aboutUS.setOnClickListener(view ->
                                   {
                                       // The contact page URL is the AppContext base URL plus a
                                       // fixed path, and it also gets a title extra.
                                       Intent intent = new Intent(getActivity(),HeadlineNewsActivity.class);
                                       intent.putExtra("url",AppContext.getBaseUrl()+"/apps/online/contact.xhtml");
                                       intent.putExtra("title","联系我们");
                                       startActivity(intent);
                                   });

        headLineLayout = (RelativeLayout) view.findViewById(R.id.headLine_layout);// 新闻快讯
        headLineLayout.setOnClickListener(view ->
                                          {
                                              Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                                              // The news list uses a fixed absolute address and no
                                              // title extra.
                                              intent.putExtra("url", "http://news.drivingschool.example/apps/news/newsList.xhtml");
                                              startActivity(intent);
                                          });

        if (TextUtils.isEmpty(AppContext.userId))
        {
            // Hint text in the info row, made visible only when no user ID is set.
            loadingTv.setVisibility(View.VISIBLE);
        }
        //理论学时
        mTheoryHours.setOnClickListener(view ->
                                        {
                                            // The key doubles as the default, so a result equal to
                                            // the key is treated as "feature not started", and any
                                            // other value is opened as the page URL.
                                            String theoryHours = GetSystemParameter.getParamValue("theoryHours", "theoryHours");
                                            if ("theoryHours".equals(theoryHours))
                                            {
                                                ToastUtils.showToast(getActivity(), "该功能未开始！");
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                                                intent.putExtra("url", theoryHours);
                                                startActivity(intent);
                                            }
                                        });
        //科二 视屏
        mSubjectTwo.setOnClickListener(view ->
                                       {
                                           // Same key-as-default check as the theory-hours row.
                                           String subjectTwoVideo = GetSystemParameter.getParamValue("subjectTwoVideo", "subjectTwoVideo");
                                           if ("subjectTwoVideo".equals(subjectTwoVideo))
                                           {
                                               ToastUtils.showToast(getActivity(), "该功能未开始！");
                                           }
                                           else
                                           {
                                               Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                                               intent.putExtra("url", subjectTwoVideo);
                                               startActivity(intent);
                                           }
                                       });
        //科三 视屏
        mSubjectThree.setOnClickListener(view ->
                                         {
                                             // Same key-as-default check as the theory-hours row.
                                             String subjectThreeVideo = GetSystemParameter.getParamValue("subjectThreeVideo", "subjectThreeVideo");
                                             if ("subjectThreeVideo".equals(subjectThreeVideo))
                                             {
                                                 ToastUtils.showToast(getActivity(), "该功能未开始！");
                                             }
                                             else
                                             {
                                                 Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                                                 intent.putExtra("url", subjectThreeVideo);
                                                 startActivity(intent);
                                             }
                                         });
        //消息数量
        int unReadMsgCount = UserDatabaseHelper.getInstance(getActivity()).getNotReadNumTotal();
        // Unread total from the local database. For example, 150 shows "99+", 42 shows "42", and 0
        // hides the badge; onResume repeats this logic.
        if (unReadMsgCount > 0)
        {
            noReadNum.setVisibility(View.VISIBLE);
            if (unReadMsgCount <= 99)
            {
                noReadNum.setText("" + unReadMsgCount);
            }
            else
            {
                noReadNum.setText("99+");
            }

        }
        else
        {
            noReadNum.setVisibility(View.GONE);
        }
        // Each row gets a LayoutClickListener holding its index. loading is the same view as row
        // 0, so with no user ID the login listener set on later passes replaces
        // LayoutClickListener(0), and the info row opens LoginActivity. With a user ID the info
        // row keeps LayoutClickListener(0).
        for (int i = 0; i < relativeLayoutID.length; i++)
        {

            if (TextUtils.isEmpty(AppContext.userId))
            {
                loading.setOnClickListener((View v) ->
                                           {
                                               Intent intent = new Intent(getActivity(), LoginActivity.class);
                                               // CLEAR_TOP plus finishing the host leaves only the
                                               // login screen after the tap.
                                               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                               startActivity(intent);
                                               getActivity().finish();
                                           });
            }
            // Each ID must exist in fragment_menu_my; a missing one gives null and throws on the
            // next call.
            relativeLayouts[i] = (RelativeLayout) view.findViewById(relativeLayoutID[i]);
            relativeLayouts[i].setOnClickListener(new LayoutClickListener(i));
        }
        headPortrait = (ImageView) view.findViewById(R.id.head_portrait);
        nickname = (TextView) view.findViewById(R.id.nickname);
        examStatue = (TextView) view.findViewById(R.id.exam_statue);
        examSchool = (TextView) view.findViewById(R.id.individuality_signature);

        // Must run after the four header views above are looked up, because initView writes to
        // them.
        initView();

        k2Voice = (RelativeLayout) view.findViewById(R.id.subject_two_voice_layout);
        k3Voice = (RelativeLayout) view.findViewById(R.id.subject_three_voice_layout);
        // 科二语音
        k2Voice.setOnClickListener(view -> checkStorageSpacePermission(getActivity(), "subject2", null));
        // 科三语音
        k3Voice.setOnClickListener(view -> checkStorageSpacePermission(getActivity(), "voiceAnnouncements", null));
        poster = (RelativeLayout) view.findViewById(R.id.setting_poster);
        // 招生海报
        poster.setOnClickListener(view -> startActivity(new Intent(getActivity(), PosterActivity.class)));
        // 考试预约
        examReserve.setOnClickListener(view ->
        {
            // Defaults to true, so reservation opens unless the server turns it off; the URL
            // parameter also has a built-in fallback address.
            boolean enableExamReserve = GetSystemParameter.getParamValue("enableExamReserve", true);
            if (enableExamReserve)
            {
                Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                intent.putExtra("url",
                                GetSystemParameter.getParamValue("examReserveUrl",
                                                                 "http://fj.122.gov.cn/drv/apply/v201705/mainbd/index"));

                startActivity(intent);
            }
            else
            {
                ToastUtils.showToast(getActivity(), "该功能未开启！");
            }

        });
        // 考试通知
        notice = (RelativeLayout) view.findViewById(R.id.exam_notice);
        // Each method reference opens a configured page or shows a toast, following the same
        // empty-parameter rule.
        notice.setOnClickListener(this::examNotice);

        view.findViewById(R.id.car_inquiry).setOnClickListener(this::carInquiry);
        view.findViewById(R.id.on_complaint_proposal).setOnClickListener(this::complaintProposal);
        view.findViewById(R.id.on_problem_feedback).setOnClickListener(this::onProblemFeedBack);
        view.findViewById(R.id.driving_insurance).setOnClickListener(this::drivingInsurance);
        // 将做题记录上传服务器
        view.findViewById(R.id.upload_answer_problem_record_layout).setOnClickListener(view ->
                                                                                        {
                                                                                            // The bar is shown before the worker starts and
                                                                                            // hidden by the worker's delayed post.
                                                                                            progressBar.setVisibility(View.VISIBLE);
                                                                                            uploadDatabase(view);
                                                                                        });
        //学时查询
        trainingHoursLayout.setOnClickListener(view -> onTrainHours(view));
        return view;
    }

    //驾考保险
    public void drivingInsurance(View view)
    {
        // The empty-string default marks a missing parameter, which shows a toast; otherwise the
        // page opens with isMain set to true.
        String url = GetSystemParameter.getParamValue("driversExamInsure", "");
        if ("".equals(url))
        {
            ToastUtils.showToast(getActivity(), "该功能未开启");
        }
        else
        {
            Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isMain", true);
            startActivity(intent);
        }
    }

    //考试通知
    public void examNotice(View view)
    {
        // Same empty-parameter rule as drivingInsurance, using the notice URL parameter.
        String parameter = GetSystemParameter.getParamValue("dmNoticeUrl", "");
        if ("".equals(parameter))
        {
            ToastUtils.showToast(getActivity(), "该功能未开启");
        }
        else
        {
            Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
            intent.putExtra("url", parameter);
            intent.putExtra("isMain", true);
            startActivity(intent);
        }
    }

    /**
     * 查询车管所业务
     */
    public void carInquiry(View view)
    {
        // Same empty-parameter rule as drivingInsurance, using the vehicle-office query URL
        // parameter.
        String parameter = GetSystemParameter.getParamValue("carInquiryUrl", "");
        if ("".equals(parameter))
        {
            ToastUtils.showToast(getActivity(), "该功能未开启");
        }
        else
        {
            Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
            intent.putExtra("url", parameter);
            intent.putExtra("isMain", true);
            startActivity(intent);
        }
    }


    /**
     * 投诉建议
     */
    public void complaintProposal(View view)
    {
        // Opens the message-leaving screen with no extras.
        Intent intent = new Intent(getActivity(), LeaveWordActivity.class);
        startActivity(intent);
    }

    /**
     * 问题反馈
     */
    public void onProblemFeedBack(View view)
    {
        // Opens the feedback screen with no extras.
        Intent intent = new Intent(getActivity(), ProblemFeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Dispatches a row click by index. Index 5 opens the share chooser, 4 queries lotteries, 3
     * opens the enrollment notice page, 2 goes through the location permission check, and any
     * other index with a non-null target starts that class.
     */
    public class LayoutClickListener implements View.OnClickListener
    {
        /**
         * Index into relativeLayoutID and targetClasses, fixed when the listener is built.
         */
        public int i;

        public LayoutClickListener(int i)
        {
            this.i = i;
        }

        @Override
        public void onClick(View view)
        {
            if (i == 5)
            {
                shareChoice(view);
                return;
            }
            if (i == 4)
            {// 优惠中心
                // The request tag must match the one tested in onCallbackFromThread, which decides
                // what to do with the reply.
                RequestSender.send(activity, SettingMainFragment.this, 5649);
                return;
            }
            if (i == 3)
            {
                Intent intent = new Intent(activity, HeadlineNewsActivity.class);
                intent.putExtra("url",AppContext.getBaseUrl()+"/apps/online/notice.xhtml");
                intent.putExtra("title","报名须知");
                startActivity(intent);
                return;
            }

            // The index-specific branches above return first, so only indexes 0, 1, 2, 6 and 7
            // reach this check, and index 6's null target makes its click do nothing.
            if (targetClasses[i] != null)
            {

                if (i != 2)
                {
                    Intent intent = new Intent(activity, (Class) targetClasses[i]);
                    startActivity(intent);
                }
                else
                {
                    checkPermission(getActivity());
                }
            }
        }
    }


    /**
     * Converts density-independent units to pixels despite the parameter name; adding 0.5 before
     * truncating rounds to the nearest pixel for positive input. For example, 50 at density 2.0
     * gives 100.5, which becomes 100, and at density 1.5 gives 75.5, which becomes 75.
     */
    public int dipTopx(float px)
    {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) ((px * scale) + 0.5f);
    }

    /**
     * Shows a full-screen popup listing the coach's phone numbers, each row dialing its number and
     * closing the popup on tap; the header comes from title2, and a tap on the outer layout or on
     * cancel also closes it.
     */
    private void showPopWindow(Context context, View v, final String title, final Coach coach, final String title2)
    {
        View telephonePopWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_telephone, null, true);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized to the whole display, so the outer layout covers the screen and acts as the
        // tap-to-dismiss area.
        final PopupWindow popupWindow = new PopupWindow(telephonePopWindow, dm.widthPixels, dm.heightPixels);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets PopupWindow react to outside touches and the back key
        // on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        LinearLayout telephoneWindow = (LinearLayout) telephonePopWindow.findViewById(R.id.telephone_pop_window);
        LinearLayout telBody = (LinearLayout) telephonePopWindow.findViewById(R.id.telephone_mainBody);
        TextView cancel = (TextView) telephonePopWindow.findViewById(R.id.cancel);
        TextView coachTitle = (TextView) telephonePopWindow.findViewById(R.id.coach_title);

        // With an empty title2 the header is just the base "coach phone" text.
        coachTitle.setText(title2 + "教练电话");

        telephoneWindow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        // With no student, no coach or an empty mobile field, a single "coach phone: none" row is
        // shown between separators.
        if (student == null || coach == null || !StringUtils.isNotEmptyObject(coach.getMobile()))
        {
            final ImageView heng = new ImageView(activity);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            heng.setLayoutParams(param1);
            heng.setBackgroundColor(Color.parseColor("#eeeeee"));
            telBody.addView(heng);
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipTopx(50));
            textView.setLayoutParams(param);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#1d78cf"));
            telBody.addView(textView);
            textView.setText("教练电话：无");
        }
        else
        {
            // Spaces, full-width commas, slashes and enumeration commas are all turned into ASCII
            // commas in both the number and name fields, so the i-th name pairs with the i-th
            // number. For example, numbers "n1/n2" and names "X Y" give the rows "X教练：n1" and
            // "Y教练：n2".
            String mobile = coach.getMobile();
            String nameMobile = coach.getName();
            if (nameMobile == null)
            {
                nameMobile = "";
            }
            mobile = mobile.replace(" ", ",");
            mobile = mobile.replace("，", ",");
            //使用/分割电话
            mobile = mobile.replace("/", ",");
            mobile = mobile.replace("、", ",");
            nameMobile = nameMobile.replace(" ", ",");
            nameMobile = nameMobile.replace("，", ",");
            nameMobile = nameMobile.replace("/", ",");
            nameMobile = nameMobile.replace("、", ",");

            String[] arr = mobile.split(",");
            String[] arrName = nameMobile.split(",");
            for (int i = 0; i < arr.length; i++)
            {
                final String phone = arr[i];
                // Empty pieces from doubled separators are skipped, but i still advances, so
                // pairing stays by position. For example, "a,,b" pairs b with the third name.
                if (StringUtils.isEmptyObject(phone))
                {
                    continue;
                }
                // When there are fewer names than numbers, the extra numbers get a blank name.
                String name = i < arrName.length ? arrName[i] : "";
                if (StringUtils.isEmptyObject(name))
                {
                    name="";
                }
                ImageView heng2 = new ImageView(activity);
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                heng2.setLayoutParams(param1);
                heng2.setBackgroundColor(Color.parseColor("#eeeeee"));
                telBody.addView(heng2);

                TextView textView = new TextView(activity);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipTopx(50));
                textView.setLayoutParams(param);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#1d78cf"));
                telBody.addView(textView);
                textView.setText(name+"教练：" + phone);
                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // phone is captured as a final local, so each row dials its own number.
                        SmsUtils.dialNumber(activity, phone);
                        popupWindow.dismiss();
                    }
                });

            }
        }
        // Closing separator placed after the last row in every case.
        final ImageView heng = new ImageView(activity);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        heng.setLayoutParams(param1);
        heng.setBackgroundColor(Color.parseColor("#eeeeee"));
        telBody.addView(heng);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onResume()
    {
        // Re-reads the unread total so the badge reflects messages read on other screens; the 99+
        // cap matches onCreateView.
        super.onResume();
        int unReadMsgCount = UserDatabaseHelper.getInstance(getActivity()).getNotReadNumTotal();
        if (unReadMsgCount > 0)
        {
            noReadNum.setVisibility(View.VISIBLE);
            if (unReadMsgCount <= 99)
            {
                noReadNum.setText("" + unReadMsgCount);
            }
            else
            {
                noReadNum.setText("99+");
            }

        }
        else
        {
            noReadNum.setVisibility(View.GONE);
        }
    }

    /**
     * Failures are not acted on, so a failed lottery query shows nothing.
     */
    @Override
    public void onCallbackFromThreadWithFail(int tag, Map<String, String> params, ApiException e)
    {

    }

    /**
     * Replies are matched by tag; other tags are ignored.
     */
    @Override
    public void onCallbackFromThread(int tag, Map<String, String> params, ResponseData responseData)
    {
        // 抽奖活动查询结果
        if (tag == 5649)
        {
            // Only the first entry of a non-empty list is used, cast to LotteryActivity and passed
            // serialized under the key "LotteryActivity"; an empty list shows a "no lottery right
            // now" toast.
            if (!responseData.getDataList().isEmpty())
            {
                LotteryActivity lotteryActivity = (LotteryActivity) responseData.getDataList().get(0);
                Intent intent = new Intent(activity, LuckyDrawActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("LotteryActivity", lotteryActivity);
                intent.putExtras(b);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(activity, "亲，现在没有抽奖活动哦！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the header. Without a student it shows AppContext's nickname and the default photo.
     * With a student it shows the name, the exam state, the company name and the photo, and each
     * field keeps its layout text when its value is empty.
     */
    private void initView()
    {
        if (student == null)
        {
            nickname.setText(AppContext.userNickname);
            headPortrait.setImageResource(R.drawable.default_photo);
        }
        else
        {
            if (StringUtils.isNotEmptyObject(student.getName()))
            {
                nickname.setText(student.getName());
            }
            if (student.getSummary() != null)
            {
                if (student.getSummary().getExamState() != null)
                {
                    // The int exam state is mapped through ExamProgress.getProgress, and that
                    // entry's description is shown in parentheses.
                    examStatue.setText("(" + ExamProgress.getProgress(student.getSummary().getExamState()
                            .intValue()).getDesc() + ")");
                }
            }

            if (StringUtils.isNotEmptyObject(AppContext.companyName))
            {
                examSchool.setText(AppContext.companyName);
            }
            // The default photo is set first so it remains when the student has no photo path;
            // Glide then loads baseUrl plus the relative path, circle-cropped, with the same
            // default as placeholder and error image.
            headPortrait.setImageResource(R.drawable.default_photo);
            if (student != null && StringUtils.isNotEmptyObject(student.getPhoto()))
            {
                Glide.with(activity).load(AppContext.baseUrl + student.getPhoto()).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).transform(new GlideCircleTransform()).into(headPortrait);

                // Birthday and name are saved to the "birthday" preferences only when the student
                // has both a photo path and a birthday; commit writes synchronously on the UI
                // thread.
                if (student.getBirthday() != null)
                {
                    SharedPreferences share = getActivity().getSharedPreferences("birthday", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putString("birthday", student.getBirthday());
                    edit.putString("name", student.getName());
                    edit.commit();
                }
            }
        }
    }


    /**
     * Opens the sign-in screen, targetClasses[2], once location access is granted. On API 23 and
     * above it first shows a custom rationale dialog, and a denial shows a toast asking the user
     * to turn on location; below 23 it starts directly.
     */
    private void checkPermission(Context context)
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            AndPermission.with(context)
                         .runtime()
                         .permission(permissionArray)
                         .rationale(new Rationale<List<String>>()
                         {
                             @Override
                             public void showRationale(final Context context, List<String> data, final RequestExecutor executor)
                             {
                                 // Custom rationale dialog: sure continues the request and cancel
                                 // or back cancels it, while outside touches are disabled so the
                                 // request ends only through one of those.
                                 final Dialog dialog = new AlertDialog.Builder(context).create();
                                 View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                                 TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
                                 TextView cancel = (TextView) view.findViewById(R.id.float_window_cancel);
                                 TextView text = (TextView) view.findViewById(R.id.float_window_text);
                                 text.setText("应用将申请以下权限用于签到时获取地理位置信息\n[访问位置权限]");
                                 sure.setOnClickListener(new View.OnClickListener()
                                 {
                                     @Override
                                     public void onClick(View v)
                                     {
                                         executor.execute();
                                         dialog.dismiss();
                                     }
                                 });
                                 cancel.setOnClickListener(new View.OnClickListener()
                                 {
                                     @Override
                                     public void onClick(View v)
                                     {
                                         executor.cancel();
                                         dialog.dismiss();
                                     }
                                 });

                                 WindowManager wm = SettingMainFragment.this.getActivity().getWindowManager();
                                 DisplayMetrics outMetrics = new DisplayMetrics();
                                 wm.getDefaultDisplay().getMetrics(outMetrics);
                                 int mWidth = outMetrics.widthPixels;// 屏幕宽度
                                 // setContentView runs after show so the custom layout replaces
                                 // the dialog's own content. The width is 85% of the screen, so a
                                 // 1080-pixel display gives a 918-pixel dialog.
                                 dialog.show();
                                 dialog.setCanceledOnTouchOutside(false);
                                 dialog.setOnCancelListener(d -> executor.cancel());
                                 Window dialogWindow = dialog.getWindow();
                                 WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                                 p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
                                 p.width = (int) (mWidth * 0.85);
                                 dialogWindow.setAttributes(p);
                                 dialogWindow.setContentView(view);
                             }
                         })
                         .onGranted(new Action<List<String>>()
                         {
                             @Override
                             public void onAction(List<String> data)
                             {
                                 Intent intent = new Intent(activity, (Class) targetClasses[2]);
                                 startActivity(intent);
                             }
                         })
                         .onDenied(new Action<List<String>>()
                         {
                             @Override
                             public void onAction(List<String> data)
                             {
                                 // Any exception from showing the toast is logged instead of
                                 // propagating out of the denial callback.
                                 try
                                 {
                                     Toast.makeText(context, "请在设置中打开定位功能才能使用签到!", Toast.LENGTH_SHORT).show();
                                 }
                                 catch (Exception e)
                                 {
                                     Logger.error(TAG, e);
                                 }
                             }
                         })
                         .start();
        }
        else
        {
            Intent intent = new Intent(activity, (Class) targetClasses[2]);
            startActivity(intent);
        }
    }

    /**
     * 存储空间读取权限
     */
    private void checkStorageSpacePermission(Context context, String source, Bitmap pic)
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissionStorageSpaceArray)
                    .rationale(new Rationale<List<String>>()
                    {
                        @Override
                        public void showRationale(final Context context, List<String> data, final RequestExecutor executor)
                        {
                            String message;
                            // Both voice sources share the audio-file rationale; any other source
                            // gets the image-sharing text.
                            if ("subject2".equals(source)||"voiceAnnouncements".equals(source))
                            {
                                message = "应用将申请以下权限用于保存需要播放的音频文件\n[存储空间访问]";
                            }else{
                                message = "应用将申请以下权限用于分享前保存所展示的图片\n[存储空间访问权限]";
                            }
                            final Dialog dialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView cancel = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView text = (TextView) view.findViewById(R.id.float_window_text);
                            text.setText(message);
                            sure.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });

                            WindowManager wm = SettingMainFragment.this.getActivity().getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(outMetrics);
                            int mWidth = outMetrics.widthPixels;// 屏幕宽度
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(d -> executor.cancel());
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                            p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
                            p.width = (int) (mWidth * 0.85);
                            dialogWindow.setAttributes(p);
                            dialogWindow.setContentView(view);
                        }
                    })
                    .onGranted(new Action<List<String>>()
                    {
                        @Override
                        public void onAction(List<String> data)
                        {
                            // The same three-way dispatch runs without asking below API 23.
                            if ("subject2".equals(source))
                            {
                                // 科二语音播报
                                Intent intent = new Intent(getActivity(), SubjectTwoVoiceActivity.class);
                                startActivity(intent);
                            }else if ("voiceAnnouncements".equals(source))
                            {
                                // 科三语音播报
                                Intent intent2 = new Intent(getActivity(), VoiceAnnouncementsActivity.class);
                                startActivity(intent2);
                            }else if ("shareImg".equals(source))
                            {
                                // 分享图像
                                shareImg(pic);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>()
                    {
                        @Override
                        public void onAction(List<String> data)
                        {
                            // Any exception from showing the toast is logged instead of
                            // propagating out of the denial callback.
                            try
                            {
                                Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .start();
        }
        else
        {
            // Without runtime permissions, the action runs at once.
            if ("subject2".equals(source))
            {
                // 科二语音播报
                Intent intent = new Intent(getActivity(), SubjectTwoVoiceActivity.class);
                startActivity(intent);
            }else if ("voiceAnnouncements".equals(source))
            {
                // 科三语音播报
                Intent intent = new Intent(getActivity(), VoiceAnnouncementsActivity.class);
                startActivity(intent);
            }else if ("shareImg".equals(source))
            {
                // 分享图像
                shareImg(pic);
            }
        }
    }


    /**
     * 我的分享
     */
    private void shareChoice(View view)
    {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.show_share, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // Dimmed before showing; the dismiss listener below restores alpha to 1.
        setBackgroundAlpha(0.8f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        LinearLayout rl_jp = (LinearLayout) contentView.findViewById(R.id.share_link);
        LinearLayout rl_manually = (LinearLayout) contentView.findViewById(R.id.share_code);
        LinearLayout rl_wei_code = (LinearLayout) contentView.findViewById(R.id.wei_share_code);
        TextView line = (TextView) contentView.findViewById(R.id.line);
        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        rl_jp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                sharesdk();
            }
        });
        rl_manually.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                // The drawable must be a BitmapDrawable for this cast; its bitmap is handed to
                // checkStorageSpacePermission, which passes it on to shareImg.
                BitmapDrawable shareDrawable = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.student_code);
                Bitmap shareBitmap = shareDrawable.getBitmap();
                checkStorageSpacePermission(getActivity(), "shareImg", shareBitmap);
            }
        });
        rl_wei_code.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                // Same flow as the previous option, with a different drawable.
                BitmapDrawable shareDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wei_student_code);
                Bitmap shareBitmap = shareDrawable.getBitmap();
                checkStorageSpacePermission(getActivity(), "shareImg", shareBitmap);
            }
        });
        sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });

        // The background drawable lets the popup dismiss on outside touches, as in showPopWindow.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });
        // Dismisses on ACTION_OUTSIDE and returns false so the popup's normal touch handling still
        // runs.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Changes the activity window's alpha; the DIM_BEHIND flag is added on every call and stays
     * set after alpha returns to 1.
     */
    private void setBackgroundAlpha(Float alpha)
    {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 保存图片到相册后分享
     */
    private void shareImg(Bitmap bitmap)
    {
        boolean isNaN = false;
        isNaN = ImageSaveUtil.saveImageToGallery(getActivity(), bitmap, "text");
        if (isNaN)
        {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            oks.disableSSOWhenAuthorize();
            String path = "/sdcard/51-coach/text.jpg";

            oks.setImagePath(path);
            oks.show(getActivity());
        }
    }

    /**
     * 分享方式 by shareSdk
     */
    public void sharesdk()
    {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例驾培助手手机端应用隆重推出");
        oks.setTitleUrl("http://www.drivingschool.example/apps/student.html");
        oks.setText("#示例驾培网#示例驾培助手手机端应用隆重推出，这是一款专为合作驾校学员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.drivingschool.example/apps/student.html");
        oks.setUrl("http://www.drivingschool.example/apps/student.html");
        oks.setComment("示例驾培，轻松考驾照！");
        oks.setSite("示例驾培");
        oks.setSiteUrl("http://www.drivingschool.example/apps/student.html");
        oks.setSilent(false);
        // 微信好友和朋友圈使用分享图标
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                // Platform names are compared exactly, so only "Wechat" and "WechatMoments" get
                // the icon bitmap, and every other platform shares the defaults set above.
                if ("Wechat".equals(platform.getName()))
                {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(imageData);
                }
                if ("WechatMoments".equals(platform.getName()))
                {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(imageData);
                }
            }
        });
        oks.show(getActivity());
    }

    /**
     * Returning false leaves messages unhandled; the fragment only uses mHandler for post and
     * postDelayed.
     */
    @Override
    public boolean handleMessage(Message message)
    {
        return false;
    }

    /**
     * 上传指定科目的做题记录
     */
    private void upUserDatabase(String courseModule)
    {
        //获取userId
        String userId = AppContext.userId;
        UserDatabaseHelper userDatabaseHelper = UserDatabaseHelper.getInstance(getActivity());
        int size = userDatabaseHelper.getDoneProblemIdsNum(courseModule);
        String uId = "";
        if ("202".equals(courseModule))
        {
            uId = userId + "-K1";
        }
        else
        {
            uId = userId + "-K4";
        }

        if (size != 0)
        {
            // The done-problem IDs are copied into a list and JSON-encoded by fastjson as the
            // record payload.
            List<Object> linkedList = new ArrayList<>();
            linkedList.addAll(userDatabaseHelper.getDoneProblemIds(courseModule));
            String answerProblemRecord = JSON.toJSONString(linkedList);
            Map<String, String> params = new HashMap<>(7);
            params.put("userId", uId);
            params.put("companyId", AppContext.companyId);
            params.put("answerProblemRecord", answerProblemRecord);
            params.put("businessType", "update");
            params.put("userName", AppContext.userName);
            //增加dynamicKey安全验证
            params.put("dynamicKey", AppContext.dynamicKey);
            //增加md5Password密码
            params.put("password", AppContext.userPassword.length() < 22 ? Md5Util.encrypt(AppContext.userPassword) : AppContext.userPassword);
            try
            {
                ApiClient.postAnswerProblemRecord(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Marks the run as failed and skips the timestamp; the caller still runs the next
                // module's upload afterwards.
                uploadFailed = true;
                return;
            }

            SharedPreferences share = SharedPreferenceClass.getShare(getActivity());
            SharedPreferences.Editor edit = share.edit();
            // The key is built from the user ID plus "UserDatabase" and holds the epoch
            // milliseconds of the last upload that did not throw.
            edit.putLong(AppContext.userId + "UserDatabase", System.currentTimeMillis());
            edit.apply();
        }
    }

    /**
     * 设置按钮
     * 上传DoneProblemId到服务器
     */
    private void uploadDatabase(View v)
    {
        // Uploads both modules one after the other on the TaskExecutor's executor, then reports
        // the result through mHandler.
        Toast.makeText(getActivity(), "开始上传数据", Toast.LENGTH_SHORT).show();
        TaskExecutor executor = new TaskExecutor();
        executor.getExecutor().execute(() ->
                             {
                                 // Reset at the start of each run so an earlier failure does not
                                 // mark this one.
                                 uploadFailed = false;
                                 upUserDatabase("202");
                                 upUserDatabase("101401");
                                 // Posting to mHandler moves the toast and the view change onto
                                 // the UI thread; the message depends on whether either module set
                                 // uploadFailed.
                                 mHandler.post(() ->
                                               {

                                                   Toast.makeText(getActivity(), uploadFailed ? "数据上传失败" : "数据上传完成", Toast.LENGTH_SHORT).show();
                                               });
                                 // The bar stays up for one second after the result toast is
                                 // posted.
                                 mHandler.postDelayed(() -> progressBar.setVisibility(View.GONE), 1000);
                             });
    }

    /**
     * 学时查询
     */
    private void onTrainHours(View view)
    {
        // An empty parameter falls back to a built-in address, so this row always opens a page.
        String trainHoursUrl = GetSystemParameter.getParamValue("trainHoursUrl", "");
        if ("".equals(trainHoursUrl))
        {
            trainHoursUrl = "http://203.0.113.10:28000/FJWeb/Web/StudytimeselectNew.aspx";
        }
        // The fully qualified name selects the HeadlineNewsActivity in this package, not the
        // imported widget one that the other rows use.
        Intent intent = new Intent(getActivity(), com.fendarix.wyapps.student.main.HeadlineNewsActivity.class);
        intent.putExtra("url", trainHoursUrl);
        intent.putExtra("isMain", true);
        startActivity(intent);
    }

}
