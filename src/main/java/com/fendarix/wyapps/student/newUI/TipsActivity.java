/*
 * Lists nine fixed tip articles and opens the tapped one in HeadlineNewsActivity. initData fills
 * signTitles before the ListView gets its adapter. Both the adapter and the click handler read
 * that same list by row position, so list order is row order.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import unnamed.SignItem;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.widget.HeadlineNewsActivity;

import java.util.ArrayList;
import java.util.List;

public class TipsActivity extends BaseActivity{
	
	private final String TAG=TipsActivity.class.getSimpleName();
	private ListView listview;
	private SignAdapter adapter;
	private QuestionDatabaseHelper qdb;
	/**
	 * Shared by SignAdapter and the item click handler, and it must hold its items before the
	 * adapter is set.
	 */
	private List<SignItem> signTitles=new ArrayList<SignItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		initData();
		TextView Top_text=(TextView) findViewById(R.id.top_text);
		Top_text.setText("必过秘笈");
		listview=(ListView) findViewById(R.id.tips_list);
		listview.setAdapter(new SignAdapter(TipsActivity.this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent=new Intent(TipsActivity.this,HeadlineNewsActivity.class);
				// The item's url and name go to HeadlineNewsActivity under the extras "url" and
				// "title".
				intent.putExtra("url", signTitles.get(arg2).getUrl());
				intent.putExtra("title", signTitles.get(arg2).getName());
				startActivity(intent);
			}
		});
	}
	private void initData() {
		SignItem s1=new SignItem();
		s1.setUrl("http://app.example/apps/online/biguomiji/2013.html");
		s1.setName("2013新交规扣分标准");
		SignItem s2=new SignItem();
		s2.setUrl("http://app.example/apps/online/biguomiji/jiaogui.html");
		s2.setName("交规巧技巧");
		SignItem s3=new SignItem();
		s3.setUrl("http://app.example/apps/online/biguomiji/bazhong.html");
		s3.setName("八种交警手势信号口诀");
		SignItem s4=new SignItem();
		s4.setUrl("http://app.example/apps/online/biguomiji/chufa.html");
		s4.setName("处罚相关题巧记");
		SignItem s5=new SignItem();
		s5.setUrl("http://app.example/apps/online/biguomiji/fakuan.html");
		s5.setName("罚款金额题巧记");
		SignItem s6=new SignItem();
		s6.setUrl("http://app.example/apps/online/biguomiji/zuidi.html");
		s6.setName("最低、最高时速题巧记");
		SignItem s7=new SignItem();
		s7.setUrl("http://app.example/apps/online/biguomiji/anquan.html");
		s7.setName("安全距离题巧记");
		SignItem s8=new SignItem();
		s8.setUrl("http://app.example/apps/online/biguomiji/riqi.html");
		s8.setName("日期类题巧记");
		SignItem s9=new SignItem();
		s9.setUrl("http://app.example/apps/online/biguomiji/yihun.html");
		s9.setName("易混淆知识");
		// Clearing first keeps the list at exactly nine items if initData runs again.
		signTitles.clear();
		signTitles.add(s1);
		signTitles.add(s2);
		signTitles.add(s3);
		signTitles.add(s4);
		signTitles.add(s5);
		signTitles.add(s6);
		signTitles.add(s7);
		signTitles.add(s8);
		signTitles.add(s9);
	}
	
	/**
	 * Takes a View, which is the signature a layout onClick attribute requires, and only closes
	 * the screen.
	 */
	public void back_btn(View v){
		finish();
	}
		
	/**
	 * Adapter over signTitles that shows one text row per item and uses the position as the item
	 * id.
	 */
	private class SignAdapter extends BaseAdapter{

		private Context mContext;
		
		public SignAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return signTitles.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row, instead of treating every
			// row as enabled.
			return false;
		}

		@Override
		public Object getItem(int position) {
			return signTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its text is reset, so rows must carry no other
			// per-item state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sign_police_list, null);
			}
			TextView text=(TextView) convertView.findViewById(R.id.sign_text);
			text.setText(signTitles.get(position).getName());
			
			return convertView;
		}
		
	}
	
	
}
