/*
 * Builds a settings screen that toggles message and exam sound and gesture and fingerprint unlock,
 * signs out, clears cache, checks for updates, shares the app and opens privacy and terms pages.
 * Reloading the question library runs as a chain: checkStorageSpacePermission, then confirmWork
 * shows the dialog from createConfirmDialog, and its sure button checks free space and calls
 * loadData a second later. settingLoadLibrary instead runs LibraryLoadTask on the pool; it stores
 * libraries, queries questions with images and splits them among three image workers. The workers
 * share the imageNum/max counter and the volatile isInterrupt flag, and they report to the dialog
 * only through dbLoadHandler on the main thread.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.mob.MobSDK;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.ChangePasswordActivity;
import com.fendarix.wyapps.student.ui.ContactUsActivity;
import com.fendarix.wyapps.student.ui.GestureUnlockActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.TheoryCarTypeChoiceActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.AppUpdateManager;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.BaseDialogOrPopupWindowButtonClickWithoutCancel;
import com.fendarix.wyapps.student.utils.BiometricPromptManager;
import com.fendarix.wyapps.student.utils.BrandJudgment;
import com.fendarix.wyapps.student.utils.OffLineDataDownload;
import com.fendarix.wyapps.student.utils.QqTask;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.main.WebViewActivity;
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

import unnamed.ConfirmDialog;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.Md5Util;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.ApiException;
import unnamed.TaskExecutor;
import unnamed.Question;
import unnamed.Logger;
import unnamed.AppStack;
import unnamed.Analytics;
import unnamed.ResponseData;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.LoadingDialog;
import unnamed.QuestionCategory;

public class SettingListActivity extends BaseActivity implements ResultCallback,Handler.Callback {
    /**
     * Tag passed to Logger when an image download, or the toast in the permission-denied callback,
     * throws.
     */
    private final String TAG = SettingListActivity.class.getSimpleName();
    private ImageButton backBtn;
    private RelativeLayout settingLogout, settingClearCache, settingAboutWubai,settingLoadLibrary, mFingerPrintRelativeLayout;
    private ImageView soundImage, examSound, gestureIv, fingerIv;
    private RelativeLayout voiceLayout;
    private TextView loading;
    private PopupWindow popupWindow;
    private ProgressDialog dbDialog;
    /**
     * Progress value posted with message 1; LibraryLoadTask sets it to 1 while message 0 sets the
     * bar's max to 2, so the bar sits at half while libraries are counted.
     */
    private int downedFileLength = 0;

    /**
     * Volatile because the back-key listener sets it on the main thread while pool threads read
     * it; each worker checks it before every question, LibraryLoadTask once after counting
     * libraries.
     */
    private volatile boolean isInterrupt = false;
    /**
     * Appended to the storage path in initImagePath to name the share image file.
     */
    private final static String FILE_NAME = "share_ic.png";
    private static boolean isFirst;
    /**
     * Path of the share image written during onCreate, or null if writing it threw.
     */
    public static String TEST_IMAGE;
    private Drawable drawable;
    /**
     * Count of questions handled by the three workers; reset to 0 before they start and raised
     * only through incrementImageNum.
     */
    private int imageNum;
    private ConfirmDialog atDialog;
    /**
     * Set by the confirm dialog's sure button; settingLoadLibrary returns at once unless it is
     * true and resets it to false before working.
     */
    private Boolean isConfirm = false;
    private Activity activity;
    private QuestionDatabaseHelper qDBHelper;
    private List<Library> libraryList;
    /**
     * Number of image-bearing questions found; the worker whose increment reaches this value posts
     * message 2.
     */
    private int max;
    /**
     * Gesture password read from the "gesture" preferences; a non-empty value means gesture unlock
     * is on.
     */
    private String key;
    private ProgressDialog loadDialog;
    private SharedPreferences sharedPreferences;
    /**
     * mHandler uses this activity as its callback; handler is a plain handler used only for
     * delayed posts.
     */
    private Handler mHandler, handler;
    private int handlerLoginSuccess = 1;
    /**
     * Car type read in onCreate from preferences named by the user id, defaulting to "C1"; used as
     * the scope filter for problems and questions.
     */
    private String usedCarType = "";
    /**
     * Runs LibraryLoadTask, the three image workers and the cache-clear uploads off the main
     * thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();//Thread pool

    private RelativeLayout mPrivacyPolicyRelativeLayout, mUserTermsRelativeLayout;

    public String[] permissionStorageSpaceArray = new String[]{   //需要申请的权限
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 题库下载进度：0 开始，1 更新进度，2 完成，3 失败
    private Handler dbLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // A blank number format hides the numeric count beside the bar, leaving only
                    // the bar itself.
                    dbDialog.setMax(2);
                    dbDialog.setProgressNumberFormat(" ");
                    dbDialog.show();
                    break;
                case 1:
                    dbDialog.setProgress(downedFileLength);
                    dbDialog.setProgressNumberFormat(" ");
                    break;
                case 2:
                    dbDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    dbDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "题库下载失败", Toast.LENGTH_LONG).show();
                    // After the failure toast, the question database is rebuilt through the
                    // helper.
                    QuestionDatabaseHelper.getInstance(SettingListActivity.this).rebuildDatabase();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Synchronized because three workers increment at once; pre-increment returns the new value,
     * so for max 7 the calls return 1 through 7 and only the caller that gets 7 posts completion.
     */
    private synchronized int incrementImageNum() {
        return ++imageNum;
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> requestData, ResponseData callbackData) {

    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> requestData, ApiException arg2) {

    }

    /**
     * Handles questions whose index mod 3 is 2 (indices 2, 5, 8 and so on); its body matches the
     * other two workers.
     */
    public class QuestionImageWorkerThree implements Runnable {
        public List<Question> questions = new ArrayList<Question>();

        public QuestionImageWorkerThree(List<Question> question) {
            questions = question;
        }

        @Override
        public void run() {
            // The flag is checked before each question, so an interrupt stops a worker between
            // downloads, not during one.
            for (Question question : questions) {
                if (isInterrupt) {
                    break;
                }
                if (StringUtils.isNotEmpty(question.getImgPath())) {
                    try {
                        // Builds the image address from a fixed base plus the question's relative
                        // path, then stores the image; any exception is logged and the loop goes
                        // on.
                        question.setImage(AsyncImageLoader
                                .loadQuestionImageFromUrl("http://demo.drivingapp.example" + question.getImgPath()));
                        qDBHelper.saveQuestionImage(question);
                    } catch (Exception e) {
                        Logger.error(TAG, e);

                    }
                }
                // Counted outside the try and for questions without an image path, so failed
                // downloads still count toward max and completion can still be posted.
                if (incrementImageNum() == max) {
                    dbLoadHandler.sendEmptyMessage(2);
                }
            }
        }

    }

    /**
     * Handles questions whose index mod 3 is 1 (indices 1, 4, 7 and so on).
     */
    public class QuestionImageWorkerTwo implements Runnable {

        public List<Question> questions = new ArrayList<Question>();

        public QuestionImageWorkerTwo(List<Question> question) {
            questions = question;
        }

        @Override
        public void run() {
            // Same loop as the other workers: stop on interrupt, download and store if a path
            // exists, then count.
            for (Question question : questions) {
                if (isInterrupt) {
                    break;
                }
                if (StringUtils.isNotEmpty(question.getImgPath())) {
                    try {
                        question.setImage(AsyncImageLoader
                                .loadQuestionImageFromUrl("http://demo.drivingapp.example" + question.getImgPath()));
                        qDBHelper.saveQuestionImage(question);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }

                if (incrementImageNum() == max) {
                    dbLoadHandler.sendEmptyMessage(2);
                }

            }
        }

    }

    /**
     * Handles questions whose index mod 3 is 0 (indices 0, 3, 6 and so on).
     */
    public class QuestionImageWorkerOne implements Runnable {
        public List<Question> questions = new ArrayList<Question>();

        public QuestionImageWorkerOne(List<Question> question) {
            questions = question;
        }

        @Override

        public void run() {
            // Checked per question so a back-key interrupt takes effect at the next item.
            for (Question question : questions) {
                if (isInterrupt) {
                    break;
                }
                if (StringUtils.isNotEmpty(question.getImgPath())) {
                    try {
                        question.setImage(AsyncImageLoader
                                .loadQuestionImageFromUrl("http://demo.drivingapp.example" + question.getImgPath()));
                        qDBHelper.saveQuestionImage(question);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
                if (incrementImageNum() == max) {
                    dbLoadHandler.sendEmptyMessage(2);
                }

            }
        }
    }

    /**
     * Runs on the pool: counts problems per library, saves libraries, then hands image downloads
     * to three workers; every dialog update goes through dbLoadHandler.
     */
    public class LibraryLoadTask implements Runnable {

        // 加载题目
        @Override
        public void run() {
            try {
                Message msg = new Message();
                // 修改为正在下载
                msg.what = 0;
                // Code 0 shows the dialog with max 2 on the main thread before any network work
                // starts.
                dbLoadHandler.sendMessage(msg);
                Library library = new Library();
                library.setDefaultLibrary(YesNoType.Y.getCode());
                // Asks for libraries flagged as default with arguments 1 and 5; the returned list
                // replaces libraryList through an unchecked cast.
                ResponseData onlineLibraryList = ApiClient.getOnlineLibraryList(library, 1, 5);
                libraryList = (List<Library>) onlineLibraryList.getList();
                // For each library, queries problems filtered by that library id and the car type
                // scope with arguments 1 and 1, keeping only the reported total as the library's
                // problem count.
                for (Library library2 : libraryList) {
                    QuestionCategory subject = new QuestionCategory();
                    subject.setLibrary(new Library());
                    subject.getLibrary().setId(library2.getId());
                    Problem problemQuery = new Problem();
                    problemQuery.setSubject(subject);
                    problemQuery.setScope(usedCarType);
                    ResponseData onlineProblemList = ApiClient.getOnlineProblemList(problemQuery, 1, 1);
                    library2.setProblemCount(onlineProblemList.getTotal());
                    // Set to the same value on every pass, so the bar does not advance past half
                    // while libraries are counted.
                    downedFileLength = 1;
                    Message msg1 = new Message();
                    msg1.what = 1;
                    dbLoadHandler.sendMessage(msg1);
                }
                // A back-key press during counting returns here before saveLibrary, so no
                // libraries are written.
                if (isInterrupt) {
                    return;
                }
                qDBHelper.saveLibrary(libraryList);
                // Selects questions with a non-empty img_path whose subject scope contains the car
                // type, e.g. "C1" matches a scope of "A1,C1".
                String sql = "select * from question_bank q join question_subject s on q.subject_id = s.id and q.img_path > '' and s.scope like '%" + usedCarType + "%'";
                List<Question> question = qDBHelper.queryProblem(sql);
                max = question.size();
                if (max == 0) {
                    // Code 10 has no case in dbLoadHandler; completion for this case is posted
                    // further down.
                    dbLoadHandler.sendEmptyMessage(10);
                }
                // 记录已下载的图片个数
                imageNum = 0;
                List<Question> queOne = new ArrayList<Question>();
                List<Question> queTwo = new ArrayList<Question>();
                List<Question> queThree = new ArrayList<Question>();
                // Round-robin split: with 7 questions, One gets indices 0, 3, 6, Two gets 1, 4 and
                // Three gets 2, 5.
                for (int i = 0; i < question.size(); i++) {
                    Question question2 = question.get(i);
                    if (i % 3 == 0) {
                        queOne.add(question2);
                    } else if (i % 3 == 1) {
                        queTwo.add(question2);
                    } else {
                        queThree.add(question2);
                    }
                }
                baseThread.getExecutor().execute(new QuestionImageWorkerOne(queOne));
                baseThread.getExecutor().execute(new QuestionImageWorkerTwo(queTwo));
                baseThread.getExecutor().execute(new QuestionImageWorkerThree(queThree));
                // With no questions no worker ever increments imageNum, so completion is posted
                // here instead.
                if (max == 0) {
                    Message message = new Message();
                    message.what = 2;
                    dbLoadHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Message msg1 = new Message();
                msg1.what = 3;
                dbLoadHandler.sendMessage(msg1);
            }
        }

    }

    /**
     * On Android 6.0 and later asks for storage permissions at runtime through AndPermission,
     * showing an explanation dialog first; grant leads to confirmWork and denial only shows a
     * toast. Earlier versions grant these permissions at install, so confirmWork runs directly.
     */
    private void checkStorageSpacePermission(final Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            AndPermission.with(context).runtime().permission(permissionStorageSpaceArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {

                            // 说明存储空间权限
                            final Dialog dialog = new AlertDialog.Builder(context).create();
                            // Custom layout that explains why storage access is requested, with
                            // sure and cancel actions.
                            final View contentView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            final TextView sure = (TextView) contentView.findViewById(R.id.float_window_sure);
                            TextView cancel = (TextView) contentView.findViewById(R.id.float_window_cancel);
                            TextView floatWindowText = (TextView) contentView.findViewById(R.id.float_window_text);
                            floatWindowText.setText("应用将申请以下权限用于存放考试题库" + "\n" + "[存储空间访问权限]");
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // execute continues the pending permission request; cancel on
                                    // the other button ends it.
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            WindowManager windowManager = SettingListActivity.this.getWindowManager();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            // Screen width in pixels, used below to size the dialog to 85 percent
                            // of it.
                            int screenWidth = displayMetrics.widthPixels;

                            // Size and content are applied after show(), since an AlertDialog
                            // builds its own content on first show; setting the content view
                            // afterwards replaces it.
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            // Cancelling with the back key also cancels the request so it does not
                            // stay pending.
                            dialog.setOnCancelListener(d -> executor.cancel());
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = (int) (screenWidth * 0.85);
                            window.setAttributes(lp);
                            window.setContentView(contentView);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            confirmWork();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    try {
                        Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }).start();
        } else {
            confirmWork();
        }
    }

    /**
     * Opens car-type selection with the "heavyLoad" extra set to true.
     */
    public void changeCarType(View view) {
        Intent intent = new Intent(this, TheoryCarTypeChoiceActivity.class);
        intent.putExtra("heavyLoad", true);
        startActivity(intent);
    }

    public void changePwd(View view) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the update properties address and true to the shared update manager.
     */
    public void checkVersion(View view) {
        String updateUrl = "http://www.drivingapp.example/apps/android/student/update.properties";
        AppUpdateManager appUpdateManager = AppUpdateManager.getUpdateManager();
        appUpdateManager.checkAppUpdate(this, updateUrl, true);
    }

    /**
     * atDialog is built in onCreate by createConfirmDialog, so this must not run before onCreate.
     */
    public void confirmWork() {
        atDialog.show();
    }

    /**
     * Builds the reload confirmation; its sure button sets isConfirm, then either warns when under
     * 40 MB is free or shows dbDialog and runs loadData after 1000 ms on handler.
     */
    public void createConfirmDialog(String message) {
        BaseDialogOrPopupWindowButtonClickWithoutCancel dbCleanEvent = new BaseDialogOrPopupWindowButtonClickWithoutCancel() {
            @Override
            public void sureClick() {
                isConfirm = true;
                if (getSDFreeSize() < 40) {
                    ToastUtils.showToast(activity,"请保证您的手机至少有40M的剩余内存，然后再重新启动程序。");
                } else {
                    dbDialog.show();
                    handler.postDelayed(() -> loadData(), 1000);
                }
            }
        };
        atDialog = new ConfirmDialog(activity, activity, message, dbCleanEvent);
    }

    /**
     * 0.5 dims the window behind a popup and 1 restores it; the boxed Float is unboxed for the
     * comparison with 1.
     */
    public void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Posts an "update" answer record with an empty answer field for one subject: "202" maps to
     * the user id with "-K1", any other id to "-K4". Called from the clear-cache button on a pool
     * thread.
     */
    private void deleteData(String subjectId) {
        String userId = AppContext.userId;
        String id;
        int doneProblemIdsNum = UserDatabaseHelper.getInstance(this).getDoneProblemIdsNum(subjectId);
        if ("202".equals(subjectId)) {
            id = userId + "-K1";
        } else {
            id = userId + "-K4";
        }
        // When the user has no done problems for the subject, returns before both the upload and
        // the timestamp write.
        if (doneProblemIdsNum==0)return;
        // 上传考试记录
        Map<String, String> map = new HashMap<String, String>(7);
        map.put("userId", id);
        map.put("companyId", AppContext.companyId);
        map.put("answerProblemRecord", "");
        map.put("businessType", "update");
        map.put("userName", AppContext.userName);
        map.put("dynamicKey", AppContext.dynamicKey);
        // A stored password shorter than 22 characters is MD5-encoded first; one of 22 or more is
        // sent as stored.
        map.put("password",
                AppContext.userPassword.length() < 22 ? Md5Util.encode(AppContext.userPassword) : AppContext.userPassword);


        // Upload errors are only printed, so the timestamp below is still written after a failed
        // post.
        try {
            ApiClient.postAnswerProblemRecord(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = SharedPreferenceClass.getShare(this);
        // Records the current time in milliseconds under the user id plus "UserDatabase".
        preferences.edit().putLong(AppContext.userId + "UserDatabase", System.currentTimeMillis()).apply();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Free space in whole MB via integer division; e.g. 10000 free blocks of 4096 bytes give
     * 40960000 / 1024 / 1024 = 39, under the 40 MB limit in sureClick.
     */
    public long getSDFreeSize() {
        // 取得sdcard文件路径
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = fs.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = fs.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
    }

    /**
     * Hands the current dbDialog to OffLineDataDownload, which is started with true.
     */
    public void loadData() {
        OffLineDataDownload offLineDataDownload = new OffLineDataDownload(this, dbDialog);
        offLineDataDownload.start(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            gestureIv.setImageResource(R.drawable.open_btn);
            key = sharedPreferences.getString("key", "");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        MobSDK.init(this);

        activity = this;
        // Gesture key preferences, separate from the PrefsHelper preferences that hold the sound
        // and fingerprint flags.
        sharedPreferences = getSharedPreferences("gesture", Activity.MODE_PRIVATE);
        key = sharedPreferences.getString("key", "");
        mHandler = new Handler(this);
        handler = new Handler();
        createConfirmDialog("您确定要重载题库吗？");
        qDBHelper = QuestionDatabaseHelper.getInstance(this);
        // 用户的学车状态
        usedCarType = getSharedPreferences(AppContext.userId, MODE_PRIVATE).getString("CarType", "C1");
        loading = (TextView) findViewById(R.id.loading_reset);
        settingLogout = (RelativeLayout) findViewById(R.id.setting_logout);
        settingClearCache = (RelativeLayout) findViewById(R.id.setting_clear_cache);
        settingLoadLibrary = (RelativeLayout) findViewById(R.id.setting_load_library);
        settingAboutWubai = (RelativeLayout) findViewById(R.id.setting_about_wubai);
        settingAboutWubai.setOnClickListener(new View.OnClickListener() {
            //跳转到联系我们界面
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingListActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }
        });
        // Default (spinner) style dialog used by loadData; settingLoadLibrary replaces it with a
        // horizontal one.
        dbDialog = new ProgressDialog(this);
        dbDialog.setIndeterminate(false);
        dbDialog.setCancelable(true);
        dbDialog.setCanceledOnTouchOutside(false);
        dbDialog.setProgress(1);
        dbDialog.setMessage("题库加载中,请稍候...");
        // Only when no user id is stored does the logout row get a listener here, relabelled to
        // lead to login.
        if (TextUtils.isEmpty(AppContext.userId)) {
            loading.setText("用户登陆");
            settingLogout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingListActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }
        settingLoadLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageSpacePermission(SettingListActivity.this);
            }
        });
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Writes the share image and sets TEST_IMAGE before the rest of the screen is set up.
        initImagePath();
        soundImage = (ImageView) findViewById(R.id.setting_iv_voice_btn);
        // This local shadows the sharedPreferences field, so for the rest of onCreate that name
        // means the PrefsHelper preferences, not the "gesture" ones.
        SharedPreferences sharedPreferences = PrefsHelper.getPreferences(this);
        if (sharedPreferences.getBoolean("isSound", false)) {
            soundImage.setImageResource(R.drawable.open_btn);
        } else {
            soundImage.setImageResource(R.drawable.off_btn);
        }
        voiceLayout = (RelativeLayout) findViewById(R.id.setting_voice_mode);
        examSound = (ImageView) findViewById(R.id.setting_exam_voice_btn);
        // Exam sound defaults to on, while message sound above defaults to off.
        if (sharedPreferences.getBoolean("isExamSound", true)) {
            examSound.setImageResource(R.drawable.open_btn);
        } else {
            examSound.setImageResource(R.drawable.off_btn);
        }
        settingClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cache reset happens at once; the two record uploads run on a pool thread because
                // deleteData does network work.
                StudentApplication app = (StudentApplication) getApplication();
                app.resetCache();
                Toast.makeText(SettingListActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
                baseThread.getExecutor().execute(() -> {
                    deleteData("202");
                    deleteData("101401");
                });
            }
        });
        findViewById(R.id.setting_join_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupUrl = "http://www.drivingapp.example/apps/group.properties";
                QqTask qqTask = new QqTask(SettingListActivity.this, groupUrl);
                qqTask.getQqGroupInfoAndJoinQQGroup();
            }
        });

        gestureIv = (ImageView) findViewById(R.id.gesture_unlock_iv_choose);

        fingerIv = (ImageView) findViewById(R.id.fingerprint_unlock_iv_choose);

        // Read from the PrefsHelper preferences through the shadowing local, matching where
        // settingFingerprintUnlock writes the flag.
        boolean isFingerOpen = sharedPreferences.getBoolean("isFinger", false);
        if (StringUtils.isNotEmpty(key)) {
            gestureIv.setImageResource(R.drawable.open_btn);
        } else {
            gestureIv.setImageResource(R.drawable.off_btn);
        }
        if (isFingerOpen) {
            fingerIv.setImageResource(R.drawable.open_btn);
        } else {
            fingerIv.setImageResource(R.drawable.off_btn);
        }

        findViewById(R.id.gesture_unlock).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingGestureUnlock(v);
            }

        });

        //隐私政策
        mPrivacyPolicyRelativeLayout = (RelativeLayout) findViewById(R.id.setting_privacy_policy);
        mPrivacyPolicyRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingListActivity.this, WebViewActivity.class);
                // Loads a bundled asset page in the in-app web view.
                intent.putExtra("url", "file:///android_asset/jtbz/privacyPolicy.html");
                startActivity(intent);
            }
        });
        //用户协议
        mUserTermsRelativeLayout = (RelativeLayout) findViewById(R.id.setting_user_terms);
        mUserTermsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingListActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jtbz/userProtocol.html");
                startActivity(intent);
            }
        });
        //指纹识别
        mFingerPrintRelativeLayout = (RelativeLayout) findViewById(R.id.fingerprint_unlock);
        mFingerPrintRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingFingerprintUnlock(v);
            }
        });

    }

    /**
     * Decodes the student icon and writes it as PNG at quality 100 to the current activity's
     * storage path plus FILE_NAME; any Throwable sets TEST_IMAGE to null.
     */
    private void initImagePath() {
        try {
            AppStack stack = AppStack.getInstance();
            // The path comes from the stack's current activity, which is not necessarily this one.
            Activity activity = stack.currentActivity();
            TEST_IMAGE = stack.getStoragePath(activity) + FILE_NAME;
            File file = new File(TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
            }
            Bitmap pic = BitmapFactory.decodeResource(getResources(),
                    R.drawable.student_ic);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The stream is closed in finally so it is released even when compress or flush
                // throws.
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (Throwable t) {
            t.printStackTrace();
            TEST_IMAGE = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Builds a loading dialog with the logo, then shows and dismisses it straight away.
     */
    public void settingAboutChat(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(true);
        b.setMessage("正在加载通讯模块中，请稍后..");
        b.setIcon(R.drawable.logo);
        AlertDialog alertDialog = b.create();
        alertDialog.show();
        alertDialog.dismiss();
    }

    /**
     * Bottom popup that asks to sign out; confirming shows a loading dialog and after 1000 ms
     * clears the exam sync flags and cache, then opens login with CLEAR_TOP and "logout" true and
     * finishes.
     */
    public void settingAboutLogout(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box_buttom, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        // 控件
        TextView closeBtn = (TextView) view.findViewById(R.id.close);
        TextView sureBtn = (TextView) view.findViewById(R.id.sure);
        TextView message = (TextView) view.findViewById(R.id.message);
        // 设置数据
        message.setText("确定要注销，返回登录界面吗？");
        sureBtn.setTextColor(Color.RED);
        sureBtn.setText("注销");
        closeBtn.setText("取消");
        // 设置监听事件
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 确认注销
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                LoadingDialog loadingDialog = new LoadingDialog(SettingListActivity.this, "正在注销 ......", SettingListActivity.this);
                loadingDialog.show();
                handler.postDelayed(() -> {
                    // Resets the static sync and write flags so the next user's records are synced
                    // and written again.
                    ExamNavigationActivity.isSyncedK1 = false;
                    ExamNavigationActivity.isSyncedK4 = false;
                    ExamNavigationActivity.isWriteToDBK1 = false;
                    ExamNavigationActivity.isWriteToDBK4 = false;
                    StudentApplication app = (StudentApplication) getApplication();
                    app.resetCache();
                    Intent intent = new Intent(SettingListActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("logout", true);
                    startActivity(intent);
                    finish();
                }, 1000);


            }
        });

        // 设置popupwindow弹出样式
        popupWindow.setOutsideTouchable(false);
        // The constructor made the popup focusable; this turns it off, and outside taps are caught
        // by the touch interceptor below instead.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Restores full window alpha however the popup closes.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 点击了弹窗外部
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Flips "isExamSound" (default true) with commit, which returns whether the write succeeded;
     * the icon changes only when it did.
     */
    public void settingExamSound(View view) {
        SharedPreferences sharedPreferences = PrefsHelper.getPreferences(this);
        boolean isOpen = sharedPreferences.getBoolean("isExamSound", true);
        boolean r = sharedPreferences.edit().putBoolean("isExamSound", !isOpen).commit();
        if (isOpen && r) {
            examSound.setImageResource(R.drawable.off_btn);
        } else if (!isOpen && r) {
            examSound.setImageResource(R.drawable.open_btn);
        }
    }

    /**
     * If the biometric prompt is usable, an off flag is switched on at once and an on flag asks
     * for confirmation first. Otherwise the cause is found in order: below API 23, no hardware, no
     * enrolled fingerprints (which also opens settings through BrandJudgment), or any other
     * reason.
     */
    public void settingFingerprintUnlock(View v) {
        // 查看本地是否已经开启指纹解锁功能
        BiometricPromptManager instance = new BiometricPromptManager(this);

        SharedPreferences fingerPrintPreferences = PrefsHelper.getPreferences(this);
        if (instance.isBiometricPromptEnable()) {
            if (!fingerPrintPreferences.getBoolean("isFinger", false)) {
                fingerIv.setImageResource(R.drawable.open_btn);

                fingerPrintPreferences.edit().putBoolean("isFinger", true).apply();

            } else {
                showPopup(v, "是否关闭指纹", true);
            }
        } else {
            if (!instance.isAboveApi23()) {
                ToastUtils.showToast(this,"您的手机不支持指纹识别");

            } else if (!instance.isHardwareDetected()) {
                ToastUtils.showToast(this,"您的手机不支持指纹识别");
            } else if (!instance.hasEnrolledFingerprints()) {
                ToastUtils.showToast(this,"请于 设置->安全性->指纹 中设置指纹");
                BrandJudgment.startFingerprint(this);
            } else {
                ToastUtils.showToast(this,"暂不支持您的手机的指纹识别");
            }
        }
    }

    /**
     * A stored key means gesture unlock is on, so a confirm popup offers to turn it off; otherwise
     * setup opens with request code 1, handled in onActivityResult.
     */
    public void settingGestureUnlock(View v) {
        // 跳转手势解锁界面
        if (StringUtils.isNotEmpty(key)) {
            showPopup(v, "是否关闭手势", false);
        } else {
            Intent intent = new Intent(this, GestureUnlockActivity.class);
            startActivityForResult(intent, 1);

        }
    }

    /**
     * Runs only after the confirm dialog set isConfirm; clears the interrupt flag and builds a
     * fresh horizontal dialog before starting LibraryLoadTask.
     */
    public void settingLoadLibrary() {
        if (!isConfirm) {
            return;
        }
        isConfirm = false;
        isInterrupt = false;
        dbDialog = new ProgressDialog(this);
        dbDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dbDialog.setIndeterminate(false);
        dbDialog.setCanceledOnTouchOutside(false);
        dbDialog.setMessage("题库加载中,请稍候...");
        dbDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog, rebuilds the database and sets isInterrupt, so each
                // worker stops before its next question; returning false leaves the key event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dbDialog.isShowing()) {
                        dbDialog.dismiss();
                        QuestionDatabaseHelper.getInstance(SettingListActivity.this).rebuildDatabase();
                        isInterrupt = true;
                    }
                }
                return false;
            }
        });
        baseThread.getExecutor().execute(new LibraryLoadTask());
    }

    /**
     * Flips "isSound" (default false) with commit; the icon changes only if the write succeeded.
     */
    public void settingMessageSound(View view) {
        SharedPreferences sharedPreferences = PrefsHelper.getPreferences(this);
        boolean isOpen = sharedPreferences.getBoolean("isSound", false);
        boolean r = sharedPreferences.edit().putBoolean("isSound", !isOpen).commit();
        if (isOpen && r) {
            soundImage.setImageResource(R.drawable.off_btn);
        } else if (!isOpen && r) {
            soundImage.setImageResource(R.drawable.open_btn);
        }
    }

    public void settingVoiceMode(View view) {

        Intent intent = new Intent(this, ChangeVoiceModeActivity.class);
        startActivity(intent);
    }

    /**
     * Fills the one-key share sheet with a title, text, links, comment and site name. For the two
     * platform names checked in the callback, it also sets share type 4 and attaches the decoded
     * share icon.
     */
    public void sharesdk(View view) {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("示例驾培助手手机端应用隆重推出");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://www.drivingapp.example/apps/student.html");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("#示例驾培网#示例驾培助手手机端应用隆重推出，这是一款专为合作驾校学员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.drivingapp.example/apps/student.html");
        // url在微信、人人网和QQ空间使用，否则可以不提供
        oks.setUrl("http://www.drivingapp.example/apps/student.html");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("示例驾培，无忧学车！");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例驾培");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.drivingapp.example/apps/student.html");

        // Not silent, so the share sheet is shown to the user.
        oks.setSilent(false);

        // shareParams为自定义的分享数据
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.student_share_icon);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(icon);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.student_share_icon);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(icon);
                }
            }
        });
        oks.show(this);
    }



    // isFingerprint 为 true 表示关闭指纹解锁，否则关闭手势解锁
    private void showPopup(View v, final String strMsg, final boolean isFingerprint) {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        // 控件
        TextView closeBtn = (TextView) view.findViewById(R.id.close);
        TextView sureBtn = (TextView) view.findViewById(R.id.sure);
        TextView message = (TextView) view.findViewById(R.id.message);
        // 设置数据
        int ex5Padding = Analytics.dpToPx(this, 10);
        message.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        message.setPadding(ex5Padding, ex5Padding, ex5Padding, ex5Padding);
        message.setText(strMsg);
        sureBtn.setTextColor(Color.RED);
        // 设置监听事件
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFingerprint) {
                    fingerIv.setImageResource(R.drawable.off_btn);
                    // 设置标志位
                    PrefsHelper.getPreferences(SettingListActivity.this)
                            .edit().putBoolean("isFinger", false)
                            .apply();
                    popupWindow.dismiss();
                } else {
                    gestureIv.setImageResource(R.drawable.off_btn);
                    // Clears both the stored key and the field, so settingGestureUnlock sees
                    // gesture unlock as off without rereading the preferences.
                    sharedPreferences.edit().putString("key", "").apply();
                    key = "";
                    popupWindow.dismiss();
                }
            }
        });

        // 设置popupwindow弹出样式
        popupWindow.setOutsideTouchable(false);
        // Same popup settings as the logout popup: not focusable, with outside taps handled by the
        // interceptor.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 点击了弹窗外部
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }
}
