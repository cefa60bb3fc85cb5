/*
 * Before opening the full mock exam, fetches the user's exam statistics for the selected library
 * on a background executor. A main-thread handler then saves them to the local user database and
 * sets static per-subject flags, so later visits skip the sync.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.ui.TheoryExamActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ExamStatQuery;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ResponseData;
import unnamed.TaskExecutor;

/**
 * 模拟考试入口：先把当前科目（科目一/科目四）在服务器上的考试数据（做题统计）同步到本地，
 * 每次登录每个科目只同步一次（注销时重置标志），再进入全真模拟考试
 */
public class ExamNavigationActivity extends BaseActivity {
	private final String TAG = ExamNavigationActivity.class.getSimpleName();
	/** 科目一/科目四的考试数据已从服务器取得 */
	public static boolean isSyncedK1, isSyncedK4;
	/** 科目一/科目四的考试数据已写入本地数据库 */
	public static boolean isWriteToDBK1, isWriteToDBK4;
	private String libraryId;
	private List<ExamStatQuery> stats = new ArrayList<ExamStatQuery>();
	private LoadingDialog loadingDialog;
	private TaskExecutor executor = new TaskExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences file is named by the user id; a missing library id reads as "", which is
		// not "101401" and so selects the K1 flags.
		libraryId = getSharedPreferences(AppContext.userId, MODE_PRIVATE).getString("UsedLibraryId", "");
		boolean subjectFour = "101401".equals(libraryId);
		// With data already in the database, skip the dialog and network call; the return keeps
		// onCreate from going on.
		if (subjectFour ? isWriteToDBK4 : isWriteToDBK1) {
			startExam();
			return;
		}
		loadingDialog = new LoadingDialog(this, "正在同步考试数据，请稍候···", this);
		loadingDialog.show();
		executor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ExamStatQuery query = new ExamStatQuery();
					query.setUserId(AppContext.userId);
					query.setLibrary(libraryId);
					// 先取总数，再一次取回全部
					int total = ApiClient.getOnlineStudentExamStatList(query, 1, 1).getTotal();
					// With total 0 the second call is skipped and stats stays empty, yet the run
					// still counts as success; e.g. total 37 fetches page 1 holding 37 rows.
					if (total > 0) {
						ResponseData<ExamStatQuery> data = ApiClient.getOnlineStudentExamStatList(query, 1, total);
						stats.addAll(data.getList());
					}
					msg.arg1 = 100;
				} catch (Exception e) {
					Logger.error(TAG, e);
					msg.obj = e;
					msg.arg1 = -1;
				}
				handler.sendMessage(msg);
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the activity has begun finishing is dropped, so the
			// dialog is not dismissed and the exam is not launched.
			if (isFinishing()) {
				return;
			}
			loadingDialog.dismiss();
			boolean subjectFour = "101401".equals(libraryId);
			if (msg.arg1 == -1) {
				// 同步失败时提示，仍可离线考试
				if (msg.obj instanceof ApiException) {
					((ApiException) msg.obj).makeToast(ExamNavigationActivity.this);
				}
			} else {
				// The flags are set only on success, so after a failure the next visit fetches
				// again; isSynced is set before the save, so a throwing save leaves only
				// isWriteToDB false.
				if (subjectFour) {
					isSyncedK4 = true;
				} else {
					isSyncedK1 = true;
				}
				UserDatabaseHelper.getInstance(ExamNavigationActivity.this).saveStudentExamStat(stats);
				if (subjectFour) {
					isWriteToDBK4 = true;
				} else {
					isWriteToDBK1 = true;
				}
			}
			// Reached on success and failure alike, so the exam opens even without synced data.
			startExam();
		}
	};

	private void startExam() {
		Intent intent = new Intent(this, TheoryExamActivity.class);
		intent.putExtra("actionMode", "全真模拟");
		startActivity(intent);
		// finish removes this screen, so Back from the exam does not return here.
		finish();
	}
}
