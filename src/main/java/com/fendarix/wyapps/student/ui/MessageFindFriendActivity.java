/*
 * Lets the user find a friend either by typing a nickname or by scanning a QR code, and hands what
 * was found to MessageAddFriendActivity. onCreate calls initView, which wires the back, find and
 * capture buttons to onClick. The find button sends the typed nickname with find_way 1. The
 * capture button goes through startCapture, which on Android 6.0 and later first asks for the
 * camera permission through AndPermission with a custom rationale dialog, then opens
 * CaptureActivity. onActivityResult turns the scanned text into a nickname and user id and
 * forwards them with find_way 2, and both forwarding paths finish this screen.
 */
package com.fendarix.wyapps.student.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.CaptureActivity;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import unnamed.Logger;
import unnamed.ToastUtil;

public class MessageFindFriendActivity extends BaseActivity implements OnClickListener{
	
	public final String tag = MessageFindFriendActivity.class.getSimpleName();
	
	public EditText findEditText = null;
	
	public Button findButton;
	
	public Button captureButton;
	
	public ImageButton backButton;
	
	/**
	 * Permissions requested before scanning; only the camera is needed.
	 */
	public String[] permissions = {"android.permission.CAMERA"};
	
	public final void startCapture(final Context context){
		// Runtime permissions exist only from API 23, so older devices skip the request and go
		// straight to the scanner in the else branch.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			AndPermission
					.with(context)
					.runtime()
					.permission(this.permissions)
					.rationale(new Rationale<List<String>>() {
						@Override
						public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
							final AlertDialog dialog = new AlertDialog.Builder(context).create();
							View contentView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
							TextView floatSureText = (TextView) contentView.findViewById(R.id.float_window_sure);
							TextView floatCancelText = (TextView) contentView.findViewById(R.id.float_window_cancel);
							TextView floatTextT = (TextView) contentView.findViewById(R.id.float_window_text);
							floatTextT.setText("应用将申请以下权限用于扫描到二维码。\n[相机权限]");
							floatSureText.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									executor.execute();
									dialog.dismiss();
								}
							});
							floatCancelText.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									executor.cancel();
									dialog.dismiss();
								}
							});
							WindowManager wm = MessageFindFriendActivity.this.getWindowManager();
							DisplayMetrics dm = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(dm);
							int width = dm.widthPixels;
							// The dialog is shown before its window is sized and given the custom
							// view, because an AlertDialog sets up its own content when shown and
							// would otherwise replace contentView.
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							// Touching outside is disabled, but the back key can still cancel the
							// dialog; this keeps the permission request from being left pending in
							// that case.
							dialog.setOnCancelListener(d -> executor.cancel());
							Window window = dialog.getWindow();
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							// Dialog width is 85% of the screen width; for example, 1080 px
							// becomes 918 px.
							lp.width = (int)(width * 0.85);
							window.setAttributes(lp);
							window.setContentView(contentView);
						}
					})
			        .onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							Intent intent = new Intent(MessageFindFriendActivity.this, CaptureActivity.class);
							// Request code 0 is not checked in onActivityResult, which looks only
							// at resultCode.
							startActivityForResult(intent, 0);
						}
					})
			        .onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							try {
								// Any failure while showing the toast is logged under tag rather
								// than thrown.
								Toast.makeText(context, "设置-权限管理中打开相机权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger.error(tag, e);
							}
						}
					})
			        .start();
		}else {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * 初始化控件
	 */
	public final void initView(){
		this.backButton = (ImageButton) findViewById(R.id.message_findFriend_backbtn);
		this.findEditText = (EditText) findViewById(R.id.message_findFriend_editText);
		this.findButton = (Button) findViewById(R.id.message_findFriend_findbtn);
		this.captureButton = (Button) findViewById(R.id.message_findFriend_capture);
		this.backButton.setOnClickListener(this);
		this.findButton.setOnClickListener(this);
		this.captureButton.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A scan that is cancelled or fails to return RESULT_OK does nothing, and this screen
		// stays open.
		if(resultCode == Activity.RESULT_OK){
			try{
				Bundle bundle = data.getExtras();
				String find = bundle.getString("result");
				// The scanned text is expected as "nickName,userId"; without a comma, strings[1]
				// throws, the catch prints it and shows a toast, and this screen stays open.
				String[] strings = find.split(",");
				Intent intent = new Intent(MessageFindFriendActivity.this,MessageAddFriendActivity.class);
				// find_way 2 marks the scan route, which carries both a nickname and a user id.
				intent.putExtra("find_way", 2);
				intent.putExtra("nickName", strings[0]);
				intent.putExtra("userId", strings[1]);
				startActivity(intent);
				this.finish();
			}catch(Exception e){
				e.printStackTrace();
				ToastUtil.show(MessageFindFriendActivity.this, "无法识别的二维码");
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_findFriend_backbtn:
			finish();
			break;
		case R.id.message_findFriend_findbtn:
			String find = this.findEditText.getText().toString();
			// Names shorter than two characters, such as "a", are refused with a toast; spaces
			// count toward the length.
			if(find.length() < 2){
				ToastUtil.show(MessageFindFriendActivity.this, "至少两个字符");
			} else {
				Intent intent = new Intent(MessageFindFriendActivity.this,MessageAddFriendActivity.class);
				intent.putExtra("find_way", 1);
				intent.putExtra("nickName", find);
				startActivity(intent);
				this.finish();
			}
			// The field is cleared in both branches, including after finish() on a successful
			// search.
			this.findEditText.setText(null);
			break;
		case R.id.message_findFriend_capture:
			startCapture(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_find_friend);
		this.initView();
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
