/*
 * Handles one incoming message from start to finish. It checks the required fields and drops ids
 * already stored. It also drops messages for another user of the currently selected company.
 * Receipt is acknowledged on a background executor, and the message and its sender are saved to
 * the local database. Depending on message type, show mode and whether the app is in the
 * foreground, the message is either queued for ShowMessageActivity or posted as a status-bar
 * notification. Both paths share ShowMessageActivity.messageList and totalNum, guarded by locking
 * the list. A sound may follow, throttled through the static beginVoiceTime, and an open chat room
 * is refreshed.
 */
package com.fendarix.wyapps.student.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.MessageSender;
import com.fendarix.wyapps.student.main.MyMessageActivity;
import com.fendarix.wyapps.student.push.ShowMessageActivity;
import com.fendarix.wyapps.student.ui.MessageChatRoomActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import unnamed.AppStack;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.Logger;
import unnamed.TaskExecutor;

/**
 * Holds no instance state; receivedMessageHandler is the entry point, and isBackground is the only
 * other public helper.
 */
public class ReceivedMessageHandler {
    public static String TAG = ReceivedMessageHandler.class.getSimpleName();

    /**
     * 上一次弹出提示的时间
     */
    private static long beginVoiceTime;
    /**
     * The fixed id passed to notify makes each new notification replace the previous one in the
     * status bar, while the messages themselves stay queued in ShowMessageActivity.messageList.
     */
    private static final int NOTIFIFY_ID=1;
    /**
     * Builds an activity PendingIntent with request code 1 that opens ShowMessageActivity,
     * forwarding the caller's flags unchanged.
     */
    private static PendingIntent getDefalutIntent(Context context,int flags){
        return PendingIntent.getActivity(context, 1, new Intent(context, ShowMessageActivity.class), flags);
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static boolean isBackground(Context context) {
        // Looks up this app's own process by package name. It returns true only when that process
        // is found with an importance other than IMPORTANCE_FOREGROUND, and false when it is
        // foreground or not listed.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if(appProcess.processName.equals(context.getPackageName())) {
                context.getPackageName();
                new StringBuilder().append("此appimportace =").append(appProcess.importance)
                        .append(",context.getClass().getName()=").append(context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    context.getPackageName();
                    new StringBuilder().append("处于后台").append(appProcess.processName);
                    return true;
                } else {
                    context.getPackageName();
                    new StringBuilder().append("处于前台").append(appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 通用消息处理方法
     *
     * @param context
     * @param receivedMsg
     */
    public static void receivedMessageHandler(final Context context, final Message receivedMsg, final boolean isPush) {
        final TaskExecutor taskExecutor = new TaskExecutor();
        // Each guard returns silently, so a message missing its id, company id, content, send time
        // or target is neither stored, acknowledged nor shown.
        if (receivedMsg == null) return;
        if (StringUtils.isEmptyObject(receivedMsg.getId())) {
            return;
        }
        if (StringUtils.isEmptyObject(receivedMsg.getCompanyId())) {
            return;
        }
        if (StringUtils.isEmptyObject(receivedMsg.getContent())) {
            return;
        }
        if (StringUtils.isEmptyObject(receivedMsg.getSendTime())) {
            return;
        }
        if (StringUtils.isBlankOrNullBoxed(receivedMsg.getTarget())) {
            return;
        }
        try {
            UserDatabaseHelper dbHelper;
            // With a null context, the database helper is obtained from the top activity in
            // AppStack instead.
            if (context != null) {
                dbHelper = UserDatabaseHelper.getInstance(context);
            } else {
                Activity activityi = AppStack.getInstance().getTopActivity();
                dbHelper = UserDatabaseHelper.getInstance(activityi);
            }

            //已经处理过的消息，忽略
            if (dbHelper.msgIsExist(receivedMsg.getId())) {
                // A redelivered id returns here before any acknowledgement, storage or display, so
                // each message id is handled once.
                return;
            }
            final SharedPreferences sharedPreferences = SharedPreferenceClass.getShare(context);
            final SharedPreferences prefs = PrefsHelper.getPreferences(context);
            // 当前应用的id
            final String companyIdNow = sharedPreferences.getString("companyId", "");
            final String userId = prefs.getString("USER_ID", "");

            // Drops a message for the currently selected company when it is addressed to another
            // user id; messages for other companies continue whatever their target. Example: with
            // companyIdNow "A" and userId "u1", a message for A/u2 returns here, while one for
            // B/u2 goes on.
            if (receivedMsg.getCompanyId().equals(companyIdNow) && !receivedMsg.getTarget().equals(userId)) {
                return;
            }
            if (!companyIdNow.equals(receivedMsg.getCompanyId())) {
                // The login info stored under the message's company id is split on commas, and its
                // second field becomes the KEY parameter. "x,k9" gives KEY "k9"; an empty or
                // single-field value gives "".
                final String loginInfo = sharedPreferences.getString(receivedMsg.getCompanyId(), "");
                taskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 向服务器发送已经接收到消息的反馈
                            String param = null;
                            String[] loginParams = null;
                            if (StringUtils.isNotBlankOrNullBoxed(loginInfo)) {
                                loginParams = loginInfo.split(",");
                            }
                            if (loginParams != null && loginParams.length > 1) {
                                param = loginParams[1];
                            } else {
                                param = "";
                            }
                            HashMap<String, String> params = new HashMap<>(16);
                            params.put("messageId", receivedMsg.getId());
                            // For another company, the acknowledgement carries that company's base
                            // URL and uses the message target as USER_ID, rather than values from
                            // the current session.
                            params.put("baseUrl", GetSchoolInfo.getSchoolUrl(receivedMsg.getCompanyId(), context));
                            params.put("USER_ID", receivedMsg.getTarget());
                            params.put("KEY", param);
                            ApiClient.messageHasReceived(params);
                        } catch (Exception e1) {
                            Logger.error(TAG,e1);
                        }
                    }
                });
                } else {
                // For the current company, only the message id is sent. Both acknowledgements run
                // on the executor, so their failures are only logged and never stop the local save
                // below.
                taskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<>(16);
                            params.put("messageId", receivedMsg.getId());
                            ApiClient.messageHasReceived(params);
                        } catch (Exception e1) {
                            Logger.error(TAG,e1);
                        }
                    }
                });
            }
            // 消息保存本地
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final MessageSender messageSender = new MessageSender();
            messageSender.setSenderId(receivedMsg.getSenderId());
            messageSender.setSenderName(receivedMsg.getSenderName());
            messageSender.setLastContent(receivedMsg.getContent());
            // The send time is stored as a string in the yyyy-MM-dd HH:mm:ss pattern, using the
            // default locale and time zone.
            messageSender.setSenderTime(format2.format(receivedMsg.getSendTime()));
            messageSender.setUserId(receivedMsg.getTarget());
            messageSender.setCompanyId(receivedMsg.getCompanyId());
            // Saving happens before any display, so the message is in the database even if showing
            // it later throws.
            dbHelper.saveMessage(receivedMsg, receivedMsg.getTarget(), 0);
            dbHelper.saveSender(messageSender, false);
            // The top activity decides how a message is shown and may be null; the helpers cope
            // with that through instanceof checks and the null test in showNotifi.
            final Activity activity = AppStack.getInstance().getTopActivity();
            receivedMsg.setPushMsg(isPush);
            //命令不显示弹窗
            if (receivedMsg.getMsgType() != MessageType.CMD) {
                if (!companyIdNow.equals(receivedMsg.getCompanyId())) {
                    // In every branch, a backgrounded app gets a status-bar notification, while a
                    // foreground app gets the in-app ShowMessageActivity queue.
                    if (isBackground(context)) {
                        //后台发通知
                        showNotifi(activity, context, receivedMsg);
                    } else {
                        showMsg(activity, context, receivedMsg);
                    }
                } else {
                    if ("popup".equals(receivedMsg.getShowMode())) {
                        if (isBackground(context)) {
                            showNotifi(activity, context, receivedMsg);
                        } else {
                            showMsg(activity, context, receivedMsg);
                        }
                    } else if ("auto".equals(receivedMsg.getShowMode())) {
                        if (activity instanceof MessageChatRoomActivity || activity instanceof MyMessageActivity) {
                        } else {
                            if (isBackground(context)) {
                                showNotifi(activity, context, receivedMsg);
                            } else {
                                showMsg(activity, context, receivedMsg);
                            }
                        }
                    }
                }
            }
            // Sound requires the isSound preference (off by default) and any show mode other than
            // "silent", so CMD messages can sound too.
            if (prefs.getBoolean("isSound", false) && !"silent".equals(receivedMsg.getShowMode())) {
                try {
                    // beginVoiceTime is reset for every qualifying message, played or not. After a
                    // sound at t=0, messages at 60 s and 120 s stay silent (120 is not past
                    // 60+100); only a gap longer than 100 s plays again.
                    if (System.currentTimeMillis() >(beginVoiceTime + 100 * 1000)) {//100秒内不重复
                        Uri soundUri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        // A new MediaPlayer is created for each sound. It is prepared
                        // synchronously and releases itself in the completion listener.
                        MediaPlayer mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(context, soundUri);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.prepare();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mMediaPlayer.start();
                    }
                    beginVoiceTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //判断当前是否在群聊天的页面
            if (activity instanceof MessageChatRoomActivity) {
                MessageChatRoomActivity chatRoomActivity = (MessageChatRoomActivity) activity;
                chatRoomActivity.refresh();
            }

        } catch (Exception e) {
            // Any exception, including database or preference failures, is logged and swallowed,
            // so callers never see a failure.
            Logger.error(TAG,e);
        }

    }

    /**
     * Appends to the shared static queue under the list's lock. If ShowMessageActivity is already
     * on top, it advances via hasNextMessage. Otherwise the screen is started only when the list
     * has just reached size 1, and FLAG_ACTIVITY_NEW_TASK is required because the context may not
     * be an activity. Example: with an empty list, the first message starts the screen; a second
     * arriving before the list drains sees size 2 and only increments totalNum.
     */
    private static void showMsg(Activity activity, Context context, Message receivedMsg) {
        try {
            if (activity instanceof ShowMessageActivity) {
                synchronized (ShowMessageActivity.messageList) {
                    ShowMessageActivity.messageList.add(receivedMsg);
                    ShowMessageActivity.totalNum++;
                }
                ((ShowMessageActivity) activity).hasNextMessage();
            } else {
                boolean isFirst;
                synchronized (ShowMessageActivity.messageList) {
                    ShowMessageActivity.messageList.add(receivedMsg);
                    isFirst = ShowMessageActivity.messageList.size() == 1;
                }
                if (isFirst) {
                    Intent mIntent = new Intent(context, ShowMessageActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                } else {
                    ShowMessageActivity.totalNum++;
                }

            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        }
    }

    /**
     * The notification manager comes from the context; the window flags are set only when a top
     * activity exists.
     */
    private static void showNotifi(Activity activity, Context context, Message receivedMsg) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        //设置参数
        mBuilder.setContentTitle(receivedMsg.getSenderName())
                .setContentText(receivedMsg.getContent())
                .setContentIntent(getDefalutIntent(context, Notification.FLAG_AUTO_CANCEL))
                .setTicker(receivedMsg.getContent())//通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合：
                //Notification.DEFAULT_ALL  Notification.DEFAULT_SOUND 添加声音 // requires VIBRATE permission
                .setSmallIcon(R.drawable.ic_launcher);//设置通知小ICON

        // The message joins the same queue used by the in-app path, so opening the notification
        // shows it in ShowMessageActivity. SINGLE_TOP reuses an instance already on top instead of
        // stacking another.
        final Intent mIntent = new Intent(context, ShowMessageActivity.class);
        synchronized (ShowMessageActivity.messageList) {
            ShowMessageActivity.messageList.add(receivedMsg);
            ShowMessageActivity.totalNum++;
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //点击进入新的Activity，在栈头起一个新的Activity
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        mNotificationManager.notify(NOTIFIFY_ID, mBuilder.build());
        // Adds the flags to the top activity's window so it turns the screen on and shows over the
        // lock screen.
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing it
        // immediately means nothing is held awake afterwards; only that wake-up remains.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }


}
