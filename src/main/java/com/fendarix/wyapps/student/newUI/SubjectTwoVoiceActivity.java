/*
 * Runs a practice screen for the second stage of a driving test. It has a grid of spoken prompts
 * and a tally of deductions. The grid shows titleList: tapping a cell speaks that title's stored
 * text through the iFlytek synthesizer, and the last cell opens AddVoiceActivity, whose result
 * adds a custom title that saveArray stores in the "voice" preferences file. The comeOn button
 * opens a popup in which ItemAdapter picks one of twenty test items and MarkAdapter lists that
 * item's deductions. Choosing a deduction appends it to the parallel lists textlist and marklist,
 * announces it through AudioUtils and shows it in TotalAdapter, whose score starts at 100 and
 * drops by every recorded mark. Deletions go back through the OnClickListenerEditOrDelete callback
 * registered in onCreate.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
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

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all screen state in fields that the inner adapters read and change directly, so titleList,
 * textlist, marklist, place and the views are shared rather than passed as parameters.
 */
public class SubjectTwoVoiceActivity extends BaseActivity {
	private GridView subjectGridView;
	private ImageView back;
	private LinearLayout comeOn;
	/**
	 * Titles shown in the grid, in display order; MyAdapter draws one cell per entry plus a
	 * trailing add cell. It is rebuilt from defaults or from the saved list, and written back
	 * through saveArray only when a custom title is added.
	 */
	private List<String> titleList = new ArrayList<String>();
	private RelativeLayout totalLayout;
	private TextView pointText;
	private SlideListView pointsList;
	private TotalAdapter totalAdapter;
	private TextView stop;
	private PopupWindow popupWindow;
	/**
	 * Names of the twenty popup items. Index i pairs with icon itemList[i] and with the deduction
	 * arrays that ItemAdapter picks for row i, and MarkAdapter matches these exact strings to find
	 * the same arrays again on click.
	 */
	private String[] itemTextList = new String[]{"综合不合格", "综合扣十分", "倒车入库",
			"上坡起步", "直角转弯", "曲线行驶", "侧方停车", "通过单边桥", "桩考", "通过限宽门",
			"通过连续障碍", "起伏路行驶", "窄路掉头", "高速公路行驶", "连续急弯山区路行驶", "隧道行驶",
			"雨雾天行驶", "湿滑路行驶", "前方突然出现障碍物", "高速公路车辆障碍"};
	/**
	 * Each deduction list below pairs, position by position, with the mark array that follows it,
	 * and every pair has equal length; marks are written as a minus sign, a number and 分, which is
	 * the format the score parsing expects.
	 */
	private String[] totalList = new String[]{
			"不按规定使用安全带或者戴安全头盔的",
			"遮挡、关闭车内音视频监控设备",
			"不按考试员指令驾驶",
			"不能正确使用灯光、雨刮器等车辆常用操纵件",
			"启动发动机时档位未置于空档（驻车档）",
			"起步时车辆后溜距离大于30厘米",
			"不松驻车制动器起步，未及时纠正",
			"驾驶汽车双手同时离开转向盘",
			"使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低",
			"车辆在行驶中低头看档或连续2次挂挡不进",
			"行驶中空挡滑行",
			"视线离开行驶方向超过2秒",
			"违反交通安全法律、法规，影响交通安全",
			"不按交通信号灯、标志、标线或者交通警察指挥信号行驶",
			"不按规定速度行驶",
			"车辆行驶中骑轧车道中心实线或者车道边缘实线",
			"长时间骑轧车道分界线行驶",
			"对可能出现危险的情形未采取减速、鸣喇叭等安全措施",
			"因观察、判断或者操作不当出现危险情况",
			"行驶中不能保持安全距离和安全车速",
			"行驶中身体任何部位伸出车外",
			"制动、加速踏板使用错误",
			"考生未按照预约考试时间参加考试"
	};
	/**
	 * Twenty-three entries, one for each totalList item.
	 */
	private String[] totalMark = new String[]{"-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
			"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
			"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分"};
	private String[] deductionList = new String[]{
			"启动发动机后，不及时松开启动开关",
			"不松驻车制动器起步，但能及时纠正",
			"驾驶姿势不正确",
			"起步时车辆后溜距离小于30厘米",
			"操纵转向盘手法不合理",
			"起步或行驶中挂错挡，不能及时纠正",
			"转弯时，转、回方向过早、过晚，或者转向角度过大、过小",
			"换挡时发生齿轮撞击",
			"遇情况时不会合理使用离合器半联动控制车速",
			"因操作不当造成发动机熄火一次",
			"制动不平顺"
	};
	private String[] deductionMark = new String[]{"-10分", "-10分", "-10分", "-10分", "-10分", "-10分",
			"-10分", "-10分", "-10分", "-10分", "-10分"};
	private String[] ReversingList = new String[]{
			"不按规定路线顺序行驶",
			"车身出线",
			"倒库不入",
			"在倒车前，未将两个前轮触地点均驶过控制线",
			"项目完成时间超过规定时间",
			"中途停车",
	};
	private String[] ReversingMark = new String[]{"-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};
	private String[] uphillList = new String[]{
			"车辆停止后，汽车前保险杠未定于桩杆线上，且前后超过50厘米",
			"车辆停止后，车身距离路边边缘线超出50厘米",
			"起步超过规定时间",
			"车辆停止后，汽车前保险杠未定于桩杆线上，且前后不超出50厘米",
			"车辆停止后，车身距离路边缘线超出30厘米，未超出50厘米",
			"停车后，未拉紧驻车制动器"
	};
	private String[] uphillMark = new String[]{"-100分", "-100分", "-100分", "-10分", "-10分", "-10分"};
	private String[] curveList = new String[]{
			"车轮轧道路边缘线",
			"中途停车",
			"行驶时档位未挂在二档以上",
	};
	private String[] curveMark = new String[]{"-100分", "-100分", "-5分"};
	private String[] angleList = new String[]{
			"车轮轧道路边缘线",
			"转弯时不使用或错误使用转向灯，转弯后不关闭转向灯",
			"中途停车"
	};
	private String[] angleMark = new String[]{"-100分", "-10分", "-5分"};
	private String[] sideList = new String[]{
			"车辆入库停止后，车身出线",
			"项目完成时间超过规定时间",
			"行驶中车轮触轧车道边线",
			"行驶中车身触碰库位边线",
			"出库时不使用或错误使用转向灯",
			"中途停车"
	};
	private String[] sideMark = new String[]{"-100分", "-100分", "-10分", "-10分", "-10分", "-5分"};
	private String[] unilateralList = new String[]{
			"其中有一车轮未上桥",
			"已骑上桥面，在行驶中出现一个车轮掉下桥面",
			"中途停车"
	};
	private String[] unilateralMark = new String[]{"-10分", "-10分", "-5分"};
	private String[] drivingtestList = new String[]{
			"不按规定路线、顺序行驶",
			"碰擦桩杆",
			"车身出线",
			"倒库或移库不入",
			"项目完成时间超过规定时间",
			"中途停车"
	};
	private String[] drivingtesMark = new String[]{"-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};
	private String[] widthlimitingList = new String[]{
			"不按规定路线、顺序行驶",
			"碰擦一次限宽门标杆",
			"车辆行驶速度低于10千米每小时"
	};
	private String[] widthlimitingMark = new String[]{"-100分", "-100分", "-10分"};
	private String[] continuousList = new String[]{
			"不按规定路线、顺序行驶",
			"车轮轧道路边缘线",
			"中途停车的",
			"轧、碰、擦一个圆饼",
			"行驶时档位未挂在二挡以上"
	};
	private String[] continuousMark = new String[]{"-100分", "-100分", "-5分", "-5分", "-5分"};
	private String[] undulatingList = new String[]{
			"通过起伏路面时，车速控制不当，车辆严重跳跃",
			"中途停车",
			"通过起伏路面前不减速"
    };
	private String[] undulatingMark = new String[]{"-100分", "-100分", "-10分"};
	private String[] turnaboutList = new String[]{
			"三进二退未完成掉头",
			"车轮轧路边缘线",
			"项目完成时间超过规定时间"
	};
	private String[] turnaboutMark = new String[]{"-100分", "-100分", "-10分"};
	private String[] expresswayList = new String[]{
			"行车道驶中占用两条车道、应急车道或大型车辆前后100米均无其他车辆仍不靠右侧车道行驶",
			"变道未开启转向灯或未观察后面情况",
			"驶入高速公路时，未提速至规定车速",
			"驶出高速公路时，未按照出口预告标志前调整车速和车道"
	};
	private String[] expresswayMark = new String[]{"-100分", "-100分", "-100分", "-100分"};
	private String[] sharpmountainList = new String[]{
			"进入弯道前未减速至通过弯道所需的速度",
			"弯道内占用对方车道",
			"转弯过程中方向控制不稳，车轮轧弯道中心线或道路边缘线",
			"进入弯道前未鸣喇叭"
	};
	private String[] sharpmountainMark = new String[]{"-100分", "-100分", "-100分", "-10分"};
	private String[] tunnelList = new String[]{
			"驶低隧道时未减速或未开启前照灯",
			"驶入隧道后不按规定车道行驶、变道",
			"驶抵隧道入（出）口时未鸣喇叭",
			"驶出隧道后未关闭前照灯"
	};
	private String[] tunnelMark = new String[]{"-100分", "-100分", "-5分", "-5分"};
	private String[] rainydayList = new String[]{
			"雨天未开启或正确使用雨刮器",
			"雾天未开启雾灯、示廓灯、前照灯、危险报警闪光灯"
	};
	private String[] rainydayMark = new String[]{"-100分", "-100分"};
	private String[] slipperyroadList = new String[]{
			"未能使用低速档平稳通过",
			"进入湿滑路前，未减速",
			"通过时急加速、急刹车"
	};
	private String[] slipperyroadMark = new String[]{"-100分", "-100分", "-100分"};
	private String[] obstacleList = new String[]{
			"未及时制动",
			"停车后未开启危险报警闪光灯"
	};
	private String[] obstacleMark = new String[]{"-100分", "-100分"};
	private String[] expresswayobstacleList = new String[]{
			"未及时平稳靠边停车",
			"停车后未开启危险报警闪光灯",
			"未及时提示乘员疏散",
			"未正确摆放警告标志或未报警",
			"本人未撤离至护栏外侧"
}	;
	private String[] expresswayobstacleMark = new String[]{"-100分", "-100分", "-100分", "-100分", "-100分"};
	/**
	 * Icons for the popup rows: twenty entries in itemTextList order. ItemAdapter.getCount takes
	 * its row count from this length.
	 */
	private int[] itemList = new int[]{R.drawable.comprehensive, R.drawable.comprehensive, R.drawable.k2_03, R.drawable.k2_01, R.drawable.k2_02, R.drawable.k2_04, R.drawable.k2_05, R.drawable.k2_06,
			R.drawable.zhuankao, R.drawable.xiankuan, R.drawable.lxzhangai, R.drawable.qifu, R.drawable.zhailu, R.drawable.gaosu, R.drawable.shanqu, R.drawable.suidao, R.drawable.yuwu, R.drawable.shihua, R.drawable.chuxian,
			R.drawable.gszhangai};
	/**
	 * Recorded deductions as 【item】text labels; marklist holds the matching mark string at the
	 * same index, and both lists are appended and removed together.
	 */
	private List<String> textlist = new ArrayList<String>();
	private RelativeLayout pointslayout;
	private TextView mModify;
	/**
	 * Icon ids appended alongside titleList; loadArray adds one horn id per loaded title without
	 * clearing this list first, and MyAdapter chooses each cell's icon with setImg rather than
	 * reading from this list.
	 */
	private List<Integer> Imglist = new ArrayList<Integer>();
	private List<String> marklist = new ArrayList<String>();
	/**
	 * Index of the popup item chosen last. It lives on the activity, so a reopened popup scrolls
	 * to that item and loads its deductions again.
	 */
	private int place = 0;
	/**
	 * Deduction list inside the current popup; it is reassigned by each showpopup call and given a
	 * new MarkAdapter whenever another item is selected.
	 */
	private ListView markList;
	private MediaPlayer mediaPlayer;
	/**
	 * Speaks the grid prompts. It is created in onCreate, its speed is set before each utterance
	 * in playVoice, and it is stopped and destroyed in onDestroy.
	 */
	private SpeechSynthesizer mySynthesizer;

	/**
	 * 初始化监听。
	 */
	private InitListener myInitListener = new InitListener() {

		// Only logs the init result code; nothing waits for it before speaking.
		@Override
		public void onInit(int code) {
			Log.d("mySynthesiezer:", "InitListener init() code = " + code);
		}
	};
	private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_two_voice);
		subjectGridView = (GridView) findViewById(R.id.subject_two_gridview);
		back = (ImageView) findViewById(R.id.voice_backbtn);
		comeOn = (LinearLayout) findViewById(R.id.come_on);
		totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
		pointText = (TextView) findViewById(R.id.points_text);

		// Voice, pitch and volume are fixed once here; speed differs per title and is set in
		// playVoice.
		mySynthesizer = SpeechSynthesizer.createSynthesizer(this, myInitListener);
		mySynthesizer.setParameter("voice_name", "xiaoyan");
		//设置合成音调
		mySynthesizer.setParameter("pitch", "50");
		mySynthesizer.setParameter("volume", "50");
		mediaPlayer = new MediaPlayer();
		// Prompt texts, speeds, renamed titles, custom slots and the saved grid list all live in
		// this one private preferences file, which the methods and adapters below read again on
		// each use.
		sp = getSharedPreferences("voice", MODE_PRIVATE);
		// An empty saved list means saveArray has not written one yet, so the grid is built from
		// the six built-in items. Each uses its renamed title when one is stored under its key and
		// the default otherwise; for example, with shangpotitle empty the first cell reads 上坡起步.
		if (loadArray(titleList).size() == 0) {
			if (sp.getString("shangpotitle", "").equals("")) {
				titleList.add("上坡起步");
				Imglist.add(R.drawable.k2_01);
			} else {
				titleList.add(sp.getString("shangpotitle", ""));
				Imglist.add(R.drawable.k2_01);
			}
			if (sp.getString("zhijiaotitle", "").equals("")) {
				titleList.add("直角转弯");
				Imglist.add(R.drawable.k2_02);
			} else {
				titleList.add(sp.getString("zhijiaotitle", ""));
				Imglist.add(R.drawable.k2_02);
			}
			if (sp.getString("daochetitle", "").equals("")) {
				titleList.add("倒车入库");
				Imglist.add(R.drawable.k2_03);
			} else {
				titleList.add(sp.getString("daochetitle", ""));
				Imglist.add(R.drawable.k2_03);
			}
			if (sp.getString("quxiantitle", "").equals("")) {
				titleList.add("曲线行驶");
				Imglist.add(R.drawable.k2_04);
			} else {
				titleList.add(sp.getString("quxiantitle", ""));
				Imglist.add(R.drawable.k2_04);
			}
			if (sp.getString("cefangtitle", "").equals("")) {
				titleList.add("侧方停车");
				Imglist.add(R.drawable.k2_05);
			} else {
				titleList.add(sp.getString("cefangtitle", ""));
				Imglist.add(R.drawable.k2_05);
			}
			if (sp.getString("danbiantitle", "").equals("")) {
				titleList.add("单边桥");
				Imglist.add(R.drawable.k2_06);
			} else {
				titleList.add(sp.getString("danbiantitle", ""));
				Imglist.add(R.drawable.k2_06);
			}
			//添加的文字
			String addtext = sp.getString("addtext", "");
			String addtitle = sp.getString("addtitle", "");
			String increasetitle = sp.getString("increasetitle", "");
			String increasetext = sp.getString("increasetext", "");
			String appendtitle = sp.getString("appendtitle", "");
			String appendtext = sp.getString("appendtext", "");
			if (!"".equals(addtitle) && !"".equals(addtext)) {
				titleList.add(addtitle);
				Imglist.add(R.drawable.horn);
			}
			if (!"".equals(increasetext) && !"".equals(increasetitle)) {
				titleList.add(increasetitle);
				Imglist.add(R.drawable.horn);
			}
			if (!"".equals(appendtext) && !"".equals(appendtitle)) {
				titleList.add(appendtitle);
				Imglist.add(R.drawable.horn);
			}
		} else {
			loadArray(titleList);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter stores both lists, but getCount reads titleList directly; here the two refer
		// to the same list.
		MyAdapter adapter = new MyAdapter(titleList, Imglist);
		subjectGridView.setAdapter(adapter);
		comeOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showpopup(v);
			}
		});
		pointsList = (SlideListView) findViewById(R.id.points_list);
		stop = (TextView) findViewById(R.id.stop_text);
		// Shows or hides the recorded-deduction list and switches the button label between the
		// expand and collapse words to match.
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointsList.getVisibility() == View.VISIBLE) {
					stop.setText("展开");
					pointsList.setVisibility(View.GONE);
				} else {
					stop.setText("收起");
					pointsList.setVisibility(View.VISIBLE);
				}
			}
		});
		//删除
		setOnClickListenerEditOrDelete(new OnClickListenerEditOrDelete() {
			@Override
			public void OnClickListenerDelete(int position) {
				// Texts and marks are indexed together, so an entry must leave both lists to keep
				// them aligned.
				textlist.remove(position);
				marklist.remove(position);
				totalAdapter = new TotalAdapter();
				pointsList.setAdapter(totalAdapter);
				// The score is recomputed here as well as in TotalAdapter.getView, because an
				// emptied list binds no rows; deleting the last entry leaves the loop nothing to
				// add and shows 100分.
				Integer intPoint = 0;
				for (int i = 0; i < marklist.size(); i++) {
					String point = marklist.get(i);
					// Marks have one to three digits between the minus sign and 分, so the string
					// length picks the digit span: '-5分' (length 3) gives 5, '-10分' (length 4)
					// gives 10, '-100分' (length 5) gives 100.
					if (point.length() < 4) {
						point = point.substring(1, 2);
					} else if (point.length() < 5) {
						point = point.substring(1, 3);
					} else {
						point = point.substring(1, 4);
					}
					Integer integerPoint = Integer.valueOf(point);
					intPoint += integerPoint;
				}
				// Example: remaining marks -10分 and -5分 sum to 15, so 85分 shows; any total above
				// 100 is shown as 0分.
				int mark = 100 - intPoint;
				if (mark >= 0) {
					pointText.setText(mark + "分");
				} else {
					pointText.setText("0分");
				}
			}
		});
		mModify = (TextView) findViewById(R.id.modify_tv);
		mModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubjectTwoVoiceActivity.this, SubjectTwoSettingActivity.class);
				// Request code 1 is also used by the add cell, so onActivityResult tells the
				// outcomes apart only by result code, not by which screen returned.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Stores the list as a count under two_size plus one Status_i string per index, committed
	 * synchronously, and returns commit's success flag. Keys beyond the new count stay in the
	 * file, but loadArray never reads past two_size.
	 */
	public boolean saveArray(List<String> lst) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("two_size", lst.size());
		for (int i = 0; i < lst.size(); i++) {
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, lst.get(i));
		}
		return editor.commit();
	}

	/**
	 * Clears lst and refills it from the keys that saveArray writes, returning the same list so
	 * callers can test its size; with no saved count it stays empty. A missing Status_i key yields
	 * a null entry, and each loaded title also appends a horn icon to Imglist.
	 */
	public List<String> loadArray(List<String> lst) {
		lst.clear();
		int size = sp.getInt("two_size", 0);
		for (int i = 0; i < size; i++) {
			lst.add(sp.getString("Status_" + i, null));
			Imglist.add(R.drawable.horn);
		}
		return lst;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player and shuts the synthesizer down so no prompt keeps speaking after the
		// screen closes.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (mySynthesizer != null) {
			mySynthesizer.stopSpeaking();
			mySynthesizer.destroy();
		}
	}

	/**
	 * Builds a new popup on each call: a full-width panel holding the twenty items and the chosen
	 * item's deductions, with the activity window dimmed while it shows.
	 */
	public void showpopup(View v) {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top edge of the visible frame is the status bar height, used as the popup's y offset
		// so the panel starts below the bar.
		int statusBarHeight = frame.top;
		View contentView = LayoutInflater.from(this).inflate(R.layout.subject_popu_item, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		LinearLayout goBack = (LinearLayout) contentView.findViewById(R.id.go_back);
		ListView itemList = (ListView) contentView.findViewById(R.id.item_list);
		markList = (ListView) contentView.findViewById(R.id.deduct_marks_list);
		// A new ItemAdapter starts with currentItem 0, which lets its first bind restore the item
		// stored in place.
		ItemAdapter itemAdapter = new ItemAdapter();
		itemList.setAdapter(itemAdapter);
		// Opens on the first item's deductions; when place is nonzero, ItemAdapter replaces this
		// adapter on its first bind.
		MarkAdapter markAdapter = new MarkAdapter("综合不合格", totalList, totalMark);
		markList.setAdapter(markAdapter);
		// Scrolls the item list to the row chosen last.
		if (place != 0) {
			itemList.setSelection(place);
		}
		popupWindow.setAnimationStyle(R.style.voice_anim);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setClippingEnabled(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, statusBarHeight);
		// Restores full window opacity however the popup closes: the back control, an outside
		// touch or a chosen deduction.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});
		// An outside touch dismisses the popup explicitly; returning false in both cases lets the
		// popup process the event as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}

		});
	}

	/**
	 * Sets the alpha of the whole activity window: 0.5 while the popup shows and 1 after it
	 * closes. FLAG_DIM_BEHIND is added on every call and is not cleared here.
	 */
	private void darkenBackground(Float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * Callback that deletes a recorded deduction by its row position in textlist and marklist.
	 */
	public interface OnClickListenerEditOrDelete {
		void OnClickListenerDelete(int position);
	}

	public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
		this.onClickListenerEditOrDelete = onClickListenerEditOrDelete;
	}

	/**
	 * Grid adapter for titleList plus one trailing add cell. currentItem marks the cell whose
	 * prompt is playing, with -1 meaning none, and decides which cell shows the speaking overlay.
	 */
	class MyAdapter extends BaseAdapter {
		private List<String> tList;
		private List<Integer> iList;
		private Holder holder;
		private int currentItem = -1;

		public MyAdapter(List<String> tList, List<Integer> iList) {
			this.tList = tList;
			this.iList = iList;
		}

		@Override
		public int getCount() {
			// The extra position is the add cell, whose index equals titleList.size().
			return titleList.size() + 1;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = LayoutInflater.from(SubjectTwoVoiceActivity.this).inflate(R.layout.subject_two_item, null);
				holder = new Holder();
				holder.subjectimg = (ImageView) view.findViewById(R.id.subject_img);
				holder.subjecttv = (TextView) view.findViewById(R.id.subject_text);
				holder.imgAnim = (ImageView) view.findViewById(R.id.image_anim);
				holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
				holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
				holder.modifyImg = (ImageView) view.findViewById(R.id.modify_iv);
				holder.modifyLayout = (RelativeLayout) view.findViewById(R.id.modify_layout);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
				// A recycled view is reset before rebinding so that a previous title or icon never
				// shows on a reused cell.
				holder.subjecttv.setText("");
				holder.subjectimg.setImageResource(R.drawable.k2_01);
			}
			// An alpha of 150 out of 255 keeps the speaking overlay partly transparent.
			holder.voiceLayout.getBackground().setAlpha(150);
			// These tags let play read the cell position back from the clicked view.
			holder.subjectLayout.setTag(i);
			holder.modifyLayout.setTag(i);
			if (i == tList.size()) {
				holder.subjectimg.setImageResource(R.drawable.input_add);
				holder.subjecttv.setText("添加");
				holder.modifyLayout.setVisibility(View.GONE);
			} else {
				holder.subjecttv.setText(tList.get(i));
				holder.subjectimg.setImageResource(setImg(tList.get(i)));
				holder.modifyLayout.setVisibility(View.VISIBLE);
			}
			// The animation runs in every cell, but its container is visible only on the speaking
			// cell, as set below.
			holder.imgAnim.setImageResource(R.drawable.voice_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgAnim.getDrawable();
			animationDrawable.start();
			// A new MyAdapter starts with currentItem -1, so rebuilding the grid also hides any
			// speaking overlay.
			if (currentItem == i && tList.size() != 0) {
				holder.voiceLayout.setVisibility(View.VISIBLE);
			} else {
				holder.voiceLayout.setVisibility(View.GONE);
			}
			holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the cell that is speaking stops it; tapping another cell while
					// speech runs starts that cell's prompt instead; the add cell opens
					// AddVoiceActivity.
					if (i < titleList.size()) {
						if (!mySynthesizer.isSpeaking()) {
							play(i, v);
						} else {
							if (currentItem == i) {
								currentItem = -1;
								notifyDataSetChanged();
								mySynthesizer.stopSpeaking();
							} else {
								play(i, v);
							}
						}
					} else {
						Intent intent = new Intent(SubjectTwoVoiceActivity.this, AddVoiceActivity.class);
						startActivityForResult(intent, 1);
					}
				}
			});
			return view;
		}

		/**
		 * Picks a cell icon by matching the title: a custom slot title gets the horn, a built-in
		 * default or renamed title gets its item icon, and anything else gets the horn. Custom
		 * slots are checked first, so a custom title equal to a built-in name shows the horn.
		 */
		public Integer setImg(String title) {
			//添加的标题
			String addtitle = sp.getString("addtitle", "");
			String increasetitle = sp.getString("increasetitle", "");
			String appendtitle = sp.getString("appendtitle", "");
			if (title.equals(addtitle)) {
				return R.drawable.horn;
			} else if (increasetitle.equals(title)) {
				return R.drawable.horn;
			} else if (appendtitle.equals(title)) {
				return R.drawable.horn;
			} else if ("上坡起步".equals(title) || sp.getString("shangpotitle", "").equals(title)) {
				return R.drawable.k2_01;
			} else if ("直角转弯".equals(title) || sp.getString("zhijiaotitle", "").equals(title)) {
				return R.drawable.k2_02;
			} else if ("倒车入库".equals(title) || sp.getString("daochetitle", "").equals(title)) {
				return R.drawable.k2_03;
			} else if ("曲线行驶".equals(title) || sp.getString("quxiantitle", "").equals(title)) {
				return R.drawable.k2_04;
			} else if ("侧方停车".equals(title) || sp.getString("cefangtitle", "").equals(title)) {
				return R.drawable.k2_05;
			} else if ("单边桥".equals(title) || sp.getString("danbiantitle", "").equals(title)) {
				return R.drawable.k2_06;
			}else{
				return R.drawable.horn;
			}

		}

		/**
		 * Resolves text and speed for a title in the same order as setImg, then speaks the result.
		 * Both string parameters are overwritten in every branch, so the callers' values are not
		 * used. Built-in items fall back to a default phrase at speed 50 when nothing is stored,
		 * and an unmatched title speaks an empty string.
		 */
		public void playVoice(String title, String voicetext, String voicespeed) {
			//添加的文字
			String addtext = sp.getString("addtext", "");
			String increasetext = sp.getString("increasetext", "");
			String appendtext = sp.getString("appendtext", "");
			//添加的标题
			String addtitle = sp.getString("addtitle", "");
			String increasetitle = sp.getString("increasetitle", "");
			String appendtitle = sp.getString("appendtitle", "");
			//添加的语速
			String addspeed = sp.getString("addspeed", "");
			String increasespeed = sp.getString("increasespeed", "");
			String appendspeed = sp.getString("appendspeed", "");

			if (title.equals(addtitle)) {
				voicetext = addtext;
				voicespeed = addspeed;
			} else if (increasetitle.equals(title)) {
				voicetext = increasetext;
				voicespeed = increasespeed;
			} else if (appendtitle.equals(title)) {
				voicetext = appendtext;
				voicespeed = appendspeed;
			} else if ("上坡起步".equals(title) || sp.getString("shangpotitle", "").equals(title)) {
				String shangpo = sp.getString("shangpo", "");
				String shangpospeed = sp.getString("shangpospeed", "");
				voicetext = shangpo.equals("") ? "上坡起步和定点停车" : shangpo;
				voicespeed = shangpospeed.equals("") ? "50" : shangpospeed;

			} else if ("直角转弯".equals(title) || sp.getString("zhijiaotitle", "").equals(title)) {
				String zhijiao = sp.getString("zhijiao", "");
				String zhijiaospeed = sp.getString("zhijiaospeed", "");
				voicetext = zhijiao.equals("") ? "直角转弯" : zhijiao;
				voicespeed = zhijiaospeed.equals("") ? "50" : zhijiaospeed;
			} else if ("倒车入库".equals(title) || sp.getString("daochetitle", "").equals(title)) {
				String daoche = sp.getString("daoche", "");
				String daochespeed = sp.getString("daochespeed", "");
				voicetext = daoche.equals("") ? "倒车入库" : daoche;
				voicespeed = daochespeed.equals("") ? "50" : daochespeed;
			} else if ("曲线行驶".equals(title) || sp.getString("quxiantitle", "").equals(title)) {
				String quxian = sp.getString("quxian", "");
				String quxianspeed = sp.getString("quxianspeed", "");
				voicetext = quxian.equals("") ? "曲线行驶" : quxian;
				voicespeed = quxianspeed.equals("") ? "50" : quxianspeed;
			} else if ("侧方停车".equals(title) || sp.getString("cefangtitle", "").equals(title)) {
				String cefang = sp.getString("cefang", "");
				String cefangspeed = sp.getString("cefangspeed", "");
				voicetext = cefang.equals("") ? "侧方位停车" : cefang;
				voicespeed = cefangspeed.equals("") ? "50" : cefangspeed;
			} else if ("单边桥".equals(title) || sp.getString("danbiantitle", "").equals(title)) {
				String danbian = sp.getString("danbian", "");
				String danbianspeed = sp.getString("danbianspeed", "");
				voicetext = danbian.equals("") ? "通过单边桥" : danbian;
				voicespeed = danbianspeed.equals("") ? "50" : danbianspeed;
			} else {
				voicetext = "";
				voicespeed = "50";
			}
			// Built-in items default to "50", but custom slots pass their stored speed as it is,
			// even when it is empty.
			mySynthesizer.setParameter("speed", voicespeed);
			// Each 停顿 marker in the stored text is replaced by a run of enumeration commas, so the
			// synthesizer reads punctuation there rather than the word.
			final String finalVoicetext = voicetext.replaceAll("停顿", "、、、、、、、、");
			mySynthesizer.startSpeaking(finalVoicetext, new SynthesizerListener() {

				@Override
				public void onSpeakPaused() {
				}

				@Override
				public void onSpeakResumed() {
				}

				@Override
				public void onSpeakProgress(int arg0, int arg1, int arg2) {
				}

				@Override
				public void onSpeakBegin() {
				}

				@Override
				public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
				}

				@Override
				public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
				}

				// Called when playback ends, with a SpeechError if it failed; in either case the
				// overlay is cleared.
				@Override
				public void onCompleted(SpeechError arg0) {
					currentItem = -1;
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * 播放语音
		 */
		public void play(int i, View view) {
			// Stops any deduction announcement from AudioUtils first, so the two audio sources do
			// not play over each other.
			AudioUtils.getInstance("50").stop();
			String voicetext = "";
			String voicespeed = "";
			String title = titleList.get(i);
			playVoice(title, voicetext, voicespeed);
			// getView tagged the clicked layout with the cell position, so this value equals i.
			int position = (Integer) view.getTag();
			currentItem = position;
			notifyDataSetChanged();
		}

	}

	class Holder {
		ImageView subjectimg;
		TextView subjecttv;
		ImageView imgAnim;
		RelativeLayout subjectLayout;
		RelativeLayout voiceLayout;
		ImageView modifyImg;
		RelativeLayout modifyLayout;
	}

	/**
	 * Lists the twenty popup items. currentItem is the highlighted row; binding that row also
	 * installs its deduction list in markList through setAdapt, which keeps the highlight and the
	 * deductions in step.
	 */
	class ItemAdapter extends BaseAdapter {
		private Holder2 holder;
		private int currentItem = 0;
		private String title;

		@Override
		public int getCount() {
			return itemList.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.voide_two_list, null);
				holder = new Holder2();
				holder.subjectimg = (ImageView) view.findViewById(R.id.subject_img);
				holder.subjecttv = (TextView) view.findViewById(R.id.subject_text);
				holder.subjectLayout = (LinearLayout) view.findViewById(R.id.subject_layout);
				view.setTag(holder);
			} else {
				holder = (Holder2) view.getTag();
				holder.subjecttv.setText("");
				holder.subjectimg.setImageResource(R.drawable.k2_01);
			}

			holder.subjectLayout.setTag(i);
			holder.subjectimg.setImageResource(itemList[i]);
			holder.subjecttv.setText(itemTextList[i]);
			holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));

			// Runs once per adapter, on the first bind after a popup reopens with a remembered
			// item: it moves the highlight to place and loads that item's deductions. The title
			// field is still unset at this point; binding the highlighted row below installs
			// another adapter that carries the row's title.
			if (place != 0 && currentItem == 0) {
				currentItem = place;
				if (place == 0) {
					setAdapt(title, totalList, totalMark);
				} else if (place == 1) {
					setAdapt(title, deductionList, deductionMark);
				} else if (place == 2) {
					setAdapt(title, ReversingList, ReversingMark);
				} else if (place == 3) {
					setAdapt(title, uphillList, uphillMark);
				} else if (place == 4) {
					setAdapt(title, angleList, angleMark);
				} else if (place == 5) {
					setAdapt(title, curveList, curveMark);
				} else if (place == 6) {
					setAdapt(title, sideList, sideMark);
				} else if (place == 7) {
					setAdapt(title, unilateralList, unilateralMark);
				} else if (place == 8) {
					setAdapt(title, drivingtestList, drivingtesMark);
				} else if (place == 9) {
					setAdapt(title, widthlimitingList, widthlimitingMark);
				} else if (place == 10) {
					setAdapt(title, continuousList, continuousMark);
				} else if (place == 11) {
					setAdapt(title, undulatingList, undulatingMark);
				} else if (place == 12) {
					setAdapt(title, turnaboutList, turnaboutMark);
				} else if (place == 13) {
					setAdapt(title, expresswayList, expresswayMark);
				} else if (place == 14) {
					setAdapt(title, sharpmountainList, sharpmountainMark);
				} else if (place == 15) {
					setAdapt(title, tunnelList, tunnelMark);
				} else if (place == 16) {
					setAdapt(title, rainydayList, rainydayMark);
				} else if (place == 17) {
					setAdapt(title, slipperyroadList, slipperyroadMark);
				} else if (place == 18) {
					setAdapt(title, obstacleList, obstacleMark);
				} else if (place == 19) {
					setAdapt(title, expresswayobstacleList, expresswayobstacleMark);
				}
			}

			// The index-to-array mapping must follow itemTextList order: for example, row 4 (直角转弯)
			// uses angleList and row 5 (曲线行驶) uses curveList.
			if (currentItem == i) {
				holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.white));
				title = holder.subjecttv.getText().toString();
				if (i == 0) {
					setAdapt(title, totalList, totalMark);
				} else if (i == 1) {
					setAdapt(title, deductionList, deductionMark);
				} else if (i == 2) {
					setAdapt(title, ReversingList, ReversingMark);
				} else if (i == 3) {
					setAdapt(title, uphillList, uphillMark);
				} else if (i == 4) {
					setAdapt(title, angleList, angleMark);
				} else if (i == 5) {
					setAdapt(title, curveList, curveMark);
				} else if (i == 6) {
					setAdapt(title, sideList, sideMark);
				} else if (i == 7) {
					setAdapt(title, unilateralList, unilateralMark);
				} else if (i == 8) {
					setAdapt(title, drivingtestList, drivingtesMark);
				} else if (i == 9) {
					setAdapt(title, widthlimitingList, widthlimitingMark);
				} else if (i == 10) {
					setAdapt(title, continuousList, continuousMark);
				} else if (i == 11) {
					setAdapt(title, undulatingList, undulatingMark);
				} else if (i == 12) {
					setAdapt(title, turnaboutList, turnaboutMark);
				} else if (i == 13) {
					setAdapt(title, expresswayList, expresswayMark);
				} else if (i == 14) {
					setAdapt(title, sharpmountainList, sharpmountainMark);
				} else if (i == 15) {
					setAdapt(title, tunnelList, tunnelMark);
				} else if (i == 16) {
					setAdapt(title, rainydayList, rainydayMark);
				} else if (i == 17) {
					setAdapt(title, slipperyroadList, slipperyroadMark);
				} else if (i == 18) {
					setAdapt(title, obstacleList, obstacleMark);
				} else if (i == 19) {
					setAdapt(title, expresswayobstacleList, expresswayobstacleMark);
				}
			} else {
				holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			}
			holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copying the row into place keeps it for the next popup; the refresh rebinds
					// the new row, which swaps the deduction list.
					place = currentItem = i;
					notifyDataSetChanged();
				}
			});
			return view;
		}

		/**
		 * Replaces the popup's deduction list with a new MarkAdapter for the given title and its
		 * parallel arrays.
		 */
		public void setAdapt(String title, String[] textlist, String[] marklist) {
			MarkAdapter Adapter = new MarkAdapter(title, textlist, marklist);
			markList.setAdapter(Adapter);
		}
	}

	class Holder2 {
		ImageView subjectimg;
		TextView subjecttv;
		LinearLayout subjectLayout;
	}

	/**
	 * Shows one item's deductions and their marks; title names the item and also becomes the label
	 * placed before each recorded deduction.
	 */
	class MarkAdapter extends BaseAdapter {

		String title;
		String[] texts;
		String[] marks;
		private MarkHolder markHolder;
		private int currentItem = -1;

		public MarkAdapter(String title, String[] texts, String[] marks) {
			this.texts = texts;
			this.marks = marks;
			this.title = title;
		}

		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.mark_list, null);
				markHolder = new MarkHolder();
				markHolder.markText = (TextView) view.findViewById(R.id.mark_text);
				markHolder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
				markHolder.markLayout = (LinearLayout) view.findViewById(R.id.mark_layout);
				view.setTag(markHolder);
			} else {
				markHolder = (MarkHolder) view.getTag();
			}
			markHolder.markText.setText(texts[position]);
			markHolder.deductMarks.setText(marks[position]);
			markHolder.markLayout.setTag(position);
			// The list's single item listener is replaced on every bind, and each copy looks up
			// the clicked row by position, so the copy set last handles the click.
			markList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// These holder values belong to whichever row was bound last. The title's
					// arrays at the clicked position overwrite them, so they remain only when
					// title matches none of the twenty item names.
					String text = markHolder.markText.getText().toString();
					String mark = markHolder.deductMarks.getText().toString();
					if ("综合不合格".equals(title)) {
						text = totalList[position];
						mark = totalMark[position];
					} else if ("倒车入库".equals(title)) {
						text = ReversingList[position];
						mark = ReversingMark[position];
					} else if ("上坡起步".equals(title)) {
						text = uphillList[position];
						mark = uphillMark[position];
					} else if ("直角转弯".equals(title)) {
						text = angleList[position];
						mark = angleMark[position];
					} else if ("曲线行驶".equals(title)) {
						text = curveList[position];
						mark = curveMark[position];
					} else if ("侧方停车".equals(title)) {
						text = sideList[position];
						mark = sideMark[position];
					} else if ("综合扣十分".equals(title)) {
						text = deductionList[position];
						mark = deductionMark[position];
					} else if ("通过单边桥".equals(title)) {
						text = unilateralList[position];
						mark = unilateralMark[position];
					} else if ("桩考".equals(title)) {
						text = drivingtestList[position];
						mark = drivingtesMark[position];
					} else if ("通过限宽门".equals(title)) {
						text = widthlimitingList[position];
						mark = widthlimitingMark[position];
					} else if ("通过连续障碍".equals(title)) {
						text = continuousList[position];
						mark = continuousMark[position];
					} else if ("起伏路行驶".equals(title)) {
						text = undulatingList[position];
						mark = undulatingMark[position];
					} else if ("窄路掉头".equals(title)) {
						text = turnaboutList[position];
						mark = turnaboutMark[position];
					} else if ("高速公路行驶".equals(title)) {
						text = expresswayList[position];
						mark = expresswayMark[position];
					} else if ("连续急弯山区路行驶".equals(title)) {
						text = sharpmountainList[position];
						mark = sharpmountainMark[position];
					} else if ("隧道行驶".equals(title)) {
						text = tunnelList[position];
						mark = tunnelMark[position];
					} else if ("雨雾天行驶".equals(title)) {
						text = rainydayList[position];
						mark = rainydayMark[position];
					} else if ("湿滑路行驶".equals(title)) {
						text = slipperyroadList[position];
						mark = slipperyroadMark[position];
					} else if ("前方突然出现障碍物".equals(title)) {
						text = obstacleList[position];
						mark = obstacleMark[position];
					} else if ("高速公路车辆障碍".equals(title)) {
						text = expresswayobstacleList[position];
						mark = expresswayobstacleMark[position];
					}

					// Example: choosing 中途停车 under 曲线行驶 records 【曲线行驶】中途停车 with mark -100分.
					String marktext = "【" + title + "】" + text;
					textlist.add(marktext);
					marklist.add(mark);
					totalAdapter = new TotalAdapter();
					pointsList.setAdapter(totalAdapter);
					popupWindow.dismiss();
					// substring(1) drops the minus sign, so a '-10分' deduction is announced as its
					// text followed by 扣10分.
					AudioUtils.getInstance("50").speakText(text + "扣" + mark.substring(1));
					totalLayout.setVisibility(View.VISIBLE);
					// Rebuilding the grid adapter clears its speaking overlay; the final notify
					// refreshes this deduction list.
					MyAdapter adapter = new MyAdapter(titleList, Imglist);
					subjectGridView.setAdapter(adapter);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	class MarkHolder {
		TextView markText;
		TextView deductMarks;
		LinearLayout markLayout;
	}

	/**
	 * Lists the recorded deductions numbered from 1, each with its mark and a delete control.
	 */
	class TotalAdapter extends BaseAdapter {
		private TotalHolder totalHolder;

		@Override
		public int getCount() {
			return textlist.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.total_layout_list, null);
				totalHolder = new TotalHolder();
				totalHolder.markText = (TextView) view.findViewById(R.id.mark_text);
				totalHolder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
				totalHolder.markDelete = (TextView) view.findViewById(R.id.delete);
				view.setTag(totalHolder);
			} else {
				totalHolder = (TotalHolder) view.getTag();
			}
			totalHolder.markText.setText((i + 1) + "." + textlist.get(i));
			totalHolder.deductMarks.setText(marklist.get(i));
			// Every bound row recomputes the whole total from marklist and writes it to pointText,
			// using the same digit parsing as the delete handler.
			Integer intPoint = 0;
			for (int m = 0; m < marklist.size(); m++) {
				String point = marklist.get(m);
				if (point.length() < 4) {
					point = point.substring(1, 2);
				} else if (point.length() < 5) {
					point = point.substring(1, 3);
				} else {
					point = point.substring(1, 4);
				}
				Integer integerPoint = Integer.valueOf(point);
				intPoint += integerPoint;
			}
			int mark = 100 - intPoint;
			if (mark >= 0) {
				pointText.setText(mark + "分");
			} else {
				pointText.setText("0分");
			}
			totalHolder.markDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this row's position; the handler removes that entry from both lists
					// and installs a new TotalAdapter.
					if (onClickListenerEditOrDelete != null) {
						onClickListenerEditOrDelete.OnClickListenerDelete(i);
					}
				}
			});
			return view;
		}
	}

	class TotalHolder {
		TextView markText;
		TextView deductMarks;
		TextView markDelete;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			if (loadArray(titleList).size() == 0) {
				if (sp.getString("shangpotitle", "").equals("")) {
					titleList.add("上坡起步");
					Imglist.add(R.drawable.k2_01);
				} else {
					titleList.add(sp.getString("shangpotitle", ""));
					Imglist.add(R.drawable.k2_01);
				}
				if (sp.getString("zhijiaotitle", "").equals("")) {
					titleList.add("直角转弯");
					Imglist.add(R.drawable.k2_02);
				} else {
					titleList.add(sp.getString("zhijiaotitle", ""));
					Imglist.add(R.drawable.k2_02);
				}
				if (sp.getString("daochetitle", "").equals("")) {
					titleList.add("倒车入库");
					Imglist.add(R.drawable.k2_03);
				} else {
					titleList.add(sp.getString("daochetitle", ""));
					Imglist.add(R.drawable.k2_03);
				}
				if (sp.getString("quxiantitle", "").equals("")) {
					titleList.add("曲线行驶");
					Imglist.add(R.drawable.k2_04);
				} else {
					titleList.add(sp.getString("quxiantitle", ""));
					Imglist.add(R.drawable.k2_04);
				}
				if (sp.getString("cefangtitle", "").equals("")) {
					titleList.add("侧方停车");
					Imglist.add(R.drawable.k2_05);
				} else {
					titleList.add(sp.getString("cefangtitle", ""));
					Imglist.add(R.drawable.k2_05);
				}
				if (sp.getString("danbiantitle", "").equals("")) {
					titleList.add("单边桥");
					Imglist.add(R.drawable.k2_06);
				} else {
					titleList.add(sp.getString("danbiantitle", ""));
					Imglist.add(R.drawable.k2_06);
				}
				//添加的文字
				String addtext = sp.getString("addtext", "");
				String addtitle = sp.getString("addtitle", "");
				String increasetitle = sp.getString("increasetitle", "");
				String increasetext = sp.getString("increasetext", "");
				String appendtitle = sp.getString("appendtitle", "");
				String appendtext = sp.getString("appendtext", "");
				if (!"".equals(addtitle) && !"".equals(addtext)) {
					titleList.add(addtitle);
					Imglist.add(R.drawable.horn);
				}
				if (!"".equals(increasetext) && !"".equals(increasetitle)) {
					titleList.add(increasetitle);
					Imglist.add(R.drawable.horn);
				}
				if (!"".equals(appendtext) && !"".equals(appendtitle)) {
					titleList.add(appendtitle);
					Imglist.add(R.drawable.horn);
				}
			} else {
				loadArray(titleList);
			}
			MyAdapter adapter = new MyAdapter(titleList, Imglist);
			subjectGridView.setAdapter(adapter);
		} else if (requestCode == 1 && resultCode == 1) {
			// Result 1 adds one custom title by filling the first slot not yet shown: increase
			// when add is present, append when both are, otherwise add. The list is then saved, so
			// later launches load it instead of the defaults.
			String addtitle = sp.getString("addtitle", "");
			String increasetitle = sp.getString("increasetitle", "");
			String appendtitle = sp.getString("appendtitle", "");
			if (titleList.contains(addtitle) && !titleList.contains(increasetitle)) {
				titleList.add(increasetitle);
				Imglist.add(R.drawable.horn);
			} else if (titleList.contains(addtitle) && titleList.contains(increasetitle)) {
				titleList.add(appendtitle);
				Imglist.add(R.drawable.horn);
			} else {
				titleList.add(addtitle);
				Imglist.add(R.drawable.horn);
			}
			saveArray(titleList);
			MyAdapter adapter = new MyAdapter(titleList, Imglist);
			subjectGridView.setAdapter(adapter);
			comeOn.setVisibility(View.VISIBLE);
		}
	}
}
