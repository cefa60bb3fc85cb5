/*
 * Loads a phone number and title for the app from a text resource fetched over HTTP GET, unless
 * AppConstants.PHONE_NUMBER already holds a value. The constructor hands the work to the
 * TaskExecutor's executor. That task calls getHTML, splits the body into key=value lines, and
 * copies phoneNumber and phoneTitle into static AppConstants fields and into the shared
 * preferences from SharedPreferenceClass. Any exception along the way is logged and leaves both
 * stores as they were.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class PhoneTask {
    private static final String TAG = "PhoneTask";
    private TaskExecutor baseThread = new TaskExecutor();
    private Context mContext;

    public PhoneTask(Context context, final String urlAddress) {

        // When a number is already present, nothing is queued and mContext stays unset.
        if (StringUtils.isNotEmptyObject(AppConstants.PHONE_NUMBER))
            return;
        mContext = context;
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    String result = getHTML(urlAddress);
                    // Lines without '=' are skipped. For "a=b=c" only "b" is kept, and "a=" splits
                    // into one part, so it is dropped. A repeated key keeps its last value, so
                    // "phoneNumber=1\nphoneNumber=2" stores "2".
                    String[] array = result.split("\\n");
                    Map<String, String> map = new HashMap<String, String>(16);
                    for (String str : array) {
                        if (str.contains("=")) {
                            String[] array1 = str.split("=");
                            if (array1.length > 1) {
                                map.put(array1[0], array1[1]);
                            }
                        }
                    }
                    // A key missing from the response sets the field to null, replacing any
                    // earlier value.
                    AppConstants.PHONE_NUMBER = map.get("phoneNumber");
                    AppConstants.PHONE_TITLE = map.get("phoneTitle");
                    SharedPreferences sharePre = SharedPreferenceClass.getShare(mContext);
                    SharedPreferences.Editor edit = sharePre.edit();
                    edit.putString("phoneNumber", AppConstants.PHONE_NUMBER);
                    edit.putString("phoneTitle", AppConstants.PHONE_TITLE);
                    edit.commit();//提交
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    /**
     * 获取指定HTML的源码
     */
    public String getHTML(String url) throws Exception {
        URL uri = new URL(url);
        // The connect timeout is the only timeout set here. A non-200 response gives null.
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        try {
        // 设置超时间为5秒
        conn.setConnectTimeout(5 * 1000);
        // 设置请求方式
        conn.setRequestMethod("GET");
        // 得到输入流
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            try {
            ByteArrayOutputStream boutput = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(b)) != -1) {
                boutput.write(b, 0, len);
            }
            // All bytes are collected before UTF-8 decoding, so a multi-byte character split
            // across two 1024-byte reads still decodes whole.
            String content = new String(boutput.toByteArray(), "utf-8");
            boutput.close();
            return content;
            } finally {
                inputStream.close();
            }
        } else {
            return null;
        }
        } finally {
            // Runs on every path, including the null return and exceptions.
            conn.disconnect();
        }
    }
}
