/*
 * Manages the local SQLite question bank for an exam app. When the local file is missing or under
 * 2.8 MB, a prebuilt question.db is copied from the assets database folder into the app's
 * databases directory. It is then opened as one shared connection that every read and write in the
 * class goes through. Readers map rows to Library, Question, Problem, QuestionCategory, SignImage
 * and SignItem objects by column position, so the CREATE statements here fix the column order they
 * depend on. Saves turn server Problem objects into a question_bank row plus a question_answer row
 * of option ids, packing the correct options into an integer key. Several methods also read the
 * user database through UserDatabaseHelper for wrong, right and marked questions, and getExamPaper
 * draws a random paper from those lists.
 */
package com.fendarix.wyapps.student.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.dravofen.android.base.AppContext;
import com.dravofen.online.exam.core.domain.ProblemAnswer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.dravofen.online.exam.core.domain.Library;
import unnamed.StringUtils;
import unnamed.DateUtil;
import unnamed.UserAccount;
import unnamed.Question;
import unnamed.Logger;
import unnamed.AppStack;
import unnamed.Analytics;
import com.fendarix.wyapps.student.domain.SignImage;
import unnamed.SignItem;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.ExamPaper;
import unnamed.QuestionCategory;
import unnamed.QuestionInfo;

/**
 * Singleton: getInstance builds one helper per process. Its constructor fills the static paths and
 * clears stale side files, the accessors open the dataBase field on first use, and close drops it
 * so the next accessor call opens DB_PATH again.
 */
public class QuestionDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = QuestionDatabaseHelper.class.getSimpleName();

    private static final String UPDATE_SQL = "";

    /**
     * Context passed to the first getInstance call; it opens the asset copy of the database and is
     * handed to UserDatabaseHelper.getInstance.
     */
    private final Context context;

    /**
     * 数据库路径
     */
    private static String DB_PATH = "";
    /**
     * The path fields are static but stay empty strings until the constructor builds them from
     * AppStack's data path. checkDatabase, copyDatabase and both accessors therefore need an
     * instance to have been created first.
     */
    private static String DB_CORRUPTED_PATH = "";

    private static String DB_SHM_PATH = "";

    private static String DB_WAL_PATH = "";

    private static String DB_WAL_CORRUPTED_PATH = "";

    /**
     * 数据库 INSTANCE
     */
    private static QuestionDatabaseHelper DB_HELPER_INSTANCE;

    /**
     * 数据库名称
     */
    private static final String DB_NAME = "question.db";

    /**
     * File names that sit beside question.db in the databases folder. The constructor always
     * removes the two -corrupted ones, and removes the -shm and -wal ones only when the main file
     * is missing or short.
     */
    private static final String DB_CORRUPTED = "question.db-corrupted";

    private static final String DB_SHM = "question.db-shm";

    private static final String DB_WAL = "question.db-wal";

    private static final String DB_WAL_CORRUPTED = "question.db-walcorrupted";


    /**
     * 试题库表
     */
    public static final String QUESTION_LIBRARY_TABLE = "question_library";

    /**
     * 考试范围表
     */
    public static final String QUESTION_SUBJECT_TABLE = "question_subject";

    /**
     * 题库表
     */
    public static final String QUESTION_BANK_TABLE = "question_bank";

    /**
     * 题库表索引
     */
    public static final String QUESTION_BANK_INDEX = "index_question_bank";

    /**
     * 考试范围表索引
     */
    public static final String SCOPE_ON_SUBJECT_INDEX = "index_subject_scope";

    /**
     * 试卷版本表
     */
    public final static String QUESTION_VERSION = "question_version";

    /**
     * 试题答案表
     */
    public static final String QUESTION_ANSWER_TABLE = "question_answer";

    /**
     * 路况手册图片表
     */
    public static final String TRAFFIC_SIGN_IMAGE_TABLE = "traffic_sign_image";

    /**
     * 路况手册标题表
     */
    public static final String TRAFFIC_SIGN_TITLE_TABLE = "traffic_sign_title";

    /**
     * Index of the skill column as found by checkColumnExist; 0 means not found yet. queryProblem
     * reads 17 as "skill was appended by ALTER TABLE after img_data".
     */
    private int num = 0;
    /**
     * Set once the skill ALTER TABLE has been attempted, either by onOpen or by queryProblem. Both
     * check it first, so the ALTER is tried at most once per helper instance even when it fails.
     */
    private Boolean flag = false;

    /**
     * 数据库实例
     */
    private SQLiteDatabase dataBase;

    /**
     * 创建试题库表
     */
    private static final String CREATE_TABLE_QUESTION_LIBRARY =
            "CREATE TABLE IF NOT EXISTS question_library" + "("
                    + "id VARCHAR(36) PRIMARY KEY ,"
                    + "name VARCHAR(255) NOT NULL ,"
                    + "type INTEGER NOT NULL,"
                    + "DESC VARCHAR(255) NOT NULL,"
                    + "question_num INTEGER NOT NULL" + ")";


    /**
     * 创建科目分类表
     */
    private static final String CREATE_TABLE_QUESTION_SUBJECT =
            "CREATE TABLE IF NOT EXISTS question_subject" + "("
                    + "id VARCHAR(36),"
                    + "library_id VARCHAR(36) NOT NULL,"
                    + "name VARCHAR(255) NOT NULL,"
                    + "scope VARCHAR(255) NOT NULL,"
                    + "question_num INTEGER NOT NULL" + ")";

    /**
     * 创建题库表
     */
    private static final String CREATE_TABLE_QUESTION_BANK =
            "CREATE TABLE IF NOT EXISTS question_bank" + " ("
                    + "id VARCHAR(36) PRIMARY KEY" + ","
                    + "library_id VARCHAR(36)" + ","
                    + "subject_id VARCHAR(36)" + ","
                    + "scope VARCHAR(36)" + ","
                    + "question VARCHAR(250)" + ","
                    + "option_a VARCHAR(200)" + ","
                    + "option_b VARCHAR(200)" + ","
                    + "option_c VARCHAR(200)" + ","
                    + "option_d VARCHAR(200)" + ","
                    + "KEY INTEGER" + ","
                    + "EXPLAIN VARCHAR(512)" + ","
                    + "skill VARCHAR(512)" + ","
                    + "rating INTEGER" + ","
                    + "type INTEGER" + ","
                    + "img_path VARCHAR DEFAULT NULL" + ","
                    + "ultimedia VARCHAR(255)" + ","
                    + "label VARCHAR(255)" + "," //标签
                    + "img_data BLOB"
                    + ")";

    /**
     * 创建试题库表索引
     */
    private static final String CREATE_INDEX_QUESTION_BANK = "CREATE INDEX IF NOT EXISTS " + "index_question_bank ON question_bank"
            + "(subject_id,label)";

    /**
     * 创建科目范围表索引
     */
    private static final String CREATE_INDEX_SUBJECT_SCOPE = "CREATE INDEX IF NOT EXISTS " + "index_subject_scope ON question_subject"
            + "(scope)";

    /**
     * 创建试题答案表
     */
    private static final String CREATE_TABLE_QUESTION_ANSWER =
            "CREATE TABLE IF NOT EXISTS question_answer" + "("
                    + "id VARCHAR(36) PRIMARY KEY "
                    + ",option_a_id VARCHAR(36) "
                    + ",option_b_id VARCHAR(36) "
                    + ",option_c_id VARCHAR(36) "
                    + ",option_d_id VARCHAR(36) "
                    + ")";

    /**
     * 创建路况手册图片表
     */
    private static final String CREATE_TABLE_TRAFFIC_SIGN_IMAGE =
            "CREATE TABLE IF NOT EXISTS traffic_sign_image" + " ("
                    + "id Varchar(36)  DEFAULT NULL" + ","
                    + "title_id Varchar  DEFAULT NULL" + ","
                    + "name Varchar" + ","
                    + "DESC Varchar" + ","
                    + "status integer" + ","
                    + "img_data BLOB" + ","  //图片二进制存储
                    + "image_path Varchar" + ","  //图片文件路径
                    + "scope Varchar" + ","
                    + "PRIMARY KEY(id,title_id)"
                    + ")";

    /**
     * 创建路况手册章节标题表
     */
    private static final String CREATE_TABLE_TRAFFIC_SIGN_TITLE =
            "CREATE TABLE IF NOT EXISTS traffic_sign_title" + " ("
                    + "id Varchar(36)  NOT NULL" + ","
                    + "parent_id Varchar  DEFAULT NULL" + ","
                    + "level integer" + ","
                    + "name Varchar" + ","
                    + "DESC Varchar" + ","
                    + "status integer" + ","
                    + "type integer" + ","
                    + "img_num integer" + ","
                    + "url Varchar DEFAULT NULL" + ","
                    + "scope Varchar" + ","
                    + "PRIMARY KEY(id,parent_id)"
                    + ")";


    /**
     * 创建版本表
     */
    private static final String CREATE_TABLE_QUESTION_VERSION =
            "CREATE TABLE IF NOT EXISTS question_version" + " ("
                    + "version_code INTEGER  NOT NULL"
                    + "," + "version_name VARCHAR(36) NOT NULL"
                    + ")";

    /**
     * Statements that currentUpdate runs on an upgrade. CREATE TABLE IF NOT EXISTS lets this one
     * run again on a database that already has the table.
     */
    private String[] updateSqlArray = new String[]{
            CREATE_TABLE_QUESTION_VERSION
    };




    /**
     * 构建数据库帮助类
     *
     * @param context
     *            上下文
     */
    private QuestionDatabaseHelper(Context context) {
        // 23 is the newVersion that onUpgrade receives; its branches compare oldVersion against 22
        // and 23.
        super(context, DB_NAME , null, 23);
        this.context = context;
        // 当前应用下的 databases文件夹中
        DB_PATH = AppStack.getInstance().getAppDataPath(context) + "/databases/" + DB_NAME;
        DB_CORRUPTED_PATH = AppStack.getInstance().getAppDataPath(context) + "/databases/" + DB_CORRUPTED;
        DB_SHM_PATH = AppStack.getInstance().getAppDataPath(context) + "/databases/" + DB_SHM;
        DB_WAL_PATH = AppStack.getInstance().getAppDataPath(context) + "/databases/" + DB_WAL;
        DB_WAL_CORRUPTED_PATH = AppStack.getInstance().getAppDataPath(context) + "/databases/" + DB_WAL_CORRUPTED;
        // SQLite replays -wal and -shm files that sit beside the main file when it opens it.
        // When the main file is missing or short, and so is copied afresh, they are removed
        // here, before anything opens DB_PATH, to keep journal pages left from an earlier file off
        // the new copy. Beside a whole file they hold its committed writes and stay. This runs
        // once per process because the helper is a singleton.
        deleteFile(DB_CORRUPTED_PATH);
        if (!checkDatabase()) {
            deleteFile(DB_SHM_PATH);
            deleteFile(DB_WAL_PATH);
        }
        deleteFile(DB_WAL_CORRUPTED_PATH);
    }

    /**
     * 检查某个字段是否存在
     *
     * @param tableName
     *            表名
     * @param columnName
     *            列名
     * @return 是否存在
     */
    private boolean checkColumnExist(String tableName, String columnName) {

        // Any error, such as a missing table or an unopened connection, is logged and leaves
        // result false, so callers cannot tell a missing column from a failed check.
        boolean result = false;

        Cursor cursor = null;

        try {
            //查询一行
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            // LIMIT 0 returns no rows, but the cursor still carries every column name, which is
            // all getColumnIndex needs. This runs on the shared connection, not on any database
            // passed into a caller.
            cursor = getReadableDatabase().rawQuery(sql, null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
            // Records the skill column's position only the first time the column is found, and
            // queryProblem relies on num keeping that value. In a table built by
            // CREATE_TABLE_QUESTION_BANK, skill is at index 11. In an older table that got it by
            // ALTER TABLE, it is last, at 17.
            if (result && "skill".equals(columnName) && num == 0) {
                num = cursor.getColumnIndex(columnName);
            }
        } catch (Exception e) {
            Logger.error(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;

    }

    /**
     * Copies assets/database/question.db onto DB_PATH in 1024-byte chunks, and only when
     * checkDatabase reports the file missing or under the size limit. Errors are logged and
     * swallowed, and both streams are closed in finally. rebuildDatabase closes the shared
     * connection and deletes the file before calling this, so the check passes and nothing still
     * has the old file open.
     */
    private synchronized void copyDatabase() {
        FileOutputStream out = null;
        InputStream inp = null;
        int length = 1024;
        byte[] buffer = new byte[length];
        File dbFile = null;
        try {
            if (!checkDatabase()) {
                //获取数据库文件目录
                String dirPath = DB_PATH.substring(0,DB_PATH.lastIndexOf("/"));
                // dirPath is DB_PATH cut at its last slash, the databases folder. The output path
                // built from it below is therefore DB_PATH itself.
                dbFile = new File(dirPath);
                //如果目录不存在，创建这个目录
                if (!dbFile.exists()) {
                    dbFile.mkdirs();
                }
                //将assets中的.db文件复制到databases目录下
                out = new FileOutputStream(dirPath + "/" + DB_NAME);

                //assets中的原始db数据库文件流
                inp = context.getAssets().open("database/" + DB_NAME);

                //记录每次读取的字节长度
                int offset = 0;
                //每次读取1024个
                while ((offset = inp.read(buffer)) > 0) {
                    // read returns -1 at end of stream, which ends the loop; only the bytes
                    // actually read, offset of them, are written from the buffer.
                    out.write(buffer, 0, offset);
                }
            }

        } catch (Exception e) {
            Logger.exception(TAG, e);
        } finally {
            //关闭文件流
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }
            if (inp != null) {
                try {
                    inp.close();
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }
        }

    }

    /**
     * Runs updateSqlArray in order on the database handed to onUpgrade rather than on the shared
     * dataBase connection.
     */
    private void currentUpdate(SQLiteDatabase db) {
        for (String str : updateSqlArray) {
            db.execSQL(str);
        }
    }

    /**
     * A new SimpleDateFormat is built on each call, so the formatter is never shared between
     * calls; the pattern uses the default locale and time zone.
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * Closes the shared connection but keeps the singleton. A later getInstance returns the same
     * helper, and the next accessor call reopens DB_PATH.
     */
    public static synchronized void destoryInstance() {
        if (DB_HELPER_INSTANCE != null) {
            DB_HELPER_INSTANCE.close();
        }

    }

    /**
     * Only the first call's context is kept, and later contexts are ignored. The method is
     * synchronized so two threads cannot each build a helper and run the constructor's file
     * deletions twice.
     */
    public static synchronized QuestionDatabaseHelper getInstance(Context context) {
        if (DB_HELPER_INSTANCE == null) {
            DB_HELPER_INSTANCE = new QuestionDatabaseHelper(context);
        }
        return DB_HELPER_INSTANCE;
    }

    /**
     * Formats and then parses with the same pattern, which cuts the time down to what the pattern
     * holds. With "yyyy-MM-dd", 14:30 on a given day comes back as midnight of that day in the
     * default time zone. With "yyyy-MM-dd HH:mm:ss", only the milliseconds are dropped.
     */
    public static Date longToDate(long time, String pattern) throws ParseException {
        Date date = new Date(time);
        String str = dateToString(date, pattern);
        return stringToDate(str, pattern);
    }

    /**
     * Goes through longToDate, so a ParseException from its parse step reaches this caller.
     * getExamPaper uses it with a seconds pattern to format the server time.
     */
    public static String longToString(long time, String pattern) throws ParseException {
        Date date = longToDate(time, pattern);
        return dateToString(date, pattern);
    }

    /**
     * SimpleDateFormat.parse(String) reads from the start of dateStr and throws ParseException
     * when no date can be read there.
     */
    public static Date stringToDate(String dateStr, String pattern) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.parse(dateStr);
    }

    /**
     * 判断数据库是否存在
     *
     * @return true 是 false 否
     */
    public synchronized boolean checkDatabase() {
        File dbFile =new File(DB_PATH);

        if(!dbFile.exists())return false;//文件不存在

        // The size is in MiB. A 3,000,000-byte file gives about 2.86 and counts as present;
        // 2,900,000 bytes gives about 2.77 and returns false. A short or partly copied file is
        // therefore treated as missing and gets copied again.
        double fileSize = dbFile.length()/1024.00/1024.00;

        if(fileSize < 2.8)return false;//小于 2.8M 时视为不存在

        return true;
    }

    /**
     * 通过问题ID判断是否存在此试题
     *
     * @param questionId 问题ID
     * @return 是否存在 true 存在, false 不存在
     */
    public boolean checkProblemId(String questionId) {
        // True when at least one question_bank row has this id; only the first step of the cursor
        // is checked.
        String str = "SELECT library_id FROM question_bank WHERE id = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(questionId)});
        boolean ishas = cursor.moveToNext();
        cursor.close();
        return ishas;
    }

    /**
     * 检测当前文件是否和asset中的文件大小一致
     * @return 大小不一致时为 true
     */
    public synchronized boolean checkSizeHasChange(){
        // Compares the byte counts that available() reports for the local file and for the asset
        // stream, and returns true when they differ. Any error, such as DB_PATH not existing yet,
        // is logged and returns false, which callers read as unchanged.
        double nowFileSize = 0;
        double assetsFileSize = 0;
        try {
            InputStream is = context.getAssets().open("database/"+DB_NAME);//assets/database 路径后面拼接上数据库名称
            try {
                FileInputStream fis = new FileInputStream(DB_PATH);
                try {
                    nowFileSize = fis.available();
                } finally {
                    fis.close();
                }
                assetsFileSize = is.available();
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Logger.exception(TAG, e);
            return false;
        }
        boolean result = (nowFileSize == assetsFileSize);
        return !result;
    }

    /**
     * 清空题表
     *
     * @return
     */
    public SQLiteDatabase clearQuestion() {
        // Empties question_bank and question_answer without a transaction and returns the shared
        // connection. Closing that object directly would leave dataBase non-null but closed, and
        // both accessors would keep returning it.
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM question_bank";
        db.execSQL(sql);
        sql = "DELETE FROM question_answer";
        db.execSQL(sql);
        return db;
    }

    @Override
    public synchronized void close() {
        // Setting the field back to null is what lets getReadableDatabase and getWritableDatabase
        // open DB_PATH again on their next call.
        if (dataBase != null) {
            dataBase.close();
            dataBase = null;
        }
    }

    /**
     * @Title: createDatabase
     * @Description:创建数据库
     */
    public synchronized void createDatabase(SQLiteDatabase dataBase) {

        // All nine statements share one transaction. If any throws, the error is logged,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole set. IF NOT
        // EXISTS lets it run on a file that already has some of these tables or indexes.
        dataBase.beginTransaction();
        try {

            // 创建题库表
            dataBase.execSQL(CREATE_TABLE_QUESTION_BANK);

            // 创建试题库表
            dataBase.execSQL(CREATE_TABLE_QUESTION_LIBRARY);

            // 创建考试范围表
            dataBase.execSQL(CREATE_TABLE_QUESTION_SUBJECT);

            // 创建试题答案表
            dataBase.execSQL(CREATE_TABLE_QUESTION_ANSWER);


            // 创建路况手册图片表
            dataBase.execSQL(CREATE_TABLE_TRAFFIC_SIGN_IMAGE);

            // 创建路况手册标题拦目表
            dataBase.execSQL(CREATE_TABLE_TRAFFIC_SIGN_TITLE);


            // 创建版本表
            dataBase.execSQL(CREATE_TABLE_QUESTION_VERSION);

            // 创建索引
            dataBase.execSQL(CREATE_INDEX_QUESTION_BANK);

            // 创建索引
            dataBase.execSQL(CREATE_INDEX_SUBJECT_SCOPE);

			/* 提交事务 */
            dataBase.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger.exception(TAG, exception);
        }
        finally {
			/* 结束事务 */
            dataBase.endTransaction();
        }

    }


    /**
     * 删除指定路径的文件
     */
    public void deleteFile(String path){

        // A path that does not exist is skipped. The boolean result of delete is ignored and
        // exceptions are only logged, so the caller gets no signal when a file stays.
        try {
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * 删除问题
     *
     * @param questionId 问题ID
     * @return 结果的第一列，无结果时为空串
     */
    public synchronized String deleteQuestion(String questionId) {
        // rawQuery runs the DELETE when moveToNext first steps the cursor. A DELETE returns no
        // rows, so the loop body does not run and the value returned is the empty string.
        String subjectId = "";
        String str = "delete  FROM question_bank WHERE  id = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(questionId)});
        while (cursor.moveToNext()) {
            subjectId = cursor.getString(0);
        }
        cursor.close();

        // Also removes this id's user-database marks of types 0 and 1, whether or not a bank row
        // matched.
        UserDatabaseHelper userDb = UserDatabaseHelper.getInstance(context);
        userDb.deleteOneProblemMark(0, questionId);
        userDb.deleteOneProblemMark(1, questionId);
        return subjectId;
    }


    /**
     * 获取一个题库中某一科目的所有问题ID
     *
     * @param libraryId 题库ID
     * @param scopeCode 科目
     * @return 问题Id列表
     */
    public synchronized ArrayList<String> getAllQuestions(String libraryId,
                                                          String scopeCode, String question) {
        // LIKE with %…% is a substring test. A scopeCode that is part of a longer scope value also
        // matches, and an empty scopeCode or question matches every non-null value.
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ? AND question LIKE ?";
        ArrayList<String> all = new ArrayList<String>();
        // '_' is LIKE's one-character wildcard, so '%_%' would match every non-empty question.
        // That search gets an empty list instead.
        if ("_".equals(question)) {
            return all;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(libraryId), "%" + scopeCode + "%", "%" + question + "%"});
        while (cursor.moveToNext()) {
            all.add(cursor.getString(0));
        }
        cursor.close();

        return all;
    }

    /**
     * 获取一个题的所有候选答案
     *
     * @param questionId 问题ID
     * @return 答案ID
     */
    public synchronized String getAnswerIds(String questionId, int key) {
        // Each decimal digit of key, read from the lowest up, names a question_answer column: 1 is
        // option_a_id through 4 for option_d_id, with column 0 holding id. For example, key 13
        // reads 3 then 1 and returns the C id then the A id, comma-joined. A key of 0, or no row
        // for the id, gives the empty string.
        String answerIds = "";
        String str = "SELECT * FROM question_answer WHERE id = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(questionId)});
        if (cursor.moveToFirst()) {
            // 从个位开始，每一位数字即答案所在列
            int keyTemp = key;
            while (keyTemp > 0) {
                int index = keyTemp % 10;
                keyTemp = keyTemp / 10;
                answerIds += ("," + cursor.getString(index));
            }
        }
        cursor.close();
        // Each append puts a comma before its id; removing the first comma leaves a plain
        // comma-separated list.
        return answerIds.replaceFirst(",", "");
    }

    /**
     * Runs sql with no bound arguments through the private overload.
     */
    public synchronized int getCount(String sql) {
        return getCount(sql, null);
    }

    /**
     * Returns the first column of the first row as an int, or 0 when the query yields no rows. A
     * query error is thrown to the caller, and getLibraryCount depends on that to trigger its
     * rebuild.
     */
    private synchronized int getCount(String sql, String[] args) {
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 智能算法生成试卷,获取ExamPaper对象的问题ID和基本信息
     *
     * @param libraryId 题库ID
     * @param scopeCode 科目
     * @param paperType 试卷类型
     * @return ExamPaper 考试卷对象
     */
    public synchronized ExamPaper getExamPaper(String libraryId,
                                               String scopeCode, String paperType) {

        // A library id of "202" draws 250 questions; any other id draws 300.
        int questionCount = 300;
        if ("202".equals(libraryId)) {
            questionCount = 250;
        }
        SQLiteDatabase db = getReadableDatabase();
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ?";
        List<String> all = new ArrayList<String>();
        // Every id in the library whose scope contains scopeCode. It is the only pool for "全真模拟"
        // and the fallback pool for "优先考未做题".
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(libraryId), "%" + scopeCode + "%"});
        while (cursor.moveToNext()) {
            all.add(cursor.getString(0));
        }
        cursor.close();

        // 查询错题和未做过的题目
        UserDatabaseHelper userDb = UserDatabaseHelper.getInstance(context);
        // User-database id lists for types 0 and 1; undoneIds keeps the ids that appear in
        // neither.
        List<String> wrongIds = userDb.getWrongOrRightQuestionId(0, libraryId);
        List<String> rightIds = userDb.getWrongOrRightQuestionId(1, libraryId);
        List<String> undoneIds = new ArrayList<String>();
        // List.contains is a linear scan, so this split costs about all.size() times the combined
        // size of the two user lists.
        for (String s : all) {
            if (!wrongIds.contains(s) && !rightIds.contains(s)) {
                undoneIds.add(s);
            }
        }

        // Each id is followed by a comma except when i equals questionCount, so a paper filled to
        // the last slot has no trailing comma. For questionCount 3 the result reads a,b,c.
        StringBuffer questionIdList = new StringBuffer("");
        double ran;// 随机数
        int k;// 随机下标
        // listSizeInt bounds the random draw. It starts at the pool size and, after each removal,
        // is reset to the size of whichever list was just shrunk, so the next draw's range follows
        // that list.
        int listSizeInt = all.size();

        for (int i = 1; i <= questionCount; i++) {
            // ran lies in [0, listSizeInt - 1), so k runs from 0 to listSizeInt - 2; with 500 ids,
            // k is 0 to 498. Each branch below reduces k with % to fit the list it reads.
            ran = Math.random() * (listSizeInt - 1);
            k = (int) ran;
            switch (paperType) {
                // When there are more wrong ids than questions, every pick comes from wrongIds.
                // Otherwise k chooses the list: a k below the wrong count reads wrongIds, then
                // undoneIds is used while enough remain or k falls within wrong plus undone, and
                // rightIds is used after that. The sizes of the earlier lists are subtracted from
                // k first.
                case "智能组卷":
                    if (wrongIds.size() > questionCount) {
                        k = k % wrongIds.size();
                        // An id already in the paper is removed from its list and i is
                        // decremented, so the same slot is drawn again. A new id is appended and
                        // then also removed, so it cannot be drawn a second time.
                        if (questionIdList.toString().contains(
                                wrongIds.get(k))) {
                            wrongIds.remove(k);
                            listSizeInt = wrongIds.size();
                            i--;
                        } else {
                            if (i == questionCount) {
                                questionIdList.append(wrongIds.get(k));
                            } else {
                                questionIdList.append(wrongIds.get(k));
                                questionIdList.append(",");
                            }
                            wrongIds.remove(k);
                            listSizeInt = wrongIds.size();
                        }
                    } else if (wrongIds.size() == 0) {
                        if (undoneIds.size() > questionCount
                                - wrongIds.size()) {
                            k = (k - wrongIds.size()) % undoneIds.size();
                            if (questionIdList.toString().contains(
                                    undoneIds.get(k))) {
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(undoneIds.get(k));
                                } else {
                                    questionIdList.append(undoneIds.get(k));
                                    questionIdList.append(",");
                                }
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                            }
                        } else if (k < undoneIds.size() + wrongIds.size()) {
                            k = (k - wrongIds.size()) % undoneIds.size();
                            if (questionIdList.toString().contains(
                                    undoneIds.get(k))) {
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(undoneIds.get(k));
                                } else {
                                    questionIdList.append(undoneIds.get(k));
                                    questionIdList.append(",");
                                }
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                            }
                        } else {
                            k = (k - wrongIds.size() - undoneIds.size())
                                    % rightIds.size();
                            if (questionIdList.toString().contains(
                                    rightIds.get(k))) {
                                rightIds.remove(k);
                                listSizeInt = rightIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(rightIds.get(k));
                                } else {
                                    questionIdList.append(rightIds.get(k));
                                    questionIdList.append(",");
                                }
                                rightIds.remove(k);
                                listSizeInt = rightIds.size();
                            }
                        }
                    } else {
                        if (k < wrongIds.size()) {
                            k = k % wrongIds.size();
                            if (questionIdList.toString().contains(
                                    wrongIds.get(k))) {
                                wrongIds.remove(k);
                                listSizeInt = wrongIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(wrongIds.get(k));
                                } else {
                                    questionIdList.append(wrongIds.get(k));
                                    questionIdList.append(",");
                                }
                                wrongIds.remove(k);
                                listSizeInt = wrongIds.size();
                            }
                        } else if (undoneIds.size() > questionCount
                                - wrongIds.size()) {
                            k = (k - wrongIds.size()) % undoneIds.size();
                            if (questionIdList.toString().contains(
                                    undoneIds.get(k))) {
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(undoneIds.get(k));
                                } else {
                                    questionIdList.append(undoneIds.get(k));
                                    questionIdList.append(",");
                                }
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                            }
                        } else if (k <= undoneIds.size() + wrongIds.size()) {
                            k = (k - wrongIds.size()) % undoneIds.size();
                            if (questionIdList.toString().contains(
                                    undoneIds.get(k))) {
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(undoneIds.get(k));
                                } else {
                                    questionIdList.append(undoneIds.get(k));
                                    questionIdList.append(",");
                                }
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                            }
                        } else {
                            // Subtracting the wrong and undone counts turns k into an offset past
                            // those two lists before it wraps into rightIds. With 20 wrong ids,
                            // 100 undone ids and k of 130, the offset is 10, then %
                            // rightIds.size().
                            k = (k - wrongIds.size() - undoneIds.size())
                                    % rightIds.size();
                            if (questionIdList.toString().contains(
                                    rightIds.get(k))) {
                                rightIds.remove(k);
                                listSizeInt = rightIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(rightIds.get(k));
                                } else {
                                    questionIdList.append(rightIds.get(k));
                                    questionIdList.append(",");
                                }
                                rightIds.remove(k);
                                listSizeInt = rightIds.size();
                            }
                        }
                    }
                    break;
                case "优先考未做题":
                    // "优先考未做题": with more undone ids than questions, every pick is an undone one.
                    // Otherwise a k below the undone count reads undoneIds, and a larger k reads
                    // the full pool all, which also holds answered ids.
                    if (undoneIds.size() > questionCount) {
                        k = k % undoneIds.size();
                        if (questionIdList.toString().contains(
                                undoneIds.get(k))) {
                            undoneIds.remove(k);
                            listSizeInt = undoneIds.size();
                            i--;
                        } else {
                            if (i == questionCount) {
                                questionIdList.append(undoneIds.get(k));
                            } else {
                                questionIdList.append(undoneIds.get(k));
                                questionIdList.append(",");
                            }
                            undoneIds.remove(k);
                            listSizeInt = undoneIds.size();
                        }
                    } else {
                        if (k < undoneIds.size()) {
                            k = k % undoneIds.size();
                            if (questionIdList.toString().contains(
                                    undoneIds.get(k))) {
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(undoneIds.get(k));
                                } else {
                                    questionIdList.append(undoneIds.get(k));
                                    questionIdList.append(",");
                                }
                                undoneIds.remove(k);
                                listSizeInt = undoneIds.size();
                            }
                        } else {
                            // With 100 undone ids and k of 250, this gives (250 - 100) %
                            // all.size(), so index 150 when all holds more than 150 ids.
                            k = (k - undoneIds.size()) % all.size();
                            if (questionIdList.toString().contains(all.get(k))) {
                                all.remove(k);
                                listSizeInt = all.size();
                                i--;
                            } else {
                                if (i == questionCount) {
                                    questionIdList.append(all.get(k));
                                } else {
                                    questionIdList.append(all.get(k));
                                    questionIdList.append(",");
                                }
                                all.remove(k);
                                listSizeInt = all.size();
                            }
                        }
                    }
                    break;
                // "全真模拟" draws from the whole pool only. Once the pool is empty, the remaining
                // slots are passed over without a retry, so the loop still ends.
                case "全真模拟":
                    if (all.isEmpty()) {
                        break;
                    }
                    k = k % all.size();
                    if (questionIdList.toString().contains(all.get(k))) {
                        i--;
                    } else {
                        if (i == questionCount) {
                            questionIdList.append(all.get(k));
                        } else {
                            questionIdList.append(all.get(k));
                            questionIdList.append(",");
                        }
                        all.remove(k);
                        listSizeInt = all.size();
                    }
                    break;
                default:
                    // 未知组卷方式不计入题数
                    i--;
                    break;
            }

        }
        // startTime comes from the Date header of the exam server's response, formatted as
        // yyyy-MM-dd HH:mm:ss. Any exception, including no network or the network-on-main-thread
        // error Android raises, is logged and leaves startTime empty, and the device time from
        // DateUtil is used instead.
        String startTime = "";
        try {
            URL url = new URL("http://www.exam-server.example/webDateServlet.action");
            URLConnection uc = url.openConnection();
            uc.connect();// 连接到服务器
            // getDate returns the response's Date header as milliseconds since the epoch, or 0
            // when the header is absent.
            serverDate = uc.getDate();// 这是服务器的时间
            startTime = longToString(serverDate, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
        if (StringUtils.isEmptyObject(startTime)) {
            startTime = DateUtil.getCurrentTime();
        }

        ExamPaper ep = new ExamPaper();
        // A random UUID with its four hyphens removed, leaving 32 hex characters.
        ep.setId(UUID.randomUUID().toString().replace("-", ""));
        Library library = new Library();
        library.setId(libraryId);
        ep.setLibrary(library);
        ep.setUserId(AppContext.userId);
        ep.setAdmissionNumber(AppContext.userName);
        ep.setStudentName(AppContext.userNickname);
        UserAccount user = AppContext.user;
        // studentId takes the signed-in user's getAnswer value, or null when AppContext has no
        // user.
        ep.setStudentId(user == null ? null : user.getAnswer());
        ep.setExamType("EXAM");
        ep.setPaperScore(100);
        ep.setOperateDate(DateUtil.getCurrentTime());
        ep.setStartTime(startTime);
        ep.setScore(100);
        ep.setProblemCount(questionCount);
        ep.setScope(scopeCode);
        ep.setStatus(1);
        // The comma-separated question ids built above travel in the comment field.
        ep.setComment(questionIdList.toString());
        return ep;
    }

    /**
     * Server time last read by getExamPaper, in milliseconds; only that method writes it.
     */
    private long serverDate;


    /**
     * 获取图片的内容
     *
     * @param id 图片ID
     * @return 图片BLOB
     */
    public synchronized Bitmap getImage(String id) {
        // The table's key is id plus title_id, so several rows can share an id; the last row's
        // blob is used. No matching row passes null on to Bitmap2Byte.convertStringToIcon.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        byte[] imgData = null;
        String str = "SELECT img_data FROM traffic_sign_image WHERE id = ?";
        db = getReadableDatabase();
        cursor = db.rawQuery(str, new String[] {String.valueOf(id)});
        while (cursor.moveToNext()) {
            imgData = cursor.getBlob(0);
        }
        cursor.close();
        return Bitmap2Byte.convertStringToIcon(imgData);
    }

    /**
     * 获取题库表数据
     */
    public synchronized List<Library> getLibrary() {
        // Returns every question_library row in the order SQLite yields them; an empty table gives
        // an empty list.
        List<Library> libraries = new ArrayList<Library>();
        String sqlLIBRARY = "SELECT * FROM question_library";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor1 = db.rawQuery(sqlLIBRARY, null);
        while (cursor1.moveToNext()) {
            Library l = new Library();
            // Read by position; the order id, name, type, DESC, question_num must match
            // CREATE_TABLE_QUESTION_LIBRARY.
            l.setId(cursor1.getString(0));
            l.setName(cursor1.getString(1));
            l.setType(cursor1.getInt(2));
            l.setDesc(cursor1.getString(3));
            l.setProblemCount(cursor1.getInt(4));
            libraries.add(l);
        }
        cursor1.close();
        return libraries;
    }

    /**
     * 根据ID从question_library表中查询数据
     *
     * @param id Question_Library表 主键ID
     * @return 试题库对象
     */
    public synchronized Library getLibraryById(String id) {
        // Reads the same positions as getLibrary, from the first row matching the primary key.
        String sql = "SELECT * FROM question_library WHERE id = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(id)});
        cursor.moveToFirst();
        Library ql = new Library();
        ql.setId(cursor.getString(0));
        ql.setName(cursor.getString(1));
        ql.setType(cursor.getInt(2));
        ql.setDesc(cursor.getString(3));
        ql.setProblemCount(cursor.getInt(4));
        cursor.close();
        return ql;
    }


    /**
     * 获取题库某范围内的试题数量，查询失败时重建数据库后再查
     *
     * @param library 试题库
     * @param scope   考试范围
     * @return 数据条数
     */
    public synchronized int getLibraryCount(String library, String scope) {
        int year = 0;
        String sql = "SELECT count(*) FROM question_bank WHERE library_id = ? and scope like ?";
        String[] args = new String[] { String.valueOf(library), "%" + scope + "%" };
        // A count that throws, for example because of a missing table or a damaged file, triggers
        // rebuildDatabase, which copies the asset file back. The count is then tried once more,
        // and a second failure is thrown to the caller.
        try {
            year = getCount(sql, args);
        } catch (Exception e) {
            rebuildDatabase();
            year = getCount(sql, args);
        }
        return year;
    }

    /**
     * 获取正式考试未做题目
     *
     * @param libraryId 题库ID
     * @param scopeCode 科目
     * @return 问题Id列表
     */
    public synchronized ArrayList<String> getNoDoneQuestion(String libraryId,
                                                            String scopeCode) {

        // Uses the same pool and wrong/right split as getExamPaper. The result holds the ids in
        // this library and scope that appear in neither user-database list, in query order.
        SQLiteDatabase db = getReadableDatabase();
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ?";
        List<String> all = new ArrayList<String>();
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(libraryId), "%" + scopeCode + "%"});
        while (cursor.moveToNext()) {
            all.add(cursor.getString(0));
        }
        cursor.close();

        // 查询错题和未做过的题目
        UserDatabaseHelper userDb = UserDatabaseHelper.getInstance(context);

        List<String> wrongIds = userDb.getWrongOrRightQuestionId(0, libraryId);
        List<String> rightIds = userDb.getWrongOrRightQuestionId(1, libraryId);
        ArrayList<String> undoneIds = new ArrayList<String>();
        for (String s : all) {
            if (!wrongIds.contains(s) && !rightIds.contains(s)) {
                undoneIds.add(s);
            }
        }
        return undoneIds;
    }

    /**
     * 获取数据库中不存在的试题ID
     *
     * @param ids 试题ID数组
     * @return 字符串，不存在的试题ID，以逗号隔开
     */
    public synchronized String getNotExistIds(String[] ids) {
        // One primary-key lookup per id on the shared connection. With ids a, b and c and only b
        // missing, the result is b; with a and c missing, it is a,c. An empty array returns the
        // empty string.
        StringBuilder builder = new StringBuilder();
        SQLiteDatabase db = getReadableDatabase();
        String str;
        for (String id : ids) {
            str = "SELECT * FROM question_bank WHERE id = ?";
            Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(id)});
            if (!cursor.moveToFirst()) {
                builder.append(id).append(",");
            }
            cursor.close();
        }
        // Drops the comma the loop leaves after the last missing id.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 通过SQL语句获取试题
     *
     * @param sql SQL语句
     * @return 问题ID列表
     */
    public synchronized ArrayList<String> getQuestionIds(String sql) {
        // Runs sql as given, with no arguments, and collects the first column of each row as a
        // string, whatever that column holds.
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> arrayList = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getString(0));
        }
        cursor.close();
        return arrayList;
    }

    /**
     * 获取试题图片
     *
     * @param id 问题ID
     * @return 成功：BLOB 失败：null
     */
    public synchronized Bitmap getQuestionImage(String id) {
        SQLiteDatabase db;
        Cursor cursor;
        byte[] imgData = null;
        String sql = "SELECT img_data FROM question_bank WHERE id = ?";
        db = getReadableDatabase();
        cursor = db.rawQuery(sql, new String[] {String.valueOf(id)});
        while (cursor.moveToNext()) {
            imgData = cursor.getBlob(0);
        }
        cursor.close();
        // Unlike getImage, a missing row or a NULL img_data returns null before the converter is
        // called.
        if (imgData == null) {
            return null;
        }
        return Bitmap2Byte.convertStringToIcon(imgData);
    }


    public QuestionInfo getQuestionInfo(String id){

        String str = "SELECT library_id,subject_id,scope FROM question_bank WHERE id = ?";
        // getWritableDatabase hands back the same shared connection that the readable accessor
        // does.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] {String.valueOf(id)});

        QuestionInfo info = new QuestionInfo();

        // When no row matches, the returned QuestionInfo has none of its fields set, id included.
        while (cursor.moveToNext()) {//不存在时返回空对象
            info.setId(id);
            String library = cursor.getString(0);
            String subject = cursor.getString(1);
            String scopeName = cursor.getString(2);
            info.setScope(scopeName);
            info.setSubjectId(subject);
            info.setLibraryId(library);
        }
        cursor.close();

        return info;

    }


    public synchronized List<Problem> getQuestions(String libraryId,
                                                        String scopeCode, String question, int start, int pagesize) {
        List<Problem> list = new ArrayList<Problem>();
        // Same guard as getAllQuestions against the one-character wildcard.
        if ("_".equals(question))
            return list;
        // start and pagesize are joined into LIMIT offset,count. A start of 20 and a pagesize of
        // 10 return the 21st to 30th matching rows, in the order SQLite yields them.
        String str = "SELECT id, question FROM question_bank WHERE library_id = ?"
                + " AND scope LIKE ?"
                + " AND question LIKE ? LIMIT "
                + start
                + ","
                + pagesize;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(libraryId), "%" + scopeCode + "%", "%" + question + "%" });
        while (cursor.moveToNext()) {
            Problem pq = new Problem();
            pq.setId(cursor.getString(0));
            pq.setTitle(cursor.getString(1));
            list.add(pq);
        }
        cursor.close();
        return list;
    }

    /**
     * 判断其范围某个题是否存在
     *
     * @param libraryId   试题库ID
     * @param scopeCode 范围
     * @param id        试题ID
     * @return true or false
     */
    public synchronized boolean getQuestionsExist(String libraryId,
                                                  String scopeCode, String question, String id) {
        // All four conditions must hold. There is no guard for '_' here, so a question of '_' only
        // requires a non-empty question text.
        boolean result = false;
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ?"
                + " AND id = ? AND question LIKE ? ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(libraryId), "%" + scopeCode + "%",
                String.valueOf(id), "%" + question + "%" });
        while (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 判断其范围某个题是否存在
     *
     * @param libraryId   试题库ID
     * @param scopeCode 范围
     * @param id        试题ID
     * @return 试题ID string
     */
    public synchronized String getQuestionsId(String libraryId,
                                              String scopeCode, String question, String id) {
        // Returns the id itself when the row matches all four filters, and the empty string
        // otherwise. Since id is the primary key, at most one row is read.
        String result = "";
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ?"
                + " AND id = ? AND question LIKE ? ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(libraryId), "%" + scopeCode + "%",
                String.valueOf(id), "%" + question + "%" });
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    public synchronized int getQuestionsNum(String libraryId, String scopeCode,
                                            String question) {
        if ("_".equals(question))
            return 0;
        // Counts matches with the same filters as getQuestions, without paging, so callers can
        // work out the number of pages from it.
        String str = "SELECT count(id) FROM question_bank WHERE library_id = ? AND scope LIKE ?"
                + " AND question LIKE ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(libraryId), "%" + scopeCode + "%", "%" + question + "%" });
        if (cursor.moveToNext()) {
            int num = cursor.getInt(0);
            cursor.close();
            return num;
        }
        return 0;

    }


    /**
     * 打开数据库连接
     *
     * @return 返回数据连接
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {

        // Opens DB_PATH directly rather than through SQLiteOpenHelper, so one connection object
        // serves both this method and getWritableDatabase. If the open throws, the error is
        // logged, null is returned, and the next call tries again.
        if (dataBase == null) {
            try {
                dataBase = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }
        return dataBase;
    }

    /**
     * 根据某个题目在其库范围里的记录行号
     *
     * @param libraryId 试题库ID
     * @param scopeCode 范围
     * @param id        试题ID
     * @return 行号，1开始
     */
    public int getRecordLineNumber(String libraryId, String scopeCode, String id) {
        // Counts rows in query order until id is met, giving a 1-based position. With rows x, y
        // and z, y gives 2. An id missing from the result gives the row count plus one, 4 here.
        int result = 1;
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(libraryId), "%" + scopeCode + "%" });
        while (cursor.moveToNext()) {
            if (id.equals(cursor.getString(0))) {
                break;
            }
            result++;
        }
        cursor.close();
        return result;
    }

    /**
     * 获取考试配图
     *
     * @param titleId 标题ID
     * @return 配图
     */
    public synchronized List<SignImage> getSignImage(String titleId) {
        List<SignImage> signImages = new ArrayList<SignImage>();
        String sql = "SELECT * FROM traffic_sign_image";
        String[] args = null;
        // An empty titleId lists every image in the table; otherwise only the images under that
        // title are returned.
        if (StringUtils.isNotEmptyObject(titleId)) {
            sql += " WHERE title_id = ?";
            args = new String[] { titleId };
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            SignImage signImage = new SignImage();
            signImage.setId(cursor.getString(0));
            signImage.setImageId(cursor.getString(0)); // the picture is the row's own img_data (getImage by id)
            signImage.setTitleId(cursor.getString(1));
            signImage.setName(cursor.getString(2));
            signImage.setDesc(cursor.getString(3));
            signImage.setStatus(cursor.getInt(4));
            // Column 5 is img_data and is skipped; the file path is at 6 and scope at 7, as in
            // CREATE_TABLE_TRAFFIC_SIGN_IMAGE.
            signImage.setImagePath(cursor.getString(6));
            signImage.setScope(cursor.getString(7));
            signImages.add(signImage);
        }
        cursor.close();
        return signImages;
    }

    /**
     * 获取考试图解
     *
     * @param parentId 父标题
     * @param level    标题级别
     * @return 图解标题
     */
    public synchronized List<SignItem> getSignTitle(int level,
                                                    String parentId) {
        List<SignItem> tis = new ArrayList<SignItem>();
        // level goes into the SQL text as a number. parentId is a bound argument and is added only
        // when it is non-empty, so an empty parentId returns every title at that level.
        String sql = "SELECT * FROM traffic_sign_title WHERE level = " + level;
        String[] args = null;
        if (StringUtils.isNotEmptyObject(parentId)) {
            sql += " and parent_id = ?";
            args = new String[] { parentId };
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            SignItem si = new SignItem();
            // Positions follow CREATE_TABLE_TRAFFIC_SIGN_TITLE: id, parent_id, level, name, DESC,
            // status, type, img_num, url, scope.
            si.setId(cursor.getString(0));
            si.setParentId(cursor.getString(1));
            si.setLevel(cursor.getInt(2));
            si.setName(cursor.getString(3));
            si.setTitle(cursor.getString(3)); // the sign screens show name and desc as title and info
            si.setDesc(cursor.getString(4));
            si.setInfo(cursor.getString(4));
            si.setStatus(cursor.getInt(5));
            si.setType(cursor.getInt(6));
            si.setImageNum(cursor.getInt(7));
            si.setUrl(cursor.getString(8));
            si.setScope(cursor.getString(9));
            tis.add(si);
        }
        cursor.close();
        return tis;
    }

    /**
     * 根据类型获取试题分类
     *
     * @param id 试题库ID
     * @return 试题分类
     */
    public synchronized List<QuestionCategory> getSubject(String id , String scopeName) {
        List<QuestionCategory> subjects = new ArrayList<QuestionCategory>();

        String sql = "SELECT * FROM question_subject";
        String[] args = null;
        // With an empty id, every subject row is returned and scopeName is not used.
        if (StringUtils.isNotEmptyObject(id)) {
            sql += " WHERE library_id = ? and scope like ?";
            args = new String[] { id, "%" + scopeName + "%" };
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);

        while (cursor.moveToNext()) {
            QuestionCategory s = new QuestionCategory();
            // Positions follow CREATE_TABLE_QUESTION_SUBJECT: 0 is id, 2 is name and 4 is
            // question_num; library_id and scope are not read.
            s.setId(cursor.getString(0));
            s.setName(cursor.getString(2));
            int num = cursor.getInt(4);
            // Subjects whose question count is 0 or less are left out of the list.
            if (num <= 0)
                continue;
            s.setProblemCount(num);
            subjects.add(s);
        }
        cursor.close();
        return subjects;
    }

    /**
     * 根据problemId获取一题所属的科目ID
     *
     * @param problemId 问题ID
     * @return 科目ID
     */
    public synchronized String getSubjectId(String problemId) {
        SQLiteDatabase db;
        Cursor cursor;
        String str = "SELECT subject_id FROM question_bank WHERE id = ?";
        db = getReadableDatabase();
        String id = "";
        cursor = db.rawQuery(str, new String[] { String.valueOf(problemId) });
        cursor.moveToFirst();
        id = cursor.getString(0);
        cursor.close();
        return id;
    }

    public int getVersionCode(SQLiteDatabase db) {

        // Reads version_code from the first row of question_version, and gives 0 when the table is
        // empty. It takes the database as a parameter so it can run on any open connection.
        int versionCode = 0;

        String sql = "SELECT version_code FROM question_version";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            versionCode = cursor.getInt(0);
        }

        cursor.close();

        return versionCode;
    }

    public String getVersionName() {

        // Delegates to the overload using the shared connection.
        return getVersionName(getReadableDatabase());
    }

    /**
     * 打开数据库连接，大多数读写操作，均是通过它获取数据库
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Same lazy open as getReadableDatabase; both fill and return the one dataBase field.
        if (dataBase == null) {
            try {
                dataBase = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }

        return dataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the schema through createDatabase, inside its own transaction, on the database
        // passed in.
        createDatabase(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {// 当数据库打开时被调用
        super.onOpen(db);
        // Checks through the shared connection via checkColumnExist, not through db.
        if (!flag && !checkColumnExist(QUESTION_BANK_TABLE,
                "skill")) {
            // flag is set before the ALTER runs, so a failing ALTER is not retried here or in
            // queryProblem.
            flag = true;
            String sql = "Alter TABLE question_bank ADD COLUMN skill VARCHAR(512)";
            db.execSQL(sql);
        }
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Below version 22, all question rows are deleted. The CREATE TABLE IF NOT EXISTS then
        // keeps the existing question_bank, and currentUpdate adds the version table. A database
        // at version 22 only gets currentUpdate.
        if (oldVersion < 22) {
            db.execSQL("DELETE FROM question_bank");
            db.execSQL(CREATE_TABLE_QUESTION_BANK);
            currentUpdate(db);
        } else if (oldVersion < 23) {
            currentUpdate(db);
        }

    }
    /**
     * 按SQL查询试题
     *
     * @return 试题列表
     */
    public synchronized List<Question> queryProblem(String sql) {
        // Same as the two-argument form with no bound values.
        return queryProblem(sql, null);
    }

    /** The same, with the values of the sql's ? placeholders. */
    public synchronized List<Question> queryProblem(String sql, String[] args) {

        // sql must select question_bank's columns in table order, as SELECT * does, because every
        // field below is read by position.
        SQLiteDatabase db = getReadableDatabase();
        // 如果数据库老版本添加字段 skill
        if (!flag
                && !checkColumnExist("question_bank",
                "skill")) {
            flag = true;
            String alterSql = "Alter table question_bank ADD COLUMN skill VARCHAR(512)";
            try {
                db.execSQL(alterSql);
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }
        List<Question> problems = new ArrayList<Question>();
        Cursor cursor = db.rawQuery(sql, args);

        while (cursor.moveToNext()) {
            Question question = new Question();
            question.setId(cursor.getString(0));
            question.setLibraryId(cursor.getString(1));
            question.setSubjectId(cursor.getString(2));
            question.setScope(cursor.getString(3));
            question.setQuestion(cursor.getString(4));
            question.setOptionA(cursor.getString(5));
            question.setOptionB(cursor.getString(6));
            question.setOptionC(cursor.getString(7));
            question.setOptionD(cursor.getString(8));
            question.setKey(cursor.getInt(9));
            question.setExplain(cursor.getString(10));
            // In a table built by CREATE_TABLE_QUESTION_BANK, skill is at 11 and rating through
            // ultimedia sit at 12 to 15. In an older table, rating through ultimedia sit at 11 to
            // 14, label and img_data at 15 and 16, and the appended skill at 17. The first
            // successful check also stores that index in num.
            if (checkColumnExist("question_bank",
                    "skill")) {
                if (17 == num) {// skill 为后加的最后一列
                    question.setRating(cursor.getInt(11));
                    question.setType(cursor.getInt(12));
                    question.setImagePath(cursor.getString(13));
                    question.setUltimedia(cursor.getString(14));
                    question.setSkill(cursor.getString(17));
                } else {
                    question.setSkill(cursor.getString(11));
                    question.setRating(cursor.getInt(12));
                    question.setType(cursor.getInt(13));
                    question.setImagePath(cursor.getString(14));
                    question.setUltimedia(cursor.getString(15));
                }
            } else {
                // When the column is still missing, skill gets fixed placeholder text and the
                // remaining fields use the older positions.
                question.setSkill("暂无。");
                question.setRating(cursor.getInt(11));
                question.setType(cursor.getInt(12));
                question.setImagePath(cursor.getString(13));
                question.setUltimedia(cursor.getString(14));
            }

            // Each row costs two more queries on the user database, both for the current
            // AppContext.userId.
            UserDatabaseHelper udb = UserDatabaseHelper
                    .getInstance(context);
            SQLiteDatabase userDb = udb.getReadableDatabase();
            StringBuilder userSql = new StringBuilder();
            userSql.append("SELECT * FROM ")
                    .append("question_mark")
                    .append(" WHERE ").append("user_id").append(" = ? AND ")
                    .append("question_id").append(" = ? AND ")
                    .append("mark_type").append(" = 1");
            Cursor ucursor = userDb.rawQuery(userSql.toString(),
                    new String[] { String.valueOf(AppContext.userId), String.valueOf(question.getId()) });
            // marked is 1 when a question_mark row with mark_type 1 exists for this user and
            // question, and 0 otherwise.
            if (ucursor.moveToFirst()) {
                question.setMarked(1);
            } else {
                question.setMarked(0);
            }
            ucursor.close();

            userSql.setLength(0);
            userSql.append("SELECT * FROM ")
                    .append("exam_stat")
                    .append(" WHERE ").append("user_id").append(" = ? AND ")
                    .append("question_id").append(" = ?");
            ucursor = userDb.rawQuery(userSql.toString(),
                    new String[] { String.valueOf(AppContext.userId), String.valueOf(question.getId()) });
            if (ucursor.moveToNext()) {
                // exam_stat holds done and right counts in column pairs 4/5, 6/7 and 8/9. The
                // totals add the three pairs, and the mock figures come from 8 and 9. Values 3, 2,
                // 1, 1, 4, 3 in columns 4 to 9 give done 8, right 6, doneMock 4 and rightMock 3.
                int doneTotal = ucursor.getInt(4) + ucursor.getInt(6)
                        + ucursor.getInt(8);
                int rightTotal = ucursor.getInt(5) + ucursor.getInt(7)
                        + ucursor.getInt(9);
                question.setDoneTotal(doneTotal);
                question.setRightTotal(rightTotal);
                question.setDoneMock(ucursor.getInt(8));
                question.setRightMock(ucursor.getInt(9));
            }
            ucursor.close();

            problems.add(question);
        }
        cursor.close();

        return problems;
    }


    /**
     * 重新构建数据库，内部会重新检测
     */
    public synchronized void rebuildDatabase() {
        // Closing first clears dataBase, so the next accessor call opens the fresh copy. Deleting
        // the file makes checkDatabase report it missing, so copyDatabase copies the asset.
        close();
        File dbFile = new File(DB_PATH);

        if (dbFile.exists()) {
            dbFile.delete();
        }
        copyDatabase();
    }

    /**
     * 清空题库等数据
     * @param scopeCode
     */
    public synchronized void resetDatabase(String scopeCode) {
        // Each branch runs in one transaction, so either every listed table is cleared or, on an
        // error, none is; the error is only logged.
        SQLiteDatabase db = getWritableDatabase();
        if (checkColumnExist("question_bank", "scope")) {
            // Only question rows whose scope contains scopeCode are removed, while
            // question_answer, question_library and question_subject are emptied whole.
            String sql = "DELETE FROM question_bank WHERE scope LIKE ?";
            db.beginTransaction();
            try {
                db.execSQL(sql, new Object[] { "%" + scopeCode + "%" });
                db.execSQL("DELETE FROM question_answer");
                db.execSQL("DELETE FROM question_library");
                db.execSQL("DELETE FROM question_subject");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            } finally {
                db.endTransaction();
            }

        } else {
            db.beginTransaction();
            try {
                // Without a scope column, the table is dropped and recreated from
                // CREATE_TABLE_QUESTION_BANK, which has one, so every question row goes.
                String sql = "DROP TABLE question_bank";
                db.execSQL(sql);
                sql = CREATE_TABLE_QUESTION_BANK;
                db.execSQL(sql);
                db.execSQL("DELETE FROM question_answer");
                db.execSQL("DELETE FROM question_library");
                db.execSQL("DELETE FROM question_subject");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * 清空库类别，问题库除外
     * @param scopeCode
     */
    public synchronized void resetDatabaseWithoutQuestion(String scopeCode) {
        // Empties question_library and question_subject in a transaction; question_bank and
        // question_answer are kept.
        SQLiteDatabase db = getWritableDatabase();
        if (checkColumnExist("question_bank", "scope")) {
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM question_library");
                db.execSQL("DELETE FROM question_subject");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            } finally {
                db.endTransaction();
            }

        } else {
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM question_library");
                db.execSQL("DELETE FROM question_subject");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 存储服务端返回的题库信息，并存储到本地
     *
     * @param libraries 题库信息列表对象
     */
    public synchronized void saveLibrary(List<Library> libraries) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and each insert run as separate statements, outside any transaction.
        db.execSQL("DELETE FROM question_library");

        for (Library obj : libraries) {
            ContentValues values = new ContentValues();
            values.put("id", obj.getId());
            values.put("name", obj.getName());
            // SQLite column names are case-insensitive, so the key desc lands in the DESC column.
            values.put("desc", obj.getDesc());
            values.put("type", obj.getType());
            values.put("question_num", obj.getProblemCount());
            db.insert(QUESTION_LIBRARY_TABLE, null, values);
        }
    }

    /**
     * Writes each problem as one question_answer row of option ids and one question_bank row, on
     * the db the caller passes, so a batch can sit inside the caller's own transaction.
     * SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, so a stored
     * problem is left unchanged. At most four answers fit, one for each entry of alphabet.
     */
    public synchronized void saveProblem(List<Problem> problems, SQLiteDatabase db) {
        String[] alphabet = new String[] { "option_a", "option_b", "option_c",
                "option_d" };
        for (Problem problem : problems) {
            ContentValues values = new ContentValues();
            values.put("id", problem.getId());
            values.put("subject_id", problem.getSubject().getId());
            values.put("library_id", problem.getSubject().getLibrary().getId());
            values.put("scope", problem.getScope());
            // The title goes through Analytics.normalizeText, then a bracketed label is appended
            // for types 1 to 6; any other type gets none.
            String newQuestion = Analytics.normalizeText(problem.getTitle());
            switch (problem.getType()) {
                case 1:
                    newQuestion += " [判断题] ";
                    break;
                case 2:
                    newQuestion += " [单选题] ";
                    break;
                case 3:
                    newQuestion += " [多选题] ";
                    break;
                case 4:
                    newQuestion += " [填空题] ";
                    break;
                case 5:
                    newQuestion += " [简答题] ";
                    break;
                case 6:
                    newQuestion += " [心理题] ";
                    break;
                default:
                    break;

            }
            values.put("question", newQuestion);
            List<ProblemAnswer> answers = problem.getAnswerList();
            // Sorting decides which answer becomes option_a through option_d, and the key digits
            // refer to that sorted order.
            Collections.sort(answers);
            ContentValues valuesAsnwer = new ContentValues();
            valuesAsnwer.put("id", problem.getId());
            int key = 0;
            for (int j = 0; j < answers.size(); j++) {// 存储候选答案并计算key值
                ProblemAnswer answer = answers.get(j);
                String answerValue = Analytics.normalizeText(answer.getName());
                // Removes the first two characters, a letter and the 、 separator, so the option
                // text is stored without its label.
                if (answerValue.startsWith("A、") || answerValue.startsWith("B、") || answerValue.startsWith("C、") || answerValue.startsWith("D、"))
                    answerValue = answerValue.substring(2);
                values.put(alphabet[j], answerValue);
                valuesAsnwer.put(alphabet[j] + "_id", answer.getId());
                // Multiple-choice type 3 packs each correct position as a decimal digit: correct
                // answers at j 0 and 2 give key 1, then 13. Other types keep only the last correct
                // position, for example 2 for option_b. getAnswerIds reads these digits back.
                if (answer.getSetAnswer() == 1) {// 该选项为正确答案
                    if (problem.getType() == 3) {
                        key = key * 10 + j + 1;
                    } else {
                        key = j + 1;
                    }
                }
            }
            values.put("key", key);
			// An empty comment or skill is stored as fixed placeholder text rather than NULL.
			if (StringUtils.isEmptyObject(problem.getComment())) {
				values.put("explain", "暂无详解");
			} else {
				values.put("explain", problem.getComment());
			}
			if (StringUtils.isEmptyObject(problem.getSkill())) {
				values.put("skill", "暂无技巧");
			} else {
				values.put("skill", problem.getSkill());
			}
            values.put("img_path", problem.getImage());
            values.put("rating", problem.getLevel());
            values.put("type", problem.getType());
            values.put("ultimedia", problem.getUltimedia());
            values.put("label", problem.getLabel());

            // The answer row is inserted before the question row, and each insert stands alone.
            db.insert(QUESTION_ANSWER_TABLE, null, valuesAsnwer);
            db.insert(QUESTION_BANK_TABLE, null, values);
        }
    }

    /**
     * 存储试题图片
     */

    public synchronized void saveQuestionImage(Question question) {
        // Only img_data changes; a question id with no row updates nothing.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("img_data", question.getImageData());
        db.update(QUESTION_BANK_TABLE, values, "id= ?", new String[] { String.valueOf(question.getId()) });
    }


    /**
     * 存试题分类
     *
     * @param subjects 科目分类列表
     * @param libraryId      题库ID
     */
    public synchronized void saveSubject(List<QuestionCategory> subjects,
                                         String libraryId) {
        SQLiteDatabase db = getWritableDatabase();

        // All rows go in one transaction, so an error is logged and rolls back every row of this
        // call. question_subject has no key or unique constraint, so replace has nothing to
        // conflict with and inserts.
        db.beginTransaction();
        try {
            for (QuestionCategory subject : subjects) {
                ContentValues values = new ContentValues();
                values.put("id", subject.getId());
                values.put("name", subject.getName());
                values.put("scope", subject.getScope());
                values.put("library_id", libraryId);
                values.put("question_num", subject.getProblemCount());
                db.replace(QUESTION_SUBJECT_TABLE, null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger.exception(TAG, exception);
        } finally {
            db.endTransaction();
        }
    }

    public void saveVersionInfo(int versionCode, String versionName) {

        // Rewrites the row whose version_code equals the stored one: with 5 stored, a call with 6
        // turns that row into 6. With an empty table, getVersionCode gives 0, only a row holding 0
        // could change, and no row is added.
        String sql = String.valueOf(getVersionCode());

        String sqlTable = QUESTION_VERSION;

        SQLiteDatabase db = getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put("version_code", versionCode);

        values.put("version_name", versionName);

        db.update(sqlTable, values, "version_code = ?", new String[]{sql});

    }

    /* 判断表是否存在 */
    public boolean tableIsExist(String tableName) {
        // A null name or any query error gives false; errors here are not logged, unlike in
        // viewIsExist.
        if (tableName == null) {
            return false;
        }
        boolean result = false;
        String sql = "SELECT count(*) FROM sqlite_master WHERE type = \"table\" AND name = ?";
        try {
            Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { tableName });
            if (cursor.moveToNext()) {
                result = cursor.getInt(0) > 0;
            }
            cursor.close();
        } catch (Exception e) {
        }

        return result;
    }

    public void updateProblem(Problem problem) {
        // Builds the question_bank values as saveProblem does and updates the row with that id.
        // Option text keeps any letter prefix, since saveProblem's stripping step is not done
        // here, and an id with no row changes nothing.
        String[] alphabet = new String[] { "option_a", "option_b", "option_c",
                "option_d" };
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", problem.getId());
        values.put("subject_id", problem.getSubject().getId());
        values.put("library_id", problem.getSubject().getLibrary().getId());
        values.put("scope", problem.getScope());
        String newQuestion = Analytics.normalizeText(problem.getTitle());
        switch (problem.getType()) {
            case 1:
                newQuestion += " [判断题] ";
                break;
            case 2:
                newQuestion += " [单选题] ";
                break;
            case 3:
                newQuestion += " [多选题] ";
                break;
            case 4:
                newQuestion += " [填空题] ";
                break;
            case 5:
                newQuestion += " [简答题] ";
                break;
            case 6:
                newQuestion += " [心理题] ";
                break;
            default:
                break;

        }
        values.put("question", newQuestion);
        List<ProblemAnswer> answers = problem.getAnswerList();
        Collections.sort(answers);
        ContentValues valuesAsnwer = new ContentValues();
        valuesAsnwer.put("id", problem.getId());
        int key = 0;
        for (int j = 0; j < answers.size(); j++) {// 存储候选答案并计算key值
            ProblemAnswer answer = answers.get(j);
            values.put(alphabet[j], Analytics.normalizeText(answer.getName()));
            valuesAsnwer.put(alphabet[j] + "_id", answer.getId());
            if (answer.getSetAnswer() == 1) {// 该选项为正确答案
                if (problem.getType() == 3) {
                    key = key * 10 + j + 1;
                } else {
                    key = j + 1;
                }
            }
        }
        values.put("key", key);
        if (StringUtils.isEmptyObject(problem.getComment())) {
            values.put("explain", "暂无详解");
        } else {
            values.put("explain", problem.getComment());
        }
        if (StringUtils.isEmptyObject(problem.getSkill())) {
            values.put("skill", "暂无技巧");
        } else {
            values.put("skill", problem.getSkill());
        }
        values.put("img_path", problem.getImage());
        values.put("rating", problem.getLevel());
        values.put("type", problem.getType());
        values.put("ultimedia", problem.getUltimedia());
        values.put("label", problem.getLabel());
        db.update(QUESTION_BANK_TABLE, values, "id = ?",
                new String[] { problem.getId() });
    }

    public boolean viewIsExist(String viewName) {
        if (viewName == null) {
            return false;
        }
        boolean result = false;
        // Same sqlite_master count as tableIsExist, with type view; errors are logged.
        String sql = "SELECT count(*) FROM sqlite_master WHERE type = \"view\" AND name = ?";
        try {
            Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { viewName });
            if (cursor.moveToNext()) {
                result = cursor.getInt(0) > 0;
            }
            cursor.close();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }

        return result;
    }

    public String getVersionName(SQLiteDatabase db) {

        String versionName = "";

        String sql = "SELECT version_name FROM question_version";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            versionName = cursor.getString(0);
        }
        cursor.close();

        return versionName;
    }

    public int getVersionCode() {

        return getVersionCode(getReadableDatabase());
    }

    public synchronized ArrayList<String> getAllQuestions(String libraryId,
                                                          String scopeCode) {
        // No question filter and no '_' guard; ids come back in the order SQLite yields them.
        String str = "SELECT id FROM question_bank WHERE library_id = ? AND scope LIKE ?";
        ArrayList<String> all = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(libraryId), "%" + scopeCode + "%" });
        while (cursor.moveToNext()) {
            all.add(cursor.getString(0));
        }
        cursor.close();
        return all;
    }


    /**
     * 通过问题ID获得题库ID
     *
     * @param problemId 试题ID
     * @return 题库ID
     */
    public synchronized String getLibrary(String problemId) {
        SQLiteDatabase db;
        Cursor cursor;
        // Reads library_id from the first row for this primary key.
        String str = "SELECT library_id FROM question_bank WHERE id = ?";
        db = getReadableDatabase();
        String id = "";
        cursor = db.rawQuery(str, new String[] { String.valueOf(problemId) });
        cursor.moveToFirst();
        id = cursor.getString(0);
        cursor.close();
        return id;
    }

    public synchronized List<Problem> getQuestions(String libraryId, String scopeCode, String question
            , String id){
        List<Problem> list = new ArrayList<Problem>();
        // Returns at most one Problem, since id is the primary key, with only id and title set.
        String str = "SELECT id, question FROM question_bank WHERE library_id = ? AND scope LIKE ? AND id = ?"
                + " AND question LIKE ? ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(str, new String[]{String.valueOf(libraryId), "%" + scopeCode + "%",
                String.valueOf(id), "%" + question + "%"});
        while (cursor.moveToNext()) {
            Problem pq = new Problem();
            pq.setId(cursor.getString(0));
            pq.setTitle(cursor.getString(1));
            list.add(pq);
        }
        cursor.close();
        return list;

    }

    /**
     * Single-problem form of the list saveProblem, with the same question text, key packing,
     * placeholders and insert order on the caller's db.
     */
    public synchronized void saveProblem(Problem problem, SQLiteDatabase db) {
        String[] alphabet = new String[] { "option_a", "option_b", "option_c",
                "option_d" };
        ContentValues values = new ContentValues();
        values.put("id", problem.getId());
        values.put("subject_id", problem.getSubject().getId());
        values.put("library_id", problem.getSubject().getLibrary().getId());
        values.put("scope", problem.getScope());
        String newQuestion = Analytics.normalizeText(problem.getTitle());
        switch (problem.getType()) {
            case 1:
                newQuestion += " [判断题] ";
                break;
            case 2:
                newQuestion += " [单选题] ";
                break;
            case 3:
                newQuestion += " [多选题] ";
                break;
            case 4:
                newQuestion += " [填空题] ";
                break;
            case 5:
                newQuestion += " [简答题] ";
                break;
            case 6:
                newQuestion += " [心理题] ";
                break;
            default:
                break;

        }
        values.put("question", newQuestion);
        List<ProblemAnswer> answers = problem.getAnswerList();
        Collections.sort(answers);
        ContentValues valuesAsnwer = new ContentValues();
        valuesAsnwer.put("id", problem.getId());
        int key = 0;
        for (int j = 0; j < answers.size(); j++) {// 存储候选答案并计算key值
            ProblemAnswer answer = answers.get(j);
            String answerValue = Analytics.normalizeText(answer.getName());
            if (answerValue.startsWith("A、") || answerValue.startsWith("B、") || answerValue.startsWith("C、") || answerValue.startsWith("D、"))
                answerValue = answerValue.substring(2);
            values.put(alphabet[j], answerValue);
            valuesAsnwer.put(alphabet[j] + "_id", answer.getId());
            if (answer.getSetAnswer() == 1) {// 该选项为正确答案
                if (problem.getType() == 3) {
                    key = key * 10 + j + 1;
                } else {
                    key = j + 1;
                }
            }
        }
        values.put("key", key);
        if (StringUtils.isEmptyObject(problem.getComment())) {
            values.put("explain", "暂无详解");
        } else {
            values.put("explain", problem.getComment());
        }
        if (StringUtils.isEmptyObject(problem.getSkill())) {
            values.put("skill", "暂无技巧");
        } else {
            values.put("skill", problem.getSkill());
        }
        values.put("img_path", problem.getImage());
        values.put("rating", problem.getLevel());
        values.put("type", problem.getType());
        values.put("ultimedia", problem.getUltimedia());
        values.put("label", problem.getLabel());

        db.insert("question_answer", null, valuesAsnwer);
        db.insert("question_bank", null, values);
    }

}
