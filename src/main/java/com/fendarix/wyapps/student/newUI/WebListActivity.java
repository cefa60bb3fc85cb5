/*
 * Lists child entries loaded from the local question database for the parent id passed in the
 * launching Intent, and opens a tapped entry in WebViewActivity. onCreate reads the extras, fills
 * signTitles from the database, then binds SignAdapter, which draws each row straight from that
 * list. The click handler reads the same list by position, so list order and row order agree.
 */
package com.fendarix.wyapps.student.newUI;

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
import unnamed.SignItem;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.main.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WebListActivity extends Activity {
	
	private final String TAG = TrafficSignInfoActvity.class.getSimpleName();
	private List<SignItem> signTitles = new ArrayList<SignItem>();
	private QuestionDatabaseHelper qdb;
	private ListView listview;
	private SignAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		// Expects the launching Intent to carry extras, with "id" selecting the parent entry and
		// "top" giving the header text.
		Bundle bundle = getIntent().getExtras();
		String parent_id = bundle.getString("id");
		qdb = QuestionDatabaseHelper.getInstance(this);
		// Replaces the initial empty list; both the adapter and the click handler read this field.
		signTitles = qdb.getSignTitle(2, parent_id);
		String top = bundle.getString("top");
		TextView top_text = (TextView)findViewById(R.id.top_text);
		top_text.setText(top);
		listview = (ListView)findViewById(R.id.tips_list);
		adapter = new SignAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent it = new Intent(WebListActivity.this,WebViewActivity.class);
                // Passes the tapped entry's url and name as "url" and "title" to WebViewActivity.
                it.putExtra("url", signTitles.get(position).getUrl());
                it.putExtra("title", signTitles.get(position).getName());
                startActivity(it);
            }
		});
	}
	
	/**
	 * Closes the screen when the back control is pressed.
	 */
	public void back_btn(View v){
		finish();
	}
	
	/**
	 * Row adapter over the activity's signTitles list; it keeps no copy of its own, so rows show
	 * whatever that list holds.
	 */
	private class SignAdapter extends BaseAdapter {

        private Context mContext;

        public SignAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
        	return signTitles.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the SignItem, so callers get an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is supplied, then always resets the text,
			// so a reused row never keeps a previous entry's name.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_police_list, null);
			}
			TextView text = (TextView)convertView.findViewById(R.id.sign_text);
			text.setText(signTitles.get(position).getName());
            return convertView;
        }
	}
}
