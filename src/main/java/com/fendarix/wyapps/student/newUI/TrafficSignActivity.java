/*
 * Shows the top-level traffic-sign categories in a list and sends a tap to one of three screens.
 * onCreate loads the level-1 categories from the singleton QuestionDatabaseHelper into signTitles,
 * and both the adapter and the click listener index that list by row position. For each row the
 * adapter reloads that category's images into the shared signImages list and draws the first four
 * as thumbnails. Which screen opens depends only on the row position, so routing relies on the
 * order getSignTitle returns.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.SignImage;
import unnamed.SignItem;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 交通标志列表界面
 */

public class TrafficSignActivity extends Activity {
	private final String TAG = TrafficSignActivity.class.getSimpleName();

	private ListView listview;
	private SignAdapter adapter;
	private QuestionDatabaseHelper qdb;
	private List<SignItem> signTitles = new ArrayList<SignItem>();
	/**
	 * Scratch buffer reused by every getView call; at any moment it holds only the images of the
	 * row being drawn.
	 */
	private List<SignImage> signImages = new ArrayList<SignImage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);

		qdb = QuestionDatabaseHelper.getInstance(this);
		signTitles = qdb.getSignTitle(1, ""); // 获取一级标志类别

		listview = (ListView) findViewById(R.id.tips_list);
		adapter = new SignAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Each target screen receives the category id under the key id; the key top, added
				// in two branches below, becomes that screen's title.
				bundle.putString("id", signTitles.get(position).getId());
				// Row 0 opens the info screen with only the id, row 3 opens a web list with a
				// fixed title, and every other row opens the image grid titled with the category
				// name.
				if (position == 0) {
					Intent intent = new Intent(TrafficSignActivity.this,
							TrafficSignInfoActvity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (position == 3) {
					Intent intent = new Intent(TrafficSignActivity.this,
							WebListActivity.class);
					bundle.putString("top", "新版交警手势");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(TrafficSignActivity.this,
							TrafficSignViewActivity.class);
					bundle.putString("top", signTitles.get(position).getName());
					intent.putExtras(bundle);
					startActivity(intent);
				}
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
			return signTitles.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sign_traffic_list, null);
			}
			// Cleared first so images from the previously drawn row are not mixed into this one.
			signImages.clear();
			// For the jtbzdq category the thumbnails come from one of its level-2 sub-categories,
			// picked at the same index as this row's position; other categories supply their own
			// images directly.
			if (signTitles.get(position).getId().equals("jtbzdq")) {
				signImages.addAll(qdb.getSignImage((qdb.getSignTitle(2,
						signTitles.get(position).getId()).get(position).getId())));
			} else {
				signImages.addAll(qdb.getSignImage(signTitles.get(position).getId()));
			}

			Holder holder = new Holder();
			holder.text01 = (TextView) convertView.findViewById(R.id.sign_name);
			holder.text01.setText(signTitles.get(position).getName());
			holder.text02 = (TextView) convertView.findViewById(R.id.sign_info);
			holder.text02.setText(signTitles.get(position).getDesc());
			holder.text03 = (TextView) convertView.findViewById(R.id.img_num);
			holder.text03.setText(signTitles.get(position).getImg_num() + "张图片");
			holder.imgview01 = (ImageView) convertView
					.findViewById(R.id.sign_img01);
			// Indexes 0 to 3 are read without a size check, so the image list must hold at least
			// four entries or get throws IndexOutOfBoundsException.
			holder.imgview01.setImageBitmap(qdb.getImage(signImages.get(0).getId()));
			holder.imgview02 = (ImageView) convertView
					.findViewById(R.id.sign_img02);
			holder.imgview02.setImageBitmap(qdb.getImage(signImages.get(1).getId()));
			holder.imgview03 = (ImageView) convertView
					.findViewById(R.id.sign_img03);
			holder.imgview03.setImageBitmap(qdb.getImage(signImages.get(2).getId()));
			holder.imgview04 = (ImageView) convertView
					.findViewById(R.id.sign_img04);
			holder.imgview04.setImageBitmap(qdb.getImage(signImages.get(3).getId()));

			return convertView;
		}
	}

	public final class Holder {
		TextView text01 = null;
		TextView text02 = null;
		TextView text03 = null;
		ImageView imgview01 = null;
		ImageView imgview02 = null;
		ImageView imgview03 = null;
		ImageView imgview04 = null;
	}
}
