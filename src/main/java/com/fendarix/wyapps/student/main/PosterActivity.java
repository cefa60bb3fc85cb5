/*
 * Shows six poster tiles and a settings link for an auto-image switch. It sends the user either to
 * a single poster screen or, after a storage permission check, to a screen with more posters.
 * onCreate reads the switch from the "isautomatic" preferences file (key "yesorno", default true)
 * into autoImageFlag, then wires the settings link, the more link and the tiles. The settings
 * popup dims the window while it is open, shows the switch state and, on each tap, flips
 * autoImageFlag and writes it back under the same key. Each tile opens PosterOneActivity with a
 * "title" extra chosen by the id of the tapped view.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.List;

import unnamed.Logger;

/**
 * 海报页面
 *
 */
public class PosterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Private preferences file "isautomatic"; PosterMoreActivity opens the same file and reads the
	 * same "yesorno" key.
	 */
	public SharedPreferences isAutomaticKey = null;
	/**
	 * In-memory copy of "yesorno"; the popup toggle changes it and commits it in the same step, so
	 * the two stay equal.
	 */
	public boolean autoImageFlag;//自动图片随机的标记
	public HashMap<String,String> extras = new HashMap<String,String>();
	public final String logTag = PosterActivity.class.getSimpleName();

	/**
	 * Both storage permissions are requested together in one runtime request.
	 */
	public String[] mPermission={
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);

		isAutomaticKey = getSharedPreferences("isautomatic", Activity.MODE_PRIVATE);
		// A missing key counts as switched on.
		autoImageFlag = isAutomaticKey.getBoolean("yesorno", true);

		TextView settingTv = (TextView) findViewById(R.id.setting_tv);
		settingTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//点击设置按钮弹出popWindow
				showPopup(arg0);
			}
		});
		//点击更多,申请使用存储空间
		TextView moreTv = (TextView) findViewById(R.id.more_tv);
		moreTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//申请存储空间下载
				checkStorageSpacePermission(PosterActivity.this);
			}
		});
		initView();
	}

	/**
	 * 请求使用存储空间
	 */
	public final void checkStorageSpacePermission(final Context activityContext) {
		// From API 23 on, these permissions are granted at run time and must be asked for; on
		// older versions they come with installation, so the else branch opens the next screen
		// directly.
		if (Build.VERSION.SDK_INT >= 23) {
			AndPermission.with(activityContext)
					.runtime()
					.permission(mPermission)
					.rationale(new Rationale<List<String>>() {
						@Override
						public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
							// 自定义对话框。
							final AlertDialog mDailog = new AlertDialog.Builder(context).create();
							LayoutInflater inflater = LayoutInflater.from(context);
							final View view = inflater.inflate(R.layout.float_window_apply, null);
							final TextView mFloatApply = (TextView) view.findViewById(R.id.float_window_sure);
							final TextView mFloatCancle = (TextView) view.findViewById(R.id.float_window_cancel);
							TextView mFloatText = (TextView) view.findViewById(R.id.float_window_text);
							mFloatText.setText("应用将申请以下权限用于保存海报\n[存储空间访问权限]");
							// 确定事件
							mFloatApply.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									executor.execute();
									mDailog.dismiss();
								}
							});
							// 取消事件
							mFloatCancle.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									executor.cancel();
									mDailog.dismiss();
								}
							});
							//获取当前屏幕宽度
							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int mWidth = metrics.widthPixels;
							// The content view and size are set after show() so they replace the
							// layout the dialog puts in place when it is first shown.
							mDailog.show();

							// 设置对话框大小
							mDailog.setCanceledOnTouchOutside(false);
							// Touching outside is disabled, but back can still cancel the dialog;
							// this listener then cancels the request too, so it does not stay
							// pending.
							mDailog.setOnCancelListener(d -> executor.cancel());
							Window window = mDailog.getWindow();
							LayoutParams params = mDailog.getWindow().getAttributes();
							params.height = LayoutParams.WRAP_CONTENT;
							// For example, a screen 1080 px wide gives a dialog 918 px wide.
							params.width = (int) (mWidth * 0.85);
							window.setAttributes(params);
							window.setContentView(view);
						}
					})
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							// Opens the more-posters screen only after the system reports both
							// permissions granted.
							Intent intent = new Intent(PosterActivity.this, PosterMoreActivity.class);
							startActivity(intent);
						}
					})
					.onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							// Any exception from showing the toast is logged rather than passed
							// on.
							try {
								Toast.makeText(activityContext, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger.error(logTag, e);
							}
						}
					})
					.start();
		} else {
			Intent intent = new Intent(PosterActivity.this, PosterMoreActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 此方法用于添加覆盖在Activity之上的外层阴影
	 **/
	public final void darkenBackground(Float bgAlpha) {
		// Changes the opacity of this activity's own window: 0.5f makes it half transparent while
		// the popup is up, and 1f puts it back to opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// The dim flag is added on every call and is never cleared here.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * All six tiles share this activity's onClick, which tells them apart by view id.
	 */
	public final void initView() {
		LinearLayout poster_one = (LinearLayout) findViewById(R.id.poster_one);
		LinearLayout poster_two = (LinearLayout) findViewById(R.id.poster_two);
		LinearLayout poster_three = (LinearLayout) findViewById(R.id.poster_three);
		LinearLayout poster_four = (LinearLayout) findViewById(R.id.poster_four);
		LinearLayout poster_five = (LinearLayout) findViewById(R.id.poster_five);
		LinearLayout poster_six = (LinearLayout) findViewById(R.id.poster_six);

		poster_one.setOnClickListener(this);
		poster_two.setOnClickListener(this);
		poster_three.setOnClickListener(this);
		poster_four.setOnClickListener(this);
		poster_five.setOnClickListener(this);
		poster_six.setOnClickListener(this);
	}

	//点击事件
	@Override
	public void onClick(View arg0) {
		// The intent is started whatever the id; a view outside these six cases opens
		// PosterOneActivity with no "title" extra.
		Intent intent = new Intent(PosterActivity.this,PosterOneActivity.class);
		switch (arg0.getId()) {
			case R.id.poster_one:
				intent.putExtra("title", "招生就是这么简单");
				break;
			case R.id.poster_two:
				intent.putExtra("title", "让你的学员更了解你");
				break;
			case R.id.poster_three:
				intent.putExtra("title", "心动不如行动");
				break;
			case R.id.poster_four:
				intent.putExtra("title", "让生活变得如此简单");
				break;
			case R.id.poster_five:
				intent.putExtra("title", "从此天地任我行");
				break;
			case R.id.poster_six:
				intent.putExtra("title", "精心施教贴心服务");
				break;
			default:
				break;
		}
		startActivity(intent);
	}

	//返回键
	public void posterBackBtn(View v) {
		// Closes this screen, returning to whichever activity is below it.
		finish();
	}

	//弹出popWindow
	public final void showPopup(View parent) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.poster_setting_, null);
		// The last argument makes the popup focusable, so it takes key and touch input away from
		// the activity while shown.
		final PopupWindow popWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Darkens before the popup appears; the dismiss listener below restores full opacity
		// however the popup is closed.
		darkenBackground(0.5f);
		//设置popupWindow
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg));
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// popupwindow消失时，控制阴影消失
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it here; returning false still lets the
				// popup handle the event itself.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// 这里如果返回true的话，touch事件将被拦截
					// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					popWindow.dismiss();
				}
				return false;
			}
		});
		final ImageView spinnerText = (ImageView) view
				.findViewById(R.id.contacts_setting_popwindow_spinner02);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.contacts_setting_popwindow_layout);
		// 退出
		ImageView outImage = (ImageView) view.findViewById(R.id.cancle);
		outImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
		// The switch image starts from the current autoImageFlag value, which onCreate read from
		// preferences.
		if (true == autoImageFlag) {
			spinnerText.setImageResource(R.drawable.open_btn);
		} else {
			spinnerText.setImageResource(R.drawable.off_btn);
		}
		// Each tap on the row flips the flag, swaps the image and saves the new value; commit
		// writes synchronously on the UI thread.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 切换开关并保存
				if (true == autoImageFlag) {
					autoImageFlag = false;
					spinnerText.setImageResource(R.drawable.off_btn);
					isAutomaticKey.edit().putBoolean("yesorno", autoImageFlag)
							.commit();
				} else {
					autoImageFlag = true;
					spinnerText.setImageResource(R.drawable.open_btn);
					isAutomaticKey.edit().putBoolean("yesorno", autoImageFlag)
							.commit();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

}
