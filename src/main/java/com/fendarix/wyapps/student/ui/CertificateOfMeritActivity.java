/*
 * Shows a certificate image with text labels filled from the intent's "dateList" strings, and lets
 * the user rearrange, edit, resize and extend them before saving or sharing a cropped, watermarked
 * snapshot. onCreate reads the inputs, binds the views and fills the labels in setDate, then
 * places each label by computed margins in setViewVerticalScreenPosition. onConfigurationChanged
 * re-runs the portrait or landscape layout and rescales user-added views from the old window size.
 * One touch handler, touchMove, drags views, scales them with two fingers, deletes them when
 * released near an edge and forwards short taps to click listeners. In the background getParam
 * finds the coach named in the list and sends request 36, whose reply loads that coach's QR image;
 * saving, sharing and picking a photo all pass through checkPermission, which first asks for
 * storage access on Android 6.0 and later.
 */
package com.fendarix.wyapps.student.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.hr.domain.Employee;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.WaterMark;
import com.fendarix.wyapps.student.widget.CustomSeekbar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.Coach;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

/**
 * Acts as the click and touch listener for the certificate labels and added views, as the seek bar
 * listener for text size, and as the ResultCallback that receives the reply to request 36 sent
 * from getParam.
 */
public class CertificateOfMeritActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener,
        CustomSeekbar.ResponseListener, ResultCallback {
    private final String TAG = CertificateOfMeritActivity.class.getSimpleName();
    /**
     * Set when the landscape layout lowers textSize by 2, so the next portrait layout adds the 2
     * back once; it is cleared when that restore happens.
     */
    private boolean hasChangeTextSize = false;
    /**
     * Positional inputs from the intent: index 0 is a dash-separated exam date, 1 a course value,
     * 2 the student name, 3 the coach name, 4 the text placed after the coach label and 5 an exam
     * result description. setDate reads indexes 0 to 5, so a list with fewer than six entries
     * throws there.
     */
    private ArrayList<String> mList;
    private TextView studentName;
    private TextView studentCall;
    private TextView studentMessage;
    private TextView studentEncourage;
    private TextView studentDate;
    private TextView studentCoachAndPhone;
    private TextView studentCopyright;
    private TextView topTextView;
    private ImageView photoImageView;
    private ImageView backImageView;
    private TextView bestStudent;
    private ImageView weChatCode;
    private RelativeLayout certificateOfMeritLayout;
    private RelativeLayout backGroundRelativeLayout;
    private TextView moreTextView;
    /**
     * Finger distance at the previous pinch move; 0 means there was no earlier pinch move in this
     * gesture, so the next one only records a distance.
     */
    private double previousDisparity;
    /**
     * Ratio of the current to the previous pinch distance, applied to the view's width, height and
     * margins; reset to 1 when it is out of range.
     */
    private double multiple;
    private ImageView speedShareImageView;
    /**
     * First loaded with the bitmap's pixel size, then overwritten by the layout methods with the
     * certificate's on-screen size, from which the label margins are derived.
     */
    private int bmpWidth;
    private int bmpHeight;
    /**
     * Display height minus 50dp, and display width, as set by the last layout pass; they bound
     * dragging and scaling and centre added views.
     */
    private int windowHeight;
    private int windowWidth;
    /**
     * Window size captured just before a rotation relayout, used as the denominator when the
     * margins of added views are rescaled.
     */
    private int oldWindowsHeight;
    private int oldWindowsWidth;
    /**
     * On-screen size of the certificate image; save and share take its height-to-width ratio to
     * crop the snapshot and overwrite these fields with the cropped size.
     */
    private int backGroundWidth;
    private int backGroundHeight;
    private Bitmap bitmap;
    /**
     * True after the portrait layout and false after the landscape one; it picks the crop rule and
     * the edge used for drag-to-delete.
     */
    private boolean checkVertical;
    private TextView deleteTextView;
    private ImageView deleteImageView;
    /**
     * Position of the last single-finger move. Integer.MAX_VALUE in xDistance and 0 in yDistance
     * mean there is no drag position, which keeps the delete checks false. After a drag, yDistance
     * holds the view's bottom edge, not its top.
     */
    private int xDistance, yDistance;
    /**
     * Offset between the touch point and the view's margins, taken on ACTION_DOWN, so a dragged
     * view keeps the point where it was grabbed.
     */
    private int yDelta, xDelta;
    /**
     * Midpoint of the two fingers at the previous pinch move, in the touched view's coordinates.
     */
    private int midpointX;
    private int midpointY;
    /**
     * The view's margins after the previous pinch move; the next move scales from them.
     */
    private int marginX, marginY;
    /**
     * Holds only views added at run time, by addText and onActivityResult; rotation rescales their
     * positions and drag-to-delete removes them. Both lists are created in setDate.
     */
    private List<TextView> textViewArray;
    private List<ImageView> imageViewArray;
    private Employee employee;
    private ProgressBar mProgress;
    private StudentApplication studentApplication;
    private PopupWindow popupWindowDelete;
    private String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Screen scale from Analytics; below 1.1 the base text size is 13 instead of 10.
     */
    private float scale;
    /**
     * Counts single-finger moves; the first three are ignored before dragging starts. Only a pinch
     * move resets it, so it stays at 3 across later gestures.
     */
    private int preventDragging = 0;
    /**
     * Base text size in sp; setTextSize adds a fixed offset per label, and added text uses this
     * value plus 2.
     */
    private int textSize = 10;
    /**
     * Runs the coach lookup in getParam off the main thread.
     */
    private TaskExecutor baseThread;
    /**
     * Time of the last ACTION_DOWN, compared with the release time to detect a tap.
     */
    private long useTime;
    /**
     * Raw screen position at ACTION_DOWN; a release within 10px of it on both axes can count as a
     * tap.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Coaches searched for the name at index 3 of mList; shared with the application object so
     * that later openings skip the fetch.
     */
    private List<Coach> coachList;

    /**
     * Creates the executor and an empty coach list at construction, ahead of onCreate, so getParam
     * can submit work at once.
     */
    public CertificateOfMeritActivity() {
        baseThread = new TaskExecutor();
        coachList = new ArrayList<>();
    }

    /**
     * Static accessors through which the background Runnable in getParam reads and writes this
     * instance's fields.
     */
    public static String getLogTag(CertificateOfMeritActivity certificateOfMeritActivity) {
        return certificateOfMeritActivity.TAG;
    }

    public static void setCoachList(CertificateOfMeritActivity certificateOfMeritActivity, List list) {
        certificateOfMeritActivity.coachList = list;
    }

    public static List getCoachList(CertificateOfMeritActivity certificateOfMeritActivity) {
        return certificateOfMeritActivity.coachList;
    }

    public static StudentApplication getStudentApplication(CertificateOfMeritActivity certificateOfMeritActivity) {
        return certificateOfMeritActivity.studentApplication;
    }

    public static ArrayList getDateList(CertificateOfMeritActivity certificateOfMeritActivity) {
        return certificateOfMeritActivity.mList;
    }

    public static ProgressBar getProgressBar(CertificateOfMeritActivity certificateOfMeritActivity) {
        return certificateOfMeritActivity.mProgress;
    }

    public static Employee getEmployee(CertificateOfMeritActivity certificateOfMeritActivity) {
        return certificateOfMeritActivity.employee;
    }

    /**
     * Adds a blank text view to the certificate, opens the edit popup for it and registers it for
     * dragging. Cancelling that popup removes the view again, and confirming centres it
     * horizontally, so the half-width left margin set here is only a starting point.
     */
    private void addText() {
        TextView addTextView = new TextView(this);
        addTextView.setOnClickListener(this);
        addTextView.setOnTouchListener(this);
        addTextView.setTextSize(this.textSize + 2);
        addTextView.setText("");
        this.backGroundRelativeLayout.addView(addTextView);
        // The layout params are a RelativeLayout.LayoutParams only after addView, so the view must
        // be added before this cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addTextView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        addTextView.setLayoutParams(layoutParams);
        // windowHeight already has 50dp removed, so adding it back centres the view on the full
        // display height. Example: windowHeight 2020, 50dp as 150px and a text height of 40 give
        // (2020 + 150 - 40) / 2 = 1065.
        layoutParams.topMargin = (this.windowHeight + Analytics.dpToPx(this, 50.0f) - getViewHeight(addTextView)) / 2;
        layoutParams.leftMargin = this.windowWidth / 2;
        addTextView.setLayoutParams(layoutParams);
        showEditText(addTextView, true);
        // Tracked so that rotation rescales its position and drag-to-delete can drop it.
        this.textViewArray.add(addTextView);
        addTextView.bringToFront();
    }

    /**
     * Routes one of three actions through a storage permission request. The type string picks the
     * action: the literal used by the share buttons calls share, the one used by the save item
     * calls save, and any other string calls getPhoto. Below Android 6.0 the action runs at once,
     * with no request.
     */
    private void checkPermission(Context context, final String type) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissionArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> strings, RequestExecutor requestExecutor) {
                            // Copied into a final local so the dialog's button listeners can
                            // resume or cancel the permission request.
                            final RequestExecutor executor = requestExecutor;
                            final AlertDialog dialog;
                            StringBuilder sb;
                            String str;
                            // The rationale text is chosen by the same type string that later
                            // decides the granted action.
                            if ("\u5206\u4eab".equals(type)) {
                                sb = new StringBuilder();
                                sb.append("\u5e94\u7528\u5c06\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650\u7528\u4e8e\u5206\u4eab\u524d\u4fdd\u5b58\u56fe\u7247\n");
                                sb.append("[\u5b58\u50a8\u7a7a\u95f4\u8bbf\u95ee\u6743\u9650]");
                                str = sb.toString();
                            } else if ("\u4fdd\u5b58".equals(type)) {
                                sb = new StringBuilder();
                                sb.append("\u5e94\u7528\u5c06\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650\u7528\u4e8e\u4fdd\u5b58\u56fe\u7247\n");
                                sb.append("[\u5b58\u50a8\u7a7a\u95f4\u8bbf\u95ee\u6743\u9650]");
                                str = sb.toString();
                            } else {
                                sb = new StringBuilder();
                                sb.append("\u5e94\u7528\u5c06\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650\u8bbf\u95ee\u56fe\u7247\n");
                                sb.append("[\u5b58\u50a8\u7a7a\u95f4\u8bbf\u95ee\u6743\u9650]");
                                str = sb.toString();
                            }
                            // The inflated view becomes the window's content only after show,
                            // together with the width change. Its confirm button resumes the
                            // request and its cancel button ends it, each dismissing the dialog.
                            dialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView log = (TextView) view.findViewById(R.id.float_window_sure);
                            final TextView patternItem = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView checkPattern = (TextView) view.findViewById(R.id.float_window_text);
                            checkPattern.setText(str);
                            log.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            patternItem.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics metrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;
                            dialog.show();
                            // Outside touches cannot dismiss the dialog, and a back press cancels
                            // the request through the cancel listener, so each way of closing the
                            // dialog either resumes or cancels the request.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(d -> executor.cancel());
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // The dialog takes 85 percent of the screen width; a 1080px wide
                            // screen gives 918px.
                            params.width = (int) (((double) width) * 0.85d);
                            window.setAttributes(params);
                            window.setContentView(view);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // Once storage access is granted, makes the same three-way choice as
                            // the branch below Android 6.0.
                            if ("\u5206\u4eab".equals(type)) {
                                share();
                            } else if ("\u4fdd\u5b58".equals(type)) {
                                save();
                            } else {
                                getPhoto();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // A denial only shows a toast chosen by type; the requested action
                            // does not run.
                            try {
                                if ("\u5206\u4eab".equals(type)) {
                                    Toast.makeText(context, "\u5206\u4eab\u9700\u8981\u4fdd\u5b58\u56fe\u7247\u5728\u672c\u5730,\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406\u4e2d\u6253\u5f00\u5b58\u50a8\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd!", Toast.LENGTH_SHORT).show();
                                } else if ("\u4fdd\u5b58".equals(type)) {
                                    Toast.makeText(context, "\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406\u4e2d\u6253\u5f00\u5b58\u50a8\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406\u4e2d\u6253\u5f00\u5b58\u50a8\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }

                        }
                    }).start();
        } else if ("\u5206\u4eab".equals(type)) {
            share();
        } else if ("\u4fdd\u5b58".equals(type)) {
            save();
        } else {
            getPhoto();
        }
    }

    /**
     * Sets the activity window's alpha. FLAG_DIM_BEHIND is cleared only when alpha is exactly
     * 1.0. Popups pass 0.2 or 0.8 and restore 1.0 on dismiss.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha.floatValue() == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed alpha takes effect only when the attributes are written back to the window.
        getWindow().setAttributes(lp);
    }

    /**
     * Binds the fixed views from the layout set in onCreate; the label methods that follow
     * dereference these fields, so this must run before them.
     */
    private void findView() {
        this.studentName = (TextView) findViewById(R.id.student_name);
        this.studentCall = (TextView) findViewById(R.id.student_call);
        this.studentMessage = (TextView) findViewById(R.id.student_message);
        this.studentEncourage = (TextView) findViewById(R.id.student_encourage);
        this.studentDate = (TextView) findViewById(R.id.student_date);
        this.studentCoachAndPhone = (TextView) findViewById(R.id.student_coach_and_phone);
        this.studentCopyright = (TextView) findViewById(R.id.student_copyright);
        this.photoImageView = (ImageView) findViewById(R.id.photo_view);
        this.bestStudent = (TextView) findViewById(R.id.best_student);
        this.weChatCode = (ImageView) findViewById(R.id.we_chat_code);
        this.certificateOfMeritLayout = (RelativeLayout) findViewById(R.id.certificate_of_merit_layout);
        this.backImageView = (ImageView) findViewById(R.id.build_capture_back);
        this.backGroundRelativeLayout = (RelativeLayout) findViewById(R.id.back_ground);
        this.moreTextView = (TextView) findViewById(R.id.more);
        this.speedShareImageView = (ImageView) findViewById(R.id.speed_share);
        this.topTextView = (TextView) findViewById(R.id.personal_info_top_text);
        this.mProgress = (ProgressBar) findViewById(R.id.progressbar);
    }

    /**
     * Loads the certificate bitmap, the intent list, the screen scale and the application, then
     * starts the coach lookup on the executor. It runs before findView, so the background task
     * touches views only through runOnUiThread, whose posted work runs after onCreate returns.
     */
    private void getParam() {
        // The bitmap's pixel size sets the certificate's aspect ratio in both layout methods, and
        // the bitmap is also shown in photoImageView.
        this.bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.citation)).getBitmap();
        this.mList = getIntent().getStringArrayListExtra("dateList");
        this.scale = Analytics.getScreenScale(this);
        // A blank employee that receives the matched coach and is sent as the request body.
        this.employee = new Employee();
        this.studentApplication = (StudentApplication) getApplication();
        this.baseThread.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    // Uses the coach list cached on the application when there is one; otherwise
                    // requests the first page of up to 200 coaches with the Coach title and Normal
                    // status.
                    if (CertificateOfMeritActivity.getStudentApplication(CertificateOfMeritActivity.this).getCoachList() == null) {
                        Coach coachParam = new Coach();
                        coachParam.setTechTitle(JobTitle.Coach);
                        coachParam.setStatus(WorkStatus.Normal);
                        ResponseData<Coach> data = ApiClient.getHumanList(coachParam, 1, 200);
                        CertificateOfMeritActivity.setCoachList(CertificateOfMeritActivity.this, data.getData());
                    } else {
                        CertificateOfMeritActivity.setCoachList(CertificateOfMeritActivity.this, CertificateOfMeritActivity.getStudentApplication(CertificateOfMeritActivity.this).getCoachList());
                    }
                    Iterator it = CertificateOfMeritActivity.getCoachList(CertificateOfMeritActivity.this).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Coach coach = (Coach) it.next();
                        // The first coach whose name equals index 3 of mList becomes the
                        // employee's human and triggers request 36. The loop stops at that match,
                        // so later coaches with the same name are ignored.
                        if (((String) CertificateOfMeritActivity.getDateList(CertificateOfMeritActivity.this).get(3)).equals(coach.getName())) {
                            CertificateOfMeritActivity.getEmployee(CertificateOfMeritActivity.this).setHuman(coach);
                            // request code 36 is answered in onCallbackFromThread
                            RequestSender.send(CertificateOfMeritActivity.this, CertificateOfMeritActivity.this, 36, false, CertificateOfMeritActivity.getEmployee(CertificateOfMeritActivity.this));
                            break;
                        }
                    }
                    // Without a match no request is sent, so no callback will hide the progress
                    // bar; it is hidden here on the main thread instead.
                    if (CertificateOfMeritActivity.getEmployee(CertificateOfMeritActivity.this).getHuman() == null) {
                        CertificateOfMeritActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                CertificateOfMeritActivity.getProgressBar(CertificateOfMeritActivity.this).setVisibility(View.GONE);
                            }
                        });
                    }
                    // Writes the list back to the application so the next opening reuses it.
                    CertificateOfMeritActivity.getStudentApplication(CertificateOfMeritActivity.this).setCoachList(CertificateOfMeritActivity.getCoachList(CertificateOfMeritActivity.this));
                } catch (Exception e) {
                    // Any failure, including a network error or a short mList, is logged and ends
                    // the lookup.
                    Logger.error(CertificateOfMeritActivity.getLogTag(CertificateOfMeritActivity.this), e);
                }
            }
        });
    }

    /**
     * Opens the system image picker; request code 1 is handled by onActivityResult.
     */
    private void getPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * UNSPECIFIED gives the view's natural size without a layout pass. Text is therefore measured
     * as one line at any set width.
     */
    private int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Same unconstrained measure as getViewHeight. For text this is the width of its longest line
     * without wrapping, which is used to centre labels and to place the next label beside them.
     */
    private int getViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Snapshots the certificate container through its drawing cache, crops out the certificate
     * area, adds the watermark and saves the result. The crop keeps the backGroundHeight to
     * backGroundWidth ratio of the last layout and writes the cropped size back into those fields.
     */
    private void save() {
        this.backGroundRelativeLayout.setDrawingCacheEnabled(true);
        this.backGroundRelativeLayout.buildDrawingCache();
        this.backGroundRelativeLayout.getDrawingCache();
        Bitmap bitmap2 = this.backGroundRelativeLayout.getDrawingCache();
        // Portrait example: ratio 1.4 on a 1080x2020 cache gives a 1080x1512 crop at y = (2020 -
        // 1512) / 2 + 25dp, which is 254 + 75 = 329 with 25dp as 75px. Landscape starts 50dp down,
        // uses the rest of the height and centres the matching width.
        double currentTemp = (((double) this.backGroundHeight) * 1.0d) / ((double) this.backGroundWidth);
        int x = 0;
        int y = 0;
        if (this.checkVertical) {
            this.backGroundWidth = bitmap2.getWidth();
            this.backGroundHeight = (int) (((double) this.backGroundWidth) * currentTemp);
            y = ((bitmap2.getHeight() - this.backGroundHeight) / 2) + Analytics.dpToPx(this, 25.0f);
        } else {
            y = Analytics.dpToPx(this, 50.0f);
            this.backGroundHeight = bitmap2.getHeight() - Analytics.dpToPx(this, 50.0f);
            this.backGroundWidth = (int) ((((double) this.backGroundHeight) * 1.0d) / currentTemp);
            x = (bitmap2.getWidth() - this.backGroundWidth) / 2;
        }
        // Bitmap.createBitmap throws if the rectangle leaves the cache bitmap, so x, y and the
        // crop size are taken from the cache's own dimensions.
        saveImage(new WaterMark().mergeBitmap(Bitmap.createBitmap(bitmap2, x, y, this.backGroundWidth, this.backGroundHeight), this, "51\u5b66\u8f66", 15, 55));
        // Frees the cache so that the next save or share builds a new one from the current layout;
        // caching itself stays enabled.
        this.backGroundRelativeLayout.destroyDrawingCache();
    }

    /**
     * Rescales each added image's margins by the ratio of new to old window size. Example:
     * topMargin 600 with old height 2020 and new height 930 becomes 600 * 930 / 2020 = 276. At
     * onCreate the lists are still empty, so the zero old sizes are not used.
     */
    private void setAddImageViewPosition() {
        Iterator<ImageView> it = this.imageViewArray.iterator();
        while (it.hasNext()) {
            ImageView image = it.next();
            RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) image.getLayoutParams();
            int deviationHeight = imageParam.topMargin;
            int deviatioinWidth = imageParam.leftMargin;
            imageParam.topMargin = (int) (((double) this.windowHeight) * ((((double) deviationHeight) * 1.0d) / ((double) this.oldWindowsHeight)));
            imageParam.leftMargin = (int) (((double) this.windowWidth) * ((((double) deviatioinWidth) * 1.0d) / ((double) this.oldWindowsWidth)));
            image.setLayoutParams(imageParam);
        }
    }

    /**
     * Same proportional rescaling for added text views; only their margins change, not their text
     * size.
     */
    private void setAddTextViewPosition() {
        Iterator<TextView> it = this.textViewArray.iterator();
        while (it.hasNext()) {
            TextView text = it.next();
            RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) text.getLayoutParams();
            int deviationHeight = textParam.topMargin;
            int deviatioinWidth = textParam.leftMargin;
            textParam.topMargin = (int) (((double) this.windowHeight) * ((((double) deviationHeight) * 1.0d) / ((double) this.oldWindowsHeight)));
            textParam.leftMargin = (int) (((double) this.windowWidth) * ((((double) deviatioinWidth) * 1.0d) / ((double) this.oldWindowsWidth)));
            text.setLayoutParams(textParam);
        }
    }

    /**
     * Fills the fixed labels from mList and resets the added-view lists and the pinch state. It
     * runs before the layout methods because they measure the label text it sets.
     */
    private void setDate() {
        this.textViewArray = new ArrayList();
        this.imageViewArray = new ArrayList();
        this.multiple = 1.0d;
        this.previousDisparity = 0.0d;
        // Screens whose scale is below 1.1 start from base size 13, others from 10.
        if (1.1d > this.scale) {
            this.textSize = 13;
        } else {
            this.textSize = 10;
        }
        String examDate = "";
        // A non-blank date is split on dashes and its first three parts are joined with unit
        // literals; fewer than three parts throws. A blank date leaves examDate empty.
        if (StringUtils.isNotBlankOrNullBoxed(this.mList.get(0))) {
            String[] split = this.mList.get(0).split("-");
            StringBuilder sb = new StringBuilder();
            sb.append(split[0]);
            sb.append("\u5e74");
            sb.append(split[1]);
            sb.append("\u6708");
            sb.append(split[2]);
            sb.append("\u65e5");
            examDate = sb.toString();
        }
        // Default headline text in red; the fourth course value and a failed result each replace
        // the text.
        this.bestStudent.setText("\u6700\u4f73\u5b66\u5458");
        this.bestStudent.setTextColor(Color.RED);
        String courseName = "";
        // Each of four short course values maps to a longer course name, and any other value
        // leaves courseName empty. If the fourth value matches and the result counts as failed,
        // the failure headline wins because it is set later.
        if ("\u79d1\u4e00".equals(this.mList.get(1))) {
            courseName = "\u79d1\u76ee\u4e00";
        } else if ("\u79d1\u4e8c".equals(this.mList.get(1))) {
            courseName = "\u79d1\u76ee\u4e8c";
        } else if ("\u79d1\u4e09".equals(this.mList.get(1))) {
            courseName = "\u79d1\u76ee\u4e09";
        } else if ("\u79d1\u56db".equals(this.mList.get(1))) {
            this.bestStudent.setText("\u4f18\u79c0\u6bd5\u4e1a\u751f");
            courseName = "\u79d1\u76ee\u56db";
        }
        String courseMessage = "";
        this.studentName.setText(this.mList.get(2));
        // Any result other than the HG and NONE descriptions takes the failure wording and also
        // changes the headline and the top text; HG and NONE both take the success wording.
        if (!ExamResult.HG.getDesc().equals(this.mList.get(5)) && !ExamResult.NONE.getDesc().equals(this.mList.get(5))) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("    \u5728");
            sb2.append(examDate);
            sb2.append(courseName);
            sb2.append("\u8003\u8bd5\u4e2d\uff0c\u4e00\u65f6\u624b\u6ed1\uff0c\u672a\u80fd\u987a\u5229\u901a\u8fc7\u8003\u8bd5\uff0c\u88ab\u8bc4\u4e3a:");
            courseMessage = sb2.toString();
            this.bestStudent.setText("\u52b1\u5fd7\u6807\u5175");
            this.topTextView.setText("\u9f13\u52b1\u5b66\u5458");
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("    \u5728");
            sb3.append(examDate);
            sb3.append(courseName);
            sb3.append("\u8003\u8bd5\u4e2d\uff0c\u8868\u73b0\u51fa\u8272\uff0c\u987a\u5229\u901a\u8fc7\u8003\u8bd5\uff0c\u88ab\u8bc4\u4e3a:");
            courseMessage = sb3.toString();
        }
        this.studentMessage.setText(courseMessage);
        this.studentDate.setText(examDate);
        String coachName = this.mList.get(3);
        String coachNameAndPhone = coachName;
        // A coach name longer than 7 characters puts index 4 on a second line; shorter names keep
        // it on the same line after three spaces. Example: an 8-character name yields two lines.
        // The layout methods look for this newline to lift the coach label.
        if (coachNameAndPhone.length() > 7) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(coachNameAndPhone);
            sb4.append("\u6559\u7ec3\n");
            sb4.append(this.mList.get(4));
            coachNameAndPhone = sb4.toString();
        } else {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(coachNameAndPhone);
            sb5.append("\u6559\u7ec3   ");
            sb5.append(this.mList.get(4));
            coachNameAndPhone = sb5.toString();
        }
        // An empty coach name hides the label, though its text is still set.
        if (StringUtils.isEmptyObject(coachName)) {
            this.studentCoachAndPhone.setVisibility(View.GONE);
        }
        this.studentCoachAndPhone.setText(coachNameAndPhone);
        this.photoImageView.setImageBitmap(this.bitmap);
    }

    /**
     * Registers this activity as the touch and click listener on the fixed labels. onTouch
     * consumes every event, so these click listeners run only through the tap forwarding in
     * touchMove. weChatCode gets a touch listener but no click listener, so a tap on it does
     * nothing; studentCopyright gets neither and cannot be dragged.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void setListener() {
        this.studentName.setOnTouchListener(this);
        this.studentCall.setOnTouchListener(this);
        this.studentMessage.setOnTouchListener(this);
        this.studentEncourage.setOnTouchListener(this);
        this.studentDate.setOnTouchListener(this);
        this.studentCoachAndPhone.setOnTouchListener(this);
        this.bestStudent.setOnTouchListener(this);
        this.weChatCode.setOnTouchListener(this);
        this.studentName.setOnClickListener(this);
        this.studentCall.setOnClickListener(this);
        this.studentMessage.setOnClickListener(this);
        this.studentEncourage.setOnClickListener(this);
        this.studentDate.setOnClickListener(this);
        this.studentCoachAndPhone.setOnClickListener(this);
        this.bestStudent.setOnClickListener(this);
        // Portrait starts non-clickable; onConfigurationChanged switches it on in landscape and
        // off in portrait.
        this.backGroundRelativeLayout.setClickable(false);
        this.backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CertificateOfMeritActivity.this.finish();
            }
        });
        this.moreTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CertificateOfMeritActivity.this.showSettingTextStyle(view);
            }
        });
        // Its click arrives in onClick, which sends it through checkPermission to share.
        this.speedShareImageView.setOnClickListener(this);
    }

    /**
     * The unspecified orientation lets rotation reach onConfigurationChanged. The labels are raised
     * above the photo view.
     */
    private void setStyle() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.studentName.bringToFront();
        this.studentCall.bringToFront();
        this.studentMessage.bringToFront();
        this.studentEncourage.bringToFront();
        this.studentDate.bringToFront();
        this.bestStudent.bringToFront();
        this.studentCoachAndPhone.bringToFront();
        this.weChatCode.bringToFront();
        this.studentCopyright.bringToFront();
        this.speedShareImageView.bringToFront();
        this.bestStudent.setTypeface(Typeface.MONOSPACE);
        this.bestStudent.setTypeface(Typeface.createFromAsset(getAssets(), "Alibaba-PuHuiTi-Bold.ttf"));
    }

    private void setTextSize() {
        this.studentName.setTextSize(this.textSize + 3);
        this.studentCall.setTextSize(this.textSize + 3);
        this.studentMessage.setTextSize(this.textSize);
        this.bestStudent.setTextSize(this.textSize + 8);
        this.studentEncourage.setTextSize(this.textSize);
        this.studentDate.setTextSize(this.textSize + 1);
        this.studentCoachAndPhone.setTextSize(this.textSize + 1);
        this.studentCopyright.setTextSize(this.textSize + 1);
    }

    /**
     * Landscape layout: the certificate fills the window height and is centred horizontally, and
     * each label is placed by margins derived from that size. Each call lowers textSize by 2
     * before applying it.
     */
    private void setViewHorizontalScreenPosition() {
        this.hasChangeTextSize = true;
        this.textSize -= 2;
        setTextSize();
        this.checkVertical = false;
        this.bmpWidth = this.bitmap.getWidth();
        this.bmpHeight = this.bitmap.getHeight();
        double proportionLs = (((double) this.bmpWidth) * 1.0d) / ((double) this.bmpHeight);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.windowHeight = metrics.heightPixels;
        this.windowWidth = metrics.widthPixels;
        this.windowHeight -= Analytics.dpToPx(this, 50.0f);
        // Example: a 1000x1400 bitmap on a 1920x1080 display gives windowHeight 1080 - 150 = 930,
        // with 50dp as 150px, and a width of 930 / 1.4 = 664.
        this.backGroundWidth = (int) ((((double) this.windowHeight) * 1.0d) / ((((double) this.bmpHeight) * 1.0d) / ((double) this.bmpWidth)));
        this.backGroundHeight = this.windowHeight;
        this.bmpWidth = (int) (proportionLs * ((double) this.windowHeight));
        this.bmpHeight = this.windowHeight;
        // Divides before multiplying, so the name row sits near 11/30 of the height: 930 / 30 =
        // 31, times 11 = 341.
        int height = (this.windowHeight / 30) * 11;
        // Left edge of the centred certificate, (1920 - 664) / 2 = 628 in the example; the labels
        // start a sixth of its width further in.
        int width = (this.windowWidth - this.bmpWidth) / 2;
        int x = this.bmpWidth / 6;
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) this.studentName.getLayoutParams();
        layoutParams1.topMargin = height + 0;
        layoutParams1.leftMargin = (width + x) - 0;
        // The call label starts 7dp right of the name's natural width, measured with the text size
        // just applied.
        int deviationWidth = getViewWidth(this.studentName) + Analytics.dpToPx(this, 7.0f);
        this.studentName.setLayoutParams(layoutParams1);
        // setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG, rather than adding it.
        this.studentName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.studentName.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams textParam3 = (RelativeLayout.LayoutParams) this.studentCall.getLayoutParams();
        // The message row starts one call-label height plus 7dp below the name row.
        int deviationHeight = getViewHeight(this.studentCall) + Analytics.dpToPx(this, 7.0f);
        textParam3.topMargin = height + 0;
        textParam3.leftMargin = (width + x) + deviationWidth + 0;
        this.studentCall.setLayoutParams(textParam3);
        RelativeLayout.LayoutParams textParam4 = (RelativeLayout.LayoutParams) this.studentMessage.getLayoutParams();
        int messageHeight = height + deviationHeight;
        int messageWidth = (this.windowWidth - this.bmpWidth) / 2;
        int encourageWidth = (this.bmpWidth / 6) + messageWidth;
        textParam4.topMargin = messageHeight + 0;
        textParam4.leftMargin = encourageWidth + 0;
        // Measured before the message width is set, so this is a one-line height. The encourage
        // label is placed three such heights plus 7dp below the message top, which leaves room for
        // three lines.
        int deviationHeight2 = getViewHeight(this.studentMessage);
        textParam4.width = (int) (((double) this.bmpWidth) * 0.7d);
        this.studentMessage.setLayoutParams(textParam4);
        RelativeLayout.LayoutParams bestParam = (RelativeLayout.LayoutParams) this.bestStudent.getLayoutParams();
        // The headline is centred on the whole window width using its natural width.
        int bestWidth = (this.windowWidth - getViewWidth(this.bestStudent)) / 2;
        bestParam.topMargin = messageHeight + Analytics.dpToPx(this, 23.0f);
        bestParam.leftMargin = bestWidth;
        this.bestStudent.setLayoutParams(bestParam);
        RelativeLayout.LayoutParams textParam5 = (RelativeLayout.LayoutParams) this.studentEncourage.getLayoutParams();
        int encourageWidth2 = (this.windowWidth - this.bmpWidth) / 2;
        int encourageWidth3 = encourageWidth2 + (this.bmpWidth / 6) + Analytics.dpToPx(this, 15.0f);
        textParam5.topMargin = messageHeight + (deviationHeight2 * 3) + Analytics.dpToPx(this, 7.0f);
        textParam5.leftMargin = encourageWidth3;
        int encourageHeight = Analytics.dpToPx(this, 7.0f);
        int deviationHeight3 = getViewHeight(this.studentEncourage) + encourageHeight;
        this.studentEncourage.setLayoutParams(textParam5);
        RelativeLayout.LayoutParams dateParam = (RelativeLayout.LayoutParams) this.studentDate.getLayoutParams();
        int greatWidth = (this.windowWidth - this.bmpWidth) / 2;
        int dateWidth = greatWidth + ((this.bmpWidth * 13) / 20);
        // The date sits 63dp below the bottom of the encourage label, at 13/20 of the
        // certificate's width.
        dateParam.topMargin = messageHeight + deviationHeight3 + Analytics.dpToPx(this, 63.0f);
        dateParam.leftMargin = dateWidth;
        this.studentDate.setLayoutParams(dateParam);
        RelativeLayout.LayoutParams coachParam = (RelativeLayout.LayoutParams) this.studentCoachAndPhone.getLayoutParams();
        int coachWidth = ((this.windowWidth - this.bmpWidth) / 2) + Analytics.dpToPx(this, 40.0f);
        int coachHeight;
        // A one-line coach label sits 45dp above the bottom of the window area; a two-line one is
        // raised by half its measured height.
        if (!this.studentCoachAndPhone.getText().toString().contains("\n")) {
            coachHeight = this.windowHeight - Analytics.dpToPx(this, 45.0f);
        } else {
            coachHeight = this.windowHeight - Analytics.dpToPx(this, 45.0f) - (getViewHeight(this.studentCoachAndPhone) / 2);
        }
        coachParam.topMargin = coachHeight;
        coachParam.leftMargin = coachWidth;
        this.studentCoachAndPhone.setLayoutParams(coachParam);
        RelativeLayout.LayoutParams copyRightParam = (RelativeLayout.LayoutParams) this.studentCopyright.getLayoutParams();
        int copyRightHeight = this.windowHeight - Analytics.dpToPx(this, 45.0f);
        int copyRightWidth = (this.windowWidth - this.bmpWidth) / 2;
        int copyRightWidth2 = copyRightWidth + ((this.bmpWidth * 29) / 40);
        copyRightParam.topMargin = copyRightHeight;
        copyRightParam.leftMargin = copyRightWidth2;
        this.studentCopyright.setLayoutParams(copyRightParam);
        RelativeLayout.LayoutParams weChatCodeParams = (RelativeLayout.LayoutParams) this.weChatCode.getLayoutParams();
        weChatCodeParams.topMargin = (int) ((((double) this.bmpWidth) * 1.0d) / 12.0d);
        weChatCodeParams.leftMargin = copyRightWidth2;
        this.weChatCode.setLayoutParams(weChatCodeParams);
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) this.speedShareImageView.getLayoutParams();
        // The share button is kept 80dp above the bottom and 55dp from the right edge of the
        // window area.
        arrowParams.topMargin = this.windowHeight - Analytics.dpToPx(this, 80.0f);
        arrowParams.leftMargin = this.windowWidth - Analytics.dpToPx(this, 55.0f);
        this.speedShareImageView.setLayoutParams(arrowParams);
        // Added views follow, using the window size recorded in onConfigurationChanged.
        setAddTextViewPosition();
        setAddImageViewPosition();
    }

    /**
     * Portrait layout: the certificate spans the window width, its height follows the bitmap's
     * aspect ratio, and it is centred vertically. Restores the 2 removed by a landscape pass
     * before applying text sizes.
     */
    private void setViewVerticalScreenPosition() {
        if (this.hasChangeTextSize) {
            this.hasChangeTextSize = false;
            this.textSize += 2;
        }
        setTextSize();
        this.checkVertical = true;
        this.bmpWidth = this.bitmap.getWidth();
        this.bmpHeight = this.bitmap.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.windowHeight = metrics.heightPixels;
        this.windowWidth = metrics.widthPixels;
        this.windowHeight -= Analytics.dpToPx(this, 50.0f);
        this.backGroundWidth = this.windowWidth;
        // Example: a width of 1080 and a 1000x1400 bitmap give a height of 1080 * 1.4 = 1512.
        this.backGroundHeight = (int) (((double) this.backGroundWidth) * ((((double) this.bmpHeight) * 1.0d) / ((double) this.bmpWidth)));
        this.bmpWidth = this.backGroundWidth;
        this.bmpHeight = this.backGroundHeight;
        // Name row: the certificate's top edge plus a third of its height. With windowHeight 2020,
        // (2020 - 1512) / 2 + 1512 / 3 = 254 + 504 = 758.
        int height = ((this.windowHeight - this.bmpHeight) / 2) + (this.bmpHeight / 3);
        int width = this.bmpWidth;
        // Labels start a seventh of the width in, 154px for a width of 1080.
        int paddingLeft = width / 7;
        int callLeftMargin = width / 7;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.studentName.getLayoutParams();
        layoutParams2.topMargin = height + 0;
        layoutParams2.leftMargin = paddingLeft + 0;
        int deviationWidth = getViewWidth(this.studentName) + Analytics.dpToPx(this, 7.0f);
        this.studentName.setLayoutParams(layoutParams2);
        this.studentName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.studentName.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams textParam3 = (RelativeLayout.LayoutParams) this.studentCall.getLayoutParams();
        int deviationHeight = getViewHeight(this.studentCall) + Analytics.dpToPx(this, 7.0f);
        textParam3.topMargin = height + 0;
        textParam3.leftMargin = callLeftMargin + deviationWidth + 0;
        this.studentCall.setLayoutParams(textParam3);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.studentMessage.getLayoutParams();
        int paddingLeft2 = this.bmpWidth / 7;
        layoutParams4.topMargin = (height + deviationHeight) - 0;
        layoutParams4.leftMargin = paddingLeft2 + 0;
        layoutParams4.width = (int) (((double) this.bmpWidth) * 0.75d);
        this.studentMessage.setLayoutParams(layoutParams4);
        // Three one-line message heights plus 7dp. The measure is unconstrained, so the message
        // width set above does not change it.
        int encourageHeight = Analytics.dpToPx(this, 7.0f) + (getViewHeight(this.studentMessage) * 3) + 0;
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) this.bestStudent.getLayoutParams();
        int polarWidth = (this.bmpWidth / 2) - (getViewWidth(this.bestStudent) / 2);
        // The headline is 23dp below the message top and centred within the certificate width.
        layoutParams5.topMargin = Analytics.dpToPx(this, 23.0f) + height + deviationHeight;
        layoutParams5.leftMargin = polarWidth + 0;
        this.bestStudent.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams textParam5 = (RelativeLayout.LayoutParams) this.studentEncourage.getLayoutParams();
        int paddingLeft3 = this.bmpWidth / 7;
        int paddingLeft4 = paddingLeft3 + Analytics.dpToPx(this, 15.0f);
        textParam5.topMargin = encourageHeight + height + deviationHeight;
        textParam5.leftMargin = paddingLeft4 + 0;
        int deviationHeight2 = Analytics.dpToPx(this, 7.0f) + getViewHeight(this.studentEncourage);
        this.studentEncourage.setLayoutParams(textParam5);
        this.studentEncourage.setTextSize(this.textSize);
        RelativeLayout.LayoutParams dateParam = (RelativeLayout.LayoutParams) this.studentDate.getLayoutParams();
        // The date starts at 21/32 of the width, 50dp below the bottom of the encourage label.
        int paddingLeft5 = (this.bmpWidth * 21) / 32;
        dateParam.topMargin = height + deviationHeight + deviationHeight2 + Analytics.dpToPx(this, 50.0f);
        dateParam.leftMargin = paddingLeft5 + 0;
        this.studentDate.setLayoutParams(dateParam);
        RelativeLayout.LayoutParams coachParam = (RelativeLayout.LayoutParams) this.studentCoachAndPhone.getLayoutParams();
        int coachWidth = Analytics.dpToPx(this, 15.0f);
        int coachHeight;
        // The coach label sits 30dp above the certificate's bottom edge; for two lines its height
        // is taken off the free space before halving, which lifts the label by half its height.
        if (!this.studentCoachAndPhone.getText().toString().contains("\n")) {
            coachHeight = ((this.windowHeight - this.bmpHeight) / 2) + this.bmpHeight;
            coachHeight -= Analytics.dpToPx(this, 30.0f);
        } else {
            coachHeight = ((((this.windowHeight - this.bmpHeight) - getViewHeight(this.studentCoachAndPhone)) / 2) + this.bmpHeight) - Analytics.dpToPx(this, 30.0f);
        }
        coachParam.topMargin = coachHeight;
        coachParam.leftMargin = coachWidth;
        this.studentCoachAndPhone.setLayoutParams(coachParam);
        RelativeLayout.LayoutParams copyRightParam = (RelativeLayout.LayoutParams) this.studentCopyright.getLayoutParams();
        int copyRightWidth = (this.bmpWidth * 5) / 7;
        int copyRightHeight = (((this.windowHeight - this.bmpHeight) / 2) + this.bmpHeight) - Analytics.dpToPx(this, 30.0f);
        copyRightParam.topMargin = copyRightHeight;
        copyRightParam.leftMargin = copyRightWidth;
        this.studentCopyright.setLayoutParams(copyRightParam);
        RelativeLayout.LayoutParams weChatCodeParams = (RelativeLayout.LayoutParams) this.weChatCode.getLayoutParams();
        int weChatWidth = (this.bmpWidth * 29) / 40;
        weChatCodeParams.topMargin = ((this.windowHeight - this.bmpHeight) / 2) + Analytics.dpToPx(this, 20.0f);
        weChatCodeParams.leftMargin = weChatWidth;
        this.weChatCode.setLayoutParams(weChatCodeParams);
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) this.speedShareImageView.getLayoutParams();
        // The share button is 60dp from the bottom and from the right of the window area.
        arrowParams.topMargin = this.windowHeight - Analytics.dpToPx(this, 60.0f);
        arrowParams.leftMargin = this.windowWidth - Analytics.dpToPx(this, 60.0f);
        this.speedShareImageView.setLayoutParams(arrowParams);
        setAddTextViewPosition();
        setAddImageViewPosition();
    }

    /**
     * Same cache crop and watermark as save, but the result goes to shareImg instead of saveImage.
     */
    private void share() {
        this.backGroundRelativeLayout.setDrawingCacheEnabled(true);
        this.backGroundRelativeLayout.buildDrawingCache();
        this.backGroundRelativeLayout.getDrawingCache();
        Bitmap bitmap2 = this.backGroundRelativeLayout.getDrawingCache();
        double currentTemp = (((double) this.backGroundHeight) * 1.0d) / ((double) this.backGroundWidth);
        int x = 0;
        int y = 0;
        if (this.checkVertical) {
            this.backGroundWidth = bitmap2.getWidth();
            this.backGroundHeight = (int) (((double) this.backGroundWidth) * currentTemp);
            y = ((bitmap2.getHeight() - this.backGroundHeight) / 2) + Analytics.dpToPx(this, 25.0f);
        } else {
            y = Analytics.dpToPx(this, 50.0f);
            this.backGroundHeight = bitmap2.getHeight() - Analytics.dpToPx(this, 50.0f);
            this.backGroundWidth = (int) ((((double) this.backGroundHeight) * 1.0d) / currentTemp);
            x = (bitmap2.getWidth() - this.backGroundWidth) / 2;
        }
        shareImg(new WaterMark().mergeBitmap(Bitmap.createBitmap(bitmap2, x, y, this.backGroundWidth, this.backGroundHeight), this, "51\u5b66\u8f66", 15, 55));
        this.backGroundRelativeLayout.destroyDrawingCache();
    }

    /**
     * Saves the image to the gallery under the name text, then opens the share panel only if that
     * succeeded. The panel is given a fixed file path, so it depends on the save writing to that
     * location.
     */
    private void shareImg(Bitmap bitmap2) {
        if (ImageSaveUtil.saveImageToGallery(this, bitmap2, "text")) {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            oks.disableSSOWhenAuthorize();
            oks.setImagePath("/sdcard/51-coach/text.jpg");
            oks.show(this);
        }
    }

    /**
     * Portrait shows the hint at the top, landscape at the left. The popup is
     * non-touchable and non-focusable so the drag keeps its events. A new one is made on every
     * call.
     */
    private void showDeleteTip(View anchor) {
        if (this.checkVertical) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete_black, null);
            this.deleteTextView = (TextView) convertView.findViewById(R.id.delete_text);
            this.deleteImageView = (ImageView) convertView.findViewById(R.id.delete_img);
            // Each call replaces the field with a new popup, and the delete text and image fields
            // with its views, which touchMove then updates.
            this.popupWindowDelete = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.popupWindowDelete.setTouchable(false);
            this.popupWindowDelete.setFocusable(false);
            this.popupWindowDelete.setOutsideTouchable(false);
            this.popupWindowDelete.showAtLocation(anchor, Gravity.TOP, 0, 0);
            return;
        }
        View convertView2 = LayoutInflater.from(this).inflate(R.layout.popup_window_delete_left, null);
        this.deleteTextView = (TextView) convertView2.findViewById(R.id.delete_text);
        this.deleteImageView = (ImageView) convertView2.findViewById(R.id.delete_img);
        this.popupWindowDelete = new PopupWindow(convertView2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindowDelete.setTouchable(false);
        this.popupWindowDelete.setFocusable(false);
        this.popupWindowDelete.setOutsideTouchable(false);
        this.popupWindowDelete.showAtLocation(anchor, Gravity.LEFT, 0, 0);
    }

    /**
     * Opens a full-screen editor filled with the label's text, with the cursor at the end, and
     * dims the activity to 0.2 until it is dismissed. Confirm copies the text back and, when
     * recentreAfterEdit is set, centres the view horizontally by its new natural width. Cancel
     * removes the passed view from backGroundRelativeLayout and textViewArray, whichever label it
     * is.
     */
    private void showEditText(final View parent, final boolean recentreAfterEdit) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.popup_window_exit_text, null);
        final EditText editBox = (EditText) convertView.findViewById(R.id.edit);
        final TextView cancelTextView = (TextView) convertView.findViewById(R.id.close);
        final TextView sureTextView = (TextView) convertView.findViewById(R.id.sure);
        editBox.setText(((TextView) parent).getText().toString());
        editBox.setSelection(((TextView) parent).getText().toString().length());
        final PopupWindow popupWindowText = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindowText.setTouchable(true);
        popupWindowText.setFocusable(true);
        darkenBackground(Float.valueOf(0.2f));
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CertificateOfMeritActivity.this.backGroundRelativeLayout.removeView(parent);
                CertificateOfMeritActivity.this.textViewArray.remove(parent);
                popupWindowText.dismiss();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((TextView) parent).setText(editBox.getText().toString());
                popupWindowText.dismiss();
                if (recentreAfterEdit) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    // Example: a window width of 1080 and a new text width of 300 give leftMargin
                    // 390.
                    layoutParams.leftMargin = (CertificateOfMeritActivity.this.windowWidth - CertificateOfMeritActivity.this.getViewWidth(parent)) / 2;
                    parent.setLayoutParams(layoutParams);
                }
            }
        });
        popupWindowText.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CertificateOfMeritActivity.this.darkenBackground(Float.valueOf(1.0f));
            }
        });
        popupWindowText.showAtLocation(parent, Gravity.TOP, 0, 0);
        // Waits 500ms before requesting the keyboard, so the popup has been shown and the edit box
        // attached first.
        editBox.postDelayed(new Runnable() {
            public void run() {
                CertificateOfMeritActivity.this.showInput(editBox);
                editBox.setCursorVisible(true);
            }
        }, 500);
    }

    /**
     * Four positions map to sizes 9, 10, 12 and 14 in onTouchResponse. Any other current size,
     * such as 13 from setDate or a landscape-reduced value, leaves the bar unset.
     */
    private void showSettingTextSize(View parent) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.popup_window_setting_text_size, null);
        ImageView returnBtn = (ImageView) convertView.findViewById(R.id.close);
        CustomSeekbar totalTab = (CustomSeekbar) convertView.findViewById(R.id.total);
        final PopupWindow popupWindowInput = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowInput.setTouchable(true);
        popupWindowInput.setFocusable(true);
        popupWindowInput.setOutsideTouchable(true);
        popupWindowInput.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("\u5c0f");
        titles.add("\u6807\u51c6");
        titles.add("\u5927");
        titles.add("\u7279\u5927");
        totalTab.setItems(titles);
        // Each tab choice calls onTouchResponse, which sets textSize and reapplies setTextSize.
        totalTab.setResponseOnTouch(this);
        if (9 == this.textSize) {
            totalTab.setProgress(0);
        } else if (10 == this.textSize) {
            totalTab.setProgress(1);
        } else if (12 == this.textSize) {
            totalTab.setProgress(2);
        } else if (14 == this.textSize) {
            totalTab.setProgress(3);
        }
        returnBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindowInput.dismiss();
            }
        });
    }

    /**
     * Shows the poster menu below the tapped view, with the activity dimmed to 0.8 until
     * dismissal. The insert-text row is hidden, and some icons and labels are set in code. The row
     * bound to poster_color calls addText, the picture row asks for storage permission and then
     * picks a photo, share and save go through checkPermission, and size opens the text size
     * popup.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void showSettingTextStyle(final View textView) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu, null);
        LinearLayout shareLayout = (LinearLayout) convertView.findViewById(R.id.share);
        LinearLayout saveLayout = (LinearLayout) convertView.findViewById(R.id.save);
        LinearLayout sizeLayout = (LinearLayout) convertView.findViewById(R.id.size);
        LinearLayout addPictureLayout = (LinearLayout) convertView.findViewById(R.id.insert_picture);
        LinearLayout addTextLayout = (LinearLayout) convertView.findViewById(R.id.insert_text);
        TextView addTextLine = (TextView) convertView.findViewById(R.id.insert_text_line);
        LinearLayout bgColorLayout = (LinearLayout) convertView.findViewById(R.id.poster_color);
        ImageView addPictureImageView = (ImageView) convertView.findViewById(R.id.imageView4);
        TextView addTextTextView = (TextView) convertView.findViewById(R.id.text_narrow);
        TextView bgColorLine = (TextView) convertView.findViewById(R.id.poster_color_line);
        addTextLayout.setVisibility(View.GONE);
        addTextLine.setVisibility(View.GONE);
        TextView textSizeTextView = (TextView) convertView.findViewById(R.id.text_enlarge);
        addPictureImageView.setImageResource(R.drawable.text_add);
        addTextTextView.setText("\u63d2\u5165\u6587\u5b57");
        textSizeTextView.setText("\u5b57\u4f53\u5927\u5c0f");
        final PopupWindow popupWindowMenu = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowMenu.setTouchable(true);
        popupWindowMenu.setFocusable(true);
        darkenBackground(Float.valueOf(0.8f));
        popupWindowMenu.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                popupWindowMenu.dismiss();
                return true;
            }
        });
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindowMenu.dismiss();
                CertificateOfMeritActivity.this.showSettingTextSize(view);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CertificateOfMeritActivity.this.checkPermission(CertificateOfMeritActivity.this, "\u5206\u4eab");
                popupWindowMenu.dismiss();
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CertificateOfMeritActivity.this.checkPermission(CertificateOfMeritActivity.this, "\u4fdd\u5b58");
                popupWindowMenu.dismiss();
            }
        });
        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindowMenu.dismiss();
                CertificateOfMeritActivity.this.addText();
            }
        });
        addPictureLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindowMenu.dismiss();
                CertificateOfMeritActivity.this.checkPermission(CertificateOfMeritActivity.this, "\u9009\u62e9\u56fe\u7247");
            }
        });
        popupWindowMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindowMenu.setOutsideTouchable(true);
        popupWindowMenu.showAsDropDown(textView);
        popupWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CertificateOfMeritActivity.this.darkenBackground(Float.valueOf(1.0f));
            }
        });
        // Replaces the interceptor set earlier; an outside touch dismisses the menu and, by
        // returning false, lets the touch go on to normal handling.
        popupWindowMenu.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                popupWindowMenu.dismiss();
                return false;
            }
        });
    }

    /**
     * Only getPhoto starts a result request, so the request code is not checked. Any result other
     * than RESULT_OK, including backing out, shows the failure toast. The DATA column
     * supplies a file path for Glide.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // DATA gives the image's file path; a missing column or an empty cursor leaves the
            // path null and shows the failure toast.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
            String pictureaPath = null;
            try {
                int columnIndex = actualImageCursor.getColumnIndex(proj[0]);
                if (columnIndex >= 0 && actualImageCursor.moveToFirst()) {
                    pictureaPath = actualImageCursor.getString(columnIndex);
                }
            } finally {
                actualImageCursor.close();
            }
            if (pictureaPath == null) {
                Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                return;
            }
            // The picked image becomes a 70x90dp draggable view, centred horizontally, with its
            // top at half the window area's height. Example: a width of 1080 with 70dp as 210px
            // gives leftMargin (1080 - 210) / 2 = 435.
            final ImageView addImageView = new ImageView(this);
            this.backGroundRelativeLayout.addView(addImageView);
            Glide.with(this).load(pictureaPath).into(addImageView);
            addImageView.bringToFront();
            addImageView.setOnTouchListener(this);
            RelativeLayout.LayoutParams layoutAddImageView = (RelativeLayout.LayoutParams) addImageView.getLayoutParams();
            layoutAddImageView.width = Analytics.dpToPx(this, 70.0f);
            layoutAddImageView.height = Analytics.dpToPx(this, 90.0f);
            layoutAddImageView.topMargin = this.windowHeight / 2;
            layoutAddImageView.leftMargin = (this.windowWidth - Analytics.dpToPx(this, 70.0f)) / 2;
            addImageView.setLayoutParams(layoutAddImageView);
            // Tracked for rotation rescaling and for drag-to-delete.
            this.imageViewArray.add(addImageView);
            addImageView.bringToFront();
            return;
        }
        Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles only request 36, and only while the activity is not finishing. A non-empty reply
     * replaces employee with its first item; otherwise the locally built employee stays. A QR
     * path, when present, is appended to the base URL and loaded into weChatCode.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> map, ResponseData response) {
        if (requestCode == 36 && !isFinishing()) {
            this.mProgress.setVisibility(View.GONE);
            if (!(response == null || response.getData() == null || response.getData().size() <= 0)) {
                this.employee = (Employee) response.getData().get(0);
            }
            if (this.employee.getWeChatQRCode() != null) {
                Glide.with(this).load(AppContext.baseUrl + this.employee.getWeChatQRCode()).into(this.weChatCode);
            }
        }
    }

    /**
     * Hides the progress bar when a request fails, whatever its request code.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> map, ApiException exception) {
        this.mProgress.setVisibility(View.GONE);
    }

    /**
     * Reached through the tap forwarding in touchMove. The share button starts the permission path
     * for sharing; any other view opens the editor without recentring.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.speed_share) {
            checkPermission(this, "\u5206\u4eab");
        } else {
            showEditText(view, false);
        }
    }

    /**
     * Runs only when the activity handles orientation changes itself; otherwise the activity is
     * recreated and onCreate applies the portrait layout again. Orientations other than landscape
     * and portrait leave the layout as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Captured before the layout methods overwrite windowHeight and windowWidth, so added
        // views can be scaled from the old size to the new one.
        this.oldWindowsHeight = this.windowHeight;
        this.oldWindowsWidth = this.windowWidth;
        // The checkVertical set here is overwritten by the method called next, so it ends up
        // false in landscape and true in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.checkVertical = true;
            this.backGroundRelativeLayout.setClickable(true);
            setViewHorizontalScreenPosition();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.checkVertical = false;
            this.backGroundRelativeLayout.setClickable(false);
            setViewVerticalScreenPosition();
        }
    }

    /**
     * Order matters: getParam supplies the bitmap, list and scale; findView binds the views that
     * setListener, setStyle and setDate use; and setDate sets the text that the portrait layout
     * measures.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_certificate_of_merit);
        getParam();
        findView();
        setListener();
        setStyle();
        setDate();
        setViewVerticalScreenPosition();
    }

    /**
     * Returns true for each event, so the view's own click handling does not see it; touchMove
     * detects taps and calls the click listener itself. Raw coordinates are used so that dragging
     * is measured in screen space, not in the moving view's space.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent event) {
        touchMove(view, event, (int) event.getRawX(), (int) event.getRawY());
        return true;
    }

    /**
     * Maps the seek bar position to 9, 10, 12 or 14; any other index keeps the current size, which
     * is still reapplied.
     */
    @Override
    public void onTouchResponse(int index) {
        if (index == 0) {
            this.textSize = 9;
        } else if (1 == index) {
            this.textSize = 10;
        } else if (2 == index) {
            this.textSize = 12;
        } else if (3 == index) {
            this.textSize = 14;
        }
        setTextSize();
    }

    /**
     * Saves under an empty name and shows a success or failure toast from the result of
     * ImageSaveUtil.saveImageToGallery.
     */
    public void saveImage(Bitmap bitmap2) {
        if (ImageSaveUtil.saveImageToGallery(this, bitmap2, "")) {
            Toast.makeText(this, "\u4fdd\u5b58\u56fe\u7247\u6210\u529f", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the soft keyboard for the given view; does nothing if the view or the input method
     * service is null.
     */
    public void showInput(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null && imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Drives drag, pinch and drag-to-delete for every view that has this touch listener. Actions
     * are masked, so down, up and move match for any pointer index. xDistance
     * and yDistance carry the last move's position into the up event, where they decide deletion.
     */
    public void touchMove(View view, MotionEvent event, int x, int y) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Start time and raw point for the tap test on release.
                this.useTime = System.currentTimeMillis();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                // MAX_VALUE is not below 50dp, so a landscape release without a drag move cannot
                // delete.
                this.xDistance = Integer.MAX_VALUE;
                // The first pinch move of this gesture only records a distance.
                this.previousDisparity = 0.0d;
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Example: a touch at raw x 500 on a view with leftMargin 420 gives xDelta 80, so
                // moving to 600 sets leftMargin 520.
                this.xDelta = x - layoutParams1.leftMargin;
                this.yDelta = y - layoutParams1.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                // a short tap is forwarded to the view's click listener via reflection
                if (Math.abs(event.getRawX() - this.downRawX) < 10.0f && Math.abs(event.getRawY() - this.downRawY) < 10.0f && this.useTime + 200 > System.currentTimeMillis()) {
                    try {
                        // A tap must stay within 10px on both axes and end within 200ms. The click
                        // listener is read from View's internal listener holder by reflection, and
                        // any failure there is swallowed, so the tap then does nothing.
                        Field field = View.class.getDeclaredField("mListenerInfo");
                        field.setAccessible(true);
                        Object obj = field.get(view);
                        Field onClickField = obj.getClass().getDeclaredField("mOnClickListener");
                        onClickField.setAccessible(true);
                        Object onClickListener = onClickField.get(obj);
                        if (onClickListener != null && (onClickListener instanceof View.OnClickListener)) {
                            ((View.OnClickListener) onClickListener).onClick(view);
                        }
                    } catch (Exception e) {
                    }
                }
                // The delete hint is closed on every release, whether or not a view is deleted.
                if (this.popupWindowDelete != null) {
                    this.popupWindowDelete.dismiss();
                }
                if (!this.checkVertical) {
                    // Landscape: deletes the view when the last drag left its left margin under
                    // 50dp. Removing it from both containers covers a view in either one, and list
                    // removal has no effect for fixed labels. The return skips the final
                    // invalidate, which is done here already.
                    if (Analytics.dpToPx(this, 50.0f) > this.xDistance) {
                        this.backGroundRelativeLayout.removeView(view);
                        this.certificateOfMeritLayout.removeView(view);
                        if (view instanceof ImageView) {
                            this.imageViewArray.remove(view);
                        } else {
                            this.textViewArray.remove(view);
                        }
                        this.certificateOfMeritLayout.invalidate();
                        return;
                    }
                } else if (this.windowHeight - Analytics.dpToPx(this, 75.0f) < this.yDistance) {
                    // Portrait: deletes the view when its bottom edge from the last drag lies
                    // below windowHeight minus 75dp. Example: windowHeight 2020 with 75dp as 225px
                    // gives 1795; a top of 1700 with a height of 120 gives 1820, so the view is
                    // removed.
                    this.backGroundRelativeLayout.removeView(view);
                    this.certificateOfMeritLayout.removeView(view);
                    if (view instanceof ImageView) {
                        this.imageViewArray.remove(view);
                    } else {
                        this.textViewArray.remove(view);
                    }
                    this.certificateOfMeritLayout.invalidate();
                    return;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Cleared on every move, so after a pinch move neither holds a drag position
                // until the next single-finger drag.
                this.xDistance = Integer.MAX_VALUE;
                this.yDistance = 0;
                if (event.getPointerCount() <= 1) {
                    // Ignores the first three single-finger moves after the counter is reset, so a
                    // little jitter does not drag the view.
                    if (this.preventDragging < 3) {
                        this.preventDragging++;
                    } else {
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        this.xDistance = x - this.xDelta;
                        this.yDistance = y - this.yDelta;
                        int viewWidth2 = 0;
                        int viewHeight2 = 0;
                        // weChatCode is sized by its layout params rather than measured; other
                        // views use their natural size.
                        if (view.getId() != R.id.we_chat_code) {
                            viewWidth2 = getViewWidth(view);
                            viewHeight2 = getViewHeight(view);
                        } else {
                            viewWidth2 = layoutParams2.width;
                            viewHeight2 = layoutParams2.height;
                        }
                        // Each axis moves only while the whole view stays inside the window area;
                        // otherwise that margin keeps its last value, while xDistance and
                        // yDistance still hold the raw target.
                        if (this.xDistance < this.windowWidth - viewWidth2 && this.xDistance > 0) {
                            layoutParams2.leftMargin = this.xDistance;
                        }
                        if (this.yDistance < this.windowHeight - viewHeight2 && this.yDistance > 0) {
                            layoutParams2.topMargin = this.yDistance;
                        }
                        view.setLayoutParams(layoutParams2);
                        // Turns yDistance into the bottom edge used by the portrait delete test.
                        // For a WRAP_CONTENT view the height is -2, so the value becomes the
                        // target top minus 2.
                        this.yDistance += layoutParams2.height;
                    }
                    // Shows the hint once per drag; later moves only update its image and text.
                    if (this.popupWindowDelete == null || !this.popupWindowDelete.isShowing()) {
                        showDeleteTip(view);
                    }
                    // Switches the hint between the open and closed drawables and their texts,
                    // using the same thresholds as the test on release.
                    if (!this.checkVertical) {
                        if (Analytics.dpToPx(this, 50.0f) > this.xDistance) {
                            this.deleteImageView.setBackgroundResource(R.drawable.delete_open);
                            this.deleteTextView.setText("\u677e\u624b\u5373\u53ef\u5220\u9664");
                        } else {
                            this.deleteImageView.setBackgroundResource(R.drawable.delete_close);
                            this.deleteTextView.setText("\u62d6\u52a8\u5230\u6b64\u5904\u5220\u9664");
                        }
                    } else if (this.windowHeight - Analytics.dpToPx(this, 75.0f) < this.yDistance) {
                        this.deleteImageView.setBackgroundResource(R.drawable.delete_open);
                        this.deleteTextView.setText("\u677e\u624b\u5373\u53ef\u5220\u9664");
                    } else {
                        this.deleteImageView.setBackgroundResource(R.drawable.delete_close);
                        this.deleteTextView.setText("\u62d6\u52a8\u5230\u6b64\u5904\u5220\u9664");
                    }
                    break;
                } else {
                    if (this.popupWindowDelete != null) {
                        this.popupWindowDelete.isShowing();
                    }
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // After a pinch the drag filter starts over, so the next three single-finger
                    // moves are ignored again.
                    this.preventDragging = 0;
                    // getX and getY are relative to the touched view; only the distance between
                    // pointers 0 and 1 and their midpoint are used.
                    float x2 = event.getX(0);
                    float y2 = event.getY(0);
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    double currentDisparity = Math.sqrt((double) (((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1))));
                    int newMidpointX = ((int) (x2 + x1)) / 2;
                    int newMidpointY = ((int) (y2 + y1)) / 2;
                    // Example: distances of 200 and then 210 give a multiple of 1.05.
                    if (0.0d != this.previousDisparity) {
                        this.multiple = currentDisparity / this.previousDisparity;
                        // scale around the previous pinch midpoint
                        int paddingLeft = this.marginX - ((int) (((double) this.midpointX) * this.multiple)) + this.midpointX;
                        int paddingTop = this.marginY - ((int) (((double) this.midpointY) * this.multiple)) + this.midpointY;
                        // New margins are applied only while the view stays within the window
                        // area, as for dragging.
                        if (paddingLeft < this.windowWidth - getViewWidth(view) && paddingLeft > 0) {
                            layoutParams3.leftMargin = paddingLeft;
                        }
                        if (paddingTop < this.windowHeight - getViewHeight(view) && paddingTop > 0) {
                            layoutParams3.topMargin = paddingTop;
                        }
                    } else {
                        this.multiple = 1.0d;
                    }
                    // Ratios above 1.1 or below 0.85 are treated as jumps and reset to 1, as is
                    // any view narrower than 50px. WRAP_CONTENT labels report a width of -2, so
                    // they are not resized here.
                    if (this.multiple > 1.1d || this.multiple < 0.85d || layoutParams3.width < 50) {
                        this.multiple = 1.0d;
                    }
                    // State for the next pinch move: this midpoint, the current margins and the
                    // distance.
                    this.midpointX = newMidpointX;
                    this.midpointY = newMidpointY;
                    this.marginX = layoutParams3.leftMargin;
                    this.marginY = layoutParams3.topMargin;
                    this.previousDisparity = currentDisparity;
                    // Example: a 210x270 image with a multiple of 1.05 becomes 220x283.
                    layoutParams3.width = (int) (((double) layoutParams3.width) * this.multiple);
                    layoutParams3.height = (int) (((double) layoutParams3.height) * this.multiple);
                    view.setLayoutParams(layoutParams3);
                    if (view instanceof TextView) {
                        ((TextView) view).getTextSize();
                        break;
                    }
                }
                break;
        }
        // Redraws the container after each handled event except on the delete paths, which return
        // early.
        this.certificateOfMeritLayout.invalidate();
    }
}
