/*
 * Application subclass that sets up global device and login state at startup and serves as a
 * shared in-memory cache for screens. onCreate first calls init, which copies device details and
 * the saved login and school settings from SharedPreferences into AppContext fields. For a saved
 * member login, init also fetches the current user and student record on a background executor.
 * Only after init returns are the static instance and screen size set. Many caches are built
 * lazily by their getters, so resetCache can null them and the next getter call returns a fresh
 * empty map or list. OAID arrival through onIdsValid rewrites the device fingerprint.
 */
package com.fendarix.wyapps.student.utils;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.multidex.MultiDex;

import com.dravofen.android.base.AppContext;
import com.dravofen.common.LoginInfo;
import com.dravofen.security.UserType;
import com.dravofen.site.link.domain.Link;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.service.UploadUserDatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.dravofen.tm.exam.domain.ExamArrange;
import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.PrefsHelper;
import com.dravofen.tm.train.domain.CheckInRecord;
import unnamed.StringUtils;
import unnamed.RequestSender;
import com.dravofen.tm.train.domain.TrainRecord;
import unnamed.ApiException;
import com.dravofen.tm.exam.domain.ExamMiss;
import unnamed.TaskExecutor;
import unnamed.ExamBooking;
import unnamed.UserAccount;
import unnamed.Logger;
import unnamed.Coach;
import unnamed.Analytics;
import com.dravofen.tm.crm.domain.Customer;
import unnamed.StudentRecord2;
import unnamed.FriendInfo;
import unnamed.RemoteDataApi;
import com.dravofen.tm.train.domain.TrainProgressSum;
import unnamed.SchoolInfo;
import unnamed.ReportInitializer;
import unnamed.OaidHelper;
import unnamed.ScreenUtils;

public class StudentApplication extends AppContext implements OaidHelper.OaidListener {
	private static final String TAG = StudentApplication.class.getSimpleName();
	/**
	 * Set to this application at the start of init; null before that runs.
	 */
	private static Context context;
	private Map<String, Integer> passRateQueryDate;	//某个科目的累计通过率最后查询日期
	private List<Link> linkList = null;
	private List<Link> adList = null;	//广告
	private Map<String, List<CheckInRecord>> checkInMap;
	/**
	 * Upper bound applied by getCacheList, which trims a list from its front down to this many
	 * entries.
	 */
	public static final int CACHE_SIZE = 50;
	private Map<String, Integer> dataSizeMap = null;	//客户分页标志
	private Map<String,List<StudentRecord2>> studentMap;
	/**
	 * Paging start row per key; getStartRows(key) falls back to 1 when the key has no entry.
	 */
	private Map<String, Integer> startRows;
	private List<Customer> customerList = null;
	private Map<String,List<ExamBooking>> studentExamScoreMap;
	private Map<String,List<TrainProgressSum>> studentTrainProgressMap;
	private Map<String,List<ExamBooking>> examScoreMap;
	private Map<String,List<ExamBooking>> examStudentList;
	private Map<String,List<TrainRecord>> studentTrainRecordMap;
	private List<ExamArrange> examArrange = new ArrayList<>();
	private List<ExamMiss> examMissList = new ArrayList<>();
	private StudentRecord2 examStudent;
	private List<TrainRecord> trainRecordList;
	private Map<String, Properties> schoolInfo;
	private List<LeaveWord> leaveWordList;
	private List<SchoolInfo> schoolInfoList = new ArrayList<>();
	private Coach coach;
	private List<Coach> coachList;
	/**
	 * The two history maps are created eagerly and are not touched by resetCache, so they survive
	 * a cache reset.
	 */
	private Map<String, Bundle> historySearchInfo = new HashMap<>();
	private Map<String, LoginInfo> historyLoginInfoList = new HashMap<>();
	/**
	 * Created eagerly; resetCache clears this map and customerDataSize in place rather than
	 * nulling them, so holders of the same reference see them emptied.
	 */
	private HashMap<String, List<Customer>> customerMap = new HashMap<>();
	private HashMap<String, String> customerDataSize = new HashMap<>();
	private Customer customer = null;
	/**
	 * Shared source of the background executor used by init, restore and saveFriendList.
	 */
	private TaskExecutor baseThread = new TaskExecutor();
	private List<FriendInfo> friendList;
	/**
	 * Null until onIdsValid delivers an ID; getOaid returns whatever is held at the moment of the
	 * call.
	 */
	private static String oaid;
	public static String getTag() {
		return TAG;
	}
	public static Context getContext() {
		return context;
	}
	/**
	 * Trims in place by removing index 0 until size is at most CACHE_SIZE, so the oldest front
	 * entries go first: a list of 53 loses its first 3. A null list is returned as null.
	 */
	private <T> List<T> getCacheList(List<T> list){
		if(list !=null) {
			while (list.size() > CACHE_SIZE) {
				list.remove(0);
			}
		}
		return list;
	}
	/**
	 * Matches this process's pid against the running app processes; returns null when no entry
	 * matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	private static StudentApplication instance;
	/**
	 * Assigned in onCreate only after init returns, so it is still null while init runs.
	 */
	public static StudentApplication getInstance() {
		return instance;
	}
	/**
	 * 返回上次获得的OAID，同步获取方法
	 */
	public static String getOaid(){
		return oaid;
	}
	public static Context getApplication() {
		return context;
	}
	/**
	 * 解析学校信息，存入到list中
	 */
	private void initSchoolInfo(Map<String, Properties> schoolInfo) {
		// Rebuilds the list from scratch so repeated calls do not duplicate schools.
		getSchoolInfoList().clear();
		String[] city_code = new String[0];
		String[] city_name = new String[0];
		if (schoolInfo.get("city") != null) {
			if (schoolInfo.get("city").getProperty("code") != null) {
				city_code = schoolInfo.get("city").getProperty("code").split(",");
			}
			if (schoolInfo.get("city").getProperty("name") != null) {
				city_name = schoolInfo.get("city").getProperty("name").split(",");
			}
		}
		for (int i = 0; i < city_code.length; i++) {
			for (Map.Entry<Object, Object> entry : schoolInfo.get(city_code[i]).entrySet()) {
				String[] tmp = ((String) entry.getValue()).split(",");
				SchoolInfo item;
				// Four or more fields use the constructor that takes a fourth field; anything
				// after the fourth is ignored.
				if (tmp.length > 3) {
					item = new SchoolInfo((String) entry.getKey(), tmp[0], tmp[1], tmp[2], tmp[3], city_name[i]);
				} else {
					item = new SchoolInfo((String) entry.getKey(), tmp[0], tmp[1], tmp[2], city_name[i]);
				}
				getSchoolInfoList().add(item);
			}
		}
	}
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so classes in secondary dex files can be loaded before
		// onCreate runs.
		MultiDex.install(base);
	}
	public List<Link> getAdList() {
		return adList;
	}
	/**
	 *已签到记录
	 */
	public Map<String, List<CheckInRecord>> getCheckInMap() {
		if (checkInMap == null)
			checkInMap = new HashMap<>(16);
		return checkInMap;
	}
	public Coach getCoach() {
		return coach;
	}
	public List<Coach> getCoachList() {
		return coachList;
	}
	public Customer getCustomer() {
		return customer;
	}
	public HashMap<String, String> getCustomerDataSize() {
		return customerDataSize;
	}
	public List<Customer> getCustomerList() {
		if (customerList == null)
			customerList = new ArrayList<>();
		return customerList;
	}
	public HashMap<String, List<Customer>> getCustomerMap() {
		return customerMap;
	}
	/**
	 * Returns 0 for a key with no stored size.
	 */
	public int getDataSize(String key) {
		if (getDataSize().get(key) == null)
			return 0;
		return getDataSize().get(key);
	}
	public List<ExamArrange> getExamArrange() {
		return examArrange;
	}
	public List<ExamMiss> getExamMissList() {
		if (examMissList == null)
			examMissList = new ArrayList<>();
		return examMissList;
	}
	public Map<String, List<ExamBooking>> getExamScoreMap() {
		if (examScoreMap == null)
			examScoreMap = new HashMap<>(16);
		return examScoreMap;
	}
	/**
	 * Returns a fresh empty record when none is held, so callers get a non-null object, but
	 * changes to that fresh object are not stored.
	 */
	public StudentRecord2 getExamStudent() {
		if (StringUtils.isNotEmptyObject(examStudent))
			return examStudent;
		return new StudentRecord2();
	}
	public Map<String, List<ExamBooking>> getExamStudentList() {
		if (examStudentList == null)
			examStudentList = new HashMap<>(16);
		return examStudentList;
	}
	public List<FriendInfo> getFriendList() {
		return friendList;
	}
	public Map<String, LoginInfo> getHistoryLoginInfos() {
		return historyLoginInfoList;
	}
	public Map<String, Bundle> getHistorySearchInfo() {
		return historySearchInfo;
	}
	public List<LeaveWord> getLeaveWordList() {
		if (leaveWordList == null)
			leaveWordList = new ArrayList<>();
		return leaveWordList;
	}
	public List<Link> getLinkList() {
		return linkList;
	}
	public Map<String, Integer> getPassRateQueryDate() {
		if (passRateQueryDate == null)
			passRateQueryDate = new HashMap<>(16);
		return passRateQueryDate;
	}
	public Map<String, Properties> getSchoolInfo() {
		if (schoolInfo == null)
			schoolInfo = new HashMap<>(16);
		return schoolInfo;
	}
	public List<SchoolInfo> getSchoolInfoList() {
		return schoolInfoList;
	}
	/**
	 * 手机屏幕像素值宽度
	 */
	private int screenWidth;
	/**
	 * 手机屏幕像素值高度
	 */
	private int screenHeight;
	public int getScreenHeight() {
		return screenHeight;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public int getStartRows(String key) {
		if (getStartRows().get(key) == null)
			return 1;
		return getStartRows().get(key);
	}

	public Map<String, List<ExamBooking>> getStudentExamScoreMap() {
		if (studentExamScoreMap == null)
			studentExamScoreMap = new HashMap<>(16);
		return studentExamScoreMap;
	}
	public Map<String, List<StudentRecord2>> getStudentMap() {
		if (studentMap == null)
			studentMap = new HashMap<>(16);
		return studentMap;
	}
	/**
	 * 学习进度汇总
	 */
	public Map<String, List<TrainProgressSum>> getStudentTrainProgressMap() {
		if (studentTrainProgressMap == null)
			studentTrainProgressMap = new HashMap<>(16);
		return studentTrainProgressMap;
	}
	/**
	 * 学员完成学时记录
	 */
	public Map<String, List<TrainRecord>> getStudentTrainRecordMap() {
		if (studentTrainRecordMap == null)
			studentTrainRecordMap = new HashMap<>(16);
		return studentTrainRecordMap;
	}
	public List<TrainRecord> getTrainRecordList() {
		if (trainRecordList == null)
			trainRecordList = new ArrayList<>();
		return trainRecordList;
	}
	public void init() {
		// Assigned first because the Analytics calls and the background task below read the
		// application through this field.
		context = this;
		AppUpdateManager.progressLayoutId = R.layout.update_progress;
		AppUpdateManager.progressViewId = R.id.update_progress;
		AppUpdateManager.progressTextViewId = R.id.update_progress_text;
		String deviceFingerprint = Analytics.getFingerprint(context);
		RequestSender.setClient(new ApiClient());
		// Device info gathering runs off the main thread so it does not delay startup.
		baseThread.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Analytics.initDeviceInfo(StudentApplication.getContext());
			}
		});
		MAC_ADDRESS = Analytics.getMacAddress(context);
		appName = "studentApp";
		// 通过SharedPreferences加载上次的设置
		SharedPreferences prefs = PrefsHelper.getPreferences(this);
		deviceName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
		if (deviceName == null)
			deviceName = "";
		model = android.os.Build.MODEL; // 手机型号
		brand = android.os.Build.BRAND; // 手机品牌
		brandSystemVersion = RomUtil.getVersion();
		fingerprint = deviceFingerprint;
		baseUrl = prefs.getString("SCHOOL_URL", "");
		city = prefs.getString("CITY_NAME", "");
		companyId = prefs.getString("companyId", "");
		companyName = prefs.getString("SCHOOL_NAME", "");
		userId = prefs.getString("USER_ID", "");
		userName = prefs.getString("USER_NAME", "");
		userNickname = prefs.getString("nickName", "");
		userPassword = prefs.getString("USER_PWD", "");
		userType = prefs.getInt("USER_TYPE", 0);
		userPhoto = prefs.getString("USER_PHOTO", "");
		dynamicKey = prefs.getString("KEY", "");
		identificationNumber = prefs.getString("USER_CARD_NUMBER", "");
		version = getPackageInfo(0).versionName;
		systemVersion = "Android" + Build.VERSION.RELEASE;
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		// Only for a saved member login. The background task sets the user and then loads the
		// student record by card number. A null user or an ApiException leaves both unset without
		// any message.
		if (userType == UserType.Member.getCode()) {
			baseThread.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						UserAccount userAccount = RemoteDataApi.getCurrentUser();
						if (userAccount != null) {
							setUser(userAccount);
							StudentRecord2 studentRecord = ApiClient.getStudent(userAccount.getCardNumber());
							setExamStudent(studentRecord);
						}
					} catch (ApiException e) {
					}
				}
			});
		}
	}
	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// init runs before instance is set, so getInstance returns null until init has finished.
		this.init();
		instance = this;
		//获取手机屏幕像素值宽度和高度
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		SharedPreferences preferences = SharedPreferenceClass.getShare(StudentApplication.this);
		// OAID lookup and the report and analytics SDK setup run only after the user has agreed to
		// the policy; otherwise this onCreate skips them.
		if (preferences.getBoolean("agreePolicy", false)) {
			OaidHelper oaidHelper = new OaidHelper(this);
			// Passing this as the listener routes the ID to onIdsValid.
			oaidHelper.start(this);
			ReportInitializer.init(getApplicationContext(), "YOUR_REPORT_APP_ID",false);
			UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
		}
	}

	@Override
	public void onIdsValid(String oaid) {
		this.oaid = oaid;
		deviceName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
		if (deviceName == null)
			deviceName = "";
		// An ID longer than 32 characters is passed to Analytics.shortenId with 16 and 62 before
		// use.
		if (StudentApplication.oaid.length()>32){
			StudentApplication.oaid = Analytics.shortenId(StudentApplication.oaid.toString(),32/2, 62);
		}
		// The fingerprint is built from the OAID when one arrived, otherwise from
		// Analytics.getImei; both forms carry the "IMEI:" prefix.
		if (StringUtils.isNotEmptyObject(oaid)) {
			fingerprint = "IMEI:" + StudentApplication.oaid;
		}else {
			fingerprint = "IMEI:" + Analytics.getImei(context);
		}
	}

	@Override
	public void onTerminate() {
		// Releases the user and question database helper singletons after the framework callback.
		super.onTerminate();
		UserDatabaseHelper.destoryInstance();
		QuestionDatabaseHelper.destoryInstance();
	}

	@Override
	public void onTrimMemory(int level) {
		SharedPreferences share = SharedPreferenceClass.getShare(this);
		long last = share.getLong(AppContext.userId + "UserDatabase", 0);
		if (System.currentTimeMillis() > last + 12 * 60 * 60 * 1000) {
			AppContext.startForegroundService(StudentApplication.this, UploadUserDatabaseService.class);
		}
		super.onTrimMemory(level);
	}

	/**
	 * Nulls the cached data so lazy getters rebuild empty containers. customerMap and
	 * customerDataSize are cleared in place, and the dictionary and system parameter data are
	 * cleared as well. The history maps, schoolInfo, schoolInfoList and friendList are kept.
	 */
	public void resetCache() {
		linkList = null;
		adList = null;
		dataSizeMap = null;
		customerList = null;
		studentMap = null;
		studentExamScoreMap = null;
		studentTrainProgressMap = null;
		studentTrainRecordMap = null;
		trainRecordList = null;
		examScoreMap = null;
		examArrange = null;
		examStudentList = null;
		examStudent = null;
		passRateQueryDate = null;
		checkInMap = null;
		examMissList = null;
		leaveWordList = null;
		startRows = null;
		coachList = null;
		coach = null;
		customerMap.clear();
		customerDataSize.clear();
		customer = null;
		DictionaryUtil.clearData();
		GetSystemParameter.clearData();
	}

	/**
	 * Runs only when no user is held in AppContext. The dialog is indeterminate and not
	 * cancelable. It is dismissed as the last step of the background task, after the user,
	 * companyId, card number, student record and school info are set, or after that work fails.
	 */
	public void restore(Context context) {
		if (AppContext.getUser_2() == null) {
				final ProgressDialog progressDialog = ProgressDialog.show(context
						, ""
						, "数据恢复中，请稍候···"
						, true
						, false);
			// Read on the calling thread before the task starts; the task uses it only for
			// companyId.
			SharedPreferences share = SharedPreferenceClass.getShare(context);
			baseThread.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						UserAccount user = RemoteDataApi.getCurrentUser();
						// The user is stored before its card number is read. A null user therefore
						// fails at the next line and goes to the catch path, which still dismisses
						// the dialog.
						AppContext.setUser(user);
						AppContext.companyId = share.getString("companyId", "");
						AppContext.identificationNumber = user.getCardNumber();
						setExamStudent(ApiClient.getStudent(user.getCardNumber()));
						GetSchoolInfo.downloadSchoolInfo(context);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.error(getTag(), e);
					} finally {
						progressDialog.dismiss();
					}
				}
			});
		}
	}
	/**
	 * 将内存中的好友列表存入用户数据库
	 */
	public void saveFriendList() {
		// Treats a missing list as empty, so the size comparison below never saves anything.
		if (friendList == null){
			friendList = new ArrayList<>();
		}
		UserDatabaseHelper db = UserDatabaseHelper.getInstance(this);
		// Saves only when memory holds more friends than the database already has.
		if (db.getFriendsNum() < friendList.size()) {
			final List<FriendInfo> current = friendList;
			// The copy gives the background save a snapshot that is unaffected by later edits to
			// the live list.
			final List<FriendInfo> toSave = new ArrayList<>(current);
			baseThread.getExecutor().execute(() -> {
				db.saveFriends(toSave);
				new Handler(Looper.getMainLooper()).post(() -> {
					// Runs on the main thread after the save. It drops the in-memory list only if
					// the same list is still held with the saved size. For example, if 10 were
					// saved and an 11th was added meanwhile, the size of 11 differs and the list
					// is kept.
					if (friendList == current && current.size() == toSave.size()) {
						friendList = null;
					}
				});
			});
		}
	}
	public void setAdList(List<Link> adList) {
		this.adList = adList;
	}
	public void setCheckInMap(Map<String, List<CheckInRecord>> checkInMap) {
		this.checkInMap = checkInMap;
	}
	public void setCoach(Coach coach) {
		this.coach = coach;
	}
	public void setCoachList(List<Coach> coachList) {
		this.coachList = coachList;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public void setCustomerDataSize(HashMap<String, String> customerDataSize) {
		this.customerDataSize = customerDataSize;
	}
	public void setCustomerList(List<Customer> customerList) {
		this.customerList = customerList;
	}
	public void setCustomerMap(HashMap<String, List<Customer>> customerMap) {
		this.customerMap = customerMap;
	}
	public void setDataSize(String key, int value) {
		// Goes through the lazy getter, so it works after resetCache has nulled the map.
		getDataSize().put(key, value);
	}
	public void setExamArrange(List<ExamArrange> examArrange) {
		this.examArrange = examArrange;
	}
	public void setExamMissList(List<ExamMiss> examMissList) {
		this.examMissList = examMissList;
	}
	public void setExamScoreMap(Map<String, List<ExamBooking>> examScoreMap) {
		this.examScoreMap = examScoreMap;
	}
	public void setExamStudent(StudentRecord2 examStudent) {
		this.examStudent = examStudent;
	}
	public void setExamStudentList(Map<String, List<ExamBooking>> examStudentList) {
		this.examStudentList = examStudentList;
	}
	public void setFriendList(List<FriendInfo> friendList) {
		this.friendList = friendList;
	}
	public void setHistoryLoginInfoList(Map<String, LoginInfo> historyLoginInfoList) {
		this.historyLoginInfoList = historyLoginInfoList;
	}
	public void setLeaveWordList(List<LeaveWord> leaveWordList) {
		this.leaveWordList = leaveWordList;
	}
	public void setLinkList(List<Link> linkList) {
		this.linkList = linkList;
	}

	public void setPassRateQueryDate(Map<String, Integer> passRateQueryDate) {
		this.passRateQueryDate = passRateQueryDate;
	}
	public void setSchoolInfo(Map<String, Properties> schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
	public void setSchoolInfoList(List<SchoolInfo> schoolInfoList) {
		this.schoolInfoList = schoolInfoList;
	}
	public void setStartRow(String key, int value) {
		// Same lazy path as setDataSize, so a reset map is recreated on first write.
		getStartRows().put(key, value);
	}
	public void setStartRows(Map<String, Integer> startRows) {
		this.startRows = startRows;
	}
	public void setStudentExamScoreMap(Map<String, List<ExamBooking>> studentExamScoreMap) {
		this.studentExamScoreMap = studentExamScoreMap;
	}
	public void setStudentMap(Map<String, List<StudentRecord2>> studentMap) {
		this.studentMap = studentMap;
	}
	public void setStudentTrainProgressMap(Map<String, List<TrainProgressSum>> studentTrainProgressMap) {
		this.studentTrainProgressMap = studentTrainProgressMap;
	}
	public void setStudentTrainRecordMap(Map<String, List<TrainRecord>> studentTrainRecordMap) {
		this.studentTrainRecordMap = studentTrainRecordMap;
	}
	public void setTrainRecordList(List<TrainRecord> trainRecordList) {
		this.trainRecordList = trainRecordList;
	}
	
	/**
	 * Replaces the whole size map, unlike the keyed overload that writes one entry.
	 */
	public void setDataSize(Map<String, Integer> dataSizeMap) {
		this.dataSizeMap = dataSizeMap;
	}
	public Map<String, Integer> getDataSize() {
		if (dataSizeMap == null)
			dataSizeMap = new HashMap<>(16);
		return dataSizeMap;
	}

	public Map<String, Integer> getStartRows() {
		if (startRows == null)
			startRows = new HashMap<>(16);
		return startRows;
	}
}
