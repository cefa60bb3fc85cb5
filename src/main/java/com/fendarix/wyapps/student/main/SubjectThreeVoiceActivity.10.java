package com.fendarix.wyapps.student.main;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 科三语音提示
 */
public class SubjectThreeVoiceActivity extends BaseActivity {

	public String penalty;

	public Handler handler;

	public RelativeLayout contentLayout;

	public TextView tipText;

	public GridView optionGrid;

	public String pendingAnswer;

	public Integer delaySeconds;

	public List<String> titleList = new ArrayList<String>();

	public String[] penalties = {"-100分", "-100分", "-100分", "-100分", "-10分"};

	public String[] penalties1 = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};

	public List<String> playlist = new ArrayList<String>();

	public boolean isSpeaking = false;

	public int segmentIndex = 0;

	public boolean isStopped = false;

	public class GridItemAdapter extends BaseAdapter {

		public int selectedPosition = -1;

		public int lastPosition = -1;

		@Override
		public int getCount() {
			// The grid always shows eight cells, but selectLight has scripts only for positions 0
			// to 4. Any other position keeps an empty title and the empty speed and pause values.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			// Each item is its own position, since no data list backs this grid.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 选中灯光
		 * 
		 * @param position
		 */
		public void selectLight(int position, View view) {

			// A new ChoiceAdapter replaces the grid's adapter on every selection.
			getOptionGrid(SubjectThreeVoiceActivity.this).setAdapter(new ChoiceAdapter());
			String title = "";
			// Speed and pause are cleared before the branches, so a position with no branch ends
			// with these empty values.
			setSpeed(SubjectThreeVoiceActivity.this, "");
			setPendingAnswer(SubjectThreeVoiceActivity.this, "");

			if(position == 0) {
				// A stored script overrides the built-in one. An empty stored string counts as
				// unset, and the same holds for speed and pause, which fall back to "5".
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light1", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在窄路与非机动车会车【停顿】，夜间在有路灯的道路上行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light1speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light1pause", "");
				if(!"".equals(pause)){
					setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
				}

			} else if(position == 1) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light2", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间超越前方车辆【停顿】，夜间通过拱桥、人行横道【停顿】，夜间通过急弯、坡路【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在照明良好的道路上行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light2speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light2pause", "");
				if(!"".equals(pause)){
					setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
				}
			} else if(position == 2) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light3", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】，夜间直行通过路口【停顿】，路边临时停车【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light3speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light3pause", "");
				if(!"".equals(pause)){
					setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
				}
			} else if(position == 3) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light4", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口左转弯【停顿】，雾天行驶【停顿】，夜间通过没有交通信号灯控制的路口【停顿】，夜间与机动车会车【停顿】，夜间超越前方车辆【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light4speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light4pause", "");
				if(!"".equals(pause)){
					setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
				}
			} else if(position == 4) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light5", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口右转弯【停顿】，路边临时停车【停顿】，夜间在窄桥与非机动车会车【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light5speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light5pause", "");
				if(!"".equals(pause)){
					setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
				}
			}
			// Integer.valueOf throws NumberFormatException if this string is empty or not a
			// number.
			setDelaySeconds(SubjectThreeVoiceActivity.this, Integer.valueOf(getPenalty(SubjectThreeVoiceActivity.this)));
			setItemNames(SubjectThreeVoiceActivity.this, null);
			// 按【停顿】分段播放
			setItemNames(SubjectThreeVoiceActivity.this, title.split("【停顿】"));
			// This is true only when a marker is followed by more text.
			if(getPlaylist(SubjectThreeVoiceActivity.this).length > 1) {
				setHasMultipleSegments(SubjectThreeVoiceActivity.this, true);
			} else {
				setHasMultipleSegments(SubjectThreeVoiceActivity.this, false);
			}
			// Playback starts at segment 0, and only that segment is spoken here.
			setSegmentIndex(SubjectThreeVoiceActivity.this, 0);
			// 合成
			AudioSyntherUtils.getInstance().speak(getPlaylist(SubjectThreeVoiceActivity.this)[0], SubjectThreeVoiceActivity.this, getVoiceRole(SubjectThreeVoiceActivity.this), getVoiceStyle(SubjectThreeVoiceActivity.this));
			setRunning(SubjectThreeVoiceActivity.this, true);
			// The view's tag must hold an Integer, because a null tag fails on unboxing. The
			// highlight follows the tag, not the position argument.
			selectedPosition = (Integer)view.getTag();
			notifyDataSetChanged();
		}

	}

}
