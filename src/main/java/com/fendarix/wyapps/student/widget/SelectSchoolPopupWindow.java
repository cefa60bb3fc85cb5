/*
 * Shows a centered popup that lists strings, one per row, plus a button from the same layout.
 * Construction only stores its inputs; the PopupWindow, list, adapter and button are created
 * lazily on the first showPop. The listener, button-text and data setters use those views, so they
 * must be called after showPop or they hit null fields. The inner adapter reads the datas field on
 * every call, which lets setDataChange swap the list and refresh the rows.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;

import java.util.List;

public class SelectSchoolPopupWindow {

	private PopupWindow pop	= null;
	private ListView listview = null;
	private View parent  = null;
	private Context context = null;
	private int width ;
	private Button btn = null;
	private View view;
	private BaseAdapter adapter;
	
	private List<String> datas = null;
	
	private int height;
	
	
	public SelectSchoolPopupWindow(Context context, View parent, int width,List<String> datas){
		this.context = context;
		this.parent = parent;
		this.width = width;
		this.datas = datas;
	
	}
	
	private void init(){
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.popupwindow_select_school, null);
		listview = (ListView) view.findViewById(R.id.popupwindow_select_school_listview);
		listview.setCacheColorHint(android.R.color.transparent);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		btn = (Button) view.findViewById(R.id.top_btn);

		
		pop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 数据较多时限制弹窗高度
		if(datas.size()>6){
			// Height is capped only when there are more than six entries, and it is capped to the
			// width, so ten entries at width 600 give a 600x600 scrolling popup; this is decided
			// once in init and not redone by setDataChange.
			pop.setHeight(width);
		}
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	
	public void showPop(){
		if(pop==null){
			init();
		}
		// The same popup is reused on later calls; init runs only while pop is null.
		pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void dismissPop(){
		if(pop!=null){
			pop.dismiss();
		}
	}
	
	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listview.setOnItemClickListener(listener);	
	}
	
	
	public void setOnBtnClickListener(View.OnClickListener listener){
		btn.setOnClickListener(listener);
	}
	
	public void setBtnText(String string){
		btn.setText(string);
	}
	
	public void setDataChange(List<String> ss)
	{
		datas = ss;
		// Rows reread datas at the next layout pass, so the new list shows without a new adapter.
		adapter.notifyDataSetChanged();
	}
	
	
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so click listeners must rely on the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled row views carry their Holder as a tag, which skips the inflate and the
			// lookup; new rows get a holder attached here.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_select_school_item, null);
				holder.textview = (TextView) convertView.findViewById(R.id.listview_select_school_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
		
			holder.textview.setText(datas.get(position));

			return convertView;
		}
	}
	
	
	class Holder {
		TextView textview = null;
	}
}
