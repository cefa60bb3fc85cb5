package com.fendarix.wyapps.student.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 此类若是需要拖拽必须重写
 * @param oldPosition 数据移动前的位置
 * @param newPosition  数据移动后的位置
 * public abstract void onDataModelMove(int oldPosition, int newPosition);
 * 获取一个拖动是需要的View
 * public View copyView(int position, View convertView, ViewGroup parent){return null}
 * 设置是否使用上面的方法获取View作为拖动的View isUseCopyView()默认值false
 * public boolean isUseCopyView(){return false;}
 */

public abstract  class DragAdapter extends BaseAdapter{
	/**
	 * Subclasses must reorder their data from oldPosition to newPosition here so the list matches
	 * the drag.
	 */
	public abstract void onDataModelMove(int oldPosition,int newPosition);
	public View copyView(int position, View convertView, ViewGroup parent){
		//use to get a view for drag
		return null;
	}

	/**
	 * Return true only when copyView is overridden to supply a non-null drag view.
	 */
	public boolean isUseCopyView(){
		//if you want to use dragView return true
		return false;
	}

}
