/*
 * Keeps a student's local SQLite data in one file: question marks, per-question answer stats, exam
 * history, preferences, and chat-style messages with a per-sender unread count. A single shared
 * helper is handed out by getInstance. Every get...Database call first copies a prebuilt database
 * from the app assets if the file is missing, so the helper opens that seeded file instead of an
 * empty one. The constructor then reshapes tables that lack expected columns. The query methods
 * read the current user and company from AppContext, so callers must set those before calling
 * them.
 */
package com.fendarix.wyapps.student.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.SystemUtil;
import com.dravofen.apps.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.dravofen.message.domain.MyMessage;
import com.dravofen.message.domain.SendStatus;
import com.dravofen.online.exam.core.domain.Problem;
import com.dravofen.online.exam.student.domain.StudentExamStat;
import com.dravofen.online.exam.student.domain.StudentRandomPaper;
import com.fendarix.wyapps.student.domain.MessageSender;
import unnamed.Question;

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

/**
 * Methods are synchronized on the one shared instance, so reads and writes from different threads
 * run one at a time through this helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	private static final String DB_NAME = "driving.db";

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which only reruns the IF NOT
	 * EXISTS creates. Tables that already exist keep their columns; the constructor's column
	 * checks handle reshaping.
	 */
	private static final int DB_VERSION = 21;

	/**
	 * Lazily created shared instance; getInstance keeps it for the life of the process.
	 */
	private static DatabaseHelper DBHELPER_INSTANCE;

	/**
	 * The primary key (user_id, key) means a replace keeps one value per user per key.
	 */
	private static final String CREATE_TABLE_USER_PREFERENCES_TABLE_NAME = "CREATE TABLE IF NOT EXISTS " + "user_preferences" + "("
			+ "user_id" + " VARCHAR(36)," + "key" + " VARCHAR(36) not null," + "value" + " VARCHAR(36) not null," + "PRIMARY KEY" + " ("
			+ "user_id,key" + ") " + ")";

	/**
	 * The key includes mark_type, so one question can carry several mark types for the same user
	 * at once.
	 */
	private static final String CREATE_TABLE_QUESTION_MARK_TABLE_NAME = "CREATE TABLE IF NOT EXISTS " + "question_mark" + "("
			+ "user_id" + " VARCHAR(36) not null," + "question_id" + " VARCHAR(36) not null," + "subject_id"
			+ " VARCHAR(36) not null," + "mark_type" + " INTEGER not null," + "scope" + " VARCHAR," + "PRIMARY KEY" + " ("
			+ "user_id,question_id,mark_type" + ") " + ")";

	private static final String CREATE_TABLE_TEST_HISTORY = "CREATE TABLE IF NOT EXISTS " + "test_history" + " (" + "id"
			+ " Varchar  PRIMARY KEY," + "user_id" + " Varchar," + "admissionNum" + " Varchar DEFAULT NULL," + "name"
			+ " Varchar DEFAULT NULL," + "library_id" + " Varchar," + "scope" + " Varchar," + "problem_count"
			+ " integer," + "question_ids" + " Varchar," + "answer" + " Varchar," + "start_time" + " Varchar,"
			+ "end_time" + " Varchar," + "used_time" + " integer," + "answer_count" + " integer," + "right_count"
			+ " integer," + "score" + " integer," + "isupload" + " INTEGER DEFAULT 0" + ")";

	/**
	 * Primary key (user_id, question_id) gives one stat row per user and question. The status
	 * default of 0 means a row inserted without a status counts as wrong in getWrongCount.
	 */
	private static final String CREATE_TABLE_EXAM_STAT = "CREATE TABLE IF NOT EXISTS exam_stat (user_id VARCHAR(36) not null,question_id VARCHAR(36) not null,library_id VARCHAR(36) not null,status INTEGER default 0,web_right_number INTEGER default 0,web_wrong_number INTEGER default 0,mobile_right_number INTEGER default 0,mobile_wrong_number INTEGER default 0,new_right_number INTEGER default 0,new_wrong_number INTEGER default 0,accuracy Float,scope Varchar,Primary Key(user_id,question_id))";

	private static final String CREATE_TABLE_CMN_MESSAGE = "CREATE TABLE IF NOT EXISTS " + "cmn_message" + "("
			+ "push_id" + " VARCHAR(36) PRIMARY KEY ," + "deviceType" + " VARCHAR(36) ," + "actType" + " VARCHAR(36) ,"
			+ "contentType" + " VARCHAR(36) ," + "content" + " VARCHAR(300) ," + "readStatus" + " VARCHAR(36) ,"
			+ "source" + " VARCHAR(36) ," + "dueDate" + " VARCHAR(36) ," + "sendTime" + " VARCHAR(36) ," + "flag"
			+ " VARCHAR(36) ," + "range" + " VARCHAR(36) ," + "target" + " VARCHAR(36) ," + "msgType" + " VARCHAR(36) ,"
			+ "bizType" + " VARCHAR(36) ," + "showMode" + " VARCHAR(36) ," + "nextStep" + " VARCHAR(36) ,"
			+ "senderId" + " VARCHAR(36) ," + "senderName" + " VARCHAR(36) ," + "sourceId" + " VARCHAR(36) ,"
			+ "status" + " VARCHAR(36) ," + "receiverId" + " VARCHAR(36) ," + "replyContent" + " VARCHAR(300) ,"
			+ "replyTime" + " VARCHAR(36) ," + "companyId" + " VARCHAR(36) " + ")";

	/**
	 * Not part of createDatabase; every method that touches this table runs this statement first,
	 * so the table exists before it is read or written.
	 */
	private static final String CREATE_TABLE_CMN_MESSAGE_SENDER = "CREATE TABLE IF NOT EXISTS "
			+ "cmn_message_sender" + "(" + "userId" + " VARCHAR(36)," + "senderId" + " VARCHAR(36)," + "senderName"
			+ " VARCHAR(36) ," + "lastContent" + " VARCHAR(300) ," + "senderTime" + " VARCHAR(36) ," + "notReadNum"
			+ " INTEGER default 0 ," + "photo" + " VARCHAR(200) ," + "companyId" + " VARCHAR(36) ," + "PRIMARY KEY"
			+ "(" + "userId, senderId,companyId" + ")" + ")";
	public static final String CMN_MESSAGE_SENDER = "cmn_message_sender";
	private static final String DROP_TABLE_CMN_MESSAGE_SENDER = "DROP TABLE cmn_message_sender";

	private static final String CREATE_TABLE_CMN_MESSAGE_RECEIVE = "CREATE TABLE IF NOT EXISTS "
			+ "cmn_message_receive" + "(" + "id" + " VARCHAR(36) PRIMARY KEY ," + "messageId" + " VARCHAR(36) ,"
			+ "actionType" + " VARCHAR(36) ," + "contentType" + " VARCHAR(36) ," + "content" + " VARCHAR(300) ,"
			+ "receiverId" + " VARCHAR(36) ," + "receiverName" + " VARCHAR(36) ," + "receiveTime" + " VARCHAR(36) "
			+ ")";
	public static final String CMN_MESSAGE = "cmn_message";
	public static final String CMN_MESSAGE_RECEIVE = "cmn_message_receive";
	public static final String USER_PREFERENCES_TABLE_NAME = "user_preferences";
	public static final String QUESTION_MARK_TABLE_NAME = "question_mark";
	public static final String TEST_HISTORY_TABLE_NAME = "test_history";
	public static final String EXAM_STAT_TABLE_NAME = "exam_stat";
	private static final String DROP_TABLE_TEST_HISTORY = "DROP TABLE test_history";
	private static final String DROP_TABLE_CMN_MESSAGE = "DROP TABLE cmn_message";
	private static final String DROP_TABLE_EXAM_STAT = "DROP TABLE exam_stat";
	/**
	 * SharedPreferences key recording that the one-time drop and recreate of the sender table has
	 * already run.
	 */
	public static final String ISDROPTABLE = "is_drop_table";

	private final Context context;

	/**
	 * Builds the helper on the first call only; later calls return the same object and ignore the
	 * context they are given.
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		if (DBHELPER_INSTANCE == null) {
			DBHELPER_INSTANCE = new DatabaseHelper(context);
		}
		return DBHELPER_INSTANCE;
	}

	/**
	 * Closes the shared helper's open database but leaves the field set; a later get...Database
	 * call on it opens the database again.
	 */
	public synchronized static void destoryInstance() {
		if (DBHELPER_INSTANCE != null) {
			DBHELPER_INSTANCE.close();
		}
	}

	/**
	 * Calls getWritableDatabase itself, so constructing the helper already copies the asset
	 * database if needed and runs onCreate or onUpgrade.
	 */
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;

		SharedPreferences share = AppConfig.getSharedPreferences(context);
			/* 首次运行时，删除cmn_message_sender表并重新创建 */
		SQLiteDatabase db = getWritableDatabase();
		// Runs once per install. Creating the sender table first lets the plain DROP succeed even
		// when the table does not exist yet; it is then created again with the current key
		// (userId, senderId, companyId). Any stored sender rows are lost.
		if(!share.getBoolean(ISDROPTABLE, false)){
			db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
			db.execSQL(DROP_TABLE_CMN_MESSAGE_SENDER);
			db.execSQL(CREATE_TABLE_CMN_MESSAGE);
			db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
			share.edit().putBoolean(ISDROPTABLE, true).commit();
		}
		// The current cmn_message layout uses push_id as its key and has no id column, so finding
		// id marks an older layout. Such a table is dropped and recreated, which discards its
		// stored messages.
		if (checkColumnExist(CMN_MESSAGE, "id")) {
			db.execSQL(DROP_TABLE_CMN_MESSAGE);
			db.execSQL(CREATE_TABLE_CMN_MESSAGE);
		}

		// Missing upload flag or status column: the table is dropped and recreated with the
		// current layout, so its earlier rows are lost.
		if (!checkColumnExist(TEST_HISTORY_TABLE_NAME, "isupload")) {
			db.execSQL(DROP_TABLE_TEST_HISTORY);
			db.execSQL(CREATE_TABLE_TEST_HISTORY);
		}
		if (!checkColumnExist(EXAM_STAT_TABLE_NAME, "status")) {
			db.execSQL(DROP_TABLE_EXAM_STAT);
			db.execSQL(CREATE_TABLE_EXAM_STAT);
		}
	}

	/**
	 * 检测表中某个字段是否存在
	 *
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	private boolean checkColumnExist(String tableName, String columnName) {
		// Returns false both when the column is absent and when the query fails, for example
		// because the table does not exist.
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// LIMIT 0 returns no rows but still gives the cursor the table's column names, which
			// is all getColumnIndex needs.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			Log.e(TAG, "checkColumnExists1..." + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Every statement is IF NOT EXISTS, so running this against a database that already has some
	 * of the tables only adds the missing ones.
	 */
	public synchronized void createDatabase(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_TEST_HISTORY);
		db.execSQL(CREATE_TABLE_USER_PREFERENCES_TABLE_NAME);
		db.execSQL(CREATE_TABLE_QUESTION_MARK_TABLE_NAME);
		db.execSQL(CREATE_TABLE_EXAM_STAT);
		db.execSQL(CREATE_TABLE_CMN_MESSAGE);
		db.execSQL(CREATE_TABLE_CMN_MESSAGE_RECEIVE);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs no migration; it only adds tables that are missing.
		createDatabase(db);
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// The copy must happen before super opens the file; otherwise SQLiteOpenHelper would
		// create an empty database at the same path and the asset would never be copied.
		copyDatabase();
		return super.getWritableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		copyDatabase();
		return super.getReadableDatabase();
	}

	/**
	 * 本地数据库不存在时，从assets中复制预置数据库
	 */
	private synchronized void copyDatabase() {
		// Environment.getDataDirectory() is normally "/data", so this yields
		// "/data/data/<package>/databases/", the default database folder for the app.
		String path = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName()
				+ "/databases/";

		String databaseName = path + DB_NAME;

		// Copies only when the file is absent, so an existing local database is never overwritten
		// here.
		if (!new File(databaseName).exists()) {
			File dir = new File(path);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			FileOutputStream fos = null;
			InputStream is = null;

			try {
				fos = new FileOutputStream(databaseName);
				is = context.getAssets().open("database/" + DB_NAME);
				byte[] buffer = new byte[1024];

				int count = 0;
				// Streams the asset in 1024-byte chunks until read returns no more bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				// These closes run on success; the finally block closes again and logs any error.
				// A failed copy is only logged, and it can leave a partial file behind.
				fos.close();
				is.close();
			} catch (Exception e) {
				AppLog.error(TAG, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						AppLog.error(TAG, e);
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						AppLog.error(TAG, e);
					}
				}
			}
		}
	}

	/**
	 * Deletes the local database file and copies the asset again, resetting all local data to the
	 * seeded contents.
	 */
	public synchronized void rebuildDatabase() {
		String path = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName()
				+ "/databases/";

		String databaseName = path + DB_NAME;

		File dbFile = new File(databaseName);

		if (dbFile.exists()) {
			dbFile.delete();
		}

		copyDatabase();
	}

	/**
	 * A replace on (user_id, key) keeps one UsedLibraryId row per user and overwrites the earlier
	 * value.
	 */
	public synchronized void saveUsedLibraryId(String usedLibraryId) {
		ContentValues cv = new ContentValues();
		cv.put("user_id", AppContext.userId);
		cv.put("key", "UsedLibraryId");
		cv.put("value", usedLibraryId);

		SQLiteDatabase db = getWritableDatabase();
		db.replace("user_preferences", null, cv);
	}

	/**
	 * Expects a query whose first column is a number, such as count(*). Returns that value from
	 * the first row, or 0 when there are no rows.
	 */
	public synchronized int getCount(String sql) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Looks up each question's subject in question_bank, which is held in QuestionDatabaseHelper's
	 * database. Ids with no match there are skipped without a mark.
	 */
	public synchronized void saveProblemMark(List<String> questionIds, int markType) {
		SQLiteDatabase db = getWritableDatabase();

		for (String id : questionIds) {
			String sql = "select subject_id from question_bank where question_id = ?";

			QuestionDatabaseHelper qDBHelper = QuestionDatabaseHelper.getInstance(context);
			SQLiteDatabase qDb = qDBHelper.getReadableDatabase();
			Cursor cursor = qDb.rawQuery(sql, new String[] { String.valueOf(id) });

			if (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("user_id", AppContext.userId);
				cv.put("question_id", id);
				cv.put("subject_id", cursor.getInt(0));
				cv.put("mark_type", markType);

				// A replace on (user_id, question_id, mark_type) makes marking the same question
				// twice leave a single row.
				db.replace(DatabaseHelper.QUESTION_MARK_TABLE_NAME, null, cv);
			}
			cursor.close();

		}
	}

	/**
	 * Mark type 2 is tested against getWrongquestion, 1 against getFavorite and 3 against
	 * getPoserquestion. When the matching flag is 1 the mark row is written. Otherwise it is
	 * deleted, so any other markType always deletes.
	 */
	public synchronized void saveProblemMark(int markType, Question questionPojo) {
		SQLiteDatabase db = getWritableDatabase();
		if ((markType == 2 && questionPojo.getWrongquestion() == 1)
				|| (markType == 1 && questionPojo.getFavorite() == 1)
				|| (markType == 3 && questionPojo.getPoserquestion() == 1)) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", AppContext.userId);
			cv.put("question_id", questionPojo.getId());
			cv.put("subject_id", questionPojo.getSubject_id());
			cv.put("mark_type", markType);

			db.replace(DatabaseHelper.QUESTION_MARK_TABLE_NAME, null, cv);
		} else {
			db.delete(DatabaseHelper.QUESTION_MARK_TABLE_NAME,
					"user_id = ? and question_id = ? and mark_type = ?",
					new String[] { AppContext.userId, questionPojo.getId(), markType + "" });
		}
	}

	/**
	 * Removes every mark of this type for the current user in one subject. The println calls only
	 * log the arguments and the number of rows deleted.
	 */
	public synchronized void deleteProblemMark(int markType, String subjectId) {
		SQLiteDatabase db = getWritableDatabase();
		System.out.println("userId == " + AppContext.userId + "  ,markType === " + markType + "  ," + "subjectId=="
				+ subjectId);

		int result = db.delete(DatabaseHelper.QUESTION_MARK_TABLE_NAME,
				"user_id = ? and subject_id = ? and mark_type = ?",
				new String[] { AppContext.userId, subjectId, markType + "" });
		System.out.println("shanchujieguo === " + result);
	}

	public synchronized List<String> getMarkProblemIds(int markType, String subjectId) {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select * from "
				+ DatabaseHelper.QUESTION_MARK_TABLE_NAME + " where user_id = ? and subject_id = ? and mark_type = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(AppContext.userId), String.valueOf(subjectId),
				String.valueOf(markType) });
		List<String> ids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Column 1 is question_id in the question_mark layout (user_id, question_id,
			// subject_id, ...).
			ids.add(cursor.getString(1));
		}
		cursor.close();

		return ids;
	}

	/**
	 * A replace on (user_id, question_id) deletes any existing row and inserts a new one. Columns
	 * not put here, such as status and the new counts, go back to their defaults on that row.
	 * Stats with no problem are skipped.
	 */
	public synchronized void saveStudentExamStat(List<StudentExamStat> dataList) {
		SQLiteDatabase db = getWritableDatabase();
		for (StudentExamStat studentExamStat : dataList) {
			ContentValues cv = new ContentValues();
			cv.put("id", studentExamStat.getId());
			cv.put("user_id", studentExamStat.getUserId());
			if (studentExamStat.getProblem() == null) {
				continue;
			}

			cv.put("question_id", studentExamStat.getProblem().getId());
			cv.put("library_id", studentExamStat.getLibrary());
			cv.put("mobile_right_number", studentExamStat.getMobileRightNumber());
			cv.put("mobile_wrong_number", studentExamStat.getMobileWrongNumber());
			cv.put("web_right_number", studentExamStat.getWebRightNumber());
			cv.put("web_wrong_number", studentExamStat.getWebWrongNumber());
			db.replace(DatabaseHelper.EXAM_STAT_TABLE_NAME, null, cv);
		}
	}

	public synchronized void saveStudentExamStat(Question questionPojo) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put("new_right_number", questionPojo.getNew_right());
		cvUpdate.put("new_wrong_number", questionPojo.getNew_wrong());
		cvUpdate.put("question_id", questionPojo.getId());
		cvUpdate.put("user_id", AppContext.userId);
		cvUpdate.put("library_id", questionPojo.getLibrary_id());
		cvUpdate.put("status", questionPojo.getStatus());
		// 正确率：（本次答对的次数）/（本次答对次数+本次答错次数）
		cvUpdate.put("accuracy",
				((float) questionPojo.getNew_right() / (questionPojo.getNew_right() + questionPojo.getNew_wrong())));
		// An existing row, keyed on (user_id, question_id), is updated in place, so its web and
		// mobile counts are kept.
		if (db.update(DatabaseHelper.EXAM_STAT_TABLE_NAME, cvUpdate, "user_id = ? and question_id = ?",
				new String[] { String.valueOf(AppContext.userId), String.valueOf(questionPojo.getId()) }) == 0) {
			// No row matched the (user_id, question_id) key, so a new one is inserted with
			// defaults for the web and mobile counts.
			db.insert(DatabaseHelper.EXAM_STAT_TABLE_NAME, null, cvUpdate);
		}
	}

	/**
	 * Status 1 marks a right answer. Rows set to -1 by clearQuestionStat are counted neither here
	 * nor in getWrongCount.
	 */
	public synchronized int getRightCount(String libraryId) {
		String sql = "select count(*) from " + DatabaseHelper.EXAM_STAT_TABLE_NAME + " where library_id = '" + libraryId
				+ "' and status = 1 and user_id = '" + AppContext.userId + "'";
		return getCount(sql);
	}
	/**
	 * Returns a map whose "right" list holds ids with status 1 and whose "wrong" list holds ids
	 * with status 0. Ids with no row or with any other status appear in neither, and an id given
	 * twice is listed twice.
	 */
	public synchronized HashMap<String,List<String>> getRightAndWrongCount(List<String> ids) {
		SQLiteDatabase db = getReadableDatabase();
		List<String> rightList = new ArrayList<>();
		List<String> wrongList = new ArrayList<>();
		for (String id:ids) {
			String sql = "select status from "+DatabaseHelper.EXAM_STAT_TABLE_NAME+" where question_id = ? and user_id = ?";
			Cursor cursor1 = db.rawQuery(sql, new String[] { String.valueOf(id), String.valueOf(AppContext.userId) });
			while(cursor1.moveToNext()){
				int status  = cursor1.getInt(0);
				if(status ==0){
					wrongList.add(id);
				}else if(status ==1){
					rightList.add(id);
				}
			}
			cursor1.close();
		}
		HashMap<String,List<String>> result = new HashMap<>();
		result.put("right",rightList);
		result.put("wrong",wrongList);
		return result;
	}

	/**
	 * Same count as getRightCount, but for status 0.
	 */
	public synchronized int getWrongCount(String libraryId) {
		String sql = "select count(*) from " + DatabaseHelper.EXAM_STAT_TABLE_NAME + " where library_id = '" + libraryId
				+ "' and status = 0 and user_id = '" + AppContext.userId + "'";
		return getCount(sql);
	}

	/**
	 * Selects the current user's rows with pending new answers and returns each one as a JSON
	 * string. On each row the new counts are added into the mobile counts and then reset to zero,
	 * so calling this again returns only answers given since the last call.
	 */
	public synchronized List<String> updateStudentExamStat() {
		SQLiteDatabase db = getWritableDatabase();
		List<String> recordTextList = new ArrayList<String>();
		String sql = "select * from " + DatabaseHelper.EXAM_STAT_TABLE_NAME + " where user_id = ?"
				+ " and (new_right_number > 0 or new_wrong_number >0)";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(AppContext.userId) });
		while (cursor.moveToNext()) {
			// Stops at the first row for which the database reports a lock held by this thread.
			// Rows after that keep their new counts and are not returned.
			if (db.isDbLockedByCurrentThread()) {
				break;
			} else {
				StudentExamStat ses = new StudentExamStat();
				// Adds the values at cursor positions 6 and 8, and at 7 and 9. For example, 2 and
				// 3 give 5, which is written back as mobile_right_number below.
				ses.setMobileRightNumber(cursor.getInt(6) + cursor.getInt(8));
				ses.setMobileWrongNumber(cursor.getInt(7) + cursor.getInt(9));
				ses.setUserId(cursor.getString(1));
				ses.setLibrary(cursor.getString(3));
				Problem problem = new Problem();
				problem.setId(cursor.getString(2));
				ses.setProblem(problem);
				recordTextList.add(JSON.toJSONString(ses));

				ContentValues cvUpdate = new ContentValues();
				cvUpdate.put("new_right_number", 0);
				cvUpdate.put("new_wrong_number", 0);
				cvUpdate.put("mobile_right_number", ses.getMobileRightNumber());
				cvUpdate.put("mobile_wrong_number", ses.getMobileWrongNumber());
				// The row is located by the current user and the id placed on the Problem. A row
				// that does not match keeps its new counts and is picked up again on the next
				// call.
				db.update(DatabaseHelper.EXAM_STAT_TABLE_NAME, cvUpdate, "user_id = ? and question_id = ?",
						new String[] { String.valueOf(AppContext.userId), String.valueOf(ses.getProblem().getId()) });
			}
		}
		cursor.close();
		return recordTextList;
	}

	/**
	 * Keyed on push_id, so saving a message with the same id overwrites the stored one. Every
	 * saved message starts with readStatus "0".
	 */
	public synchronized void saveMessage(Message msg, String receiverId) {
		SQLiteDatabase db = getWritableDatabase();
		// getMessage parses the stored dates with this same pattern; both sides must change
		// together.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		ContentValues cv = new ContentValues();
		cv.put("push_id", msg.getId());
		if (msg.getDeviceType() != null) {
			cv.put("deviceType", msg.getDeviceType().getName());
		}
		cv.put("actType", msg.getActType());
		if (msg.getContentType() != null) {
			cv.put("contentType", msg.getContentType().getName());
		}

		cv.put("content", msg.getContent());
		cv.put("readStatus", "0");
		cv.put("source", msg.getSource());
		if (msg.getDueDate() != null) {
			cv.put("dueDate", df.format(msg.getDueDate()));
		}
		if (msg.getSendTime() != null) {
			cv.put("sendTime", df.format(msg.getSendTime()));
		}
		cv.put("flag", msg.getFlag().getName());
		if (msg.getRange() != null) {
			cv.put("range", msg.getRange().getName());
		}

		// An empty or missing target falls back to the receiver id, so the target column always
		// has a value for later reads.
		if (msg.getTarget() == null || msg.getTarget().length() == 0) {
			cv.put("target", receiverId);
		} else {
			cv.put("target", msg.getTarget());
		}
		if (msg.getMsgType() != null) {
			cv.put("msgType", msg.getMsgType().getName());
		}
		cv.put("bizType", msg.getBizType());
		cv.put("showMode", msg.getShowMode());
		cv.put("nextStep", msg.getNextStep());
		cv.put("senderId", msg.getSenderId());
		cv.put("senderName", msg.getSenderName());
		cv.put("sourceId", msg.getSourceId());
		if (msg.getStatus() != null) {
			cv.put("status", msg.getStatus().getName());
		}
		cv.put("receiverId", receiverId);
		cv.put("companyId", msg.getCompanyId());
		db.replace(CMN_MESSAGE, null, cv);
	}

	/**
	 * Loads both directions of one conversation: messages from the sender to the current user and
	 * from the current user to the sender, within the current company. pageSize acts as a count of
	 * 30-message pages taken from the newest end.
	 */
	public synchronized List<Message> getMessage(String senderId, int pageSize) {
		List<Message> msgList = new ArrayList<Message>();
		SQLiteDatabase db = getReadableDatabase();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] args = { String.valueOf(AppContext.userId), String.valueOf(senderId),
				String.valueOf(AppContext.companyId), String.valueOf(senderId), String.valueOf(AppContext.userId),
				String.valueOf(AppContext.companyId) };
		String sql1 = "select count (*) from " + CMN_MESSAGE + " where ( receiverId = ?"
				+ " and senderId = ? and companyId = ?"
				+ ") or ( receiverId = ? and senderId = ?"
				+ " and companyId = ?)";
		Cursor cursor1 = db.rawQuery(sql1, args);
		int total = 0;
		while (cursor1.moveToNext()) {
			total = cursor1.getInt(0);
		}
		cursor1.close();
		int start = 0;
		// Skips the oldest rows beyond the requested pages. For example, total 100 and pageSize 2
		// give start 100 - 60 = 40, so LIMIT 40, 100 returns the last 60 rows. When total is at
		// most pageSize * 30, start stays 0 and all rows are returned.
		if (total - pageSize * 30 > 0) {
			start = total - (pageSize * 30);
		}
		String sql = "select * from " + CMN_MESSAGE + " where ( receiverId = ?"
				+ " and senderId = ? and companyId = ?"
				+ ") or ( receiverId = ? and senderId = ?"
				+ " and companyId = ?)limit " + start + " , " + total;
		System.out.println(sql);
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			MyMessage newMsg = new MyMessage();
			// These indexes follow the cmn_message column order: 0 push_id ... 8 sendTime, 9 flag
			// ... 19 status, 20 receiverId (not read), 21 replyContent, 22 replyTime, 23
			// companyId. Index 5, readStatus, is not read.
			newMsg.setId(cursor.getString(0));
			newMsg.setDeviceType(DeviceType.getUserType(cursor.getString(1)));
			newMsg.setActType(cursor.getString(2));
			newMsg.setContentType(MessageContentType.getContentType(cursor.getString(3)));
			newMsg.setContent(cursor.getString(4));
			newMsg.setSource(cursor.getString(6));
			try {
				if (cursor.getString(7) != null) {
					newMsg.setDueDate(df.parse(cursor.getString(7)));
				}
				if (cursor.getString(8) != null) {
					newMsg.setSendTime(df.parse(cursor.getString(8)));
				}
				if (cursor.getString(22) != null) {
					newMsg.setReplyTime(df.parse(cursor.getString(22)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			newMsg.setFlag(MessageFlag.getMessageFlag(cursor.getString(9)));
			newMsg.setRange(MessageTargetRange.getMessageType(cursor.getString(10)));
			newMsg.setTarget(cursor.getString(11));
			newMsg.setMsgType(MessageType.getMessageType(cursor.getString(12)));
			newMsg.setBizType(cursor.getString(13));
			newMsg.setShowMode(cursor.getString(14));
			newMsg.setNextStep(cursor.getString(15));
			newMsg.setSenderId(cursor.getString(16));
			newMsg.setSenderName(cursor.getString(17));
			newMsg.setSourceId(cursor.getString(18));
			newMsg.setStatus(SendStatus.getContentType(cursor.getString(19)));
			newMsg.setReplyContent(cursor.getString(21));
			newMsg.setCompanyId(cursor.getString(23));
			msgList.add(newMsg);
			// Opening the conversation clears the unread count for this sender. It only happens
			// when at least one row is returned.
			setNotReadNum(AppContext.userId, senderId, AppContext.companyId, 0);
		}
		cursor.close();

		// The result is ordered by Message's natural ordering, not by row position.
		Collections.sort(msgList);
		return msgList;
	}

	/**
	 * Adjusts the stored unread count before saving. For example, a stored 2 becomes 3 for an
	 * incoming message and 1 for a reply.
	 */
	public synchronized void saveSender(MessageSender sender, boolean isReply) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
		int num = getNotReadNum(sender.getSenderId(), sender.getCompanyId());
		if (isReply) {
			sender.setNotReadNum(num - 1);
		} else {
			sender.setNotReadNum(num + 1);
		}
		ContentValues cv = new ContentValues();
		cv.put("userId", sender.getUserId());
		cv.put("senderId", sender.getSenderId());
		cv.put("senderName", sender.getSenderName());
		cv.put("lastContent", sender.getLastContent());
		cv.put("senderTime", sender.getSenderTime());
		cv.put("notReadNum", sender.getNotReadNum());
		cv.put("companyId", sender.getCompanyId());
		// A replace rewrites the whole row, so when the photo is blank the column ends up null
		// instead of keeping the earlier photo.
		if (StringUtil.isNotBlank(sender.getPhoto())) {
			cv.put("photo", sender.getPhoto());
		}
		db.replace(CMN_MESSAGE_SENDER, null, cv);
	}

	/**
	 * Lists the current user's senders in the current company, sorted by MessageSender's natural
	 * ordering.
	 */
	public synchronized List<MessageSender> getSenders() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
		String sql = "select * from " + CMN_MESSAGE_SENDER + " where userId = ?"
				+ " and companyId = ?";
		System.out.println(sql);
		List<MessageSender> msgList = new ArrayList<MessageSender>();
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId) });
		while (cursor.moveToNext()) {
			MessageSender sender = new MessageSender();
			// Positions follow the sender table's column order: userId, senderId, senderName,
			// lastContent, senderTime, notReadNum, photo, companyId.
			sender.setUserId(cursor.getString(0));
			sender.setSenderId(cursor.getString(1));
			sender.setSenderName(cursor.getString(2));
			sender.setLastContent(cursor.getString(3));
			sender.setSenderTime(cursor.getString(4));
			sender.setNotReadNum(cursor.getInt(5));
			sender.setPhoto(cursor.getString(6));
			sender.setCompanyId(cursor.getString(7));
			msgList.add(sender);
		}
		cursor.close();
		Collections.sort(msgList);
		return msgList;
	}

	/**
	 * Returns 0 when no row exists for the current user, this sender and this company.
	 */
	public synchronized int getNotReadNum(String senderId, String companyId) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
		int num = 0;
		String sql = "select * from " + CMN_MESSAGE_SENDER + " where userId = ? and senderId = ?"
				+ " and companyId = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(AppContext.userId),
				String.valueOf(senderId), String.valueOf(companyId) });
		while (cursor.moveToNext()) {
			num = cursor.getInt(cursor.getColumnIndex("notReadNum"));
		}
		cursor.close();
		return num;
	}

	/**
	 * Only updates an existing row; when no row matches, nothing is created. Errors are logged and
	 * not thrown.
	 */
	public synchronized void setNotReadNum(String userId, String senderId, String companyId, int notReadNum) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
			String where = "userId = ? and senderId = ? and companyId = ?";
			String[] whereValue = { userId, senderId, companyId };

			ContentValues cv = new ContentValues();
			cv.put("notReadNum", notReadNum);

			db.update(CMN_MESSAGE_SENDER, cv, where, whereValue);
		} catch (Exception e) {
			AppLog.error(TAG, e);
		}
	}

	/**
	 * 获取未读消息总数
	 * @return
	 */
	public synchronized int getNotReadNumTotal() {
		// Sums the unread counts over every sender of the current user in the current company; 0
		// when there are none.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(CREATE_TABLE_CMN_MESSAGE_SENDER);
		int num = 0;
		String sql = "select notReadNum from " + CMN_MESSAGE_SENDER + " where userId = ? and companyId = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId) });
		while (cursor.moveToNext()) {
			num += cursor.getInt(cursor.getColumnIndex("notReadNum"));
		}
		cursor.close();
		return num;
	}

	public synchronized boolean msgIsExist(String msgId) {
		SQLiteDatabase db1 = getWritableDatabase();
		// Creates cmn_message first, so the check also works before any message has been saved.
		db1.execSQL(CREATE_TABLE_CMN_MESSAGE);
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from " + CMN_MESSAGE + " where push_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(msgId) });
		boolean exist = cursor.moveToNext();
		cursor.close();
		return exist;
	}

	/**
	 * isRight is compared with status, so 1 lists questions answered right and 0 lists those
	 * answered wrong.
	 */
	public synchronized ArrayList<String> getWrongOrRightQuestionId(int isRight,String libraryId){
		SQLiteDatabase db= getReadableDatabase();
		String sql="select question_id from "+DatabaseHelper.EXAM_STAT_TABLE_NAME +" where library_id = ? and user_id = ?"
			+ " and status = ?";
		ArrayList<String> question=new ArrayList<String>();
		Cursor cursor=db.rawQuery(sql, new String[] { String.valueOf(libraryId), String.valueOf(AppContext.userId),
				String.valueOf(isRight) });
    	while(cursor.moveToNext()){
    		question.add(cursor.getString(0));
    	}
		cursor.close();
		return question;
	}

	/**
	 * Setting status to -1 takes these questions out of both the right and the wrong queries while
	 * keeping their answer counts.
	 */
	public synchronized void clearQuestionStat(List<String> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (String id : ids) {
        	ContentValues cvUpdate = new ContentValues();
			cvUpdate.put("status", -1);
			db.update(DatabaseHelper.EXAM_STAT_TABLE_NAME, cvUpdate,
					"user_id = ? and question_id = ?", new String[] { AppContext.userId, id });
		}
	}
    /**
     * 保存考试记录
     * 
     * @param examPaper
     */
	public synchronized void saveExamPaper(StudentRandomPaper examPaper) {
		// A replace on the primary key id overwrites an exam saved earlier under the same id.
		SQLiteDatabase db = getReadableDatabase();
		ContentValues contentValue = new ContentValues();
		contentValue.put("id", examPaper.getId());
		contentValue.put("user_id", examPaper.getUserId());
		contentValue.put("admissionNum", examPaper.getAdmissionNumber());
		contentValue.put("name", examPaper.getStudentName());
		// 库ID
		contentValue.put("library_id", examPaper.getLibrary().getId());
		contentValue.put("scope", examPaper.getScope());
		// 考试试题
		contentValue.put("problem_count", examPaper.getProblemCount());
		// The question ids column is filled from getComment and the answer column from getJedge.
		contentValue.put("question_ids", examPaper.getComment());
		// 考试答案
		contentValue.put("answer", examPaper.getJedge());
		// 考试开始时间
		contentValue.put("start_time", examPaper.getStartTime());
		// 考试结束时间
		contentValue.put("end_time", examPaper.getEndTime());
		// 已用时间
		contentValue.put("used_time", examPaper.getUsedTime());
		// 考试答题数
		contentValue.put("answer_count", examPaper.getAnswerCount());
		// 考题正确数
		contentValue.put("right_count", examPaper.getRightCount());
		// 考试成绩
		contentValue.put("score", examPaper.getScore());
		// The boolean is stored as 0 or 1; getTestHistory maps it back the same way.
		if (!examPaper.getIsupload()) {
			contentValue.put("isupload", 0);
		} else {
			contentValue.put("isupload", 1);
		}
		db.replace(TEST_HISTORY_TABLE_NAME, null, contentValue);
	}

	/**
	 * Reads the records of every user, not only the current one; getDistributeData2 filters by
	 * user afterwards.
	 */
	public synchronized List<StudentRandomPaper> getTestHistory() {

		List<StudentRandomPaper> paperList = new ArrayList<StudentRandomPaper>();
		String sql = "select * from " + DatabaseHelper.TEST_HISTORY_TABLE_NAME;
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		StudentRandomPaper paper;
		while (!cursor.isAfterLast()) {
			try {
				paper = new StudentRandomPaper();
				// A row with a null id is still added to the list, as an empty paper with no
				// fields set.
				if (cursor.getString(0) != null) {
					paper.setId(cursor.getString(cursor.getColumnIndex("id")));
					paper.setStudentName(cursor.getString(cursor.getColumnIndex("name")));
					paper.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					paper.setScore(cursor.getInt(cursor.getColumnIndex("score")));
					paper.setUsedTime(cursor.getLong(cursor.getColumnIndex("used_time")));
					paper.setAdmissionNumber(cursor.getString(cursor.getColumnIndex("admissionNum")));
					paper.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
					paper.setRightCount(cursor.getInt(cursor.getColumnIndex("right_count")));
					paper.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answer_count")));
					paper.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
					paper.setProblemCount(cursor.getInt(cursor.getColumnIndex("problem_count")));
					paper.setScope(cursor.getString(cursor.getColumnIndex("scope")));
					paper.setExamIp(SystemUtil.getMobileIMEICode(context));
					if (cursor.getInt(cursor.getColumnIndex("isupload")) == 0) {
						paper.setIsupload(false);
					} else {
						paper.setIsupload(true);
					}
					// The library is resolved from the question database for each row, and that
					// helper is closed again after each lookup.
					QuestionDatabaseHelper qDBHelper = QuestionDatabaseHelper.getInstance(context);
					paper.setLibrary(qDBHelper.getLibraryById(cursor.getString(cursor.getColumnIndex("library_id"))));
					qDBHelper.close();
				}
				paperList.add(paper);
			} catch (CursorIndexOutOfBoundsException cioobe) {
			}
			cursor.moveToNext();
		}
		cursor.close();
		return paperList;

	}

	/**
	 * Marks one exam record as uploaded. Ids that do not exist change nothing.
	 */
	public synchronized void updateExamPaper(String examPaperId) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put("isupload", 1);
		db.update(DatabaseHelper.TEST_HISTORY_TABLE_NAME, cvUpdate, "id = ?", new String[] { examPaperId });
	}

	/**
	 * Returns exactly two lists for the given user: papers whose library id is "202" go into index
	 * 0 and all other papers into index 1. Papers of other users are left out. With no history,
	 * both lists are empty.
	 */
	public synchronized List[] getDistributeData2(String userId) {
		List<StudentRandomPaper> totalHistoryList = getTestHistory();
		List<StudentRandomPaper> historyListK1= new ArrayList<StudentRandomPaper>();
		List<StudentRandomPaper> historyListK4 = new ArrayList<StudentRandomPaper>();
		List[] list = new List[2];
		if (totalHistoryList != null && !totalHistoryList.isEmpty()) {
			for (int i = 0; i < totalHistoryList.size(); i++) {
				StudentRandomPaper temp = totalHistoryList.get(i);
				if (temp.getUserId().equals(userId) ) {
					if(temp.getLibrary().getId().equals("202")){
						historyListK1.add(totalHistoryList.get(i));
					}else{
						historyListK4.add(totalHistoryList.get(i));
					}
				}
			}
		}
		list[0] = historyListK1;
		list[1] = historyListK4;
		return list;
	}
}
