/*
 * Shows the traffic-sign subcategories stored in the local question database as a list, and also
 * holds a nested fragment that lists the spoken prompts for a night-driving lights exercise. In
 * the activity, onCreate loads the rows from QuestionDatabaseHelper into signTitles, and
 * SignAdapter renders each row with its name, image count and four thumbnails. Tapping a row opens
 * TrafficSignViewActivity for that row. In LightInstructionFragment, the lists SList (texts) and
 * tList (titles) are built in step by TextAdd and SListAdd from the "light" SharedPreferences,
 * with built-in defaults. Those lists back SingleAdapter, whose rows open an editor, and the
 * fragment rebuilds them whenever certain activity results come back.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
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
import android.widget.AdapterView;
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
import com.fendarix.wyapps.student.domain.SignImage;
import unnamed.SignItem;
import com.fendarix.wyapps.student.utils.AudioUtils;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be started with an extras Bundle holding a String "id". It passes 2 and that id to
 * getSignTitle, and the result becomes the list's data.
 */
public class TrafficSignInfoActvity extends Activity {
	private final String TAG = TrafficSignInfoActvity.class.getSimpleName();
	/**
	 * Backs both the adapter and the click handler, so a list position is also an index into this
	 * list; it is replaced wholesale in onCreate.
	 */
	private List<SignItem> signTitles = new ArrayList<SignItem>();
	/**
	 * Scratch list shared by every getView call; it is cleared and refilled for each row, so its
	 * contents are valid only while one row is being bound.
	 */
	private List<SignImage> signImages = new ArrayList<SignImage>();
	private ListView listview;
	private SignAdapter adapter;
	private QuestionDatabaseHelper qdb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sign_list);
		// With no extras at all, getExtras returns null and the next line throws, so callers must
		// always attach a Bundle with "id".
		Bundle bundle = getIntent().getExtras();
		String parent_id = bundle.getString("id");
		qdb = QuestionDatabaseHelper.getInstance(this);
		// 调用父标题子标题的方法
		signTitles = qdb.getSignTitle(2, parent_id);
		TextView textView = (TextView) this.findViewById(R.id.top_text);
		textView.setText("交通标志大全");
		listview = (ListView) this.findViewById(R.id.tips_list);
		// The adapter reads signTitles through the enclosing instance, so it has to be created
		// after signTitles is assigned above.
		adapter = new SignAdapter(this);
		listview.setAdapter(adapter);
		// The position maps straight onto signTitles because getCount returns signTitles.size().
		// The row's name goes to the next screen under "top" and its id under "id".
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(TrafficSignInfoActvity.this,TrafficSignViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("top", signTitles.get(position).getName());
				bundle.putString("id", signTitles.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	/**
	 * Public with a single View parameter, which is the signature a layout onClick attribute binds
	 * to; it just closes the screen.
	 */
	public void back_btn(View v){
		finish();
	}
	/**
	 * Inner (non-static) adapter so it can read signTitles, signImages and qdb from the activity
	 * instance.
	 */
	private class SignAdapter extends BaseAdapter{
		private Context mContext;
		public SignAdapter(Context context) {
			super();
				mContext = context;
		}
		@Override
		public int getCount() {
			return signTitles.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the SignItem at that position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; only a fresh one is inflated, with a null parent so
			// the row root's layout params from XML are not applied.
			if (convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_traffic_list,null);
			}
			// Queries the images for this row's id on every bind, including each time a row
			// scrolls back into view.
			signImages.clear();
			signImages.addAll(qdb.getSignImage(signTitles.get(position).getId()));
			// A new Holder is made on each bind and never stored as a tag, so the findViewById
			// lookups run every time.
			Holder holder = new Holder();
			holder.text01 = (TextView) convertView.findViewById(R.id.sign_name);
			holder.text01.setText(signTitles.get(position).getName());
			holder.text02 = (TextView) convertView.findViewById(R.id.sign_info);
			// INVISIBLE rather than GONE keeps the info field's space in the layout while hiding
			// it.
			holder.text02.setVisibility(View.INVISIBLE);
			holder.text03 = (TextView) convertView.findViewById(R.id.img_num);
			// The count text comes from the SignItem's img_num value plus a fixed suffix, not from
			// the size of signImages.
			holder.text03.setText(signTitles.get(position).getImg_num()+"张图片");
			holder.imgview01 = (ImageView) convertView.findViewById(R.id.sign_img01);
			// Indices 0 to 3 require at least four images for every title; a title with fewer
			// images throws IndexOutOfBoundsException here or in one of the next three loads.
			holder.imgview01.setImageBitmap(qdb.getImage(signImages.get(0).getId())); 
			holder.imgview02 = (ImageView) convertView.findViewById(R.id.sign_img02);
			holder.imgview02.setImageBitmap(qdb.getImage(signImages.get(1).getId()));
			holder.imgview03 = (ImageView) convertView.findViewById(R.id.sign_img03);
			holder.imgview03.setImageBitmap(qdb.getImage(signImages.get(2).getId()));
			holder.imgview04 = (ImageView) convertView.findViewById(R.id.sign_img04);
			holder.imgview04.setImageBitmap(qdb.getImage(signImages.get(3).getId()));
			return convertView;
		}
		/**
		 * Returning false makes ListView ask isEnabled per row. BaseAdapter's isEnabled still
		 * returns true, so every row stays clickable.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
	/**
	 * Plain container for the views looked up in getView; nothing reads it after binding.
	 */
	public final class Holder{
		TextView text01=null;
		TextView text02=null;
		TextView text03=null;
		ImageView imgview01=null;
		ImageView imgview02=null;
		ImageView imgview03=null;
		ImageView imgview04=null;
	}

	/**
	 * Static nested fragment, so it has no reference to the activity instance. All row data lives
	 * in the instance fields below and is rebuilt from preferences in onCreateView and
	 * onActivityResult.
	 */
	public static class LightInstructionFragment extends Fragment
	{
		private ListView InstructionList;
		private View view;
		private SharedPreferences light;
		/**
		 * Spoken texts shown in the rows. Entry i pairs with entry i of tList, because every
		 * append in TextAdd and SListAdd adds one item to each list.
		 */
		private List<String> SList=new ArrayList<String>();
		/**
		 * Titles matched against preferences by putTitle to find which stored entry a row belongs
		 * to.
		 */
		private List<String> tList=new ArrayList<String>();
		//语音合成器
		private SpeechSynthesizer mySynthesizer;
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			view=inflater.inflate(R.layout.fragment_light_instruc, container, false);
			// The "light" preferences hold user overrides: keys ending in "text" and "title" for
			// each fixed entry, plus the single*text and single*title keys for up to three extra
			// entries.
			light=getActivity().getSharedPreferences("light",Context.MODE_PRIVATE);
			InstructionList=(ListView)view.findViewById(R.id.instruction_list);
			RelativeLayout add=(RelativeLayout)view.findViewById(R.id.add);

			// The init listener only logs the result code; the parameters below are set right
			// after creation, without waiting for it.
			mySynthesizer=SpeechSynthesizer.createSynthesizer(getActivity(), myInitListener);
			mySynthesizer.setParameter("voice_name", "xiaoyan");
			mySynthesizer.setParameter("pitch", "50");
			mySynthesizer.setParameter("volume", "50");
			// The fields outlive the view, so clearing first stops a recreated view from appending
			// a second copy of every entry.
			SList.clear();
			tList.clear();
			// The order of these 26 calls fixes the row order. putTitle and the onActivityResult
			// rebuilds rely on the same keys and default strings.
			TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishititle", "开始");
			TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
			TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
			TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
			TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
			TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
			TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
			TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
			TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
			TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
			TextAdd("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2");
			TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
			TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
			TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
			TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
			TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
			TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
			TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
			TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
			TextAdd("righttext","夜间路口右转弯","righttitle","右转");
			TextAdd("lefttext","夜间路口左转弯","lefttitle","左转");
			TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshititle","自定义1");
			TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangtitle","自定义2");
			TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchetitle","自定义3");
			TextAdd("tongguotext","夜间通过急弯坡路","tongguotitle","自定义4");
			TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhititle","自定义5");
			// Extra entries are added after the fixed ones, so they always appear at the end of
			// the list.
			SListAdd();
			// A fresh adapter starts with currentItem at -1, so no row shows the voice layout
			// after a rebuild.
			SingleAdapter adapter=new SingleAdapter();
			InstructionList.setAdapter(adapter);
			// The add screen is started with request code 1, and onActivityResult rebuilds the
			// list only when it returns result code 1.
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),AddVoiceLightSingleActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			return view;
		}
		/**
		 * Appends the stored value if it is non-empty and the default otherwise, once for the text
		 * and once for the title. For example, with "kaishititle" saved as "A", tList gets "A";
		 * with nothing saved, it gets "开始".
		 */
		public void TextAdd(String name,String text,String title,String titleText){
			if(light.getString(name, "").equals("")){
				SList.add(text);
			}else{
				SList.add(light.getString(name, ""));
			}
			if(light.getString(title, "").equals("")){
				tList.add(titleText);
			}else{
				tList.add(light.getString(title, ""));
			}
		}
		/**
		 * Each of the three extras is added only when its text is non-empty and not already
		 * present in SList. For example, an extra whose text equals a default text is skipped. The
		 * title is appended unchecked, so it can be an empty string.
		 */
		public void SListAdd(){
			if(!light.getString("singleonetext", "").equals("")&&!SList.contains(light.getString("singleonetext", ""))){
				SList.add(light.getString("singleonetext", ""));
				tList.add(light.getString("singleonetitle", ""));
			}
			if(!light.getString("singletwotext", "").equals("")&&!SList.contains(light.getString("singletwotext", ""))){
				SList.add(light.getString("singletwotext", ""));
				tList.add(light.getString("singletwotitle", ""));
			}
			if(!light.getString("singlethreetext", "").equals("")&&!SList.contains(light.getString("singlethreetext", ""))){
				SList.add(light.getString("singlethreetext", ""));
				tList.add(light.getString("singlethreetitle", ""));
			}
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode==3&&resultCode==3){
				SList.clear();
				tList.clear();
				TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishititle", "开始");
				TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
				TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
				TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
				TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
				TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
				TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
				TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
				TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
				TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
				TextAdd("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2");
				TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
				TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
				TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
				TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
				TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
				TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
				TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
				TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
				TextAdd("righttext","夜间路口右转弯","righttitle","右转");
				TextAdd("lefttext","夜间路口左转弯","lefttitle","左转");
				TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshititle","自定义1");
				TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangtitle","自定义2");
				TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchetitle","自定义3");
				TextAdd("tongguotext","夜间通过急弯坡路","tongguotitle","自定义4");
				TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhititle","自定义5");
				SListAdd();
				SingleAdapter adapter=new SingleAdapter();
				InstructionList.setAdapter(adapter);
			}else if(requestCode==1&&resultCode==1){
				SList.clear();
				tList.clear();
				TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishititle", "开始");
				TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
				TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
				TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
				TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
				TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
				TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
				TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
				TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
				TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
				TextAdd("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2");
				TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
				TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
				TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
				TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
				TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
				TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
				TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
				TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
				TextAdd("righttext","夜间路口右转弯","righttitle","右转");
				TextAdd("lefttext","夜间路口左转弯","lefttitle","左转");
				TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshititle","自定义1");
				TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangtitle","自定义2");
				TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchetitle","自定义3");
				TextAdd("tongguotext","夜间通过急弯坡路","tongguotitle","自定义4");
				TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhititle","自定义5");
				SListAdd();
				SingleAdapter adapter=new SingleAdapter();
				InstructionList.setAdapter(adapter);
			}else if(requestCode==2&&resultCode==2){
				SList.clear();
				tList.clear();
				TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishititle", "开始");
				TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
				TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
				TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
				TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
				TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
				TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
				TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
				TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
				TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
				TextAdd("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2");
				TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
				TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
				TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
				TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
				TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
				TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
				TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
				TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
				TextAdd("righttext","夜间路口右转弯","righttitle","右转");
				TextAdd("lefttext","夜间路口左转弯","lefttitle","左转");
				TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshititle","自定义1");
				TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangtitle","自定义2");
				TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchetitle","自定义3");
				TextAdd("tongguotext","夜间通过急弯坡路","tongguotitle","自定义4");
				TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhititle","自定义5");
				SListAdd();
				SingleAdapter adapter=new SingleAdapter();
				InstructionList.setAdapter(adapter);
			}else if(requestCode==2&&resultCode==1){
				SList.clear();
				tList.clear();
				TextAdd("kaishitext", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishititle", "开始");
				TextAdd("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束");
				TextAdd("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯");
				TextAdd("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1");
				TextAdd("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2");
				TextAdd("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3");
				TextAdd("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4");
				TextAdd("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5");
				TextAdd("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光");
				TextAdd("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1");
				TextAdd("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2");
				TextAdd("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3");
				TextAdd("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4");
				TextAdd("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5");
				TextAdd("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6");
				TextAdd("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1");
				TextAdd("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2");
				TextAdd("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3");
				TextAdd("wutiantext", "雾天行驶", "wutiantitle", "雾灯");
				TextAdd("righttext","夜间路口右转弯","righttitle","右转");
				TextAdd("lefttext","夜间路口左转弯","lefttitle","左转");
				TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshititle","自定义1");
				TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangtitle","自定义2");
				TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchetitle","自定义3");
				TextAdd("tongguotext","夜间通过急弯坡路","tongguotitle","自定义4");
				TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhititle","自定义5");
				SListAdd();
				SingleAdapter adapter=new SingleAdapter();
				InstructionList.setAdapter(adapter);
			}
		}

		/**
		 * Shows each entry either as a plain row or, for the entry currently being spoken
		 * (currentItem), as a voice row with an animated icon; -1 means no entry is being spoken.
		 */
		class SingleAdapter extends BaseAdapter
		{
			/**
			 * One holder reference shared by the adapter; it points at whichever row getView is
			 * binding at the moment.
			 */
			SingleHolder holder;
			private int currentItem=-1;

			public int getCount() {
				return SList.size();
			}

			public Object getItem(int position) {
				return null;
			}

			/**
			 * Every row reports id 0, so ListView cannot tell rows apart by id.
			 */
			public long getItemId(int position) {
				return 0;
			}

			public View getView(final int position, View view, ViewGroup viewGroup) {
				// A new row gets its child views looked up once and stored as the view's tag; a
				// recycled row reads them back from the tag.
				if(view==null)
				{
					view=LayoutInflater.from(getActivity()).inflate(R.layout.single_list_item,null);
					holder=new SingleHolder();
					holder.SingleImg=(ImageView)view.findViewById(R.id.single_img);
					holder.SingleTv=(TextView)view.findViewById(R.id.single_text);
					holder.SingleLayout=(RelativeLayout)view.findViewById(R.id.single_layout);
					holder.VoiceImg=(ImageView)view.findViewById(R.id.voice_img);
					holder.VoiceTv=(TextView)view.findViewById(R.id.voice_text);
					holder.VoiceLayout=(RelativeLayout)view.findViewById(R.id.voice_layout);
					view.setTag(holder);
				}else {
					holder=(SingleHolder)view.getTag();
				}
				holder.SingleImg.setImageResource(R.drawable.light);
				holder.SingleTv.setText(SList.get(position));
				holder.VoiceTv.setText(SList.get(position));
				// The plain layout's tag holds its position; play() reads this Integer tag to set
				// currentItem.
				holder.SingleLayout.setTag(position);
				// Setting the resource on every bind yields the drawable that is cast below; the
				// cast needs voice_anim to be an animation drawable, or it throws
				// ClassCastException.
				holder.VoiceImg.setImageResource(R.drawable.voice_anim);
				AnimationDrawable animationDrawable1 = (AnimationDrawable) holder.VoiceImg.getDrawable();
				animationDrawable1.start();
				// Exactly one of the two layouts is visible: the voice layout for the row being
				// spoken, the plain one for every other row.
				if (currentItem==position) {
					holder.VoiceLayout.setVisibility(View.VISIBLE);
					holder.SingleLayout.setVisibility(View.GONE);
				}else {
					holder.VoiceLayout.setVisibility(View.GONE);
					holder.SingleLayout.setVisibility(View.VISIBLE);
				}
				// The click opens the editor with request code 2. The listener is replaced on
				// every bind, so it always captures the row's current position.
				holder.SingleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getActivity(),ModifyLightActivity.class);
						// The title may be a user-renamed one, which is why putTitle checks both
						// default and stored titles.
						String title=tList.get(position);
						putTitle(title,intent);
						startActivityForResult(intent, 2);
						notifyDataSetChanged();
					}
				});
				return view;
			}
			/**
			 * Works out which stored entry a title belongs to and puts its "title" and "text"
			 * extras on the intent. The first matching branch wins, and a title that matches no
			 * branch leaves the intent without either extra.
			 */
			public void putTitle(String title,Intent intent){
				String kaishitext=light.getString("kaishitext", "");
				String jieshutext=light.getString("jieshutext", "");
				String guanbitext=light.getString("guanbitext", "");
				String zhaomingtext=light.getString("zhaomingtext", "");
				String julitext=light.getString("julitext", "");
				String zhailutext=light.getString("zhailutext", "");
				String jidongtext=light.getString("jidongtext", "");
				String zhaiqiaotext=light.getString("zhaiqiaotext", "");
				String ludengtext=light.getString("ludengtext", "");
				String polutext=light.getString("polutext", "");
				String zhixingtext=light.getString("zhixingtext", "");
				String jiaotongtext=light.getString("jiaotongtext", "");
				String gongqiaotext=light.getString("gongqiaotext", "");
				String chaoyuetext=light.getString("chaoyuetext", "");
				String jiwantext=light.getString("jiwantext", "");
				String guzhangtext=light.getString("guzhangtext", "");
				String shigutext=light.getString("shigutext", "");
				String tingchetext=light.getString("tingchetext", "");
				String wutiantext=light.getString("wutiantext", "");
				String righttext=light.getString("righttext","");
				String lefttext=light.getString("lefttext","");
				String kaoshitext=light.getString("kaoshitext","");
				String yuanguangtext=light.getString("yuanguangtext","");
				String genchetext=light.getString("genchetext","");
				String tongguotext=light.getString("tongguotext","");
				String shezhitext=light.getString("shezhitext","");
				String singleonetext=light.getString("singleonetext","");
				String singletwotext=light.getString("singletwotext","");
				String singleonetitle=light.getString("singleonetitle","");
				String singletwotitle=light.getString("singletwotitle","");
				String singlethreetitle=light.getString("singlethreetitle","");
				String singlethreetext=light.getString("singlethreetext","");
				// The extras are checked first. An extra titled "近光1" therefore resolves to the
				// extra, not to the fixed entry with that default title.
				if(title.equals(singleonetitle)){
					intent.putExtra("title", singleonetitle);
					intent.putExtra("text", singleonetext);
				}else if(singletwotitle.equals(title)){
					intent.putExtra("title", singletwotitle);
					intent.putExtra("text", singletwotext);
				}else if(singlethreetitle.equals(title)){
					intent.putExtra("title", singlethreetitle);
					intent.putExtra("text", singlethreetext);
				}else if("开始".equals(title)||light.getString("kaishititle", "").equals(title)){
					if(kaishitext.equals("")){
						intent.putExtra("text", "下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯");
					}else{
						intent.putExtra("text", kaishitext);
					}
					String lighttitle=light.getString("kaishititle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title", "开始");
					}
				}else if("结束".equals(title)||light.getString("jieshutitle", "").equals(title)){
					if(jieshutext.equals("")){
						intent.putExtra("text", "请起步，继续完成考试");
					}else{
						intent.putExtra("text", jieshutext);
					}
					String lighttitle=light.getString("jieshutitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title", "结束");
					}
				}else if("关灯".equals(title)||light.getString("guanbititle", "").equals(title)){
					if(guanbitext.equals("")){
						intent.putExtra("text", "模拟夜间考试完成，请关闭所有灯光");
					}else{
						intent.putExtra("text", guanbitext);
					}
					String lighttitle=light.getString("guanbititle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title", "关灯");
					}
				}else if("近光1".equals(title)||light.getString("zhaomingtitle", "").equals(title)){
					if(zhaomingtext.equals("")){
						intent.putExtra("text","夜间在照明良好的道路上行驶");
					}else{
						intent.putExtra("text",zhaomingtext);
					}
					String lighttitle=light.getString("zhaomingtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","近光1");
					}
				}else if("近光2".equals(title)||light.getString("julititle", "").equals(title)){
					if(julitext.equals("")){
						intent.putExtra("text","夜间同方向近距离跟车行驶");
					}else{
						intent.putExtra("text",julitext);
					}
					String lighttitle=light.getString("julititle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","近光2");
					}
				}else if("近光3".equals(title)||light.getString("zhailutitle", "").equals(title)){
					if(zhailutext.equals("")){
						intent.putExtra("text","夜间在窄路与非机动车会车");
					}else{
						intent.putExtra("text",zhailutext);
					}
					String lighttitle=light.getString("zhailutitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","近光3");
					}
				}else if("近光4".equals(title)||light.getString("jidongtitle", "").equals(title)){
					if(jidongtext.equals("")){
						intent.putExtra("text","夜间与机动车会车");
					}else{
						intent.putExtra("text",jidongtext);
					}
					String lighttitle=light.getString("jidongtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","近光4");
					}
				}else if("近光5".equals(title)||light.getString("zhaiqiaotitle", "").equals(title)){
					if(zhaiqiaotext.equals("")){
						intent.putExtra("text","夜间在窄桥与非机动车会车");
					}else{
						intent.putExtra("text",zhaiqiaotext);
					}
					String lighttitle=light.getString("zhaiqiaotitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","近光5");
					}
				}else if("远光".equals(title)||light.getString("ludengtitle", "").equals(title)){
					if(ludengtext.equals("")){
						intent.putExtra("text","夜间在没有路灯，照明不良的条件下行驶");
					}else{
						intent.putExtra("text",ludengtext);
					}
					String lighttitle=light.getString("ludengtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","远光");
					}
				}else if("闪光1".equals(title)||light.getString("polutitle", "").equals(title)){
					if(polutext.equals("")){
						intent.putExtra("text","夜间通过坡路、拱桥");
					}else{
						intent.putExtra("text",polutext);
					}
					String lighttitle=light.getString("polutitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","闪光1");
					}

				}else if("闪光2".equals(title)||light.getString("zhixingtitle", "").equals(title)){
					if(zhixingtext.equals("")){
						intent.putExtra("text","夜间直行通过路口");
					}else{
						intent.putExtra("text",zhixingtext);
					}
					String lighttitle=light.getString("zhixingtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","闪光2");
					}
				}else if("闪光3".equals(title)||light.getString("jiaotongtitle", "").equals(title)){
					if(jiaotongtext.equals("")){
						intent.putExtra("text","夜间通过没有交通信号灯控制的路口");
					}else{
						intent.putExtra("text",jiaotongtext);
					}
					String lighttitle=light.getString("jiaotongtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","闪光3");
					}
				}else if("闪光4".equals(title)||light.getString("gongqiaotitle", "").equals(title)){
					if(gongqiaotext.equals("")){
						intent.putExtra("text","夜间通过拱桥、人行横道");
					}else{
						intent.putExtra("text",gongqiaotext);
					}
					String lighttitle=light.getString("gongqiaotitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","闪光4");
					}
				}else if("闪光5".equals(title)||light.getString("chaoyuetitle", "").equals(title)){
					if(chaoyuetext.equals("")){
						intent.putExtra("text","夜间超越前方车辆");
					}else{
						intent.putExtra("text",chaoyuetext);
					}
					String lighttitle=light.getString("chaoyuetitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","闪光5");
					}
				}else if("闪光6".equals(title)||light.getString("jiwantitle", "").equals(title)){
					if(jiwantext.equals("")){
						intent.putExtra("text","夜间通过急弯、坡路");
					}else{
						intent.putExtra("text",jiwantext);
					}
					String lighttitle=light.getString("jiwantitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","闪光6");
					}
				}else if("示宽警示1".equals(title)||light.getString("guzhangtitle", "").equals(title)){
					if(guzhangtext.equals("")){
						intent.putExtra("text","夜间在道路上发生故障，妨碍交通又难以移动");
					}else{
						intent.putExtra("text",guzhangtext);
					}
					String lighttitle=light.getString("guzhangtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","示宽警示1");
					}
				}else if("示宽警示2".equals(title)||light.getString("shigutitle", "").equals(title)){
					if(shigutext.equals("")){
						intent.putExtra("text","夜间在道路上发生交通事故，妨碍交通又难以移动");
					}else{
						intent.putExtra("text",shigutext);
					}
					String lighttitle=light.getString("shigutitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","示宽警示2");
					}
				}else if("示宽警示3".equals(title)||light.getString("tingchetitle", "").equals(title)){
					if(tingchetext.equals("")){
						intent.putExtra("text","路边临时停车");
					}else{
						intent.putExtra("text",tingchetext);
					}
					String lighttitle=light.getString("tingchetitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","示宽警示3");
					}
				}else if("雾灯".equals(title)||light.getString("wutiantitle", "").equals(title)){
					if(wutiantext.equals("")){
						intent.putExtra("text","雾天行驶");
					}else{
						intent.putExtra("text",wutiantext);
					}
					String lighttitle=light.getString("wutiantitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","雾灯");
					}
				}else if("右转".equals(title)||light.getString("righttitle","").equals(title)){
					if(righttext.equals("")){
						intent.putExtra("text","夜间路口右转弯");
					}else{
						intent.putExtra("text",righttext);
					}
					String lighttitle=light.getString("righttitle","");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","右转");
					}
				}else if("左转".equals(title)||light.getString("lefttitle","").equals(title)){
					if(lefttext.equals("")){
						intent.putExtra("text","夜间路口左转弯");
					}else{
						intent.putExtra("text",lefttext);
					}
					String lighttitle=light.getString("lefttitle","");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","左转");
					}
				}else if("自定义1".equals(title)||light.getString("kaoshititle", "").equals(title)){
					if(kaoshitext.equals("")){
						intent.putExtra("text","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶");
					}else{
						intent.putExtra("text",kaoshitext);
					}
					String lighttitle=light.getString("kaoshititle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","自定义1");
					}
				}else if("自定义2".equals(title)||light.getString("yuanguangtitle", "").equals(title)){
					if(yuanguangtext.equals("")){
						intent.putExtra("text","请将前照灯变换成远光");
					}else{
						intent.putExtra("text",yuanguangtext);
					}
					String lighttitle=light.getString("yuanguangtitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","自定义2");
					}
				}else if("自定义3".equals(title)||light.getString("genchetitle", "").equals(title)){
					if(genchetext.equals("")){
						intent.putExtra("text","在刚才同样条件下请跟前车行驶");
					}else{
						intent.putExtra("text",genchetext);
					}
					String lighttitle=light.getString("genchetitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","自定义3");
					}
				}else if("自定义4".equals(title)||light.getString("tongguotitle", "").equals(title)){
					if(tongguotext.equals("")){
						intent.putExtra("text","夜间通过急弯坡路");
					}else{
						intent.putExtra("text",tongguotext);
					}
					String lighttitle=light.getString("tongguotitle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","自定义4");
					}
				}else if("自定义5".equals(title)||light.getString("shezhititle", "").equals(title)){
					if(shezhitext.equals("")){
						intent.putExtra("text","夜间通过没有交通信号灯设置的路口");
					}else{
						intent.putExtra("text",shezhitext);
					}
					String lighttitle=light.getString("shezhititle", "");
					if(!lighttitle.equals("")){
						intent.putExtra("title",lighttitle);
					}else{
						intent.putExtra("title","自定义5");
					}
				}
			}
			/**
			 * Starts speech on the shared synthesizer and returns at once. Before that, each "停顿"
			 * in the content is replaced by a run of 、 characters so the synthesizer pauses there.
			 */
			public void playVoice(String content){
				//把"停顿"替换成一串顿号，让语音合成时停顿
				String text = content.replaceAll("停顿", "、、、、、、、、");
				// Only onCompleted acts; the other callbacks are left empty.
				mySynthesizer.startSpeaking(text, new SynthesizerListener() {

					@Override
					public void onSpeakResumed() {
					}

					@Override
					public void onSpeakProgress(int percent, int beginPos, int endPos) {
					}

					@Override
					public void onSpeakPaused() {
					}

					@Override
					public void onSpeakBegin() {
					}

					@Override
					public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

					}

					@Override
					public void onCompleted(SpeechError error) {
						// Runs whether or not the error argument is null, so the voice row flips
						// back to the plain row after any end of speech.
						currentItem=-1;
						notifyDataSetChanged();
					}

					@Override
					public void onBufferProgress(int percent, int beginPos, int endPos,
												 String info) {

					}
				});
			}
			//播放指定条目的语音
			public void play(int position,View view){
				// Stops the AudioUtils instance first, then starts synthesis, then marks the row
				// as playing.
				AudioUtils.getInstance("50").stop();
				String text=SList.get(position);
				playVoice(text);
				// The view must carry an Integer tag, such as the plain layout tagged in getView;
				// any other view throws ClassCastException or NullPointerException. currentItem
				// comes from this tag, not from the position argument.
				int tag=(Integer)view.getTag();
				currentItem=tag;
				// The rebind switches the tagged row to its voice layout, and it stays that way
				// until onCompleted resets currentItem.
				notifyDataSetChanged();
			}
		}
		/**
		 * Holds the two alternative layouts of a row; getView shows one and hides the other.
		 */
		class SingleHolder{
			RelativeLayout  SingleLayout;
			ImageView SingleImg;
			TextView SingleTv;
			RelativeLayout VoiceLayout;
			ImageView  VoiceImg;
			TextView VoiceTv;
		}
		//语音合成初始化监听器
		private InitListener myInitListener=new InitListener() {
			@Override
			public void onInit(int code) {
				// Only logs the init code; nothing in this fragment checks the code before calling
				// startSpeaking.
				Log.d("mySynthesiezer:", "InitListener init() code = " + code);
			}
		};
	}

}
