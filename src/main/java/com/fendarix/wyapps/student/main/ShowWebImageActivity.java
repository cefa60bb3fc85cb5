/*
 * Shows a swipeable pager of asset images named by the launching Intent, with a header and two
 * captions per page taken from a JSON name list. onCreate reads the image sources, count, start
 * image and section title from extras, picks the start index and attaches ImagePagerAdapter. It
 * then loads the JSON list chosen by the title. The adapter inflates each page and hands it to
 * bindPage, which decodes the bitmap and finds the captions by matching the page's source against
 * the loaded urls. The page listener moves the header to the current page's name and shows a toast
 * at either end.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fendarix.wyapps.student.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class ShowWebImageActivity extends Activity {
	private ViewPager pager;
	private TextView titleView;
	/**
	 * Set false when a drag starts (state 1) and true on settling (state 2) or idle (state 0), so
	 * an edge toast appears only when a drag returns to idle with no settle in between.
	 */
	private boolean pageSettled;
	/**
	 * firstNames, lastNames and urls are filled in the same loop, so index i in each list belongs
	 * to one JSON record.
	 */
	private List<String> firstNames = new ArrayList<String>();
	private List<String> lastNames = new ArrayList<String>();
	private List<String> urls = new ArrayList<String>();
	private String tag = ShowWebImageActivity.class.getSimpleName();
	private int currentIndex;
	private int imageCount;
	private String[] imageSources;
	/**
	 * Holds the start image at first, then the source of whichever page bindPage handled last;
	 * fillTitles reads it, so it must be set before that call.
	 */
	private String imagePath;	
	private String titleText;	
	
	/**
	 * 判断页面标题版块，加载对应json文件显示名字
	 */
	private void loadJsonForTitle() {
		
		// Maps the section title to a JSON file under assets jtbz/; an unmatched title loads
		// nothing and leaves the lists empty. Each call appends, so callers only repeat it while
		// the lists are still empty.
		if ("交通事故图解".equals(titleText))
			loadJsonFile("jtsgtj.json");
		else if ("车内功能按键".equals(titleText))
			loadJsonFile("cngnaj.json");
		else if ("汽车仪表盘指示灯".equals(titleText))
			loadJsonFile("qcybpzsd.json");
		else if ("禁令标志".equals(titleText))
			loadJsonFile("jl.json");
		else if ("警告标志".equals(titleText))
			loadJsonFile("jg.json");
		else if ("指示标志".equals(titleText))
			loadJsonFile("zsbz.json");
		else if ("旅游区标志".equals(titleText))
			loadJsonFile("lyqbz.json");
		else if ("道路施工安全标志".equals(titleText))
			loadJsonFile("dlsg.json");
		else if ("辅助标志".equals(titleText))
			loadJsonFile("fz.json");
		else if ("禁止标线".equals(titleText))
			loadJsonFile("jzbx.json");
		else if ("警告标线".equals(titleText))
			loadJsonFile("jgbx.json");
		else if ("指示标线".equals(titleText))
			loadJsonFile("zsbx.json");
		else if ("道路施工安全设施设置示例".equals(titleText))
			loadJsonFile("aqsssl.json");
		else if ("其他标线".equals(titleText))
			loadJsonFile("qtbx.json");
		else if ("指路标志".equals(titleText))
			loadJsonFile("zlu.json");
	}
	
	/**
	 * Returns null if the asset cannot be opened or decoded; the page's ImageView then shows no
	 * image.
	 */
	private Bitmap loadAssetBitmap(String path) {
		AssetManager am = getResources().getAssets();
		Bitmap bmp = null;
		try {
			InputStream is = am.open(path);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * Reads the file line by line into one string (line breaks dropped), then reads the array
	 * under the key "cngnaj" whatever the file name. On an IO or JSON error the stack trace is
	 * printed, and records appended before the error stay in the lists.
	 */
	public void loadJsonFile(String jsonFilePath) {
		String jsonStr = null;
		try {
			InputStream inStream = getAssets().open("jtbz/" + jsonFilePath);
			InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			inputStreamReader.close();
			jsonStr = builder.toString();
			
			// 解析json数组，填充名称和地址列表
			JSONObject countryListObject = new JSONObject(jsonStr);
			JSONArray countryListsArray = countryListObject.getJSONArray("cngnaj");
			for (int i = 0; i < countryListsArray.length(); i++) {
				JSONObject rec = countryListsArray.getJSONObject(i);
				firstNames.add(rec.getString("firstName"));
				lastNames.add(rec.getString("lastName"));
				urls.add(rec.getString("url"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setupPageListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
				// With nothing loaded yet, the load is retried and this scroll event does not
				// touch the header.
				if (firstNames.size() == 0) {
					loadJsonForTitle();
					return;
				}
				// Guards against a page index past the loaded names; with 5 images but 3 names,
				// pages 3 and 4 keep the previous header.
				if (pager.getCurrentItem() < firstNames.size())
					titleView.setText(firstNames.get(pager.getCurrentItem()));
				
				switch (arg0) {
				case 0:
					// Example: on the last of 5 pages (index 4), a drag sets pageSettled false,
					// and a return to idle then sees 4 == 5 - 1 and shows the end toast.
					if (pager.getCurrentItem() == pager.getAdapter()
							.getCount() - 1 && !pageSettled)
						Toast.makeText(ShowWebImageActivity.this, "没有更多了。",
								Toast.LENGTH_LONG).show();
					else
						if (pager.getCurrentItem() == 0 && !pageSettled)
						Toast.makeText(ShowWebImageActivity.this, "已经是第一页了。",
								Toast.LENGTH_LONG).show();
					pageSettled = true;
					break;
				case 1:
					pageSettled = false;
					break;
				case 2:
					pageSettled = true;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {

			}
		});
	}

	/**
	 * Pages are their own keys: instantiateItem returns the inflated view, and isViewFromObject
	 * compares by identity.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageCount;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			RelativeLayout webImageView = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.web_image_view_page, null);
			// Pages are tagged with their position as the view id.
			webImageView.setId(position);
			((ViewPager) container).addView(webImageView, 0);	
			// Any failure while binding is logged and the page stays blank instead of ending the
			// activity.
			try {
				bindPage(webImageView, position);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(tag, e);
			}
			return webImageView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set is reported
			// changed.
			return POSITION_NONE;
		}
	}

	private void bindPage(RelativeLayout view, int position) {
		TextView firstTextView = (TextView) view
				.findViewById(R.id.show_webimage_imagepath_textview);
		TextView secondTextView = (TextView) view
				.findViewById(R.id.show_webimage_imagepath_textview2);
		imagePath =  imageSources[position];
		ImageView image = (ImageView) view.findViewById(R.id.show_webimage_imageview); 
		// The first 22 characters of the source are dropped and the rest is used as the asset
		// path; a shorter source throws, and instantiateItem catches it.
		image.setImageBitmap(loadAssetBitmap(imagePath.substring(22)));		
		fillTitles(firstTextView,secondTextView);
	}

	public void fillTitles(TextView firstTextView,TextView secondTextView) {
		// Scans all urls, so if one source appears twice the last matching record sets the
		// captions.
		for (int i = 0; i < urls.size(); i++) {
			String url = urls.get(i);
			if (imagePath.equals(url)) {					
				firstTextView.setText(firstNames.get(i));							
				secondTextView.setText(lastNames.get(i));																
			}
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web_image);
		imagePath= getIntent().getStringExtra("image");
		imageSources = getIntent().getStringArrayExtra("srcArray");
		titleText = getIntent().getStringExtra("top");
		imageCount = getIntent().getIntExtra("imageNumber", 0);
		
		// Searches only the first imageCount entries, checking the array length as well; with no
		// match, or a count of 0, the pager starts at 0.
		for (int i = 0; i < imageCount; i++) {
			if (imageSources.length > i && imagePath.equals(imageSources[i])) {
				currentIndex = i;
				break;
			} else
				currentIndex = 0;
		}

		pager = (ViewPager) findViewById(R.id.marking_map_view_pager);
		// Keeps up to 10 pages on each side of the current one alive, so bindPage runs for
		// neighbours and imagePath does not always match the visible page.
		pager.setOffscreenPageLimit(10);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
		titleView = (TextView) findViewById(R.id.show_image_toptext);
		titleView.setText(titleText);
		((ImageView)findViewById(R.id.show_image_backbtn)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		loadJsonForTitle();

		setupPageListener();
		// Without a name for the start page, the header keeps the section title, and if no names
		// were loaded the list load is tried again.
		if (firstNames.size() > currentIndex)
			titleView.setText(firstNames.get(currentIndex));
		else if (firstNames.isEmpty())
			loadJsonForTitle();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
}
