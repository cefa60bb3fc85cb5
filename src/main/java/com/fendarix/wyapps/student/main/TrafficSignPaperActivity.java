/*
 * Pages through every image of one sign group, one page per image, showing the picture, its name
 * and its description. onCreate reads "id", "top" and "num" from the intent extras and loads the
 * group's image records. It then attaches the adapter and jumps the pager to "num". The adapter
 * inflates a fresh page for each position from the images list and removes it again when the pager
 * discards it.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import com.fendarix.wyapps.student.domain.SignImage;

public class TrafficSignPaperActivity extends Activity {
	public final String tag = TrafficSignPaperActivity.class.getSimpleName();
	public QuestionDatabaseHelper dbHelper;
	public ViewPager viewPager;
	public PagerAdapter pagerAdapter;
	/**
	 * Reassigned in onCreate from the database; its size is the page count.
	 */
	public List<SignImage> images = new ArrayList<SignImage>();
	public String signId;
	public String top;
	/**
	 * Index of the first page shown; Bundle.getInt yields 0 when "num" is absent.
	 */
	public int startPosition;

	public void backBtn(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_paper);
		dbHelper = QuestionDatabaseHelper.getInstance(this);
		Bundle bundle = getIntent().getExtras();
		signId = bundle.getString("id");
		top = bundle.getString("top");
		startPosition = bundle.getInt("num");
		images = dbHelper.getSignImage(signId);

		pagerAdapter = new PaperPagerAdapter();
		viewPager = findViewById(R.id.sign_pager);
		viewPager.setAdapter(pagerAdapter);
		// Called after setAdapter, so the pager already knows the page count. ViewPager clamps an
		// index past the last page to the last page.
		viewPager.setCurrentItem(startPosition);

	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public class PaperPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key: instantiateItem returns the inflated view, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			PaperViewHolder holder = null;
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_sign_paper, null);
			holder = new PaperViewHolder();
			holder.imageView = view.findViewById(R.id.sign_img_iv);
			holder.imageView.setImageBitmap(dbHelper.getImage(images.get(position).getImageId()));
			holder.nameView = view.findViewById(R.id.sign_name_tv);
			holder.nameView.setText(images.get(position).getName());
			holder.descView = view.findViewById(R.id.sign_desc_tv);
			holder.descView.setText(images.get(position).getDesc());
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Groups the three views of one page for a single instantiateItem call.
	 */
	public final class PaperViewHolder {

		public ImageView imageView = null;
		public TextView nameView = null;
		public TextView descView = null;
	}

}
