/*
 * Keeps the user's theory exam papers in step between the local database and the server whenever
 * connectivity changes or the sync action is broadcast. The receiver registered in onCreate sends
 * a request of type 20545 with the paper query, and the service itself receives the reply in
 * onCallbackFromThread. The static isSynced flag decides what a reply means: while it is false,
 * the reply is compared with the local papers by id; once it is true, the papers missing locally
 * are saved and a theory-update broadcast goes out. Local papers missing on the server are
 * uploaded by UploadPapersTask on a worker thread before that final request.
 */
package com.fendarix.wyapps.student.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.ExamPaper;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.TaskExecutor;

/**
 * 用于理论试卷数据上传
 */
public class SynchExamPagerService extends Service implements ResultCallback {

    private static final String ACTION = "com.fendarix.wyapps.student.service.SynchExamPagerService";
    private static final String SYNCHEXAMPAGERACTION = "com.fendarix.wyapps.student.ACTION.SYNCHRONIZATION";

    /**
     * query and map are created only by NetworkChangeReceiver, so every later request reuses the
     * filter and page settings from the last broadcast, including a pageSize enlarged by
     * synWithServer.
     */
    private ExamPaper query;
    private HashMap<String, String> map;

    private BroadcastReceiver netWorkBC;
    /**
     * Filled by synWithServer: lackServerList holds local papers whose id is absent online, and
     * lackLocalList holds online papers whose id is absent locally.
     */
    private List<ExamPaper> lackServerList;
    private List<ExamPaper> lackLocalList;
    /**
     * Static, so it outlives an instance; it is reset to false on each connected broadcast and set
     * to true just before the request whose reply should store lackLocalList.
     */
    private static Boolean isSynced = false;

    private TaskExecutor baseThread = new TaskExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        //注册网络广播
        netWorkBC = new NetworkChangeReceiver(this);
        IntentFilter intentFilterConn = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Besides connectivity changes, the in-app sync action triggers the same request.
        intentFilterConn.addAction(SYNCHEXAMPAGERACTION);
        registerReceiver(netWorkBC, intentFilterConn);
    }

    @Override
    public void onDestroy() {
        //取消网络广播接收
        unregisterReceiver(netWorkBC);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCallbackFromThread(int requestType, Map<String, String> params, ResponseData response) {
        // Only replies of type 20545 are handled; replies to other request types are ignored.
        if (requestType == 20545) {
            if (isSynced) {
                // In this branch the reply itself is not read, because the lists come from the
                // comparison already made in synWithServer.
                if (!lackLocalList.isEmpty()) {
                    UserDatabaseHelper databaseHelper = UserDatabaseHelper.getInstance(SynchExamPagerService.this);

                    // The missing papers are saved in the reverse of the order the server listed
                    // them, each marked as uploaded since it came from the server.
                    Collections.reverse(lackLocalList);

                    for (int i = 0; i < lackLocalList.size(); i++) {
                        ExamPaper examPaper = lackLocalList.get(i);
                        examPaper.setIsupload(true);
                        databaseHelper.saveExamPaper(examPaper);
                    }
                    //发送消息通知
                    Intent intent = new Intent();
                    intent.setAction("com.fendarix.wyapps.student.ACITON.NOTIFY_UPDATE_THEORY");
                    sendBroadcast(intent);
                    isSynced = false;
                }
            } else {
                synWithServer(response);
            }
        }
    }

    /**
     * Failed requests are ignored, so a sync is tried again only on the next broadcast.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestType, Map<String, String> params, ApiException exception) {
    }

    /**
     * 从因特网同步考试试卷至本地
     */
    private void synWithServer(ResponseData data) {

        List<ExamPaper> onlinePapers = data.getList();
        // With the initial pageSize of 20 and a total of 35, pageSize becomes "35" and the query
        // is sent again. The second reply has a total of 35, equal to pageSize, so it falls
        // through to the comparison instead of requesting again.
        if (data.getTotal() > onlinePapers.size() && !String.valueOf(data.getTotal()).equals(map.get("pageSize"))) {
            // The first page holds only some of the server's papers: all of them are asked for
            // once, so that both sides are compared in full.
            map.put("pageSize", String.valueOf(data.getTotal()));
            RequestSender.send(null, this, 20545, false, query, map);
            return;
        }

        // getDistributeData2 returns two lists for the user; both are merged so the comparison
        // covers all local papers.
        List[] localPapers = UserDatabaseHelper.getInstance(this).getDistributeData2(AppContext.userId);
        List<ExamPaper> localPapersList = new ArrayList<>();
        lackServerList = new ArrayList<>();
        lackLocalList = new ArrayList<>();
        localPapersList.addAll(localPapers[0]);
        localPapersList.addAll(localPapers[1]);

        // When one side is empty, the other side's list is taken whole and the id comparison is
        // skipped.
        if (onlinePapers.isEmpty() && !localPapersList.isEmpty()) {
            lackServerList = localPapersList;
        } else if (!onlinePapers.isEmpty() && localPapersList.isEmpty()) {
            lackLocalList = onlinePapers;
        } else {
            //找出在线上缺少的试卷
            boolean uniq = true;
            // For each outer paper, the inner loop leaves uniq false on an id match and true
            // otherwise, so uniq always reflects the current paper. With local ids A, B and online
            // ids B, C, lackServerList becomes A and lackLocalList becomes C.
            for (ExamPaper localPaper : localPapersList) {
                for (ExamPaper onlinePaper : onlinePapers) {
                    if (onlinePaper.getId().equals(localPaper.getId())) {
                        uniq = false;
                        break;
                    } else {
                        uniq = true;
                    }
                }
                if (uniq) lackServerList.add(localPaper);
            }

            //找出在本地缺少的试卷
            for (ExamPaper onlinePaper : onlinePapers) {
                for (ExamPaper localPaper : localPapersList) {
                    if (onlinePaper.getId().equals(localPaper.getId())) {
                        uniq = false;
                        break;
                    } else {
                        uniq = true;
                    }
                }
                if (uniq) lackLocalList.add(onlinePaper);
            }
        }

        // Nothing differs, so no further request is made and isSynced stays false.
        if (lackServerList.isEmpty() && lackLocalList.isEmpty()) {
            return;
        }
        // With nothing to upload, isSynced is set and the same query is sent again, so its reply
        // takes the saving branch in onCallbackFromThread.
        if (lackServerList.isEmpty()) {
            isSynced = true;
            RequestSender.send(null, this, 20545, false, query, map);
        } else if (!lackServerList.isEmpty()) {
            //上传线上缺少的试卷至服务器
            baseThread.getExecutor().execute(new UploadPapersTask());
        }
    }

    //开启服务
    public static void startService(Context context, String action) {
        // The action argument is used only for the running check; the started intent always
        // carries ACTION and is limited to this app's package.
        if (!AppContext.isServiceRun(context, action)) {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }


    /**
     * 当网络发生改变时请求服务器对本地数据进行同步
     *
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        public ResultCallback listener;

        public NetworkChangeReceiver(ResultCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while disconnected do nothing; a connected one restarts the
            // cycle from the first 20 papers.
            if (Analytics.isNetworkConnected(context)) {
                isSynced = false;
                query = new ExamPaper();
                query.setUserId(AppContext.userId);
                query.setStatus(2);
                Library library = new Library();
                query.setLibrary(library);
                map = new HashMap<String, String>(16);
                map.put("startRow", "1");
                map.put("pageSize", "20");
                RequestSender.send(null, this.listener, 20545, false, query, map);
            }
        }
    }

    /**
     * 将本地试卷上传到服务器
     */
    public class UploadPapersTask implements Runnable {
        public UserDatabaseHelper databaseHelper = UserDatabaseHelper.getInstance(SynchExamPagerService.this);

        public ExamPaper currentPaper = null;

        /**
         * Captures the list present when the task is built, so a later synWithServer that replaces
         * lackServerList does not change what this run uploads.
         */
        private final List<ExamPaper> papers = lackServerList;

        @Override
        public void run() {
            for (int i = 0; i < papers.size(); i++) {
                currentPaper = papers.get(i);
                try {
                    String result = ApiClient.saveOnlineStudentRandomPaper(currentPaper);
                    // A paper is marked as uploaded locally only when the server's reply contains
                    // OK; failures and other replies leave it unmarked for the next sync.
                    if (result.contains("OK")) {
                        // 更新数据库
                        databaseHelper.updateExamPaper(currentPaper.getId());
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }

            // Set after every paper has been tried, whatever the outcomes, so the reply to the
            // following request stores lackLocalList.
            isSynced = true;
            try {
                RequestSender.send(null, SynchExamPagerService.this, 20545, false, query, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
