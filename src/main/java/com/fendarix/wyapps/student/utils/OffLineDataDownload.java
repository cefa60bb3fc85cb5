/*
 * Downloads the question bank from the server into local SQLite databases as a chain of stages.
 * Each stage runs as a MyTask on a background executor and reports back through a Handler message,
 * which dismisses the current progress dialog and starts the next stage. The full chain goes
 * library, subject, exam, favorite, problem, and then either image download (when date is null) or
 * the end of an incremental update. Stages share state through fields: the library stage fills
 * libraryList for the subject and problem stages, and loadMessage and max feed the dialog that
 * message 0 rebuilds. start chooses between running the whole chain and downloading only images.
 */
package com.fendarix.wyapps.student.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.student.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ApiException;
import unnamed.ExamStatQuery;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.Logger;
import unnamed.PrefsHelper;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.Question;
import unnamed.QuestionCategory;
import unnamed.ResponseData;
import unnamed.StringUtils;
import com.dravofen.online.exam.student.domain.StudentFavorite;
import unnamed.TaskExecutor;

public class OffLineDataDownload {

    private static final String TAG = OffLineDataDownload.class.getSimpleName();
    private Context context;
    private List<Library> libraryList;
    private UserDatabaseHelper dbHelper;
    private QuestionDatabaseHelper qDBHelper;
    private ProgressDialog dialog;
    /**
     * Text for the next dialog built by handler message 0; the background code sets it just before
     * each sendEmptyMessage(0).
     */
    private String loadMessage = "";
    /**
     * Scope filter for every problem and subject query; read from preferences in the constructor
     * and written back only when a chain finishes.
     */
    private String usedCarType = "";
    private int process = 0; // 已加载完成的个数
    private int max = 1; // 总个数
    private int startRow = 1; // 当前起始行
    private Boolean isCancel = true; // 加载时是否可以取消
    private boolean isupdate; // 是否更新数据库版本号
    private int versionNumber; // 如果需要更新 下载完成以后需要更新的版本
    private String versionName; // 如果需要更新 下载完成以后需要更新的版本
    /**
     * Null selects a full download with images; non-null selects an incremental update of problems
     * created between halfYearDate and this date.
     */
    private Date date;
    /**
     * Set only when date is non-null, so only the incremental path may read it.
     */
    private Date halfYearDate;
    /**
     * Progress counter for the first share of images, the one downloaded on loadingImage's own
     * thread.
     */
    private int imageNum = 0;
    /**
     * Runs every MyTask stage and the two extra image tasks off the thread that calls the public
     * load methods.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    /**
     * Sets up a full download (no version update, null date) and keeps an external dialog that the
     * subject stage dismisses once the library stage has finished.
     */
    public OffLineDataDownload(Context context, ProgressDialog dbDialog) {
        this(context, false, 0, "", null);
        this.dbDialog = dbDialog;
    }
    /**
     * 更新 离线 数据
     */
    public OffLineDataDownload(Context context, boolean isupdate, int versionNumber, String versionName, Date date) {
        this.context = context;
        this.isupdate = isupdate;
        this.versionNumber = versionNumber;
        this.versionName = versionName;
        this.date = date;
        if (date != null) {
            // Subtracts half of a 365-day year, 15,768,000,000 ms or 182.5 days, giving the lower
            // bound of the incremental date window.
            long time = date.getTime() - 1000L * 60 * 60 * 24 * 365 / 2;
            halfYearDate = new Date(time);
        }
        // The preferences file is named after the user id, so each user keeps their own CarType.
        this.usedCarType = context.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE).getString("CarType", "");

        // Builds a horizontal dialog up front so getDialog() is non-null before any stage runs;
        // later stages replace it.
        setDialog(new ProgressDialog(context));
        getDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        getDialog().setIndeterminate(false);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setProgress(1);
        getDialog().setMax(1);
        getDialog().setMessage("重载题库中，请稍候……");
    }

    /**
     * Set only by the two-argument constructor, so it may be null.
     */
    private ProgressDialog dbDialog;

    /**
     * Always returns true; failures surface later through the handler, not through this result.
     */
    public boolean start(final Boolean isReload) {
        dbHelper = UserDatabaseHelper.getInstance(context);
        qDBHelper = QuestionDatabaseHelper.getInstance(context);

        // A reload resets the question database without its questions and starts the full chain at
        // the library stage.
        if (isReload) {
            qDBHelper.resetDatabaseWithoutQuestion(usedCarType);
            loadLibrary();
        } else {
            // Otherwise the offline download is marked complete and only images are fetched, with
            // the first share downloaded synchronously on the calling thread.
            SharedPreferences userPrefs = PrefsHelper.getPrefs(context);
            userPrefs.edit().putBoolean("offlineDataDownloadComplete", true).commit();
            try{
                loadingImage();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return true;
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Affects every stage that builds its query after this call, and is saved to preferences when
     * the chain completes.
     */
    public void setUsedCarType(String usedCarType) {
        this.usedCarType = usedCarType;
    }

    /**
     * Entry point of the chain; it relies on dialog being set, which both constructors do.
     */
    public void loadLibrary() {
        getDialog().setMessage("重载题库信息");
        runLoadingData(LOAD_LIBRARY);
    }

    public void loadSubject() {
        getDialog().setMessage("重载章节信息");
        runLoadingData(LOAD_SUBJECT);
    }

    /**
     * 开始加载练习信息
     */
    public void loadProblem() {
        runLoadingData(LOAD_PROBLEM);
    }

    /**
     * 开始加载图片信息
     */
    public void loadImageInfo() {
        runLoadingData(LOAD_IMAGE);
    }

    /**
     * Replaces the shared dialog with an indeterminate spinner before running the stage; the
     * handler dismisses it when the stage's message arrives.
     */
    public void loadFavorite() {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("获取收藏记录");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        runLoadingData(LOAD_FAVORITE);
    }

    /**
     * Same spinner setup as loadFavorite, for the exam stage.
     */
    public void loadExamStat() {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("获取答题记录");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        runLoadingData(LOAD_EXAM);
    }

    /**
     * Stage codes double as Message.what values, which is how the handler knows which stage just
     * ended; 0 and 10 stay free for dialog control.
     */
    private static final int LOAD_LIBRARY = 1;
    private static final int LOAD_SUBJECT = 2;
    private static final int LOAD_EXAM = 3;
    private static final int LOAD_FAVORITE = 4;
    private static final int LOAD_PROBLEM = 5;
    private static final int LOAD_IMAGE = 6;

    /**
     * Shows the current dialog on the calling thread, then queues the stage; its result comes back
     * through the handler.
     */
    private void runLoadingData(final int loadFlag) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        baseThread.getExecutor().execute(new MyTask(loadFlag));
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object, which must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null) {
                return;
            }
            // Stops quietly once the activity is finishing; this cast means context must be an
            // Activity.
            if (((Activity) context).isFinishing()) {
                return;
            }
            // Every message first dismisses the current dialog; message 10, which has no case
            // below, does nothing more.
            if (getDialog() != null && getDialog().isShowing()) {
                getDialog().dismiss();
            }
            try {
                // An arg1 of -1 marks a failed MyTask: the error is shown as a toast and the chain
                // stops here.
                if (-1 == msg.arg1) {
                    if (msg.obj instanceof ApiException) {
                        ((ApiException) msg.obj).makeToast(context);
                    } else {
                        Toast.makeText(context, R.string.app_run_code_error, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                switch (msg.what) {
                    // Rebuilds a horizontal dialog from loadMessage and max, which the sender sets
                    // just before this message; the background code then pushes progress through
                    // getDialog().
                    case 0: {
                        setDialog(new ProgressDialog(context));
                        getDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        getDialog().setIndeterminate(false);
                        getDialog().setCancelable(isCancel);
                        getDialog().setCanceledOnTouchOutside(false);
                        getDialog().setMax(max);
                        getDialog().setMessage(loadMessage);
                        getDialog().setProgress(0);
                        getDialog().setProgressNumberFormat(" ");
                        getDialog().show();
                        isCancel = true;
                        break;
                    }
                    // Each finished stage starts the next one in the order library, subject, exam,
                    // favorite, problem, image.
                    case LOAD_LIBRARY:
                        loadSubject();
                        break;
                    case LOAD_SUBJECT:
                        loadExamStat();
                        break;
                    case LOAD_EXAM:
                        loadFavorite();
                        break;
                    case LOAD_FAVORITE:
                        loadProblem();
                        break;
                    case LOAD_PROBLEM:
                        // date为空时继续下载题目图片，否则为增量更新，直接完成
                        if (date != null) {
                            showToast("题库题目重载完成！");
                            saveQuestionDatabaseVersion();
                        } else {
                            try {
                                loadImageInfo();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                        break;
                    // Reached only after a full download, since the incremental path ends at the
                    // problem stage.
                    case LOAD_IMAGE:
                        showToast("题库重载完成！");
                        saveQuestionDatabaseVersion();
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };

    /**
     * Imports exam statistics that the local table lacks, treating the local rows as the first
     * ones in server order. Example: a total of 250 with 30 stored fetches pages at rows 31, 131
     * and 231 of up to 100 rows each, and the loop ends when i reaches 331.
     */
    public void loadingExamStat() throws ApiException {
        ExamStatQuery query = new ExamStatQuery();
        query.setUserId(AppContext.userId);
        // This one-row request only serves to read the total.
        ResponseData<ExamStatQuery> examList = ApiClient.getOnlineStudentExamStatList(query, 1, 1);
        int totalCount = examList.getTotal();
        String sql = "select COUNT(*) from exam_stat where user_id = '" + AppContext.userId + "'";
        int currentCount = dbHelper.getCount(sql);
        // Nothing is fetched when the server total is not above the local count.
        if (totalCount < currentCount + 1) {
            return;
        }
        int i = currentCount + 1;
        loadMessage = "正在导入考试数据";
        max = totalCount;
        handler.sendEmptyMessage(0);
        while (totalCount >= i) {
            examList = ApiClient.getOnlineStudentExamStatList(query, i, 100);
            List<ExamStatQuery> res = examList.getList();
            // Progress shows the first row of the page about to be saved.
            getDialog().setProgress(i);
            getDialog().setProgressNumberFormat(" ");
            dbHelper.saveStudentExamStat(res);
            i += 100;
        }
    }

    public void loadingFavorite() throws ApiException {
        StudentFavorite query = new StudentFavorite();
        query.setUserId(AppContext.userId);
        ResponseData<StudentFavorite> favoriteList = ApiClient.getOnlineStudentFavoriteList(query, 1, 1);
        int totalCount = favoriteList.getTotal();
        String sql = "select COUNT(*) from question_mark where user_id = '" + AppContext.userId + "' and mark_type = 1";
        int currentCount = dbHelper.getCount(sql);
        // Returns when the server has no more favorites than are stored locally. Otherwise
        // all favorites are fetched in a single page of totalCount rows.
        if (totalCount <= currentCount) {
            return;
        }
        favoriteList = ApiClient.getOnlineStudentFavoriteList(query, 1, totalCount);
        process = 0;
        List<StudentFavorite> res = favoriteList.getList();
        max = totalCount;
        loadMessage = "正在导入题目收藏记录";
        // The dialog is rebuilt, but it gets no progress updates during this import.
        handler.sendEmptyMessage(0);
        System.out.println("取得记录：" + res.size());
        List<String> idList = new ArrayList<String>();
        for (StudentFavorite favorite : res) {
            idList.add(favorite.getId());
        }
        // Every fetched favorite id goes to the local mark table with type 1, the same mark_type
        // counted above.
        dbHelper.saveProblemMark(idList, 1);
    }

    /**
     * Requires date and halfYearDate, which the constructor sets when given a non-null date, and
     * libraryList from the library stage.
     */
    public void loadingProblemIncrement() throws ApiException {
        // 下载数据库中最新的数据
        for (Library library : libraryList) {
            loadMessage = "正在下载" + library.getName();
            // startRow and max restart for each library; max starts from the count found in the
            // library stage and is replaced by the server total after the first page.
            startRow = 1;
            process = 1;
            max = library.getProblemCount();
            handler.sendEmptyMessage(0);

            process = 0;
            getDialog().setProgress(process);
            getDialog().setProgressNumberFormat(" ");
            if (process > 0) {
                startRow = process;
            }

            QuestionCategory subject = new QuestionCategory();
            subject.setLibrary(new Library());
            subject.getLibrary().setId(library.getId());

            Problem query = new Problem();
            query.setSubject(subject);
            query.setScope(usedCarType);

            // Limits the query to problems created within the half-year window ending at date,
            // with both bounds formatted as yyyy-MM-dd.
            DateFormat fmat = new SimpleDateFormat("yyyy-MM-dd");
            query.setCreateTime(fmat.format(halfYearDate));
            query.setCreateTime2(fmat.format(date));

            List<Problem> results = new ArrayList<Problem>();
            while (startRow <= max) {
                ResponseData<Problem> resp = ApiClient.getOnlineProblemList(query, startRow, 50);
                List<Problem> res = resp.getList();
                max = resp.getTotal();
                getDialog().setMax(max);
                results.addAll(res);
                int problemCount = 0;
                for (Problem problemQuery : res) {
                    problemCount++;
                    // Upserts by id: existing problems are updated and new ones inserted.
                    if (qDBHelper.checkProblemId(problemQuery.getId())) {
                        // update problem
                        qDBHelper.updateProblem(problemQuery);
                    } else {
                        // insert new problem
                        qDBHelper.saveProblem(problemQuery, qDBHelper.getWritableDatabase());
                    }

                    // Each problem's image is fetched inline on this thread, whereas the full path
                    // leaves images to the image stage.
                    loadOneImage(problemQuery.getImage(), problemQuery.getId());
                    // Progress moves on every fifth problem; with startRow 51, the fifth one sets
                    // it to 55.
                    if(problemCount % 5 == 0){
                        getDialog().setProgress(startRow + problemCount - 1);
                    }
                }
                getDialog().setProgressNumberFormat(" ");
                // Pages advance by 50 rows, and the loop ends once startRow passes the latest
                // server total.
                startRow += 50;
            }
            // 在数据库中删除服务器中已不存在或状态为2的题目
            // results holds only the date window, so the whole library is read for this check.
            Problem allQuery = new Problem();
            allQuery.setSubject(subject);
            allQuery.setScope(usedCarType);
            List<Problem> allResults = new ArrayList<Problem>();
            int allRow = 1;
            // allTotal starts at 1 so the first page is always requested; the real total then
            // replaces it.
            int allTotal = 1;
            while (allRow <= allTotal) {
                ResponseData<Problem> allResp = ApiClient.getOnlineProblemList(allQuery, allRow, 50);
                allResults.addAll(allResp.getList());
                allTotal = allResp.getTotal();
                allRow += 50;
            }
            deleteQuestion(allResults, library.getId());
        }
    }



    /**
     * Full download: clears the question table first, reuses the returned database handle for
     * every batch insert, and saves only problems with status 1.
     */
    public void loadingProblem() throws ApiException {
        SQLiteDatabase qDb = qDBHelper.clearQuestion();
        for (Library library : libraryList) {
            loadMessage = "正在下载" + library.getName();
            startRow = 1;
            process = 1;
            // A library whose counted total is 0 makes no request, because the loop condition
            // fails at once.
            max = library.getProblemCount();
            handler.sendEmptyMessage(0);

            process = 0;
            getDialog().setProgress(process);
            getDialog().setProgressNumberFormat(" ");
            if (process > 0) {
                startRow = process;
            }

            QuestionCategory subject = new QuestionCategory();
            subject.setLibrary(new Library());
            subject.getLibrary().setId(library.getId());

            Problem query = new Problem();
            query.setSubject(subject);
            query.setScope(usedCarType);
            query.setStatus(1);

            while (startRow <= max) {
                ResponseData<Problem> resp = ApiClient.getOnlineProblemList(query, startRow, 50);
                List<Problem> res = resp.getList();
                max = resp.getTotal();
                // Each page is saved as one batch.
                qDBHelper.saveProblem(res, qDb);
                // Progress lags by one page: after the page starting at row 51 it is set to 50.
                getDialog().setProgress(startRow - 1);
                getDialog().setProgressNumberFormat(" ");
                startRow += 50;
            }
        }
    }

    /**
     * Removes local questions of this library and scope that are missing from the server list or
     * present there with status 2. Each local id scans the whole server list, so the cost grows
     * with both sizes. Example: local ids a, b, c against server a (status 1) and b (status 2)
     * deletes b and c.
     */
    private void deleteQuestion(List<Problem> res, String libraryId) {
        // 从数据库中取得已经存在的题目
        List<String> idList = qDBHelper.getAllQuestions(libraryId, usedCarType);
        for (String id : idList) {
            boolean flg = false;
            boolean practice = false;//当flg=true的时候，题目状态是否为2
            for (Problem query : res) {
                if (id.equals(query.getId())) {
                    flg = true;
                    practice = query.getStatus() == 2 ? true : false;
                    break;
                }
            }
            //当题目在服务器结果里不存在的时候，或者flg=true并且题目状态为2的时候，删除本地数据
            if (!flg || practice) {
                qDBHelper.deleteQuestion(id);
            }
        }
    }

    /**
     * Runs only when a chain completes; version info is stored only for updates, and the car type
     * is always recorded so the next constructor reads it.
     */
    private void saveQuestionDatabaseVersion() {
        if (isupdate) {
            QuestionDatabaseHelper.getInstance(context).saveVersionInfo(versionNumber, versionName);
        }
        SharedPreferences userPrefs = context.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
        userPrefs.edit().putString("CarType", usedCarType).commit();
    }

    private void showToast(final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads missing images for questions whose image path is non-empty and whose subject scope
     * contains usedCarType. The work is split three ways, and only the first share runs here and
     * drives the progress bar.
     */
    public void loadingImage() {
        loadMessage = "正在下载题目图片";
        handler.sendEmptyMessage(0);
        isCancel = true;
        // img_path > '' excludes NULL and empty paths, and the LIKE pattern matches scopes that
        // contain the car type anywhere.
        String sql = "select * from question_bank q join question_subject s on q.subject_id = s.id and q.img_path > '' and s.scope like '%"
                + usedCarType + "%'";
        List<Question> list = qDBHelper.queryProblem(sql);
        max = list.size();
        // When there is nothing to download, message 10 dismisses the dialog early; the rest still
        // runs over empty lists.
        if(max == 0){
            handler.sendEmptyMessage(10);
        }
        imageNum = 0;
        List<Question> list01 = new ArrayList<Question>();
        List<Question> list02 = new ArrayList<Question>();
        List<Question> list03 = new ArrayList<Question>();
        for(int i = 0; i < list.size() ; i++){
            Question question = list.get(i);
            // Round-robin split: for 7 questions, list01 gets indices 0, 3 and 6, while list02 and
            // list03 get two each.
            switch (i % 3){
                case 0 : list01.add(question);
                    break;
                case 1 : list02.add(question);
                    break;
                case 2 : list03.add(question);
                    break;
            }
        }
        // Max is list01's size plus one, so the bar stays one step short of full when this thread
        // ends.
        getDialog().setMax(list01.size() + 1);
        getDialog().setProgressNumberFormat(" ");
        if(!dialog.isShowing()){
            dialog.show();
        }
        // The other two shares run on the executor and report no progress.
        baseThread.getExecutor().execute(new MyTaskTwo(list02));
        baseThread.getExecutor().execute(new MyTaskThree(list03));
        max = list01.size();
        for(Question question : list01){
            // Questions whose local image file already exists are skipped, so repeated runs fetch
            // only what is missing.
            if (StringUtils.isNotEmptyObject(question.getImagePath()) && !ImageUtil.isExist(question.getLocalImagePath())) {
                try {
                    question.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://images.example" + question.getImagePath()));
                    qDBHelper.saveQuestionImage(question);
                } catch (Exception e) {
                    // 图片下载失败，继续下一个
                    Logger.error(TAG, e);
                }
            }
            getDialog().setProgress(++imageNum);
            getDialog().setProgressNumberFormat(" ");
        }
        // Sent once list01 is done; it does not wait for the two executor tasks.
        handler.sendEmptyMessage(10);
    }

    /**
     * Runs one stage on the executor and posts exactly one message whose what is the stage code:
     * arg1 is 100 on success, or -1 with the exception in obj.
     */
    public class MyTask implements Runnable {

        int taskType = 0;

        public MyTask(int taskType) {
            this.taskType = taskType;
        }

        @Override
        public void run() {
            Message msg = new Message();
            try {
                switch (taskType) {
                    case LOAD_LIBRARY:
                        // 获取题库信息
                        getDialog().setProgress(0);
                        // The library stage uses a fixed two-step bar, 0 before the request and 1
                        // after counting.
                        getDialog().setMax(2);
                        getDialog().setProgressNumberFormat(" ");
                        Library library = new Library();
                        // Requests only default libraries, as the first page of up to 5.
                        library.setDefaultLibrary(YesNoType.Y.getCode());
                        ResponseData<Library> res = ApiClient.getOnlineLibraryList(library, 1, 5);
                        libraryList = res.getList();
                        for (Library subLibrary : libraryList) {
                            QuestionCategory subject = new QuestionCategory();
                            subject.setLibrary(new Library());
                            subject.getLibrary().setId(subLibrary.getId());

                            Problem query = new Problem();
                            query.setSubject(subject);
                            query.setScope(usedCarType);
                            // A one-row request reads the problem total for this library's scope;
                            // later stages use it as their starting max.
                            ResponseData<Problem> detailResp = ApiClient.getOnlineProblemList(query, 1, 1);
                            subLibrary.setProblemCount(detailResp.getTotal());
                            getDialog().setProgress(1);
                            getDialog().setProgressNumberFormat(" ");
                        }
                        // 将题库保存至数据库
                        qDBHelper.saveLibrary(libraryList);
                        break;
                    // Needs libraryList from the library stage; without it the loop throws and the
                    // handler reports the error.
                    case LOAD_SUBJECT:
                        // 题库信息加载完成后，开始进入对章节信息的加载
                        if (dbDialog != null) {
                            dbDialog.dismiss();
                        }
                        for (Library curLibrary : libraryList) {
                            loadMessage = "正在重载：" + curLibrary.getName() + "的章节信息";
                            // Each library gets its own rebuilt dialog, whose progress counts
                            // subjects.
                            handler.sendEmptyMessage(0);
                            Library detailLibrary = new Library();
                            detailLibrary.setId(curLibrary.getId());
                            QuestionCategory category = new QuestionCategory();
                            category.setScope(usedCarType);
                            category.setLibrary(detailLibrary);
                            // 获取章节数据
                            ResponseData<QuestionCategory> categoryList = ApiClient.getOnlineSubjectList(category, 1, 2000);
                            List<QuestionCategory> subjectList = categoryList.getList();
                            getDialog().setMax(subjectList.size() + 1);
                            getDialog().setProgressNumberFormat(" ");
                            int i = 0;
                            // 查询每个章节下包含的题目总数
                            for (QuestionCategory subject : subjectList) {
                                Problem query = new Problem();
                                query.setSubject(new QuestionCategory());
                                query.getSubject().setId(subject.getId());
                                query.setScope(usedCarType);
                                ResponseData<Problem> detailResp = ApiClient.getOnlineProblemList(query, 1, 1);
                                subject.setProblemCount(detailResp.getTotal());
                                getDialog().setProgress(++i);
                                getDialog().setProgressNumberFormat(" ");
                            }
                            // 将章节数据保存至数据库
                            qDBHelper.saveSubject(subjectList, curLibrary.getId());
                        }
                        break;
                    case LOAD_EXAM:
                    case LOAD_FAVORITE:
                        // 考试数据和收藏记录不在此下载
                        break;
                    case LOAD_PROBLEM:
                        // date chooses between a full reload and an incremental update, matching
                        // the choice the handler makes after this stage.
                        if (date == null) {
                            loadingProblem();
                        } else {
                            loadingProblemIncrement();
                        }
                        break;
                    case LOAD_IMAGE:
                        // The image stage downloads only for a full reload.
                        if (date == null) {
                            loadingImage();
                        }
                        break;
                }
                msg.arg1 = 100;
            } catch (Exception e) {
                Logger.error(TAG, e);
                msg.obj = e;
                msg.arg1 = -1;
            }
            msg.what = taskType;
            handler.sendMessage(msg);
        }
    }

    public class MyTaskThree implements Runnable{

        /** 影像URL集合*/
        List<Question> list03;

        /**
         * The field ends up referencing the caller's list itself, not a copy.
         */
        public MyTaskThree(List<Question> list) {
            this.list03 = new ArrayList<Question>();
            this.list03 = list;
        }

        @Override
        public void run() {
            // Same per-image rule as loadingImage: existing files are skipped and failures are
            // logged and passed over, with no progress updates.
            for(Question question : list03){
                if (StringUtils.isNotEmptyObject(question.getImagePath()) && !ImageUtil.isExist(question.getLocalImagePath())) {
                    try {
                        question.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://images.example" + question.getImagePath()));
                        qDBHelper.saveQuestionImage(question);
                    } catch (Exception e) {
                        // 图片下载失败，继续下一个
                        Logger.error(TAG, e);
                    }
                }
            }
        }
    }

    public class MyTaskTwo implements Runnable{

        /** 影像URL集合*/
        List<Question> list02;

        /**
         * The field ends up referencing the caller's list itself, not a copy.
         */
        public MyTaskTwo(List<Question> list) {
            this.list02 = new ArrayList<Question>();
            this.list02 = list;
        }

        @Override
        public void run() {
            // Same per-image rule as MyTaskThree, applied to the second share.
            for(Question question : list02){
                if (StringUtils.isNotEmptyObject(question.getImagePath()) && !ImageUtil.isExist(question.getLocalImagePath())) {
                    try {
                        question.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://images.example" + question.getImagePath()));
                        qDBHelper.saveQuestionImage(question);
                    } catch (Exception e) {
                        // 图片下载失败，继续下一个
                        Logger.error(TAG, e);
                    }
                }
            }
        }
    }

    public class MyTaskOne implements Runnable{

        /** 影像URL集合*/
        List<Question> list01 = new ArrayList<Question>();

        public MyTaskOne(List<Question> list) {
            this.list01 = list;
        }

        @Override
        public void run() {

        }
    }

    /**
     * 更新影像信息
     */
    private void loadOneImage(String url, String questionId) {
        // Empty URLs are skipped; otherwise the saved Question carries only the id and the image
        // bytes. Unlike loadingImage, nothing here catches errors from the download.
        if (StringUtils.isNotEmptyObject(url)) {
            Question question = new Question();
            question.setId(questionId);
            question.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://images.example" + url));
            qDBHelper.saveQuestionImage(question);
        }
    }
}
