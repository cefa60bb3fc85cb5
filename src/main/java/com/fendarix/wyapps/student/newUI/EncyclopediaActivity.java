/*
 * Shows a menu of twelve rows, each opening the same detail screen with its own page name and
 * heading, plus a back button that closes the screen. Each row gets its own anonymous listener
 * that builds a fresh Intent on each tap. No state is kept between taps.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.DetailActivity;

public class EncyclopediaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view must be set before any findViewById call below, or every lookup returns
		// null and the first setOnClickListener fails.
		setContentView(R.layout.activity_encyclopedia);
		
		ImageView back = (ImageView) findViewById(R.id.encyclopedia_backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finishing pops this activity off the task, so the user goes back to whatever
				// screen started it.
				finish();
			}
		});
		
		/** 禁令标志*/
		LinearLayout injunction = (LinearLayout) findViewById(R.id.injunction_layout);
		injunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row uses this same pattern and differs only in its two extras, so a new
				// row needs a layout id, a page name and a heading.
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				// DetailActivity gets the page file name under the "url" key; renaming the key
				// here changes what it receives.
				intent.putExtra("url", "jlbz.html");
				// The "top" extra carries the heading text, the same text as the comment above
				// each row.
				intent.putExtra("top", "禁令标志");
				startActivity(intent);
			}
		});
		
		/** 警告标志 */
		LinearLayout notice = (LinearLayout) findViewById(R.id.notice_layout);
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "jgbz.html");
				intent.putExtra("top", "警告标志");
				startActivity(intent);
			}
		});
		
		/** 指示标志 */
		LinearLayout instructions = (LinearLayout) findViewById(R.id.instructions_layout);
		instructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "zsbz.html");
				intent.putExtra("top", "指示标志");
				startActivity(intent);
			}
		});
		
		/** 指路标志 */
		LinearLayout guide = (LinearLayout) findViewById(R.id.guide_layout);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "zlbz.html");
				intent.putExtra("top", "指路标志");
				startActivity(intent);
			}
		});
		
		/** 旅游区标志 */
		LinearLayout travel = (LinearLayout) findViewById(R.id.travel_layout);
		travel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "lyqbz.html");
				intent.putExtra("top", "旅游区标志");
				startActivity(intent);
			}
		});
		
		/** 道路施工安全标志 */
		LinearLayout road_construction = (LinearLayout) findViewById(R.id.road_construction_layout);
		road_construction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "dlsg.html");
				intent.putExtra("top", "道路施工安全标志");
				startActivity(intent);
			}
		});
		
		/** 辅助标志 */
		LinearLayout auxiliary = (LinearLayout) findViewById(R.id.auxiliary_layout);
		auxiliary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "fzbz.html");
				intent.putExtra("top", "辅助标志");
				startActivity(intent);
			}
		});
		
		/** 禁止标线 */
		LinearLayout prohibit = (LinearLayout) findViewById(R.id.prohibit_layout);
		prohibit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "jzbx.html");
				intent.putExtra("top", "禁止标线");
				startActivity(intent);
			}
		});
		
		/** 警告标线 */
		LinearLayout warn = (LinearLayout) findViewById(R.id.warn_layout);
		warn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "jgbx.html");
				intent.putExtra("top", "警告标线");
				startActivity(intent);
			}
		});
		
		/** 指示标线 */
		LinearLayout indicator = (LinearLayout) findViewById(R.id.indicator_layout);
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "zsbx.html");
				intent.putExtra("top", "指示标线");
				startActivity(intent);
			}
		});
		
		/** 道路施工安全设施设置示例 */
		LinearLayout facility_setting = (LinearLayout) findViewById(R.id.facility_setting_layout);
		// This row sends a page name and heading of its own, like the others.
		facility_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "aqsssl.html");
				intent.putExtra("top", "道路施工安全设施设置示例");
				startActivity(intent);
			}
		});
		
		/** 其他标线 */
		LinearLayout other = (LinearLayout) findViewById(R.id.other_layout);
		// Last row wired here. A row that exists in the layout but is not looked up in this method
		// stays inert when tapped.
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EncyclopediaActivity.this,DetailActivity.class);
				intent.putExtra("url", "qtbx.html");
				intent.putExtra("top", "其他标线");
				startActivity(intent);
			}
		});
	}

}
