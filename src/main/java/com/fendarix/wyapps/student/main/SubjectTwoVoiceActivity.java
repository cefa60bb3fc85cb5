/*
 * Runs a driving-test practice screen with two jobs: a grid of subject titles whose stored text is
 * read aloud through AudioSyntherUtils, and a popup where deduction items are picked to build a
 * running score. The grid list is rebuilt from the "voice" preferences in onCreate, when the edit
 * or add screens return, and when a reading finishes. Tapping a cell splits its text at each 【停顿】
 * marker and speaks the first part. MyReceiver handles each completion broadcast, waits the
 * configured pause through the Handler and speaks the next part, while pause, resume and close
 * taps coordinate with it through shared flags such as isPlaying, isPaused, isResumable,
 * isDelaying, skipPendingSpeak and remainingTime. Picked deductions live in two parallel lists
 * shown by ScoreAdapter, whose total is 100 minus the parsed deduction values, shown as 0 when
 * negative.
 */
package com.fendarix.wyapps.student.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.newUI.SubjectTwoSettingActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

/**
 * Holds the screen's shared state as public fields: the grid titles and icons, the playback flags
 * read by MyReceiver and VoiceAdapter, and the popup's deduction lists. The inner adapters are
 * non-static, so they read and change this state directly.
 */
public class SubjectTwoVoiceActivity extends BaseActivity {
	public GridView subjectGrid;
	public ImageView backButton;
	public LinearLayout comeOnLayout;
	public RelativeLayout totalLayout;
	public TextView pointsText;
	public SharedPreferences prefs;
	/**
	 * Titles shown in the grid, in order. saveTitles persists them as two_size plus Status_0 to
	 * Status_n-1, and every VoiceAdapter built here is given this same list.
	 */
	public List<String> titles = new ArrayList<>();  // 本地存储的
	/**
	 * Category names for the popup's left list. Index i here must match index i in categoryIcons,
	 * the position branches in CategoryAdapter.getView and the title checks in DeductAdapter. For
	 * example, index 4 names the category whose arrays are lanePositionItems and
	 * lanePositionScores.
	 */
	public String[] categoryNames = {"综合不合格", "综合扣十分",
			"倒车入库", "上坡起步", "直角转弯", "曲线行驶", "侧方停车",
			"桩考", "通过限宽门", "通过连续障碍", "起伏路行驶",
			"窄路掉头", "高速公路行驶", "连续急弯山区路行驶",
			"隧道行驶", "雨雾天行驶", "湿滑路行驶",
			"前方突然出现障碍物", "高速公路车辆障碍"};
	/**
	 * Icons for the same 19 categories. CategoryAdapter takes its row count from this array's
	 * length, so it must stay the same length as categoryNames.
	 */
	public int[] categoryIcons = {R.drawable.comprehensive, R.drawable.comprehensive, R.drawable.k2_03,
			R.drawable.k2_01, R.drawable.k2_02, R.drawable.k2_04, R.drawable.k2_05,
			R.drawable.zhuankao, R.drawable.xiankuan, R.drawable.lxzhangai, R.drawable.qifu,
			R.drawable.zhailu, R.drawable.gaosu, R.drawable.shanqu, R.drawable.suidao,
			R.drawable.yuwu, R.drawable.shihua, R.drawable.chuxian, R.drawable.gszhangai};
	public PopupWindow popupWindow;
	public ListView deductMarksList;
	public ScoreAdapter scoreAdapter;
	/**
	 * One entry per picked deduction, made of the category name inside 【】 followed by the item
	 * text. Index i pairs with index i of deductTitles, so both lists are added to and removed
	 * from together.
	 */
	public List<String> selectedTitles = new ArrayList<>(); // 选择的标题
	/**
	 * Icon ids appended alongside titles and saved as two_Img plus Img_i by saveIcons.
	 */
	public List<Integer> selectedIcons = new ArrayList<>();
	/**
	 * Score strings such as "-10分", parallel to selectedTitles. The total is computed by slicing
	 * the digits out of these strings.
	 */
	public List<String> deductTitles = new ArrayList<>();
	/**
	 * Category row picked in the popup. It outlives the popup's dismissal, so the next showpopup
	 * scrolls to it and CategoryAdapter restores it.
	 */
	public int selectedCategory = 0; // 记住选择位置
	public TextView modifyText;
	public TextView stopText;
	public SlideListView pointsList;
	/**
	 * Grid position whose cell shows the playing overlay; -1 means none. loadSubjectItems puts it
	 * back to -1 when a reading ends.
	 */
	public int playingIndex = -1; // 当前播放的语音位置,-1 默认值
	public MediaPlayer mediaPlayer;
	/**
	 * True while a subject is being read, including the gaps between segments. speakSubject sets
	 * it; a pause tap, close and loadSubjectItems clear it.
	 */
	public boolean isPlaying = false;
	/**
	 * Set only by a pause tap, so the next tap on the same cell resumes instead of restarting. It
	 * is cleared on resume, on close and when another cell is chosen.
	 */
	public boolean isResumable = false; // 是否允许继续朗读

	/**
	 * True from a segment's completion broadcast until its delayed speakNext runs. Other taps read
	 * it to decide whether a pending speakNext must be suppressed.
	 */
	public boolean isDelaying = false;
	public Handler handler;
	/**
	 * Pause length text that speakSubject reads from preferences. It is parsed into pauseSeconds,
	 * which MyReceiver multiplies by 1000 to get the gap between segments.
	 */
	public String pauseText;
	public Integer pauseSeconds = 5;
	/**
	 * Wall-clock milliseconds at which the user paused playback.
	 */
	public long pauseStartTime;
	/**
	 * Either zero or the wall-clock time at which a pending speakNext fired while playback was
	 * paused. On resume it measures how much of the gap was still left.
	 */
	public long remainingTime;
	/**
	 * True when the current text split into more than one segment. MyReceiver only steps through
	 * segments while it is set.
	 */
	public boolean isMultiSegment;
	public String[] speechSegments;
	/**
	 * Index in speechSegments of the segment being spoken or about to be spoken. MyReceiver
	 * increments it before scheduling the next one.
	 */
	public int segmentIndex;
	// 为 true 时跳过下一次延时播报
	public boolean skipPendingSpeak = false;
	/**
	 * Pause state read by the grid and by speakNext. While it is true, a delayed speakNext records
	 * the time instead of speaking.
	 */
	public boolean isPaused = false;
	/**
	 * Speaker code passed to AudioSyntherUtils. onCreate sets it to "0", "1" or "4" from the
	 * stored speaker choice.
	 */
	public String speakerId;
	public SharedPreferences voicePrefs;
	/**
	 * Copy of the isChange flag from the isVoice preferences. When it is set, onCreate
	 * re-initialises the synthesiser with the current speaker and clears the flag.
	 */
	public boolean isVoiceChanged;
	private MyReceiver receiver;
	//综合不合格
	public String[] comprehensiveItems = {"不按规定使用安全带或者戴安全头盔的", "遮挡、关闭车内音视频监控设备", "不按考试员指令驾驶", "不能正确使用灯光、雨刮器等车辆常用操纵件", "启动发动机时档位未置于空档（驻车档）", "起步时车辆后溜距离大于30厘米", "不松驻车制动器起步，未及时纠正", "驾驶汽车双手同时离开转向盘", "使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低", "车辆在行驶中低头看档或连续2次挂挡不进", "行驶中空挡滑行", "视线离开行驶方向超过2秒", "违反交通安全法律、法规，影响交通安全", "不按交通信号灯、标志、标线或者交通警察指挥信号行驶", "不按规定速度行驶", "车辆行驶中骑轧车道中心实线或者车道边缘实线", "长时间骑轧车道分界线行驶", "对可能出现危险的情形未采取减速、鸣喇叭等安全措施", "因观察、判断或者操作不当出现危险情况", "行驶中不能保持安全距离和安全车速", "行驶中身体任何部位伸出车外", "制动、加速踏板使用错误", "考生未按照预约考试时间参加考试"};
	/**
	 * Each shown score string is a minus sign, one to three digits, then 分. The length-based
	 * slicing in the total calculation depends on that form.
	 */
	public String[] comprehensiveScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分"};

	//综合扣十分
	public String[] deductTenItems = {"启动发动机后，不及时松开启动开关", "不松驻车制动器起步，但能及时纠正", "驾驶姿势不正确", "起步时车辆后溜距离小于30厘米", "操纵转向盘手法不合理", "起步或行驶中挂错挡，不能及时纠正", "转弯时，转、回方向过早、过晚，或者转向角度过大、过小", "换挡时发生齿轮撞击", "遇情况时不会合理使用离合器半联动控制车速", "因操作不当造成发动机熄火一次", "制动不平顺"};
	public String[] deductTenScores = {"-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分"};

	//倒车入库
	public String[] daocheItems = {"不按规定路线顺序行驶", "车身出线", "倒库不入", "在倒车前，未将两个前轮触地点均驶过控制线", "项目完成时间超过规定时间", "中途停车"};
	/**
	 * Scores can differ within one category; here the last item deducts 5 while the others deduct
	 * 100.
	 */
	public String[] daocheScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};
	//上坡起步
	public String[] shangpoItems = {"车辆停止后，汽车前保险杠未定于桩杆线上，且前后超过50厘米", "车辆停止后，车身距离路边边缘线超出50厘米", "起步超过规定时间", "车辆停止后，汽车前保险杠未定于桩杆线上，且前后不超出50厘米", "车辆停止后，车身距离路边缘线超出30厘米，未超出50厘米", "停车后，未拉紧驻车制动器"};
	public String[] shangpoScores = {"-100分", "-100分", "-100分", "-10分", "-10分", "-10分"};
	//曲线行驶
	public String[] curveItems = {"车轮轧道路边缘线", "中途停车", "行驶时档位未挂在二档以上"};
	public String[] curveScores = {"-100分", "-100分", "-5分"};
	//直角转弯
	public String[] lanePositionItems = {"车轮轧道路边缘线", "转弯时不使用或错误使用转向灯，转弯后不关闭转向灯", "中途停车"};
	public String[] lanePositionScores = {"-100分", "-10分", "-5分"};
	//侧方停车
	public String[] sideParkingItems = {"车辆入库停止后，车身出线", "项目完成时间超过规定时间", "行驶中车轮触轧车道边线", "行驶中车身触碰库位边线", "出库时不使用或错误使用转向灯", "中途停车"};
	public String[] sideParkingScores = {"-100分", "-100分", "-10分", "-10分", "-10分", "-5分"};
	//桩考
	public String[] stakeItems = {"不按规定路线、顺序行驶", "碰擦桩杆", "车身出线", "倒库或移库不入", "项目完成时间超过规定时间", "中途停车"};
	public String[] stakeScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};
	//通过限宽门
	public String[] gateItems = {"不按规定路线、顺序行驶", "碰擦一次限宽门标杆", "车辆行驶速度低于10千米每小时"};
	public String[] gateScores = {"-100分", "-100分", "-10分"};
	//通过连续障碍
	public String[] continuousObstacleItems = {"不按规定路线、顺序行驶", "车轮轧道路边缘线", "中途停车的", "轧、碰、擦一个圆饼", "行驶时档位未挂在二挡以上"};
	public String[] continuousObstacleScores = {"-100分", "-100分", "-5分", "-5分", "-5分"};
	//起伏路行驶
	public String[] undulatingItems = {"通过起伏路面时，车速控制不当，车辆严重跳跃", "中途停车", "通过起伏路面前不减速"};
	public String[] undulatingScores = {"-100分", "-100分", "-10分"};
	//窄路掉头
	public String[] reverseItems = {"三进二退未完成掉头", "车轮轧路边缘线", "项目完成时间超过规定时间"};
	public String[] reverseScores = {"-100分", "-100分", "-10分"};
	//高速公路行驶
	public String[] highwayItems = {"行车道驶中占用两条车道、应急车道或大型车辆前后100米均无其他车辆仍不靠右侧车道行驶", "变道未开启转向灯或未观察后面情况", "驶入高速公路时，未提速至规定车速", "驶出高速公路时，未按照出口预告标志前调整车速和车道"};
	public String[] highwayScores = {"-100分", "-100分", "-100分", "-100分"};
	//连续急弯山区路行驶
	public String[] curveTurnItems = {"进入弯道前未减速至通过弯道所需的速度", "弯道内占用对方车道", "转弯过程中方向控制不稳，车轮轧弯道中心线或道路边缘线", "进入弯道前未鸣喇叭"};
	public String[] curveTurnScores = {"-100分", "-100分", "-100分", "-10分"};
	//隧道行驶
	public String[] tunnelItems = {"驶低隧道时未减速或未开启前照灯", "驶入隧道后不按规定车道行驶、变道", "驶抵隧道入（出）口时未鸣喇叭", "驶出隧道后未关闭前照灯"};
	public String[] tunnelScores = {"-100分", "-100分", "-5分", "-5分"};
	//雨雾天行驶
	public String[] rainItems = {"雨天未开启或正确使用雨刮器", "雾天未开启雾灯、示廓灯、前照灯、危险报警闪光灯"};
	public String[] rainScores = {"-100分", "-100分"};
	//湿滑路行驶
	public String[] wetRoadItems = {"未能使用低速档平稳通过", "进入湿滑路前，未减速", "通过时急加速、急刹车"};
	public String[] wetRoadScores = {"-100分", "-100分", "-100分"};
	//前方突然出现障碍物
	public String[] brakeItems = {"未及时制动", "停车后未开启危险报警闪光灯"};
	public String[] brakeScores = {"-100分", "-100分"};
	//高速公路车辆障碍
	public String[] stopBesideCurbItems = {"未及时平稳靠边停车", "停车后未开启危险报警闪光灯", "未及时提示乘员疏散" ,"未正确摆放警告标志或未报警" ,"本人未撤离至护栏外侧"};
	public String[] stopBesideCurbScores = {"-100分", "-100分", "-100分", "-100分", "-100分"};

	/**
	 * These plain private accessors read or write the matching field and add no logic. The inner
	 * classes use them, and direct field access reaches the same values.
	 */
	private String getPauseText() {
		return pauseText;
	}

	private void setPauseText(String pauseText) {
		this.pauseText = pauseText;
	}

	private Integer getPauseSeconds() {
		return pauseSeconds;
	}

	private void setPauseSeconds(Integer pauseSeconds) {
		this.pauseSeconds = pauseSeconds;
	}

	private boolean isMultiSegment() {
		return isMultiSegment;
	}

	private void setMultiSegment(boolean multiSegment) {
		isMultiSegment = multiSegment;
	}

	private int getSegmentIndex() {
		return segmentIndex;
	}

	private void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	private void setSpeechSegments(String[] speechSegments) {
		this.speechSegments = speechSegments;
	}

	private void setDelaying(boolean delaying) {
		isDelaying = delaying;
	}

	private boolean isDelaying() {
		return isDelaying;
	}

	private boolean isSkipPendingSpeak() {
		return skipPendingSpeak;
	}

	private void setSkipPendingSpeak(boolean skipPendingSpeak) {
		this.skipPendingSpeak = skipPendingSpeak;
	}

	private boolean isPaused() {
		return isPaused;
	}

	private void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	private boolean isResumable() {
		return isResumable;
	}

	private void setResumable(boolean isResumable) {
		this.isResumable = isResumable;
	}

	private long getPauseStartTime() {
		return pauseStartTime;
	}

	private void setPauseStartTime(long pauseStartTime) {
		this.pauseStartTime = pauseStartTime;
	}

	private void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	private long getRemainingTime() {
		return remainingTime;
	}

	private Handler getHandler() {
		return handler;
	}

	private int getPlayingIndex() {
		return playingIndex;
	}

	private void setPlayingIndex(int playingIndex) {
		this.playingIndex = playingIndex;
	}

	private void setPlaying(boolean playing) {
		isPlaying = playing;
	}

	private boolean isPlaying() {
		return isPlaying;
	}

	private int getSelectedCategory() {
		return selectedCategory;
	}

	private void setSelectedCategory(int selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	private List<String> getTitles() {
		return titles;
	}

	private List<Integer> getSelectedIcons() {
		return selectedIcons;
	}

	private GridView getSubjectGrid() {
		return subjectGrid;
	}

	private RelativeLayout getTotalLayout() {
		return totalLayout;
	}

	private ListView getDeductListView() {
		return deductMarksList;
	}

	private String[] getContinuousObstacleScores() {
		return continuousObstacleScores;
	}

	private String[] getContinuousObstacleItems() {
		return continuousObstacleItems;
	}

	private String[] getCurveScores() {
		return curveScores;
	}

	private String[] getCurveItems() {
		return curveItems;
	}

	private TextView getStopText() {
		return stopText;
	}

	private PopupWindow getPopupWindow() {
		return popupWindow;
	}

	private TextView getPointsText() {
		return pointsText;
	}

	private List<String> getSelectedTitles() {
		return selectedTitles;
	}

	private List<String> getDeductTitles() {
		return deductTitles;
	}

	private ScoreAdapter getScoreAdapter() {
		return scoreAdapter;
	}

	private void setScoreAdapter(ScoreAdapter scoreAdapter) {
		this.scoreAdapter = scoreAdapter;
	}

	private SlideListView getPointsList() {
		return pointsList;
	}

	private SharedPreferences getPrefs() {
		return prefs;
	}

	private String[] getSpeechSegments() {
		return speechSegments;
	}

	private String getSpeakerId() {
		return speakerId;
	}

	private DeleteCallback getDeleteCallback() {
		return deleteCallback;
	}

	private String[] getComprehensiveItems() {
		return comprehensiveItems;
	}

	private String[] getComprehensiveScores() {
		return comprehensiveScores;
	}

	private String[] getDeductTenItems() {
		return deductTenItems;
	}

	private String[] getDeductTenScores() {
		return deductTenScores;
	}

	private String[] getDaocheItems() {
		return daocheItems;
	}

	private String[] getDaocheScores() {
		return daocheScores;
	}

	private String[] getShangpoItems() {
		return shangpoItems;
	}

	private String[] getShangpoScores() {
		return shangpoScores;
	}

	private String[] getLanePositionItems() {
		return lanePositionItems;
	}

	private String[] getLanePositionScores() {
		return lanePositionScores;
	}

	private String[] getSideParkingItems() {
		return sideParkingItems;
	}

	private String[] getSideParkingScores() {
		return sideParkingScores;
	}

	private String[] getStakeItems() {
		return stakeItems;
	}

	private String[] getStakeScores() {
		return stakeScores;
	}

	private String[] getGateItems() {
		return gateItems;
	}

	private String[] getGateScores() {
		return gateScores;
	}
	private String[] getUndulatingItems() {
		return undulatingItems;
	}

	private String[] getUndulatingScores() {
		return undulatingScores;
	}

	private String[] getReverseItems() {
		return reverseItems;
	}

	private String[] getReverseScores() {
		return reverseScores;
	}

	private String[] getHighwayItems() {
		return highwayItems;
	}

	private String[] getHighwayScores() {
		return highwayScores;
	}

	private String[] getCurveTurnItems() {
		return curveTurnItems;
	}

	private String[] getCurveTurnScores() {
		return curveTurnScores;
	}
	private String[] getTunnelItems() {
		return tunnelItems;
	}

	private String[] getTunnelScores() {
		return tunnelScores;
	}

	private String[] getRainItems() {
		return rainItems;
	}

	private String[] getRainScores() {
		return rainScores;
	}
	private String[] getWetRoadItems() {
		return wetRoadItems;
	}

	private String[] getWetRoadScores() {
		return wetRoadScores;
	}

	private String[] getBrakeItems() {
		return brakeItems;
	}

	private String[] getBrakeScores() {
		return brakeScores;
	}
	private String[] getStopBesideCurbItems() {
		return stopBesideCurbItems;
	}

	private String[] getStopBesideCurbScores() {
		return stopBesideCurbScores;
	}

	private int[] getCategoryIcons() {
		return categoryIcons;
	}

	private String[] getCategoryNames() {
		return categoryNames;
	}

	/**
	 * Replaces the given list's contents with the saved titles and returns that same list. Callers
	 * detect a missing saved list by checking for size 0.
	 */
	public List<String> loadTitles(List<String> selectedTitles) {
		selectedTitles.clear();
		// A missing two_size key reads as 0, which sends callers down the default-titles branch.
		int size = prefs.getInt("two_size", 0);
		for (int i = 0; i < size; i++) {
			// A missing Status_i key adds null, so the count and the keys must be written
			// together, as saveTitles does.
			selectedTitles.add(prefs.getString("Status_" + i, null));
			// Also appends one horn icon per title to the selectedIcons field, without clearing it
			// first. Callers that have a saved list follow up with loadIcons, which clears and
			// reloads the icons.
			selectedIcons.add(R.drawable.horn);
		}
		return selectedTitles;
	}

	/**
	 * Clears the given list, refills it from two_Img and Img_i, and returns the same list. A
	 * missing Img_i entry falls back to the horn icon.
	 */
	public List<Integer> loadIcons(List<Integer> selectedIcons) {
		selectedIcons.clear();
		int size1 = prefs.getInt("two_Img", 0);
		for (int i = 0; i < size1; i++) {
			selectedIcons.add(prefs.getInt("Img_" + i, R.drawable.horn));
		}
		return selectedIcons;
	}

	/**
	 * Rebuilds titles from preferences, installs a fresh VoiceAdapter and clears the playing
	 * state. MyReceiver calls it when a reading ends.
	 */
	public void loadSubjectItems() {
		// With no saved list, the grid gets the five fixed subjects, each under its renamed title
		// if one is stored and its default name otherwise, followed by any filled custom slots.
		if (loadTitles(titles).size() == 0) {
			// 添加默认内容
			if ("".equals(prefs.getString("shangpotitle", ""))) {
				titles.add("上坡起步");
				selectedIcons.add(R.drawable.k2_01);
			} else {
				titles.add(prefs.getString("shangpotitle", ""));
				selectedIcons.add(R.drawable.k2_01);
			}
			if ("".equals(prefs.getString("zhijiaotitle", ""))) {
				titles.add("直角转弯");
				selectedIcons.add(R.drawable.k2_02);
			} else {
				titles.add(prefs.getString("zhijiaotitle", ""));
				selectedIcons.add(R.drawable.k2_02);
			}
			if ("".equals(prefs.getString("daochetitle", ""))) {
				titles.add("倒车入库");
				selectedIcons.add(R.drawable.k2_03);
			} else {
				titles.add(prefs.getString("daochetitle", ""));
				selectedIcons.add(R.drawable.k2_03);
			}
			if ("".equals(prefs.getString("quxiantitle", ""))) {
				titles.add("曲线行驶");
				selectedIcons.add(R.drawable.k2_04);
			} else {
				titles.add(prefs.getString("quxiantitle", ""));
				selectedIcons.add(R.drawable.k2_04);
			}
			if ("".equals(prefs.getString("cefangtitle", ""))) {
				titles.add("侧方停车");
				selectedIcons.add(R.drawable.k2_05);
			} else {
				titles.add(prefs.getString("cefangtitle", ""));
				selectedIcons.add(R.drawable.k2_05);
			}
			// Five custom slots, each stored as a title key and a text key. speakSubject and
			// getIconFor look up the same key pairs.
			String addcontent = prefs.getString("addtext", "");
			String addtitlecontent = prefs.getString("addtitle", "");
			String increasetitle = prefs.getString("increasetitle", "");
			String increasetext = prefs.getString("increasetext", "");
			String appendtitle = prefs.getString("appendtitle", "");
			String appendtext = prefs.getString("appendtext", "");
			String increasetitle1 = prefs.getString("increase1title", "");
			String increasetext1 = prefs.getString("increase1text", "");
			String appendtitle1 = prefs.getString("append1title", "");
			String appendtext1 = prefs.getString("append1text", "");
			// A slot appears only when both its title and its text are non-empty; for example, a
			// title saved with empty text adds nothing.
			if (!"".equals(addtitlecontent) && !"".equals(addcontent)) {
				titles.add(addtitlecontent);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(increasetext) && !"".equals(increasetitle)) {
				titles.add(increasetitle);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(appendtext) && !"".equals(appendtitle)) {
				titles.add(appendtitle);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(increasetext1) && !"".equals(increasetitle1)) {
				titles.add(increasetitle1);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(appendtext1) && !"".equals(appendtitle1)) {
				titles.add(appendtitle1);
				selectedIcons.add(R.drawable.horn);
			}
		} else {
			// Reloads titles, then loadIcons clears the icon list, which drops the horns
			// loadTitles appended, and reads the saved ids.
			loadTitles(titles);
			loadIcons(selectedIcons);
		}
		// The new adapter binds each cell from these reset values, so the finished subject loses
		// its playing animation.
		playingIndex = -1;
		VoiceAdapter adapter = new VoiceAdapter(titles, selectedIcons);
		subjectGrid.setAdapter(adapter);
		isPlaying = false;
	}

	/**
	 * Writes the count and each title under Status_i in one editor and commits synchronously,
	 * returning whether the write succeeded. Keys beyond the new count stay stored, but loadTitles
	 * reads only two_size entries.
	 */
	public boolean saveTitles(List<String> selectedTitles) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("two_size", selectedTitles.size());
		for (int i = 0; i < selectedTitles.size(); i++) {
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, selectedTitles.get(i));
		}
		return editor.commit();
	}

	/**
	 * Same scheme for icons under two_Img and Img_i. Callers run saveTitles and saveIcons back to
	 * back, so the stored lists are written together.
	 */
	public boolean saveIcons(List<Integer> selectedIcons) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("two_Img", selectedIcons.size());
		for (int i = 0; i < selectedIcons.size(); i++) {
			editor.remove("Img_" + i);
			editor.putInt("Img_" + i, selectedIcons.get(i));
		}
		return editor.commit();
	}

	/**
	 * Set once in onCreate. ScoreAdapter's delete buttons call it with the row position after
	 * checking it for null.
	 */
	public DeleteCallback deleteCallback;
	/**
	 * Receives the row index, shared by selectedTitles and deductTitles, of the deduction to
	 * remove.
	 */
	public interface DeleteCallback {
		void onDelete(int position);
	}
	public void setDeleteCallback(DeleteCallback callback) {
		this.deleteCallback = callback;
	}

	/**
	 * Sets the whole window's alpha and turns on dim-behind. showpopup passes 0.5 to dim the
	 * screen, and the popup's dismiss listener passes 1.0 to restore it.
	 */
	public final void darkenBackground(Float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * Handles both screens started with request code 1. Result 2 rebuilds the list from
	 * preferences, result 1 appends one newly added custom title, and other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 repeats the onCreate title rebuild and installs a new adapter, so edited titles
		// show at once.
		if (requestCode == 1 && resultCode == 2) {
			if (loadTitles(titles).size() == 0) {
				// 添加默认内容
				if ("".equals(prefs.getString("shangpotitle", ""))) {
					titles.add("上坡起步");
					selectedIcons.add(R.drawable.k2_01);
				} else {
					titles.add(prefs.getString("shangpotitle", ""));
					selectedIcons.add(R.drawable.k2_01);
				}
				if ("".equals(prefs.getString("zhijiaotitle", ""))) {
					titles.add("直角转弯");
					selectedIcons.add(R.drawable.k2_02);
				} else {
					titles.add(prefs.getString("zhijiaotitle", ""));
					selectedIcons.add(R.drawable.k2_02);
				}
				if ("".equals(prefs.getString("daochetitle", ""))) {
					titles.add("倒车入库");
					selectedIcons.add(R.drawable.k2_03);
				} else {
					titles.add(prefs.getString("daochetitle", ""));
					selectedIcons.add(R.drawable.k2_03);
				}
				if ("".equals(prefs.getString("quxiantitle", ""))) {
					titles.add("曲线行驶");
					selectedIcons.add(R.drawable.k2_04);
				} else {
					titles.add(prefs.getString("quxiantitle", ""));
					selectedIcons.add(R.drawable.k2_04);
				}
				if ("".equals(prefs.getString("cefangtitle", ""))) {
					titles.add("侧方停车");
					selectedIcons.add(R.drawable.k2_05);
				} else {
					titles.add(prefs.getString("cefangtitle", ""));
					selectedIcons.add(R.drawable.k2_05);
				}
				String addcontent = prefs.getString("addtext", "");
				String addtitlecontent = prefs.getString("addtitle", "");
				String increasetitle = prefs.getString("increasetitle", "");
				String increasetext = prefs.getString("increasetext", "");
				String appendtitle = prefs.getString("appendtitle", "");
				String appendtext = prefs.getString("appendtext", "");
				String increasetitle1 = prefs.getString("increase1title", "");
				String increasetext1 = prefs.getString("increase1text", "");
				String appendtitle1 = prefs.getString("append1title", "");
				String appendtext1 = prefs.getString("append1text", "");
				if (!"".equals(addtitlecontent) && !"".equals(addcontent)) {
					titles.add(addtitlecontent);
					selectedIcons.add(R.drawable.horn);
				}
				if (!"".equals(increasetext) && !"".equals(increasetitle)) {
					titles.add(increasetitle);
					selectedIcons.add(R.drawable.horn);
				}
				if (!"".equals(appendtext) && !"".equals(appendtitle)) {
					titles.add(appendtitle);
					selectedIcons.add(R.drawable.horn);
				}
				if (!"".equals(increasetext1) && !"".equals(increasetitle1)) {
					titles.add(increasetitle1);
					selectedIcons.add(R.drawable.horn);
				}
				if (!"".equals(appendtext1) && !"".equals(appendtitle1)) {
					titles.add(appendtitle1);
					selectedIcons.add(R.drawable.horn);
				}
			} else {
				loadTitles(titles);
				loadIcons(selectedIcons);
			}
			VoiceAdapter adapter = new VoiceAdapter(titles, selectedIcons);
			subjectGrid.setAdapter(adapter);
		} else if (requestCode == 1 && resultCode == 1) { // 增加返回
			String addContent = prefs.getString("addtitle", "");
			String increaseTitle = prefs.getString("increasetitle", "");
			String appendTitle = prefs.getString("appendtitle", "");
			String increase1Title = prefs.getString("increase1title", "");
			String append1Title = prefs.getString("append1title", "");
			// Each branch requires all earlier slots to be present. For example, if the addtitle
			// and increasetitle titles are in the grid but appendtitle's is not, the second
			// else-if appends appendtitle's title.
			if (titles.contains(addContent) && !titles.contains(increaseTitle)) {
				titles.add(increaseTitle);
				selectedIcons.add(R.drawable.horn);
			} else if (titles.contains(addContent) && titles.contains(increaseTitle) && !titles.contains(appendTitle)) {
				titles.add(appendTitle);
				selectedIcons.add(R.drawable.horn);
			} else if (titles.contains(addContent) && titles.contains(increaseTitle) && titles.contains(appendTitle) && !titles.contains(increase1Title)) {
				titles.add(increase1Title);
				selectedIcons.add(R.drawable.horn);
			} else if (titles.contains(addContent) && titles.contains(increaseTitle) && titles.contains(appendTitle) && titles.contains(increase1Title) && !titles.contains(append1Title)) {
				titles.add(append1Title);
				selectedIcons.add(R.drawable.horn);
			} else {
				// When the first slot's title is not in the grid, or none of the branches above
				// apply, the first slot's title is appended.
				titles.add(addContent);
				selectedIcons.add(R.drawable.horn);
			}
			// Saving here makes the added title survive later rebuilds, because those read the
			// saved list instead of the defaults.
			saveTitles(titles);
			saveIcons(selectedIcons);
			VoiceAdapter adapter = new VoiceAdapter(titles, selectedIcons);
			subjectGrid.setAdapter(adapter);
			comeOnLayout.setVisibility(View.VISIBLE); // 添加内容后显示加油打气
		}
	}

	/**
	 * Sets up speech, loads the grid, wires the buttons and registers MyReceiver. The receiver and
	 * the handler exist before any tap can start playback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_two_voice);
		//初始化语音播放功能
		handler = new Handler();
		boolean mInit = AudioSyntherUtils.getInstance().isInit();
		//获取播报人
		voicePrefs= getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		// Maps the stored speaker name to a code: 女声, which is also the default when nothing is
		// stored, gives "0", 男声 gives "1", and any other value gives "4".
		String speaker = voicePrefs.getString("speaker", "女声");
		isVoiceChanged = voicePrefs.getBoolean("isChange",false);
		if("女声".equals(speaker)){
			speakerId = "0";
		}else if("男声".equals(speaker)){
			speakerId = "1";
		}else{
			speakerId = "4";
		}

		// Initialises the synthesiser on the application context when it is not ready or the
		// speaker choice changed. The isChange flag is then committed back as false, so later
		// openings skip the re-init.
		if (!mInit || isVoiceChanged) {
			AudioSyntherUtils.getInstance().init(this.getApplicationContext(), speakerId);
			voicePrefs.edit().putBoolean("isChange", false).commit();
		}
		subjectGrid = (GridView) findViewById(R.id.subject_two_gridview);
		backButton = (ImageView) findViewById(R.id.voice_backbtn);
		comeOnLayout = (LinearLayout) findViewById(R.id.come_on);
		totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
		pointsText = (TextView) findViewById(R.id.points_text);
		// Subject titles, texts, speeds, pauses and the saved grid list all live in this voice
		// file, separate from isVoice.
		prefs = getSharedPreferences("voice", Context.MODE_PRIVATE);
		// Same default-or-saved title build as loadSubjectItems, done inline before the adapter
		// exists.
		if (loadTitles(titles).size() == 0) {
			// 添加默认内容
			if ("".equals(prefs.getString("shangpotitle", ""))) {
				titles.add("上坡起步");
				selectedIcons.add(R.drawable.k2_01);
			} else {
				titles.add(prefs.getString("shangpotitle", ""));
				selectedIcons.add(R.drawable.k2_01);
			}
			if ("".equals(prefs.getString("zhijiaotitle", ""))) {
				titles.add("直角转弯");
				selectedIcons.add(R.drawable.k2_02);
			} else {
				titles.add(prefs.getString("zhijiaotitle", ""));
				selectedIcons.add(R.drawable.k2_02);
			}
			if ("".equals(prefs.getString("daochetitle", ""))) {
				titles.add("倒车入库");
				selectedIcons.add(R.drawable.k2_03);
			} else {
				titles.add(prefs.getString("daochetitle", ""));
				selectedIcons.add(R.drawable.k2_03);
			}
			if ("".equals(prefs.getString("quxiantitle", ""))) {
				titles.add("曲线行驶");
				selectedIcons.add(R.drawable.k2_04);
			} else {
				titles.add(prefs.getString("quxiantitle", ""));
				selectedIcons.add(R.drawable.k2_04);
			}
			if ("".equals(prefs.getString("cefangtitle", ""))) {
				titles.add("侧方停车");
				selectedIcons.add(R.drawable.k2_05);
			} else {
				titles.add(prefs.getString("cefangtitle", ""));
				selectedIcons.add(R.drawable.k2_05);
			}
			String addcontent = prefs.getString("addtext", "");
			String addtitlecontent = prefs.getString("addtitle", "");
			String increasetitle = prefs.getString("increasetitle", "");
			String increasetext = prefs.getString("increasetext", "");
			String appendtitle = prefs.getString("appendtitle", "");
			String appendtext = prefs.getString("appendtext", "");
			String increasetitle1 = prefs.getString("increase1title", "");
			String increasetext1 = prefs.getString("increase1text", "");
			String appendtitle1 = prefs.getString("append1title", "");
			String appendtext1 = prefs.getString("append1text", "");
			if (!"".equals(addtitlecontent) && !"".equals(addcontent)) {
				titles.add(addtitlecontent);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(increasetext) && !"".equals(increasetitle)) {
				titles.add(increasetitle);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(appendtext) && !"".equals(appendtitle)) {
				titles.add(appendtitle);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(increasetext1) && !"".equals(increasetitle1)) {
				titles.add(increasetitle1);
				selectedIcons.add(R.drawable.horn);
			}
			if (!"".equals(appendtext1) && !"".equals(appendtitle1)) {
				titles.add(appendtitle1);
				selectedIcons.add(R.drawable.horn);
			}
		} else {
			loadTitles(titles);
			loadIcons(selectedIcons);
		}
		// Stops speech before finishing, so reading does not go on after the screen closes.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 停止播报
				AudioSyntherUtils.getInstance().stop();
				finish();
			}
		});
		VoiceAdapter adapter = new VoiceAdapter(titles, selectedIcons);
		subjectGrid.setAdapter(adapter);
		// The comeOn area opens the deduction popup; onActivityResult makes it visible after a
		// custom title is added.
		comeOnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 显示扣分选择弹窗
				showpopup(view);
			}
		});
		pointsList = (SlideListView) findViewById(R.id.points_list);
		stopText = (TextView) findViewById(R.id.stop_text);
		// Shows or hides the picked-deductions list and swaps the label text to match.
		stopText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getPointsList().getVisibility() == View.VISIBLE) {
					getStopText().setText("展开");
					getPointsList().setVisibility(View.GONE);
				} else {
					getStopText().setText("收起");
					getPointsList().setVisibility(View.VISIBLE);
				}
			}
		});
		// Removes one deduction: both parallel lists lose the same index, a new ScoreAdapter
		// rebinds the rows, and the total is recomputed.
		setDeleteCallback(new DeleteCallback() {
			@Override
			public void onDelete(int position) {
				// Both removes use the same index, which keeps selectedTitles and deductTitles
				// aligned. An index out of range throws from ArrayList.remove.
				getSelectedTitles().remove(position);
				getDeductTitles().remove(position);
				setScoreAdapter(new ScoreAdapter());
				getPointsList().setAdapter(getScoreAdapter());
				// Cuts the digits out of each score by its length: "-5分" (length 3) gives
				// substring(1,2) = "5", "-10分" (length 4) gives "10", and "-100分" (length 5) gives
				// "100".
				int point = 0;
				for (int i = 0; i < getDeductTitles().size(); i++) {
					String mark = getDeductTitles().get(i);
					String substring = null;
					if (mark.length() < 4) {
						substring = mark.substring(1, 2);
					} else if (mark.length() < 5) {
						substring = mark.substring(1, 3);
					} else {
						substring = mark.substring(1, 4);
					}
					point += Integer.valueOf(substring);
				}
				// For example, deductions of 10 and 100 give 100 - 110 = -10, which is shown as
				// 0分. With no deductions left, the total is 100分.
				int pointsValue = 100 - point;
				if (pointsValue >= 0) {
					getPointsText().setText(pointsValue + "分");
				} else {
					getPointsText().setText("0分");
				}
			}
		});
		modifyText = (TextView) findViewById(R.id.modify_tv);
		modifyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 停止播报
				AudioSyntherUtils.getInstance().stop();
				// 跳转到编辑页面
				Intent intent = new Intent(SubjectTwoVoiceActivity.this, SubjectTwoSettingActivity.class);
				// Uses request code 1, the same as the grid's add cell, so onActivityResult tells
				// the two apart only by result code.
				startActivityForResult(intent, 1);
			}
		});
		// Listens for the edu.jju.broadcastreceiver action, which the MyReceiver comment describes
		// as the end of one spoken segment. onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("edu.jju.broadcastreceiver");
		// 注册广播，用于报读语音的时候根据条件做出不同的操作
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * 一段语音播报完成后的广播：
	 * 有多段内容时按停顿时间延时播报下一段，全部播完或只有一段时刷新列表
	 */
	public class MyReceiver extends BroadcastReceiver {
		/**
		 * Runs from the Handler after the pause between segments. It speaks the segment at
		 * segmentIndex unless playback is paused or the pending speak was cancelled.
		 */
		private void speakNext() {
			setDelaying(false);
			// Uses the two-argument speak, which passes no speed or speaker.
			if (!isPaused() && !isSkipPendingSpeak()) {
				AudioSyntherUtils.getInstance().speak(getSpeechSegments()[getSegmentIndex()], SubjectTwoVoiceActivity.this);
			} else {
				// While paused, records when the pause gap ran out, so the resume tap can work out
				// how much of the gap was still left.
				if (!isSkipPendingSpeak()) {
					setRemainingTime(System.currentTimeMillis());
				}
				// The skip flag acts once: it cancels this pending speak and is reset for the
				// next.
				setSkipPendingSpeak(false);
			}
		}
		/**
		 * Advances to the next segment on each completion broadcast. A single-segment reading, or
		 * the broadcast after the last segment, ends in loadSubjectItems, which clears the playing
		 * state.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isMultiSegment()) {
				setSegmentIndex(getSegmentIndex() + 1);
				// For example, with three segments, the broadcast after segment 0 sets index 1 and
				// schedules it. After segment 2 the index becomes 3, which equals the length, so
				// the grid resets.
				if (getSegmentIndex() >= getSpeechSegments().length) {
					loadSubjectItems();
					return;
				}
				setDelaying(true);
				// For example, a pause of 5 delays speakNext by 5000 ms, and isDelaying stays true
				// until it runs.
				getHandler().postDelayed(this::speakNext, getPauseSeconds() * 1000);
			} else {
				loadSubjectItems();
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Builds a fresh popup on every call. The left list shows the categories, and the right list
	 * starts with the first category's items.
	 */
	public void showpopup(View view) {
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// The visible frame's top edge is the status bar height, used as the popup's vertical
		// offset.
		int statusBarHeight = r.top;
		View contentView = LayoutInflater.from(SubjectTwoVoiceActivity.this).inflate(R.layout.subject_popu_item, null);
		popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		LinearLayout goBackLayout = (LinearLayout) contentView.findViewById(R.id.go_back);
		ListView itemListView = (ListView) contentView.findViewById(R.id.item_list);
		deductMarksList = (ListView) contentView.findViewById(R.id.deduct_marks_list);
		CategoryAdapter categoryAdapter = new CategoryAdapter();
		itemListView.setAdapter(categoryAdapter);
		// The right list starts with the first category; CategoryAdapter replaces it when a
		// selected row is bound.
		DeductAdapter deductAdapter = new DeductAdapter("综合不合格", comprehensiveItems, comprehensiveScores);
		deductMarksList.setAdapter(deductAdapter);
		// Scrolls the left list to the category chosen last time.
		if (selectedCategory != 0) {
			itemListView.setSelection(selectedCategory);
		}
		popupWindow.setAnimationStyle(R.style.voice_anim);
		goBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPopupWindow().dismiss();
			}
		});
		popupWindow.setClippingEnabled(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// Shown with no gravity, at x 0 and y equal to the status bar height, so the popup opens
		// just below the status bar; clipping is turned off just above.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, statusBarHeight);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			//在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		// Touches outside the popup dismiss it. Returning false lets the popup handle each touch
		// as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					getPopupWindow().dismiss();
				}
				return false;
			}
		});
	}


	/**
	 * Shows the picked deductions numbered from 1, each row with its score and a delete button
	 * that calls deleteCallback.
	 */
	public class ScoreAdapter extends BaseAdapter {
		/**
		 * Holder of the row most recently bound; each getView call reassigns it.
		 */
		public ScoreHolder holder;

		@Override
		public int getCount() {
			return getSelectedTitles().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.total_layout_list, null);
				holder = new ScoreHolder();
				holder.markText = (TextView) view.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
				holder.delete = (TextView) view.findViewById(R.id.delete);
				view.setTag(holder);
			} else {
				holder = (ScoreHolder) view.getTag();
			}
			// Numbering is position + 1, so the first row reads "1." followed by its title.
			holder.markText.setText((position + 1) + "." + getSelectedTitles().get(position));
			holder.deductMarks.setText(getDeductTitles().get(position));
			// Each row bind recomputes the total over all deductions and writes it to pointsText.
			// It uses the same digit slicing and the same floor at 0 as the delete callback.
			int point = 0;
			for (int i = 0; i < getDeductTitles().size(); i++) {
				String mark = getDeductTitles().get(i);
				String substring = null;
				if (mark.length() < 4) {
					substring = mark.substring(1, 2);
				} else if (mark.length() < 5) {
					substring = mark.substring(1, 3);
				} else {
					substring = mark.substring(1, 4);
				}
				point += Integer.valueOf(substring);
			}
			int pointsValue = 100 - point;
			if (pointsValue >= 0) {
				getPointsText().setText(pointsValue + "分");
			} else {
				getPointsText().setText("0分");
			}

			// The listener captures this bind's position. Deleting rebuilds the adapter, so
			// positions are bound again after each removal.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getDeleteCallback() != null) {
						getDeleteCallback().onDelete(position);
					}
				}
			});
			return view;
		}
	}

	public class ScoreHolder {
		public TextView markText;
		public TextView deductMarks;
		public TextView delete;
	}

	/**
	 * Left list of the popup. A tap marks a row, stores it in selectedCategory and rebinds;
	 * binding the marked row loads that category's items into the right list.
	 */
	public class CategoryAdapter extends BaseAdapter {
		public CategoryHolder holder;
		/**
		 * Name of the selected row as of its last bind.
		 */
		public String select;
		/**
		 * Row painted white. It starts at 0 and is set from selectedCategory on the first bind
		 * when a category was remembered.
		 */
		public int selectedPosition = 0; // 默认选中第一个

		@Override
		public int getCount() {
			// One row per category icon, which gives 19 rows.
			return getCategoryIcons().length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.voide_two_list, null);
				holder = new CategoryHolder();
				holder.subjectImg = (ImageView) view.findViewById(R.id.subject_img);
				holder.subjectText = (TextView) view.findViewById(R.id.subject_text);
				holder.subjectLayout = (LinearLayout) view.findViewById(R.id.subject_layout);
				view.setTag(holder);
			} else {
				holder = (CategoryHolder) view.getTag();
				// A recycled row's text and image are reset before it is rebound.
				holder.subjectText.setText("");
				holder.subjectImg.setImageResource(R.drawable.k2_01);
			}
			holder.subjectLayout.setTag(position);
			holder.subjectImg.setImageResource(getCategoryIcons()[position]);
			holder.subjectText.setText(getCategoryNames()[position]);
			holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			// When a category other than the first was remembered and this adapter is still on row
			// 0, the mark moves to that category and its items are shown. This runs at most once
			// per adapter, because selectedPosition no longer matches the condition afterwards.
			if (getSelectedCategory() != 0 && selectedPosition == 0) {
				CategoryAdapter.this.selectedPosition = getSelectedCategory();
				if (getSelectedCategory() == 0) {
					showDeductList(select, getComprehensiveItems(), getComprehensiveScores());
				} else if (getSelectedCategory() == 1) {
					showDeductList(select, getDeductTenItems(), getDeductTenScores());
				} else if (getSelectedCategory() == 2) {
					showDeductList(select, getDaocheItems(), getDaocheScores());
				} else if (getSelectedCategory() == 3) {
					showDeductList(select, getShangpoItems(), getShangpoScores());
				} else if (getSelectedCategory() == 4) {
					showDeductList(select, getLanePositionItems(), getLanePositionScores());
				} else if (getSelectedCategory() == 5) {
					showDeductList(select, getCurveItems(), getCurveScores());
				} else if (getSelectedCategory() == 6) {
					showDeductList(select, getSideParkingItems(), getSideParkingScores());
				} else if (getSelectedCategory() == 7) {
					showDeductList(select, getStakeItems(), getStakeScores());
				} else if (getSelectedCategory() == 8) {
					showDeductList(select, getGateItems(), getGateScores());
				} else if (getSelectedCategory() == 9) {
					showDeductList(select, getContinuousObstacleItems(), getContinuousObstacleScores());
				} else if (getSelectedCategory() == 10) {
					showDeductList(select, getUndulatingItems(), getUndulatingScores());
				} else if (getSelectedCategory() == 11) {
					showDeductList(select, getReverseItems(), getReverseScores());
				} else if (getSelectedCategory() == 12) {
					showDeductList(select, getHighwayItems(), getHighwayScores());
				} else if (getSelectedCategory() == 13) {
					showDeductList(select, getCurveTurnItems(), getCurveTurnScores());
				} else if (getSelectedCategory() == 14) {
					showDeductList(select, getTunnelItems(), getTunnelScores());
				} else if (getSelectedCategory() == 15) {
					showDeductList(select, getRainItems(), getRainScores());
				} else if (getSelectedCategory() == 16) {
					showDeductList(select, getWetRoadItems(), getWetRoadScores());
				} else if (getSelectedCategory() == 17) {
					showDeductList(select, getBrakeItems(), getBrakeScores());
				} else if (getSelectedCategory() == 18) {
					showDeductList(select, getStopBesideCurbItems(), getStopBesideCurbScores());
				}
			}
			// Binding the marked row paints it white and switches the right list to its category.
			// The arrays are picked by position, in the order of categoryNames.
			if (selectedPosition == position) {
				holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.white));
				String name = holder.subjectText.getText().toString();
				select = name;
				if (position == 0) {
					showDeductList(name, getComprehensiveItems(), getComprehensiveScores());
				} else if (position == 1) {
					showDeductList(name, getDeductTenItems(), getDeductTenScores());
				} else if (position == 2) {
					showDeductList(name, getDaocheItems(), getDaocheScores());
				} else if (position == 3) {
					showDeductList(name, getShangpoItems(), getShangpoScores());
				} else if (position == 4) {
					showDeductList(name, getLanePositionItems(), getLanePositionScores());
				} else if (position == 5) {
					showDeductList(name, getCurveItems(), getCurveScores());
				} else if (position == 6) {
					showDeductList(name, getSideParkingItems(), getSideParkingScores());
				} else if (position == 7) {
					showDeductList(name, getStakeItems(), getStakeScores());
				} else if (position == 8) {
					showDeductList(name, getGateItems(), getGateScores());
				} else if (position == 9) {
					showDeductList(name, getContinuousObstacleItems(), getContinuousObstacleScores());
				} else if (position == 10) {
					showDeductList(name, getUndulatingItems(), getUndulatingScores());
				} else if (position == 11) {
					showDeductList(name, getReverseItems(), getReverseScores());
				} else if (position == 12) {
					showDeductList(name, getHighwayItems(), getHighwayScores());
				} else if (position == 13) {
					showDeductList(name, getCurveTurnItems(), getCurveTurnScores());
				} else if (position == 14) {
					showDeductList(name, getTunnelItems(), getTunnelScores());
				} else if (position == 15) {
					showDeductList(name, getRainItems(), getRainScores());
				} else if (position == 16) {
					showDeductList(name, getWetRoadItems(), getWetRoadScores());
				} else if (position == 17) {
					showDeductList(name, getBrakeItems(), getBrakeScores());
				} else if (position == 18) {
					showDeductList(name, getStopBesideCurbItems(), getStopBesideCurbScores());
				}
			} else {
				holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			}
			holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Updates both the adapter's mark and the activity-wide selectedCategory, then
					// rebinds so the new row is painted and its items are loaded.
					selectedPosition = position;
					setSelectedCategory(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}

		/**
		 * Replaces the right list's adapter. DeductAdapter later matches the given title to find
		 * the arrays and puts it in front of each picked deduction.
		 */
		public void showDeductList(String select, String[] items, String[] scores) {
			DeductAdapter deductAdapter = new DeductAdapter(select, items, scores);
			getDeductListView().setAdapter(deductAdapter);
		}
	}

	public class CategoryHolder {
		public ImageView subjectImg;
		public TextView subjectText;
		public LinearLayout subjectLayout;
	}

	/**
	 * Grid adapter with one cell per title plus a trailing add cell. Each cell shows the playing
	 * overlay for playingIndex and handles play, pause, resume and close taps.
	 */
	public class VoiceAdapter extends BaseAdapter {
		public VoiceHolder holder;
		public List<String> titles;
		public List<Integer> icons;

		/**
		 * Every construction here passes the activity's titles list, so the titles field and
		 * getTitles() refer to the same list.
		 */
		public VoiceAdapter(List<String> titles, List<Integer> icons) {
			this.titles = titles;
			this.icons = icons;
		}

		@Override
		public int getCount() {
			// The extra cell is the add button; for example, five titles give six cells, and
			// position 5 is the add cell.
			return getTitles().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = LayoutInflater.from(SubjectTwoVoiceActivity.this).inflate(R.layout.subject_two_item, null);
				holder = new VoiceHolder();
				holder.subjectImg = (ImageView) view.findViewById(R.id.subject_img);
				holder.closeImage = (ImageView) view.findViewById(R.id.close_image);
				holder.subjectText = (TextView) view.findViewById(R.id.subject_text);
				holder.imageAnim = (ImageView) view.findViewById(R.id.image_anim);
				holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
				holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
				holder.modifyIcon = (ImageView) view.findViewById(R.id.modify_iv);
				holder.modifyLayout = (RelativeLayout) view.findViewById(R.id.modify_layout);
				view.setTag(holder);
			} else {
				holder = (VoiceHolder) view.getTag();
				holder.subjectText.setText("");
				holder.subjectImg.setImageResource(R.drawable.k2_01);
			}
			// Sets the overlay background's alpha to 150 out of 255, so the overlay is partly
			// transparent over the cell.
			holder.voiceLayout.getBackground().setAlpha(150);
			holder.subjectLayout.setTag(position);
			holder.modifyLayout.setTag(position);
			// The position equal to the list size is the add cell, which gets no edit icon.
			if (position == titles.size()) {
				holder.subjectImg.setImageResource(R.drawable.input_add);
				holder.subjectText.setText("添加");
				holder.modifyLayout.setVisibility(View.GONE);
			} else {
				holder.subjectText.setText(titles.get(position));
				holder.subjectImg.setImageResource(getIconFor(titles.get(position)));
				holder.modifyLayout.setVisibility(View.VISIBLE);
			}
			holder.imageAnim.setImageResource(R.drawable.voice_anim);
			// The cast needs voice_anim to be an animation-list drawable. The animation is started
			// or stopped below according to the playing state.
			AnimationDrawable drawable = (AnimationDrawable) holder.imageAnim.getDrawable();
			holder.closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close cancels the reading: it stops the synthesiser, cancels a pending
					// segment if a gap is running, and clears the playback flags, so the overlay
					// disappears on rebind.
					setPlayingIndex(-1);
					AudioSyntherUtils.getInstance().stop();  // 终止语音播放
					// Sets skip only while a delayed speakNext is pending, so the flag is consumed
					// by that speak.
					setSkipPendingSpeak(isDelaying());
					setRemainingTime(0);
					setPlaying(false);
					setPaused(false);
					setResumable(false);
					notifyDataSetChanged();
				}
			});
			// A playing cell shows the overlay with a running animation, a paused cell shows it
			// with the animation stopped, and any other cell hides it.
			if (getPlayingIndex() == position && titles.size() != 0 && isPlaying()) {
				drawable.start();
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.closeImage.setVisibility(View.VISIBLE);
			} else if (getPlayingIndex() == position && titles.size() != 0 && isPaused()) {
				drawable.stop(); // 暂停时停止动画
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.closeImage.setVisibility(View.VISIBLE);
			} else {
				holder.voiceLayout.setVisibility(View.GONE);
				holder.closeImage.setVisibility(View.GONE);
			}
			holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				// Speaks the segment at segmentIndex, which MyReceiver has already advanced,
				// unless the user paused again during the remaining delay.
				private void replaySpeech() {
					if (!isPaused()) {
						AudioSyntherUtils.getInstance().speak(getSpeechSegments()[getSegmentIndex()], SubjectTwoVoiceActivity.this);
					}
				}
				@Override
				public void onClick(View v) {
					// Taps on title cells control playback; the add cell opens the add screen.
					if (position < getTitles().size()) {
						if (getPlayingIndex() == position) {
							// A second tap on the playing cell pauses it. The time is recorded
							// before the synthesiser pauses, giving the resume calculation its
							// starting point.
							if (isPlaying()) {
								setResumable(true);
								setPlaying(false);
								setPaused(true);
								notifyDataSetChanged();
								setPauseStartTime(System.currentTimeMillis());
								AudioSyntherUtils.getInstance().pause();
							} else if (isResumable()) {
								setResumable(false);
								setPlaying(true);
								setPlayingIndex(position);
								setPaused(false);
								notifyDataSetChanged();
								AudioSyntherUtils.getInstance().resume();
								if (getRemainingTime() != 0) {
									// Example: with a 5 s pause, a segment ends at t=0, the user
									// pauses at t=2000 ms, and speakNext fires and records t=5000
									// ms. Resume then waits 5000 - 2000 = 3000 ms before
									// replaySpeech.
									long timeSincePause = getRemainingTime() - getPauseStartTime();
									// The wait is capped at the full pause length, for example
									// 5000 ms when pauseSeconds is 5.
									long delay = timeSincePause > getPauseSeconds() * 1000 ? getPauseSeconds() * 1000 : getRemainingTime() - getPauseStartTime();
									// Cleared so a later resume does not replay the same gap.
									setRemainingTime(0);
									getHandler().postDelayed(() -> replaySpeech(), delay);
								}
							}
						} else {
							// Choosing another cell starts it fresh. If the previous reading is
							// inside a gap, skip is set so its pending speakNext does not speak
							// the old text.
							setPaused(false);
							if (getSpeechSegments() != null && getSegmentIndex() < getSpeechSegments().length && isDelaying()) {
								setResumable(false);
								setSkipPendingSpeak(true);
								selectSubject(position, v);
							} else {
								setResumable(false);
								selectSubject(position, v);
							}
						}
					} else {
						// Its result comes back through onActivityResult under request code 1.
						Intent intent = new Intent(SubjectTwoVoiceActivity.this, AddVoiceActivity.class);
						startActivityForResult(intent, 1);
					}
				}
			});
			return view;
		}

		/**
		 * Stops any reading and starts the chosen subject. It marks the cell from the tapped
		 * view's tag, which getView set to the cell position.
		 */
		public void selectSubject(int position, View v) {
			AudioSyntherUtils.getInstance().stop();
			speakSubject(getTitles().get(position), "", "");
			int index = (Integer) v.getTag();
			setPlayingIndex(index);
			notifyDataSetChanged();
		}

		/**
		 * Looks up the subject's text, speed and pause in the voice preferences, splits the text
		 * at each 【停顿】 marker and speaks the first part; MyReceiver speaks the rest.
		 */
		public void speakSubject(String subject, String text, String time) {
			String content = "";
			String newSpeed;
			String text1 = getPrefs().getString("addtext", "");
			String text2 = getPrefs().getString("increasetext", "");
			String text3 = getPrefs().getString("appendtext", "");
			String text4 = getPrefs().getString("increase1text", "");
			String text5 = getPrefs().getString("append1text", "");
			String str = getPrefs().getString("addtitle", "");
			String str2 = getPrefs().getString("increasetitle", "");
			String str3 = getPrefs().getString("appendtitle", "");
			String str4 = getPrefs().getString("increase1title", "");
			String str5 = getPrefs().getString("append1title", "");
			String speed = getPrefs().getString("addspeed", "");
			String increaseSpeed = getPrefs().getString("increasespeed", "");
			String appendSpeed = getPrefs().getString("appendspeed", "");
			String increase1Speed = getPrefs().getString("increase1speed", "");
			String append1Speed = getPrefs().getString("append1speed", "");
			// A custom slot's pause defaults to "5" when its key is missing.
			String addPause = getPrefs().getString("addpause", "5");
			String increasePause = getPrefs().getString("increasepause", "5");
			String appendPause = getPrefs().getString("appendpause", "5");
			String increase1Pause = getPrefs().getString("increase1pause", "5");
			String append1Pause = getPrefs().getString("append1pause", "5");
			// Custom slot titles are checked before the fixed subjects, so a custom title equal to
			// a fixed name is read as the custom slot.
			if (subject.equals(str)) {
				// The first slot keeps the speed read from addspeed; each of the other slots
				// replaces speed with its own key.
				content = text1;
				// A stored pause that StringUtils.isNotEmptyObject rejects falls back to 5.
				if (StringUtils.isNotEmptyObject(addPause)) {
					setPauseText(addPause);
				} else {
					setPauseText("5");
				}
			} else if (str2.equals(subject)) {
				content = text2;
				speed = increaseSpeed;
				if (StringUtils.isNotEmptyObject(increasePause)) {
					setPauseText(increasePause);
				} else {
					setPauseText("5");
				}
			} else if (str3.equals(subject)) {
				content = text3;
				speed = appendSpeed;
				if (StringUtils.isNotEmptyObject(appendPause)) {
					setPauseText(appendPause);
				} else {
					setPauseText("5");
				}
			} else if (str4.equals(subject)) {
				content = text4;
				speed = increase1Speed;
				if (StringUtils.isNotEmptyObject(increase1Pause)) {
					setPauseText(increase1Pause);
				} else {
					setPauseText("5");
				}
			} else if (str5.equals(subject)) {
				content = text5;
				speed = append1Speed;
				if (StringUtils.isNotEmptyObject(append1Pause)) {
					setPauseText(append1Pause);
				} else {
					setPauseText("5");
				}
			} else {
				// Fixed subjects match by default name or by renamed title. Stored text, speed and
				// pause each fall back to a default when empty; with nothing stored, this subject
				// reads its default sentence at speed 5 with a 5 s pause.
				if ("上坡起步".equals(subject) || getPrefs().getString("shangpotitle", "").equals(subject)) {
					content = getPrefs().getString("shangpo", "");
					if ("".equals(content)) {
						content = "上坡起步和定点停车";
					}
					newSpeed = getPrefs().getString("shangpospeed", "");
					speed = (!"".equals(newSpeed)) ? newSpeed : "5";
					String pause = getPrefs().getString("shangpopause", "");
					if (!"".equals(pause)) {
						setPauseText(pause);
					} else {
						setPauseText("5");
					}
				} else if ("直角转弯".equals(subject) || getPrefs().getString("zhijiaotitle", "").equals(subject)) {
					content = getPrefs().getString("zhijiao", "");
					if ("".equals(content)) {
						content = "直角转弯";
					}
					newSpeed = getPrefs().getString("zhijiaospeed", "");
					speed = (!"".equals(newSpeed)) ? newSpeed : "5";
					String pause = getPrefs().getString("zhijiaopause", "");
					if (!"".equals(pause)) {
						setPauseText(pause);
					} else {
						setPauseText("5");
					}
				} else if ("倒车入库".equals(subject) || getPrefs().getString("daochetitle", "").equals(subject)) {
					content = getPrefs().getString("daoche", "");
					if ("".equals(content)) {
						content = "倒车入库";
					}
					newSpeed = getPrefs().getString("daochespeed", "");
					speed = (!"".equals(newSpeed)) ? newSpeed : "5";
					String pause = getPrefs().getString("daochepause", "");
					if (!"".equals(pause)) {
						setPauseText(pause);
					} else {
						setPauseText("5");
					}
				} else if ("曲线行驶".equals(subject) || getPrefs().getString("quxiantitle", "").equals(subject)) {
					content = getPrefs().getString("quxian", "");
					if ("".equals(content)) {
						content = "曲线行驶";
					}
					newSpeed = getPrefs().getString("quxianspeed", "");
					speed = (!"".equals(newSpeed)) ? newSpeed : "5";
					String pause = getPrefs().getString("quxianpause", "");
					if (!"".equals(pause)) {
						setPauseText(pause);
					} else {
						setPauseText("5");
					}
				} else if ("侧方停车".equals(subject) || getPrefs().getString("cefangtitle", "").equals(subject)) {
					content = getPrefs().getString("cefang", "");
					if ("".equals(content)) {
						content = "侧方位停车";
					}
					newSpeed = getPrefs().getString("cefangspeed", "");
					speed = (!"".equals(newSpeed)) ? newSpeed : "5";
					String pause = getPrefs().getString("cefangpause", "");
					if (!"".equals(pause)) {
						setPauseText(pause);
					} else {
						setPauseText("5");
					}
				} else {
					// A title that matches nothing keeps its initial empty content and uses speed
					// and pause 5.
					setPauseText("5");
					speed = "5";
				}
			}
			// Integer.valueOf throws NumberFormatException when the stored pause is not a plain
			// integer, and this happens before anything is spoken.
			setPauseSeconds(Integer.valueOf(getPauseText()));
			setSpeechSegments(null);
			// String.split reads the marker as a regular expression, which here matches literally,
			// and drops trailing empty parts. For example, "A【停顿】B" gives two segments and "A【停顿】"
			// gives one.
			setSpeechSegments(content.split("【停顿】"));
			// This flag decides whether MyReceiver steps through segments or ends playback on the
			// next broadcast.
			if (getSpeechSegments().length > 1) {
				setMultiSegment(true);
			} else {
				setMultiSegment(false);
			}
			// Resetting the index and remainingTime starts this reading clean, even if the
			// previous reading was in the middle of a gap.
			setSegmentIndex(0);
			setRemainingTime(0);
			// Only the first segment gets the speed and speaker. Later segments go through the
			// two-argument speak in speakNext and replaySpeech.
			AudioSyntherUtils.getInstance().speak(getSpeechSegments()[0], SubjectTwoVoiceActivity.this, speed, getSpeakerId());
			// Set after speaking starts, so the rebind in selectSubject shows the animated overlay
			// on the new cell.
			setPlaying(true);
		}

		/**
		 * Picks a cell image by title. Each custom slot title gets the horn, each fixed subject
		 * gets its own icon, and any other title gets the horn.
		 */
		public Integer getIconFor(String title) {
			String addtitle = getPrefs().getString("addtitle", "");
			String increasetitle = getPrefs().getString("increasetitle", "");
			String appendtitle = getPrefs().getString("appendtitle", "");
			String increase1title = getPrefs().getString("increase1title", "");
			String append1title = getPrefs().getString("append1title", "");
			if (title.equals(addtitle)) {
				return R.drawable.horn;
			} else if (increasetitle.equals(title)) {
				return R.drawable.horn;
			} else if (appendtitle.equals(title)) {
				return R.drawable.horn;
			} else if (increase1title.equals(title)) {
				return R.drawable.horn;
			} else if (append1title.equals(title)) {
				return R.drawable.horn;
			} else if ("上坡起步".equals(title) || getPrefs().getString("shangpotitle", "").equals(title)) {
				return R.drawable.k2_01;
			} else if ("直角转弯".equals(title) || getPrefs().getString("zhijiaotitle", "").equals(title)) {
				return R.drawable.k2_02;
			} else if ("倒车入库".equals(title) || getPrefs().getString("daochetitle", "").equals(title)) {
				return R.drawable.k2_03;
			} else if ("曲线行驶".equals(title) || getPrefs().getString("quxiantitle", "").equals(title)) {
				return R.drawable.k2_04;
			} else if ("侧方停车".equals(title) || getPrefs().getString("cefangtitle", "").equals(title)) {
				return R.drawable.k2_05;
			} else {
				return R.drawable.horn;
			}
		}
	}

	public class VoiceHolder {
		public ImageView subjectImg;
		public ImageView closeImage;
		public TextView subjectText;
		public ImageView imageAnim;
		public RelativeLayout subjectLayout;
		public RelativeLayout voiceLayout;
		public ImageView modifyIcon;
		public RelativeLayout modifyLayout;
	}

	/**
	 * Right list of the popup for one category. Tapping an item records it as a deduction, updates
	 * the score list, closes the popup and reads the item and its score aloud.
	 */
	public class DeductAdapter extends BaseAdapter {
		public DeductHolder holder;
		public int selectedIndex = -1; // 初始无选中
		public String[] items;
		public String[] scores;
		public String title;
		public DeductAdapter(String title, String[] items, String[] scores) {
			this.items = items;  // 当前分类下的扣分项内容
			this.scores = scores; // 对应的扣分值
			this.title = title;  // 分类名称
		}

		@Override
		public int getCount() {
			// The row count comes from items. scores is read at the same position, so it must be
			// at least as long.
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.mark_list, null);
				holder = new DeductHolder();
				holder.markText = (TextView) view.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
				holder.markLayout = (LinearLayout) view.findViewById(R.id.mark_layout);
				view.setTag(holder);
			} else {
				holder = (DeductHolder) view.getTag();
			}

			holder.markText.setText(items[position]);
			holder.deductMarks.setText(scores[position]);

			holder.markLayout.setTag(position);

			// The item click listener is set again on every row bind, each call replacing the
			// last. The handler uses the clicked position i to index the category arrays.
			getDeductListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Starts from the texts of the row bound last. They are replaced below
					// whenever the title names a known category.
					String itemText = holder.markText.getText().toString();
					String deductionText = holder.deductMarks.getText().toString();
					// The title selects the arrays by name, so these strings must match
					// categoryNames exactly.
					if ("综合不合格".equals(title)) {
						itemText = getComprehensiveItems()[i];
						deductionText = getComprehensiveScores()[i];
					} else if ("倒车入库".equals(title)) {
						itemText = getDaocheItems()[i];
						deductionText = getDaocheScores()[i];
					} else if ("上坡起步".equals(title)) {
						itemText = getShangpoItems()[i];
						deductionText = getShangpoScores()[i];
					} else if ("直角转弯".equals(title)) {
						itemText = getLanePositionItems()[i];
						deductionText = getLanePositionScores()[i];
					} else if ("曲线行驶".equals(title)) {
						itemText = getCurveItems()[i];
						deductionText = getCurveScores()[i];
					} else if ("侧方停车".equals(title)) {
						itemText = getSideParkingItems()[i];
						deductionText = getSideParkingScores()[i];
					} else if ("综合扣十分".equals(title)) {
						itemText = getDeductTenItems()[i];
						deductionText = getDeductTenScores()[i];
					} else if ("桩考".equals(title)) {
						itemText = getStakeItems()[i];
						deductionText = getStakeScores()[i];
					} else if ("通过限宽门".equals(title)) {
						itemText = getGateItems()[i];
						deductionText = getGateScores()[i];
					} else if ("通过连续障碍".equals(title)) {
						itemText = getContinuousObstacleItems()[i];
						deductionText = getContinuousObstacleScores()[i];
					} else if ("起伏路行驶".equals(title)) {
						itemText = getUndulatingItems()[i];
						deductionText = getUndulatingScores()[i];
					} else if ("窄路掉头".equals(title)) {
						itemText = getReverseItems()[i];
						deductionText = getReverseScores()[i];
					} else if ("高速公路行驶".equals(title)) {
						itemText = getHighwayItems()[i];
						deductionText = getHighwayScores()[i];
					} else if ("连续急弯山区路行驶".equals(title)) {
						itemText = getCurveTurnItems()[i];
						deductionText = getCurveTurnScores()[i];
					} else if ("隧道行驶".equals(title)) {
						itemText = getTunnelItems()[i];
						deductionText = getTunnelScores()[i];
					} else if ("雨雾天行驶".equals(title)) {
						itemText = getRainItems()[i];
						deductionText = getRainScores()[i];
					} else if ("湿滑路行驶".equals(title)) {
						itemText = getWetRoadItems()[i];
						deductionText = getWetRoadScores()[i];
					} else if ("前方突然出现障碍物".equals(title)) {
						itemText = getBrakeItems()[i];
						deductionText = getBrakeScores()[i];
					} else if ("高速公路车辆障碍".equals(title)) {
						itemText = getStopBesideCurbItems()[i];
						deductionText = getStopBesideCurbScores()[i];
					}
					// For example, title 倒车入库 with its second item gives "【倒车入库】车身出线" and the
					// score "-100分".
					String text = "【"+title+"】"+itemText;
					String score = deductionText;
					// The two lists are added to together, so they keep the same index.
					getSelectedTitles().add(text);
					getDeductTitles().add(score);
					setScoreAdapter(new ScoreAdapter());
					getPointsList().setAdapter(getScoreAdapter());
					getPopupWindow().dismiss();
					// substring(1) drops the leading minus, so "-10分" is read as the item text,
					// then 扣, then "10分", at speed "5".
					AudioSyntherUtils.getInstance().speak(itemText+ "扣" + score.substring(1), SubjectTwoVoiceActivity.this, "5", getSpeakerId());
					getTotalLayout().setVisibility(View.VISIBLE);
					// Rebinding the grid with a new adapter redraws each cell's overlay from the
					// current flags.
					VoiceAdapter voiceAdapter = new VoiceAdapter(getTitles(), getSelectedIcons());
					getSubjectGrid().setAdapter(voiceAdapter);
					notifyDataSetChanged();
					// Cancels a pending segment if a gap is running. Clearing isMultiSegment makes
					// this speech's completion broadcast end in loadSubjectItems instead of
					// advancing segments.
					setSkipPendingSpeak(isDelaying());
					setMultiSegment(false);
				}
			});
			return view;
		}

	}

	public class DeductHolder {
		public TextView markText;
		public TextView deductMarks;
		public LinearLayout markLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
