/*
 * Shows a reorderable grid of voice prompt titles, each with an icon, and keeps their order in the
 * private "voice" preferences file. onCreate first tries to restore a saved order through
 * loadArray and loadImgArray. When none is saved, it builds the default list from stored custom
 * titles and built-in defaults. It then hands both lists to DraggGridAdapter. When a long-click
 * drag drops an item, onDataModelMove reorders the same two lists in step, saves them with
 * saveArray and saveImgArray, and installs a fresh adapter; leaving by the back button or back key
 * returns result code 2.
 */
package com.fendarix.wyapps.student.newUI;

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
import com.fendarix.wyapps.student.widget.DragAdapter;
import com.fendarix.wyapps.student.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

public class SortThreeActivity extends BaseActivity{

	/**
	 * Icon resource ids, kept index-aligned with titleList: entry i is drawn beside title i.
	 */
	private List<Integer> Imglist=new ArrayList<Integer>();
	private List<String> titleList = new ArrayList<String>();
	private DragSortGridView drogview;
	private ImageView back;
	
	/**
	 * Opened in onCreate before any load or save call; every helper below reads or writes through
	 * it.
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sort);
		
		back = (ImageView)findViewById(R.id.voice_backbtn);
		drogview = (DragSortGridView)findViewById(R.id.subject_two_drogview);
		// Items are picked up by long press, so a plain tap does not start a drag.
		drogview.setDragModel(DragSortGridView.DRAG_BY_LONG_CLICK);
		drogview.setNumColumns(4);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Intent carries no extras; the caller only receives result code 2.
				Intent intent = new Intent(SortThreeActivity.this, SubjectThreeSettingFragment.class);
				SortThreeActivity.this.setResult(2, intent);
				finish();
			}
		});
		
		// The same "voice" file holds both the titles read here and the
		// saved order.
		sp = getSharedPreferences("voice",MODE_PRIVATE);
		
		// loadArray clears titleList and refills it from the count saved under "three_size"; a
		// size of 0 means no order has been saved yet, so the default list is built.
		if(loadArray(titleList).size() == 0){
			
			// Each of the 19 fixed entries takes the stored custom title when it is non-empty and
			// the built-in default otherwise, and gets the icon voice_0 to voice_18 by its
			// position.
			if(sp.getString("zhunbeititle","").equals("")){
				titleList.add("考试准备");
				Imglist.add(R.drawable.voice_0);
			}else {
				titleList.add(sp.getString("zhunbeititle",""));
				Imglist.add(R.drawable.voice_0);
			}
			
			if(sp.getString("jixutitle","").equals("")){
				titleList.add("起步");
				Imglist.add(R.drawable.voice_1);
			}else {
				titleList.add(sp.getString("jixutitle",""));
				Imglist.add(R.drawable.voice_1);
			}
			
			if(sp.getString("zhixingtitle","").equals("")){
				titleList.add("路口直行");
				Imglist.add(R.drawable.voice_2);
			}else {
				titleList.add(sp.getString("zhixingtitle",""));
				Imglist.add(R.drawable.voice_2);
			}
			
			if(sp.getString("biangengtitle","").equals("")){
				titleList.add("变换车道");
				Imglist.add(R.drawable.voice_3);
			}else {
				titleList.add(sp.getString("biangengtitle",""));
				Imglist.add(R.drawable.voice_3);
			}
			
			if(sp.getString("qichetitle","").equals("")){
				titleList.add("公共汽车站");
				Imglist.add(R.drawable.voice_4);
			}else {
				titleList.add(sp.getString("qichetitle",""));
				Imglist.add(R.drawable.voice_4);
			}
			
			if(sp.getString("xuexiaotitle","").equals("")){
				titleList.add("通过学校");
				Imglist.add(R.drawable.voice_5);
			}else {
				titleList.add(sp.getString("xuexiaotitle",""));
				Imglist.add(R.drawable.voice_5);
			}
			
			if(sp.getString("zhixiantitle","").equals("")){
				titleList.add("直线行驶");
				Imglist.add(R.drawable.voice_6);
			}else {
				titleList.add(sp.getString("zhixiantitle",""));
				Imglist.add(R.drawable.voice_6);
			}
			
			if(sp.getString("zuozhuantitle","").equals("")){
				titleList.add("路口左转");
				Imglist.add(R.drawable.voice_7);
			}else {
				titleList.add(sp.getString("zuozhuantitle",""));
				Imglist.add(R.drawable.voice_7);
			}
			
			if(sp.getString("youzhuantitle","").equals("")){
				titleList.add("路口右转");
				Imglist.add(R.drawable.voice_8);
			}else {
				titleList.add(sp.getString("youzhuantitle",""));
				Imglist.add(R.drawable.voice_8);
			}
			
			if(sp.getString("jiajiantitle","").equals("")){
				titleList.add("百米加减档");
				Imglist.add(R.drawable.voice_9);
			}else {
				titleList.add(sp.getString("jiajiantitle",""));
				Imglist.add(R.drawable.voice_9);
			}
			
			if(sp.getString("huichetitle","").equals("")){
				titleList.add("会车");
				Imglist.add(R.drawable.voice_10);
			}else {
				titleList.add(sp.getString("huichetitle",""));
				Imglist.add(R.drawable.voice_10);
			}
			
			if(sp.getString("chaochetitle","").equals("")){
				titleList.add("超车");
				Imglist.add(R.drawable.voice_11);
			}else {
				titleList.add(sp.getString("chaochetitle",""));
				Imglist.add(R.drawable.voice_11);
			}
			
			if(sp.getString("jiansutitle","").equals("")){
				titleList.add("减速");
				Imglist.add(R.drawable.voice_12);
			}else {
				titleList.add(sp.getString("jiansutitle",""));
				Imglist.add(R.drawable.voice_12);
			}
			
			if(sp.getString("xiansutitle","").equals("")){
				titleList.add("限速");
				Imglist.add(R.drawable.voice_13);
			}else {
				titleList.add(sp.getString("xiansutitle",""));
				Imglist.add(R.drawable.voice_13);
			}
			
			if(sp.getString("renxingtitle","").equals("")){
				titleList.add("人行横道");
				Imglist.add(R.drawable.voice_14);
			}else {
				titleList.add(sp.getString("renxingtitle",""));
				Imglist.add(R.drawable.voice_14);
			}
			
			if(sp.getString("yourentitle","").equals("")){
				titleList.add("人行横道-有行人通过");
				Imglist.add(R.drawable.voice_15);
			}else {
				titleList.add(sp.getString("yourentitle",""));
				Imglist.add(R.drawable.voice_15);
			}
			
			if(sp.getString("suidaotitle","").equals("")){
				titleList.add("隧道");
				Imglist.add(R.drawable.voice_16);
			}else {
				titleList.add(sp.getString("suidaotitle",""));
				Imglist.add(R.drawable.voice_16);
			}
			
			if(sp.getString("diaotoutitle","").equals("")){
				titleList.add("掉头");
				Imglist.add(R.drawable.voice_17);
			}else {
				titleList.add(sp.getString("diaotoutitle",""));
				Imglist.add(R.drawable.voice_17);
			}
			
			if(sp.getString("tingchetitle","").equals("")){
				titleList.add("靠边停车");
				Imglist.add(R.drawable.voice_18);
			}else {
				titleList.add(sp.getString("tingchetitle",""));
				Imglist.add(R.drawable.voice_18);
			}
			
			// Up to three extra entries follow, each added with the horn icon only when both its
			// title and its text are non-empty, so the first-run list holds 19 to 22 items.
			String raisetext = sp.getString("raisetext","");
			String aggrandizetext = sp.getString("aggrandizetext","");
			String augmenttext = sp.getString("augmenttext","");
			
			String raisetitle = sp.getString("raisetitle","");
			String aggrandizetitle = sp.getString("aggrandizetitle","");
			String augmenttitle = sp.getString("augmenttitle","");
			
			if(!"".equals(raisetitle) && !"".equals(raisetext)){
				titleList.add(raisetitle);
				Imglist.add(R.drawable.horn);
			}
			if(!"".equals(aggrandizetitle) && !"".equals(aggrandizetext)){
				titleList.add(aggrandizetitle);
				Imglist.add(R.drawable.horn);
			}
			if(!"".equals(augmenttext) && !"".equals(augmenttitle)){
				titleList.add(augmenttitle);
				Imglist.add(R.drawable.horn);
			}
			
		}else {
			// Reloads the titles; loadArray also appends one horn id to Imglist per title, and
			// loadImgArray then clears Imglist and replaces it with the saved ids, using horn for
			// any missing one.
			loadArray(titleList);
			loadImgArray(Imglist);
		}
		
		// The adapter holds these same list objects, so moves it makes change titleList and
		// Imglist directly.
		DraggGridAdapter dragAdapter = new DraggGridAdapter(titleList,Imglist);
		drogview.setAdapter(dragAdapter);
	}
	
	/**
	 * Writes the count under "three_size" and title i under "Three_i", then commits synchronously
	 * and returns whether the write succeeded. Keys past a shorter new size stay in the file, but
	 * loadArray reads only the first "three_size" entries.
	 */
	public boolean saveArray(List<String> list) {
		
		SharedPreferences.Editor spEdit = sp.edit();

        spEdit.putInt("three_size", list.size());

        for(int i=0;i<list.size();i++)
        {
            spEdit.remove("Three_"+i);
            spEdit.putString("Three_" + i, list.get(i));
        }

        return spEdit.commit();
    }
	
	/**
	 * Clears the given list before reading, so a second call leaves one copy of the titles rather
	 * than two; a missing "Three_i" key is read as null.
	 */
	public List<String> loadArray(List<String> list) {
		
		list.clear();
		
        int size = sp.getInt("three_size", 0);

        for(int i=0;i<size;i++)
        {
        	list.add(sp.getString("Three_" + i, null));
        	Imglist.add(R.drawable.horn);
        }
        return list;
    }
	
	/**
	 * Same layout as saveArray but for icon ids, with the count under "three_Img" and id i under
	 * "img_i"; the two counts match because onDataModelMove saves both lists together.
	 */
	public boolean saveImgArray(List<Integer> list) {
		
		SharedPreferences.Editor spEdit = sp.edit();

        spEdit.putInt("three_Img", list.size());

        for(int i=0;i<list.size();i++)
        {
            spEdit.remove("img_"+i);
            spEdit.putInt("img_" + i, list.get(i));
        }

        return spEdit.commit();
    }
	
	public List<Integer> loadImgArray(List<Integer> list) {
		
		list.clear();
		
        int size = sp.getInt("three_Img", 0);

        for(int i=0;i<size;i++)
        {
        	list.add(sp.getInt("img_" + i, R.drawable.horn));
        }
        return list;
    }
	
	
	/**
	 * The back key returns result code 2 and finishes, like the on-screen back button; false is
	 * returned for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(SortThreeActivity.this, SubjectThreeSettingFragment.class);
			SortThreeActivity.this.setResult(2, intent);
			finish();
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * View holder cached in each inflated cell's tag so getView can skip the findViewById lookups
	 * on recycled cells.
	 */
	class GragHolder {
		RelativeLayout subjectLayout;
		ImageView subjectimg,modifyImg;
		TextView subjecttv;
	}
	
	/**
	 * Grid adapter over the activity's title and icon lists; it also applies drag moves to those
	 * lists and persists them.
	 */
	class DraggGridAdapter extends DragAdapter{
		private List<String> tList;
		private List<Integer> iList;
		private GragHolder holder;
		
		public DraggGridAdapter(List<String> titleList, List<Integer> imgList) {
			this.tList = titleList;
			this.iList = imgList;
		}

		@Override
		public void onDataModelMove(int oldDragPos, int dragPos) {
			// Removing first and then inserting shifts the items in between. Example: [A,B,C,D]
			// moved from 0 to 2 becomes [B,C,D] and then [B,C,A,D].
			String title = tList.remove(oldDragPos);
			tList.add(dragPos, title);
			saveArray(tList);
			
			// The icon list gets the identical move so index i still pairs title and icon.
			Integer imageId = iList.remove(oldDragPos);
			iList.add(dragPos, imageId);
			saveImgArray(iList);
			
			// A new adapter over the same lists is set so the grid rebinds every cell in the new
			// order.
			DraggGridAdapter DrogAdap = new DraggGridAdapter(tList, iList);
        	SortThreeActivity.this.drogview.setAdapter(DrogAdap);
		}
		
		@Override
		public int getCount() {
			return tList.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			
			// Fresh cells are inflated and their child views cached in a GragHolder stored as the
			// view tag.
			if (view == null) {
				view = LayoutInflater.from(SortThreeActivity.this).inflate(R.layout.subject_two_grid_item, null);
				holder = new GragHolder();
				holder.subjectimg = (ImageView) view.findViewById(R.id.subject_img);
				holder.subjecttv = (TextView) view.findViewById(R.id.subject_text);
				holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
				holder.modifyImg = (ImageView) view.findViewById(R.id.modify_iv);
				view.setTag(holder);
			} else {
				// A recycled cell is reset to an empty label and the k2_01 image before the new
				// values are bound.
				holder = (GragHolder) view.getTag();
				holder.subjecttv.setText("");
				holder.subjectimg.setImageResource(R.drawable.k2_01);
			}

			holder.subjectLayout.setTag(position);
			holder.subjecttv.setText(tList.get(position));
			// The icon is read from iList, which stays index-aligned with tList.
			holder.subjectimg.setImageResource(iList.get(position));
			
			return view;
		}
		
	}
	
}
