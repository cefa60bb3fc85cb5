package com.fendarix.wyapps.student.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ReceivedMessageHandler;

import java.util.Map;

import unnamed.ApiException;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;

public class NotificationService extends Service {
    public static final String TAG = NotificationService.class.getSimpleName();

    public NotificationManager notificationManager;

    public final int intervalMillis = 60000;
    public Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // pull消息：4130 不带messageId时拉取服务器上未接收的消息
            RequestSender.send(context, pullCallback, 4130);
        }
    };

    public ResultCallback pullCallback = new ResultCallback() {
        @Override
        public void onCallbackFromThread(int action, Map<String, String> params, ResponseData responseData) {
            for (Object item : responseData.getDataList()) {
                ReceivedMessageHandler.receivedMessageHandler(context, (com.dravofen.message.domain.Message) item, false);
            }
        }

        @Override
        public void onCallbackFromThreadWithFail(int action, Map<String, String> params, ApiException e) {
            if (AppContext.outputDebugLog) Logger.debug(TAG, "pull消息失败：" + e.getMessage());
        }
    };

    public Runnable tickRunnable = new Runnable() {
        public void run() {
            if (AppContext.outputDebugLog) Logger.debug(TAG, "NotificationService运行了.....");
            messageHandler.sendEmptyMessage(1);
            timerHandler.removeCallbacks(tickRunnable);
            timerHandler.postDelayed(tickRunnable, intervalMillis);
        }
    };

    public NotificationService() {
    }

    public Context context = this;


    @Override
    public void onCreate() {
        int importance;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "NotificationService";
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, getString(R.string.app_name), importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), id).build();
            startForeground(101, notification);
        }
        if (AppContext.outputDebugLog) Logger.debug(TAG, "启动pull消息服务");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (AppContext.outputDebugLog) Logger.debug(TAG, "销毁pull消息服务");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        timerHandler.postDelayed(tickRunnable, intervalMillis);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (notificationManager == null) {
            onStart(intent, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
