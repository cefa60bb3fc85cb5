/*
 * A Fragment that lists light-exam voice instructions and lets the user edit them or add new ones.
 * onCreateView fills two index-aligned lists from the "light" SharedPreferences: SList holds
 * spoken texts and tList holds row titles. TextAdd adds 26 fixed entries, using built-in defaults
 * where nothing is stored, and SListAdd then adds up to three extra "single" entries.
 * SingleAdapter draws one row per SList item. Tapping a row fills an intent through putTitle and
 * opens ModifyLightActivity, and the add button opens AddVoiceLightSingleActivity.
 * onActivityResult rebuilds both lists and sets a fresh adapter when certain request/result code
 * pairs come back.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.AddVoiceLightSingleActivity;
import com.fendarix.wyapps.student.utils.AudioUtils;

import java.util.ArrayList;
import java.util.List;

public class LightInstructionFragment extends Fragment {


	/**
	 * Shows one row per SList entry. After every rebuild it gets a new SingleAdapter rather than a
	 * refresh of the old one.
	 */
	private ListView InstructionList;
	private View view;
	/**
	 * Preferences file "light". It holds per-entry overrides under "<name>text"/"<name>title" keys
	 * and the three singleone/two/three extras. TextAdd, SListAdd and putTitle read it, and none
	 * of the shown code writes to it.
	 */
	private SharedPreferences light;
	/**
	 * Created in onCreateView with a fixed voice, pitch 50 and volume 50. playVoice speaks through
	 * it.
	 */
	private SpeechSynthesizer mySynthesizer;
	/**
	 * Spoken text for each row, indexed by list position. It must stay the same length as tList
	 * because getView and play use one position for both lists.
	 */
	private List<String> SList = new ArrayList<String>();
	/**
	 * Title for each row. The click handler passes tList.get(position) to putTitle, which uses it
	 * to find the entry to edit.
	 */
	private List<String> tList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the Fragment returns the view itself and the
		// framework attaches it.
		view = inflater.inflate(R.layout.fragment_light_instruc, container, false);
		// Reopened each time the view is created. Every later lookup reads through this handle, so
		// stored changes show up on the next rebuild.
		light = getActivity().getSharedPreferences("light", Context.MODE_PRIVATE);
		InstructionList = (ListView) view.findViewById(R.id.instruction_list);
		RelativeLayout add = (RelativeLayout) view.findViewById(R.id.add);
		// myInitListener is declared further down, but field initializers run at construction, so
		// it is already set when this line runs.
		mySynthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), myInitListener);
		mySynthesizer.setParameter("voice_name", "xiaoyan");
		mySynthesizer.setParameter("pitch", "50");
		mySynthesizer.setParameter("volume", "50");
		// The lists are fields and outlive the view. Clearing them before rebuilding keeps a
		// recreated view from showing every entry twice.
		SList.clear();
		tList.clear();
		// The order of these calls fixes the row order: the 26 fixed entries come first, in
		// exactly this sequence.
		TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯", "kaishititle", "开始");
		TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
		TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
		TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
		TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
		TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
		TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
		TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
		TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
		TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
		TextAdd("zhixingtext", "夜间通过交通信号灯控制的路口", "zhixingtitle", "闪光2");
		TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
		TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
		TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
		TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
		TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
		TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
		TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
		TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
		TextAdd("righttext", "夜间路口右转弯", "righttitle", "右转");
		TextAdd("lefttext", "夜间路口左转弯", "lefttitle", "左转");
		TextAdd("kaoshitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶", "kaoshititle", "自定义1");
		TextAdd("yuanguangtext", "请将前照灯变换成远光", "yuanguangtitle", "自定义2");
		TextAdd("genchetext", "在刚才同样条件下请跟前车行驶", "genchetitle", "自定义3");
		TextAdd("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4");
		TextAdd("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5");
		// Runs after the fixed entries so the extra entries land at the end. Its duplicate check
		// also needs the fixed texts to be present already.
		SListAdd();
		// The adapter reads SList and tList directly from the fragment. Any later change to the
		// lists needs a refresh or a new adapter before it shows.
		final SingleAdapter adapter = new SingleAdapter();
		InstructionList.setAdapter(adapter);
		
		// Opens the add screen with request code 1. A result code of 1 then leads to the rebuild
		// branch in onActivityResult.
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddVoiceLightSingleActivity.class);
				// Calling startActivityForResult on the Fragment, not the Activity, sends the
				// result to this fragment's onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		return view;
	}
	/**
	 * Appends exactly one item to each list, which keeps them aligned. Text and title are resolved
	 * separately, and a stored value wins unless it is missing or empty (getString defaults to
	 * ""). Example: if "julitext" is unset and "julititle" is stored as "X", SList gets the
	 * built-in text and tList gets "X".
	 */
	public void TextAdd(String text, String Str, String title, String tit) {
		if (light.getString(text, "").equals("")) {
			SList.add(Str);
		} else {
			SList.add(light.getString(text, ""));
		}
		if (light.getString(title, "").equals("")) {
			tList.add(tit);
		} else {
			tList.add(light.getString(title, ""));
		}
	}
	
	/**
	 * Appends each of the three extras only when its stored text is non-empty and not already in
	 * SList. The title is appended with the text even if the title is empty, so the two lists stay
	 * aligned.
	 */
	public void SListAdd() {
		if (!light.getString("singleonetext", "").equals("")) {
			// contains also covers the fixed rows. Example: an extra whose text equals a fixed
			// entry's current text is skipped, and so is its title.
			if (!SList.contains(light.getString("singleonetext", ""))) {
				SList.add(light.getString("singleonetext", ""));
				tList.add(light.getString("singleonetitle", ""));
			}	
		}
		if (!light.getString("singletwotext", "").equals("")){
			if (!SList.contains(light.getString("singletwotext", ""))) {
				SList.add(light.getString("singletwotext", ""));
				tList.add(light.getString("singletwotitle", ""));
			}	
		}
		if (!light.getString("singlethreetext", "").equals("")) {
			if (!SList.contains(light.getString("singlethreetext", ""))) {
				SList.add(light.getString("singlethreetext", ""));
				tList.add(light.getString("singlethreetitle", ""));
			}	
		}
	}
	/**
	 * Four request/result pairs, (3,3), (1,1), (2,2) and (2,1), run the same full rebuild. Any
	 * other pair, including a cancelled result, leaves the lists and adapter as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 3) {
			// The lists must be cleared first, or TextAdd would append a second copy of every row.
			SList.clear();
			tList.clear();
			TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯", "kaishititle", "开始");
			TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
			TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
			TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
			TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
			TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
			TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
			TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
			TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
			TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
			TextAdd("zhixingtext", "夜间通过交通信号灯控制的路口", "zhixingtitle", "闪光2");
			TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
			TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
			TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
			TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
			TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
			TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
			TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
			TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
			TextAdd("righttext", "夜间路口右转弯", "righttitle", "右转");
			TextAdd("lefttext", "夜间路口左转弯", "lefttitle", "左转");
			TextAdd("kaoshitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶", "kaoshititle", "自定义1");
			TextAdd("yuanguangtext", "请将前照灯变换成远光", "yuanguangtitle", "自定义2");
			TextAdd("genchetext", "在刚才同样条件下请跟前车行驶", "genchetitle", "自定义3");
			TextAdd("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4");
			TextAdd("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5");
			SListAdd();
			// A fresh adapter starts with currentItem at -1, so any row showing its voice layout
			// goes back to the normal layout.
			SingleAdapter adapter = new SingleAdapter();
			InstructionList.setAdapter(adapter);
		} else if (requestCode == 1 && resultCode == 1) {
			SList.clear();
			tList.clear();
			TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯", "kaishititle", "开始");
			TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
			TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
			TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
			TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
			TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
			TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
			TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
			TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
			TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
			TextAdd("zhixingtext", "夜间通过交通信号灯控制的路口", "zhixingtitle", "闪光2");
			TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
			TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
			TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
			TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
			TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
			TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
			TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
			TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
			TextAdd("righttext", "夜间路口右转弯", "righttitle", "右转");
			TextAdd("lefttext", "夜间路口左转弯", "lefttitle", "左转");
			TextAdd("kaoshitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶", "kaoshititle", "自定义1");
			TextAdd("yuanguangtext", "请将前照灯变换成远光", "yuanguangtitle", "自定义2");
			TextAdd("genchetext", "在刚才同样条件下请跟前车行驶", "genchetitle", "自定义3");
			TextAdd("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4");
			TextAdd("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5");
			SListAdd();
			SingleAdapter adapter = new SingleAdapter();
			InstructionList.setAdapter(adapter);
		} else if (requestCode == 2 && resultCode == 2) {
			SList.clear();
			tList.clear();
			TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯", "kaishititle", "开始");
			TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
			TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
			TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
			TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
			TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
			TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
			TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
			TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
			TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
			TextAdd("zhixingtext", "夜间通过交通信号灯控制的路口", "zhixingtitle", "闪光2");
			TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
			TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
			TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
			TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
			TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
			TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
			TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
			TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
			TextAdd("righttext", "夜间路口右转弯", "righttitle", "右转");
			TextAdd("lefttext", "夜间路口左转弯", "lefttitle", "左转");
			TextAdd("kaoshitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶", "kaoshititle", "自定义1");
			TextAdd("yuanguangtext", "请将前照灯变换成远光", "yuanguangtitle", "自定义2");
			TextAdd("genchetext", "在刚才同样条件下请跟前车行驶", "genchetitle", "自定义3");
			TextAdd("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4");
			TextAdd("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5");
			SListAdd();
			SingleAdapter adapter = new SingleAdapter();
			InstructionList.setAdapter(adapter);
		} else if (requestCode == 2 && resultCode == 1) {
			SList.clear();
			tList.clear();
			TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯", "kaishititle", "开始");
			TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
			TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
			TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
			TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
			TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
			TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
			TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
			TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
			TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
			TextAdd("zhixingtext", "夜间通过交通信号灯控制的路口", "zhixingtitle", "闪光2");
			TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
			TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
			TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
			TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
			TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
			TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
			TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
			TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
			TextAdd("righttext", "夜间路口右转弯", "righttitle", "右转");
			TextAdd("lefttext", "夜间路口左转弯", "lefttitle", "左转");
			TextAdd("kaoshitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶", "kaoshititle", "自定义1");
			TextAdd("yuanguangtext", "请将前照灯变换成远光", "yuanguangtitle", "自定义2");
			TextAdd("genchetext", "在刚才同样条件下请跟前车行驶", "genchetitle", "自定义3");
			TextAdd("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4");
			TextAdd("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5");
			SListAdd();
			SingleAdapter adapter = new SingleAdapter();
			InstructionList.setAdapter(adapter);
		}
	}
	/**
	 * Only logs the init result code. Nothing in this file waits for it or branches on it before
	 * the synthesizer is configured and used.
	 */
	private InitListener myInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("mySynthesiezer:", "InitListener init() code = " + code);
		}
	};
	/**
	 * Binds SList to rows. The row whose position equals currentItem shows the voice layout and
	 * hides the normal single layout; every other row shows the reverse.
	 */
	class SingleAdapter extends BaseAdapter {
		/**
		 * A single holder field shared by every getView call. It is reassigned on each bind and
		 * only refers to the current row while that call runs.
		 */
		SingleHolder holder;
		/**
		 * -1 means no row is playing. play sets it and the synthesizer's onCompleted resets it.
		 */
		private int currentItem = -1;
		@Override
		public int getCount() {
			return SList.size();
		}
		/**
		 * Rows are identified only by position, so item lookups through the ListView return null.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}
		/**
		 * Every row reports id 0, so the ListView cannot tell rows apart by id.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// Recycled rows keep their holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.single_list_item, null);
				holder = new SingleHolder();
				holder.SingleImg = (ImageView) view.findViewById(R.id.single_img);
				holder.SingleTv = (TextView) view.findViewById(R.id.single_text);
				holder.SingleLayout = (RelativeLayout) view.findViewById(R.id.single_layout);
				holder.VoiceImg = (ImageView) view.findViewById(R.id.voice_img);
				holder.VoiceTv = (TextView) view.findViewById(R.id.voice_text);
				holder.VoiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
				view.setTag(holder);
			} else {
				holder = (SingleHolder) view.getTag();
			}
			// Every field is reset on each bind because a recycled view still holds the previous
			// row's image, text, tag and visibility.
			holder.SingleImg.setImageResource(R.drawable.light);
			holder.SingleTv.setText(SList.get(position));
			// Both layouts show the same text, so switching visibility changes only the
			// presentation, not the content.
			holder.VoiceTv.setText(SList.get(position));
			// The position is stored as an Integer tag. play reads it back through getTag to set
			// currentItem.
			holder.SingleLayout.setTag(position);
			// The cast below assumes voice_anim inflates to an AnimationDrawable. The animation
			// starts on every bind, even while the voice layout is hidden.
			holder.VoiceImg.setImageResource(R.drawable.voice_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.VoiceImg.getDrawable();
			animationDrawable.start();
			if (currentItem == position) {
				holder.VoiceLayout.setVisibility(View.VISIBLE);
				holder.SingleLayout.setVisibility(View.GONE);
			} else {
				holder.VoiceLayout.setVisibility(View.GONE);
				holder.SingleLayout.setVisibility(View.VISIBLE);
			}
			// A new listener is set on each bind and captures this bind's final position. A
			// recycled view therefore always opens the entry it currently shows.
			holder.SingleLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ModifyLightActivity.class);
					// The title, not the text, selects the entry in putTitle, so a renamed row is
					// found through its stored title.
					String title = tList.get(position);
					putTitle(title, intent);
					// Request code 2. Result code 2 or 1 rebuilds the list in onActivityResult.
					startActivityForResult(intent, 2);
					// Rebinds rows right away. The list data itself changes only when the result
					// arrives.
					notifyDataSetChanged();
				}
			});
			return view;
		}
		// Puts the stored (or default) title and text of the entry matching the given title into the intent
		public void putTitle(String title, Intent intent) {
			// Every stored value is read up front. An empty string means the key was never set,
			// and each branch treats that as a cue to use its built-in default.
			String kaishitext = light.getString("kaishitext", "");
			String jieshutext = light.getString("jieshutext", "");
			String guanbitext = light.getString("guanbitext", "");
			String zhaomingtext = light.getString("zhaomingtext", "");
			String julitext = light.getString("julitext", "");
			String zhailutext = light.getString("zhailutext", "");
			String jidongtext = light.getString("jidongtext", "");
			String zhaiqiaotext = light.getString("zhaiqiaotext", "");
			String ludengtext = light.getString("ludengtext", "");
			String polutext = light.getString("polutext", "");
			String zhixingtext = light.getString("zhixingtext", "");
			String jiaotongtext = light.getString("jiaotongtext", "");
			String gongqiaotext = light.getString("gongqiaotext", "");
			String chaoyuetext = light.getString("chaoyuetext", "");
			String jiwantext = light.getString("jiwantext", "");
			String guzhangtext = light.getString("guzhangtext", "");
			String shigutext = light.getString("shigutext", "");
			String tingchetext = light.getString("tingchetext", "");
			String wutiantext = light.getString("wutiantext", "");
			String righttext = light.getString("righttext", "");
			String lefttext = light.getString("lefttext", "");
			String kaoshitext = light.getString("kaoshitext", "");
			String yuanguangtext = light.getString("yuanguangtext", "");
			String genchetext = light.getString("genchetext", "");
			String tongguotext = light.getString("tongguotext", "");
			String shezhitext = light.getString("shezhitext", "");
			String singleonetext = light.getString("singleonetext", "");
			String singletwotext = light.getString("singletwotext", "");
			String singleonetitle = light.getString("singleonetitle", "");
			String singletwotitle = light.getString("singletwotitle", "");
			String singlethreetitle = light.getString("singlethreetitle", "");
			String singlethreetext = light.getString("singlethreetext", "");
			// The extras are checked first, and the first branch whose title matches wins.
			// Example: if a fixed entry is renamed to the same title as singleonetitle, clicking
			// that row loads the extra's title and text.
			if (title.equals(singleonetitle)) {
				intent.putExtra("title", singleonetitle);
				intent.putExtra("text", singleonetext);
			} else if (singletwotitle.equals(title)) {
				intent.putExtra("title", singletwotitle);
				intent.putExtra("text", singletwotext);
			} else if (singlethreetitle.equals(title)) {
				intent.putExtra("title", singlethreetitle);
				intent.putExtra("text", singlethreetext);
			} else if ("开始".equals(title) || light.getString("kaishititle", "").equals(title)) {
				if (kaishitext.equals("")) {
					intent.putExtra("text", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯");
				} else {
					intent.putExtra("text", kaishitext);
				}
				String lighttitle = light.getString("kaishititle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "开始");
				}
			} else if ("结束".equals(title) || light.getString("jieshutitle", "").equals(title)) {
				if (jieshutext.equals("")) {
					intent.putExtra("text", "请起步，继续完成考试");
				} else {
					intent.putExtra("text", jieshutext);
				}
				String lighttitle = light.getString("jieshutitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "结束");
				}
			} else if ("关灯".equals(title) || light.getString("guanbititle", "").equals(title)) {
				if (guanbitext.equals("")) {
					intent.putExtra("text", "模拟夜间考试完成，请关闭所有灯光");
				} else {
					intent.putExtra("text", guanbitext);
				}
				String lighttitle = light.getString("guanbititle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "关灯");
				}
			} else if ("近光1".equals(title) || light.getString("zhaomingtitle", "").equals(title)) {
				if (zhaomingtext.equals("")) {
					intent.putExtra("text", "夜间在照明良好的道路上行驶");
				} else {
					intent.putExtra("text", zhaomingtext);
				}
				String lighttitle = light.getString("zhaomingtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "近光1");
				}
			} else if ("近光2".equals(title) || light.getString("julititle", "").equals(title)) {
				if (julitext.equals("")) {
					intent.putExtra("text", "夜间同方向近距离跟车行驶");
				} else {
					intent.putExtra("text", julitext);
				}
				String lighttitle = light.getString("julititle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "近光2");
				}
			} else if ("近光3".equals(title) || light.getString("zhailutitle", "").equals(title)) {
				if (zhailutext.equals("")) {
					intent.putExtra("text", "夜间在窄路与非机动车会车");
				} else {
					intent.putExtra("text", zhailutext);
				}
				String lighttitle = light.getString("zhailutitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "近光3");
				}
			} else if ("近光4".equals(title) || light.getString("jidongtitle", "").equals(title)) {
				if (jidongtext.equals("")) {
					intent.putExtra("text", "夜间与机动车会车");
				} else {
					intent.putExtra("text", jidongtext);
				}
				String lighttitle = light.getString("jidongtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "近光4");
				}
			} else if ("近光5".equals(title) || light.getString("zhaiqiaotitle", "").equals(title)) {
				if (zhaiqiaotext.equals("")) {
					intent.putExtra("text", "夜间在窄桥与非机动车会车");
				} else {
					intent.putExtra("text", zhaiqiaotext);
				}
				String lighttitle = light.getString("zhaiqiaotitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "近光5");
				}
			} else if ("远光".equals(title) || light.getString("ludengtitle", "").equals(title)) {
				if (ludengtext.equals("")) {
					intent.putExtra("text", "夜间在没有路灯，照明不良的条件下行驶");
				} else {
					intent.putExtra("text", ludengtext);
				}
				String lighttitle = light.getString("ludengtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "远光");
				}
			} else if ("闪光1".equals(title) || light.getString("polutitle", "").equals(title)) {
				if (polutext.equals("")) {
					intent.putExtra("text", "夜间通过坡路、拱桥");
				} else {
					intent.putExtra("text", polutext);
				}
				String lighttitle = light.getString("polutitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "闪光1");
				}
			} else if ("闪光2".equals(title) || light.getString("zhixingtitle", "").equals(title)) {
				if (zhixingtext.equals("")) {
					intent.putExtra("text", "夜间通过交通信号灯控制的路口");
				} else {
					intent.putExtra("text", zhixingtext);
				}
				String lighttitle = light.getString("zhixingtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "闪光2");
				}
			} else if ("闪光3".equals(title) || light.getString("jiaotongtitle", "").equals(title)) {
				if (jiaotongtext.equals("")) {
					intent.putExtra("text", "夜间通过没有交通信号灯控制的路口");
				} else {
					intent.putExtra("text", jiaotongtext);
				}
				String lighttitle = light.getString("jiaotongtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "闪光3");
				}
			} else if ("闪光4".equals(title) || light.getString("gongqiaotitle", "").equals(title)) {
				if (gongqiaotext.equals("")) {
					intent.putExtra("text", "夜间通过拱桥、人行横道");
				} else {
					intent.putExtra("text", gongqiaotext);
				}
				String lighttitle = light.getString("gongqiaotitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "闪光4");
				}
			} else if ("闪光5".equals(title) || light.getString("chaoyuetitle", "").equals(title)) {
				if (chaoyuetext.equals("")) {
					intent.putExtra("text", "夜间超越前方车辆");
				} else {
					intent.putExtra("text", chaoyuetext);
				}
				String lighttitle = light.getString("chaoyuetitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "闪光5");
				}
			} else if ("闪光6".equals(title) || light.getString("jiwantitle", "").equals(title)) {
				if (jiwantext.equals("")) {
					intent.putExtra("text", "夜间通过急弯、坡路");
				} else {
					intent.putExtra("text", jiwantext);
				}
				String lighttitle = light.getString("jiwantitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "闪光6");
				}
			} else if ("示宽警示1".equals(title) || light.getString("guzhangtitle", "").equals(title)) {
				if (guzhangtext.equals("")) {
					intent.putExtra("text", "夜间在道路上发生故障，妨碍交通又难以移动");
				} else {
					intent.putExtra("text", guzhangtext);
				}
				String lighttitle = light.getString("guzhangtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "示宽警示1");
				}
			} else if ("示宽警示2".equals(title) || light.getString("shigutitle", "").equals(title)) {
				if (shigutext.equals("")) {
					intent.putExtra("text", "夜间在道路上发生交通事故，妨碍交通又难以移动");
				} else {
					intent.putExtra("text", shigutext);
				}
				String lighttitle = light.getString("shigutitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "示宽警示2");
				}
			} else if ("示宽警示3".equals(title) || light.getString("tingchetitle", "").equals(title)) {
				if (tingchetext.equals("")) {
					intent.putExtra("text", "路边临时停车");
				} else {
					intent.putExtra("text", tingchetext);
				}
				String lighttitle = light.getString("tingchetitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "示宽警示3");
				}
			} else if ("雾灯".equals(title) || light.getString("wutiantitle", "").equals(title)) {
				if (wutiantext.equals("")) {
					intent.putExtra("text", "雾天行驶");
				} else {
					intent.putExtra("text", wutiantext);
				}
				String lighttitle = light.getString("wutiantitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "雾灯");
				}
			} else if ("右转".equals(title) || light.getString("righttitle", "").equals(title)) {
				if (righttext.equals("")) {
					intent.putExtra("text", "夜间路口右转弯");
				} else {
					intent.putExtra("text", righttext);
				}
				String lighttitle = light.getString("righttitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "右转");
				}
			} else if ("左转".equals(title) || light.getString("lefttitle", "").equals(title)) {
				if (lefttext.equals("")) {
					intent.putExtra("text", "夜间路口左转弯");
				} else {
					intent.putExtra("text", lefttext);
				}
				String lighttitle = light.getString("lefttitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "左转");
				}
			} else if ("自定义1".equals(title) || light.getString("kaoshititle", "").equals(title)) {
				if (kaoshitext.equals("")) {
					intent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶");
				} else {
					intent.putExtra("text", kaoshitext);
				}
				String lighttitle = light.getString("kaoshititle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "自定义1");
				}
			}else if ("自定义2".equals(title) || light.getString("yuanguangtitle", "").equals(title)) {
				if (yuanguangtext.equals("")) {
					intent.putExtra("text", "请将前照灯变换成远光");
				} else {
					intent.putExtra("text", yuanguangtext);
				}
				String lighttitle = light.getString("yuanguangtitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "自定义2");
				}
			}else if ("自定义3".equals(title) || light.getString("genchetitle", "").equals(title)) {
				if (genchetext.equals("")) {
					intent.putExtra("text", "在刚才同样条件下请跟前车行驶");
				} else {
					intent.putExtra("text", genchetext);
				}
				String lighttitle = light.getString("genchetitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "自定义3");
				}
			} else if ("自定义4".equals(title) || light.getString("tongguotitle", "").equals(title)) {
				if (tongguotext.equals("")) {
					intent.putExtra("text", "夜间通过急弯坡路");
				} else {
					intent.putExtra("text", tongguotext);
				}
				String lighttitle = light.getString("tongguotitle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "自定义4");
				}
			} else if ("自定义5".equals(title) || light.getString("shezhititle", "").equals(title)) {
				if (shezhitext.equals("")) {
					intent.putExtra("text", "夜间通过没有交通信号灯设置的路口");
				} else {
					intent.putExtra("text", shezhitext);
				}
				String lighttitle = light.getString("shezhititle", "");
				if (!lighttitle.equals("")) {
					intent.putExtra("title", lighttitle);
				} else {
					intent.putExtra("title", "自定义5");
				}
			}
		}
		/**
		 * Speaks one instruction through the shared synthesizer after swapping the pause marker.
		 * When speech completes, the listener clears currentItem so the row returns to its normal
		 * layout.
		 */
		public void playVoice(String content) {
			// The pause marker is spoken as a run of enumeration commas
			String text = content.replaceAll("停顿", "、、、、、、、、");
			// A new listener is attached for each call. Only onCompleted acts; the other callbacks
			// are empty.
			mySynthesizer.startSpeaking(text, new SynthesizerListener() {

				@Override
				public void onSpeakBegin() {

				}

				@Override
				public void onBufferProgress(int arg0, int arg1, int arg2,
						String arg3) {

				}

				@Override
				public void onCompleted(SpeechError arg0) {
					// onCompleted receives a SpeechError argument that the code ignores. It resets
					// the row either way, because -1 matches no position.
					currentItem = -1;
					notifyDataSetChanged();
				}

				@Override
				public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

				}

				@Override
				public void onSpeakPaused() {

				}

				@Override
				public void onSpeakProgress(int arg0, int arg1, int arg2) {

				}

				@Override
				public void onSpeakResumed() {

				}
			});
		}

		/**
		 * Stops any playback from the AudioUtils instance obtained with "50" so it does not
		 * overlap the synthesizer, then speaks the text at position. It marks the row through the
		 * view's tag, so the view passed in must carry an Integer tag, as SingleLayout does.
		 */
		public void play(int position, View view) {
			AudioUtils.getInstance("50").stop();
			String text = SList.get(position);
			playVoice(text);
			// Unboxing the tag fails if the view has no Integer tag, for example a view other than
			// SingleLayout.
			int n = (Integer) view.getTag();
			currentItem = n;
			// The refresh rebinds rows, so the playing row switches to its voice layout with the
			// running animation until onCompleted resets it.
			notifyDataSetChanged();
		}

	}
	/**
	 * Caches the six views of one row so a recycled row can be rebound without looking each view
	 * up again.
	 */
	class SingleHolder {
		ImageView SingleImg;
		TextView SingleTv;
		RelativeLayout SingleLayout;
		ImageView VoiceImg;
		TextView VoiceTv;
		RelativeLayout VoiceLayout;
	}


}
