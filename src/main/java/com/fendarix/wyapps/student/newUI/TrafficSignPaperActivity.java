/*
 * Shows the images of one sign category full-size in a swipeable ViewPager, opened at a chosen
 * image. onCreate reads the extras id and num, loads that category's images once into signImages,
 * and the pager adapter then builds each page from the list entry at its position. The intent must
 * carry an extras bundle, and num is the zero-based index of the first page shown.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.SignImage;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 图片大图浏览界面
 */
public class TrafficSignPaperActivity extends Activity {
	private final String TAG = TrafficSignPaperActivity.class.getSimpleName();

	private ViewPager viewPager;
	private PagerAdapter adapter;
	private QuestionDatabaseHelper qdb;
	private List<SignImage> signImages = new ArrayList<SignImage>();

	int num;
	String id, top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_paper);

		qdb = QuestionDatabaseHelper.getInstance(this);
		id = this.getIntent().getExtras().getString("id");
		top = this.getIntent().getExtras().getString("top");
		num = this.getIntent().getExtras().getInt("num");
		signImages = qdb.getSignImage(id);

		adapter = new SignAdapter();
		viewPager = (ViewPager) findViewById(R.id.sign_pager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(num);
	}

	public void back_btn(View v) {
		finish();
	}

	private class SignAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return signImages.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			LinearLayout container = (LinearLayout) getLayoutInflater().inflate(
					R.layout.view_sign_paper, null);
			Holder holder = new Holder();

			holder.imgview = (ImageView) container.findViewById(R.id.sign_img_iv);
			holder.imgview.setImageBitmap(qdb.getImage(signImages.get(position)
					.getId()));
			holder.text01 = (TextView) container.findViewById(R.id.sign_name_tv);
			holder.text01.setText(signImages.get(position).getName());
			holder.text02 = (TextView) container.findViewById(R.id.sign_desc_tv);
			holder.text02.setText(signImages.get(position).getDesc());

			((ViewPager) view).addView(container, 0);
			return container;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}
	}

	public final class Holder {
		ImageView imgview = null;
		TextView text01 = null;
		TextView text02 = null;
	}
}
