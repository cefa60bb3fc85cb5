/*
 * Lets the user reorder a four-column grid of driving-test items by long-press drag, keeping the
 * order in the "voice" SharedPreferences file. With no saved order, onCreate builds six fixed
 * items, each with a stored custom title when one exists, and adds up to three extra items whose
 * title and text are both stored. Otherwise it reloads the saved titles and image ids. Each drag
 * move reorders both lists, saves them and installs a new adapter. Leaving by the back button or
 * back key sets result code 2.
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
import com.fendarix.wyapps.student.newUI.SubjectTwoSettingActivity;
import com.fendarix.wyapps.student.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

import com.fendarix.wyapps.student.widget.DragAdapter;

public class SortActivity extends BaseActivity {
	private ImageView backButton;
	private DragSortGridView gridView;
	/**
	 * Kept in step with titles by index; it is saved on every move, but grid tiles take their icon
	 * from getImageResource, not from this list.
	 */
	private List<Integer> imageIds = new ArrayList<Integer>();
	private List<String> titles = new ArrayList<String>();
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		backButton = (ImageView) findViewById(R.id.voice_backbtn);
		gridView = (DragSortGridView) findViewById(R.id.subject_two_drogview);
		gridView.setDragModel(DragSortGridView.DRAG_BY_LONG_CLICK);
		gridView.setNumColumns(4);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SortActivity.this,SubjectTwoSettingActivity.class);
				setResult(2, intent);
				finish();
			}
		});
		prefs = getSharedPreferences("voice", MODE_PRIVATE);
		// Besides filling titles, loadTitles appends one horn id to imageIds per saved title; in
		// the else branch loadImageIds clears those and loads the saved ids instead.
		if (loadTitles(titles).size()==0) {
			// A custom title stored under each item's key replaces the built-in name; the icon
			// stays the same either way.
			if ("".equals(prefs.getString("shangpotitle",""))) {
				titles.add("上坡起步");
				imageIds.add(R.drawable.k2_01);
			} else {
				titles.add(prefs.getString("shangpotitle", ""));
				imageIds.add(R.drawable.k2_01);
			}
			if ("".equals(prefs.getString("zhijiaotitle",""))) {
				titles.add("直角转弯");
				imageIds.add(R.drawable.k2_02);
			} else {
				titles.add(prefs.getString("zhijiaotitle", ""));
				imageIds.add(R.drawable.k2_02);
			}
			if ("".equals(prefs.getString("daochetitle",""))) {
				titles.add("倒车入库");
				imageIds.add(R.drawable.k2_03);
			} else {
				titles.add(prefs.getString("daochetitle", ""));
				imageIds.add(R.drawable.k2_03);
			}
			if ("".equals(prefs.getString("quxiantitle",""))) {
				titles.add("曲线行驶");
				imageIds.add(R.drawable.k2_04);
			} else {
				titles.add(prefs.getString("quxiantitle", ""));
				imageIds.add(R.drawable.k2_04);
			}
			if ("".equals(prefs.getString("cefangtitle",""))) {
				titles.add("侧方停车");
				imageIds.add(R.drawable.k2_05);
			} else {
				titles.add(prefs.getString("cefangtitle", ""));
				imageIds.add(R.drawable.k2_05);
			}
			if ("".equals(prefs.getString("danbiantitle",""))) {
				titles.add("单边桥");
				imageIds.add(R.drawable.k2_06);
			} else {
				titles.add(prefs.getString("danbiantitle", ""));
				imageIds.add(R.drawable.k2_06);
			}
			String addText = prefs.getString("addtext", "");
			String addTitle = prefs.getString("addtitle", "");
			String increaseTitle = prefs.getString("increasetitle", "");
			String increaseText = prefs.getString("increasetext", "");
			String appendTitle = prefs.getString("appendtitle", "");
			String appendText = prefs.getString("appendtext", "");
			// An extra item is added only if both its title and its text are non-empty; all three
			// use the horn icon.
			if (!"".equals(addTitle) && !"".equals(addText)) {
				titles.add(addTitle);
				imageIds.add(R.drawable.horn);
			}
			if (!"".equals(increaseText) && !"".equals(increaseTitle)) {
				titles.add(increaseTitle);
				imageIds.add(R.drawable.horn);
			}
			if (!"".equals(appendText) && !"".equals(appendTitle)) {
				titles.add(appendTitle);
				imageIds.add(R.drawable.horn);
			}
		} else {
			loadTitles(titles);
			loadImageIds(imageIds);
		}
		SortGridAdapter adapter = new SortGridAdapter(titles,imageIds);
		gridView.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this,SubjectTwoSettingActivity.class);
			setResult(2,i);
			finish();
		}
		// Returns false for every key, including back after finishing, so the event is reported as
		// not handled.
		return false;
	}
	/**
	 * The loop runs "two_size" times, reading Status_0 to Status_n-1; with no count saved it adds
	 * nothing, which is what onCreate tests for a first run.
	 */
	public List<String> loadTitles(List<String> titles) {
		titles.clear();
		int titleCount = prefs.getInt("two_size", 0); 
		for(int i = 0; i < titleCount; i++) {
			titles.add(prefs.getString("Status_"+i, null));
			imageIds.add(R.drawable.horn);
		}
		return titles;
	}
	
	public List<Integer> loadImageIds(List<Integer> ids) {		
		ids.clear();
		int imgCount = prefs.getInt("two_Img", 0); 
		for(int i = 0; i < imgCount; i++) {
			// A missing Img_i entry falls back to the horn icon.
			ids.add(prefs.getInt("Img_"+i,R.drawable.horn));
		}
		return ids;
	}
	
	/**
	 * Writes the count and every Status_i; entries left from an older, longer list stay stored but
	 * are not read, since loading stops at the count.
	 */
	public boolean saveTitles(List<String> titles) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("two_size", titles.size()); 
		for(int i = 0; i < titles.size(); i++) {
			prefsEditor.remove("Status_"+i);
			prefsEditor.putString("Status_"+i, titles.get(i));
		}
		return prefsEditor.commit();
	}
	
	public boolean saveImageIds(List<Integer> ids) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("two_Img", ids.size()); 
		for(int i = 0; i < ids.size(); i++) {
			prefsEditor.remove("Img_"+i);
			prefsEditor.putInt("Img_"+i, ids.get(i));
		}
		return prefsEditor.commit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Cached on each recycled grid cell through setTag so getView skips repeated findViewById
	 * calls.
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView editText;
		public RelativeLayout layout;
		public ImageView modifyIv;
	}
	
	public class SortGridAdapter extends DragAdapter{
		private List<String> titles;
		private List<Integer> imageIds;
		private ViewHolder holder; 

		public SortGridAdapter(List<String> titles, List<Integer> ids) {			
			this.titles = titles;
			this.imageIds = ids;
		}
		public int getCount() {
			return titles.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}		
		// 拖动后保存新顺序并刷新
		@Override
		public void onDataModelMove(int fromPosition, int toPosition) {
    		// Example: titles [A, B, C] moved 0 to 2: remove gives [B, C], insert at 2 gives [B,
    		// C, A]; imageIds gets the same moves so indexes stay paired.
    		String title = titles.remove(fromPosition);
    		titles.add(toPosition, title);
    		saveTitles(titles);
    		
    		Integer imgRes = imageIds.remove(fromPosition);
    		imageIds.add(toPosition, imgRes);
    		saveImageIds(imageIds);
    		
    		// A fresh adapter over the same lists makes the grid redraw in the new order.
    		SortGridAdapter adapter1 = new SortGridAdapter(titles,imageIds);
    		gridView.setAdapter(adapter1);
		}
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SortActivity.this).inflate(R.layout.subject_two_grid_item, null);
				holder = new ViewHolder();				
				holder.image = (ImageView) convertView.findViewById(R.id.subject_img);
				holder.editText = (TextView) convertView.findViewById(R.id.subject_text);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
				holder.modifyIv = (ImageView) convertView.findViewById(R.id.modify_iv);

			    convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled cell is reset before the current position's title and icon are
				// applied.
				holder.image.setImageResource(R.drawable.k2_01);    			
    			holder.editText.setText("");
			}
			holder.layout.setTag(position);			
			holder.editText.setText(titles.get(position));			
			holder.image.setImageResource(getImageResource(titles.get(position)));
			return convertView;
		}
		/**
		 * Checks the three extra titles first and returns horn for them, then each fixed item by
		 * its built-in or stored custom name; anything unmatched also gets horn.
		 */
		public Integer getImageResource(String title){
			String addTitle = prefs.getString("addtitle", "");	
			String increaseTitle = prefs.getString("increasetitle", "");
			String appendTitle = prefs.getString("appendtitle", "");
			if(title.equals(addTitle))
				
				return R.drawable.horn;
			else if (increaseTitle.equals(title))
				return R.drawable.horn;
			else if (appendTitle.equals(title))
				return R.drawable.horn;
			else if ("上坡起步".equals(title) || prefs.getString("shangpotitle", "").equals(title))
				return R.drawable.k2_01;
			else if ("直角转弯".equals(title) || prefs.getString("zhijiaotitle", "").equals(title))
				return R.drawable.k2_02;
			else if ("倒车入库".equals(title) || prefs.getString("daochetitle", "").equals(title))
				return R.drawable.k2_03;
			else if ("曲线行驶".equals(title) || prefs.getString("quxiantitle", "").equals(title))
				return R.drawable.k2_04;
			else if ("侧方停车".equals(title) || prefs.getString("cefangtitle", "").equals(title))
				return R.drawable.k2_05;
			else if ("单边桥".equals(title) || prefs.getString("danbiantitle", "").equals(title))
				return R.drawable.k2_06;
			else
				return R.drawable.horn;
		}
	}
	
}
