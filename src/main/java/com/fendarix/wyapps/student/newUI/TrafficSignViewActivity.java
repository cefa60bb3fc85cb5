/*
 * Shows the images of one sign category in a grid titled by the top extra, and opens a full-size
 * pager on tap. onCreate reads the extras id and top, loads the category's images from the
 * singleton QuestionDatabaseHelper, and the grid adapter draws each cell from that list by
 * position. A tap forwards the same id and top plus the tapped position as num, so the pager
 * starts on the matching image when it loads the list in the same order.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.TrafficSignPaperActivity;
import com.fendarix.wyapps.student.domain.SignImage;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 交通标志界面
 */

public class TrafficSignViewActivity extends Activity {
	private final String TAG = TrafficSignViewActivity.class.getSimpleName();

	private GridView gridView;
	private SignAdapter adapter;
	private QuestionDatabaseHelper qdb;
	private List<SignImage> signImages = new ArrayList<SignImage>();
	String id, top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_view);

		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		top = bundle.getString("top");

		qdb = QuestionDatabaseHelper.getInstance(this);
		// Loaded once; the adapter's count, its cells and the position sent on tap all index this
		// list.
		signImages = qdb.getSignImage(id);

		TextView top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText(top);

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new SignAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				Intent intent = new Intent(TrafficSignViewActivity.this,
						TrafficSignPaperActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("top", top);
				bundle.putString("id", id);
				// Grid position doubles as the zero-based start page; for example, tapping the
				// third cell sends num 2.
				bundle.putInt("num", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void back_btn(View v) {
		finish();
	}

	private class SignAdapter extends BaseAdapter {
		private Context mContext;

		public SignAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return signImages.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid supplies one and inflates only otherwise; image
			// and name are set on every call, so a recycled cell never keeps the previous cell's
			// content.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sign_traffic_info, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.sign_image);
			iv.setImageBitmap(qdb.getImage(signImages.get(position).getId()));
			TextView tv = (TextView) convertView.findViewById(R.id.sign_text);
			tv.setText(signImages.get(position).getName());
			return convertView;
		}
	}
}
