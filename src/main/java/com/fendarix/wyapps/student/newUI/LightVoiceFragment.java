/*
 * Lists five night-driving light-exam voice scripts and lets each one be edited. Titles are read
 * from the "voice" SharedPreferences keys light1title to light5title into lightlist, falling back
 * to default labels, and LightAdapter renders that list, choosing each row's built-in script by
 * matching its title back to a slot. Tapping a row packs that slot's title and stored text, or the
 * built-in script, into an intent for ModifyActivity started with request code 3. A result of 3
 * for that request makes refreshFragment reload the titles and attach a new adapter. onCreateView
 * must run before refreshFragment or LightTitleAdd, because sp and lightList are set there.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;

import java.util.ArrayList;
import java.util.List;

public class LightVoiceFragment extends BaseFragment{
	private View view;
	private List<String> textList = new ArrayList<String>();
	/**
	 * Displayed titles in slot order, so index 0 is slot 1; the adapter and the click handler both
	 * index it by row position.
	 */
	private List<String> lightlist = new ArrayList<String>();
	private ListView lightList;
	private SharedPreferences sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_light_voice, container, false);
		// getView and putTitle read this same preferences file on every bind and click, so values
		// saved under these keys show up once the list is rebuilt.
		sp = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);
		lightList = (ListView) view.findViewById(R.id.light_listview);
		// Appending in slot order keeps row position equal to slot number minus one.
		LightTitleAdd("light1title", "灯光1");
		LightTitleAdd("light2title", "灯光2");
		LightTitleAdd("light3title", "灯光3");
		LightTitleAdd("light4title", "灯光4");
		LightTitleAdd("light5title", "灯光5");
		LightAdapter adapter2 = new LightAdapter();
		lightList.setAdapter(adapter2);
		return view;
	}

	/**
	 * Cached on each inflated row with setTag, so recycled rows skip the findViewById lookups.
	 */
	class LightHolder {
		ImageView img;
		TextView title;
		TextView text;
		RelativeLayout subjectLayout;
	}
	
	/**
	 * Appends the stored title under key sptext, or title when that key is missing or empty; for
	 * example, with light3title unset, the third row shows "灯光3".
	 */
	public void LightTitleAdd(String sptext,String title){
		if(sp.getString(sptext, "").equals("")){
			lightlist.add(title);
		}else{
			lightlist.add(sp.getString(sptext, ""));
		}
	}
	
	public void refreshFragment(){
		// Clearing first keeps the list at five entries; without it, each refresh would append
		// five more titles.
		lightlist.clear();
		LightTitleAdd("light1title", "灯光1");
		LightTitleAdd("light2title", "灯光2");
		LightTitleAdd("light3title", "灯光3");
		LightTitleAdd("light4title", "灯光4");
		LightTitleAdd("light5title", "灯光5");
		LightAdapter adapter2 = new LightAdapter();
		lightList.setAdapter(adapter2);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//刷新界面
		if(requestCode == 3 && resultCode == 3){
			refreshFragment();
		}
	}

	class LightAdapter extends BaseAdapter {
		/**
		 * Shared across getView calls but reassigned at the start of each one, so it always refers
		 * to the row being bound.
		 */
		private LightHolder holder;
		@Override
		public int getCount() {
			return lightlist.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return constants; rows are resolved only through position and
			// lightlist.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.light_setting_item, null);
				holder = new LightHolder();
				holder.img = (ImageView) view.findViewById(R.id.img);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
				view.setTag(holder);
			} else {
				holder = (LightHolder) view.getTag();
				// Clearing a recycled row means a title that matches no slot below leaves an empty
				// script rather than the previous row's text.
				holder.title.setText("");
				holder.text.setText("");
			}
			holder.title.setText(lightlist.get(position));
			// Slots are tested in order and the first match wins: a title matches a slot when it
			// equals that slot's default label or its stored title. If slot 2 is renamed "灯光1",
			// row 2 matches here and shows slot 1's script. The script shown is always the
			// built-in one; stored lightN text only reaches the editor through putTitle.
			if(holder.title.getText().equals("灯光1") || holder.title.getText().equals(sp.getString("light1title", ""))){
				holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在窄路与非机动车会车【停顿】【停顿】，夜间在有路灯的道路上行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
			}else if(holder.title.getText().equals("灯光2") || holder.title.getText().equals(sp.getString("light2title", ""))){
				holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间通过急弯、坡路【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在照明良好的道路上行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
			}else if(holder.title.getText().equals("灯光3") || holder.title.getText().equals(sp.getString("light3title", ""))){
				holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】【停顿】，夜间直行通过路口【停顿】【停顿】，路边临时停车【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
			}else if(holder.title.getText().equals("灯光4") || holder.title.getText().equals(sp.getString("light4title", ""))){
				holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口左转弯【停顿】【停顿】，雾天行驶【停顿】【停顿】，夜间通过没有交通信号灯控制的路口【停顿】【停顿】，夜间与机动车会车【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
			}else if(holder.title.getText().equals("灯光5") || holder.title.getText().equals(sp.getString("light5title", ""))){
				holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口右转弯【停顿】【停顿】，路边临时停车【停顿】【停顿】，夜间在窄桥与非机动车会车【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
			}
			// A new listener is attached on every bind, so a recycled row opens the slot for the
			// position it now shows, which is captured as final.
			holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转到内容修改界面
					Intent modifyIntent = new Intent(getActivity(), ModifyActivity.class);
					String title = lightlist.get(position);
					putTitle(title, modifyIntent);
					// Request code 3 is the value onActivityResult checks before refreshing.
					startActivityForResult(modifyIntent, 3);
					// This only redraws rows from the current lightlist; the new titles arrive
					// later, through refreshFragment, when the result comes back.
					notifyDataSetChanged();
				}
			});
			return view;
		}
		
		/**
		 * Uses the same first-match slot test as getView. It fills "title" with the stored title
		 * or the default label, and "text" with the stored lightN text or the built-in script. A
		 * title that matches no slot adds no extras.
		 */
		public void putTitle(String title, Intent modifyIntent){
			String lighttitle;
			String light;
			if("灯光1".equals(title) || sp.getString("light1title", "").equals(title)){
				lighttitle = sp.getString("light1title", "");
				if(!lighttitle.equals("")){
					modifyIntent.putExtra("title", lighttitle);
				}else{
					modifyIntent.putExtra("title", "灯光1");
				}
				// The script text is stored under light1 to light5, separate from the title keys,
				// so editing a title does not replace the text.
				light = sp.getString("light1", "");
				if(!light.equals("")){
					modifyIntent.putExtra("text", light);
				}else{
					modifyIntent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在窄路与非机动车会车【停顿】【停顿】，夜间在有路灯的道路上行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
				}
			}else if("灯光2".equals(title) || sp.getString("light2title", "").equals(title)){
				lighttitle = sp.getString("light2title", "");
				if(!lighttitle.equals("")){
					modifyIntent.putExtra("title", lighttitle);
				}else{
					modifyIntent.putExtra("title", "灯光2");
				}
				light = sp.getString("light2", "");
				if(!light.equals("")){
					modifyIntent.putExtra("text", light);
				}else{
					modifyIntent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间通过急弯、坡路【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在照明良好的道路上行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
				}
			}else if("灯光3".equals(title) || sp.getString("light3title", "").equals(title)){
				lighttitle = sp.getString("light3title", "");
				if(!lighttitle.equals("")){
					modifyIntent.putExtra("title", lighttitle);
				}else{
					modifyIntent.putExtra("title", "灯光3");
				}
				light = sp.getString("light3", "");
				if(!light.equals("")){
					modifyIntent.putExtra("text", light);
				}else{
					modifyIntent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】【停顿】，夜间直行通过路口【停顿】【停顿】，路边临时停车【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
				}
			}else if("灯光4".equals(title) || sp.getString("light4title", "").equals(title)){
				lighttitle = sp.getString("light4title", "");
				if(!lighttitle.equals("")){
					modifyIntent.putExtra("title", lighttitle);
				}else{
					modifyIntent.putExtra("title", "灯光4");
				}
				light = sp.getString("light4", "");
				if(!light.equals("")){
					modifyIntent.putExtra("text", light);
				}else{
					modifyIntent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口左转弯【停顿】【停顿】，雾天行驶【停顿】【停顿】，夜间通过没有交通信号灯控制的路口【停顿】【停顿】，夜间与机动车会车【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
				}
			}else if("灯光5".equals(title) || sp.getString("light5title", "").equals(title)){
				lighttitle = sp.getString("light5title", "");
				if(!lighttitle.equals("")){
					modifyIntent.putExtra("title", lighttitle);
				}else{
					modifyIntent.putExtra("title", "灯光5");
				}
				light = sp.getString("light5", "");
				if(!light.equals("")){
					modifyIntent.putExtra("text", light);
				}else{
					modifyIntent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口右转弯【停顿】【停顿】，路边临时停车【停顿】【停顿】，夜间在窄桥与非机动车会车【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试");
				}
			}
		}
	}
}
