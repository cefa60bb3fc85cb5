/*
 * Shows and edits the list of voice prompts for six built-in driving-test items plus up to three
 * user-added items, all kept in the "voice" shared-preferences file. onCreate builds the title and
 * image lists, either from a saved order or from per-item preference keys, and hands them to
 * MySetAdapter. Rows and the add and order buttons start child activities for a result.
 * onActivityResult then changes the lists, writes them back through saveArray and saveImgArray,
 * and refreshes the ListView. Titles and images are parallel lists that every branch keeps the
 * same length, index by index.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.AddVoiceActivity;
import com.fendarix.wyapps.student.main.SortActivity;

import java.util.ArrayList;
import java.util.List;

public class SubjectTwoSettingActivity extends BaseActivity {
	private TextView addTv;	
	private TextView orderTv;
	private ImageView back;
	private ListView listview;
	/**
	 * Drawable resource id for each row, kept at the same index as titleList; every add or remove
	 * on one list is matched on the other.
	 */
	private List<Integer> Imglist = new ArrayList<Integer>();
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Filled only with the texts of user-added items while defaults are built; getView reads row
	 * texts from preferences, not from this list.
	 */
	private List<String> textList = new ArrayList<String>();
	/**
	 * Every key this screen reads or writes (titles, texts, the "...old" names, the saved order)
	 * lives in the private "voice" preferences file.
	 */
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_two_setting);
		sp = this.getSharedPreferences("voice", MODE_PRIVATE);	
		orderTv= (TextView)this.findViewById(R.id.order_tv);
		addTv= (TextView)this.findViewById(R.id.add_tv);	
		listview=(ListView)this.findViewById(R.id.subject_two_listview);
		back = (ImageView)findViewById(R.id.voice_backbtn);
		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubjectTwoSettingActivity.this, SubjectTwoVoiceActivity.class);
				// Result code 2 is what the caller gets whether leaving by this button or by the
				// back key in onKeyDown.
				SubjectTwoSettingActivity.this.setResult(2, intent);
				SubjectTwoSettingActivity.this.finish();
			}
		});
		addTv.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubjectTwoSettingActivity.this,AddVoiceActivity.class);
				 // Request code 1 is handled in onActivityResult only together with result code 1.
				 startActivityForResult(intent,1);		 		
			}
		});
		orderTv.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubjectTwoSettingActivity.this,SortActivity.class);
				// Request code 2 is handled in onActivityResult only together with result code 2,
				// which reloads the saved order.
				startActivityForResult(intent,2);			
			}
		});
		// loadArray clears titleList and refills it from the saved order, so a count of zero means
		// no order has ever been saved and the list must be built from defaults.
		if(loadArray(titleList).size() == 0){
		// Each built-in item shows its custom title when one is stored, else its fixed default
		// name; its image is the same either way, k2_01 to k2_06 in order.
		if(sp.getString("shangpotitle", "").equals("")){
			titleList.add("上坡起步");
			Imglist.add(R.drawable.k2_01);
		}else{
			titleList.add(sp.getString("shangpotitle", ""));
			Imglist.add(R.drawable.k2_01);
		}
		if(sp.getString("zhijiaotitle", "").equals("")){
			titleList.add("直角转弯");
			Imglist.add(R.drawable.k2_02);
		}else{
			titleList.add(sp.getString("zhijiaotitle", ""));
			Imglist.add(R.drawable.k2_02);
		}
		if(sp.getString("daochetitle", "").equals("")){
			titleList.add("倒车入库");
			Imglist.add(R.drawable.k2_03);
		}else{
			titleList.add(sp.getString("daochetitle", ""));
			Imglist.add(R.drawable.k2_03);
		}
		if(sp.getString("quxiantitle", "").equals("")){
			titleList.add("曲线行驶");
			Imglist.add(R.drawable.k2_04);
		}else{
			titleList.add(sp.getString("quxiantitle", ""));
			Imglist.add(R.drawable.k2_04);
		}
		if(sp.getString("cefangtitle", "").equals("")){
			titleList.add("侧方停车");
			Imglist.add(R.drawable.k2_05);
		}else{
			titleList.add(sp.getString("cefangtitle", ""));
			Imglist.add(R.drawable.k2_05);
		}
		if(sp.getString("danbiantitle", "").equals("")){
			titleList.add("单边桥");
			Imglist.add(R.drawable.k2_06);
		}else{
			titleList.add(sp.getString("danbiantitle", ""));
			Imglist.add(R.drawable.k2_06);
		
		}
		// The three user slots, add, increase and append, each have a title key and a text key in
		// preferences.
		String addtext = sp.getString("addtext", "");
		String addtitle= sp.getString("addtitle", "");
		String increasetitle = sp.getString("increasetitle", "");
		String increasetext = sp.getString("increasetext", "");
		String appendtitle = sp.getString("appendtitle", "");
		String appendtext =sp.getString("appendtext","");
		// A slot becomes a row only when both its title and its text are non-empty, so a
		// half-filled slot is skipped.
		if (!"".equals(addtitle) && !"".equals(addtext)) {			
			titleList.add(addtitle);
			Imglist.add(R.drawable.horn);
			textList.add(addtext);
		}	
		if (!"".equals(increasetext) && !"".equals(increasetitle)) {			
			titleList.add(increasetitle);
			Imglist.add(R.drawable.horn);
			textList.add(increasetext);
		}	
		if (!"".equals(appendtext)&& !"".equals(appendtitle)) {			
			titleList.add(appendtitle);
			Imglist.add(R.drawable.horn);
			textList.add(appendtext);
		}	
		}else{
			// This second loadArray again clears and refills titleList and pushes one horn id per
			// entry into Imglist; loadImgArray must run after it, because its clear drops those
			// extra ids and restores the saved images.
			loadArray(titleList);
			loadImgArray(Imglist);
		}
		// The adapter keeps these same list objects, so later in-place edits show after
		// notifyDataSetChanged without building a new adapter.
		MySetAdapter adapter = new MySetAdapter(titleList, Imglist, textList);
		listview.setAdapter(adapter);
	}
	/**
	 * Appends to textList either the value stored under the given key or, when that value is empty
	 * or absent, the supplied fallback text.
	 */
	public void AddText(String id,String text){
		String light = sp.getString(id, "");
		if(!light.equals("")){
			textList.add(light);
		}else{
			textList.add(text);
		}
	}
		/**
		 * Saves the title order as a count under "two_size" plus one "Status_i" string per index;
		 * commit writes synchronously and returns whether it succeeded.
		 */
		public boolean saveArray(List<String> str){
			SharedPreferences.Editor sp = this.sp.edit();
			sp.putInt("two_size", str.size());
			for(int i=0;i<str.size();i++) 
			{
			    // Entries past the new size from an earlier, longer save are left in place, but
			    // loadArray reads only "two_size" entries, so they are never loaded.
			    sp.remove("Status_" + i);  
			    sp.putString("Status_" + i, str.get(i));
			}
			return sp.commit();
			}

			/**
			 * Returns the same list it was given, now holding the saved titles; a missing
			 * "Status_i" entry is added as null.
			 */
			public List<String> loadArray(List<String>list){   
			    list.clear();
			    int size = sp.getInt("two_size", 0); 
			    for(int i=0;i<size;i++) 
			    {
			    	list.add(sp.getString("Status_"+i, null)); 
			    	// Side effect on the activity's Imglist, not on the passed list: one horn id
			    	// per loaded title, which callers override with loadImgArray.
			    	Imglist.add((R.drawable.horn));
			    }  
			    return list;
			}
		/**
		 * Same layout as saveArray, with the count under "two_Img" and each drawable id as an int
		 * under "Img_i".
		 */
		public boolean saveImgArray(List<Integer> str){
			SharedPreferences.Editor sp = this.sp.edit();
			sp.putInt("two_Img", str.size());
			for(int i=0;i<str.size();i++) 
			{
			    sp.remove("Img_" + i);  
			    sp.putInt("Img_" + i, str.get(i));
			}
			return sp.commit();
			}

			public List<Integer> loadImgArray(List<Integer>list){   
			    list.clear();
			    int size = sp.getInt("two_Img", 0); 
			    for(int i=0;i<size;i++) 
			    {
			    	// An index with no stored int falls back to the horn image.
			    	list.add(sp.getInt("Img_"+i, R.drawable.horn)); 
			    }  
			    return list;
			}
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);	
			// Returned from AddVoiceActivity; which slot was just filled is inferred from which
			// user titles are already in the list.
			if(requestCode == 1 && resultCode == 1 ){
				String addtitle = sp.getString("addtitle", "");
				String increasetitle = sp.getString("increasetitle", "");
				String appendtitle = sp.getString("appendtitle", "");
				// Example: the list holds the six defaults plus "A", addtitle is "A" and
				// increasetitle is "B", so "B" is appended; with both present, appendtitle is
				// appended; otherwise addtitle is.
				if(titleList.contains(addtitle) && !titleList.contains(increasetitle)){
									titleList.add(increasetitle);
									Imglist.add(R.drawable.horn);				
				}else if(titleList.contains(addtitle) && titleList.contains(increasetitle)){				
					titleList.add(appendtitle);
					Imglist.add(R.drawable.horn);	
				}else{
					titleList.add(addtitle);
					Imglist.add(R.drawable.horn);	
				}
				// Persisting both lists here means the next onCreate takes the saved-order branch
				// instead of rebuilding defaults.
				saveArray(titleList);
				saveImgArray(Imglist);
				MySetAdapter adapter = new MySetAdapter(titleList, Imglist, textList);
				listview.setAdapter(adapter);
								
			}else if(requestCode == 3 && resultCode == 2){
				// Returned from ModifyActivity as a delete; every row whose title equals this
				// extra is removed from both lists at the same index.
				String deteletitle = data.getStringExtra("deteletitle");
				for (int i = 0; i < titleList.size(); i++) {
					if(titleList.get(i).equals(deteletitle)){
						titleList.remove(i);
						Imglist.remove(i);
						// Stepping back re-checks the index that the next element has just shifted
						// into. Example: ["X","Y","Y"] deleting "Y" removes index 1, steps back,
						// then removes the new index 1, leaving ["X"].
						i--;
					}
				}
				saveArray(titleList);
				saveImgArray(Imglist);
				MySetAdapter adapter = new MySetAdapter(titleList, Imglist, textList);
				listview.setAdapter(adapter);				
			}else if(requestCode == 3 && resultCode == 3){
				// Returned from ModifyActivity as a rename; each row is matched against stored old
				// names and rewritten in place, so the list order is kept.
				for (int i = 0; i < titleList.size(); i++) {
						updateTitle(i);					
				}
				// The adapter still holds titleList itself, so notifying it is enough after the
				// save.
				saveArray(titleList);
				saveImgArray(Imglist);
				
				((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
			}else if(requestCode == 2 && resultCode == 2){
				// Returned from SortActivity; the lists are reloaded from whatever order is stored
				// in preferences.
				if(loadArray(titleList).size() == 0){
					// loadArray clears only titleList, so the image and text lists must be emptied
					// here before defaults are appended, or they would no longer match titleList
					// by index.
					Imglist.clear();
					textList.clear();
					if(sp.getString("shangpotitle", "").equals("")){
						titleList.add("上坡起步");
						Imglist.add(R.drawable.k2_01);
					}else{
						titleList.add(sp.getString("shangpotitle", ""));
						Imglist.add(R.drawable.k2_01);
					}
					if(sp.getString("zhijiaotitle", "").equals("")){
						titleList.add("直角转弯");
						Imglist.add(R.drawable.k2_02);
					}else{
						titleList.add(sp.getString("zhijiaotitle", ""));
						Imglist.add(R.drawable.k2_02);
					}
					if(sp.getString("daochetitle", "").equals("")){
						titleList.add("倒车入库");
						Imglist.add(R.drawable.k2_03);
					}else{
						titleList.add(sp.getString("daochetitle", ""));
						Imglist.add(R.drawable.k2_03);
					}
					if(sp.getString("quxiantitle", "").equals("")){
						titleList.add("曲线行驶");
						Imglist.add(R.drawable.k2_04);
					}else{
						titleList.add(sp.getString("quxiantitle", ""));
						Imglist.add(R.drawable.k2_04);
					}
					if(sp.getString("cefangtitle", "").equals("")){
						titleList.add("侧方停车");
						Imglist.add(R.drawable.k2_05);
					}else{
						titleList.add(sp.getString("cefangtitle", ""));
						Imglist.add(R.drawable.k2_05);
					}
					if(sp.getString("danbiantitle", "").equals("")){
						titleList.add("单边桥");
						Imglist.add(R.drawable.k2_06);
					}else{
						titleList.add(sp.getString("danbiantitle", ""));
						Imglist.add(R.drawable.k2_06);
					
					}
					String addtext = sp.getString("addtext", "");
					String addtitle= sp.getString("addtitle", "");
					String increasetitle = sp.getString("increasetitle", "");
					String increasetext = sp.getString("increasetext", "");
					String appendtitle = sp.getString("appendtitle", "");
					String appendtext =sp.getString("appendtext","");
					if (!"".equals(addtitle) && !"".equals(addtext)) {			
						titleList.add(addtitle);
						Imglist.add(R.drawable.horn);
						textList.add(addtext);
					}	
					if (!"".equals(increasetext) && !"".equals(increasetitle)) {			
						titleList.add(increasetitle);
						Imglist.add(R.drawable.horn);
						textList.add(increasetext);
					}	
					if (!"".equals(appendtext)&& !"".equals(appendtitle)) {			
						titleList.add(appendtitle);
						Imglist.add(R.drawable.horn);
						textList.add(appendtext);
					}	
					}else{
						// As in onCreate, titles load first and images second, so the horn ids
						// that loadArray adds are replaced.
						loadArray(titleList);
						loadImgArray(Imglist);
					}
				// A new adapter is needed because the lists may have been rebuilt from
				// preferences.
				MySetAdapter adapter = new MySetAdapter(titleList, Imglist, textList);
				listview.setAdapter(adapter);
			}
		}
	/**
	 * Replaces the title at index i with its current custom title. The row is matched by its
	 * default name or by the previous name stored under the item's "...old" key; removing and then
	 * adding at i keeps its position.
	 */
	public void updateTitle(int i){
		// Example: shangpoold is "P", shangpotitle is "Q" and the row reads "P", so it becomes
		// "Q"; if shangpotitle is empty the row falls back to the default name.
		if(titleList.get(i).equals("上坡起步") || titleList.get(i).equals(sp.getString("shangpoold", ""))){
			titleList.remove(i);
			if(sp.getString("shangpotitle", "").equals("")){
				titleList.add(i,"上坡起步");
			}else{
				titleList.add(i,sp.getString("shangpotitle", ""));
			}
		}else if(titleList.get(i).equals("直角转弯") || titleList.get(i).equals(sp.getString("zhijiaoold", ""))){
			titleList.remove(i);
			if(sp.getString("zhijiaotitle", "").equals("")){
				titleList.add(i,"直角转弯");
			}else{
				titleList.add(i,sp.getString("zhijiaotitle",""));
			}
		}else if(titleList.get(i).equals("倒车入库") || titleList.get(i).equals(sp.getString("daocheold", ""))){
			titleList.remove(i);
			if(sp.getString("daochetitle", "").equals("")){
				titleList.add(i,"倒车入库");
			}else{
				titleList.add(i,sp.getString("daochetitle", ""));
			}			
		}else if(titleList.get(i).equals("曲线行驶") || titleList.get(i).equals(sp.getString("quxianold", ""))){
			titleList.remove(i);
			if(sp.getString("quxiantitle", "").equals("")){
				titleList.add(i,"曲线行驶");
			}else{
				titleList.add(i,sp.getString("quxiantitle", ""));
			}
		}else if(titleList.get(i).equals("侧方停车") || titleList.get(i).equals(sp.getString("cefangold", ""))){
			titleList.remove(i);
			if(sp.getString("cefangtitle", "").equals("")){
				titleList.add(i,"侧方停车");
			}else{
				titleList.add(i,sp.getString("cefangtitle", ""));
			}
		}else if(titleList.get(i).equals("单边桥") || titleList.get(i).equals(sp.getString("danbianold", ""))){
			titleList.remove(i);
			if(sp.getString("danbiantitle", "").equals("")){
				titleList.add(i,"单边桥");
			}else{
				titleList.add(i,sp.getString("danbiantitle", ""));
			}
		}else if(titleList.get(i).equals(sp.getString("addold", ""))){
			titleList.remove(i);
			titleList.add(i,sp.getString("addtitle", ""));
		}else if(titleList.get(i).equals(sp.getString("increaseold", ""))){
			titleList.remove(i);
			titleList.add(i,sp.getString("increasetitle", ""));
		}else if(titleList.get(i).equals(sp.getString("appendold", ""))){
			titleList.remove(i);
			titleList.add(i,sp.getString("appendtitle", ""));
		}
	}
	
	
	/**
	 * Row adapter over the activity's title and image lists; row text and image are looked up from
	 * preferences by title on each bind.
	 */
	class MySetAdapter extends BaseAdapter {
		private List<Integer> iList;
		private List<String> tList;
		private List<String> eList;
		private MySetHolder holder;

		/**
		 * Stores references to the given lists, not copies, so changes made by the activity show
		 * after notifyDataSetChanged.
		 */
		public MySetAdapter(List<String> titleList, List<Integer> imgList,
				List<String> textList) {
			this.tList = titleList;
			this.iList = imgList;
			this.eList = textList;
		}

		@Override
		public int getCount() {
			// Counts the activity's titleList, which is the same object passed as tList in every
			// construction here.
			return titleList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}			

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New row views are inflated once and their child views cached in a MySetHolder tag;
			// recycled views reuse that holder.
			if(convertView == null){
				convertView = LayoutInflater.from(SubjectTwoSettingActivity.this).
						inflate(R.layout.two_setting_item, null);
				holder = new MySetHolder();
				holder.img=(ImageView)convertView.findViewById(R.id.img);
				holder.title =(TextView)convertView.findViewById(R.id.title);
				holder.text=(TextView)convertView.findViewById(R.id.text);
				holder.subjectLayout = (RelativeLayout)convertView.findViewById(R.id.subject_layout);
				 convertView.setTag(holder);
			}else{
				holder = (MySetHolder)convertView.getTag();   
				// Cleared first so that a title matching no branch below shows empty text rather
				// than a recycled row's old text.
				holder.title.setText("");
				holder.text.setText("");
			} 				
			holder.title.setText(tList.get(position));
			holder.img.setImageResource(setImg(tList.get(position)));
		
			// A built-in row is recognised by its default name or its current custom title; it
			// shows the stored description, or a fixed fallback when none is stored.
			if(tList.get(position).equals("上坡起步") || tList.get(position).equals(sp.getString("shangpotitle", ""))){
				String light = sp.getString("shangpo", "");
				if(!light.equals("")){
					holder.text.setText(light);
				}else{
					holder.text.setText("上坡起步和定点停车");
				}
			}else if(tList.get(position).equals("直角转弯") || tList.get(position).equals(sp.getString("zhijiaotitle", ""))){
				String light = sp.getString("zhijiao", "");
				if(!light.equals("")){		
					holder.text.setText(light);
				}else{
					holder.text.setText("直角转弯");
				}
			}else if(tList.get(position).equals("倒车入库") || tList.get(position).equals(sp.getString("daochetitle", ""))){
				String light = sp.getString("daoche", "");
				if(!light.equals("")){		
					holder.text.setText(light);
				}else{
					holder.text.setText("倒车入库");
				}
			}else if(tList.get(position).equals("曲线行驶") || tList.get(position).equals(sp.getString("quxiantitle", ""))){
				String light = sp.getString("quxian", "");
				if(!light.equals("")){		
					holder.text.setText(light);
				}else{
					holder.text.setText("曲线行驶");
				}
			}else if(tList.get(position).equals("侧方停车") || tList.get(position).equals(sp.getString("cefangtitle", ""))){
				String light = sp.getString("cefang", "");
				if(!light.equals("")){		
					holder.text.setText(light);
				}else{
					holder.text.setText("侧方位停车");
				}
			}else if(tList.get(position).equals("单边桥") || tList.get(position).equals(sp.getString("danbiantitle", ""))){
				String light = sp.getString("danbian", "");
				if(!light.equals("")){		
					holder.text.setText(light);
				}else{
					holder.text.setText("通过单边桥");
				}
			}else if(tList.get(position).equals(sp.getString("addtitle", ""))){				
				holder.text.setText(sp.getString("addtext", ""));
			}else if(tList.get(position).equals(sp.getString("increasetitle","" ))){		
				holder.text.setText(sp.getString("increasetext", ""));
			}else if(tList.get(position).equals(sp.getString("appendtitle", ""))){				
				holder.text.setText(sp.getString("appendtext", ""));
			}		
			// The listener captures the row position, not the shared holder field, so each row
			// opens ModifyActivity with its own title; request code 3 routes the result to the
			// delete or rename branches.
			holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubjectTwoSettingActivity.this,ModifyActivity.class);
					String title = tList.get(position);
					putTitle(title, intent);
					startActivityForResult(intent, 3);	
					notifyDataSetChanged();
				}	
			});			
			return convertView;
		}	
		/**
		 * Picks the row image by title. User-slot titles are checked first, so a user title equal
		 * to a built-in name gets the horn; any title matching nothing also gets the horn.
		 */
		public Integer setImg(String title){
			String addtitle= sp.getString("addtitle", "");
			String increasetitle = sp.getString("increasetitle", "");
			String appendtitle = sp.getString("appendtitle", "");
			// Example: title equals the stored danbiantitle and no user slot has that title, so
			// the chain returns k2_06.
			return title.equals(addtitle)?R.drawable.horn:increasetitle.equals(title)?R.drawable.horn:
				appendtitle.equals(title)?R.drawable.horn:"上坡起步".equals(title)||sp.getString("shangpotitle", "").equals(title)?R.drawable.k2_01:
					"直角转弯".equals(title)||sp.getString("zhijiaotitle", "").equals(title)?R.drawable.k2_02:
						"倒车入库".equals(title)||sp.getString("daochetitle", "").equals(title)?R.drawable.k2_03:
							"曲线行驶".equals(title)||sp.getString("quxiantitle", "").equals(title)?R.drawable.k2_04:
								"侧方停车".equals(title)||sp.getString("cefangtitle", "").equals(title)?R.drawable.k2_05:
								"单边桥".equals(title)||sp.getString("danbiantitle", "").equals(title)?R.drawable.k2_06:R.drawable.horn;
		}
		/**
		 * Fills the "title" and "text" extras for ModifyActivity using the same matching order as
		 * setImg; when the title matches nothing, no extras are added.
		 */
		public void putTitle(String title, Intent intent){
			String addtext = sp.getString("addtext", "");
			String increasetext = sp.getString("increasetext", "");
			String addtitle = sp.getString("addtitle", "");
			String increasetitle = sp.getString("increasetitle", "");
			String appendtitle = sp.getString("appendtitle", "");
			String appendtext = sp.getString("appendtext", "");
			if(title.equals(addtitle)){			
				intent.putExtra("title", addtitle);
				intent.putExtra("text", addtext);	
			}else if(increasetitle.equals(title)){
				intent.putExtra("title", increasetitle);
				intent.putExtra("text",  increasetext);	
			}else if(appendtitle.equals(title)){
				intent.putExtra("title",  appendtitle);
				intent.putExtra("text",
						appendtext);	
			}else if("上坡起步".equals(title)||sp.getString("shangpotitle", "").equals(title)){
				// For built-in items the extras carry the current custom title and description,
				// each falling back to its fixed default when empty.
				String lighttitle = sp.getString("shangpotitle", "");
				if(!lighttitle.equals("")){
					intent.putExtra("title", lighttitle);
				}else{
					intent.putExtra("title", "上坡起步");
				}
				String light = sp.getString("shangpo", "");
				if(!light.equals("")){
					intent.putExtra("text", light);
				}else{
					intent.putExtra("text", "上坡起步和定点停车");
				}
			}else if("直角转弯".equals(title)||sp.getString("zhijiaotitle", "").equals(title)){
				String lighttitle = sp.getString("zhijiaotitle", "");
				if(!lighttitle.equals("")){
					intent.putExtra("title", lighttitle);
				}else{
					intent.putExtra("title", "直角转弯");
				}
				String light = sp.getString("zhijiao", "");
				if(!light.equals("")){
					intent.putExtra("text", light);
				}else{
					intent.putExtra("text", "直角转弯");
				}
			}else if("倒车入库".equals(title)||sp.getString("daochetitle", "").equals(title)){
				String lighttitle = sp.getString("daochetitle", "");
				if(!lighttitle.equals("")){
					intent.putExtra("title", lighttitle);
				}else{
					intent.putExtra("title", "倒车入库");
				}
				String light = sp.getString("daoche", "");
				if(!light.equals("")){
					intent.putExtra("text", light);
				}else{
					intent.putExtra("text", "倒车入库");
				}
			}else if("曲线行驶".equals(title)||sp.getString("quxiantitle", "").equals(title)){
				String lighttitle = sp.getString("quxiantitle", "");
				if(!lighttitle.equals("")){
					intent.putExtra("title", lighttitle);
				}else{
					intent.putExtra("title", "曲线行驶");
				}
				String light = sp.getString("quxian", "");
				if(!light.equals("")){
					intent.putExtra("text", light);
				}else{
					intent.putExtra("text", "曲线行驶");
				}
			}else if("侧方停车".equals(title)||sp.getString("cefangtitle", "").equals(title)){
				String lighttitle = sp.getString("cefangtitle", "");
				if(!lighttitle.equals("")){
					intent.putExtra("title", lighttitle);
				}else{
					intent.putExtra("title",  "侧方停车" );
				}
				String light = sp.getString("cefang", "");
				if(!light.equals("")){
					intent.putExtra("text", light);
				}else{
					intent.putExtra("text", "侧方位停车");
				}
			}else if("单边桥".equals(title)||sp.getString("danbiantitle", "").equals(title)){
				String lighttitle = sp.getString("danbiantitle", "");
				if(!lighttitle.equals("")){
					intent.putExtra("title", lighttitle);
				}else{
					intent.putExtra("title", "单边桥");
				}
				String light = sp.getString("danbian", "");
				if(!light.equals("")){
					intent.putExtra("text", light);
				}else{
					intent.putExtra("text", "通过单边桥");
				}
			}
		}
	}
	/**
	 * Caches a row's four child views so getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	class MySetHolder{
		ImageView img;
		TextView title;
		TextView text;
		RelativeLayout subjectLayout;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {// 返回键: 带结果 2 回到语音页面
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(SubjectTwoSettingActivity.this,SubjectTwoVoiceActivity.class);
			SubjectTwoSettingActivity.this.setResult(2,intent);	
			finish();
			break;
		}
		// super.onKeyDown is not called for any key, so the default back handling does not run and
		// leaving happens only through the finish above.
		return false;
	}
}
