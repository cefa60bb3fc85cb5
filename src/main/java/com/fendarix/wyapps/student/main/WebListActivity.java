/*
 * Lists sign titles for a category id from the intent and opens the tapped entry's page in
 * WebViewActivity. onCreate loads the list from QuestionDatabaseHelper with type 2 and the "id"
 * extra, and sets the header from the "top" extra. SignListAdapter reads the activity's signItems
 * list directly, so list positions and click positions index the same items.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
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

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.SignItem;

public class WebListActivity extends Activity {
	public final String tag = TrafficSignInfoActvity.class.getSimpleName();
	public ListView tipsList;
	public List<SignItem> signItems = new ArrayList<>();
	public QuestionDatabaseHelper dbHelper;
	public SignListAdapter adapter;
	
	public void backBtn(View v) {
		finish();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so callers must supply at
		// least "id" and "top".
		String id = bundle.getString("id");

		dbHelper = QuestionDatabaseHelper.getInstance(this);
		// Replaces the initial empty list; this must happen before the adapter is attached, since
		// the adapter reads the field on each getCount and getView.
		signItems = dbHelper.getSignTitle(2, id);

		String top = bundle.getString("top");
		((TextView) findViewById(R.id.top_text)).setText(top);

		tipsList = (ListView) findViewById(R.id.tips_list);
		adapter = new SignListAdapter(this);

		tipsList.setAdapter(adapter);

		tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long itemId) {

				Intent intent = new Intent(WebListActivity.this,
						com.fendarix.wyapps.student.main.WebViewActivity.class);
				
				// The url and title are taken from the same position the adapter used to draw the
				// row.
				intent.putExtra("url", signItems.get(position).getUrl());
				intent.putExtra("title", signItems.get(position).getTitle());
				
				startActivity(intent);
			}
		});
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	public class SignListAdapter extends BaseAdapter {
		public Context context;

		public SignListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Tells the ListView not to assume every row is enabled.
			return false;
		}

		@Override
		public int getCount() {
			return signItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the SignItem; code that needs the item reads
			// signItems instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when there is no recycled view to reuse; the title is set on
			// every call, so reused rows show the right text.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sign_police_list, null);
			((TextView) convertView.findViewById(R.id.sign_text))
					.setText(signItems.get(position).getTitle());
			return convertView;
		}

	}
}
