/*
 * Shows a fixed list of nine tip titles and opens the chosen one in DetailActivity. onCreate fills
 * the shared tips list through initData before the adapter is attached. The inner adapter then
 * reads that list by row position, and the click listener reads the same positions. For the tapped
 * tip it passes the page file as "url", the title as "top", and an isTips flag. The list is not
 * changed after creation, so every row and its click refer to the same entry.
 */
package com.fendarix.wyapps.student.main;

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

import java.util.ArrayList;
import java.util.List;

import unnamed.SignItem;

public class TipsActivity extends BaseActivity {
	public final String tag = TipsActivity.class.getSimpleName();
	public ListView tipsList;
	/**
	 * Shared by the adapter and the click listener; the order of entries here is the order of rows
	 * on screen.
	 */
	public List<SignItem> tips = new ArrayList<SignItem>();

	public void backBtn(View view) {
		finish();
	}

	/**
	 * Each entry pairs a page file name with its display title. clear runs before the adds, so a
	 * second call still leaves nine entries, not eighteen.
	 */
	public final void initData() {
		SignItem sign1 = new SignItem();
		sign1.setUrl("2022.html");
		sign1.setTitle("最新交规扣分标准");
		SignItem sign2 = new SignItem();
		sign2.setUrl("jiaogui.html");
		sign2.setTitle("交规巧技巧");
		SignItem sign3 = new SignItem();
		sign3.setUrl("bazhong.html");
		sign3.setTitle("八种交警手势信号口诀");
		SignItem sign4 = new SignItem();
		sign4.setUrl("chufa.html");
		sign4.setTitle("处罚相关题巧记");
		SignItem sign5 = new SignItem();
		sign5.setUrl("fakuan.html");
		sign5.setTitle("罚款金额题巧记");
		SignItem sign6 = new SignItem();
		sign6.setUrl("zuidi.html");
		sign6.setTitle("最低、最高时速题巧记");
		SignItem sign7 = new SignItem();
		sign7.setUrl("anquan.html");
		sign7.setTitle("安全距离题巧记");
		SignItem sign8 = new SignItem();
		sign8.setUrl("riqi.html");
		sign8.setTitle("日期类题巧记");
		SignItem sign9 = new SignItem();
		sign9.setUrl("yihun.html");
		sign9.setTitle("易混淆知识");
		tips.clear();
		tips.add(sign1);
		tips.add(sign2);
		tips.add(sign3);
		tips.add(sign4);
		tips.add(sign5);
		tips.add(sign6);
		tips.add(sign7);
		tips.add(sign8);
		tips.add(sign9);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		// Filled before the adapter is set, so the first layout pass already counts nine rows.
		initData();
		TextView topText = findViewById(R.id.top_text);
		topText.setText("必过秘笈");
		tipsList = findViewById(R.id.tips_list);
		TipsAdapter adapter = new TipsAdapter(this);
		tipsList.setAdapter(adapter);
		tipsList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TipsActivity.this, DetailActivity.class);
				// The position indexes tips directly, so tapping row 0 sends "2022.html" with its
				// title.
				intent.putExtra("url", tips.get(position).getUrl());
				intent.putExtra("top", tips.get(position).getTitle());
				intent.putExtra("isTips", true);
				startActivity(intent);
			}
		});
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
	 * The row count, the item and the row text all come from the outer tips list, and the item id
	 * is the position itself.
	 */
	public class TipsAdapter extends BaseAdapter {

		public Context context;

		public TipsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return tips.size();
		}

		@Override
		public Object getItem(int position) {
			return tips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused as it is, and only its title text is rewritten for the new
			// position.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.sign_police_list, null);
			}
			TextView signText = view.findViewById(R.id.sign_text);
			signText.setText(tips.get(position).getTitle());
			return view;
		}

	}
}
