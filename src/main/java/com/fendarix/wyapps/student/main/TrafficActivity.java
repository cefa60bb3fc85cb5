/*
 * A menu screen that wires five clickable areas of the layout to other screens, plus a back image.
 * Three of them open DetailActivity with a fixed page file in "url" and a screen title in "top".
 * The police-gesture area sends the same pair of extras to NewjjssActivity. The encyclopedia area
 * starts EncyclopediaActivity with no extras. No state is kept between clicks.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.newUI.EncyclopediaActivity;
import com.fendarix.wyapps.student.newUI.NewjjssActivity;

public class TrafficActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic);
		// The back image closes this screen and returns to whichever activity started it.
		ImageView backbtn = findViewById(R.id.traffic_backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout encyclopediabtn = findViewById(R.id.encyclopedia_layout);
		encyclopediabtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficActivity.this, EncyclopediaActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout motorboardbtn = findViewById(R.id.motor_board_layout);
		motorboardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DetailActivity receives the page to load in "url" and the heading in "top".
				// Unlike the tips list, no "isTips" extra is added here.
				Intent intent = new Intent(TrafficActivity.this, DetailActivity.class);
				intent.putExtra("url", "qcybpzsd.html");
				intent.putExtra("top", "汽车仪表盘指示灯");
				startActivity(intent);
			}
		});
		LinearLayout functionbtn = findViewById(R.id.vehicle_function_layout);
		functionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficActivity.this, DetailActivity.class);
				intent.putExtra("url", "chngnaj.html");
				intent.putExtra("top", "车内功能按键");
				startActivity(intent);
			}
		});
		LinearLayout policebtn = findViewById(R.id.traffic_police_layout);
		policebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same extra keys as the DetailActivity entries but targets a different
				// screen.
				Intent intent = new Intent(TrafficActivity.this, NewjjssActivity.class);
				intent.putExtra("url", "xbjjss.html");
				intent.putExtra("top", "新版交警手势");
				startActivity(intent);
			}
		});
		LinearLayout storybtn = findViewById(R.id.traffic_story_layout);
		storybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficActivity.this, DetailActivity.class);
				intent.putExtra("url", "jtsgtj.html");
				intent.putExtra("top", "交通事故图解");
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

}
