/*
 * Stores a student's local app data in one SQLite file: exam history, per-question right and wrong
 * statistics, question marks, preferences, chat messages and their senders, a friend list, and a
 * full-text search table copied from the question bank that QuestionDatabaseHelper holds. Callers
 * get the single instance through getInstance, which caches one writable and one readable
 * connection in static fields that close and destoryInstance clear. The constructor opens the
 * file, which runs onCreate or onUpgrade, and then drops and recreates any table whose columns do
 * not match the current CREATE statements. Most public methods are synchronized on the instance
 * and filter rows by the static AppContext.userId, and the message methods also filter by
 * AppContext.companyId. addContact writes to the system contacts provider instead of this
 * database.
 */
package com.fendarix.wyapps.student.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.apps.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.dravofen.message.domain.MyMessage;
import com.dravofen.message.domain.SendStatus;
import com.fendarix.wyapps.student.domain.AnswerProblemRecord;
import com.fendarix.wyapps.student.domain.MessageSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseEntity;
import unnamed.ExamPaper;
import unnamed.ExamStatQuery;
import unnamed.FriendInfo;
import unnamed.Logger;
import unnamed.PrefsHelper;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.Question;
import unnamed.QuestionCategory;
import unnamed.QuestionInfo;
import unnamed.Analytics;
import unnamed.StringUtils;

/**
 * 信息数据库
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag passed to Logger.error throughout the class.
     */
    private static final String TAG = UserDatabaseHelper.class.getSimpleName();

    /**
     * Created lazily by getInstance. destoryInstance closes the connections but keeps this
     * reference, so a later getInstance returns the same helper, and that helper reopens
     * connections through the overridden getters.
     */
    private static UserDatabaseHelper DBHELPER_INSTANCE;

    /**
     * Static connection caches shared by every caller. The overridden getters refill them whenever
     * they are null or closed, and close and destoryInstance reset them to null.
     */
    private static SQLiteDatabase writSQLiteDatabase;
    private static SQLiteDatabase readSQLiteDatabase;

    /**
     * Set to true while createIndex repopulates t_search_problem and back to false when the copy
     * loop finishes. It is public and static, so it can be read without the helper instance.
     */
    public static boolean createIndexIsRunning = false;

    /**
     * Name passed to SQLiteOpenHelper, and also the file that copyDatabase and rebuildDatabase
     * build their paths from and copy from assets/database/.
     */
    private static final String DB_NAME = "driving.db";
    private static final String DB_WAL = "driving.db-wal";
    private static final String DB_SHM = "driving.db-shm";
    private static final String DB_CORRUPTED = "driving.db-corrupted";
    private static final String DB_WAL_CORRUPTED = "driving.db-walcorrupted";
    /**
     * Raising this makes the platform call onUpgrade on existing installs. The branches in
     * onUpgrade are computed relative to this value.
     */
    private static final int DB_VERSION = 23;

    /**
     * Table names are public so other classes can refer to them. The schemas below must keep their
     * column order, because several readers fetch columns by position.
     */
    public static final String SOFTWARE_ADDRESS_BOOK= "software_address_book";
    public static final String TEST_HISTORY_TABLE_NAME = "test_history";
    public static final String USER_PREFERENCES_TABLE_NAME="user_preferences";
    public static final String QUESTION_MARK_TABLE_NAME="question_mark";
    public static final String EXAM_STAT_TABLE_NAME = "exam_stat";

    /**
     * Tables for chat messages, received-message records and per-sender summaries.
     */
    public static final String CMN_MESSAGE = "cmn_message";
    public static final String CMN_MESSAGE_RECEIVE = "cmn_message_receive";
    public static final String CMN_MESSAGE_SENDER = "cmn_message_sender";

    /**
     * The Context that the first getInstance call passed in. It is kept for the life of the helper
     * and used for assets, the database path, IP lookup and QuestionDatabaseHelper access.
     */
    private final Context context;

    /**
     * Friend list. The composite key (userId, friendId) makes the replace in saveFriends overwrite
     * an existing friend for the same user. getFriends reads columns 1 to 7 by position in exactly
     * this order.
     */
    private static final String CREATE_TABLE_SOFTWARE_ADDRESS_BOOK ="CREATE TABLE IF NOT EXISTS software_address_book(" +
            "[userId] VARVHAR," +
            "[category] VARVHAR," +
            "[friendId] VARVHAR," +
            "[friendName] VARVHAR," +
            "[face] VARVHAR," +
            "[joinTime] VARVHAR," +
            "[companyId] VARVHAR," +
            "[impression] VARVHAR," +
            "PRIMARY KEY ([userId], [friendId]));";

    /**
     * One summary row per (userId, senderId, companyId): last message, time and unread count.
     * getSenders reads columns 0 to 7 by position in this order, and notReadNum starts at 0 for a
     * row inserted without it.
     */
    private static final String CREATE_TABLE_CMN_MESSAGE_SENDER =
            "CREATE TABLE IF NOT EXISTS cmn_message_sender(" +
                    "userId VARCHAR(36)," +  //用户id
                    "senderId VARCHAR(36)," +  //发送者id
                    "senderName VARCHAR(36) ," + //发送者名字
                    "lastContent VARCHAR(300) ," + //最后一条的内容
                    "senderTime VARCHAR(36) ," + //最后一条的时间
                    "notReadNum INTEGER default 0 ," + //未读消息数
                    "photo VARCHAR(200) ," + //发送者照片
                    "companyId VARCHAR(36) ," + //公司id
                    "PRIMARY KEY(userId, senderId,companyId)" +
                    ")";

    /**
     * push_id is the key, so saveMessage's replace overwrites a message with the same id.
     * getMessage reads by position (for example index 22 is replyTime and 23 is companyId), so
     * inserting or reordering columns shifts those reads.
     */
    private static final String CREATE_TABLE_CMN_MESSAGE =
            "CREATE TABLE IF NOT EXISTS cmn_message(" +
                    "push_id VARCHAR(36) PRIMARY KEY ," +
                    "deviceType VARCHAR(36) ," +
                    "actType VARCHAR(36) ," +  //消息行为
                    "contentType VARCHAR(36) ," +  //消息内容类型
                    "content VARCHAR(300) ," +  //消息的内容
                    "readStatus VARCHAR(36) ," +  //已读、未读状态
                    "source VARCHAR(36) ," +  //消息的来源
                    "dueDate VARCHAR(36) ," +  //截止时间
                    "sendTime VARCHAR(36) ," + //发送时间
                    "flag VARCHAR(36) ," +
                    "range VARCHAR(36) ," + //消息的范围
                    "target VARCHAR(36) ," + //消息的接收对象
                    "msgType VARCHAR(36) ," + //消息的类型
                    "bizType VARCHAR(36) ," +
                    "showMode VARCHAR(36) ," +
                    "nextStep VARCHAR(36) ," +
                    "senderId VARCHAR(36) ," + //消息的发送者id
                    "senderName VARCHAR(36) ," + //消息的发送者名字
                    "sourceId VARCHAR(36) ," +
                    "status VARCHAR(36) ," + //消息的发送状态
                    "receiverId VARCHAR(36) ," + //接收者id
                    "replyContent VARCHAR(300) ," + //消息的回复内容
                    "replyTime VARCHAR(36) ," + //消息的回复日期
                    "companyId VARCHAR(36) ," + //公司id
                    "replyNum INTEGER " +
                    ")";

    /**
     * Keyed by id. createDatabase creates this table together with the others.
     */
    private static final String CREATE_TABLE_CMN_MESSAGE_RECEIVE =
            "CREATE TABLE IF NOT EXISTS cmn_message_receive(" +
                    "id VARCHAR(36) PRIMARY KEY ," +
                    "messageId VARCHAR(36) ," +  //消息id
                    "actionType VARCHAR(36) ," +  //消息行为
                    "contentType VARCHAR(36) ," +  //消息内容类型
                    "content VARCHAR(300) ," +  //消息的内容
                    "receiverId VARCHAR(36) ," +  //接收者id
                    "receiverName VARCHAR(36) ," +  //接收者名称
                    "receiveTime VARCHAR(36) " + //接受消息日期时间
                    ")";

    /**
     * 记录用户已经做过的题目
     */
    private static final String CREATE_TABLE_EXAM_STAT = "CREATE TABLE IF NOT EXISTS exam_stat (" +
            "user_id VARCHAR(36) not null," +
            "question_id VARCHAR(36) not null," +
            "library_id VARCHAR(36) not null," +
            "status INTEGER default 0," +// 做对做错状态 0:错 1:对
            "web_right_number INTEGER default 0," +
            "web_wrong_number INTEGER default 0," +
            "mobile_right_number INTEGER default 0," +
            "mobile_wrong_number INTEGER default 0," +
            "new_right_number INTEGER default 0," +
            "new_wrong_number INTEGER default 0," +
            "accuracy Float," +
            "scope Varchar," +
            "Primary Key(user_id,question_id)" +
            ")";

    /**
     * SharedPreferences key that records whether the constructor's one-time rebuild of the message
     * tables has run.
     */
    public static final String ISDROPTABLE="is_drop_table";

    /**
     * These DROP statements have no IF EXISTS, so each is only run where the table is known to
     * exist: right after a CREATE, or after a column probe that found the table.
     */
    private static final String DROP_TABLE_CMN_MESSAGE_SENDER = "DROP TABLE cmn_message_sender";
    private static final String DROP_TABLE_CMN_MESSAGE = "DROP TABLE cmn_message";
    private static final String DROP_TABLE_TEST_HISTORY = "DROP TABLE " + TEST_HISTORY_TABLE_NAME;
    private static final String DROP_TABLE_EXAM_STAT = "DROP TABLE " + EXAM_STAT_TABLE_NAME;

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so onUpgrade probes for replyNum
     * before running this.
     */
    private static final String UPDATE_SQL = "ALTER TABLE CMN_MESSAGE ADD COLUMN replyNum INTEGER";


    /**
     * 考试历史信息表
     */
    private static final String CREATE_TABLE_TEST_HISTORY = "CREATE TABLE IF NOT EXISTS " + TEST_HISTORY_TABLE_NAME + " (" +
            "id Varchar  PRIMARY KEY," +
            "user_id Varchar," +
            "admissionNum Varchar DEFAULT NULL," +
            "name Varchar DEFAULT NULL," +
            "library_id Varchar," +
            "scope Varchar," +
            "problem_count integer," +
            "question_ids Varchar," +
            "answer Varchar," +
            "start_time Varchar," +
            "end_time Varchar," +
            "used_time integer," +
            "answer_count integer," +
            "right_count integer," +
            "score integer," +
            "isupload INTEGER DEFAULT 0" +
            ")";

    /**
    * 用户首选项
    */
    private static final String CREATE_TABLE_USER_PREFERENCES_TABLE_NAME ="CREATE TABLE IF NOT EXISTS user_preferences(" +
            "user_id VARCHAR(36)," +  //用户id
            "key VARCHAR(36) not null," +  //键
            "value VARCHAR(36) not null," +  //值
            "PRIMARY KEY (user_id,key) " +
            ")";

    /**
     * 题目标记表
     */
    private static final String CREATE_TABLE_QUESTION_MARK_TABLE_NAME = "CREATE TABLE IF NOT EXISTS question_mark(" +
            "user_id VARCHAR(36) not null," +  //用户id
            "question_id VARCHAR(36) not null," +  //题目id
            "subject_id VARCHAR(36) not null," +  //科目id
            "mark_type INTEGER not null," +  //题目标记类型
            "scope VARCHAR," +
            "PRIMARY KEY (user_id,question_id,mark_type) " +
            ")";

    /**
     * Private, so instances come only from getInstance. Passing a null cursor factory gives the
     * platform's default cursors.
     */
    private UserDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        SharedPreferences prefs = PrefsHelper.getPreferences(context);
        // Goes through the override, so it fills the static cache and, for a new or older file,
        // runs onCreate or onUpgrade. The tables therefore exist before the probes below look at
        // them.
        SQLiteDatabase db = getWritableDatabase();
        // One-time step. The CREATE before the DROP gives the DROP a table to remove on a fresh
        // file. The sender table comes back empty, so stored senders and unread counts are
        // discarded once. The cmn_message CREATE uses IF NOT EXISTS and keeps its existing rows.
        if (!prefs.getBoolean(ISDROPTABLE, false)) {
            db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
            db.execSQL(DROP_TABLE_CMN_MESSAGE_SENDER);
            db.execSQL(CREATE_TABLE_CMN_MESSAGE);
            db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
            // The flag is written only after all four statements succeed. If one of them throws,
            // the constructor fails and the step runs again on the next attempt. commit() writes
            // synchronously before construction continues.
            prefs.edit().putBoolean(ISDROPTABLE, true).commit();
        }

        // CREATE_TABLE_CMN_MESSAGE has no id column, so finding one means the stored table has a
        // different layout. That table is dropped with all its messages and recreated from the
        // current definition.
        if (checkColumnExist("cmn_message", "id")) {
            db.execSQL(DROP_TABLE_CMN_MESSAGE);
            db.execSQL(CREATE_TABLE_CMN_MESSAGE);
        }
        // A test_history without isupload is replaced, which discards all stored exam history.
        // This relies on createDatabase having created the table during the open above, because
        // the DROP has no IF EXISTS.
        if (!checkColumnExist("test_history", "isupload")) {
            db.execSQL(DROP_TABLE_TEST_HISTORY);
            db.execSQL(CREATE_TABLE_TEST_HISTORY);
        }
        // The same repair for exam_stat: a table without a status column is dropped along with
        // every stored statistic, then recreated.
        if (!checkColumnExist("exam_stat", "status")) {
            db.execSQL(DROP_TABLE_EXAM_STAT);
            db.execSQL(CREATE_TABLE_EXAM_STAT);
        }
    }

    /**
     * 检查数据表中字段是否存在
     * @param table 数据表名称
     * @param column  字段名称
     * @return true 存在，false 不存在
     */
    private boolean checkColumnExist(String table, String column) {
        // Defaults to false, so a missing table or a failed query reports the column as absent.
        boolean result = false;
        Cursor cursor = null;
        try{
            //查询0行，通过列索引得知是否有这个字段
            cursor = getReadableDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            // getColumnIndex returns -1 for an unknown column, so the result is true only when the
            // header contains the name.
            result = cursor != null && cursor.getColumnIndex(column) != -1;
        }catch (Exception e){
            new StringBuilder().append("checkColumnExists1...").append(e.getMessage());
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 建立数据库副本，方便读写操作。将数据库文件从assets文件夹中导入到应用的databases文件夹中
     */
    private synchronized void copyDatabase() {
        // 若要复制的数据库不存在，则从assets文件夹中复制一份
        String temp = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName()+ "/databases/";

        // Copies only when the file is missing, so existing user data is never overwritten here.
        // rebuildDatabase deletes the file first to force a fresh copy. With the usual /data data
        // directory the path becomes /data/data/<package>/databases/.
        if (!(new File(temp + DB_NAME).exists())) {
            FileOutputStream os = null;
            InputStream is = null;
            File f = new File(temp);
            // The databases directory may not exist before the first open, and FileOutputStream
            // cannot create parent directories.
            if (!f.exists()) { // 判断数据库文件夹是否存在
                f.mkdirs();
            }
            try {
                os = new FileOutputStream(temp + DB_NAME);
                is = context.getAssets().open("database/" + DB_NAME);
                // Copies in 1 KB chunks. read returns -1 at the end of the stream, which ends the
                // loop through the > 0 test.
                byte[] buff = new byte[1024];
                int length = 0;
                while ((length = is.read(buff)) > 0) {
                    os.write(buff, 0, length);
                }
                os.close();
                is.close();
            } catch (Exception e) {
                // Copy errors are only logged. The finally block below still closes whichever
                // stream was opened.
                Logger.error(TAG, e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        }
    }

    ///////////////////////////////////
    //////// 访问数据库的单例方法 ////////
    ///////////////////////////////////

    public static synchronized UserDatabaseHelper getInstance(Context context) {

        // Synchronized on the class, so concurrent first calls construct only one helper and run
        // the schema repair only once.
        if (DBHELPER_INSTANCE == null) {
            DBHELPER_INSTANCE = new UserDatabaseHelper(context);
        }
        return DBHELPER_INSTANCE;
    }

    /**
     * Releases the cached connections. The helper object itself stays registered in
     * DBHELPER_INSTANCE.
     */
    public static synchronized void destoryInstance() {
        if (DBHELPER_INSTANCE != null) {
            DBHELPER_INSTANCE.close();
            writSQLiteDatabase = null;
            readSQLiteDatabase = null;
        }
    }

    /**
     * Closes the cached read and write connections and nulls them, so the next getter call opens
     * new ones.
     */
    @Override
    public synchronized void close() {
        if (readSQLiteDatabase != null) {
            readSQLiteDatabase.close();
            readSQLiteDatabase = null;
        }

        if (writSQLiteDatabase != null) {
            writSQLiteDatabase.close();
            writSQLiteDatabase = null;
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Reopens the connection when it has never been opened or was closed by close or
        // destoryInstance.
        if(writSQLiteDatabase == null || !writSQLiteDatabase.isOpen()){
            writSQLiteDatabase = super.getWritableDatabase();
        }
        return writSQLiteDatabase;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // SQLiteOpenHelper usually returns the same connection for reads as for writes. Closing
        // either cached field can therefore close both, and this isOpen check reopens it.
        if(readSQLiteDatabase == null || !readSQLiteDatabase.isOpen()){
            readSQLiteDatabase = super.getReadableDatabase();
        }
        return readSQLiteDatabase;
    }

    ////////////////////////////////////
    //////// 创建表以及升级表的相关方法 ////////
    ////////////////////////////////////

    /**
     * 在数据库不存在的时候创建数据库操作
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the platform only for a file with no stored version. It creates every table
        // through the same transaction as an upgrade.
        createDatabase(db);
    }

    /**
     * 数据库表的版本升级时的操作
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DB_VERSION - 1 is 22. Stores older than that get every table ensured and then replyNum
        // added to cmn_message if missing. Version 22 only gets tables that are missing. The boundary moves
        // whenever DB_VERSION is raised, because it is computed relative to it.
        if (oldVersion < DB_VERSION - 1) {
            // Creates any missing tables before the probe, because the LIMIT 0 query on
            // cmn_message would throw if the table did not exist. For example, an install at
            // version 20 gets its tables, then replyNum if that column is absent.
            createDatabase(db);
            Cursor columns = db.rawQuery("SELECT * FROM cmn_message LIMIT 0", null);
            // The LIMIT 0 query returns only column metadata, which is enough to test for the
            // column without reading any rows.
            boolean hasReplyNum = columns.getColumnIndex("replyNum") != -1;
            columns.close();
            if (!hasReplyNum) {
                db.execSQL(UPDATE_SQL);
            }
        } else if (oldVersion < DB_VERSION) {
            // For version 22 only the IF NOT EXISTS creates run, so existing tables and rows are
            // left as they are.
            createDatabase(db);
        }
    }

    /**
     * 创建数据表操作
     */
    public synchronized void createDatabase(SQLiteDatabase db) {
        // All seven CREATE statements run in one transaction. A failure rolls all of them back and
        // is only logged, so the caller continues with whatever tables already existed.
        db.beginTransaction();
        try {
            db.execSQL(CREATE_TABLE_TEST_HISTORY);
            db.execSQL(CREATE_TABLE_USER_PREFERENCES_TABLE_NAME);
            db.execSQL(CREATE_TABLE_QUESTION_MARK_TABLE_NAME);
            db.execSQL(CREATE_TABLE_EXAM_STAT);
            db.execSQL(CREATE_TABLE_CMN_MESSAGE);
            db.execSQL(CREATE_TABLE_CMN_MESSAGE_RECEIVE);
            db.execSQL(CREATE_TABLE_SOFTWARE_ADDRESS_BOOK);
            // endTransaction commits only if this mark was reached. Otherwise it rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    //////////////////////////////////////////
    ////////题库数据备份，升级相关方法////////
    //////////////////////////////////////////

    /**
     * 重新建立数据库副本
     */
    public synchronized void rebuildDatabase() {
        // The path is built the same way as in copyDatabase, so the delete below targets the file
        // that copyDatabase checks for.
        String temp = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/databases/";

        File file = new File(temp + DB_NAME);
        if (file.exists()) {
            // Removing the file is what lets copyDatabase, which skips an existing file, write a
            // fresh copy from assets.
            file.delete();
        }
        copyDatabase();
    }


    //////////////////////////////////
    ////////考试历史相关的方法////////
    //////////////////////////////////

    /**
     * 保存考试历史信息
     */
    public synchronized void saveExamPaper(ExamPaper examPaper) {
    	SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", examPaper.getId());
        values.put("user_id", examPaper.getUserId());
        values.put("admissionNum", examPaper.getAdmissionNumber());
        values.put("name", examPaper.getStudentName());
        // The paper must carry a library, because its id is read here without a null check.
        values.put("library_id", examPaper.getLibrary().getId());
        values.put("scope", examPaper.getScope());
        values.put("problem_count", examPaper.getProblemCount());
        // The question_ids column receives getComment() and the answer column receives getJedge().
        // getTestHistory does not read either column back.
        values.put("question_ids", examPaper.getComment());
        values.put("answer", examPaper.getJedge());
        values.put("start_time", examPaper.getStartTime());
        values.put("end_time", examPaper.getEndTime());
        values.put("used_time", examPaper.getUsedTime());
        values.put("answer_count", examPaper.getAnswerCount());
        values.put("right_count", examPaper.getRightCount());
        values.put("score", examPaper.getScore());
        // The boolean is stored as 0 or 1, and getTestHistory maps 0 back to false and any other
        // value to true.
        if(!examPaper.getIsupload()){
        	values.put("isupload", 0);
        }else{
        	values.put("isupload", 1);
        }
        // replace works on the id key, so saving a paper again with the same id overwrites its
        // earlier row.
        db.replace(TEST_HISTORY_TABLE_NAME, null, values);
    }

    /**
     * 获取考试历史信息
     */
    public synchronized List<ExamPaper> getTestHistory() {
        // Loads every stored paper for every user. getDistributeData2 does the per-user filtering.
        List<ExamPaper> examPapers = new ArrayList<ExamPaper>();
        SQLiteDatabase writableDatabase = getReadableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select * from " + TEST_HISTORY_TABLE_NAME, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	try{
	            ExamPaper examPaper = new ExamPaper();
	            // A row whose first column is null still adds an ExamPaper, but one with no fields
	            // set.
	            if(cursor.getString(0)!=null){
	            	examPaper.setId(cursor.getString(cursor.getColumnIndex("id")));
	            	examPaper.setStudentName(cursor.getString(cursor.getColumnIndex("name")));
            	 	examPaper.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            	 	examPaper.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            	 	examPaper.setUsedTime(cursor.getLong(cursor.getColumnIndex("used_time")));
            	 	examPaper.setAdmissionNumber(cursor.getString(cursor.getColumnIndex("admissionNum")));
            	 	examPaper.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
            	 	examPaper.setRightCount(cursor.getInt(cursor.getColumnIndex("right_count")));
            	 	examPaper.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answer_count")));
            	 	examPaper.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
            	 	examPaper.setProblemCount(cursor.getInt(cursor.getColumnIndex("problem_count")));
            	 	examPaper.setScope(cursor.getString(cursor.getColumnIndex("scope")));
            	 	// The IP comes from the current device at read time and is not a stored
            	 	// column.
            	 	examPaper.setExamIp(Analytics.getIpAddress(context));
            	 	int upload = cursor.getInt(cursor.getColumnIndex("isupload"));
            	 	if(upload==0){
            	 		examPaper.setIsupload(false);
            	 	}else{
            	 		examPaper.setIsupload(true);
            	 	}
            	 	// Each row triggers a library lookup in the question database, keyed by the
            	 	// stored library_id.
            	 	examPaper.setLibrary(QuestionDatabaseHelper.getInstance(context)
            	 			.getLibraryById(cursor.getString(cursor.getColumnIndex("library_id"))));
	            }
	            examPapers.add(examPaper);
        	}catch(CursorIndexOutOfBoundsException e){
        		
        	}
        	// Runs after the catch as well, so a row that throws CursorIndexOutOfBoundsException
        	// is skipped rather than retried forever.
        	cursor.moveToNext();
        }
        cursor.close();
        return examPapers;
    }
    
    /**
     * 更新考试历史信息
     * 
     */
    public synchronized void updateExamPaper(String id) {
    	// Marks the paper as uploaded. An unknown id updates no rows and has no effect.
    	SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isupload", 1);
        String WhereClause = "id = ?";
        db.update(TEST_HISTORY_TABLE_NAME, values, WhereClause, new String[]{id});
    }

    /**
     * 根据不同的驾驶员查询试卷
     * @param userid
     * @return 两个列表：题库202的试卷和其他试卷
     */
    public synchronized List[] getDistributeData2(String userid) {
        // Example: user "u1" has papers in libraries "202", "101" and "202". The result is
        // {[paper1, paper3], [paper2]}. Papers of other users are ignored, and a null userid gives
        // two empty lists.
        List<ExamPaper> objects = getTestHistory();
        List[] resultList = new List[2];
        List<ExamPaper> kmList = new ArrayList<>();
        List<ExamPaper> kmsList = new ArrayList<>();
        if (objects != null && !objects.isEmpty()) {
            for (int i = 0; i < objects.size(); i++) {
                ExamPaper paper = objects.get(i);
                if(userid != null && userid.equals(paper.getUserId())){
	                // Each of the user's papers needs a non-null library from getTestHistory's
	                // lookup, because its id is compared here without a check.
	                if(paper.getLibrary().getId().equals("202")) {
	                    kmList.add(objects.get(i));
	                }else {
	                    kmsList.add(objects.get(i));
	                }
                }
            }
        }
        resultList[0] = kmList;
        resultList[1] = kmsList;
        return resultList;
    }

    //////////////////////////////////////
    ////////题库用户信息相关的方法////////
    //////////////////////////////////////

    /*
     * 保存用户最后一次使用的题库ID
     */
    public synchronized void saveUsedLibraryId(String libraryId) {
        // The fixed key "UsedLibraryId" together with the (user_id, key) primary key keeps a
        // single row per user, and replace overwrites it each time.
        ContentValues values = new ContentValues();
        values.put("user_id", AppContext.userId);
        values.put("key", "UsedLibraryId");
        values.put("value", libraryId);
        getWritableDatabase().replace(USER_PREFERENCES_TABLE_NAME, null, values);
    }

    //////////////////////////////////////
    ////////题目相关的方法////////
    //////////////////////////////////////

    /**
     * 根据题目的标记状态保存或删除标记
     */
    public synchronized void saveProblemMark(int markType, Question question) {
    	SQLiteDatabase db = getWritableDatabase();
    	// Mark types: 1 is collect, 2 is wrong and 3 is error-prone, each checked against the
    	// question's matching flag. Example: markType 2 with getWrongMark() == 1 saves the mark,
    	// and with 0 deletes it. A markType outside 1 to 3 always deletes.
    	boolean wrongMarked = markType == 2 && question.getWrongMark() == 1;
    	boolean collectMarked = markType == 1 && question.getCollectMark() == 1;
    	boolean errorProneMarked = markType == 3 && question.getErrorProneMark() == 1;
        if(wrongMarked || collectMarked || errorProneMarked){//有标记时保存
        	ContentValues values = new ContentValues();
        	values.put("user_id", AppContext.userId);
            values.put("question_id", question.getQuestionId());
            values.put("subject_id", question.getSubjectId());
            values.put("mark_type", markType);
            // Because replace removes the old row first, a scope stored earlier for this mark is
            // lost, since scope is not supplied here.
            db.replace(QUESTION_MARK_TABLE_NAME, null, values);
        }else{//无标记时删除
            String WhereClause = "user_id = ? and question_id = ? and mark_type = ?";
            // markType is bound as text. SQLite converts it when comparing against the INTEGER
            // column.
            db.delete(QUESTION_MARK_TABLE_NAME, WhereClause, new String[]{AppContext.userId, question.getQuestionId(), markType+""});
        }
    }

    public synchronized void deleteOneProblemMark(int markType, String questionId) {
        // Deletes one mark of one type for the current user. Marks of other types on the same
        // question stay.
        getWritableDatabase().delete(QUESTION_MARK_TABLE_NAME, "user_id = ? and question_id = ? and mark_type = ?",
                new String[]{AppContext.userId, questionId, "" + markType});
    }

    public synchronized void deleteProblemMark(int markType, String subjectId) {
        // Removes every mark of the given type in the subject for the current user, for example
        // clearing the whole collection of one subject.
        SQLiteDatabase db = getWritableDatabase();
        System.out.println("userId == " + AppContext.userId + "  ,markType === " + markType + "  ,subjectId==" + subjectId);
        db.delete(QUESTION_MARK_TABLE_NAME, "user_id = ? and subject_id = ? and mark_type = ?",
                new String[]{AppContext.userId, subjectId, "" + markType});
    }

    /**
     * Status -1 is neither 0 nor 1, so getRightCount, getWrongCount and getRightAndWrongCount stop
     * counting these questions while their stored counters remain. Ids with no exam_stat row are
     * left untouched.
     */
    public synchronized void clearQuestionStat(List<String> ids) {
    	SQLiteDatabase db = getWritableDatabase();
    	for(String qid : ids) {
    		ContentValues values = new ContentValues();
    		values.put("status", -1);
    		db.update(EXAM_STAT_TABLE_NAME, values, "user_id = ? and question_id = ?", new String[] {AppContext.userId, qid});
    	}
    }

    /**
     * 批量保存题目标记
     */
    public synchronized void saveProblemMark(List<String> ids,int markType) {
    	// The subject of each id is looked up in question_bank through QuestionDatabaseHelper. Ids
    	// with no question_bank row get no mark.
    	SQLiteDatabase db =getWritableDatabase();
    	QuestionDatabaseHelper helper = QuestionDatabaseHelper.getInstance(context);
    	SQLiteDatabase readableDatabase = helper.getReadableDatabase();
    	for(String id : ids) {
    		Cursor c = readableDatabase.rawQuery("select subject_id from question_bank where question_id = ?",
    				new String[]{String.valueOf(id)});
    		if(c.moveToNext()){
    			ContentValues values = new ContentValues();
    			values.put("user_id", AppContext.userId);
    			values.put("question_id", id);
    			// Only the first matching question_bank row is used, and its subject_id is read as
    			// an integer.
    			values.put("subject_id", c.getInt(0));
    			values.put("mark_type", markType);
    			db.replace(QUESTION_MARK_TABLE_NAME,null,values);
    		}
    		c.close();
    	}
    }

    public synchronized void saveDoneProblemIdsNum(QuestionInfo questionInfo) {
    	// A question without an id writes nothing to either table.
    	if(StringUtils.isEmpty(questionInfo.getQuestionId()))
    		return;
    	SQLiteDatabase db = getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("user_id",AppContext.userId);
    	values.put("question_id",questionInfo.getQuestionId());
    	values.put("scope",questionInfo.getScope());
    	values.put("library_id",questionInfo.getLibraryId());
    	values.put("mobile_right_number",questionInfo.getMobileRightNumber());
    	values.put("mobile_wrong_number",questionInfo.getMobileWrongNumber());
    	values.put("status", questionInfo.getStatus());
    	// replace deletes an existing row before inserting, so columns not supplied here (web and
    	// new counts, accuracy) fall back to their defaults of 0 or null.
    	db.replace(EXAM_STAT_TABLE_NAME,null,values);

    	// The same ContentValues is reused for the mark row, so it must be cleared first or the
    	// exam_stat fields would be sent to question_mark.
    	values.clear();
    	values.put("user_id",AppContext.userId);
    	values.put("question_id",questionInfo.getQuestionId());
    	values.put("mark_type", questionInfo.getMarkType());
    	values.put("subject_id",questionInfo.getSubjectId());
    	values.put("scope",questionInfo.getScope());
    	// A mark row is written whatever getMarkType() returns. The key (user_id, question_id,
    	// mark_type) means a different type adds a row instead of replacing one.
    	db.replace(QUESTION_MARK_TABLE_NAME, null, values);
    }

    /**
     * 保存一道题目本次作答的对错次数和状态
     */
    public synchronized void saveStudentExamStat(Question question) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("new_right_number", question.getRightCount());
        values.put("new_wrong_number", question.getWrongCount());
        values.put("question_id", question.getQuestionId());
        values.put("user_id", AppContext.userId);
        values.put("library_id", question.getLibraryId());
        values.put("status", question.getStatus());
        // Float division: 3 right and 1 wrong gives 0.75. With both counts at 0 it gives NaN
        // rather than throwing.
        values.put("accuracy", (float) question.getRightCount() / (question.getRightCount() + question.getWrongCount()));
        // An existing row is updated in place, so its mobile and web counts are kept.
        int rows = db.update(EXAM_STAT_TABLE_NAME, values, "user_id = ? and question_id = ?",
                new String[]{String.valueOf(AppContext.userId), String.valueOf(question.getQuestionId())});
        // No row existed for this user and question, so the same values are inserted, and the
        // mobile and web counts take their default of 0.
        if (rows == 0) {
            db.insert(EXAM_STAT_TABLE_NAME, null, values);
        }
    }

    /**
     * 保存从后台同步来的做题统计
     */
    public synchronized void saveStudentExamStat(List<ExamStatQuery> stats) {
        // Stats synced from the server. Each replace resets new_right_number, new_wrong_number and
        // status to their default 0 and accuracy to null for that question.
        SQLiteDatabase db = getWritableDatabase();
        for (ExamStatQuery stat : stats) {
            ContentValues values = new ContentValues();
            values.put("user_id", stat.getUserId());
            if (stat.getProblem() == null) {
                // A stat without a problem is skipped, and later stats in the list are still saved.
                continue;
            }
            values.put("question_id", stat.getProblem().getId());
            values.put("library_id", stat.getLibrary());
            values.put("mobile_right_number", stat.getMobileRightNumber());
            values.put("mobile_wrong_number", stat.getMobileWrongNumber());
            values.put("web_right_number", stat.getWebRightNumber());
            values.put("web_wrong_number", stat.getWebWrongNumber());
            db.replace(EXAM_STAT_TABLE_NAME, null, values);
        }
    }

    /**
     * 取出有新增对错次数的记录，合并到手机端次数并清零新增次数，返回待上传的JSON列表
     */
    public synchronized List<String> updateStudentExamStat() {
        // Collects rows with pending answers, folds the pending counts into the mobile counts,
        // zeroes the pending counts, and returns one fastjson string per row to upload.
        SQLiteDatabase db = getWritableDatabase();
        List<String> list = new ArrayList<>();
        // Only rows with pending answers are picked up, so a second call right after the first
        // returns an empty list.
        Cursor cursor = db.rawQuery("select * from exam_stat where user_id = ?"
                + " and (new_right_number > 0 or new_wrong_number >0)", new String[]{String.valueOf(AppContext.userId)});
        // The loop also stops once the current thread holds the database lock, which leaves the
        // remaining rows for a later call.
        while (cursor.moveToNext() && !db.isDbLockedByCurrentThread()) {
            ExamStatQuery stat = new ExamStatQuery();
            // Positions follow the exam_stat column order: 6 and 7 are the mobile counts, 8 and 9
            // the new counts. For example mobile_right 5 plus new_right 2 uploads 7.
            stat.setMobileRightNumber(cursor.getInt(6) + cursor.getInt(8));
            stat.setMobileWrongNumber(cursor.getInt(7) + cursor.getInt(9));
            stat.setUserId(cursor.getString(0));
            stat.setLibrary(cursor.getString(2));
            Problem problem = new Problem();
            problem.setId(cursor.getString(1));
            stat.setProblem(problem);
            list.add(JSON.toJSONString(stat));
            ContentValues values = new ContentValues();
            values.put("new_right_number", 0);
            values.put("new_wrong_number", 0);
            values.put("mobile_right_number", stat.getMobileRightNumber());
            values.put("mobile_wrong_number", stat.getMobileWrongNumber());
            // Zeroing the new counts takes the row out of the query's filter, and the merged
            // totals become the new mobile counts, so each answer is counted once.
            db.update(EXAM_STAT_TABLE_NAME, values,
                    "user_id = ? and question_id = ?",
                    new String[]{String.valueOf(AppContext.userId), String.valueOf(stat.getProblem().getId())});
        }
        cursor.close();
        return list;
    }

    /**
     * 获取答对的题目个数
     */
    public synchronized int getRightCount(String libraryId){
    	// Counts only status 1. Rows cleared to -1 by clearQuestionStat are excluded.
    	String sql = "select count(*) from exam_stat where library_id = ? and status = 1 and user_id = ?";
    	return getCount(sql, new String[]{String.valueOf(libraryId), String.valueOf(AppContext.userId)});
    }

    /*
     * 获取答错的题目个数
     */
    public synchronized int getWrongCount(String libraryId){
    	// Counts only status 0. Rows cleared to -1 by clearQuestionStat are excluded.
    	String sql = "select count(*) from exam_stat where library_id = ? and status = 0 and user_id = ?";
    	return getCount(sql, new String[]{String.valueOf(libraryId), String.valueOf(AppContext.userId)});
    }

    /**
     * Returns the ids split under the keys "right" and "wrong". An id with no row, or with a
     * status other than 0 or 1, appears in neither list. The (user_id, question_id) key allows at
     * most one row per id.
     */
    public synchronized HashMap<String, List<String>> getRightAndWrongCount(List<String> ids){
    	SQLiteDatabase db = getReadableDatabase();
    	List<String> rights = new ArrayList<String>();
    	List<String> wrongs = new ArrayList<String>();
    	for(String id : ids){
    		Cursor cursor = db.rawQuery("select status from exam_stat where question_id = ? and user_id = ?",
    				new String[]{String.valueOf(id), String.valueOf(AppContext.userId)});
    		while(cursor.moveToNext()){
    			int status = cursor.getInt(0);
    			if(status == 0){
    				wrongs.add(id);
    			}else if (status == 1){
    				rights.add(id);
    			}
    		}
    		cursor.close();
    	}
    	HashMap<String, List<String>> hashMap = new HashMap<String,List<String>>();
    	hashMap.put("right", rights);
    	hashMap.put("wrong", wrongs);
    	return hashMap;
    }

    /**
     * @param markType 题目标记类型
     * 获取某科目下某种标记的所有题目ID
     */
    public synchronized List<String> getMarkProblemIds(int markType, String subjectId) {
    	// markType is an int concatenated into the SQL. Column 1 of question_mark is question_id.
    	SQLiteDatabase readableDatabase = getWritableDatabase();
    	Cursor cursor = readableDatabase.rawQuery("select * from question_mark where user_id = ? and subject_id = ? and mark_type = "+markType,
    			new String[]{String.valueOf(AppContext.userId), String.valueOf(subjectId)});
    	List<String> list = new ArrayList<String>();
    	while(cursor.moveToNext()){
    		list.add(cursor.getString(1));
    	}
    	cursor.close();
    	return list;
    }

    /**
     * Sums one count per category. Three categories holding 2, 0 and 5 marks give 7, and an empty
     * list gives 0.
     */
    public synchronized int getMarkProblemNum(int markType, List<QuestionCategory> categorys) {
    	int total = 0;
    	SQLiteDatabase readableDatabase = getWritableDatabase();
    	for(BaseEntity entity : categorys){
    		Cursor cursor = readableDatabase.rawQuery("select count(*) from question_mark where user_id = ? and subject_id = ? and mark_type = "+markType,
    				new String[]{String.valueOf(AppContext.userId), String.valueOf(entity.getId())});
        	while(cursor.moveToNext()){
        		total += cursor.getInt(0);
        	}
        	cursor.close();
    	}
    	return total;
    }

    /*
     * 获取所有历史已做过的题目的ID、对错次数、标记类型和状态
     */
    public synchronized List<AnswerProblemRecord> getDoneProblemIds(String libraryId) {
    	// The join matches on question_id alone, so a question appears once for each question_mark
    	// row with that id. A question without a mark gets a null mark_type, which getInt reads as
    	// 0.
    	String sql = "select exam_stat.question_id,exam_stat.mobile_wrong_number,exam_stat.new_wrong_number,exam_stat.mobile_right_number,exam_stat.new_right_number,question_mark.mark_type, exam_stat.status from exam_stat left join question_mark on exam_stat.question_id = question_mark.question_id  where exam_stat.library_id = ? and exam_stat.user_id = ?";
    	SQLiteDatabase db = getReadableDatabase();
    	List<AnswerProblemRecord> list = new ArrayList<AnswerProblemRecord>();
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), String.valueOf(AppContext.userId)});
    	while(cursor.moveToNext()){
    		String question_id = cursor.getString(0);
    		// Despite the variable names, these are totals: mobile_wrong 2 plus new_wrong 1 gives
    		// 3.
    		int new_wrong_number = cursor.getInt(1)+cursor.getInt(2);
    		int new_right_number = cursor.getInt(3)+cursor.getInt(4);
    		int mark_type = cursor.getInt(5);
    		int status = cursor.getInt(6);
    		// A row with no answers in either count and a mark type other than 1 or 2 is skipped.
    		// Example: counts 0 and 0 with mark 3 is dropped, while the same counts with mark 2
    		// are kept.
    		if(new_wrong_number == 0&&new_right_number == 0&&(1 != mark_type && 2 != mark_type)) {
    			continue;
    		}
    		AnswerProblemRecord problemRecord = new AnswerProblemRecord();
    		problemRecord.setMarkType(mark_type);
    		problemRecord.setRightNum(new_right_number);
    		problemRecord.setWrongNum(new_wrong_number);
    		problemRecord.setQuestionId(question_id);
    		problemRecord.setStatus(status);
    		list.add(problemRecord);
    	}
    	cursor.close();
    	return list;
    }
    public synchronized  int getDoneProblemIdsNum(String libraryId){
    	// Counts joined rows, so a question with several matching question_mark rows adds more
    	// than one.
    	String sql = "select count(exam_stat.question_id) from exam_stat left join question_mark on exam_stat.question_id = question_mark.question_id where exam_stat.user_id = ? and  exam_stat.library_id = ?";
    	SQLiteDatabase db =  getReadableDatabase();
    	int count = 0;
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(AppContext.userId), String.valueOf(libraryId)});
    	while(cursor.moveToNext()){
    		count = cursor.getInt(0);
    	}
    	cursor.close();
    	return count;
    }

    /**
     *  根据答对还是答错的题目情况获取所有的题目ID
     */
    public synchronized ArrayList<String> getWrongOrRightQuestionId(int status, String libraryId) {
		SQLiteDatabase db = getReadableDatabase();
    	// status is inserted as a quoted literal. The INTEGER affinity of the column converts '1'
    	// to 1, so the comparison matches.
    	String sql = "select question_id from exam_stat where library_id = ? and user_id = ? and status = '"+status+"'";
    	ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), String.valueOf(AppContext.userId)});
		while(cursor.moveToNext()){
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
    }

    /**
     * 获取错题本中的题目ID及其答错次数
     */
    public synchronized Map<String, Integer> getWrongId(String libraryId) {
        // Keeps only questions that the current user marked as wrong (type 2). The value is the
        // total wrong count, mobile plus new.
        String sql = "select exam_stat.question_id,exam_stat.mobile_wrong_number,exam_stat.new_wrong_number from exam_stat left join question_mark on question_mark.question_id = exam_stat.question_id  where exam_stat.library_id = ?"
                + " and question_mark.user_id = ?"
                + " and question_mark.mark_type = 2 order by exam_stat.mobile_wrong_number desc";
        SQLiteDatabase db = getReadableDatabase();
        // A HashMap does not keep insertion order, so the ORDER BY in the query does not reach the
        // caller.
        Map<String, Integer> map = new HashMap<>(16);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), String.valueOf(AppContext.userId)});
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getInt(1) + cursor.getInt(2));
        }
        cursor.close();
        return map;
    }

	    // 统计总数
	    public synchronized int getCount(String sql) {
	        int count = 0;
	        SQLiteDatabase db = getReadableDatabase();
	        Cursor countCursor = db.rawQuery(sql, null);
	        // Returns the first column of the first row, or 0 when the query returns no rows.
	        if (countCursor.moveToFirst()) {
	        	count = countCursor.getInt(0);
	        }
	        countCursor.close();
	        return count;
	    }

	    private int getCount(String sql, String[] selectionArgs) {
	        int count = 0;
	        // Not synchronized itself, but it is called only from synchronized methods of this
	        // class.
	        Cursor countCursor = getReadableDatabase().rawQuery(sql, selectionArgs);
	        if (countCursor.moveToFirst()) {
	        	count = countCursor.getInt(0);
	        }
	        countCursor.close();
	        return count;
	    }

    //////////////////////////////////////////////
    ////////////通讯录保存////////////
    //////////////////////////////////////////////

    /**
     * 向系统通讯录添加联系人，号码已存在时返回0
     */
    public synchronized int addContact(Context context, String name, String phone, String photo) {
        try {
            // Returns 0 without writing anything when the number is already in the phone or SIM
            // contacts.
            if (StringUtils.isNotEmpty(getContactPhoneList(context, phone))) {
                return 0;
            }
            ContentValues values = new ContentValues();
            // Inserting an empty raw contact creates the contact record. parseId reads the new row
            // id from the end of the returned URI, and the data rows below attach to it.
            long rawContactId = ContentUris.parseId(context.getContentResolver()
                    .insert(ContactsContract.RawContacts.CONTENT_URI, values));
            values.clear();
            values.put("raw_contact_id", rawContactId);
            // A StructuredName row whose data2 column is the given name, followed by a Phone row
            // whose data1 column is the number.
            values.put("mimetype", "vnd.android.cursor.item/name");
            values.put("data2", name);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
            values.put("raw_contact_id", rawContactId);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", phone);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            if (StringUtils.isNotEmpty(photo)) {
                values.clear();
                // Glide's get() blocks until the image at baseUrl + photo is loaded, so this must
                // run off the main thread. A load failure goes to the catch.
                Bitmap bitmap = Glide.with(context).asBitmap().load(AppContext.baseUrl + photo).submit(300, 250).get();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 100. data15 is the photo blob column of the Photo
                // data row.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/photo");
                values.put("data15", stream.toByteArray());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/photo");
                values.put("data15", photo);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Also reached after a logged exception, so 1 only means the number was not found
        // beforehand.
        return 1;
    }

    /**
     * 在通讯录中查找号码，找不到时再查SIM卡联系人
     */
    public String getContactPhoneList(Context context, String phone) {
        String[] projection = {"display_name", "data1", "contact_id"};
        ContentResolver contentResolver = context.getContentResolver();
        // Exact match on data1, the phone number column. Only column index 1 of the projection is
        // read.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, "data1=?",
                new String[]{phone}, "sort_key asc");
        String number = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Takes the number of the first match, which is first in sort_key order.
                cursor.moveToFirst();
                number = cursor.getString(1);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(number)) {
            Uri uri = Uri.parse("content://icc/adn");
            if (uri != null) {
                Cursor simCursor = contentResolver.query(uri, projection, "data1=?", new String[]{phone}, "sort_key asc");
                if (simCursor != null) {
                    if (simCursor.getCount() > 0) {
                        simCursor.moveToFirst();
                        number = simCursor.getString(1);
                    }
                    simCursor.close();
                }
            }
        }
        return number;
    }
    
    public synchronized boolean msgIsExist(String pushId) {
    	SQLiteDatabase db = getWritableDatabase();
    	// Runs CREATE TABLE IF NOT EXISTS first, so the lookup cannot fail on a missing table.
    	db.execSQL(CREATE_TABLE_CMN_MESSAGE);
    	Cursor cursor = getReadableDatabase().rawQuery("select * from cmn_message where push_id = ?",
    			new String[]{String.valueOf(pushId)});
    	if(cursor.moveToNext()){
    		cursor.close();
    		return true;
    	}
    	cursor.close();
    	return false;
    }

    public synchronized void deleteSenders(String senderId) {
    	SQLiteDatabase db = getWritableDatabase();
    	db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
    	
    	// Removes the sender's summary for the current user and company. Messages in cmn_message
    	// are not touched.
    	String sql = "delete from " + CMN_MESSAGE_SENDER + " where "
    			+ " userId = ? and companyId = ? and senderId = ?";
    	getReadableDatabase().execSQL(sql, new Object[]{String.valueOf(AppContext.userId),
    			String.valueOf(AppContext.companyId), String.valueOf(senderId)});
    }
    
    public synchronized void setNotReadNum(String userId,String senderId,String companyId,int num){
    	try{
	    	SQLiteDatabase db = getWritableDatabase();
	    	db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
	    	
	    	// Updates an existing summary only. With no row for this key nothing is written, and
	    	// errors are logged instead of thrown.
	    	String whereClause = "userId = ? and senderId = ? and companyId = ?";
	    	String[] whereArgs = {userId,senderId,companyId};
	    	ContentValues values = new ContentValues();
	    	values.put("notReadNum", num);
	    	db.update(CMN_MESSAGE_SENDER, values, whereClause, whereArgs);
    	}catch(Exception e){
    		Logger.error(TAG, e);
    	}
    }

    public synchronized int getNotReadNum(String senderId, String companyId) {
        getWritableDatabase().execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
        String sql = "select * from " + CMN_MESSAGE_SENDER + " where userId = ? and senderId = ? and companyId = ?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(AppContext.userId),
                String.valueOf(senderId), String.valueOf(companyId)});
        int num = 0;
        // The primary key allows at most one matching row. The result is 0 when there is none.
        while (cursor.moveToNext()) {
            num = cursor.getInt(cursor.getColumnIndex("notReadNum"));
        }
        cursor.close();
        return num;
    }

    public synchronized int getNotReadNumTotal() {
        getWritableDatabase().execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
        String sql = "select notReadNum from " + CMN_MESSAGE_SENDER + " where userId = ? and companyId = ?";
        Cursor cursor = getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)});
        int total = 0;
        while (cursor.moveToNext()) {
            // Adds up unread counts over all senders of the current user and company.
            total += cursor.getInt(cursor.getColumnIndex("notReadNum"));
        }
        cursor.close();
        return total;
    }

    public synchronized List<MessageSender> getSenders() {
    	SQLiteDatabase db = getWritableDatabase();
    	db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
    	String sql = "select * from " + CMN_MESSAGE_SENDER + " where "
    			+ " userId = ? and companyId = ?";
    	System.out.println(sql);
    	List<MessageSender> senders = new ArrayList<MessageSender>();
    	Cursor cursor = getReadableDatabase().rawQuery(sql,
    			new String[]{String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)});
    	// Reads by column position in the order of CREATE_TABLE_CMN_MESSAGE_SENDER.
    	while(cursor.moveToNext()){
    		MessageSender sender = new MessageSender();
    		sender.setUserId(cursor.getString(0));
    		sender.setSenderId(cursor.getString(1));
    		sender.setSenderName(cursor.getString(2));
    		sender.setLastContent(cursor.getString(3));
    		sender.setSenderTime(cursor.getString(4));
    		sender.setNotReadNum(cursor.getInt(5));
    		sender.setPhoto(cursor.getString(6));
    		sender.setCompanyId(cursor.getString(7));
    		senders.add(sender);
    	}
    	// The sort uses MessageSender's own ordering.
    	Collections.sort(senders);
    	cursor.close();
    	return senders;
    }

    public synchronized void saveSender(MessageSender sender,boolean isReceiver) {
    	SQLiteDatabase db = getWritableDatabase();
    	db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
    	// The current count is looked up with AppContext.userId, not sender.getUserId().
    	int num = getNotReadNum(sender.getSenderId(),sender.getCompanyId());
    	// A receiver save decrements and any other save increments. A stored 3 becomes 2 or 4, and
    	// a missing row starts from 0, giving -1 or 1.
    	if(isReceiver){
    		num--;
    		sender.setNotReadNum(num);
    	}else{
    		num++;
    		sender.setNotReadNum(num);
    	}
    	ContentValues values = new ContentValues();
    	values.put("userId", sender.getUserId());
    	values.put("senderId", sender.getSenderId());
    	values.put("senderName", sender.getSenderName());
    	values.put("lastContent", sender.getLastContent());
    	values.put("senderTime", sender.getSenderTime());
    	values.put("notReadNum", sender.getNotReadNum());
    	values.put("companyId", sender.getCompanyId());
    	// The photo is sent only when non-empty. Because replace rewrites the whole row, an empty
    	// photo here leaves the column null.
    	if(StringUtils.isNotEmpty(sender.getPhoto())){
    		values.put("photo", sender.getPhoto());
    	}
    	db.replace(CMN_MESSAGE_SENDER, null, values);
    }
    
    public synchronized int getMessageReplyNum(String senderId,String pushId){
    	List<MyMessage> messages = new ArrayList<MyMessage>();
    	SQLiteDatabase db = getReadableDatabase();
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	int num = 0;
    	// Matches the message in either direction between the current user and the sender. The
    	// replyNum of the last matching row is returned, or 0 if none matches or the value is
    	// null.
    	Cursor cursor = db.rawQuery("select replyNum from cmn_message where "
    			+ "( receiverId = ? and push_id = ? "
    					+ "and senderId = ? and companyId = ?)"
    					+ " or ( receiverId = ? and push_id = ? and senderId = ? "
    							+ "and companyId = ?)",
    			new String[]{String.valueOf(AppContext.userId), String.valueOf(pushId), String.valueOf(senderId),
    					String.valueOf(AppContext.companyId), String.valueOf(senderId), String.valueOf(pushId),
    					String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)});
    	while(cursor.moveToNext()){
    		num = cursor.getInt(0);
    	}
    	cursor.close();
    	
    	return num;
    }
    
    public synchronized List<Message> getMessage(String senderId,int pageIndex){
    	List<Message> messages = new ArrayList<Message>();
    	SQLiteDatabase db = getReadableDatabase();
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	int index;
    	String[] whereArgs = {String.valueOf(AppContext.userId), String.valueOf(senderId), String.valueOf(AppContext.companyId),
    			String.valueOf(senderId), String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)};
    	// Counts the conversation in both directions so the paging offset can be computed.
    	Cursor cursormax = db.rawQuery("select count (*) from cmn_message where "
    			+ "( receiverId = ? and senderId = ? and companyId = ?) or ( receiverId = ? and senderId = ? and companyId = ?)", whereArgs);
    	int num = 0;
    	while(cursormax.moveToNext()){
    		num = cursormax.getInt(0);
    	}
    	cursormax.close();
    	// 每页30条，取最后 pageIndex 页
    	index = num - pageIndex * 30;
    	// Example: 75 messages with pageIndex 1 gives offset 45 and rows 45 to 74. With pageIndex
    	// 3 the offset is -15, clamped to 0, so all 75 rows are returned.
    	if(index <= 0){
    		index = 0;
    	}
    	// LIMIT offset, num asks for more rows than remain after the offset, so everything from
    	// the offset to the end is returned. Without ORDER BY the rows come in storage order, and
    	// the sort further down orders them.
    	String sql = "select * from cmn_message where "
    			+ "( receiverId = ? and senderId = ? and companyId = ?)"
    					+ " or ( receiverId = ? and senderId = ? and companyId = ?)limit " + index + " , " + num;
    	System.out.println(sql);
    	Cursor cursor = db.rawQuery(sql, whereArgs);
    	while(cursor.moveToNext()){
    		MyMessage message = new MyMessage();
    		// Positional reads: 0 is push_id, used as the message id. Index 5 (readStatus), 20
    		// (receiverId) and 24 (replyNum) are not read.
    		message.setId(cursor.getString(0));
    		message.setDeviceType(DeviceType.getUserType(cursor.getString(1)));
    		message.setActType(cursor.getString(2));
    		message.setContentType(MessageContentType.getContentType(cursor.getString(3)));
    		message.setContent(cursor.getString(4));
    		message.setSource(cursor.getString(6));
    		// One ParseException skips the date parses that remain for that row. The other fields
    		// are still set.
    		try {
				if(cursor.getString(7) != null){
					message.setDueDate(format.parse(cursor.getString(7)));
				}
				if( cursor.getString(8) != null){
					message.setSendTime(format.parse(cursor.getString(8)));
				}
				if( cursor.getString(22) != null){
					message.setReplyTime(format.parse(cursor.getString(22)));
				}
	    		
			} catch (ParseException e) {
				e.printStackTrace();
			}
    		
    		message.setFlag(MessageFlag.getMessageFlag(cursor.getString(9)));
    		message.setRange(MessageTargetRange.getMessageType(cursor.getString(10)));
    		message.setTarget(cursor.getString(11));
    		message.setMsgType(MessageType.getMessageType(cursor.getString(12)));
    		message.setBizType(cursor.getString(13));
    		message.setShowMode(cursor.getString(14));
    		message.setNextStep(cursor.getString(15));
    		message.setSenderId(cursor.getString(16));
    		message.setSenderName(cursor.getString(17));
    		message.setSourceId(cursor.getString(18));
    		message.setStatus(SendStatus.getContentType(cursor.getString(19)));
    		message.setReplyContent(cursor.getString(21));
    		message.setCompanyId(cursor.getString(23));
    		messages.add(message);
    		// Resets the sender's unread count to 0 once for each row read. With no rows the count
    		// is left unchanged.
    		setNotReadNum(AppContext.userId,senderId,AppContext.companyId,0);
    	}
    	
    	Collections.sort(messages);
    	cursor.close();
    	return messages;
    }
    
    public synchronized void saveMessage(Message message,String senderId,int num){
    	SQLiteDatabase db = getWritableDatabase();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	ContentValues values = new ContentValues();
    	values.put("push_id", message.getId());
    	if(message.getDeviceType() != null){
        	values.put("deviceType", message.getDeviceType().getName());
    	}
    	values.put("actType", message.getActType());
    	if(message.getContentType() != null){
        	values.put("contentType", message.getContentType().getName());
    	}
    	values.put("content", message.getContent());
    	// Every saved message starts with readStatus "0".
    	values.put("readStatus", "0");
    	values.put("source", message.getSource());
    	if(message.getDueDate() != null){
    		values.put("dueDate", format.format(message.getDueDate()));
    	}
    	if(message.getSendTime() != null){
        	values.put("sendTime", format.format(message.getSendTime()));
    	}
    	// The flag is read without a null check, unlike the other enum fields, so a message must
    	// carry one.
    	values.put("flag", message.getFlag().getName());
    	if(message.getRange() != null){
        	values.put("range", message.getRange().getName());
    	}
    	// A message without a target gets the senderId argument instead.
    	if(message.getTarget() != null && message.getTarget().length() != 0){
    		values.put("target", message.getTarget());
    	}else{
    		values.put("target", senderId);
    	}
    	if(message.getMsgType() != null){
        	values.put("msgType", message.getMsgType().getName());
    	}
    	values.put("bizType", message.getBizType());
    	values.put("showMode", message.getShowMode());
    	values.put("nextStep", message.getNextStep());
    	values.put("senderId", message.getSenderId());
    	values.put("senderName", message.getSenderName());
    	values.put("sourceId", message.getSourceId());
    	if(message.getStatus() != null){
        	values.put("status", message.getStatus().getName());
    	}
    	// The senderId argument is stored as the receiver. getMessage's two-way filter then finds
    	// the message from either side.
    	values.put("receiverId", senderId);
    	values.put("companyId", message.getCompanyId());
    	values.put("replyNum", num);
    	// replace works on the push_id key. Fields skipped above because they were null end up
    	// NULL, not their previous values.
    	db.replace(CMN_MESSAGE, null, values);
    }
    
    public synchronized void saveFriends(List<FriendInfo> friendInfoList){
        if(friendInfoList==null){
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(CREATE_TABLE_SOFTWARE_ADDRESS_BOOK);
        try {
            for(FriendInfo friendInfo :friendInfoList){
                ContentValues values = new ContentValues();
                values.put("userId", friendInfo.getUserId());
                values.put("category", friendInfo.getCategory());
                values.put("friendId", friendInfo.getFriendId());
                values.put("friendName", friendInfo.getFriendName());
                values.put("face", friendInfo.getFace());
                // Only the date is kept, so the time of day of the join time is dropped. A null
                // join time throws and ends the loop.
                values.put("joinTime",new SimpleDateFormat("yyyy-MM-dd" ).format(friendInfo.getJoinTime()));
                values.put("impression", friendInfo.getImpression());
                // A "-" is appended, which getFriends strips again. "c1" is stored as "c1-", and a
                // null company is stored as "null-" and reads back as the string "null".
                values.put("companyId", friendInfo.getCompanyId()+"-");
                db.replace(SOFTWARE_ADDRESS_BOOK, null, values);
            }
        }catch (Exception e){
            Logger.error(TAG, e);
        }

    }
    
    public boolean tableIsExist(String table) {
        if (table == null) {
            return false;
        }
        Cursor cursor = null;
        boolean tableExist = false;
        StringBuilder stringBuilder = new StringBuilder();
        // Looks the table up by name in sqlite_master. A query error results in false.
        stringBuilder.append("SELECT count(*) FROM sqlite_master WHERE type = ");
        stringBuilder.append("\"table\"");
        stringBuilder.append(" AND name = ?");
        String sql = stringBuilder.toString();
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{table});
            if (cursor.moveToNext()) {
                tableExist = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
        }
        return tableExist;
    }
    
    public synchronized List<FriendInfo> getFriends(String userId){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(CREATE_TABLE_SOFTWARE_ADDRESS_BOOK);
        List<FriendInfo> friendInfoList = new ArrayList<>();
        Cursor cursor =  db.rawQuery("select * from "+SOFTWARE_ADDRESS_BOOK+" where userId=?",
                new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            try{
                String category = cursor.getString(1);
                String friendId = cursor.getString(2);
                String friendName = cursor.getString(3);
                String face = cursor.getString(4);
                String joinTime = cursor.getString(5);
                String companyId = cursor.getString(6);
                // 保存时在companyId后追加了"-"，读取时去掉
                String companyIdResult = companyId.substring(0,companyId.length()-1);
                String impression = cursor.getString(7);
                FriendInfo friendInfo = new FriendInfo();
                // Uses the userId argument rather than the stored column. Both are equal because
                // of the WHERE clause.
                friendInfo.setUserId(userId);
                friendInfo.setCategory(category);
                friendInfo.setFriendId(friendId);
                friendInfo.setFriendName(friendName);
                friendInfo.setFace(face);
                // Parses the yyyy-MM-dd date written by saveFriends. A row with an unparseable
                // date is logged and skipped by the catch.
                friendInfo.setJoinTime(new SimpleDateFormat("yyyy-MM-dd" ).parse(joinTime));
                friendInfo.setCompanyId(companyIdResult);
                friendInfo.setImpression(impression);
                friendInfoList.add(friendInfo);
            }catch(Throwable e){
                Logger.error(TAG, e);
            }
        }
        cursor.close();
        return friendInfoList;
    }
    
    public synchronized int getFriendsNum(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(CREATE_TABLE_SOFTWARE_ADDRESS_BOOK);
        Cursor cursor =  db.rawQuery("select count(friendId) from software_address_book where userId = ?",
                new String[]{String.valueOf(AppContext.userId)});
        int count = 0; 
        // count(friendId) returns a single row, so the last value read is that count.
        while (cursor.moveToNext()) {
           count = cursor.getInt(0);
        }
        return count;
    }

    public synchronized List<Problem> getQuestionsFromIndex(String libraryId, String scope, String keyword,int offset,int limit) {
        List<Problem> questionList = new ArrayList<>();
        // A keyword of "_" returns an empty list. A null keyword would throw on the replaceAll
        // below.
        if("_".equals(keyword)) return questionList;
        // The regex puts a space after every character: "abc" becomes "a b c ". This matches how
        // createIndex stored titles, so each character is a token.
        String spacedKeyword = keyword.replaceAll("(.{1})","$1 ");//索引中的标题每个字符后都有空格
        SQLiteDatabase db = getReadableDatabase();
        String sql;
        Cursor cursor;
        // An empty keyword skips MATCH and pages through every indexed problem of the library
        // whose scope contains the given scope.
        if("".equals(keyword)){
            sql = "select id,title from t_search_problem  where library_id = ? and scope like ?  limit "+offset+","+limit;
            cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), "%" + scope + "%"});
            while (cursor.moveToNext()){
                // Removes the spaces createIndex inserted, giving the title back in readable form.
                String title = cursor.getString(1).replaceAll(" ","");
                Problem problem = new Problem();
                problem.setId(cursor.getString(0));
                problem.setTitle(title);
                questionList.add(problem);
            }
        }else{
            sql = "select id,title from t_search_problem  where library_id = ? and scope like ? and (title match ?) limit "+offset+","+limit;

            // "a b c *" matches titles containing all those character tokens, with a prefix match
            // on the last one, in any position.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), "%" + scope + "%", spacedKeyword+"*"});
            while (cursor.moveToNext()){
                String title = cursor.getString(1).replaceAll(" ","");
                // MATCH does not require the characters to be adjacent, so this check keeps only
                // titles that contain the keyword as a substring. A page can therefore hold fewer
                // than limit problems.
                if(title.contains(keyword)){
                    Problem problem = new Problem();
                    problem.setId(cursor.getString(0));
                    problem.setTitle(title);
                    questionList.add(problem);
                }
            }
        }
        cursor.close();
        return questionList;
    }

    /**
     * 统计符合条件的题目数
     * @param context
     * @param libraryId
     * @param scope
     * @param keyword
     * @return
     */
    public synchronized int getQuestionsNumFromIndex(Context context, String libraryId, String scope, String keyword) {
        int count = 0;
        if("_".equals(keyword)) {
            return 0;
        }
        // Uses the same spacing and MATCH pattern as getQuestionsFromIndex.
        String spacedKeyword = keyword.replaceAll("(.{1})","$1 ");//索引中的标题每个字符后都有空格
        SQLiteDatabase db = getReadableDatabase();
        String sql;
        if("".equals(keyword)){
            sql = "select count(id) from t_search_problem  where library_id = ? and scope like ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), "%" + scope + "%"});
            while (cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }else{
            sql = "select id,title from t_search_problem  where library_id = ? and scope like ? and (title match ? )";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), "%" + scope + "%", spacedKeyword+"*"});
            // Counts after the same substring check as getQuestionsFromIndex, so the total agrees
            // with what paging can return.
            while (cursor.moveToNext()){
                String title = cursor.getString(1).replaceAll(" ","");
                if(title.contains(keyword)){
                    count++;
                }
            }
            cursor.close();
        }
        return count;
    }

    //搜索符合条件的题目ID
    public synchronized ArrayList<String> getQuestionsAllFromIndex(Context context, String libraryId, String scope, String keyword) {
        ArrayList<String> questionList = new ArrayList<>();
        if("_".equals(keyword)) return questionList;
        String spacedKeyword = keyword.replaceAll("(.{1})","$1 ");//索引中的标题每个字符后都有空格
        SQLiteDatabase db = getReadableDatabase();
        String sql;
        if("".equals(keyword)){
            // Same filtering as getQuestionsFromIndex, but with no offset or limit, and returns
            // ids only.
            sql = "select id from t_search_problem  where library_id = ? and scope like ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), "%" + scope + "%"});
            while (cursor.moveToNext()){
                questionList.add(cursor.getString(0));
            }
            cursor.close();
        }else{
            sql = "select id,title from t_search_problem  where library_id = ? and scope like ? and (title match ? )";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(libraryId), "%" + scope + "%", spacedKeyword+"*"});
            while (cursor.moveToNext()){
                String title = cursor.getString(1).replaceAll(" ","");
                if(title.contains(keyword)){
                    questionList.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        return questionList;
    }

    /**
    * 创建题目内容全文索引表
    */
   public void createIndex(Context context) {

       QuestionDatabaseHelper questionDBHelper = QuestionDatabaseHelper.getInstance(context);

       SQLiteDatabase userDB = getWritableDatabase();
       SQLiteDatabase questionDB = questionDBHelper.getWritableDatabase();
       // Set before the table is dropped, so readers can see that the search table is being
       // rebuilt.
       createIndexIsRunning = true;
       String sql = "select id, question ,library_id,scope from question_bank";
       // Drop errors are ignored. CREATE ... IF NOT EXISTS below handles both a table that was
       // removed and one that never existed.
       if(tableIsExist("t_search_problem")){//如果表已经存在，则先删除，然后重新创建
           try{
               userDB.execSQL("DROP TABLE t_search_problem");
           }catch (Exception e){

           }
       }
       // An FTS3 virtual table using the unicode61 tokenizer, which the device's SQLite has to
       // support. Because of the spaced titles, every character becomes a separate token.
       userDB.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS t_search_problem USING fts3(id, title,library_id,scope ,tokenize=unicode61)");
       Cursor c = questionDB.rawQuery(sql, null);
       // Copies every question_bank row from the question database into this database. Without an
       // explicit transaction, each insert commits on its own.
       while (c.moveToNext()) {
           // 标题每个字符后加空格，便于逐字匹配
           userDB.execSQL("insert into t_search_problem (id, title,library_id,scope) VALUES (?,?,?,?)",
                   new Object[]{c.getString(0), c.getString(1).replaceAll("(.{1})","$1 "), c.getString(2), c.getString(3)});
       }
       c.close();
       // Reset only after the whole copy loop has finished.
       createIndexIsRunning = false;
   }

}
