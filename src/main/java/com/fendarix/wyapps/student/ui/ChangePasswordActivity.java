/*
 * Lets a logged-in user change their password through three fields: old, new and confirmation.
 * Listeners on the fields check them as the user types and keep the submit button enabled only
 * while the MD5 of the old entry equals AppContext.userPassword, the new entry passes the length
 * and character rules, and both new entries agree. Submitting runs a ChangePasswordTask on a
 * background executor, which calls RemoteDataApi and posts a result code through
 * ChangePasswordHandler. On success the handler stores the new hash, calls app.resetCache() and
 * returns to LoginActivity; on other codes it hides the loading image and shows a message. The
 * listeners, the submit method and the handler all share the flags isOldOK, isNewOK, isSameOK and
 * canSubmit.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiException;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.PrefsHelper;
import unnamed.RemoteDataApi;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

/**
 * 修改密码界面
 *
 */
public class ChangePasswordActivity extends BaseActivity {
	
	public final String TAG = ChangePasswordActivity.class.getSimpleName();
	
	/**原密码输入框*/
	public EditText change_pwd_edit01;
	/**新密码输入框*/
	public EditText change_pwd_edit02;
	/**确认密码输入框*/
	public EditText change_pwd_edit03;
	/**原密码可见按钮*/
	public ImageView change_pwd_img01;
	/**新密码可见按钮*/
	public ImageView change_pwd_img02;
	/**确认密码可见按钮*/
	public ImageView change_pwd_img03;
	/**确认提交按钮*/
	public Button change_pwd_yes_btn;
	
	/**提交加载图片*/
	public ImageView loading_img;
	
	/**
	 * Created in onCreate, and ChangePasswordTask posts its result to it, so no task may start
	 * before onCreate has run.
	 */
	public ChangePasswordHandler handler;
	
	public StudentApplication app;
	
	/**
	 * Gates changePasswordButton. It starts true, so a click before any typing still reaches that
	 * method's own checks. Any watcher clears it when a check fails, and the method clears it
	 * while a request runs; the handler sets it back to true on every reply.
	 */
	public Boolean canSubmit = true;
	
	/**密码是否可见*/
	public boolean passwordVisiable = false;
	
	/**原密码是否正确*/
	public boolean isOldOK = false;
	
	/**两次密码输入是否相同*/
	public boolean isSameOK = false;
	
	/**账号密码是否符合要求*/
	public boolean isNewOK = false;
	
	/**
	 * Supplies the executor that runs ChangePasswordTask away from the main thread.
	 */
	public TaskExecutor taskRunner = new TaskExecutor();
	
	/**
	 * Accepts 6 to 20 characters drawn from ASCII letters, digits and @#$%&*. For example "abc123"
	 * matches, but "abc 12" fails on the space and "ab1" fails on length.
	 */
	public String regex = "[a-zA-Z0-9@#$%&*]{6,20}";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		
		// The handler keeps only a weak reference to this activity, so a pending reply does not
		// keep a closed screen alive.
		handler = new ChangePasswordHandler(this);
		app = (StudentApplication)this.getApplication();
		
		change_pwd_edit01 = (EditText) findViewById(R.id.change_pwd_edit01);
		change_pwd_edit02 = (EditText) findViewById(R.id.change_pwd_edit02);
		change_pwd_edit03 = (EditText) findViewById(R.id.change_pwd_edit03);
		
		change_pwd_img01 = (ImageView) findViewById(R.id.change_pwd_img01);
		change_pwd_img02 = (ImageView) findViewById(R.id.change_pwd_img02);
		change_pwd_img03 = (ImageView) findViewById(R.id.change_pwd_img03);
		
		change_pwd_yes_btn = (Button) findViewById(R.id.change_pwd_yes_btn);
		
		// Losing focus only shows a toast and leaves the flags alone; the text watcher below
		// decides whether submitting is allowed.
		change_pwd_edit01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = change_pwd_edit01.getText().toString().trim();
				if (!hasFocus) { // 失去焦点
					if (TextUtils.isEmpty(str)) {
						ToastUtil.show(ChangePasswordActivity.this, "请输入旧密码！");
					} else if (!Md5Util.md5(str).equals(AppContext.userPassword)) {
						ToastUtil.show(ChangePasswordActivity.this, "旧密码输入错误！");
					}
				}
			}
		});
		
		// Recomputes isOldOK on every edit by hashing the trimmed text and comparing it with the
		// hash held in AppContext.userPassword.
		change_pwd_edit01.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = change_pwd_edit01.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					isOldOK = false;
					canSubmit = false;
					change_pwd_yes_btn.setClickable(false);
					change_pwd_yes_btn.setBackgroundResource(R.color.button_unable_click);
				} else if (!Md5Util.md5(str).equals(AppContext.userPassword)) {
					isOldOK = false;
					canSubmit = false;
					change_pwd_yes_btn.setClickable(false);
					change_pwd_yes_btn.setBackgroundResource(R.color.button_unable_click);
				} else {
					isOldOK = true;
					// This three-flag test is repeated in each watcher, because any field can
					// change last and must be able to open or close the button.
					if (isNewOK == true && isSameOK == true && isOldOK == true) {
						canSubmit = true;
						change_pwd_yes_btn.setClickable(true);
						change_pwd_yes_btn.setBackgroundResource(R.drawable.login_btn_selector);
					} else {
						canSubmit = false;
						change_pwd_yes_btn.setClickable(false);
						change_pwd_yes_btn.setBackgroundResource(R.color.button_unable_click);
					}
				}
			}
		});
		
		change_pwd_edit02.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = change_pwd_edit02.getText().toString().trim();
				if (!hasFocus) { // 失去焦点
					if (TextUtils.isEmpty(str)) {
						ToastUtil.show(ChangePasswordActivity.this, "请输入新密码！");
					} else if (str.length() < 6) {
						ToastUtil.show(ChangePasswordActivity.this, "新密码长度不能小于6位！");
					} else if(str.length() > 20) {
						ToastUtil.show(ChangePasswordActivity.this, "新密码长度不能大于于20位！");
					} else if (!isValidPassword(str)) {
						ToastUtil.show(ChangePasswordActivity.this, "新密码必须包含数字和英文字母！");
					}
				}
			}
		});
		
		change_pwd_edit02.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The confirmation field is read here too, so editing the new password after the
				// confirmation is filled can enable submitting.
				String temp_account = change_pwd_edit02.getText().toString().trim();
				String temp_confirm_account = change_pwd_edit03.getText().toString().trim();
				if (TextUtils.isEmpty(temp_account)) {
					isNewOK = false;
				} else if (temp_account.length() < 6) {
					isNewOK = false;
				} else if (temp_account.length() > 20) {
					isNewOK = false;
				} else if (!isValidPassword(temp_account)) {
					isNewOK = false;
				} else {
					// A mismatch with the confirmation clears isNewOK rather than isSameOK, so the
					// submit gate still closes until the two entries agree.
					if (!TextUtils.isEmpty(temp_confirm_account) && temp_account.equals(temp_confirm_account)) {
						isNewOK = true;
						isSameOK = true;
					} else {
						isNewOK = false;
					}
				}
				if (isNewOK == true && isSameOK == true && isOldOK == true) {
					canSubmit = true;
					change_pwd_yes_btn.setClickable(true);
					change_pwd_yes_btn.setBackgroundResource(R.drawable.login_btn_selector);
				} else {
					canSubmit = false;
					change_pwd_yes_btn.setClickable(false);
					change_pwd_yes_btn.setBackgroundResource(R.color.button_unable_click);
				}
			}
		});
		
		change_pwd_edit03.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Compares the trimmed new and confirmation texts, so two empty fields raise no
				// toast here.
				String str = change_pwd_edit02.getText().toString().trim();
				String confirmStr = change_pwd_edit03.getText().toString().trim();
				if (!hasFocus) { // 失去焦点
					if (!str.equals(confirmStr)) {
						ToastUtil.show(ChangePasswordActivity.this, "两次输入密码不一致！");
					}
				}
			}
		});
		
		change_pwd_edit03.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String temp_account01 = change_pwd_edit02.getText().toString().trim();
				String temp_account02 = change_pwd_edit03.getText().toString().trim();
				// Runs the full new-password checks again, so editing only the confirmation field
				// can enable the button once the earlier fields are valid.
				if (!temp_account01.equals(temp_account02)) {
					isSameOK = false;
				} else {
					isSameOK = true;
				}
				if (TextUtils.isEmpty(temp_account01)) {
					isNewOK = false;
				} else if (temp_account01.length() < 6) {
					isNewOK = false;
				} else if (temp_account01.length() > 20) {
					isNewOK = false;
				} else if (!isValidPassword(temp_account01)) {
					isNewOK = false;
				} else {
					isNewOK = true;
				}
				if (isNewOK == true && isSameOK == true && isOldOK == true) {
					canSubmit = true;
					change_pwd_yes_btn.setClickable(true);
					change_pwd_yes_btn.setBackgroundResource(R.drawable.login_btn_selector);
				} else {
					canSubmit = false;
					change_pwd_yes_btn.setClickable(false);
					change_pwd_yes_btn.setBackgroundResource(R.color.button_unable_click);
				}
			}
		});
		
		loading_img = (ImageView) findViewById(R.id.change_password_loading_img);

		// Each call adds a further TextWatcher beside the validation watchers, so every field ends
		// up with two.
		bindPasswordToggle(change_pwd_edit01, change_pwd_img01);
		bindPasswordToggle(change_pwd_edit02, change_pwd_img02);
		bindPasswordToggle(change_pwd_edit03, change_pwd_img03);
		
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
	 * 返回键按钮
	 * @param view
	 */
	public void changePwdBackBtn(View view){
		finish();
	}
	
	public void bindPasswordToggle (final EditText pwdEdit, final ImageView pwdIamge) {
		pwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(s)) {
					pwdIamge.setVisibility(View.GONE);
				}else {
					pwdIamge.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The eye icon is hidden while its field is empty and shown as soon as it holds
				// any text.
				if("".equals(s.toString())) {
					pwdIamge.setVisibility(View.GONE);
				}else {
					pwdIamge.setVisibility(View.VISIBLE);
				}
			}
		});

		pwdIamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any transformation other than HideReturnsTransformationMethod counts as hidden,
				// so the first tap reveals the text. The cursor is then placed at the end of the
				// text. passwordVisiable is shared by all three toggles and reflects only the last
				// one tapped.
				if(!(pwdEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod)){//显示密码
		            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		            pwdEdit.setSelection(pwdEdit.getText().length());
		            pwdIamge.setImageResource(R.drawable.password_show);
		            passwordVisiable = true;
		        }else{  
		            //隐藏密码
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdEdit.setSelection(pwdEdit.getText().length());
		            pwdIamge.setImageResource(R.drawable.password_hide);
		            passwordVisiable = false;
		        }
			}
		});
	}
	
	public class ChangePasswordHandler extends Handler{
		public WeakReference<ChangePasswordActivity> activityRef;
		public ChangePasswordHandler(ChangePasswordActivity context){
			activityRef = new WeakReference<ChangePasswordActivity>(context);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			// Replies that arrive after the activity has been collected or has started finishing
			// are dropped.
			ChangePasswordActivity activity = activityRef.get();
			if(activity!=null){
				if(activity.isFinishing()){
					return;
				}
			}
			else{
				return;
			}

			// This is reset before the switch so that every outcome, including errors, allows
			// another submission.
			activity.canSubmit = true;
			
			try{
				// Holds the server text that follows the "OK" or error prefix, or the exception
				// message when arg1 is -1.
				String response = msg.getData().getString("response");
				switch(msg.arg1){
					case 100:// 成功
						
						// Hashes the untrimmed field text, the same string ChangePasswordTask sent
						// to the server, so the stored hash matches what the server received.
						String newPwd = Md5Util.md5(activity.change_pwd_edit02.getText().toString());
						AppContext.userPassword = newPwd;
						SharedPreferences userPwd = PrefsHelper.getPreferences(activity);
						userPwd.edit().putString("USER_PWD", newPwd).commit();  //提交密码

						userPwd.edit().putString("USER_PWD", "0").commit();
						
						SharedPreferences sp = SharedPreferenceClass.getShare(activity);
						// Login records are kept as JSON keyed by company id, and "[]" is used
						// when none are saved. If no record exists for AppContext.companyId, info
						// is null and the next line throws into the catch below.
						HashMap<String,LoginInfo> maps = LoginInfoToMapJson.stringToMap(sp.getString("LOGIN_INFO", "[]"));
						LoginInfo info = maps.get(AppContext.companyId);
						info.setUserPwd(newPwd);
						info.setUserPwd("0");
						maps.put(AppContext.companyId, info);
						sp.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(maps)).commit();
						
						Toast.makeText(activity,"密码修改成功",Toast.LENGTH_LONG).show();
						
						app.resetCache();
						
						Intent intent = new Intent(activity,LoginActivity.class);
						/**
						 * 关闭登录界面之上的Activity
						 */
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Asks LoginActivity to treat the arrival as a logout.
						// FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above it.
						intent.putExtra("logout", true);
						startActivity(intent);
						finish();
						
						break;
					case 400:// 错误
						
						// The server's own explanation is shown directly to the user.
						Toast.makeText(activity,response,Toast.LENGTH_LONG).show();
						
						loading_img.setVisibility(View.GONE);
						
						break;
					case -1: //exception
						
						// An ApiException shows its own toast; any other failure shows a generic
						// error string.
						if(msg.obj instanceof ApiException){
							ApiException e = (ApiException)msg.obj;
							e.makeToast(activity);
						}else{
							Toast.makeText(activity,R.string.app_run_code_error,Toast.LENGTH_LONG).show();
						}
						
						loading_img.setVisibility(View.GONE);
						
						break;
					default:
						
						// Codes other than 100, 400 and -1 only stop the loading indicator.
						loading_img.setVisibility(View.GONE);
						
						break;
					}
			}catch(Exception e){
				// A failure while handling the reply, such as a missing login record, stops the
				// spinner and is logged instead of crashing the screen.
				loading_img.setVisibility(View.GONE);
				Logger.error(TAG,e);
			}
		}
	}	
	
	/**
	 * Runs on the executor thread, so it touches no views and passes its outcome to the handler
	 * through Message.arg1 and a "response" bundle entry.
	 */
	public class ChangePasswordTask implements Runnable
	{
		public String password;
		public int resultCode;
		public String message;
		
		public ChangePasswordTask(String password){
			this.password = password;
		}
		
		@Override
		public void run(){
			// Created before the try so the exception branch can attach the exception as msg.obj.
			Message msg = new Message();
			try{
				String response = RemoteDataApi.changeUserPassword(this.password);
				// A reply succeeds only if it starts with "OK", and the text from index 3 onward
				// becomes the message. For example "OK:done" gives 100 with "done", plain "OK"
				// gives 100 with "", and "E" gives 400 with "E". A null reply throws and is
				// reported as -1.
				if(response.length()<2 || !"OK".equals(response.substring(0, 2)) )
				{
					resultCode = 400;
					message = response.length() >= 3 ? response.substring(3) : response;
				}
				else
				{
					resultCode = 100;
					message = response.length() >= 3 ? response.substring(3) : "";
				}
			}catch(Exception e){
				e.printStackTrace();
				Logger.error(TAG, e);
				// The handler checks this object for ApiException to pick its toast.
				msg.obj = e;
				resultCode = -1;
				message = e.getMessage();
			}
			msg.arg1 = resultCode;
			Bundle data = new Bundle();
			data.putString("response", message);
			msg.setData(data);
			// Delivers the result to the main thread, where ChangePasswordHandler reads arg1.
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Wired from the layout to the submit button. It hides the keyboard so the loading image and
	 * toasts are not covered.
	 */
	public void changePasswordButton(View view){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //获取输入法管理器对象
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),0); //强制隐藏键盘
		
		String confirmStr = change_pwd_edit03.getText().toString().trim();
		String str = change_pwd_edit02.getText().toString().trim();
		
		if (canSubmit == true) {
			// Validates again because canSubmit starts true before any typing, so the watchers may
			// not have run yet.
			if (str.equals(confirmStr) && str.length() >= 6 && str.length() <= 20 && isValidPassword(str)) {
                canSubmit = false;
                loading_img.setVisibility(View.VISIBLE);
    			// Sends the untrimmed text, which the success branch of the handler hashes in the
    			// same form.
    			ChangePasswordTask task = new ChangePasswordTask(change_pwd_edit02.getText().toString());
    			taskRunner.getExecutor().execute(task);
			} else {
				// The length checks come before the pattern and match checks, so the most basic
				// problem is reported first. For example, "abc" reports the length limit even if
				// the confirmation differs.
				if (str.length() < 6) {
					ToastUtil.show(this, "新密码的长度不能小于6位！");
				} else if (str.length() > 20) {
					ToastUtil.show(this, "新密码的长度不能大于20位！");
				} else if (!isValidPassword(str)) {
					ToastUtil.show(this, "新密码必须包含数字和英文字母！");
				} else {
					ToastUtil.show(this, "两次输入密码不一致！");
				}
				// Only the background changes here; clickability and canSubmit are left as the
				// watchers set them.
				change_pwd_yes_btn.setBackgroundResource(R.color.button_unable_click);
			}
		}
	}
	
	public final boolean isValidPassword(CharSequence password) {
		// Empty input counts as valid here, so callers test for emptiness or length before relying
		// on this result.
		if (TextUtils.isEmpty(password)) {
			return true;
		}

		// The pattern is compiled on each call, and matches() requires the whole input to fit the
		// pattern.
		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(password);
		if (matcher.matches()) {
			return true;
		}

		return false;
	}

}
