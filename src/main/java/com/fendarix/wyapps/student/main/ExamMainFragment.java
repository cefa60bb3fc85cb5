/*
 * Drives a student's exam home screen: a rotating banner of remote images, two tiles that open the
 * question library, a list of booked road exams and a list of at most five past theory papers.
 * Exam bookings and theory papers are requested through RequestSender with this fragment as the
 * callback. Replies arrive in onCallbackFromThread and go as messages to ExamMainHandler on the
 * main thread, which fills the shared lists, resizes the list views and, for exams, may queue
 * calendar reminders on a worker thread. Loading is chained: the exam reply triggers the theory
 * request, and an "isRefresh" broadcast reloads theory papers alone. AdLoader fetches banner links
 * and bitmaps in the background and hands them to viewHandler, while hasJumpActivity, cleared in
 * onResume, lets only one new screen start per visit.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.site.link.domain.Link;
import com.dravofen.tm.exam.domain.ExamResult;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.BuildErCodeActivity;
import com.fendarix.wyapps.student.ui.CertificateOfMeritActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.ImageUtil;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.view.AutoScrollViewPager;
import com.fendarix.wyapps.student.view.BaseViewPagerAdapter;
import com.fendarix.wyapps.student.widget.HeadlineNewsActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.ApiException;
import unnamed.Coach;
import unnamed.ExamBooking;
import unnamed.ExamPaper;
import com.dravofen.site.link.domain.LinkGroup;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.RemoteDataApi;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SmsUtils;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import unnamed.UserAccount;
import unnamed.Analytics;

public class ExamMainFragment extends BaseFragment implements ResultCallback {
    public static final String TAG = ExamMainFragment.class.getSimpleName();
    public static final String UPDATE_THEORY_ACTION = "com.fendarix.wyapps.student.ACITON.NOTIFY_UPDATE_THEORY";
    private Activity activity;
    private RelativeLayout subject1, subject2;
    private TextView top;
    private View view;
    private ImageView subjectImg1, subjectImg2;
    private LinearLayout emptylayout;
    private TextView emptyText;
    private ImageView emptyViewNone;
    private ProgressBar progressBar;
    private ProgressBar progress;
    private LayoutInflater inflater;
    private AutoScrollViewPager viewPager;
    /**
     * Decoded banner bitmaps, filled by AdLoader in the same order as linkList, so a pager
     * position indexes both lists; the long-click listener reads a bitmap by that position to save
     * or share it.
     */
    private List<Bitmap> adBitmapList = new ArrayList<Bitmap>();
    private ListView examListView;
    private ListView theoryListView;
    private ExamScoreAdapter examAdapter;
    private TheoryHistoryAdapter theoryNoLoadingAdapter;
    private LinearLayout examBody;
    private ImageView erCode;
    private ImageView coachPhone;
    /**
     * Banner links from the server. AdLoader replaces this list, drops links whose image failed to
     * load, and initData turns each remaining photo path into a pager URL, so its order defines
     * pager positions.
     */
    private List<Link> linkList = new ArrayList<>();
    private Thread autoThread = null;
    /**
     * Registered for the "isRefresh" action in onCreate and unregistered in onDestroy; the two
     * calls must stay paired because they use this same instance.
     */
    public RefreshReceiver updateBC;

    private StudentApplication studentApplication;
    private StudentRecord2 student;
    /**
     * Booked exams shown by ExamScoreAdapter and read by position in the exam list's click
     * handler; each reply to request 99 clears and refills it in place.
     */
    private List<ExamBooking> examScoreList = new ArrayList<>();
    /**
     * Theory papers. The same list object is handed to TheoryHistoryAdapter in onCreateView, so
     * the handler's in-place clear and addAll reach that adapter without passing the list again;
     * replacing the reference would cut that link.
     */
    private List<ExamPaper> studentRandomPaperList = new ArrayList<>();

    private boolean enableSubjectCoachSeparate;//启用科二/科三教练分开
    private ExamMainHandler myHandler;
    /**
     * Worker pool for calendar writes, banner loading, user lookup, ticket downloads and
     * refreshes, so network and content-provider work stays off the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * Set by the calendar permission flow and read by ExamMainHandler before each calendar write.
     * onCreate resets it to false, so no event is written until access is granted or the platform
     * is below Android 6.0.
     */
    private boolean shouldWriteCalendar;

    /**
     * Calendar permissions requested together by checkPermission; both are needed because events
     * are first queried and deleted, then inserted.
     */
    public String[] permissionArray = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

    /**
     * Popup views for the coach dialogs. showCoach and showK2Coach both reassign these on every
     * call, so they refer only to the views of the most recently built popup.
     */
    private TextView mCoach1, mCoach2, mCoach3, mCoach4, mCoach5, mCoach6, mClose, mTitle, mLine, mLine2, mLine3, mLine4, mLine5, mLine0, mCancle;
    /**
     * Guards against starting a second screen from repeated taps: every launch path checks it and
     * sets it before startActivity, and onResume clears it when the user returns.
     */
    private boolean hasJumpActivity;


    /**
     * Storage permissions requested by checkStorageSpacePermission before the question library
     * opens or a banner image is saved or shared.
     */
    public String[] permissionStorageSpaceArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private BaseViewPagerAdapter<String> mBaseViewPagerAdapter;

    /**
     * Banner tap handler. The pager data is built from linkList in order, so position selects the
     * link; when linkList is empty the pager shows only the default image and the tap is ignored.
     * Only links whose URL contains "http" open HeadlineNewsActivity, with the URL and an isMain
     * flag set to true.
     */
    private BaseViewPagerAdapter.OnItemClickListener<String> listener = new BaseViewPagerAdapter.OnItemClickListener<String>() {
        @Override
        public void onItemClick(int position, String url) {
            if (linkList.size() > 0) {
                Link link = linkList.get(position);
                if (StringUtils.isNotEmptyObject(link.getLinkURL()) && link.getLinkURL().contains("http")) {
                    if (!hasJumpActivity){
                        hasJumpActivity = true;
                        Intent intent = new Intent(getActivity(), HeadlineNewsActivity.class);
                        intent.putExtra("url", link.getLinkURL());
                        intent.putExtra("isMain", true);
                        startActivity(intent);
                    }

                }
            }
        }
    };

    /**
     * Banner long-press handler. The bounds check matters because the pager can show entries, such
     * as the default image, that have no bitmap in adBitmapList; in that case nothing happens.
     */
    private BaseViewPagerAdapter.OnItemLongClickListener longClickListener = new BaseViewPagerAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int postion, Object url) {
            if (postion < adBitmapList.size()) {
                Bitmap bitmap = adBitmapList.get(postion);
                saveImg(viewPager, bitmap);
            }
        }
    };


    /**
     * Turns a request result into a message for ExamMainHandler. The ids match those that download
     * and downloadTheoryData send with this fragment as callback. For 99 the message goes through
     * checkPermission, which starts the calendar permission request before sending it; for 20545
     * it is sent directly. obj carries the data list and arg2 the response status, and any
     * exception while building the message is only logged.
     */
    @Override
    public void onCallbackFromThread(int asynId, Map<String, String> params, ResponseData responseData) {
        try {
            Message message;
            message = myHandler.obtainMessage();
            switch (asynId) {
                case 99:
                    message.what = asynId;
                    message.obj = responseData.getData();
                    message.arg1 = 100;
                    message.arg2 = responseData.getStatus();
                    checkPermission(activity, message);
                    break;
                case 20545:
                    message.what = asynId;
                    message.obj = responseData.getData();
                    message.arg1 = 100;
                    message.arg2 = responseData.getStatus();
                    myHandler.sendMessage(message);
                    break;
                default:
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A failed request sends no message, so the lists and loading indicators keep whatever state
     * they already had.
     */
    @Override
    public void onCallbackFromThreadWithFail(int asynId, Map<String, String> params, ApiException apiException) {
    }

    public static ExamMainFragment newInstance() {
        return new ExamMainFragment();
    }

    /**
     * Stores the index under the "index" key of the fragment's arguments bundle.
     */
    public static ExamMainFragment newInstance(int index) {
        ExamMainFragment fragment = new ExamMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求WRITE_CALENDAR权限
     */

    private void checkPermission(Context context, Message message) {
        // On Android 6.0 and above the calendar permissions go through AndPermission with a custom
        // rationale dialog; below that they are granted at install time, so writing is enabled
        // directly. In both branches the message is sent at the end, right after the request
        // starts and not from the grant or deny callbacks, so ExamMainHandler reads
        // shouldWriteCalendar as it stands when the message is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //安卓6.0以上版本需要动态申请日历读取与写入权限
            final Rationale<List<String>> mRationale = new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                    Dialog dialog = new AlertDialog.Builder(context).create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View layout = inflater.inflate(R.layout.float_window_apply, null);
                    TextView floatReset = layout.findViewById(R.id.float_window_sure);
                    TextView floatCancel = layout.findViewById(R.id.float_window_cancel);
                    TextView textWindow = layout.findViewById(R.id.float_window_text);
                    textWindow.setText("应用将申请以下权限用于获取的考试信息并写入日历，以便及时提醒您考试安排。\n[读取日历权限]、[写入日历权限]");
                    floatReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.execute();
                            dialog.dismiss();
                            shouldWriteCalendar = true;
                        }
                    });
                    floatCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                            dialog.dismiss();
                            shouldWriteCalendar = false;
                        }
                    });

                    // The dialog is sized to 85% of the screen width; on a 1080 px wide screen
                    // that is (int) (1080 * 0.85) = 918 px, with a height that wraps the content.
                    WindowManager windowManager = getActivity().getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    int x = dm.widthPixels;
                    dialog.show();
                    // Touching outside does not close the rationale; the back key counts as the
                    // cancel button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(d -> executor.cancel());
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.width = (int) (x * 0.85);
                    window.setAttributes(lp);
                    window.setContentView(layout);
                }
            };

            // The grant and deny callbacks only update shouldWriteCalendar and, on denial, may
            // warn once; they do not resend the message, which is sent after this chain starts.
            AndPermission.with(context)
                    .runtime()
                    .permission(permissionArray)
                    .rationale(mRationale)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> data) {
                            shouldWriteCalendar = true;
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The warning toast appears only on the first denial: "hadShow" is
                            // stored in preferences then, and later denials return before the
                            // toast. A fragment with no activity also skips it, since the
                            // preferences need one.
                            shouldWriteCalendar = false;
                            if (null == getActivity()) {
                                return;
                            }
                            SharedPreferences preferences = PrefsHelper.getPreferences(getActivity());
                            if (preferences.getBoolean("hadShow", false)) {
                                return;
                            }
                            preferences.edit().putBoolean("hadShow", true).apply();
                            try {
                                Toast.makeText(context, "拒绝权限申请可能会导致无法及时提醒您考试安排!", Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .start();
        } else {
            //如果版本低于6.0，就不需要动态申请日历读取与写入权限
            shouldWriteCalendar = true;
        }
        // The message is sent whatever the permission outcome; the calendar loop in the handler is
        // what honours shouldWriteCalendar.
        myHandler.sendMessage(message);
    }

    /**
     * Runs one storage-dependent action, chosen by s, once storage access is available. "subject1"
     * and "subject4" prepare the question database, store a library id under "UsedLibraryId" in
     * preferences named after the user id, then open ExamLibraryActivity; "saveImage" and
     * "shareImg" save or share bitmap. bitmap is only read by the last two, so the tiles pass
     * null. Below Android 6.0 the same action runs at once.
     */
    private void checkStorageSpacePermission(Context context, String s, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //安卓6.0以上版本需要动态申请存储空间访问权限
            final Rationale<List<String>> mRationale = new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                    String message = "";
                    // The rationale text follows the action: the two library tiles explain
                    // question storage, "saveImage" explains saving a picture, and every other
                    // value, which here means "shareImg", explains saving before sharing.
                    if ("subject1".equals(s) || "subject4".equals(s)) {
                        message = "应用将申请以下权限用于存放考试题库\n[存储空间访问权限]";
                    } else if ("saveImage".equals(s)) {
                        message = "应用将申请以下权限用于保存图片\n[存储空间访问权限]";
                    } else {
                        message = "应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]";
                    }
                    Dialog dialog = new AlertDialog.Builder(context).create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View layout = inflater.inflate(R.layout.float_window_apply, null);
                    TextView floatReset = layout.findViewById(R.id.float_window_sure);
                    TextView floatCancel = layout.findViewById(R.id.float_window_cancel);
                    TextView textWindow = layout.findViewById(R.id.float_window_text);
                    textWindow.setText(message);
                    floatReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.execute();
                            dialog.dismiss();
                        }
                    });
                    floatCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                            dialog.dismiss();
                        }
                    });

                    WindowManager windowManager = getActivity().getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    int x = dm.widthPixels;
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(d -> executor.cancel());
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.width = (int) (x * 0.85);
                    window.setAttributes(lp);
                    window.setContentView(layout);
                }
            };

            AndPermission.with(context)
                    .runtime()
                    .permission(permissionStorageSpaceArray)
                    .rationale(mRationale)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> data) {
                            // checkData runs before the library screen opens, so the question
                            // database has been checked, and rebuilt if needed, before
                            // ExamLibraryActivity starts. commit() writes the library id
                            // synchronously, so it is stored before the new activity reads
                            // preferences.
                            if ("subject1".equals(s)) {
                                checkData();
                                activity.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE).edit().putString("UsedLibraryId", "202").commit();
                                if (!hasJumpActivity){
                                    hasJumpActivity = true;
                                    Intent intent = new Intent(getActivity(), ExamLibraryActivity.class);
                                    startActivity(intent);
                                }
                            } else if ("subject4".equals(s)) {
                                checkData();
                                activity.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE).edit().putString("UsedLibraryId", "101401").commit();
                                if (!hasJumpActivity){
                                    hasJumpActivity = true;
                                    Intent intent = new Intent(getActivity(), ExamLibraryActivity.class);
                                    startActivity(intent);
                                }
                            } else if ("saveImage".equals(s)) {
                                saveImage(bitmap);
                            } else if ("shareImg".equals(s)) {
                                shareImg(bitmap);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // On denial nothing runs; only a toast asks the user to enable storage
                            // access, and a failure to show it is logged.
                            try {
                                Toast.makeText(context, "拒绝权限申请将无法访问数据进行答题，请开启存储空间访问权限!", Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .start();
        } else {
            //如果版本低于6.0，就不需要动态申请存储空间访问权限
            if ("subject1".equals(s)) {
                checkData();
                activity.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE).edit().putString("UsedLibraryId", "202").commit();
                if (!hasJumpActivity){
                    hasJumpActivity = true;
                    Intent intent = new Intent(getActivity(), ExamLibraryActivity.class);
                    startActivity(intent);
                }
            } else if ("subject4".equals(s)) {
                checkData();
                activity.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE).edit().putString("UsedLibraryId", "101401").commit();
                if (!hasJumpActivity){
                    hasJumpActivity = true;
                    Intent intent = new Intent(getActivity(), ExamLibraryActivity.class);
                    startActivity(intent);
                }
            } else if ("saveImage".equals(s)) {
                saveImage(bitmap);
            } else if ("shareImg".equals(s)) {
                shareImg(bitmap);
            }
        }
    }

    /**
     * Values for the local calendar this fragment creates when the device has none. The account
     * name and type are also passed as query parameters in addCalendarAccount, so changing one
     * means both places change together.
     */
    private static String CALENDARS_NAME = "test";
    private static String CALENDARS_ACCOUNT_NAME = "test@gmail.com";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.exchange";
    private static String CALENDARS_DISPLAY_NAME = "测试账户";
    private static String CALENDAR_URL = "content://com.android.calendar/calendars";
    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";
    /**
     * One hour in milliseconds, 3,600,000, used as the length of each reminder event.
     */
    private static long ONE_HOUR = 1000L * 60 * 60;


    /**
     * 添加日历账户
     *
     * @param context
     * @return
     */
    private static long addCalendarAccount(Context context) {
        // Builds a visible, owner-access calendar in the device's default time zone and inserts
        // it. The insert URI carries CALLER_IS_SYNCADAPTER plus the account name and type, which
        // the calendar provider requires for creating calendars. Returns the row id parsed from
        // the returned URI, or -1 when the provider returns null.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDAR_URL);
        calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 检查当前账户是否存在，若不存在则创建账户
     *
     * @param context
     * @return
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // Reuses the first calendar found; otherwise creates one and queries again, so the id
        // returned comes from the query rather than from the insert. A result of -1 tells
        // addCalendarEvent to skip the event.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     *
     * @param context
     * @return
     */
    private static int checkCalendarAccount(Context context) {
        // Only an Activity context is queried; any other context, null included, yields -1. The id
        // returned belongs to the first row of all calendars on the device, whichever account owns
        // it, and an empty result gives -1.
        if (context instanceof Activity) {
            Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null, null, null, null);
            if (cursor == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return -1;
            }
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                } else {
                    return -1;
                }
            } finally {
                cursor.close();
            }
        } else {
            return -1;
        }
    }

    /**
     * 增加日历事件
     *
     * @param context   context
     * @param title     事件标题
     * @param des       事件描述
     * @param startTime 事件开始时间
     */
    public static void addCalendarEvent(Context context, String title, String des, long startTime) {
        // The event is placed exactly one day before startTime and lasts one hour. The handler
        // passes the exam date at 20:00 local time, so the event runs from 20:00 to 21:00 on the
        // evening before, and the reminder set below alerts ten minutes earlier, at 19:50. With no
        // usable calendar id the method returns without writing.
        int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
        if (calId < 0) {
            return;
        }
        //添加日历事件
        ContentValues mCalendarEvent = new ContentValues();
        mCalendarEvent.put(CalendarContract.Events.TITLE, title);
        mCalendarEvent.put(CalendarContract.Events.DESCRIPTION, des);
        mCalendarEvent.put(CalendarContract.Events.CALENDAR_ID, calId); //这里需要添加日历账户的ID
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime - (1000L * 60 * 60 * 24));
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(start + ONE_HOUR);
        long end = mCalendar.getTime().getTime();
        mCalendarEvent.put(CalendarContract.Events.DTSTART, start);
        mCalendarEvent.put(CalendarContract.Events.DTEND, end);
        mCalendarEvent.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // DTSTART and DTEND are absolute epoch milliseconds computed above; the time-zone string
        // is stored with the event, while stringToLong parses the date in the device's default
        // zone.
        mCalendarEvent.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");  //这个是时区
        Uri newEvent;
        try {
            // A throwing or null insert ends the method here, so a reminder is never attached to
            // an event that was not created.
            newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), mCalendarEvent); //添加事件
        } catch (Exception e) {
            newEvent = null;
            Logger.error(TAG, e);
        }
        if (newEvent == null) {
            return;
        }
        // 事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder row points at the new event through the id parsed from the insert URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前10分钟有提醒
        values.put(CalendarContract.Reminders.MINUTES, 10);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        try {
            context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 字符串转日期
     *
     * @param date   字符串类型日期
     * @param formal SimpleDateFormat类支持的日期格式
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String date, String formal) throws ParseException {
        // A new SimpleDateFormat is created on every call, with the device's default locale and
        // time zone; parse throws ParseException when the text does not match the pattern, and
        // callers catch it.
        SimpleDateFormat format = new SimpleDateFormat(formal);
        return format.parse(date);
    }

    public static long stringToLong(String date, String formal) throws ParseException {
        // Example: an exam date followed by " 20:00:00", parsed with "yyyy-MM-dd HH:mm:ss",
        // becomes the epoch milliseconds of 20:00 on that date in the device's zone.
        Date date1 = stringToDate(date, formal);
        if (date1 == null) {
            return 0;
        }
        return dateToLong(date1);
    }


    /**
     * 删除日历事件（* 通过事件名称，删除相应日歷事件）
     */
    public static void deleteCalendarEvent(Context context, String title) {
        // Scans every event visible through the calendar provider, not only this app's calendar,
        // and deletes each one whose title equals title exactly. A null context returns at once, a
        // null or empty title matches nothing, and the loop stops early if a delete returns -1.
        // The handler calls this before each add so reloading the same exam replaces its event
        // instead of duplicating it.
        if (context == null) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        try {
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String eventTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!TextUtils.isEmpty(title)) {
                        if (title.equals(eventTitle)) {
                            int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            if (rows == -1) {//事件删除失败
                                break;
                            }
                        }
                    }
                    cursor.moveToNext();
                }

            }
        } finally {
            cursor.close();
        }
    }

    /***
     * 下载数据
     */

    private void download() {
        // Sends request 99 for the student's exam bookings, with startRow 1 and pageSize 20, using
        // a booking whose student carries only the id. Without a student nothing is sent, and the
        // handler never runs for exams.
        if (student == null) {
            return;
        }
        ExamBooking gk = new ExamBooking();
        StudentRecord2 record = new StudentRecord2();
        record.setId(student.getId());
        gk.setStudent(record);

        Map<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        params.put("pageSize", "20");
        RequestSender.send(null, this, 99, false, gk, params);
    }

    /**
     * Main-thread side of the request callbacks; it is created in onCreate, so it is bound to that
     * thread's Looper. Each message is dropped when the weakly held fragment is gone or its
     * activity is missing or finishing, so late replies do not touch views of a closed screen.
     */
    public class ExamMainHandler extends Handler {
        public WeakReference<ExamMainFragment> fragmentRef;

        public ExamMainHandler(ExamMainFragment fragment) {
            fragmentRef = new WeakReference<ExamMainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 99:
                        // The list is emptied before adding, so every reply replaces the bookings
                        // shown rather than appending to them.
                        if (examScoreList.size() != 0) {
                            examScoreList.clear();
                        }
                        examScoreList.addAll((List<ExamBooking>) msg.obj);

                        if (examScoreList.size() != 0) {
                            examBody.setVisibility(View.VISIBLE);

                            examAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(examListView);
                            // Each booking queues one calendar task on the worker pool, and the
                            // loop ends at the first booking if permission was not granted. A task
                            // deletes any event with the same title and then adds it again. The
                            // title joins the exam date and subject description, and the
                            // description lists the exam field and session number.
                            for (ExamBooking examBook : examScoreList) {
                                if(!shouldWriteCalendar){
                                    break;
                                }
                                ExamBooking gk1 = examBook;
                                String time = gk1.getArrange().getTime();
                                String subjectName = gk1.getArrange().getSubject().getDesc();
                                String field = gk1.getField();
                                String number1 = gk1.getNumber();
                                // When the session number is null an otherwise identical task runs
                                // with an empty session in the description; the values are copied
                                // into local variables above because the anonymous Runnable can
                                // only capture effectively final ones.
                                if (gk1.getNumber() != null) {
                                    baseThread.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            deleteCalendarEvent(getActivity(), time + "有一场" + subjectName + "考试");

                                            try {
                                                // The arrangement time is expected as "yyyy-MM-dd";
                                                // " 20:00:00" is appended to make a full timestamp,
                                                // and a time in another format throws
                                                // ParseException, which skips that event only.
                                                addCalendarEvent(getActivity(), time + "有一场" + subjectName + "考试",
                                                        "驾考助手温馨提醒：明天您有一场" + subjectName + "的考试;考场：" + field + ";场次：" + number1 + ",请准时参加", stringToLong(time + " 20:00:00", "yyyy-MM-dd HH:mm:ss"));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    baseThread.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            deleteCalendarEvent(getActivity(), time + "有一场" + subjectName + "考试");
                                            try {
                                                addCalendarEvent(getActivity(), time + "有一场" + subjectName + "考试",
                                                        "驾考助手温馨提醒：明天您有一场" + subjectName + "的考试;考场：" + field + ";场次：" + "" + ",请准时参加", stringToLong(time + " 20:00:00", "yyyy-MM-dd HH:mm:ss"));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }

                        } else {
                            examBody.setVisibility(View.GONE);
                        }

                        //考试获取完成后再加载理论考试数据
                        loadTheoryData();
                        break;
                    case 20545:
                        // A non-zero status clears the list before adding, so that reply replaces
                        // it; with status 0 the received papers are appended to those already
                        // shown.
                        if (msg.arg2 != 0) {
                            studentRandomPaperList.clear();
                        }
                        studentRandomPaperList.addAll((List<ExamPaper>) msg.obj);
                        // With no papers the empty placeholder and "no data" text appear;
                        // otherwise they are hidden and the list is redrawn and resized. The
                        // progress bar is hidden in both cases, which ends the loading state set
                        // by RefreshReceiver.
                        if (studentRandomPaperList.size() == 0) {
                            emptyViewNone.setVisibility(View.VISIBLE);
                            emptyText.setText("暂无数据");
                            emptyText.setVisibility(View.VISIBLE);
                        } else {

                            emptyViewNone.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                            theoryNoLoadingAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(theoryListView);

                        }
                        progressBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Dims the whole activity window by changing its alpha: each popup passes 0.5 when it opens
     * and 1 from its dismiss listener, so the screen returns to full brightness on any kind of
     * dismissal.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Sizes a ListView so all rows show at once inside a scrolling parent. Each row view is built
     * and measured unconstrained, and one divider is added between each pair of rows. Example:
     * three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px. It must run after the
     * adapter's data changes, which is why the handler calls it right after notifyDataSetChanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Handles the "isRefresh" broadcast by showing the loading state and reloading only the theory
     * papers on a worker thread; the reply to request 20545 then hides the progress bar and sets
     * the placeholder.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("isRefresh".equals(intent.getAction())) {
                progressBar.setVisibility(View.VISIBLE);
                emptyViewNone.setVisibility(View.GONE);
                emptyText.setText("加载中，请稍候");
                emptyText.setVisibility(View.VISIBLE);
                baseThread.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The worker thread gets a Looper so that code needing one on the calling
                        // thread, such as a Handler or a Toast, can run there. A quit is queued
                        // after the work, so loop() handles what was posted and then returns.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        loadTheoryData();
                        new Handler().post(() -> Looper.myLooper().quit());
                        Looper.loop();
                    }
                });
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: myHandler must exist before loadExamData starts a request, because
        // replies are posted to it. The activity reference captured here is used later by the
        // permission and preference code.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        shouldWriteCalendar = false;
        studentApplication = (StudentApplication) activity.getApplication();
        student = studentApplication.getExamStudent();
        myHandler = new ExamMainHandler(this);

        loadExamData();

        // The receiver is registered on the activity, so refresh broadcasts reach this fragment
        // for as long as it lives, until onDestroy unregisters it.
        updateBC = new ExamMainFragment.RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("isRefresh");
        getActivity().registerReceiver(updateBC, intentFilter);
    }


    /**
     * Uses the cached student when it has an id. Otherwise it rereads the application's exam
     * student; if that still has no id and the user is a Member, a worker thread fetches the
     * current user and their student record by card number, stores both, then downloads. Other
     * user types with no student id get no request.
     */
    private void loadExamData() {
        if (student == null || student.getId() == null) {
            student = studentApplication.getExamStudent();
            if (student.getId() == null) {
                if (AppContext.userType == UserType.Member.getCode()) {
                    final Runnable downloadUserData = () -> {
                        try {
                            UserAccount userAccount = RemoteDataApi.getCurrentUser();
                            if (null != userAccount) {
                                AppContext.setUser(userAccount);
                                student = ApiClient.getStudent(userAccount.getCardNumber());
                                studentApplication.setExamStudent(student);
                                download();
                            }
                        } catch (ApiException apiException) {
                            Logger.error(TAG, apiException);
                        }
                    };
                    baseThread.getExecutor().execute(downloadUserData);
                }

            }
        } else {
            download();
        }
    }

    /**
     * Same lookup as loadExamData but ends in downloadTheoryData. It runs from the exam reply,
     * from onCreateView and from RefreshReceiver, the last on a worker thread.
     */
    private void loadTheoryData() {
        if (student == null || student.getId() == null) {
            student = studentApplication.getExamStudent();
            if (student.getId() == null) {
                if (AppContext.userType == UserType.Member.getCode()) {
                    final Runnable downloadUserData = () -> {
                        try {
                            UserAccount userAccount = RemoteDataApi.getCurrentUser();
                            if (null != userAccount) {
                                AppContext.setUser(userAccount);
                                student = ApiClient.getStudent(userAccount.getCardNumber());
                                studentApplication.setExamStudent(student);
                                downloadTheoryData();
                            }
                        } catch (ApiException apiException) {
                            Logger.error(TAG, apiException);
                        }
                    };
                    baseThread.getExecutor().execute(downloadUserData);
                }

            }
        } else {
            downloadTheoryData();
        }
    }

    /**
     * Requests the student's papers with status 2, startRow 1 and pageSize 20, as request 20545;
     * the adapter shows at most the first five of what arrives.
     */
    private void downloadTheoryData() {
        if (student == null) {
            return;
        }
        ExamPaper pm = new ExamPaper();
        pm.setStudentId(student.getId());
        pm.setStatus(2);

        Map<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        params.put("pageSize", "20");
        RequestSender.sendWithRefresh(getActivity(), this,
                20545, false, pm, params);
    }

    /**
     * Creates a new adapter on each call: once in onCreateView, when linkList is usually still
     * empty and the default image shows, and again from viewHandler after AdLoader finishes.
     * Images load through Glide from the URLs built by initData, and no caption text is bound.
     */
    public void initAdViewPager() {
        mBaseViewPagerAdapter = new BaseViewPagerAdapter<String>(getActivity(), listener, longClickListener) {
            @Override
            public void loadImage(ImageView item_iv, int position, String url) {
                Glide.with(ExamMainFragment.this.getActivity()).load(url).into(item_iv);
            }

            @Override
            public void bindText(TextView item_tv, int position, String url) {

            }
        };
        viewPager.setAdapter(mBaseViewPagerAdapter);
        progress.setVisibility(View.GONE);

        mBaseViewPagerAdapter.setData(initData());

    }

    /**
     * Produces one URL per link, base URL plus photo path, in linkList order so that pager
     * positions match link positions; an empty list yields a single default image so the pager is
     * never empty.
     */
    private List<String> initData() {
        List<String> list1 = new ArrayList<String>();
        for (int i = 0; i < linkList.size(); i++) {
            list1.add(AppContext.getBaseUrl() + linkList.get(i).getPhotoPath());
        }
        if (list1.size() == 0) {
            list1.add("http://www.ad-images.example/apps/images/ad_default.png");
        }
        return list1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found before initView and initCoach run, because both read the tiles and the
        // coach button set here.
        view = inflater.inflate(R.layout.fragment_list_exam, null);
        erCode = view.findViewById(R.id.er_code);
        coachPhone = view.findViewById(R.id.coach_phone);
        progress = view.findViewById(R.id.progress);
        top = view.findViewById(R.id.top_text);
        top.setText("考试");
        this.inflater = getLayoutInflater();
        subject1 = view.findViewById(R.id.subjects_layout1);
        // Both tiles go through the storage permission flow; the string passed selects which
        // library id is stored before ExamLibraryActivity opens.
        subject1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkStorageSpacePermission(getActivity(), "subject1", null);
            }
        });

        subject2 = view.findViewById(R.id.subjects_layout2);
        subject2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkStorageSpacePermission(getActivity(), "subject4", null);
            }
        });

        subjectImg1 = view.findViewById(R.id.subject1_img);
        subjectImg2 = view.findViewById(R.id.subject2_img);
        // initView sizes the tiles from the screen width; initCoach reads student as it stands
        // now, so a student fetched later does not change the branch it chose.
        initView();
        initCoach();
        examBody = view.findViewById(R.id.exam_main_scoreBody);
        examListView = view
                .findViewById(R.id.fragment_main_exam_listview);
        examListView.setCacheColorHint(0);


        examAdapter = new ExamScoreAdapter(getActivity());
        examListView.setAdapter(examAdapter);

        // The exam list can already hold data when the view is recreated while the fragment lives,
        // so visibility and height are restored from it instead of waiting for a new reply.
        if (examScoreList.size() == 0) {
            examBody.setVisibility(View.GONE);
        } else {
            examBody.setVisibility(View.VISIBLE);
            setListViewHeightBasedOnChildren(examListView);
        }


        emptylayout = view.findViewById(R.id.exam_list_empty_body);
        progressBar = view.findViewById(R.id.load_Progress);
        emptyText = view.findViewById(R.id.load_text);
        emptyViewNone = view.findViewById(R.id.emptyView_none);
        theoryListView = view.findViewById(R.id.fragment_main_exam_theorylistview);
        // The adapter receives studentRandomPaperList itself, so the handler's in-place updates
        // show up here.
        theoryNoLoadingAdapter = new TheoryHistoryAdapter(getActivity(), studentRandomPaperList);
        theoryListView.setCacheColorHint(0);
        theoryListView.setAdapter(theoryNoLoadingAdapter);
        setListViewHeightBasedOnChildren(theoryListView);
        // Positions come straight from the lists, which works because each adapter draws its rows
        // in list order.
        examListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                ExamBooking gk = examScoreList.get(position);
                showpopup(view, gk);
            }
        });
        theoryListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                ExamPaper pm = studentRandomPaperList.get(position);
                showPopup(view, pm);
            }
        });

        viewPager = (view.findViewById(R.id.main_img_viewpager));
        // Banners are fetched only while no bitmaps are held, so recreating the view reuses the
        // loaded ones rather than fetching again.
        if (adBitmapList.size() == 0) {
            baseThread.getExecutor().execute(new AdLoader());
        }
        // Theory papers are requested here as well as after the exam reply, so they appear even
        // when no exam data comes back.
        loadTheoryData();
        initAdViewPager();


        erCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasJumpActivity){
                    hasJumpActivity = true;
                    Intent intent = new Intent(getActivity(), BuildErCodeActivity.class);
                    startActivity(intent);
                }

            }
        });

        return view;

    }

    /**
     * Main-thread handler for banner results. HANDLER_AD_LOADING rebuilds the pager only when at
     * least one bitmap loaded and the activity is still running; HANDLER_AUTO_JUMP is received and
     * does nothing.
     */
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_AD_LOADING:
                    if (adBitmapList.size() > 0) {
                        if (ExamMainFragment.this != null) {
                            Activity activity = ExamMainFragment.this.getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                initAdViewPager();
                            }
                        }
                    }
                    break;

                case HANDLER_AUTO_JUMP:

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public static final int HANDLER_AD_LOADING = 0x01;
    public static final int HANDLER_AUTO_JUMP = 0x02;

    /**
     * Fetches the visible links of group "AD_M2" through getADLinkList with 1 and 10, publishes
     * them to the application and loads a bitmap for each. A bitmap stored locally under the link
     * id is reused; otherwise it is downloaded. Links whose download throws are removed
     * afterwards, so linkList and adBitmapList keep one entry per link in the same order. A failed
     * list request is logged and the message is still sent, leaving viewHandler to decide from
     * adBitmapList.
     */
    public class AdLoader implements Runnable {

        @Override
        public void run() {
            List<Link> deleteLinks = new ArrayList<Link>();
            Message message = null;
            message = myHandler.obtainMessage();
            Link link = null;
            try {
                Link link1 = new Link();
                link1.setVisible(1);
                LinkGroup linkGroup = new LinkGroup();
                linkGroup.setId("AD_M2");
                link1.setGroup(linkGroup);
                ResponseData<Link> responseData = ApiClient.getADLinkList(link1, 1, 10);
                linkList = responseData.getData();
                studentApplication.setAdList(linkList);
                for (Iterator<Link> it = linkList.iterator(); it.hasNext(); ) {
                    link = it.next();
                    if (ImageUtil.isExist(link.getId())) {
                        Bitmap bmpFormSDCard = ImageUtil.getBmpFormSDCard(link.getId());
                        adBitmapList.add(bmpFormSDCard);
                    } else {
                        try {
                            Bitmap loadBitmap = ImageUtil.getLoadBitmap(AppContext.baseUrl + link.getPhotoPath(), link.getId());
                            adBitmapList.add(loadBitmap);
                        } catch (Exception e) {
                            deleteLinks.add(link);
                            Logger.error(TAG, e);
                        }
                    }
                }
                // Removal happens after the loop because removing from linkList while its iterator
                // is active would throw ConcurrentModificationException.
                for (Link deleteLink : deleteLinks) {
                    linkList.remove(deleteLink);
                }
            } catch (ApiException apiException) {
                Logger.error(TAG, apiException);
            }
            message.what = HANDLER_AD_LOADING;
            viewHandler.sendMessage(message);
        }
    }


    /**
     * Adapter over examScoreList. getItem returns the position itself, so callers read bookings
     * from the list directly, as the click handler does.
     */
    public class ExamScoreAdapter extends BaseAdapter {
        public Context context;
        public ExamScoreHolder holder;

        public ExamScoreAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
            // 是否完全禁用
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return examScoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_student_exam_info, null);
                holder = new ExamScoreHolder();
                holder.subjectText = convertView
                        .findViewById(R.id.listview_student_exam_info_text01);
                holder.timeText = convertView
                        .findViewById(R.id.listview_student_exam_info_text02);
                holder.fieldText = convertView
                        .findViewById(R.id.listview_student_exam_info_text03);
                holder.numberText = convertView
                        .findViewById(R.id.listview_student_exam_info_text04);
                holder.resultText = convertView
                        .findViewById(R.id.listview_student_exam_info_text05);
                convertView.setTag(holder);
            } else {
                holder = (ExamScoreHolder) convertView.getTag();
            }

            // Missing arrangement or subject leaves the subject blank; the text is set in every
            // branch so a recycled row never keeps an older value.
            if (examScoreList.get(position).getArrange() != null) {
                if (examScoreList.get(position).getArrange().getSubject() != null) {
                    holder.subjectText.setText(examScoreList.get(position).getArrange().getSubject().getDesc());
                } else {
                    holder.subjectText.setText("");
                }
            } else {
                holder.subjectText.setText("");
            }

            if (examScoreList.get(position).getArrange() != null) {
                // Drops the first five characters of a "yyyy-MM-dd" time, leaving month and day;
                // for example a date whose text is year, dash, "06-15" shows "06-15".
                holder.timeText.setText(examScoreList.get(position).getArrange().getTime().substring(5));
            } else {
                holder.timeText.setText("");
            }
            String number = examScoreList.get(position).getNumber();
            if (StringUtils.isEmptyObject(number)) {
                number = "";
            }
            holder.numberText.setText(number);

            // The result colour is black for NONE, green for HG and red for every other result;
            // without a result the text is blank.
            if (examScoreList.get(position).getResult() != null) {
                holder.resultText.setText(examScoreList.get(position).getResult().getDesc());
                if (ExamResult.NONE.equals(examScoreList.get(position).getResult())) {
                    holder.resultText.setTextColor(Color.BLACK);
                } else if (ExamResult.HG.equals(examScoreList.get(position).getResult())) {
                    holder.resultText.setTextColor(Color.parseColor("#3CB371"));
                } else {
                    holder.resultText.setTextColor(Color.RED);
                }
            } else {
                holder.resultText.setText("");
            }
            // Only the first two characters of the exam field are shown in the row; the full field
            // appears in the detail popup.
            if (StringUtils.isNotEmptyObject(examScoreList.get(position).getField())) {
                if (examScoreList.get(position).getField() != null) {
                    holder.fieldText.setText(examScoreList.get(position).getField().substring(0, 2));
                } else {
                    holder.fieldText.setText("");
                }

            } else {
                holder.fieldText.setText("");
            }

            return convertView;
        }

    }

    /**
     * Caches a row's five text views in the row's tag, so recycled rows skip findViewById.
     */
    public final class ExamScoreHolder {
        public TextView subjectText = null;
        public TextView timeText = null;
        public TextView fieldText = null;
        public TextView numberText = null;
        public TextView resultText = null;
    }

    /**
     * Shows a centred detail popup for one booked exam, with the background dimmed until it
     * closes. The ticket link downloads and opens the admission ticket on a worker thread, the
     * student name opens the personal settings screen, and the result link may open
     * CertificateOfMeritActivity. The score text is coloured by result, licence type and value,
     * and its touch listener only responds while the result view is enabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showpopup(View parent, ExamBooking booking) {

        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.exam_item, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView studentName = popupView.findViewById(R.id.detail_name);
        TextView school = popupView.findViewById(R.id.detail_school);
        TextView subject = popupView.findViewById(R.id.detail_subject);
        TextView time = popupView.findViewById(R.id.detail_time);
        TextView field = popupView.findViewById(R.id.detail_ground);
        TextView number = popupView.findViewById(R.id.detail_number);
        TextView type = popupView.findViewById(R.id.detail_type);
        TextView coach = popupView.findViewById(R.id.detail_coach);
        TextView score = popupView.findViewById(R.id.detail_score);
        TextView result = popupView.findViewById(R.id.detail_result);
        TextView ticket = popupView.findViewById(R.id.detail_ticket);
        TextView line = popupView.findViewById(R.id.line);
        // A booking without a ticket URL greys the link; tapping it then shows a "no admission
        // ticket" toast instead of downloading.
        if (StringUtils.isEmptyObject(booking.getTicketURL())) {
            ticket.setTextColor(Color.GRAY);
        }
        // The download runs on the worker pool because showPDF does blocking network and file I/O;
        // the popup is dismissed right away in both cases.
        ticket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String ticketURL = booking.getTicketURL();
                if (StringUtils.isNotEmptyObject(ticketURL)) {
                    baseThread.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // This thread keeps a Looper for code that needs one here. A quit is
                            // queued after the download, so loop() handles what was posted and
                            // then returns.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            showPDF(AppContext.baseUrl + ticketURL);
                            new Handler().post(() -> Looper.myLooper().quit());
                            Looper.loop();
                        }
                    });
                } else {
                    ToastUtils.showToast(getActivity(),"此科目无准考证");
                }
                popupWindow.dismiss();
            }
        });
        ImageView cancle = popupView.findViewById(R.id.cancle);
        // The name is underlined to mark it as a link; with no name the text is empty and no click
        // handler is set.
        if (StringUtils.isNotEmptyObject(booking.getStudent().getName())) {
            studentName.setText(Html.fromHtml("<u>" + booking.getStudent().getName() + "</u>"));
            studentName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasJumpActivity){
                        hasJumpActivity = true;
                        Intent intent = new Intent(getActivity(), SettingPersonInfoActivity.class);
                        startActivity(intent);
                    }

                }
            });
        } else {
            studentName.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getArrange().getSchool())) {
            school.setText(booking.getArrange().getSchool().getName());
        } else {
            school.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getArrange().getSubject())) {
            subject.setText(booking.getArrange().getSubject().getDesc());
        } else {
            subject.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getArrange().getTime())) {
            time.setText(booking.getArrange().getTime());
        } else {
            time.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getField())) {
            field.setText(booking.getField());

        } else {
            field.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getNumber())) {
            number.setText(booking.getNumber());
        } else {
            number.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getType())) {
            type.setText(booking.getType().getDesc());
        } else {
            type.setText("");
        }
        if (StringUtils.isNotEmptyObject(booking.getCoach())) {
            coach.setText(booking.getCoach().getName());
        } else {
            coach.setText("");
        }

        // The score becomes its integer part as text, so 87.5 shows as "87"; with no score
        // scoreStr stays empty and the score reads "not registered" below.
        String scoreStr = "";
        if (StringUtils.isNotEmptyObject(booking.getScore())) {
            scoreStr = String.valueOf(booking.getScore().intValue());
        }
        // An OnTouchListener only fires while the view is enabled, so the setEnabled calls further
        // down decide whether this link reacts. A touch counts only when its x falls inside the
        // link text as judged by judgeClick. Pressing turns the link orange, and lifting turns it
        // blue again and opens the certificate screen. The listener returns true, so the view's
        // own click handling never runs.
        result.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (judgeClick(event.getX(), booking.getResult().getDesc())) {
                            if (ExamResult.HG.equals(booking.getResult())) {
                                ((TextView) view).setTextColor(Color.parseColor("#3CB371"));
                                ((TextView) view).setText(
                                        Html.fromHtml("合格  <font color='#FF7E00'><u>查看奖状</u></font>"));
                            } else if (ExamResult.BHG.equals(booking.getResult())) {
                                ((TextView) view).setText(
                                        Html.fromHtml(booking.getResult().getDesc() + "  <font color='#FF7E00'><u>查看奖状</u></font>"));
                            } else if (ExamResult.NONE.equals(booking.getResult())) {
                                ((TextView) view).setText(
                                        Html.fromHtml(booking.getResult().getDesc() + "  <font color='#FF7E00'><u>制作奖状</u></font>"));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (judgeClick(event.getX(), booking.getResult().getDesc())) {
                            if (ExamResult.HG.equals(booking.getResult())) {
                                ((TextView) view).setTextColor(Color.parseColor("#3CB371"));
                                ((TextView) view).setText(
                                        Html.fromHtml("合格  <font color='#008ec5'><u>查看奖状</u></font>"));
                            } else if (ExamResult.BHG.equals(booking.getResult())) {
                                ((TextView) view).setText(
                                        Html.fromHtml(booking.getResult().getDesc() + "  <font color='#008ec5'><u>查看奖状</u></font>"));
                            } else if (ExamResult.NONE.equals(booking.getResult())) {
                                ((TextView) view).setText(
                                        Html.fromHtml(booking.getResult().getDesc() + "  <font color='#008ec5'><u>制作奖状</u></font>"));
                            }

                            // The certificate screen receives six strings in this order: exam date
                            // or a fixed fallback date, subject, student name, coach name, coach
                            // mobile and result description; missing values become empty strings
                            // so the positions never shift.
                            Intent mIntent = new Intent(getActivity(), CertificateOfMeritActivity.class);
                            ArrayList<String> dateList = new ArrayList<String>();
                            if (booking.getArrange().getTime() != null) {
                                dateList.add(booking.getArrange().getTime());
                            } else {
                                dateList.add("2019-09-11");
                            }
                            if (StringUtils.isNotEmptyObject(booking.getArrange().getSubject())) {
                                dateList.add(booking.getArrange().getSubject().getDesc());
                            } else {
                                dateList.add("");
                            }
                            if (StringUtils.isNotEmptyObject(booking.getStudent().getName())) {
                                dateList.add(booking.getStudent().getName());
                            } else {
                                dateList.add("");
                            }
                            if (StringUtils.isNotEmptyObject(booking.getCoach())) {
                                dateList.add(booking.getCoach().getName());
                                dateList.add(booking.getCoach().getMobile());
                            } else {
                                dateList.add("");
                                dateList.add("");
                            }
                            if (StringUtils.isNotEmptyObject(booking.getResult().getDesc())) {
                                dateList.add(booking.getResult().getDesc());
                            } else {
                                dateList.add("");
                            }
                            if (!hasJumpActivity){
                                hasJumpActivity = true;
                                mIntent.putStringArrayListExtra("dateList", dateList);
                                startActivity(mIntent);
                            }

                        }
                        break;
                }
                return true;
            }
        });
        student = studentApplication.getExamStudent();
        // The first matching rule wins. No score, a zero score with HG, or result APYW reads "not
        // registered"; 90 or more is green; for C1 or C2 licences 80 to 89 is green and lower is
        // red; any other licence type below 90 is red. Example: an HG booking with 85 for a
        // licence other than C1 or C2 is red here and then turns green below, because HG scores
        // above 80 are recoloured.
        if (StringUtils.isEmptyObject(scoreStr)) {
            score.setText("未登记");
        } else if ("0".equals(scoreStr) && ExamResult.HG.equals(booking.getResult())) {
            score.setText("未登记");
        } else if (ExamResult.APYW.equals(booking.getResult())) {
            score.setText("未登记");
        } else if (Integer.parseInt(scoreStr) >= 90) {
            score.setText(Html.fromHtml("<font color='#3CB371'>" + scoreStr + "</font>分"));
        } else if ("C1".equals(student.getApplyAllowDriveCarType()) || "C2".equals(student.getApplyAllowDriveCarType())) {
            if (Integer.parseInt(scoreStr) >= 80) {
                score.setText(Html.fromHtml("<font color='#3CB371'>" + scoreStr + "</font>分"));
            } else {
                score.setText(Html.fromHtml("<font color='#FF0000'>" + scoreStr + "</font>分"));
            }
        } else {
            score.setText(Html.fromHtml("<font color='#FF0000'>" + scoreStr + "</font>分"));
        }

        // The link starts disabled and is enabled only for NONE, HG and BHG, the three results
        // whose text carries a certificate link.
        result.setEnabled(false);
        if (StringUtils.isNotEmptyObject(booking.getResult())) {
            String results = booking.getResult().getDesc();
            if (ExamResult.NONE.equals(booking.getResult())) {
                result.setText(Html.fromHtml(results + "  <font color='#008ec5'><u>制作奖状</u></font>"));
                result.setEnabled(true);
            } else {
                if (ExamResult.HG.equals(booking.getResult())) {
                    result.setTextColor(Color.parseColor("#3CB371"));
                    result.setEnabled(true);
                    if (StringUtils.isNotEmptyObject(scoreStr)) {
                        // This HG rule recolours scores strictly above 80, so an HG score of
                        // exactly 80 keeps the colour chosen above.
                        if (Integer.parseInt(scoreStr) > 80) {
                            score.setText(Html.fromHtml("<font color='#3CB371'>" + scoreStr + "</font>分"));
                        }
                    }
                    result.setText(Html.fromHtml("合格  <font color='#008ec5'><u>查看奖状</u></font>"));
                } else {
                    result.setTextColor(Color.RED);
                    if (ExamResult.BHG.getDesc().equals(results)) {
                        result.setText(Html.fromHtml(results + "  <font color='#008ec5'><u>查看奖状</u></font>"));
                        result.setEnabled(true);

                    } else {
                        result.setText(results);
                    }
                }
            }

        } else {
            result.setText("");
        }

        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // The popup is shown before its dismiss listener and touch interceptor are attached; both
        // are read only when the user acts, so the order does not delay them.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // dismiss the popup window when touched
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_OUTSIDE dismisses; returning false lets every other touch reach the
                // popup's own views.
                int actionId = event.getAction();
                if (actionId == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * 用于计算文字长度
     *
     * @param chars
     * @return
     */
    private int calculationText(String chars) {
        // Estimates text width as the pixel value returned for 16 times the number of characters.
        // Example: if that call returns 48 px, a two-character result measures 96 px.
        int charLength = Analytics.dpToPx(getActivity(), 16);
        return charLength * chars.length();
    }

    private boolean judgeClick(float x, String chars) {
        // A touch counts when it lies between the width of the result text and the width of that
        // text plus four characters, which is where the link follows the result. With 48 px per
        // character and a two-character result, x must lie between 96 and 288 px.
        return x > calculationText(chars) && x < calculationText("查看奖状" + chars);
    }

    /**
     * Adapter over the paper list it is given, which here is studentRandomPaperList itself,
     * showing at most five rows.
     */
    public class TheoryHistoryAdapter extends BaseAdapter {
        public Context context;
        public TheoryHistoryHolder holder;
        public List<ExamPaper> theoryItems = new ArrayList<ExamPaper>();

        public TheoryHistoryAdapter(Context context, List<ExamPaper> theoryItems) {
            this.context = context;
            this.theoryItems = theoryItems;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
            // 是否完全禁用
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            // Caps the row count at five; eight papers show five rows, three papers show three.
            return theoryItems.size() <= 5 ? theoryItems.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_theory_exam_history, null);
                holder = new TheoryHistoryHolder();
                holder.subjectText = convertView
                        .findViewById(R.id.listview_thoery_exam_history_text01);
                holder.startTimeText = convertView
                        .findViewById(R.id.listview_thoery_exam_history_text02);
                holder.scoreText = convertView
                        .findViewById(R.id.listview_thoery_exam_history_text03);
                holder.durationText = convertView
                        .findViewById(R.id.listview_thoery_exam_history_text04);

                convertView.setTag(holder);
            } else {
                holder = (TheoryHistoryHolder) convertView.getTag();
                // Recycled rows are cleared first because each field below is set only when its
                // value exists; without this a row could keep text from an earlier paper.
                holder.subjectText.setText(null);
                holder.startTimeText.setText(null);
                holder.scoreText.setText(null);
                holder.durationText.setText(null);
            }

            if (theoryItems.get(position).getLibrary() != null) {
                // Shows characters 5 to 7 of the library name, three characters in all.
                holder.subjectText.setText(theoryItems.get(position).getLibrary().getName().substring(5, 8));
            }
            if (theoryItems.get(position).getStartTime() != null) {
                holder.startTimeText.setText(theoryItems.get(position).getStartTime().substring(5));
            }
            // String.valueOf never returns null, so this branch runs for every paper; 90 and above
            // is green and anything lower red.
            if (String.valueOf(theoryItems.get(position).getScore()) != null) {
                holder.scoreText.setText(String.valueOf(theoryItems.get(position).getScore()));
                if (theoryItems.get(position).getScore() >= 90) {
                    holder.scoreText.setTextColor(Color.parseColor("#3CB371"));
                } else {
                    holder.scoreText.setTextColor(Color.RED);
                }
            }
            if (theoryItems.get(position).getUsedTime() != null) {
                // Used time is in seconds: 45 shows as "45秒" and 125 shows as "2分5秒", because 125
                // / 60 = 2 and 125 % 60 = 5.
                if ((theoryItems.get(position).getUsedTime() / 60) == 0) {
                    holder.durationText.setText((theoryItems.get(position).getUsedTime() % 60) + "秒");
                } else {
                    holder.durationText.setText((theoryItems.get(position).getUsedTime() / 60) + "分" + (theoryItems.get(position).getUsedTime() % 60) + "秒");
                }
            }
            return convertView;
        }

    }

    public final class TheoryHistoryHolder {
        public TextView subjectText = null;
        public TextView startTimeText = null;
        public TextView scoreText = null;
        public TextView durationText = null;
    }

    /**
     * Makes sure the question database is usable before the library opens. A damaged database is
     * rebuilt, getWritableDatabase forces the helper's create and open callbacks, and a stored
     * "REFRESH_QUESTION_DB" value that differs from the app's version name triggers another
     * rebuild. On first run the stored value is empty, so the database is rebuilt once and the
     * version stored. Any failure is logged and its message shown as a toast.
     */
    private void checkData() {
        try {
            QuestionDatabaseHelper quesDatabaseHelper = QuestionDatabaseHelper.getInstance(getActivity());
            // 检查数据库是否完好，若不完好则重新创建
            if (!quesDatabaseHelper.checkDatabase()) {
                quesDatabaseHelper.rebuildDatabase();
            }
            // 调用SQLiteOpenHelper的getWritableDatabase()或getReadableDatabase()，强制回调onCreate()和onOpen()
            quesDatabaseHelper.getWritableDatabase();

            // 获取用户偏好设置
            SharedPreferences prefs = PrefsHelper.getPreferences(getActivity());
            // 检查刷新数据库标志
            String dbRefreshFlag = prefs.getString("REFRESH_QUESTION_DB", "");
            // 获取当前版本信息
            String curVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // 如果上次刷新数据库的版本信息和当前版本信息不同，重新创建数据库并写入当前版本信息到用户偏好设置
            if (!dbRefreshFlag.equals(curVersionName)) {
                quesDatabaseHelper.rebuildDatabase();
                prefs.edit().putString("REFRESH_QUESTION_DB", curVersionName).commit();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            ToastUtil.showToast(getActivity(), e.getMessage());
        }
    }


    /**
     * Sizes both tiles from the screen width: height = width / 320 * 140 * 75 / 140 and icon side
     * = height * 35 / 75. For a 1080 px wide screen, height = 1080 / 320 * 75 = 253.125, so tiles
     * get 253 px, and the icon side is 253.125 * 35 / 75 = 118.125, giving 118 px. The fractional
     * height is used for the icon before truncation.
     */
    private void initView() {
        WindowManager wm = activity.getWindowManager();

        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int x = dm.widthPixels;
        ViewGroup.LayoutParams lp1 = subject1.getLayoutParams();
        ViewGroup.LayoutParams lp2 = subject2.getLayoutParams();
        //设置高度
        float height = (float) ((float) (x / 320.00 * 140.00) * 75.00 / 140.00);
        lp1.height = (int) height;
        lp2.height = (int) height;
        ViewGroup.LayoutParams lp1Img = subjectImg1.getLayoutParams();
        ViewGroup.LayoutParams lp2Img = subjectImg2.getLayoutParams();
        //设置图片大小
        int imgSize = (int) (float) (height * 35.00 / 75.00);
        lp1Img.height = imgSize;
        lp1Img.width = imgSize;
        lp2Img.height = imgSize;
        lp2Img.width = imgSize;
    }


    /**
     * The "enableSubjectCoachSeparate" parameter chooses between a popup with separate subject-two
     * and subject-three coaches and one with a single coach. In the separate case the button
     * always gets a handler, and the popup shows only when the student has a summary; in the other
     * case a handler is attached only if student and summary already exist when the view is
     * created.
     */
    private void initCoach() {
        enableSubjectCoachSeparate = GetSystemParameter.getParamValue("enableSubjectCoachSeparate", false);
        if (enableSubjectCoachSeparate) {
            coachPhone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (student.getId() == null) {
                        student = studentApplication.getExamStudent();
                    }
                    Coach ke2 = student.getSummary() != null ? student.getSummary().getSubject2TrainCoach() : null;
                    Coach ke3 = student.getSummary() != null ? student.getSummary().getSubject3TrainCoach() : null;

                    String phone1 = "";
                    String phone2 = "";
                    String phone3 = "";
                    String mobile1 = "";
                    String mobile2 = "";
                    String mobile3 = "";

                    if (student.getSummary() != null) {
                        if (ke2 != null) {
                            if (ke2.getMobile() != null && StringUtils.isNotBlankOrNullBoxed(ke2.getMobile())) {
                                phone1 = ke2.getMobile();
                                // A comma-separated mobile is split into up to three numbers:
                                // "a,b" gives phone1 a and phone2 b, and "a,b,c,d" keeps the first
                                // three. A missing number shows a toast but the popup still opens,
                                // with that coach's rows hidden by their empty phones.
                                if (phone1.contains(",")) {
                                    String[] nameArr = phone1.split(",");
                                    if (nameArr.length > 2) {
                                        phone1 = nameArr[0];
                                        phone2 = nameArr[1];
                                        phone3 = nameArr[2];
                                    } else {
                                        phone1 = nameArr[0];
                                        phone2 = nameArr[1];
                                    }
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), "科二教练没有保存电话号码！");
                            }
                        }
                        if (ke3 != null) {
                            if (ke3.getMobile() != null && StringUtils.isNotBlankOrNullBoxed(ke3.getMobile())) {
                                mobile1 = ke3.getMobile();
                                if (mobile1.contains(",")) {
                                    String[] nameArr = mobile1.split(",");
                                    if (nameArr.length > 2) {
                                        mobile1 = nameArr[0];
                                        mobile2 = nameArr[1];
                                        mobile3 = nameArr[2];
                                    } else {
                                        mobile1 = nameArr[0];
                                        mobile2 = nameArr[1];
                                    }
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), "科三教练没有保存电话号码！");
                            }
                        }
                        // The six numbers map in order to the popup's three subject-two and three
                        // subject-three rows, and an empty number hides its row.
                        showK2Coach(v, ke2, ke3, phone1, phone2, phone3, mobile1, mobile2, mobile3);
                    }
                }
            });
        } else {
            // Without separate coaches only the summary's single coach is used; a missing coach or
            // missing mobile shows a toast and no popup.
            if (student != null && StringUtils.isNotEmptyObject(student.getSummary())) {
                coachPhone.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (student.getSummary() != null) {
                            if (student.getSummary().getCoach() != null) {
                                Coach coach = student.getSummary().getCoach();
                                if (coach.getMobile() != null && StringUtils.isNotBlankOrNullBoxed(coach.getMobile())) {
                                    String phone = coach.getMobile();
                                    String phone1 = "";
                                    String phone2 = "";
                                    if (phone.contains(",")) {
                                        String[] nameArr = phone.split(",");
                                        if (nameArr.length > 2) {
                                            phone = nameArr[0];
                                            phone1 = nameArr[1];
                                            phone2 = nameArr[2];
                                        } else {
                                            phone = nameArr[0];
                                            phone1 = nameArr[1];
                                        }
                                    }
                                    showCoach(v, coach, phone, phone1, phone2, "");
                                } else {
                                    ToastUtil.showToast(getActivity(), "该教练没有保存电话号码！");
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), "还未为您分配教练员！");
                            }
                        }
                    }
                });

            }
        }

    }

    //科二三教练对象名称转数组分开
    public String[] getCoachName(Coach coach) {
        // Splits a coach name into three parts on "/", then ",", then the full-width comma "，",
        // trying them in that order. "A/B" gives {"A", "B", ""}, and a name with no separator
        // gives only the first part, with the other two empty. A null coach or empty name returns
        // an array of three nulls, which show as "null" when concatenated into row text.
        String[] coachNameArr = new String[3];
        if (coach != null) {
            String name = coach.getName();
            String[] nameArr = null;
            String coachName1 = "";
            String coachName2 = "";
            String coachName3 = "";
            if (StringUtils.isNotEmptyObject(name)) {
                if (name.contains("/")) {
                    nameArr = name.split("/");
                } else if (name.contains(",")) {
                    nameArr = name.split(",");
                } else {
                    nameArr = name.split("，");
                }
                if (!name.contains("/") && !name.contains(",") && !name.contains("，")) {
                    coachName1 = nameArr[0];
                } else if (nameArr.length > 2) {
                    coachName1 = nameArr[0];
                    coachName2 = nameArr[1];
                    coachName3 = nameArr[2];
                } else {
                    coachName1 = nameArr[0];
                    coachName2 = nameArr[1];
                    coachName3 = "";
                }
                coachNameArr[0] = coachName1;
                coachNameArr[1] = coachName2;
                coachNameArr[2] = coachName3;
            }

        }
        return coachNameArr;
    }


    /**
     * 理论考试记录详情弹窗
     */
    public void showPopup(View view, ExamPaper pm) {

        // Shows a centred detail popup for one theory paper: start time, used time, question,
        // answer and right counts, score and remark, with the background dimmed until dismissal.
        // The student name is underlined and opens the personal settings screen.
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.student_exam_history_item, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        TextView studentName = popupView.findViewById(R.id.detail_name);
        TextView startTime = popupView.findViewById(R.id.detail_time);
        TextView usedTime = popupView.findViewById(R.id.detail_use_time);
        TextView problemCount = popupView.findViewById(R.id.detail_total);
        TextView answerCount = popupView.findViewById(R.id.detail_answer);
        TextView rightCount = popupView.findViewById(R.id.detail_right);
        TextView score = popupView.findViewById(R.id.detail_score);
        TextView remark = popupView.findViewById(R.id.detail_remark);
        ImageView cancle = popupView.findViewById(R.id.cancle);
        if (StringUtils.isNotEmptyObject(pm.getStudentName())) {
            studentName.setText(Html.fromHtml("<u>" + pm.getStudentName() + "</u>"));
            studentName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasJumpActivity){
                        hasJumpActivity = true;
                        Intent intent = new Intent(getActivity(), SettingPersonInfoActivity.class);
                        startActivity(intent);
                    }

                }
            });
        } else {
            studentName.setText("");
        }
        if (StringUtils.isNotEmptyObject(pm.getStartTime())) {
            startTime.setText(pm.getStartTime());
        } else {
            startTime.setText("");
        }
        if (StringUtils.isNotEmptyObject(pm.getUsedTime())) {
            // Used time in seconds becomes minutes and seconds, for example 125 as "2分5秒"; unlike
            // the list row, zero minutes still show as "0分".
            long time = pm.getUsedTime();
            usedTime.setText((time / 60) + "分" + (time % 60) + "秒");
        } else {
            usedTime.setText("");
        }
        if (StringUtils.isNotEmptyObject(pm.getProblemCount())) {
            problemCount.setText(pm.getProblemCount() + "");
        } else {
            problemCount.setText("");
        }
        if (StringUtils.isNotEmptyObject(pm.getAnswerCount())) {
            answerCount.setText(pm.getAnswerCount() + "");
        } else {
            answerCount.setText("");
        }
        if (StringUtils.isNotEmptyObject(pm.getRightCount())) {
            rightCount.setText(pm.getRightCount() + "");
        } else {
            rightCount.setText("");
        }
        if (StringUtils.isNotEmptyObject(pm.getScore())) {
            score.setText(pm.getScore() + "");
        } else {
            score.setText("");
        }

        // Below 90 is red and 90 or more green, the same threshold the list rows use.
        if (90 > pm.getScore()) {
            score.setTextColor(Color.RED);
        } else {
            score.setTextColor(Color.parseColor("#3CB371"));
        }

        if (StringUtils.isNotEmptyObject(pm.getComment())) {
            remark.setText(pm.getComment());
        }

        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // dismiss the popup window when touched
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionId = event.getAction();
                if (actionId == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * 普通科目的教练电话弹窗
     */
    public void showCoach(View view, Coach coachone, final String phone1, final String phone2, String phone3, String phone4) {

        // Shows a bottom popup listing up to three numbers for one coach; tapping a row calls that
        // number through SmsUtils and closes the popup. The fourth phone parameter is not read.
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_student, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mClose = (TextView) popupView.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView) popupView.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView) popupView.findViewById(R.id.pass_coach2);
        mCoach3 = (TextView) popupView.findViewById(R.id.pass_coach3);
        mLine = (TextView) popupView.findViewById(R.id.pass_line);
        mLine2 = (TextView) popupView.findViewById(R.id.pass_line2);
        mTitle = (TextView) popupView.findViewById(R.id.coach_title);

        // The first row is always shown; rows two and three, with their divider lines, are hidden
        // when their number is empty.
        if ("".equals(phone2)) {
            mCoach2.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        if ("".equals(phone3)) {
            mCoach3.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        String coachName1 = "";
        String coachName2 = "";
        String coachName3 = "";
        String name = coachone.getName();
        String[] nameArr = null;
        // Names split the same way as getCoachName. Example: "A,B" gives "A：" plus the first
        // number and "B：" plus the second, while a name with no separator is used whole for the
        // first row.
        if (name.contains("/")) {
            nameArr = name.split("/");
        } else if (name.contains(",")) {
            nameArr = name.split(",");
        } else {
            nameArr = name.split("，");
        }
        if (nameArr.length == 1) {
            coachName1 = name;
            coachName2 = "";
            coachName3 = "";
        } else if (nameArr.length > 2) {
            coachName1 = nameArr[0];
            coachName2 = nameArr[1];
            coachName3 = nameArr[2];
        } else {
            coachName1 = nameArr[0];
            coachName2 = nameArr[1];
            coachName3 = "";
        }
        mCoach1.setText(coachName1 + "：" + phone1);
        mCoach2.setText(coachName2 + "：" + phone2);
        mCoach3.setText(coachName3 + "：" + phone3);
        mCoach1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone1);
                popupWindow.dismiss();
            }
        });
        mCoach2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone2);
                popupWindow.dismiss();
            }
        });
        mCoach3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone3);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // dismiss the popup window when touched
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionId = event.getAction();
                if (actionId == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Bottom popup with three subject-two rows, from coachone and phone1 to phone3, and three
     * subject-three rows, from coachtwo and phone4 to phone6. Each row calls its own number and
     * closes the popup.
     */
    public void showK2Coach(View view, Coach coachone, Coach coachtwo, final String phone1, final String phone2, String phone3, String phone4, String phone5, String phone6) {

        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_coach, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mClose = (TextView) popupView.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView) popupView.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView) popupView.findViewById(R.id.pass_coach2);
        mCoach3 = (TextView) popupView.findViewById(R.id.pass_coach3);
        mCoach4 = (TextView) popupView.findViewById(R.id.pass_coach4);
        mCoach5 = (TextView) popupView.findViewById(R.id.pass_coach5);
        mCoach6 = (TextView) popupView.findViewById(R.id.pass_coach6);
        mLine = (TextView) popupView.findViewById(R.id.pass_line);
        mLine2 = (TextView) popupView.findViewById(R.id.pass_line2);
        mTitle = (TextView) popupView.findViewById(R.id.coach_title);
        mLine3 = (TextView) popupView.findViewById(R.id.pass_line3);
        mLine4 = (TextView) popupView.findViewById(R.id.pass_line4);
        mLine5 = (TextView) popupView.findViewById(R.id.pass_line5);
        mLine0 = (TextView) popupView.findViewById(R.id.pass_line0);

        // Each empty number hides its row and the divider paired with it: mLine0 with the first
        // row, mLine with the second, then mLine2 to mLine5 with rows three to six.
        if ("".equals(phone1)) {
            mCoach1.setVisibility(View.GONE);
            mLine0.setVisibility(View.GONE);
        }
        if ("".equals(phone2)) {
            mCoach2.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        if ("".equals(phone3)) {
            mCoach3.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }
        if ("".equals(phone4)) {
            mCoach4.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }
        if ("".equals(phone5)) {
            mCoach5.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
        }
        if ("".equals(phone6)) {
            mCoach6.setVisibility(View.GONE);
            mLine5.setVisibility(View.GONE);
        }

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // getCoachName returns three parts per coach, so the name indexes line up with the row
        // order above.
        String[] coachOne = getCoachName(coachone);
        String[] coachTwo = getCoachName(coachtwo);
        String coachName1 = coachOne[0];
        String coachName2 = coachOne[1];
        String coachName3 = coachOne[2];
        String coachName4 = coachTwo[0];
        String coachName5 = coachTwo[1];
        String coachName6 = coachTwo[2];

        mCoach1.setText("科二  " + coachName1 + "：" + phone1);
        mCoach2.setText("科二  " + coachName2 + "：" + phone2);
        mCoach3.setText("科二  " + coachName3 + "：" + phone3);
        mCoach4.setText("科三  " + coachName4 + "：" + phone4);
        mCoach5.setText("科三  " + coachName5 + "：" + phone5);
        mCoach6.setText("科三  " + coachName6 + "：" + phone6);
        mCoach1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone1);
                popupWindow.dismiss();
            }
        });
        mCoach2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone2);
                popupWindow.dismiss();
            }
        });
        mCoach3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone3);
                popupWindow.dismiss();
            }
        });
        mCoach4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone4);
                popupWindow.dismiss();

            }
        });
        mCoach5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone5);
                popupWindow.dismiss();
            }
        });
        mCoach6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsUtils.callPhone(getActivity(), phone6);
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // dismiss the popup window when touched
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionId = event.getAction();
                if (actionId == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Clears the launch guard so the screen can open other screens again after the user returns,
     * and moves focus to the title text.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasJumpActivity = false;
        top.setFocusable(true);
        top.setFocusableInTouchMode(true);
        top.requestFocus();
    }

    /**
     * Unregisters the refresh receiver registered in onCreate and stops the banner's automatic
     * scrolling before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (autoThread != null) {
            System.out.println("onDestroy======");
            autoThread.interrupt();
            autoThread = null;
        }
        getActivity().unregisterReceiver(updateBC);

        if (viewPager != null) {
            viewPager.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (autoThread != null) {
            System.out.println("onPause======");
            autoThread.interrupt();
            autoThread = null;
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focus is moved back to the title text whenever visibility changes, as in onResume.
        top.setFocusable(true);
        top.setFocusableInTouchMode(true);
        top.requestFocus();
        if (!hidden) {
            StringUtils.isNotEmptyObject(student);
        }
    }


    /**
     * Downloads a PDF and opens it in an external viewer. It blocks on the network with 5-second
     * connect and read timeouts, so it is called from a worker thread. The file is stored under
     * the external storage "download" folder with the last URL path segment as its name, replacing
     * any file of that name. Non-200 responses and I/O errors end it without opening anything, and
     * the connection and stream are closed in finally.
     */
    public void showPDF(String strUrl) {

        // 初始化URL对象
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            url = new URL(strUrl);
            // 初始化HttpURLConnection对象并且设置
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            // 连接网络上的文件
            conn.connect();
            System.out.println("connection.getResponseCode()="
                    + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 初始化获取到的输入流对象
                is = conn.getInputStream();
                // The body is read one byte at a time into memory and buffered, then written to
                // the file in one go; read returns -1 at end of stream, which ends the loop.
                byte[] b = new byte[1];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStream os = new BufferedOutputStream(baos);
                int len = is.read(b);
                while (len > 0) {
                    os.write(b);
                    len = is.read(b);
                }
                os.close();
                // 获取文件名
                String path = Environment.getExternalStorageDirectory() + "/download/";
                String names[] = strUrl.split("/");
                String name = names[names.length - 1];
                System.out.println("name=" + names);
                path = path + name;
                System.out.println("path=" + path);
                File f = new File(path);
                // 初始化pdf文件输出流对象
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(baos.toByteArray());
                fos.close();
                // 关闭连接
                conn.disconnect();
                System.out.println("下载完成");
                // From Android 7.0 a file URI cannot be passed to another app, so a FileProvider
                // URI with a read grant is used; older versions use the plain file URI and start a
                // new task.
                if (f.exists()) {
                    System.out.println("打开");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(studentApplication, studentApplication.getApplicationContext().getPackageName() + ".provider", f);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        fileUri = Uri.fromFile(f);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setDataAndType(fileUri, "application/pdf");
                    try {
                        if (!hasJumpActivity){
                            hasJumpActivity = true;
                            startActivity(intent);
                        }

                    } catch (ActivityNotFoundException e) {
                        // With no PDF viewer installed, the message is posted to a handler on the
                        // main Looper, so the toast is built on the main thread even though this
                        // code runs on a worker.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "打开失败，请安装能打开pdf文件的程序。");
                        // This Handler binds to the main Looper, so the toast is built on the
                        // main thread.
                        Handler handler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Bundle data = msg.getData();
                                String msgInfo = data.getString("msg");
                                Toast.makeText(getActivity(), msgInfo, Toast.LENGTH_LONG)
                                        .show();
                            }
                        };
                        message.setData(bundle);
                        handler.sendMessage(message);

                    }
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Bottom popup for a long-pressed banner image with save, share and dismiss buttons. Save and
     * share go through checkStorageSpacePermission with the bitmap, and every button closes the
     * popup.
     */
    public void saveImg(View view, final Bitmap bitmap) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_train_photo, null);//popupview控件
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);//外部可触摸
        popupWindow.setFocusable(true);//聚焦pop
        mCancle = (TextView) popupView.findViewById(R.id.pass_cancle);//保存
        TextView mShare = (TextView) popupView.findViewById(R.id.pass_share);//分享
        TextView mDismiss = (TextView) popupView.findViewById(R.id.photo_cancle);
        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageSpacePermission(getActivity(), "saveImage", bitmap);
                popupWindow.dismiss();
            }
        });

        mDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        mShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStorageSpacePermission(getActivity(), "shareImg", bitmap);
                popupWindow.dismiss();
            }
        });
        //设置背景  点击屏幕其他地方弹窗dismiss
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);//父布局
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // dismiss the popup window when touched
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionId = event.getAction();
                if (actionId == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Saves the bitmap through ImageSaveUtil with an empty name argument and reports the boolean
     * result as a success or failure toast.
     */
    public void saveImage(Bitmap bitmap) {
        if (ImageSaveUtil.saveImageToGallery(getActivity(), bitmap, "")) {
            Toast.makeText(getActivity(), "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap with the name argument "text" and, only if that succeeds, opens the
     * ShareSDK one-click share sheet for the image at a fixed path on external storage, with
     * single sign-on disabled during authorisation.
     */
    private void shareImg(Bitmap bitmap) {
        if (ImageSaveUtil.saveImageToGallery(getActivity(), bitmap, "text")) {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            oks.disableSSOWhenAuthorize();// 关闭sso授权
            oks.setImagePath("/sdcard/51-coach/text.jpg");//分享sd卡中的图片
            oks.show(getActivity());
        }
    }
}
