/*
 * Uploads the ids of the problems the user has already answered, for two subjects, to the server
 * on a worker thread, then stops itself. onCreate promotes the service to the foreground on
 * Android 8.0 and later and loads the shared preferences. Each start command queues
 * uploadDatabases, which runs uploadProblemRecords for "202" and then for "101401" before calling
 * stopSelf. After each subject that has answered problems, the current time is stored under the
 * user id plus "UserDatabase".
 */
package com.fendarix.wyapps.student.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Md5Util;
import unnamed.TaskExecutor;

public class UploadUserDatabaseService extends Service {
    public SharedPreferences preferences;
    public TaskExecutor workThread = new TaskExecutor();

    public UploadUserDatabaseService() {
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {

        int importance;
        // From API 26 a notification channel must exist before the foreground notification is
        // built; the service is kept in the foreground under notification id 102.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "UpUserDatabaseService";
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, getString(R.string.app_name), importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), id).build();
            startForeground(102, notification);
        }

        // Set here because uploadProblemRecords writes the upload time through it.
        preferences = SharedPreferenceClass.getShare(this);
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        workThread.getExecutor().execute(() -> uploadDatabases());
        // START_STICKY asks the system to recreate the service if it is killed, while stopSelf in
        // uploadDatabases ends it after the two uploads.
        return START_STICKY;
    }

    private void uploadDatabases() {
        uploadProblemRecords("202");
        uploadProblemRecords("101401");
        stopSelf();
    }

    public final void uploadProblemRecords(String subject) {
        final String userId = AppContext.userId;
        UserDatabaseHelper databaseHelper = UserDatabaseHelper.getInstance(UploadUserDatabaseService.this);

        int doneProblemIdsNum = databaseHelper.getDoneProblemIdsNum(subject);
        // Subject "202" is sent as userId plus -K1 and any other subject as -K4; for example, user
        // u7 gives u7-K1 for 202 and u7-K4 for 101401.
        String userIdSuffix = "202".equals(subject) ? userId + "-K1" : userId + "-K4";
        // With no answered problems nothing is posted and the timestamp is left unchanged.
        if (doneProblemIdsNum != 0) {
            List<Object> doneProblemIds = new ArrayList<>();
            doneProblemIds.addAll(databaseHelper.getDoneProblemIds(subject));
            String json = JSON.toJSONString(doneProblemIds);
            Map params = new HashMap(7);
            params.put("userId", userIdSuffix);
            params.put("companyId", AppContext.companyId);
            params.put("answerProblemRecord", json);
            params.put("businessType", "update");
            params.put("userName", AppContext.userName);
            params.put("dynamicKey", AppContext.dynamicKey);
            // Passwords shorter than 22 characters are MD5-hashed before sending, and longer
            // values are sent unchanged.
            params.put("password", AppContext.userPassword.length()<22? Md5Util.md5(AppContext.userPassword):AppContext.userPassword);

            try {
                ApiClient.postAnswerProblemRecord(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written after the try, so the time is recorded even when the post threw.
            preferences.edit().putLong(AppContext.userId + "UserDatabase", System.currentTimeMillis()).apply();
        }
    }

}
