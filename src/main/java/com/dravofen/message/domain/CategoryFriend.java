/*
 * Holds one named group of MyFriend entries and exposes it as a flat row sequence with the group
 * name first, so the group always spans one more row than it has friends.
 */
package com.dravofen.message.domain;

import java.util.ArrayList;
import java.util.List;

public class CategoryFriend {

	/**
	 * Friends are kept in insertion order; addItem appends without checks, so duplicates and nulls
	 * are kept as given.
	 */
	private List<MyFriend> mCategoryItem = new ArrayList<MyFriend>();
	
	/** 分类名称 */
	private String mCategoryName;
	
	public CategoryFriend(String mCategroyName) {
		super();
		this.mCategoryName = mCategroyName;
	}

	public List<MyFriend> getmCategoryItem() {
		return mCategoryItem;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}
	
	public void addItem(MyFriend  item) {
		mCategoryItem.add(item);
	}
	
	/** 位置0为分类名称，其余为对应的好友 */
	public Object getItem(int pPosition) {
        return pPosition == 0 ? this.mCategoryName : mCategoryItem.get(pPosition - 1);
    }

	public int getItemCount() {
		// An empty group still counts 1, the name row alone; getItem(1) on it then throws
		// IndexOutOfBoundsException.
		return this.mCategoryItem.size() + 1;
	}
	
}
