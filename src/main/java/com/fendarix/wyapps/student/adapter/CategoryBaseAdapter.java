/*
 * Flattens a list of CategoryFriend groups into one scrolling list of header rows and friend rows.
 * Each group takes getItemCount() consecutive positions. Its first position is a header, whose
 * item getView reads as a String title; the rest are MyFriend rows. getCount, getItem,
 * getItemViewType and getPosition all skip groups whose count is exactly 1, so they agree on every
 * index. Header rows cannot be clicked, and friend rows show an avatar from a local cache file,
 * from a download or from a default picture.
 */
package com.fendarix.wyapps.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.AppManager;
import com.dravofen.android.common.StringUtil;
import com.dravofen.message.domain.CategoryFriend;
import com.dravofen.message.domain.MyFriend;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DrawCircleBitmap;

import java.io.File;
import java.util.List;

public class CategoryBaseAdapter extends BaseAdapter {

	//需要展示的数据
	private List<CategoryFriend> mListData;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Image cache directory from AppManager; a friend's cached avatar file is this string with the
	 * friend id appended directly.
	 */
	private String path;

	//分组
	private static final int TYPE_CATEGORY_ITEM = 0;    
	//成员
	private static final int TYPE_ITEM = 1;
	//data数据缓存
	private ViewHolder viewHolder = null;

	public CategoryBaseAdapter(Context context,List<CategoryFriend> pData){
		mListData = pData;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		path=AppManager.getAppManager().getImageSavePath(context);
	}

	@Override
	public int getCount() {

		// Example: groups with counts 3, 1 and 4 give 3 + 4 = 7 rows, because the group with count
		// 1 is left out.
		int count = 0;
		if(this.mListData != null){
			for(CategoryFriend o : mListData){
				//countsession 分组综合
				if(o.getItemCount() != 1){ 
					count += o.getItemCount();    
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		Object o = null;
		if(this.mListData != null && position >= 0
				&& position <= this.getCount()){

			// Running start index of the current group. With counts 3, 1, 4, position 3 misses the
			// first group (3 is not < 3), skips the second and lands at index 0 of the third.
			int categroyFirstIndex = 0;  

			for(CategoryFriend category: mListData){
				int size = category.getItemCount();
				if(size != 1){
					//用索引position 减去 分liegroup前面位置个
					int categoryIndex = position - categroyFirstIndex;      
					//获取每个分组数据
					if(categoryIndex < size){
						o = category.getItem(categoryIndex);   

						break;    
					}
					//分组开始索引位置
					categroyFirstIndex += size;   
				}
			}
		}
		return o;
	}

	@Override
	public int getItemViewType(int position) {

		// Defaults to a friend row, so any position that is not at a group's start index counts as
		// TYPE_ITEM.
		int itemType = 1;   
		if(this.mListData != null && position >= 0 && position <= this.getCount()){

			int categoryFirstIndex = 0;

			for(CategoryFriend category : mListData){  

				int size = category.getItemCount();
				if(size != 1){
					//用索引position 减去 分liegroup前面位置个
					int categoryIndex = position - categoryFirstIndex;      
					// Only a group's first position is a header; with counts 3, 1, 4, positions 0
					// and 3 are headers.
					if(categoryIndex == 0){
						itemType = TYPE_CATEGORY_ITEM;
						break;   
					}
					//分组开始索引位置 
					categoryFirstIndex += size;    

				}
			}
		}
		return itemType;    
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle header views and friend views separately, so the
		// convertView passed to getView comes from a row of the same type.
		return 2;    
	}

	@Override
	public long getItemId(int position) {
		return position;     
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		switch(type){
		case TYPE_CATEGORY_ITEM:   
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.contact_category_item_header, null);  
			}
			TextView tvTitle = (TextView)convertView.findViewById(R.id.header);
			String itemValue = (String) getItem(position);
			tvTitle.setText(itemValue);  
			break;  
		case TYPE_ITEM:
			
			// 根据条目的类型，进行布局装填，并设置数据
			if (convertView == null) {
				// 如果是空的，进行初始化
				convertView = mInflater.inflate(R.layout.contact_category_item, null);
				viewHolder = new ViewHolder();
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
				convertView.setTag(viewHolder);
			} else {
				
				// Recycled friend rows have their background reset to white before new data is
				// bound.
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(((MyFriend) getItem(position)).getFriendName());
			String faceUrl= ((MyFriend) getItem(position)).getFace();
			// Avatar lookup order: the cached file at path + friendId, then a load from the face
			// URL, then the default photo.
			StringBuilder cachePhoto=new StringBuilder(path);
			String friendId=((MyFriend) getItem(position)).getFriendId();
			cachePhoto.append(friendId);
			File file=new File(cachePhoto.toString());
			if(file.exists()){
					viewHolder.contentIcon.setImageBitmap(DrawCircleBitmap.getPicByPath(context,friendId));	
			}
			else if(!file.exists()&&StringUtil.isNotEmpty(faceUrl)){
				Drawable photoDrable = DrawCircleBitmap.loadAndGetImage(context,faceUrl,friendId);
				viewHolder.contentIcon.setImageDrawable(photoDrable);					
			  }
			   else{
				   viewHolder.contentIcon.setImageResource(R.drawable.default_photo);
			   }
			
			break;
		default :
			break;

		}

		return convertView;
	}
	
	private class ViewHolder {
		TextView content;
		ImageView contentIcon;
	}
	
	@Override
	public boolean areAllItemsEnabled(){
		
		// Tells the list that some rows are disabled; isEnabled decides which ones.
		return false;    
	}
	
	@Override
	public boolean isEnabled(int position){
		
		// Header rows (type 0) cannot be clicked or selected; every other row can.
		return getItemViewType(position) != 0; 
	}
	
	public void setmListData(List<CategoryFriend> mListData) {
		this.mListData = mListData;
		// Refreshes the list so the new groups show at once.
		notifyDataSetChanged();
	}
	
	
	/**
	 * Returns the start index of the group with the given name, counted with the same skipping as
	 * getCount, or -1 if no name matches; the last match wins because the loop never breaks.
	 */
	public int getPosition(String pName){
		int position = -1;
		int tempSize = 0;
		
		for(CategoryFriend category : mListData){
			int size = category.getItemCount();
			if(size != 1){ 
				
				if(pName.equals(category.getmCategoryName())){
					position = tempSize;
				}
				tempSize += size;
			}
		}
		return position;
	}
}
