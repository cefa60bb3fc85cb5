/*
 * Lists the top-level traffic sign categories read from QuestionDatabaseHelper and routes a tap to
 * one of three screens by row position. onCreate loads the level-1 titles into signs before the
 * adapter is attached. On each getView the adapter queries the database for the row's preview
 * images and stages them in the shared images list. Row 0 opens TrafficSignInfoActvity, row 3
 * opens WebListActivity with a fixed title, and every other row opens TrafficSignViewActivity. All
 * three receive the row's id in "id".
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.newUI.TrafficSignViewActivity;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import com.fendarix.wyapps.student.domain.SignImage;
import unnamed.SignItem;

public class TrafficSignActivity extends Activity {
	public final String tag = TrafficSignActivity.class.getSimpleName();
	public QuestionDatabaseHelper dbHelper;
	public ListView signList;
	public TrafficSignAdapter adapter;
	/**
	 * Replaced wholesale in onCreate by the database result; the initial empty list only holds
	 * until then.
	 */
	public List<SignItem> signs = new ArrayList<SignItem>();
	/**
	 * Scratch list that getView reuses for one row at a time. It is cleared before each fill, so
	 * its contents belong only to the row bound last.
	 */
	public List<SignImage> images = new ArrayList<SignImage>();

	public void backBtn(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		dbHelper = QuestionDatabaseHelper.getInstance(this);
		// Level 1 with an empty parent id asks for the top-level categories, while
		// TrafficSignInfoActvity asks for level 2 under a parent id.
		signs = dbHelper.getSignTitle(1, "");
		signList = findViewById(R.id.tips_list);
		adapter = new TrafficSignAdapter(this);
		signList.setAdapter(adapter);

		signList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Every branch passes the row's id; only the last two branches also add a "top"
				// title.
				bundle.putString("id", signs.get(position).getId());
				// Routing is by position, not by id, so it depends on the database returning the
				// categories in a fixed order.
				if (position == 0) {
					Intent intent = new Intent(TrafficSignActivity.this, TrafficSignInfoActvity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if( position == 3) {
					Intent intent = new Intent(TrafficSignActivity.this, WebListActivity.class);
					// This heading is fixed rather than taken from the row's title.
					bundle.putString("top", "新版交警手势");
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					Intent intent = new Intent(TrafficSignActivity.this, TrafficSignViewActivity.class);
					bundle.putString("top", signs.get(position).getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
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

	public class TrafficSignAdapter extends BaseAdapter {

		public Context context;

		public TrafficSignAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return signs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the SignItem.
			return position;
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
			SignViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.sign_traffic_list, null);
			}
			// getView does its database reads on each bind, including rebinds of recycled rows.
			// That is why images is emptied first: the previous row's records must not remain.
			images.clear();
			// the sign encyclopedia takes its preview images from a sub-category
			if ("jtbzdq".equals(signs.get(position).getId())) {
				List<SignItem> signTitle02s = dbHelper.getSignTitle(2, signs.get(position).getId());
				images.addAll(dbHelper.getSignImage(signTitle02s.get(position).getId()));
			} else {
				images.addAll(dbHelper.getSignImage(signs.get(position).getId()));
			}
			// The holder only groups the looked-up views for this call and is not stored on the
			// row.
			holder = new SignViewHolder();
			holder.nameView = view.findViewById(R.id.sign_name);
			holder.nameView.setText(signs.get(position).getTitle());
			holder.infoView = view.findViewById(R.id.sign_info);
			holder.infoView.setText(signs.get(position).getInfo());
			holder.countView = view.findViewById(R.id.img_num);
			// The count shown comes from the title record, not from the number of entries in
			// images.
			holder.countView.setText(signs.get(position).getImageCount() + "张图片");
			holder.imageView1 = view.findViewById(R.id.sign_img01);
			// Fills the four preview slots from image records 0 to 3 in order, loading each bitmap
			// by its image id.
			holder.imageView1.setImageBitmap(dbHelper.getImage(images.get(0).getImageId()));
			holder.imageView2 = view.findViewById(R.id.sign_img02);
			holder.imageView2.setImageBitmap(dbHelper.getImage(images.get(1).getImageId()));
			holder.imageView3 = view.findViewById(R.id.sign_img03);
			holder.imageView3.setImageBitmap(dbHelper.getImage(images.get(2).getImageId()));
			holder.imageView4 = view.findViewById(R.id.sign_img04);
			holder.imageView4.setImageBitmap(dbHelper.getImage(images.get(3).getImageId()));
			return view;
		}

	}

	/**
	 * Groups the seven views of one sign_traffic_list row that getView fills.
	 */
	public final class SignViewHolder {
		public TextView nameView = null;
		public TextView infoView = null;
		public TextView countView = null;
		public ImageView imageView1 = null;
		public ImageView imageView2 = null;
		public ImageView imageView3 = null;
		public ImageView imageView4 = null;
	}
}
