/*
 * Shows one of seven poster templates, picked by the "title" extra, with a photo loaded from the
 * "photo" extra path, and lets the user edit a name, school, phone and mobile before building the
 * poster. When automatic filling is on, fillFields copies the cached user's (or coach's) details
 * into all seven forms at once. If no user is cached yet, LoadUserTask fetches it on a background
 * executor and posts a message back to the handler, which closes the loading dialog and fills the
 * forms on the main thread. The create button sends the visible form's four values to
 * CreatePosterActivity.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;

import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.RemoteDataApi;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.UserAccount;

public class PosterOneActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Log tag used by the handler and the background task when they record exceptions.
	 */
	public static final String TAG = PosterOneActivity.class.getSimpleName();
	public StudentApplication app;

	public TextView titleTextView;
	/**
	 * Seven groups of name, school, phone and mobile fields, one group per template layout;
	 * fillFields writes to every group, but onClick reads only the group whose template matches
	 * posterTitle.
	 */
	public EditText zhaoshengNameEdit, zhaoshengSchoolEdit, zhaoshengPhoneEdit, zhaoshengMobileEdit;

	public EditText quanmianNameEdit, quanmianSchoolEdit,
			quanmianPhoneEdit, quanmianMobileEdit;

	public EditText jiaxiaoNameEdit, jiaxiaoSchoolEdit,
			jiaxiaoPhoneEdit, jiaxiaoMobileEdit;

	public EditText xuehaoNameEdit, xuehaoSchoolEdit,
			xuehaoPhoneEdit, xuehaoMobileEdit;

	public EditText xuehuiNameEdit, xuehuiSchoolEdit,
			xuehuiPhoneEdit, xuehuiMobileEdit;

	public EditText jingxinNameEdit, jingxinSchoolEdit,
			jingxinPhoneEdit, jingxinMobileEdit;

	public EditText xindeNameEdit, xindeSchoolEdit,
			xindePhoneEdit, xindeMobileEdit;
	
	public ImageView xindeImage;
	public RelativeLayout zhaoshengLayout, quanmianLayout, jiaxiaoLayout,
			xuehaoLayout, xuehuiLayout, jingxinLayout, xindeLayout;

	public String posterTitle;
	public String photoPath;
	public TextView createButton;

	public UserAccount user;

	/**
	 * When true, fillFields takes the name and numbers from the application's coach instead of the
	 * logged-in user; mobile fields are filled and shown only in that branch.
	 */
	public Boolean isCoach = false; // 是否以教练信息填充

	public ProgressDialog loadingDialog;
	/**
	 * Runs LoadUserTask off the main thread when the user is not yet cached.
	 */
	public TaskExecutor taskExecutor = new TaskExecutor();

	public SharedPreferences userPrefs;
	public SharedPreferences autoPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_one);
		app = (StudentApplication) getApplication();
		posterTitle = this.getIntent().getStringExtra("title"); // 接收模板标题
		
		photoPath = this.getIntent().getStringExtra("photo"); // 接收图片路径

		// The bitmap is loaded before the layout lookups so it can be set on xindeImage and reused
		// as the fallback layout's background.
		Bitmap bitmap = ImageUtil.getBmpFormSDCard(photoPath); // 根据图片路径获取图片

		// The "yesorno" key of this file switches automatic filling on or off.
		autoPrefs = this.getSharedPreferences("isautomatic", MODE_PRIVATE);
		// Supplies the stored school name that fillFields puts into every school field.
		userPrefs = PrefsHelper.getUserPrefs(this);

		titleTextView = (TextView) findViewById(R.id.poster_toptext);

		// 获取模板的显示区
		zhaoshengLayout = (RelativeLayout) findViewById(R.id.zhaosheng);
		quanmianLayout = (RelativeLayout) findViewById(R.id.quanmian);
		jiaxiaoLayout = (RelativeLayout) findViewById(R.id.jiaxiao);
		xuehaoLayout = (RelativeLayout) findViewById(R.id.xuehao);
		xuehuiLayout = (RelativeLayout) findViewById(R.id.xuehui);
		jingxinLayout = (RelativeLayout) findViewById(R.id.jingxin);
		xindeImage = (ImageView) findViewById(R.id.xinde_img);
		xindeImage.setImageBitmap(bitmap); // 设定模板图片
		xindeLayout = (RelativeLayout) findViewById(R.id.xinde);
		
		createButton = (TextView) findViewById(R.id.create);
		createButton.setOnClickListener(this);

		titleTextView.setText(posterTitle);

		// Six fixed titles each reveal their own layout; any other title, including a null one
		// since equals is called on the literal, falls through to the photo-backed xinde layout.
		if ("招生就是这么简单".equals(posterTitle)) {
			zhaoshengLayout.setVisibility(View.VISIBLE);
		} else if ("让你的学员更了解你".equals(posterTitle)) {
			quanmianLayout.setVisibility(View.VISIBLE);
		} else if ("心动不如行动".equals(posterTitle)) {
			jiaxiaoLayout.setVisibility(View.VISIBLE);
		} else if ("从此天地任我行".equals(posterTitle)) {
			xuehaoLayout.setVisibility(View.VISIBLE);
		} else if ("让生活变得如此简单".equals(posterTitle)) {
			xuehuiLayout.setVisibility(View.VISIBLE);
		} else if ("精心施教贴心服务".equals(posterTitle)) {
			jingxinLayout.setVisibility(View.VISIBLE);
		} else {
			xindeLayout.setVisibility(View.VISIBLE);
			// The fallback layout uses the drawable just set on xindeImage, so the chosen photo
			// also becomes its background.
			Drawable drawable = xindeImage.getDrawable();
			xindeLayout.setBackgroundDrawable(drawable);
		}
		// Must come after autoPrefs and userPrefs are assigned, because initView reads autoPrefs
		// and fillFields reads userPrefs.
		initView();

	}

	public final void initView() {

		zhaoshengNameEdit = (EditText) findViewById(R.id.editText);
		zhaoshengSchoolEdit = (EditText) findViewById(R.id.editText2);
		zhaoshengPhoneEdit = (EditText) findViewById(R.id.editText3);
		zhaoshengMobileEdit = (EditText) findViewById(R.id.editText4);
		
		quanmianNameEdit = (EditText) findViewById(R.id.quanmian_edit1);
		quanmianSchoolEdit = (EditText) findViewById(R.id.quanmian_edit2);
		quanmianPhoneEdit = (EditText) findViewById(R.id.quanmian_edit3);
		quanmianMobileEdit = (EditText) findViewById(R.id.quanmian_edit4);

		jiaxiaoNameEdit = (EditText) findViewById(R.id.jiaxiao_edit1);
		jiaxiaoSchoolEdit = (EditText) findViewById(R.id.jiaxiao_edit2);
		jiaxiaoPhoneEdit = (EditText) findViewById(R.id.jiaxiao_edit3);
		jiaxiaoMobileEdit = (EditText) findViewById(R.id.jiaxiao_edit4);

		xuehaoNameEdit = (EditText) findViewById(R.id.xuehao_edit1);
		xuehaoSchoolEdit = (EditText) findViewById(R.id.xuehao_edit2);
		xuehaoPhoneEdit = (EditText) findViewById(R.id.xuehao_edit3);
		xuehaoMobileEdit = (EditText) findViewById(R.id.xuehao_edit4);

		xuehuiNameEdit = (EditText) findViewById(R.id.xuehui_edit1);
		xuehuiSchoolEdit = (EditText) findViewById(R.id.xuehui_edit2);
		xuehuiPhoneEdit = (EditText) findViewById(R.id.xuehui_edit3);
		xuehuiMobileEdit = (EditText) findViewById(R.id.xuehui_edit4);

		jingxinNameEdit = (EditText) findViewById(R.id.jingxin_edit1);
		jingxinSchoolEdit = (EditText) findViewById(R.id.jingxin_edit2);
		jingxinPhoneEdit = (EditText) findViewById(R.id.jingxin_edit3);
		jingxinMobileEdit = (EditText) findViewById(R.id.jingxin_edit4);

		xindeNameEdit = (EditText) findViewById(R.id.xinde_edit1);
		xindeSchoolEdit = (EditText) findViewById(R.id.xinde_edit2);
		xindePhoneEdit = (EditText) findViewById(R.id.xinde_edit3);
		xindeMobileEdit = (EditText) findViewById(R.id.xinde_edit4);
		// Defaults to true, so filling is on unless "yesorno" has been stored as false.
		boolean isautomatic = autoPrefs.getBoolean("yesorno", true);
		if (isautomatic) {
			// A false return means no user is cached; the modal dialog blocks input until the
			// handler dismisses it after LoadUserTask finishes.
			if (!fillFields()) { // 填充信息
				// 等待对话框
				loadingDialog = ProgressDialog.show(this, "", "信息加载中，请稍候···", true,
						false);
				loadingDialog.setCancelable(false);
				LoadUserTask task = new LoadUserTask();
				taskExecutor.getExecutor().execute(task);
			}
		}
	}

	/**
	 * 获取信息，并填充到输入框中
	 */
	public final boolean fillFields() {
		// The cached user is the only gate: null returns false and touches no field, otherwise the
		// method returns true whether or not any field was filled.
		if (AppContext.user != null) {
			user = AppContext.getUser_2();
			// An empty string is used when no school has been stored, which leaves the school
			// fields blank.
			String school = userPrefs.getString("SCHOOL_NAME", "");
			if (isCoach) {
				String name = app.getCoach().getName(); // 教练名字

				// When the coach has no mobile value, no field is filled in the coach branch, yet
				// the method still returns true.
				if (app.getCoach().getMobile() != null && StringUtils.isNotBlankOrNullBoxed(app.getCoach().getMobile())) {
					String phone = app.getCoach().getMobile();

					String mobile = "";
					// The stored value may hold several numbers joined by commas; for "a,b,c"
					// phone becomes "a" and mobile "b", the third part is read but not used, and
					// for "a,b" the result is the same without it.
					if (phone.contains(",")) {
						String bb[] = phone.split(",");
						if (bb.length > 2) {
							phone = bb[0]; // 教练手机号
							mobile = bb[1];
							String school_num = bb[2];

						} else {
							phone = bb[0];
							mobile = bb[1];
						}
					}

					// Without a comma the whole value stays in phone and mobile stays empty, so
					// the mobile fields keep the visibility set by the layout.
					if (!"".equals(mobile)) {
						zhaoshengMobileEdit.setVisibility(View.VISIBLE);
						quanmianMobileEdit.setVisibility(View.VISIBLE);
						jiaxiaoMobileEdit.setVisibility(View.VISIBLE);
						xuehaoMobileEdit.setVisibility(View.VISIBLE);
						xuehuiMobileEdit.setVisibility(View.VISIBLE);
						jingxinMobileEdit.setVisibility(View.VISIBLE);
						xindeMobileEdit.setVisibility(View.VISIBLE);
					}
					zhaoshengNameEdit.setText(name); // 设定教练名字
					zhaoshengPhoneEdit.setText(phone);
					zhaoshengMobileEdit.setText(mobile);
					zhaoshengSchoolEdit.setText(school);
					
					
					quanmianNameEdit.setText(name); // 设定教练名字
					quanmianSchoolEdit.setText(school);
					quanmianPhoneEdit.setText(phone);
					quanmianMobileEdit.setText(mobile);

					jiaxiaoNameEdit.setText(name);
					jiaxiaoSchoolEdit.setText(school);
					jiaxiaoPhoneEdit.setText(phone);
					jiaxiaoMobileEdit.setText(mobile);

					xuehaoNameEdit.setText(name);
					xuehaoSchoolEdit.setText(school);
					xuehaoPhoneEdit.setText(phone);
					xuehaoMobileEdit.setText(mobile);

					xuehuiNameEdit.setText(name);
					xuehuiSchoolEdit.setText(school);
					xuehuiPhoneEdit.setText(phone);
					xuehuiMobileEdit.setText(mobile);

					jingxinNameEdit.setText(name);
					jingxinSchoolEdit.setText(school);
					jingxinPhoneEdit.setText(phone);
					jingxinMobileEdit.setText(mobile);

					xindeNameEdit.setText(name);
					xindeSchoolEdit.setText(school);
					xindePhoneEdit.setText(phone);
					xindeMobileEdit.setText(mobile);
				}

			} else {
				// The student branch never writes the mobile fields, so they keep whatever text
				// they already had.
				String name = user.getNickname(); // 学员名字
				String phone = user.getMobile(); // 学员手机

				zhaoshengNameEdit.setText(name); // 设定学员名字
				zhaoshengPhoneEdit.setText(phone); // 设定学员手机信息
				zhaoshengSchoolEdit.setText(school);
				
				quanmianNameEdit.setText(name);
				quanmianSchoolEdit.setText(school);
				quanmianPhoneEdit.setText(phone);

				jiaxiaoNameEdit.setText(name);
				jiaxiaoSchoolEdit.setText(school);
				jiaxiaoPhoneEdit.setText(phone);

				xuehaoNameEdit.setText(name);
				xuehaoSchoolEdit.setText(school);
				xuehaoPhoneEdit.setText(phone);

				xuehuiNameEdit.setText(name);
				xuehuiSchoolEdit.setText(school);
				xuehuiPhoneEdit.setText(phone);

				jingxinNameEdit.setText(name);
				jingxinSchoolEdit.setText(school);
				jingxinPhoneEdit.setText(phone);

				xindeNameEdit.setText(name);
				xindeSchoolEdit.setText(school);
				xindePhoneEdit.setText(phone);
			}
			return true;
		}
		return false;

	}
	@Override
	public void onClick(View v) {
		// The intent is built before the id check; only the create button actually starts the next
		// screen.
		Intent intent = new Intent(this, CreatePosterActivity.class);
		if (v.getId() == R.id.create) {
			// Uses the same title order as onCreate, so the values are read from the form that is
			// on screen.
			if ("招生就是这么简单".equals(posterTitle)) {
				zhaoshengLayout.setVisibility(View.VISIBLE);
				String name = zhaoshengNameEdit.getText().toString();
				String schoolName = zhaoshengSchoolEdit.getText().toString();
				String phone = zhaoshengPhoneEdit.getText().toString();
				String mobil = zhaoshengMobileEdit.getText().toString();

				intent.putExtra("title", "招生就是这么简单");
				// The name is always sent under the "coach" key and the mobile under "mobil",
				// whichever template is used.
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				intent.putExtra("mobil", mobil);

				startActivity(intent);
			} else if ("让你的学员更了解你".equals(posterTitle)) {
				quanmianLayout.setVisibility(View.VISIBLE);
				String name = quanmianNameEdit.getText().toString();
				String schoolName = quanmianSchoolEdit.getText().toString();
				String phone = quanmianPhoneEdit.getText().toString();
				String mobil = quanmianMobileEdit.getText().toString();

				intent.putExtra("mobil", mobil);
				intent.putExtra("title", "让你的学员更了解你");
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				startActivity(intent);
			} else if ("心动不如行动".equals(posterTitle)) {
				jiaxiaoLayout.setVisibility(View.VISIBLE);
				String name = jiaxiaoNameEdit.getText().toString();
				String schoolName = jiaxiaoSchoolEdit.getText().toString();
				String phone = jiaxiaoPhoneEdit.getText().toString();
				String mobil = jiaxiaoMobileEdit.getText().toString();

				intent.putExtra("mobil", mobil);
				intent.putExtra("title", "心动不如行动");
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				startActivity(intent);
			} else if ("从此天地任我行".equals(posterTitle)) {
				xuehaoLayout.setVisibility(View.VISIBLE);
				String name = xuehaoNameEdit.getText().toString();
				String schoolName = xuehaoSchoolEdit.getText().toString();
				String phone = xuehaoPhoneEdit.getText().toString();
				String mobil = xuehaoMobileEdit.getText().toString();

				intent.putExtra("mobil", mobil);
				intent.putExtra("title", "从此天地任我行");
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				startActivity(intent);
			} else if ("让生活变得如此简单".equals(posterTitle)) {
				xuehuiLayout.setVisibility(View.VISIBLE);
				String name = xuehuiNameEdit.getText().toString();
				String schoolName = xuehuiSchoolEdit.getText().toString();
				String phone = xuehuiPhoneEdit.getText().toString();
				String mobil = xuehuiMobileEdit.getText().toString();

				intent.putExtra("mobil", mobil);
				intent.putExtra("title", "让生活变得如此简单");
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				startActivity(intent);
			} else if ("精心施教贴心服务".equals(posterTitle)) {
				jingxinLayout.setVisibility(View.VISIBLE);
				String name = jingxinNameEdit.getText().toString();
				String schoolName = jingxinSchoolEdit.getText().toString();
				String phone = jingxinPhoneEdit.getText().toString();
				String mobil = jingxinMobileEdit.getText().toString();

				intent.putExtra("mobil", mobil);
				intent.putExtra("title", "精心施教贴心服务");
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				startActivity(intent);
			} else {
				xindeLayout.setVisibility(View.VISIBLE);

				String name = xindeNameEdit.getText().toString();
				String schoolName = xindeSchoolEdit.getText().toString();
				String phone = xindePhoneEdit.getText().toString();
				String mobil = xindeMobileEdit.getText().toString();

				intent.putExtra("mobil", mobil);
				// The fallback sends posterTitle as received and, unlike the fixed templates, also
				// forwards the photo path so the next screen can draw it.
				intent.putExtra("title", posterTitle);
				intent.putExtra("coach", name);
				intent.putExtra("school", schoolName);
				intent.putExtra("phone", phone);
				intent.putExtra("photo", photoPath);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void posterBackBtn(View view) {
		this.finish();
	}

	/**
	 * Created as a field on the main thread, so its messages run there and may touch views; it
	 * takes 100 from LoadUserTask on success and -1 on failure.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A finishing activity skips the work, so no dialog is dismissed or field written
				// after the user leaves.
				if (isFinishing()) {
					return;
				}

				// The dialog is closed before the switch so it goes away on success, on failure
				// and on any other code.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				switch (msg.what) {
				case 100:
					// fillFields now sees the user stored by LoadUserTask; if the server returned
					// no user it returns false and the forms stay empty.
					fillFields();
					break;
				case -1:
					Toast.makeText(PosterOneActivity.this,
							R.string.internet_error, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// Any exception from the UI updates is logged rather than allowed to crash the
				// main thread.
				Logger.error(TAG, e);
			}
		};
	};

	/**
	 * Runs on the executor's thread, so it must not touch views and reports back only through
	 * handler messages.
	 */
	public class LoadUserTask implements Runnable {
		@Override
		public void run() {
			try {
				// The fetched user is stored in AppContext before the message is sent, so
				// fillFields finds it when it runs.
				AppContext.setUser(RemoteDataApi.getCurrentUser());
				handler.sendEmptyMessage(100);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, e);
				// Any exception during the fetch or store sends -1, which dismisses the dialog and
				// shows the network error toast.
				handler.sendEmptyMessage(-1);
			}
		}
	}


}
