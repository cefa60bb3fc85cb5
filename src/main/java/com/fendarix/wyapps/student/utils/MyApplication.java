/*
 * Serves as the process-wide Android Application object for the student app. On start it copies
 * saved login and school settings from SharedPreferences into AppContext's static fields. For
 * member users it also fetches the current user and student record on a worker thread. It starts
 * the RongCloud chat SDK only when an online lookup of the openChat parameter turns it on. The
 * rest of the class is an in-memory cache that screens share through getters and setters. Many
 * getters create an empty collection on first use, and resetCache drops cached data so later reads
 * start fresh.
 */
package com.fendarix.wyapps.student.utils;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.multidex.MultiDex;

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.SystemUtil;
import com.dravofen.base.domain.SystemParameter;
import com.dravofen.common.LoginInfo;
import unnamed.SchoolInfo;
import com.dravofen.security.UserType;
import unnamed.UserAccount;
import com.dravofen.site.leaveword.domain.LeaveWord;
import com.dravofen.site.link.domain.Link;
import com.dravofen.tm.crm.domain.Customer;
import com.dravofen.tm.exam.domain.ExamArrange;
import com.dravofen.tm.exam.domain.ExamMiss;
import com.dravofen.tm.exam.domain.ExamScore;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.train.domain.CheckInRecord;
import com.dravofen.tm.train.domain.StudentTrainProgressSum;
import com.dravofen.tm.train.domain.TrainRecord;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.rongcloud.RongCloudEvent;
import com.fendarix.wyapps.student.rongcloud.RyContext;
import com.fendarix.wyapps.student.rongcloud.message.AgreedFriendRequestMessage;
import com.fendarix.wyapps.student.rongcloud.message.provider.ContactNotificationMessageProvider;
import com.fendarix.wyapps.student.rongcloud.message.provider.NewDiscussionConversationProvider;
import com.fendarix.wyapps.student.rongcloud.message.provider.RealTimeLocationMessageProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.ipc.RongExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MyApplication extends AppContext {
	/**
	 * Upper bound used by getCacheList: a longer list loses entries from its front until exactly
	 * 50 remain.
	 */
	public static final int CACHE_SIZE = 50;

	private static final String TAG = MyApplication.class.getSimpleName();

	private Map<String, List<CheckInRecord>> checkInMap; //个人门禁考勤

	private List<Link> linkList = null;
	private List<Link> AdList = null;
	/**
	 * Per-key totals, read through getDataSize(String) and written through setDataSize(String,
	 * int). Stays null until first use, so access goes through getDataSize(), which creates the
	 * map.
	 */
	private Map<String, Integer> dataSize = null;

	private Map<String, List<StudentRecord2>> studentMap; // 老生通道
	private Map<String, List<ExamScore>> studentExamScoreMap; // 老生通道,成绩
	private Map<String, List<StudentTrainProgressSum>> studentTrainProgressMap; // 老生通道,训练
	private Map<String, List<TrainRecord>> studentTrainRecordMap; // 老生通道,训练考勤
	private List<TrainRecord> trainRecordList; // 个人训练考勤

	private List<Customer> customerList = null;
	/**
	 * Starts as an empty list, but resetCache sets it to null and getExamArrange does not recreate
	 * it. After a reset, callers can therefore receive null here.
	 */
	private List<ExamArrange> examArrange = new ArrayList<ExamArrange>();

	private Map<String, List<ExamScore>> examScoreMap;
	private Map<String, List<ExamScore>> examStudentList;
	private Map<String, Integer> passRateQueryDate;
	private StudentRecord2 examStudent;

	private List<Human> coachList;
	private List<ExamMiss> examMissList = new ArrayList<ExamMiss>(); //补考记录
	private Human coach; //个人指导教练

	private List<LeaveWord> leaveWordList; //老生通道留言板

	public List<SchoolInfo> schoolInfoClasses=new ArrayList<SchoolInfo>();

	/**
	 * Not touched by resetCache, and neither are historyLoginInfos, schoolInfo or
	 * schoolInfoClasses. These survive a cache reset.
	 */
	private Map<String,Bundle> historySearchInfo=new HashMap<String,Bundle>();

	private Map<String, LoginInfo> historyLoginInfos = new HashMap<String, LoginInfo>();

	private Map<String, Properties> schoolInfo; // 驾校
	/**
	 * Per-key paging start rows. getStartRows(String) reports 1 for any key that was never set.
	 */
	private Map<String, Integer> startRows;
	/**
	 * Created eagerly and only cleared, never nulled, by resetCache, because getCustomerMap and
	 * getCustomerDataSize return the field as is and would not replace a null.
	 */
	private HashMap<String,List<Customer>> customerMap=new HashMap<String,List<Customer>>();
	private HashMap<String,String> customerDataSize=new HashMap<String,String>();
	private Customer customer=null;


	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, so the AppContext fields and the API connector are already set when the
		// openChat lookup below runs.
		init();

		SystemParameter sp = null;

		boolean isOpenChat = false;// 判断是否开通聊天功能


		// An offline start skips the lookup, which leaves sp null and chat disabled.
		if(isNetworkConnected()){
			sp = GetSystemParameter.getSystemParameter("openChat");
		}

		if (sp != null) {
			// The parameter content is read as a boolean with false as the fallback, so chat stays
			// off unless the server value turns it on.
			isOpenChat = GetterUtil.get(sp.getContent(), false);
		}

		if (isOpenChat)
			initRongCloud();

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files while the base context is attached, before onCreate, so
		// classes outside the main dex can be loaded later.
		MultiDex.install(base);
	}

	/**
	 * Brings up chat in stages that depend on which process is running the Application. The
	 * process name is looked up again for each check.
	 */
	private void initRongCloud() {

		/**
		 * IMKit SDK调用第一步 初始化
		 */
		if (getApplicationInfo().packageName
				.equals(getCurProcessName(getApplicationContext()))
				|| "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			// The IM SDK is initialised both in the app's main process, whose name equals the
			// package name, and in the "io.rong.push" process. Any other process skips it.
			RongIM.init(this);
		}

		// Event listeners, RyContext and the default uncaught-exception handler are installed only
		// in the main process, so the push process does not get them.
		if (getApplicationInfo().packageName
				.equals(getCurProcessName(getApplicationContext()))) {

			/**
			 * 融云SDK事件监听处理
			 */
			RongCloudEvent.init(this);

			RyContext.init(this);

			/**
			 * 设置默认的未捕获异常处理器
			 */
			Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(
					this));

		}

		// Message types and templates are registered only in the main process, after RongIM.init
		// has run there.
		if (getApplicationInfo().packageName
				.equals(getCurProcessName(getApplicationContext()))) {

			try {
				/**
				 * 注册消息类型
				 */
				RongIM.registerMessageType(
						AgreedFriendRequestMessage.class);

				/**
				 * 注册消息模板
				 */
				RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
				RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());

				/**
				 * 注册会话模板
				 */
				RongContext.getInstance().registerConversationTemplate(
						new NewDiscussionConversationProvider());

			} catch (Exception e) {
				// A failed registration is printed and swallowed, so the rest of application
				// startup still completes.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Finds the name of the process running this code by matching its pid against the running app
	 * processes. For example, pid 4321 matching an entry named after the package returns that
	 * name. If no entry matches, it returns null, which fails both packageName.equals checks in
	 * initRongCloud.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				return processName;
			}
		}
		return processName;
	}

	public void init() {
	    // The update dialog resources are set as static ids on AppUpdateManager before any update
	    // check can use them.
	    AppUpdateManager.progressLayoutId = R.layout.update_progress;
	    AppUpdateManager.progressViewId = R.id.update_progress;
	    AppUpdateManager.progressTextViewId = R.id.update_progress_text;
		ThreadManger.setConnector(new ApiClient());

		AppContext.appName = "studentApp";

		// Every string read below falls back to "" when the key was never saved, so a first launch
		// leaves these AppContext fields empty rather than null.
		SharedPreferences setting = AppConfig.getSharedPreferences(this);
		AppContext.fingerprint = SystemUtil.getMobileIMEICode(this);// 手机IMEI
		AppContext.baseUrl = setting.getString("SCHOOL_URL", "");// 驾校地址
		AppContext.city = setting.getString("CITY_NAME", "");
		AppContext.companyId = setting.getString("companyId", "");// 公司ID
		AppContext.companyName = setting.getString("SCHOOL_NAME", "");// 驾校名
		AppContext.userId = setting.getString("USER_ID", "");// 用户id
		AppContext.userName = setting.getString("USER_NAME", "");// 用户名
		AppContext.userNickname = setting.getString("nickName", "");
		AppContext.userPassword = setting.getString("USER_PWD", "");// 密码
		// With no saved user type this is 0. The member branch below then runs only if 0 happens
		// to equal UserType.Member's code.
		AppContext.userType = setting.getInt("USER_TYPE", 0);// 用户类型
		AppContext.userPhoto = setting.getString("USER_PHOTO", "");//用户头像
		AppContext.dynamicKey = setting.getString("KEY", "");
		// The install's versionCode is stored as a string, for example 57 becomes "57".
		AppContext.version = getPackageInfo(0).versionCode + "";

		MobclickAgent.openActivityDurationTrack(false); // 关闭默认的页面时长统计
		// Only member accounts fetch their profile at startup. This runs on a plain background
		// thread, so setExamStudent is called off the main thread.
		if (AppContext.userType == UserType.Member.getCode()) {
			new Thread() {
				public void run() {
					// A null user skips the student lookup. An AppException from either call is
					// caught and ignored, which leaves the user or student unset until restore or
					// another caller fills them.
					try {
						UserAccount user = ApiClient.getCurrentUser(); //获取当前用户
						if (user != null) {
							AppContext.setUser(user);
							StudentRecord2 student = ApiClient.getStudent(user.getCardNumber()); //获取当前学员信息
							setExamStudent(student);
						}
					} catch (AppException e) {
					}
				}
			}.start();
		}

	}

	/**
	 * Nulls the caches that their getters lazily recreate, so the next read starts empty.
	 * customerMap and customerDataSize are cleared in place instead of nulled. DictionaryUtil and
	 * GetSystemParameter are also told to drop their cached data.
	 */
	public void resetCache() {
		linkList = null;
		AdList = null;
		dataSize = null;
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
	 * Rebuilds the session only when no current user is held. The dialog is indeterminate and not
	 * cancelable, and it is dismissed from the worker thread when the restore work ends, whether
	 * it succeeds or fails.
	 */
	public void restore(Context context) {
		// 如果当前用户为空,则恢复数据
		UserAccount user = getUser_2();
		if (user == null) {
			// The dialog is shown on the calling thread, so restore must be called from the UI
			// thread with a context that can host a dialog.
			final ProgressDialog dialog = ProgressDialog.show(context, "","数据恢复中，请稍候···", true, false);
			// This reads a different preferences source from the AppConfig preferences that init
			// uses.
			final SharedPreferences share = SharedPreferenceClass
					.getShare(context);
			new Thread() {
				public void run() {
					try {
						// 获取登录用户信息
						UserAccount user = ApiClient.getCurrentUser();
						AppContext.setUser(user);
						// Re-reads companyId here because restore runs when the in-memory user is
						// gone.
						AppContext.companyId = share.getString("companyId", "");
						// If getCurrentUser returned null, this dereference throws. The catch
						// below logs it, and the finally block still dismisses the dialog.
						AppContext.identificationNumber = user
								.getCardNumber();
						// 获取当前用户的学员信息
						StudentRecord2 student = ApiClient.getStudent(user
								.getCardNumber());
						setExamStudent(student); // 获取考试学员信息

						// School info is downloaded only after the user and student record are in
						// place. It uses the same context that is hosting the dialog.
						GetSchoolInfo.downloadSchoolInfo(context);

					} catch (Exception e) {
						e.printStackTrace();
						AppLog.error(TAG, e);
					} finally {
						dialog.dismiss();
					}

				}
			}.start();

		}
	}

	public Map<String, List<StudentRecord2>> getStudentMap() {
		if (studentMap == null) {
			studentMap = new HashMap<String, List<StudentRecord2>>();
		}
		return studentMap;
	}

	public void setStudentMap(Map<String, List<StudentRecord2>> studentMap) {
		this.studentMap = studentMap;
	}

	public Map<String, List<ExamScore>> getStudentExamScoreMap() {
		if (studentExamScoreMap == null) {
			studentExamScoreMap = new HashMap<String, List<ExamScore>>();
		}
		return studentExamScoreMap;
	}

	public void setStudentExamScoreMap(
			Map<String, List<ExamScore>> studentExamScoreMap) {
		this.studentExamScoreMap = studentExamScoreMap;
	}

	public Map<String, List<TrainRecord>> getStudentTrainRecordMap() {
		if (studentTrainRecordMap == null) {
			studentTrainRecordMap = new HashMap<String, List<TrainRecord>>();
		}
		return studentTrainRecordMap;
	}

	public void setStudentTrainRecordMap(
			Map<String, List<TrainRecord>> studentTrainRecordMap) {
		this.studentTrainRecordMap = studentTrainRecordMap;
	}

	public List<TrainRecord> getTrainRecordList() {
		if (trainRecordList == null) {
			trainRecordList = new ArrayList<TrainRecord>();
		}
		return trainRecordList;
	}

	public void setTrainRecordList(List<TrainRecord> trainRecordList) {
		this.trainRecordList = trainRecordList;
	}

	public Map<String, List<StudentTrainProgressSum>> getStudentTrainProgressMap() {
		if (studentTrainProgressMap == null) {
			studentTrainProgressMap = new HashMap<String, List<StudentTrainProgressSum>>();
		}
		return studentTrainProgressMap;
	}

	public void setStudentTrainProgressMap(
			Map<String, List<StudentTrainProgressSum>> studentTrainProgressMap) {
		this.studentTrainProgressMap = studentTrainProgressMap;
	}

	public Map<String, List<ExamScore>> getExamScoreMap() {
		if (examScoreMap == null) {
			examScoreMap = new HashMap<String, List<ExamScore>>();
		}
		return examScoreMap;
	}

	public void setExamScoreMap(Map<String, List<ExamScore>> examScoreMap) {
		this.examScoreMap = examScoreMap;
	}

	/**
	 * Writes through getDataSize() so the map exists. Setting the same key twice keeps only the
	 * last size.
	 */
	public void setDataSize(String str, int size) {
		this.getDataSize().put(str, size);
	}

	/**
	 * A missing key reads as 0. For example, after setDataSize("news", 20), getDataSize("news") is
	 * 20 and getDataSize("ads") is 0.
	 */
	public int getDataSize(String str) {
		return this.getDataSize().get(str) == null ? 0 : this.getDataSize().get(
				str);
	}

	public void setStartRow(String str, int size) {
		this.getStartRows().put(str, size);
	}

	/**
	 * A missing key reads as 1, so paging for a new key starts at row 1. After setStartRow("list",
	 * 21) it returns 21.
	 */
	public int getStartRows(String str) {
		return this.getStartRows().get(str) == null ? 1 : this.getStartRows()
				.get(str);
	}



	public void setCustomerList(List<Customer> customerList) {
		this.customerList = customerList;
	}

	public List<Customer> getCustomerList() {
		if (customerList == null) {
			customerList = new ArrayList<Customer>();
		}
		return customerList;
	}

	public void setExamStudentList(
			Map<String, List<ExamScore>> examStudentList) {
		this.examStudentList = examStudentList;
	}

	public Map<String, List<ExamScore>> getExamStudentList() {
		if (examStudentList == null) {
			examStudentList = new HashMap<String, List<ExamScore>>();
		}
		return examStudentList;
	}
	
	public void setCheckInMap(Map<String,List<CheckInRecord>> checkInMap){
		this.checkInMap = checkInMap;
	}
	
	public Map<String, List<CheckInRecord>> getCheckInMap(){
		if (checkInMap == null) {
			checkInMap = new HashMap<String, List<CheckInRecord>>();
		}
		return checkInMap;
	}
	
	public void setExamMissList(List<ExamMiss> examMissList){
		this.examMissList = examMissList;
	}
	
	public List<ExamMiss> getExamMissList(){
		if (examMissList == null) {
			examMissList = new ArrayList<ExamMiss>();
		}
		return examMissList;
	}
	
	public void setCoach(Human coach){
		this.coach = coach;
	}
	
	public Human getCoach(){
		return coach;
	}

	public void setExamStudent(StudentRecord2 examStudent) {
		this.examStudent = examStudent;
	}

	public StudentRecord2 getExamStudent() {
		return examStudent;
	}

	public void setExamArrange(List<ExamArrange> examArrange) {
		this.examArrange = examArrange;
	}

	public List<ExamArrange> getExamArrange() {
		return examArrange;
	}
	
	public void setLeaveWordList(List<LeaveWord> leaveWordList){
		this.leaveWordList  = leaveWordList;
	}
	
	public List<LeaveWord> getLeaveWordList(){
		if(leaveWordList == null){
			leaveWordList = new ArrayList<LeaveWord>();
		}
		return leaveWordList;
	}
	
	public void setLinkList(List<Link> linkList){
		this.linkList = linkList;
	}
	
	public List<Link> getLinkList(){
		return linkList;
	}

	public void setPassRateQueryDate(Map<String, Integer> passRateQueryDate) {
		this.passRateQueryDate = passRateQueryDate;
	}

	public Map<String, Integer> getPassRateQueryDate() {
		if (passRateQueryDate == null) {
			passRateQueryDate = new HashMap<String, Integer>();
		}
		return passRateQueryDate;
	}

	public List<Human> getCoachList() {
		return coachList;
	}

	public void setCoachList(List<Human> coachList) {
		this.coachList = coachList;
	}

	public Map<String, Integer> getStartRows() {
		if (startRows == null) {
			startRows = new HashMap<String, Integer>();
		}
		return startRows;
	}

	public void setStartRows(Map<String, Integer> startRows) {
		this.startRows = startRows;
	}

	public Map<String, Integer> getDataSize() {
		if (dataSize == null) {
			dataSize = new HashMap<String, Integer>();
		}
		return dataSize;
	}

	public void setDataSize(Map<String, Integer> dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * Trims the given list in place and returns the same list, and null passes through. A list of
	 * 53 items has its first three removed one at a time from index 0, leaving the newest 50.
	 */
	private <T> List<T> getCacheList(List<T> l) {
		if (l != null) {
			while (l.size() > CACHE_SIZE) {
				l.remove(0);
			}
		}
		return l;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Releases the shared database helper when the Application is torn down.
		DatabaseHelper.destoryInstance();
	}

	public Map<String, Properties> getSchoolInfo() {
		if (schoolInfo == null) {
			schoolInfo = new HashMap<String, Properties>();
		}
		return schoolInfo;
	}

	public void setSchoolInfo(Map<String, Properties> schoolInfo) {
		this.schoolInfo = schoolInfo;
	}

	public Map<String, Bundle> getHistorySearchInfo(){
		return historySearchInfo;
	}

	public List<SchoolInfo> getSchoolInfoClasses(){
		return schoolInfoClasses;
	}

	public void setSchoolInfoClasses(List<SchoolInfo> schoolInfoClasses) {
		this.schoolInfoClasses = schoolInfoClasses;
	}

	public Map<String, LoginInfo> getHistoryLoginInfos(){
		return historyLoginInfos;
	}

	public void setHistoryLoginInfos(Map<String, LoginInfo> historyLoginInfos) {
		this.historyLoginInfos = historyLoginInfos;
	}

	/**
	 * Rebuilds schoolInfoClasses from the "city" Properties entry, after clearing the list first.
	 * The entry's "code" and "name" hold parallel comma lists, and name i labels the schools under
	 * code i. For example, code "A,B" with name "North,South" reads schoolInfo.get("A") and tags
	 * each of its schools "North".
	 */
	private void initSchoolInfoClass(Map<String,Properties> schoolInfo){
		getSchoolInfoClasses().clear();
		String[] schoolCode=new String[]{};
		String[] areaString=new String[]{};
		// Without a "city" entry, or without either property, the arrays stay empty. The loop then
		// adds nothing, leaving the list empty.
		if(schoolInfo.get("city")!=null){
			if(schoolInfo.get("city").getProperty("code")!=null) {
				schoolCode = schoolInfo.get("city").getProperty("code").split(",");
			}
			if(schoolInfo.get("city").getProperty("name")!=null) {
				areaString = schoolInfo.get("city").getProperty("name").split(",");
			}
		}

		SchoolInfo sic;
		for(int i=0;i<schoolCode.length;i++){
			String[] school;
			Properties p=schoolInfo.get(schoolCode[i]);
			// Each property is one school, with the school key as the property key and
			// comma-separated fields as the value.
			Iterator<Map.Entry<Object,Object>> it=p.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<Object,Object> ent=it.next();
				school=((String)ent.getValue()).split(",");
				// A value with four or more fields, such as "n,u,t,e", uses the constructor that
				// takes school[3]; fields past the fourth are ignored. A value with exactly three
				// fields uses the shorter constructor.
				if(school.length>3) {
					sic = new SchoolInfo((String) ent.getKey(), school[0], school[1], school[2], school[3],areaString[i]);
				}else{
					sic =new SchoolInfo((String) ent.getKey(), school[0], school[1], school[2], areaString[i]);
				}
					getSchoolInfoClasses().add(sic);
			}
		}

	}

	public HashMap<String,List<Customer>> getCustomerMap() {
		return customerMap;
	}

	public void setCustomerMap(HashMap<String,List<Customer>> customerMap) {
		this.customerMap = customerMap;
	}

	public HashMap<String, String> getCustomerDataSize() {
		return customerDataSize;
	}

	public void setCustomerDataSize(HashMap<String, String> customerDataSize) {
		this.customerDataSize = customerDataSize;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public List<Link> getAdList() {
		return AdList;
	}

	public void setAdList(List<Link> adList) {
		this.AdList = adList;
	}

	/**
	 * 检查网络是否可用
	 *
	 * @return 有可用或正在连接的网络时为true
	 */
	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which this method reports
		// as false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
}
