/*
 * Shows a four-column grid of titled icons that the user reorders by long-press dragging, and
 * keeps that order in the private "voice" preferences. onCreate fills the shared titles and
 * imageIds lists either from a previously saved order or, when none is saved, from nineteen fixed
 * entries plus up to three optional custom ones. GridAdapter renders both lists and, after each
 * drag, moves the item in both lists, saves them and rebinds the grid. The two lists must stay the
 * same length and order, because position i in one pairs with position i in the other.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

import com.fendarix.wyapps.student.widget.DragAdapter;

public class SortThreeActivity extends BaseActivity {

	public DragSortGridView subjectGrid;
	/**
	 * Parallel to titles: imageIds.get(i) is the drawable resource drawn for titles.get(i).
	 */
	public List<Integer> imageIds = new ArrayList<Integer>();
	public List<String> titles = new ArrayList<String>();
	public ImageView backButton;
	public SharedPreferences preferences;
	/**
	 * Reads the saved count under "three_size", then each title under "Three_0", "Three_1" and so
	 * on; the list passed in is cleared first, so a second call does not duplicate titles. Each
	 * title also appends a horn placeholder to imageIds, which is not cleared here.
	 */
	public List<String> loadTitles(List<String> titles) {
		titles.clear();
		// With nothing saved the count is 0, the loop is skipped and the list comes back empty,
		// which onCreate treats as first use.
		int size = preferences.getInt("three_size", 0);
		for (int i = 0; i < size; i++) {
			titles.add(preferences.getString("Three_" + i, null));
			imageIds.add(R.drawable.horn);
		}
		return titles;
	}
	public List<Integer> loadImages(List<Integer> images) {
		images.clear();
		// Uses its own count key, separate from the title count; a missing "img_i" entry falls
		// back to the horn drawable.
		int size = preferences.getInt("three_Img", 0);
		for (int i = 0; i < size; i++) {
			images.add(preferences.getInt("img_" + i, R.drawable.horn));
		}
		return images;
	}
	/**
	 * 存储状态的方法
	 */
	public boolean saveTitles(List<String> titles) {
		SharedPreferences.Editor edit = preferences.edit();
		// Only indexes below the stored count are read back, so entries left at higher indexes by
		// an earlier, longer list are ignored.
		edit.putInt("three_size", titles.size());
		for (int i = 0; i < titles.size(); i++) {
			edit.remove("Three_" + i);
			edit.putString("Three_" + i, titles.get(i));
		}
		// commit writes synchronously and reports success as the return value.
		return edit.commit();
	}

	public boolean saveImages(List<Integer> images) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("three_Img", images.size());
		for (int i = 0; i < images.size(); i++) {
			edit.remove("img_" + i);
			edit.putInt("img_" + i, images.get(i));
		}
		return edit.commit();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		backButton = (ImageView) findViewById(R.id.voice_backbtn);
		subjectGrid = (DragSortGridView) findViewById(R.id.subject_two_drogview);
		// Dragging starts on a long click.
		subjectGrid.setDragModel(DragSortGridView.DRAG_BY_LONG_CLICK);

		subjectGrid.setNumColumns(4);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SortThreeActivity.this,
						SubjectThreeSettingFragment.class);
				// Result code 2 is also returned from the back key in onKeyDown, so the caller
				// gets the same result either way.
				setResult(2, intent);
				finish();
			}
		});
		// Must be set before loadTitles, since it reads from it.
		preferences = getSharedPreferences("voice", MODE_PRIVATE);
		loadTitles(titles);
		// Empty means no order has been saved yet; defaults are built instead, and they reach
		// preferences only after the first drag.
		if(titles.size()==0){

			// Each fixed entry follows the same pattern: a non-empty stored custom title replaces
			// the built-in one, while the icon stays voice_N for slot N.
			if("".equals(preferences.getString("zhunbeititle", ""))){
				titles.add("考试准备");
				imageIds.add(R.drawable.voice_0);
			}else{
				titles.add(preferences.getString("zhunbeititle", ""));
				imageIds.add(R.drawable.voice_0);
			}
			
			if("".equals(preferences.getString("jixutitle", ""))){
				titles.add("起步");
				imageIds.add(R.drawable.voice_1);
			}else{
				titles.add(preferences.getString("jixutitle", ""));
				imageIds.add(R.drawable.voice_1);
			}

			if("".equals(preferences.getString("zhixingtitle", ""))){
				titles.add("路口直行");
				imageIds.add(R.drawable.voice_2);
			}else{
				titles.add(preferences.getString("zhixingtitle", ""));
				imageIds.add(R.drawable.voice_2);
			}
						
			if("".equals(preferences.getString("biangengtitle", ""))){
				titles.add("变换车道");
				imageIds.add(R.drawable.voice_3);
			}else{
				titles.add(preferences.getString("biangengtitle", ""));
				imageIds.add(R.drawable.voice_3);
			}
			
			if("".equals(preferences.getString("qichetitle", ""))){
				titles.add("公共汽车站");
				imageIds.add(R.drawable.voice_4);
			}else{
				titles.add(preferences.getString("qichetitle", ""));
				imageIds.add(R.drawable.voice_4);
			}
			if("".equals(preferences.getString("xuexiaotitle", ""))){
				titles.add("通过学校");
				imageIds.add(R.drawable.voice_5);
			}else{
				titles.add(preferences.getString("xuexiaotitle", ""));
				imageIds.add(R.drawable.voice_5);
			}
			if("".equals(preferences.getString("zhixiantitle", ""))){
				titles.add("直线行驶");
				imageIds.add(R.drawable.voice_6);
			}else{
				titles.add(preferences.getString("zhixiantitle", ""));
				imageIds.add(R.drawable.voice_6);
			}
			if("".equals(preferences.getString("zuozhuantitle", ""))){
				titles.add("路口左转");
				imageIds.add(R.drawable.voice_7);
			}else{
				titles.add(preferences.getString("zuozhuantitle", ""));
				imageIds.add(R.drawable.voice_7);
			}
			if("".equals(preferences.getString("youzhuantitle", ""))){
				titles.add("路口右转");
				imageIds.add(R.drawable.voice_8);
			}else{
				titles.add(preferences.getString("youzhuantitle", ""));
				imageIds.add(R.drawable.voice_8);
			}
			if("".equals(preferences.getString("jiajiantitle", ""))){
				titles.add("百米加减档");
				imageIds.add(R.drawable.voice_9);
			}else{
				titles.add(preferences.getString("jiajiantitle", ""));
				imageIds.add(R.drawable.voice_9);
			}
			if("".equals(preferences.getString("huichetitle", ""))){
				titles.add("会车");
				imageIds.add(R.drawable.voice_10);
			}else{
				titles.add(preferences.getString("huichetitle", ""));
				imageIds.add(R.drawable.voice_10);
			}
			if("".equals(preferences.getString("chaochetitle", ""))){
				titles.add("超车");
				imageIds.add(R.drawable.voice_11);
			}else{
				titles.add(preferences.getString("chaochetitle", ""));
				imageIds.add(R.drawable.voice_11);
			}
			if("".equals(preferences.getString("jiansutitle", ""))){
				titles.add("减速");
				imageIds.add(R.drawable.voice_12);
			}else{
				titles.add(preferences.getString("jiansutitle", ""));
				imageIds.add(R.drawable.voice_12);
			}
			if("".equals(preferences.getString("xiansutitle", ""))){
				titles.add("限速");
				imageIds.add(R.drawable.voice_13);
			}else{
				titles.add(preferences.getString("xiansutitle", ""));
				imageIds.add(R.drawable.voice_13);
			}
			if("".equals(preferences.getString("renxingtitle", ""))){
				titles.add("人行横道");
				imageIds.add(R.drawable.voice_14);
			}else{
				titles.add(preferences.getString("renxingtitle", ""));
				imageIds.add(R.drawable.voice_14);
			}
			if("".equals(preferences.getString("yourentitle", ""))){
				titles.add("人行横道-有行人通过");
				imageIds.add(R.drawable.voice_15);
			}else{
				titles.add(preferences.getString("yourentitle", ""));
				imageIds.add(R.drawable.voice_15);
			}
			if("".equals(preferences.getString("suidaotitle", ""))){
				titles.add("隧道");
				imageIds.add(R.drawable.voice_16);
			}else{
				titles.add(preferences.getString("suidaotitle", ""));
				imageIds.add(R.drawable.voice_16);
			}
			if("".equals(preferences.getString("diaotoutitle", ""))){
				titles.add("掉头");
				imageIds.add(R.drawable.voice_17);
			}else{
				titles.add(preferences.getString("diaotoutitle", ""));
				imageIds.add(R.drawable.voice_17);
			}
			if("".equals(preferences.getString("tingchetitle", ""))){
				titles.add("靠边停车");
				imageIds.add(R.drawable.voice_18);
			}else{
				titles.add(preferences.getString("tingchetitle", ""));
				imageIds.add(R.drawable.voice_18);
			}
			String raisetext = preferences.getString("raisetext", "");
			String aggrandizetext = preferences.getString("aggrandizetext", "");
			String augmenttext = preferences.getString("augmenttext", "");
			String raisetitle = preferences.getString("raisetitle", "");
			String aggrandizetitle = preferences.getString("aggrandizetitle", "");
			String augmenttitle = preferences.getString("augmenttitle", "");
			// Custom entries are added only when both their title and text are stored and
			// non-empty, and they use the generic horn icon.
			if(!"".equals(raisetitle)&&!"".equals(raisetext)){
				titles.add(raisetitle);
				imageIds.add(R.drawable.horn);
			}
			if(!"".equals(aggrandizetitle)&&!"".equals(aggrandizetext)){
				titles.add(aggrandizetitle);
				imageIds.add(R.drawable.horn);
			}
			if(!"".equals(augmenttext)&&!"".equals(augmenttitle)){
				titles.add(augmenttitle);
				imageIds.add(R.drawable.horn);
			}
		}else{
			// loadImages clears imageIds before refilling it, so the horn placeholders added by
			// loadTitles are replaced by the saved icons.
			loadTitles(titles);
			loadImages(imageIds);
		}
		
		// The adapter holds references to these same lists, so its moves change the activity's
		// lists too.
		GridAdapter adapter = new GridAdapter(titles, imageIds);
		subjectGrid.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back button; false is returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(SortThreeActivity.this,
					SubjectThreeSettingFragment.class);
			setResult(2, intent);
			finish();
			return false;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Cached child views of one grid cell, stored as the cell view's tag so recycled cells skip
	 * findViewById.
	 */
	public class ViewHolder {
		public RelativeLayout container;
		public ImageView icon;
		public TextView label;
		public ImageView modifyIcon;
	}

	public class GridAdapter extends DragAdapter {
		public List<String> titles;
		public List<Integer> imageIds;
		public ViewHolder holder;

		public GridAdapter(List<String> titles, List<Integer> imageIds) {
			this.titles = titles;
			this.imageIds = imageIds;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; getView reads titles and imageIds
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				view = LayoutInflater.from(SortThreeActivity.this).inflate(
						R.layout.subject_two_grid_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.subject_img);
				holder.label = (TextView) view.findViewById(R.id.subject_text);
				holder.container = (RelativeLayout) view
						.findViewById(R.id.subject_layout);
				holder.modifyIcon = (ImageView) view.findViewById(R.id.modify_iv);
				view.setTag(holder);
			} else {
				// A recycled cell is reset to a blank label and the k2_01 image before being
				// rebound.
				holder = (ViewHolder) view.getTag();
				holder.label.setText("");
				holder.icon.setImageResource(R.drawable.k2_01);
			}
			// The container's tag records which position the cell currently shows.
			holder.container.setTag(position);
			holder.label.setText(titles.get(position));
			// The icon is taken from imageIds, which stays index-aligned with titles.
			holder.icon.setImageResource(imageIds.get(position));
			return view;
		}

		// Moves an item after a drag, persists the new order and rebinds the grid
		@Override
		public void onDataModelMove(int oldPostion, int newPosition) {
			// Example: titles [A,B,C,D] moved from 0 to 2 becomes [B,C,D] after the remove, then
			// [B,C,A,D] after the insert at index 2; imageIds gets the identical move so the pairs
			// stay aligned.
			String title = titles.remove(oldPostion);
			titles.add(newPosition, title);
			saveTitles(titles);
			Integer imageId = imageIds.remove(oldPostion);
			imageIds.add(newPosition, imageId);
			saveImages(imageIds);
			// A fresh adapter over the same lists makes the grid redraw every cell in the new
			// order.
			GridAdapter adapter = new GridAdapter(titles, imageIds);
			subjectGrid.setAdapter(adapter);
		}
	}

}
