/*
 * Fetches QQ group details as key=value lines from the URL given at construction. It stores the
 * group number and Android key in static AppConstants fields and can open an intent that joins the
 * group. getQqGroupInfo runs in the caller's thread. getQqGroupInfoWithThread and
 * getQqGroupInfoAndJoinQQGroup pass the same work to the TaskExecutor's executor. The join variant
 * reads the key only after the fetch has finished.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.TaskExecutor;

/**
 * 获取并加入QQ群的工具类
 */
public class QqTask {
    private final String TAG = QqTask.class.getSimpleName();
    private Context mContext;
    private String url;
    private TaskExecutor baseThread = new TaskExecutor();

    public QqTask(Context context, String url) {
        this.mContext = context;
        this.url = url;
    }


    /**
     * 获取指定HTML的源码
     */
    private String getHTML(String url) throws Exception {
        URL uri = new URL(url);
        // Uses a connect timeout only and returns null on any non-200 response. The body is
        // buffered whole and then decoded as UTF-8, and the connection is closed on every path.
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
            conn.disconnect();
        }
    }

    /**
     * 获取qq群信息
     */
    public void getQqGroupInfo() {
        try {
            String result = getHTML(url);
            // Parses lines the same way as in PhoneTask: lines without '=' are skipped, the part
            // after the first '=' is kept up to the next '=', and the last duplicate wins.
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
            // A missing key sets the field to null. If an exception occurs earlier, both fields
            // keep their previous values.
            AppConstants.QQ_GROUP = map.get("studentQQGroupUin");
            AppConstants.QQ_GROUP_ANDROID_KEY = map.get("studentQQGroupKey_Android");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void getQqGroupInfoAndJoinQQGroup() {
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getQqGroupInfo();
                // This runs after the fetch in the same runnable, so it uses the newly stored key.
                // If the fetch failed, it uses whatever key was stored before.
                joinQQGroup(AppConstants.QQ_GROUP_ANDROID_KEY);
            }
        });
    }

    /**
     * 获取qq群信息
     */
    public void getQqGroupInfoWithThread() {
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getQqGroupInfo();
            }
        });
    }

    /****************
     *
     * 发起添加群流程
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unencoded to the end of the URI, and the intent has no explicit
        // target.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Logger.error(TAG, e);
            return false;
        }
    }

}
