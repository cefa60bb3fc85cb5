/*
 * Builds and shows a centered popup dialog with a title, a message and a row of text buttons, and
 * dims the host activity while it is open. createPopWindow must run first. It stores the activity,
 * sizes the popup from the screen, shows it, fills in the texts and creates one button per label,
 * keeping the buttons in btns in label order. The other methods act on that state, so calling them
 * before createPopWindow fails on null fields. Both the dimming and its undo go through
 * backgroundAlpha, which changes the alpha of the activity's window.
 */
package com.fendarix.wyapps.student.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.Bitmap2Byte;

import java.util.ArrayList;
import java.util.List;

public class MyPoupWindow {
	private PopupWindow popWindow = null;
	private LinearLayout pop_window;
	private TextView title_tv;
	private TextView message_tv;
	private WindowManager windowManager;
	 private Activity myActivity;//存储当前调用了这个方法的activity
	 private LinearLayout btn_body;
	 private List<Button> btns=new ArrayList<Button>();
	private static boolean isCanDismiss=true;

	 public MyPoupWindow(boolean CanDismiss){
		isCanDismiss=CanDismiss;
		}
	/**
	 * 构建popwindow
	 *
	 * @param parent  显示到哪一个容器上
	 * @param message
	 * @param btnStr  按钮名称
	 */
	public void createPopWindow(Activity activity, View parent, String title, String message, String[] btnStr) {
		myActivity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vPopWindow = inflater.inflate(R.layout.pop_exam_navgation, null, true);
		//获取屏幕长宽
		DisplayMetrics dm = new DisplayMetrics();
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The popup size is a fixed share of the screen, computed with integer division: on a
		// 1080x1920 screen it is 1080*3/4 = 810 wide and 1920*4/9 = 853 high.
		int screenWidth = dm.widthPixels * 3 / 4;
		int screenHeigh = dm.heightPixels * 4 / 9;
		// The pixel value returned for 1 dip is used as a multiplier below, so 40 dip becomes
		// dp*40 pixels.
		int dp=Bitmap2Byte.dip2px(activity,1);//获取屏幕的密度
		System.out.println("品牌===="+Build.BRAND);
		// Only for one device brand does the body get a 40 dip bottom margin; the new params copy
		// the body's current ones so its other settings are kept.
		if("Meizu".equals(Build.BRAND)){
			LinearLayout body = (LinearLayout) vPopWindow.findViewById(R.id.pop_window_body);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(body.getLayoutParams()); // 取控件body当前的布局参数
			lllp.setMargins(0, 0, 0, dp*40);// 设置底部边距为40dp
		body.setLayoutParams(lllp);
		}
		popWindow = new PopupWindow(vPopWindow,screenWidth,screenHeigh);
		popWindow.setFocusable(true);
		// 设置允许在外点击消失
		popWindow.setOutsideTouchable(true);
		// 隐藏动画的设置
		popWindow.setAnimationStyle(R.style.dialog_anim);
		// A background drawable is set so outside touches can dismiss the popup, because on older
		// platform versions PopupWindow ignores outside touches without one.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 消失时恢复背景透明度
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.8 dimming applied after showing; without this the activity stays
				// dim after the popup closes by outside touch or the back key.
				backgroundAlpha(1f);
			}
		});
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.8f);
		pop_window = (LinearLayout) vPopWindow.findViewById(R.id.pop_window);
title_tv=(TextView) vPopWindow.findViewById(R.id.poupwindow_title);
		message_tv=(TextView) vPopWindow.findViewById(R.id.poupwindow_message);
		if(title!=null){
			title_tv.setText(title);
		}
		if(message!=null){
			message_tv.setText(message);
		}
		//设置按钮
		for(int i=0;i<btnStr.length;i++){
			// A 1-pixel-wide divider is added before every button except the first, so three
			// labels give button, line, button, line, button.
			String btn_text=btnStr[i];
			//body
			btn_body = (LinearLayout) vPopWindow.findViewById(R.id.poupwindow_btn_body);
			//imageview
			if(i!=0){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, dp * 40);// width(dip像素), height(dip像素)
				ImageView line=new ImageView(activity);
				line.setLayoutParams(params);
				line.setBackgroundColor(Color.parseColor("#dbdbdb"));// 设置背景颜色
				btn_body.addView(line);
			}
			//btn
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100*dp, dp*40);// width(dip像素), height(dip像素)
			Button btn=new Button(activity);
			btn.setLayoutParams(params);
			btn.setText(btn_text);
			btn.setTextColor(Color.parseColor("#4a94e0"));// 蓝色
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);//设置按钮字体大小调整,这个16单位为dip 和dp一样
			// Buttons are stored in label order, so index 0 in setBtnListenner refers to
			// btnStr[0]; an out-of-range index throws from List.get.
			btns.add(btn);
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundColor(Color.TRANSPARENT);
			btn_body.addView(btn);

		}
	}
	public void setMessage(SpannableStringBuilder style){
		message_tv.setText(style);
	}
	public void setBtnListenner(int i,View.OnClickListener listenner){
		btns.get(i).setOnClickListener(listenner);
	}
	public void dissmiss(){
		popWindow.dismiss();
	}
	public boolean isShowing(){
		return popWindow.isShowing();
	}


	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha 显示的内容以外背景变暗
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Needs myActivity to have been set by createPopWindow; an alpha of 1 is fully opaque and
		// smaller values dim the window contents.
		WindowManager.LayoutParams lp = myActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		myActivity.getWindow().setAttributes(lp);
	}


}
