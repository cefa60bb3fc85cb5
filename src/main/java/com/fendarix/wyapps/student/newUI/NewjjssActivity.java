/*
 * Traffic signal menu: a screen of eight rows, each opening DetailActivity with the name of an
 * HTML page and a title to show for it, plus a back image that closes the screen. All the
 * listeners are built once in onCreate and share no state. Every row launch passes the same two
 * extras, "url" and "top".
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

/** 
 * 交通信号Activity 
 */  
public class NewjjssActivity extends BaseActivity {  
  
  
       
    /**
     * Lays out the screen, then finds each row and attaches its listener; nothing is kept in
     * fields, so each listener captures only the enclosing activity.
     */
    @Override 
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Must come before the findViewById calls below, which search this content view and return
        // null without it.
        setContentView(R.layout.activity_newjjss);  
          
        // Eight row containers looked up by id; each must exist as a LinearLayout in
        // activity_newjjss, otherwise the cast or the later setOnClickListener call fails.
        LinearLayout tzxhLayout = (LinearLayout) findViewById(R.id.tzxh_layout);  
        LinearLayout zxxhLayout = (LinearLayout) findViewById(R.id.zxxh_layout);  
        LinearLayout zzwxhLayout = (LinearLayout) findViewById(R.id.zzwxh_layout);  
        LinearLayout zzwdzxhLayout = (LinearLayout) findViewById(R.id.zzwdzxh_layout); 
        LinearLayout yzwxhLayout = (LinearLayout) findViewById(R.id.yzwxh_layout);  
        LinearLayout bdxhLayout = (LinearLayout) findViewById(R.id.bdxh_layout); 
        LinearLayout jsmxxhLayout = (LinearLayout) findViewById(R.id.jsmxxh_layout); 
        LinearLayout kbtcxhLayout = (LinearLayout) findViewById(R.id.kbtcxh_layout); 
        //返回按钮
        ImageView back = (ImageView)findViewById(R.id.traffic_backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // finish() closes this activity and returns to the screen that launched it.
                 finish();
            }
        });
          
        tzxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                // Explicit intent to DetailActivity; NewjjssActivity.this is needed because a bare
                // this here would be the anonymous listener, not a Context.
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                // "url" carries only a page file name and "top" the heading text; the other seven
                // rows follow this pattern with their own pair, such as zxxh.html with 直行信号.
                intent.putExtra("url", "tzxh.html");  
                intent.putExtra("top", "停止信号"); 
                // Started without asking for a result, so this screen stays beneath the detail
                // page and shows again when that page is closed.
                startActivity(intent); 
            }  
        });  
          
          
        zxxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "zxxh.html");  
                intent.putExtra("top", "直行信号"); 
                startActivity(intent); 
            }  
        });  
          
                    
        zzwxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "zzwxh.html");  
                intent.putExtra("top", "左转弯信号"); 
                startActivity(intent);  
            }  
        });  
          
        zzwdzxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "zzwdzxh.html");  
                intent.putExtra("top", "左转弯待转信号"); 
                startActivity(intent); 
            }  
        });  
          
        yzwxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "yzwxh.html");  
                intent.putExtra("top", "右转弯信号");  
                startActivity(intent); 
            }  
        });  
          
        bdxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "bdxh.html");  
                intent.putExtra("top", "变道信号"); 
                startActivity(intent);  
            }  
        });  
          
        jsmxxhLayout.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "jsmxxh.html");  
                intent.putExtra("top", "减速慢行信号");
                startActivity(intent);     
            }  
        });  
        // Last row; adding another row takes a new layout id here plus its own page name and title
        // pair.
        kbtcxhLayout.setOnClickListener(new View.OnClickListener() {  
            
            @Override  
            public void onClick(View arg0) {  
                Intent intent = new Intent(NewjjssActivity.this, DetailActivity.class);  
                intent.putExtra("url", "kbtcxh.html");  
                intent.putExtra("top", "示意车辆靠边停车信号");
                startActivity(intent);     
            }  
        });  
    }  
}
