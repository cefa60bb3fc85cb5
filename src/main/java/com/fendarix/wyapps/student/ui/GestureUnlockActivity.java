/*
 * Lets the user set a gesture unlock pattern by drawing it twice. The UnlockView starts in create
 * mode, and the first drawing is kept in firstGesture and switches it to check mode. A second
 * drawing equal to the first saves it under "key" in the "gesture" preferences, sets result code 2
 * and finishes, while a mismatch returns to create mode. The back button finishes without saving.
 */
package com.fendarix.wyapps.student.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.widget.UnlockView;

public class GestureUnlockActivity extends Activity {
    public final String TAG = GestureUnlockActivity.class.getSimpleName();
    public UnlockView unlockView;
	public SharedPreferences mPrefs;
	public String firstGesture;
	public TextView hintTextView;

	@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_unlock);
		findViewById(R.id.unlock_back).setOnClickListener((view) -> {
            finish();
        });
		hintTextView = (TextView) findViewById(R.id.unlock_text);
		unlockView = (UnlockView) findViewById(R.id.unlock);
		unlockView.setMode(UnlockView.MODE_CREATE);
		mPrefs = getSharedPreferences("gesture",MODE_PRIVATE);
		unlockView.setGestureListener(new UnlockView.GestureListener() {
			@Override
			public void onGestureDrawn(String gesture) {
				firstGesture = gesture;
				Toast.makeText(GestureUnlockActivity.this, "请再次绘制解锁图案", Toast.LENGTH_SHORT).show();
				hintTextView.setText("请再次绘制解锁图案");
				unlockView.setMode(UnlockView.MODE_CHECK);
			}
		});
		unlockView.setOnUnlockListener(new UnlockView.UnlockListener() {
		@Override
		public boolean isCorrectGesture(String gesture) {
			// Exact string comparison with the first drawing.
			if(gesture.equals(firstGesture)){
				return true;
			}
			else{
				return false;
			}
		}
		@Override
		public void onMismatch() {
		Toast.makeText(GestureUnlockActivity.this, "与上一次绘制不符，请重新绘制", Toast.LENGTH_SHORT).show();
			hintTextView.setText("请绘制解锁图案");
		unlockView.setMode(UnlockView.MODE_CREATE);
		}
		@Override
		public void onSuccess() {
		Toast.makeText(GestureUnlockActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
		// commit writes synchronously, so the key is stored before the activity finishes;
		// FingerprintVerificationActivity reads this same key.
		mPrefs.edit().putString("key",firstGesture).commit();//保存手势密码
		setResult(2);
		finish();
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
