/*
 * Shows the level-2 sign groups under the category id passed in the "id" extra, with a fixed
 * heading. Tapping a group opens TrafficSignViewActivity with that group's id and title. onCreate
 * loads signs from QuestionDatabaseHelper before attaching the adapter. getView stages each row's
 * images in the shared images list and shows at most four of them. The info text is hidden in
 * these rows, leaving the title, the image count and the previews.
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

public class TrafficSignInfoActvity extends Activity {
	public final String tag = TrafficSignInfoActvity.class.getSimpleName();
	public QuestionDatabaseHelper dbHelper;
	public ListView signList;
	public SignInfoAdapter adapter;
	/**
	 * Replaced in onCreate by the level-2 query; its positions match both the list rows and the
	 * click positions.
	 */
	public List<SignItem> signs = new ArrayList<SignItem>();
	/**
	 * Per-row scratch list, cleared at the start of every getView call.
	 */
	public List<SignImage> images = new ArrayList<SignImage>();

	public void backBtn(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		// The launching intent must carry extras with "id", as TrafficSignActivity does for its
		// row 0. Without any extras, getExtras returns null and this line throws.
		String id = getIntent().getExtras().getString("id");
		dbHelper = QuestionDatabaseHelper.getInstance(this);
		// Level 2 selects the children of the given category id.
		signs = dbHelper.getSignTitle(2, id);
		TextView topText = findViewById(R.id.top_text);
		topText.setText("交通标志大全");
		signList = findViewById(R.id.tips_list);
		adapter = new SignInfoAdapter(this);
		signList.setAdapter(adapter);

		signList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TrafficSignInfoActvity.this, TrafficSignViewActivity.class);
				Bundle bundle = new Bundle();
				// The group's title becomes the heading of the next screen.
				bundle.putString("top", signs.get(position).getTitle());
				bundle.putString("id", signs.get(position).getId());
				intent.putExtras(bundle);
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

	public class SignInfoAdapter extends BaseAdapter {

		public Context context;

		public SignInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return signs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the SignItem.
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
			SignInfoViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.sign_traffic_list, null);
			}
			// Cleared so that records from the previously bound row cannot be read for this one.
			images.clear();
			images.addAll(dbHelper.getSignImage(signs.get(position).getId()));
			holder = new SignInfoViewHolder();
			holder.nameView = view.findViewById(R.id.sign_name);
			holder.nameView.setText(signs.get(position).getTitle());
			holder.infoView = view.findViewById(R.id.sign_info);
			// INVISIBLE rather than GONE, so the hidden info text still reserves its space in the
			// shared row layout.
			holder.infoView.setVisibility(View.INVISIBLE);
			holder.countView = view.findViewById(R.id.img_num);
			holder.countView.setText(signs.get(position).getImageCount() + "张图片");
			// Up to four images are shown; slots without an image are cleared, since rows are
			// recycled.
			holder.imageView1 = view.findViewById(R.id.sign_img01);
			// For example, with two image records, slots one and two get bitmaps and slots three
			// and four are set to null.
			holder.imageView1.setImageBitmap(images.size() > 0 ? dbHelper.getImage(images.get(0).getImageId()) : null);
			holder.imageView2 = view.findViewById(R.id.sign_img02);
			holder.imageView2.setImageBitmap(images.size() > 1 ? dbHelper.getImage(images.get(1).getImageId()) : null);
			holder.imageView3 = view.findViewById(R.id.sign_img03);
			holder.imageView3.setImageBitmap(images.size() > 2 ? dbHelper.getImage(images.get(2).getImageId()) : null);
			holder.imageView4 = view.findViewById(R.id.sign_img04);
			holder.imageView4.setImageBitmap(images.size() > 3 ? dbHelper.getImage(images.get(3).getImageId()) : null);
			return view;
		}

	}

	/**
	 * Groups the views of one row for a single getView call; it is not stored on the row.
	 */
	public final class SignInfoViewHolder {
		public TextView nameView = null;
		public TextView infoView = null;
		public TextView countView = null;
		public ImageView imageView1 = null;
		public ImageView imageView2 = null;
		public ImageView imageView3 = null;
		public ImageView imageView4 = null;
	}

}
