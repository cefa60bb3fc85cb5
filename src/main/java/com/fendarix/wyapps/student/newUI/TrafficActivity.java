/*
 * A menu screen with five tappable rows and a back button, where each row starts another screen.
 * The dashboard-lights, in-car-buttons and accident-diagram rows all open DetailActivity and
 * differ only in the "url" page name and the "top" title extras. The police-gesture row passes the
 * same two extra keys to NewjjssActivity. The dictionary row opens EncyclopediaActivity with no
 * extras.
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

public class TrafficActivity extends BaseActivity {
  	@Override  
      protected void onCreate(Bundle savedInstanceState) {  
          super.onCreate(savedInstanceState);  
          setContentView(R.layout.activity_traffic);// 绑定布局  
          
          //返回
          ImageView back=(ImageView) findViewById(R.id.traffic_backbtn);
          back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes without setting a result, which returns to the screen that started this
				// one.
				finish();
			}
		  });
          
          //交通词典
          LinearLayout encyclopedia=(LinearLayout) findViewById(R.id.encyclopedia_layout);
          encyclopedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No extras are passed here, unlike the rows below.
				Intent intent=new Intent(TrafficActivity.this,EncyclopediaActivity.class);
				startActivity(intent);
			}
		  });
          
          //汽车仪表盘
          LinearLayout motor_board=(LinearLayout) findViewById(R.id.motor_board_layout);
          motor_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(TrafficActivity.this,DetailActivity.class);
		    	// The url extra is a bare html file name, not a full address. The top extra
		    	// carries the title text.
		    	intent.putExtra("url", "qcybpzsd.html");
		    	intent.putExtra("top", "汽车仪表盘指示灯");
		    	startActivity(intent);
			}
		  });
          
          //汽车常见按钮功能
          LinearLayout vehicle_function=(LinearLayout) findViewById(R.id.vehicle_function_layout);
          vehicle_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(TrafficActivity.this,DetailActivity.class);
		    	intent.putExtra("url", "chngnaj.html");
		    	intent.putExtra("top", "车内功能按键");
		    	startActivity(intent);
			}
		  });
          
          //新版交警手势
          LinearLayout traffic_police=(LinearLayout) findViewById(R.id.traffic_police_layout);
          traffic_police.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the same url and top extra keys as the DetailActivity rows, but to
				// NewjjssActivity.
				Intent intent=new Intent(TrafficActivity.this,NewjjssActivity.class);
		    	intent.putExtra("url", "xbjjss.html");
		    	intent.putExtra("top", "新版交警手势");
		    	startActivity(intent);
			}
		  });
          
          //交通事故图解
          LinearLayout traffic_story=(LinearLayout) findViewById(R.id.traffic_story_layout);
          traffic_story.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(TrafficActivity.this,DetailActivity.class);
		    	// Same DetailActivity pattern as the rows above, differing only in the page name
		    	// and the title.
		    	intent.putExtra("url", "jtsgtj.html");
		    	intent.putExtra("top", "交通事故图解");
		    	startActivity(intent);
			}
		  });
      }  
}
