/*
 * Downloads the server's student list page by page and adds each student's name and phone to the
 * device contacts, then reports the outcome with a toast. onStartCommand builds a filter record
 * from the intent extras and hands the whole download to a worker executor. The worker counts
 * additions in the static addedCount, posts one message code to the handler, and stops the
 * service. The handler turns the codes into toasts: 0 when nothing was added, 1 with the count,
 * and 2 when an exception ended the run.
 */
package com.fendarix.wyapps.student.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import unnamed.Logger;
import unnamed.NumberUtil;
import unnamed.ResponseData;
import unnamed.StudentRecord2;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

public class ImportPhoneBookService extends Service {
    public static final String TAG = ImportPhoneBookService.class.getSimpleName();

    /**
     * Static, so every instance shares it; each run resets it to 0 before counting, and the
     * handler reads it through getAddedCount when it builds the code-1 toast.
     */
    public static int addedCount = 0;
    public UserDatabaseHelper databaseHelper;
    public TaskExecutor workThread = new TaskExecutor();

    /**
     * Created when the service is constructed and bound to that thread's looper, so the worker
     * thread never shows toasts itself and only sends the codes 0, 1 or 2.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.show(ImportPhoneBookService.this, "通讯录同步完毕，没有新增加的学员。", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ToastUtil.show(ImportPhoneBookService.this, "通讯录同步完毕，本次新增了" + getAddedCount() + "个学员。", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    ToastUtil.show(ImportPhoneBookService.this, "通讯录同步失败。", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    public ImportPhoneBookService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        databaseHelper = UserDatabaseHelper.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no work.
        if (intent != null) {
            // Without these extras the requested range defaults to the NONE and K4 progress codes.
            int stateFrom = NumberUtil.toInt(intent.getSerializableExtra("stateFrom"), StudyProgress.NONE.getCode());
            int stateTo = NumberUtil.toInt(intent.getSerializableExtra("stateTo"), StudyProgress.K4.getCode());
            // Filter sent with every page request: only students that are not expired and not
            // frozen, within the progress range.
            StudentRecord2 student = new StudentRecord2();
            student.setIsExpired(StudentExpired.N);
            student.setFreeze(YesNoType.N);
            student.getSummary().setStateFrom(stateFrom);
            student.getSummary().setStateTo(stateTo);
            workThread.getExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        addedCount = 0;
                        ResponseData<StudentRecord2> rd = ApiClient.getStudentList(student, 1, 10);

                        // The page count is the total divided by 10, rounded up: a total of 25
                        // gives 2 plus 1 for the remainder, so 3 pages, and a total of 0 skips the
                        // loop and reports code 0.
                        int pages = rd.getTotal() / 10;
                        if (rd.getTotal() % 10 > 0) pages++;
                        for (int i = 0; i < pages; i++) {
                            for (StudentRecord2 temp : rd.getList()) {
                                // Each contact's result from addContact is summed into addedCount,
                                // which later decides between code 1 and code 0.
                                addedCount += databaseHelper.addContact(ImportPhoneBookService.this, temp.getName(), temp.getPhone(), "");
                            }
                            // startRow of the next page (1-based)
                            if ((i + 1) * 10 + 1 > rd.getTotal()) break;
                            // With a total of 25 the follow-up requests start at rows 11 and 21,
                            // and the check above stops before row 31; the page now held in rd is
                            // processed at the top of the next iteration.
                            rd = ApiClient.getStudentList(student, (i + 1) * 10 + 1, 10);
                        }
                        handler.sendEmptyMessage(addedCount > 0 ? 1 : 0);
                        stopService(new Intent(ImportPhoneBookService.this, ImportPhoneBookService.class));
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        handler.sendEmptyMessage(2);
                        stopService(new Intent(ImportPhoneBookService.this, ImportPhoneBookService.class));
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static int getAddedCount() {
        return addedCount;
    }

    public static void setAddedCount(int addedCount) {
        ImportPhoneBookService.addedCount = addedCount;
    }

}
