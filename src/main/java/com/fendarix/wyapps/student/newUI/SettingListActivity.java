/*
 * Settings screen for a student app, wiring each settings row to an action: logging in or out,
 * changing password or car type, toggling message sound, clearing cache, checking for updates,
 * sharing through ShareSDK, reloading the question bank and opening chat. onCreate reads the
 * logged-in user's car type, which later filters the problems and images fetched during a reload.
 * The question-bank reload runs on worker threads and reports progress through DBLoadHandler
 * message codes 0 to 3, with isInterrupt shared so the back key can stop the image loops. Chat
 * login fetches or reuses a RongCloud token, connects, fills the local user-info store with
 * friends, then opens the chat screen through mHandler.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.AppManager;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.StringUtil;
import unnamed.FriendInfo;
import com.dravofen.model.YesNoType;
import com.dravofen.online.exam.core.domain.Library;
import com.dravofen.online.exam.core.domain.Problem;
import com.dravofen.online.exam.core.domain.Subject;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.ExamNavigationActivity;
import unnamed.Question;
import com.fendarix.wyapps.student.rongcloud.RongCloudEvent;
import com.fendarix.wyapps.student.rongcloud.RyContext;
import com.fendarix.wyapps.student.rongcloud.database.UserInfos;
import com.fendarix.wyapps.student.rongcloud.ui.activity.MainActivity;
import com.fendarix.wyapps.student.rongcloud.ui.widget.WinToast;
import com.fendarix.wyapps.student.ui.ChangePwdActivity;
import com.fendarix.wyapps.student.ui.ContactUsActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.TheoryCarTypeChoiceActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.AppUpdateManager;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.utils.OffLineDataDownload;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.MyPoupWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app资料修改--设置页面
 *
 */
public class SettingListActivity extends BaseActivity implements ThreadCallBack, Handler.Callback {

	private final String TAG=SettingListActivity.class.getSimpleName();

	private static final String FILE_NAME = "share_ic.png";
	/**
	 * Absolute path of the share icon written by initImagePath; it stays null if writing the file
	 * failed.
	 */
	public static  String TEST_IMAGE;

	private TextView loading;

	private ProgressDialog loadDialog;
	
	private RelativeLayout setting_logout;


	private ImageButton back_btn;

	private ProgressDialog db_dialog ;

	/**
	 * DownedFileLength is the progress value shown by message 1; it is set to 1 out of a maximum
	 * of 2, so the bar reads half full once library counts arrive.
	 */
	private int FileLength ;
	private int DownedFileLength = 0;
	/**
	 * Volatile because the back-key listener sets it on the UI thread while the reload thread and
	 * the three image threads poll it.
	 */
	private volatile boolean isInterrupt = false;
	/**
	 * Gate for setting_load_library: the confirm dialog sets it and the method clears it on entry,
	 * so one confirmation allows one run.
	 */
	private Boolean isConfirm = false ;

	private AlertDialog atDialog;
    Drawable drawable;
	private QuestionDatabaseHelper qDBHelper;
	private List<Library> libraryList;
	/**
	 * ImgNum mirrors imageNum inside the synchronized block of each image thread.
	 */
	private int ImgNum ;
	private Handler mHandler;
	/**
	 * Message code handled by handleMessage; the chat login success path, the friends-failure path
	 * and the cached-friends path all post it.
	 */
	private int HANDLER_LOGIN_SUCCESS = 1;
	/**
	 * Static, so friends added by getFriendsApiSuccess stay in the list across calls and across
	 * instances of this screen.
	 */
	private static List<UserInfos> friendsList = new ArrayList<UserInfos>();
	public static boolean isFirst = false;
	// 清除缓存
	private RelativeLayout setting_clear_cache;
 	// 重载题库
	private RelativeLayout setting_load_library;

	private RelativeLayout setting_about_wubai;
	private ImageView sound_image;
	/**当前登录学员的车型*/
	private String usedCarType = "";
	/**
	 * max is the number of questions with images to fetch and imageNum counts how many the three
	 * image threads have finished, whether or not the download worked.
	 */
	private int max;
	private int imageNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_older);

		// Initialises ShareSDK before sharesdk() can build a share dialog.
		ShareSDK.initSDK(this);//调用ShareSDK通过key与密钥验证应用身份接口

		// Handler bound to this activity's handleMessage, created on the UI thread so chat results
		// posted from callbacks run there.
		mHandler = new Handler(SettingListActivity.this);
		// Builds atDialog once; confirmWrok only shows it.
		createConfirmDialog("您确定要重载题库吗？");

		qDBHelper = QuestionDatabaseHelper.getInstance(this);

		// Preferences are stored in a file named after the user id, so each student has their own
		// car type; an empty string means no car type is saved yet.
		SharedPreferences share = this.getSharedPreferences(AppContext.userId, MODE_PRIVATE);
		usedCarType = share.getString("CarType", "");

		loading = (TextView) findViewById(R.id.loading_reset);
		setting_logout = (RelativeLayout) findViewById(R.id.setting_logout);//登陆注销
		setting_clear_cache = (RelativeLayout) findViewById(R.id.setting_clear_cache);//清理缓存
		setting_load_library = (RelativeLayout) findViewById(R.id.setting_load_library);//重载题库
		setting_about_wubai = (RelativeLayout) findViewById(R.id.setting_about_wubai);//关于我们
		setting_about_wubai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击关于我们，跳转到关于我们
				Intent intent = new Intent(SettingListActivity.this,ContactUsActivity.class);
				startActivity(intent);
			}
		});
        // Default progress dialog passed to OffLineDataDownload by loadData; setting_load_library
        // replaces it with a horizontal one.
        db_dialog = new ProgressDialog(this);
        db_dialog.setIndeterminate(false);
        db_dialog.setCancelable(true);
        db_dialog.setCanceledOnTouchOutside(false);
        db_dialog.setProgress(1);
        db_dialog.setMessage("题库加载中,请稍候...");

		// Without a user id the logout row becomes a login button; with one, no listener is
		// attached here.
		if (TextUtils.isEmpty(AppContext.userId)) {
			loading.setText("用户登陆");
			setting_logout.setOnClickListener(new View.OnClickListener() {//未登录时点击跳转登录
				@Override
				public void onClick(View arg0) {//回登陆界面
						Intent intent = new Intent(SettingListActivity.this,LoginActivity.class);
						// CLEAR_TOP removes activities above an existing LoginActivity instance so
						// back does not return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
				}
			});
		}


		// 重载题库
		setting_load_library.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmWrok();
			}
		});
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Writes the share icon file early so TEST_IMAGE is set before any share.
		initImagePath();
		sound_image = (ImageView) findViewById(R.id.setting_iv_voice_btn);
		// Sound defaults to on when the key has never been saved.
		boolean isSound = AppConfig.getSharedPreferences(this).getBoolean("isSound", true);
		if (isSound) {
			sound_image.setImageResource(R.drawable.open_btn);
		} else {
			sound_image.setImageResource(R.drawable.off_btn);
		}
		// 清除缓存
		setting_clear_cache.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MyApplication myApp = (MyApplication) getApplication();
				myApp.resetCache();
				Toast.makeText(SettingListActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void changeCarType(View view){//跳车型选择
		startActivity(new Intent(SettingListActivity.this, TheoryCarTypeChoiceActivity.class));//跳车型选择
	}

	public void changePwd(View view) {
		Intent intent = new Intent(SettingListActivity.this, ChangePwdActivity.class);
		startActivity(intent);
	}

	/**
	 * Hands the download to OffLineDataDownload with db_dialog so it can drive the same progress
	 * dialog.
	 */
	public void loadData(){
		OffLineDataDownload download = new OffLineDataDownload(this, db_dialog);
		download.start(true);
	}
	
	public void checkVersion(View view) {
		
		AppUpdateManager um = AppUpdateManager.getUpdateManager();
		um.checkAppUpdate(SettingListActivity.this, "http://app.driving-student.example/apps/android/student/update.properties", true);
	}

	public void confirmWrok(){
		atDialog.show() ;
	}	
	
	public void setting_load_library() {

		// Runs only after the confirm button set isConfirm; otherwise the call does nothing.
		if (isConfirm) {
			isConfirm = false;
			isInterrupt = false ;
			db_dialog = new ProgressDialog(this);
			db_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			db_dialog.setIndeterminate(false);
			db_dialog.setCanceledOnTouchOutside(false);
			db_dialog.setMessage("题库加载中,请稍候...");
			
			db_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            // Back closes the dialog, rebuilds the question database and raises
		            // isInterrupt so the loading threads stop; returning false leaves the key
		            // event to the default handling.
		            if (keyCode == KeyEvent.KEYCODE_BACK){
		            	if(db_dialog.isShowing()){
		    				db_dialog.dismiss();
		    				QuestionDatabaseHelper qdh = QuestionDatabaseHelper
		    						.getInstance(SettingListActivity.this);
		    				qdh.rebuildDatabase();
		    				isInterrupt = true ;
		    			}
		            }
		            return false;
		        }
		    });

			new Thread(new Runnable() {
				 @Override
				 public void run() {
					 try {
						 Message message = new Message();
						 message.what = 0;
						 // Message 0 sets the bar maximum to 2 and shows the dialog on the UI
						 // thread.
						 DBLoadHandler.sendMessage(message);
						 
						 Library query = new Library();
						 query.setDefaultLibrary(YesNoType.Y.getCode());
						 // Requests page 1 with up to 5 default libraries.
						 ResultData<Library> resultData = ApiClient.getOnlineLibraryList(query, 1, 5);
						 libraryList = resultData.getList();
							for (Library library : libraryList) {
								Subject s = new Subject();
								s.setLibrary(new Library());
								s.getLibrary().setId(library.getId());
								Problem index = new Problem();
								index.setSubject(s);
								index.setScope(usedCarType);
								// Only the dataset size is read, so one row per page is enough to
								// learn how many problems this library has for the student's car
								// type.
								ResultData<Problem> pack = ApiClient.getOnlineProblemList(index, 1, 1);
								int size = pack.getDatasetSize();
								library.setProblemCount(size);
								DownedFileLength = 1;
								
								Message message1 = new Message();
								message1.what = 1;
								DBLoadHandler.sendMessage(message1);
							}
							// 将读取的数据写入到数据库
						if (isInterrupt) {
							return;
						}
						qDBHelper.saveLibrary(libraryList);
						// Selects questions whose image path is non-empty and whose subject scope
						// contains the car type, for example scope 'C1,C2' with car type 'C1'.
						String sql = "select * from question_bank q join question_subject s on q.subject_id = s.id and q.img_path > '' and s.scope like '%"+usedCarType+"%'";
						final List<Question> list = qDBHelper.queryProblem(sql);

						 max = list.size();
						// With no questions, message 10 is sent at once and the image threads have
						// nothing to loop over.
						if(max ==0){
							DBLoadHandler.sendEmptyMessage(10);
						}

						imageNum = 0 ;

						final List<Question> list01 = new ArrayList<Question>();
						final List<Question> list02 = new ArrayList<Question>();
						final List<Question> list03 = new ArrayList<Question>();
						// Splits questions round-robin by index modulo 3; with 7 questions,
						// indexes 0, 3 and 6 go to list01, 1 and 4 to list02, 2 and 5 to list03.
						for(int j =0;j<list.size();j++){
							Question pojo = list.get(j);
							if(j%3==0){
								list01.add(pojo);
							}else if(j%3==1){
								list02.add(pojo);
							}else{
								list03.add(pojo);
							}

						}

						new Thread(){
							@Override
							public void run() {
								// Each of the three threads downloads and saves its share; a
								// failed image is logged and still counted so the total can reach
								// max.
								for (Question pojo:list01) {
									if (isInterrupt) {
										break;
									}
									if(StringUtil.isNotBlank(pojo.getImgPath())){
										try {
											pojo.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://demo.driving-student.example"+pojo.getImgPath()));
											qDBHelper.saveQuestionImage(pojo);
										} catch (Exception e) {
											AppLog.error(TAG, e);
										}
									}
									// The three threads share imageNum, so the increment and the
									// comparison with max run under the activity's lock; the
									// thread that brings the count to max sends message 10.
									synchronized (SettingListActivity.this) {
										imageNum ++ ;
										ImgNum = imageNum ;
										if(imageNum >= max){
											DBLoadHandler.sendEmptyMessage(10);
										}
									}
								}
							}
						}.start();
						new Thread(){
							@Override
							public void run() {
								for (Question pojo:list02) {
									if (isInterrupt) {
										break;
									}
									if(StringUtil.isNotBlank(pojo.getImgPath())){
										try {
											pojo.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://demo.driving-student.example"+pojo.getImgPath()));
											qDBHelper.saveQuestionImage(pojo);
										} catch (Exception e) {
											AppLog.error(TAG, e);
										}
									}
									synchronized (SettingListActivity.this) {
										imageNum ++ ;
										ImgNum = imageNum ;
										if(imageNum >= max){
											DBLoadHandler.sendEmptyMessage(10);
										}
									}
								}
							}
						}.start();
						new Thread(){
							@Override
							public void run() {
								for (Question pojo:list03) {
									if (isInterrupt) {
										break;
									}
									if(StringUtil.isNotBlank(pojo.getImgPath())){
										try {
											pojo.setImageData(AsyncImageLoader.loadQuestionImageFromUrl("http://demo.driving-student.example"+pojo.getImgPath()));
											qDBHelper.saveQuestionImage(pojo);
										} catch (Exception e) {
											AppLog.error(TAG, e);
										}
									}
									synchronized (SettingListActivity.this) {
										imageNum ++ ;
										ImgNum = imageNum ;
										if(imageNum >= max){
											DBLoadHandler.sendEmptyMessage(10);
										}
									}
								}
							}
						}.start();

							// Sent as soon as the three image threads are started, so the dialog
							// closes and the toast appears while images may still be downloading.
							Message message2 = new Message();
							message2.what = 2;
							DBLoadHandler.sendMessage(message2);
					
					} catch (Exception e) {
						// Any exception from the network or database calls before this point ends
						// in message 3, which rebuilds the database.
						Message message2 = new Message();
						message2.what = 3;
						DBLoadHandler.sendMessage(message2);
					}
				}
			}).start();
		}
	}

	// 下载APP
	public void downloadApk(View view) {
		Uri apkUri = Uri.parse("http://app.driving-student.example/apps/android/student/studentApp.apk");//apk的下载地址
		Intent intent_1 = new Intent(Intent.ACTION_VIEW, apkUri);
		startActivity(intent_1);
	}
	
	    /**
	     * Builds a one-key share with fixed title, text, links and comment, then opens the share
	     * editor.
	     */
	    public void sharesdk(View v) {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

         // title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和
         // QQ收藏使用
        oks.setTitle("易驾通助手手机端应用隆重推出");
         // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.driving-student.example/apps/student.html");
         // text是分享文本，所有平台都需要这个字段
        oks.setText("#易驾通网#易驾通助手手机端应用隆重推出，这是一款专为合作驾校学员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.driving-student.example/apps/student.html");

        // url在微信、Facebook等平台中使用
        oks.setUrl("http://www.driving-student.example/apps/student.html");
         // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("易驾通，无忧学车！");
         // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("易驾通");
         // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.driving-student.example/apps/student.html");
        oks.setSilent(false); // 是否跳过编辑页面直接分享
       // 微信和朋友圈以网页形式分享，并附带图标
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //微信
                if ("Wechat".equals(platform.getName())) {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageData(imageData);
                }
                //微信朋友圈
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageData(imageData);
                }
            }
        });
// 启动分享GUI
        oks.show(this);
    }
	
	/**
	 * 初始化图片地址
	 */
	private void initImagePath() {
		try {
			// The save directory comes from the app manager's current activity, and FILE_NAME is
			// appended to it directly.
			String savePath = AppManager.getAppManager()
					.getImageSavePath(AppManager.getAppManager().currentActivity());
			TEST_IMAGE = savePath+FILE_NAME;
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
			}
			Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.student_ic);

			FileOutputStream fos = new FileOutputStream(file);
			try {
				// The icon drawable is re-encoded as PNG at quality 100, overwriting any earlier
				// file; close runs even if compress or flush throws.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Throwable t) {
			// Any failure, including a missing directory, leaves TEST_IMAGE null instead of
			// pointing at a partial file.
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}
	

	
	
	public void settingMessageSound(View view) {
		SharedPreferences spf = AppConfig.getSharedPreferences(this);
		boolean isSound = spf.getBoolean("isSound", true);
		// Stores the flipped value; commit returns whether the write succeeded, and the icon
		// changes only then. With sound on, the stored value becomes false and the off icon is
		// shown.
		boolean isOK = spf.edit().putBoolean("isSound", !isSound).commit();
		if (isSound&&isOK) {
			sound_image.setImageResource(R.drawable.off_btn);
		} else if(!isSound&&isOK){
			sound_image.setImageResource(R.drawable.open_btn);
		}
		
	}

	/**
     * 注销登录
     * @param v
     */
	public void setting_about_logout(View v) {
		final String title = "注销登录";
		String message = "    确定要注销，返回登录界面吗？";
		final String[] btnStr = { "取消", "确定" };
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is passed to the popup, which draws the title, message and two
		// buttons into it.
		View layout = inflater.inflate(R.layout.activity_setting, null);

		final MyPoupWindow popWindow = new MyPoupWindow(true);

		popWindow.createPopWindow(this, layout, title, message, btnStr);// 绘制界面
		// Button 0 is the cancel entry of btnStr and button 1 the confirm entry.
		popWindow.setBtnListenner(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 取消
				popWindow.dissmiss();
			}
		});
		popWindow.setBtnListenner(1, new View.OnClickListener() {//确定注销登录
			@Override
			public void onClick(View v) {
				// Clears the exam screen's sync and write flags so the next login loads subject
				// data again.
				ExamNavigationActivity.isSyncedK1 = false;
				ExamNavigationActivity.isSyncedK4 = false;
				ExamNavigationActivity.isWriteToDBK1 = false;
				ExamNavigationActivity.isWriteToDBK4 = false;
				popWindow.dissmiss();
				MyApplication myApp = (MyApplication) getApplication();
				myApp.resetCache();			
				Intent intent = new Intent(SettingListActivity.this,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The logout extra tells LoginActivity the user signed out, and CLEAR_TOP drops
				// screens above it.
				intent.putExtra("logout", true);
				startActivity(intent);//返回登陆界面
				finish();
				
				}
		});

	}
	
	public void setting_about_chat(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage("正在加载通讯模块中，请稍后..");
		builder.setIcon(R.drawable.logo);
		AlertDialog alertDialog = builder.create();
		// Login either starts a background thread or hands off to the asynchronous connect, so it
		// returns quickly and the dialog is dismissed right after it appears.
		alertDialog.show();
		Login();
		alertDialog.dismiss();
    }

	/**
	 * 回调函数,用于处理线程完成操作
	 *
	 * @param taskId
	 *            线程ID
	 * @param paramMap
	 *            Map<String,String>类型参数
	 * @param resultData
	 *            ResultData对象
	 */
	@Override
	public void onCallbackFromThread(int taskId,
			Map<String, String> paramMap, ResultData resultData) {
		// 4128 is the task id given to ThreadManger in httpGetTokenSuccess; other ids are ignored.
		switch (taskId) {
			case 4128: {
				getFriendsApiSuccess(resultData);
				break;
			}
		}
		
	}

	@Override
	public void onCallbackFromThreadWithFail(int taskId,
			Map<String, String> paramMap, AppException AppException) {
		// A failed friends request still posts the success message, so the chat screen opens with
		// whatever user info is stored.
		mHandler.obtainMessage(HANDLER_LOGIN_SUCCESS).sendToTarget();
	}


	@Override
    public boolean handleMessage(Message msg) {
        // Runs on the UI thread through mHandler; returning false lets other handling of the
        // message continue.
        if (msg.what == HANDLER_LOGIN_SUCCESS) {
            WinToast.toast(SettingListActivity.this, R.string.login_success);
            startActivity(new Intent(SettingListActivity.this, MainActivity.class));
        }
        return false;
    }
	
	
	/**
	 * 弹出自定义dialog
	 */
	public void createConfirmDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(str);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isConfirm is set before the space check, so it stays true even when the toast
				// stops the download.
				dialog.dismiss();
				isConfirm = true;

				// getSDFreeSize returns whole megabytes, so 39.9 MB free counts as 39 and blocks
				// the download.
				if (getSDFreeSize() < 40) {
					ToastUtils.showToast(
							SettingListActivity.this,
							"请保证您的手机至少有40M的剩余内存，然后再重新启动程序。");
				} else {
					db_dialog.show();
					// Shows the progress dialog first and starts loadData 1000 ms later on the UI
					// thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadData();
						}}, 1000);
				}
			}
		});
		
		ViewGroup.LayoutParams lp =new ViewGroup.LayoutParams(30, 30);

		builder.setIcon(R.drawable.ic_launcher);
		atDialog = builder.create();
	}

	/**
	 * Created with the activity on the UI thread, so worker threads use it to touch db_dialog and
	 * show toasts.
	 */
	private Handler DBLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Skips handling if the handling thread has its interrupt flag set.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// A maximum of 2 with an empty number format hides the numeric count, so the
					// bar only shows the half step from message 1.
					db_dialog.setMax(2);
					db_dialog.setProgressNumberFormat(" ");
					db_dialog.show();
					break;
				case 1:
					db_dialog.setProgress(DownedFileLength);
					db_dialog.setProgressNumberFormat(" ");
					break;
				case 2:
					db_dialog.dismiss();
					Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
					break;
					case 3:
						db_dialog.dismiss();
						Toast.makeText(getApplicationContext(), "题库下载失败", Toast.LENGTH_LONG).show();
						// A failed download rebuilds the question database, as the back key does.
						QuestionDatabaseHelper qdh = QuestionDatabaseHelper
								.getInstance(SettingListActivity.this);
						qdh.rebuildDatabase();
						break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 初始化数据
	 */
	public void initData() {
		if (RyContext.getInstance() != null) {
			String token = RyContext.getInstance().getSharedPreferences().getString("RY_TOKEN", "default");
			String cookie = RyContext.getInstance().getSharedPreferences().getString("RY_USER_COOKIE", "default");

			// Connects only when both a token and a cookie were saved; "default" marks a missing
			// value.
			if (!token.equals("default") && !cookie.equals("default")) {
				httpGetTokenSuccess(token);
			}
		}
	}

	/**
	 * 登录
	 */
	private void Login() {

		if (RyContext.getInstance() != null) {
			// isFirst is reset here, so httpGetTokenSuccess reuses cached user info when it
			// exists.
			isFirst = false;
			String cookie = RyContext.getInstance().getSharedPreferences().getString("RY_USER_COOKIE", "default");
			String token = RyContext.getInstance().getSharedPreferences().getString("RY_TOKEN", "default");
			if (!cookie.equals("default") && !token.equals("default")) {
				httpGetTokenSuccess(token);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The token request runs off the UI thread; failure is reported with a
							// toast posted through mHandler.
							ResultData<String> resultData = ApiClient.getRongCloudIMLoginToken();
							loginApiSuccess(resultData);
							Log.i(TAG, "----get token success---");
						} catch (AppException e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SettingListActivity.this, "通讯模块登录失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();

			}
		}
	}

	/**
	 * 登录 ApiSuccess
	 *
	 * @param resultData 用户信息
	 */
	private void loginApiSuccess(ResultData resultData) {
		// Uses the first element of the result list as the token; an empty list throws from
		// get(0).
		if (RyContext.getInstance() != null && resultData.getList().get(0)!=null) {
			httpGetTokenSuccess((String)resultData.getList().get(0));
			SharedPreferences.Editor edit = RyContext.getInstance().getSharedPreferences().edit();
			edit.putString("RY_USER_NAME", AppContext.userNickname);
			// A fixed placeholder avatar address is saved as the user's portrait.
			edit.putString("RY_USER_PORTRAIT", "http://www.gravatar.com/avatar/00000000000000000000000000000000?s=82");
			edit.putString("RY_TOKEN", (String)resultData.getList().get(0));
			// apply writes the preferences in the background; the connect call above already
			// received the token directly.
			edit.putBoolean("RY_USER_ISFIRST", false);
			edit.apply();
			Log.i(TAG, "----login success---");
		}
	}

	/**
	 * 使用token连接融云IM
	 *
	 */
	public void httpGetTokenSuccess(String token) {
		try {
			Log.i(TAG, "----connect token--");
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.e(TAG, "----connect onTokenIncorrect--");
				}
				@Override
				public void onSuccess(String userId) {
					Log.d(TAG, "----connect onSuccess userId----:"+userId);
					FriendInfo myFriend = new FriendInfo();

					MyApplication myApp = (MyApplication) getApplication();
					if (myApp.getCoach() != null) {
						myFriend.setUserId(myApp.getCoach().getId());
					}
					// Asks for friends from row 1 with a page size of 2000, enough to load the
					// whole list in one request.
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("startRow", "1");
					paramMap.put("pageSize", "2000");
					paramMap.put("action", "query");

					// On a first login the stored user info is deleted and reloaded; otherwise
					// stored user info is reused and the friend request is skipped when any
					// exists.
					if (isFirst) {
						ThreadManger.exeTask(SettingListActivity.this, SettingListActivity.this, 4128, false, myFriend, paramMap);
						RyContext.getInstance().deleteUserInfos();
					} else {
						List<UserInfos> list = RyContext.getInstance().loadAllUserInfos();
						if (list == null || list.size() == 0) {
							ThreadManger.exeTask(SettingListActivity.this, SettingListActivity.this, 4128, false, myFriend, paramMap);
						} else {
							mHandler.obtainMessage(HANDLER_LOGIN_SUCCESS).sendToTarget();
						}
					}
					// The connected user id is saved so getFriendsApiSuccess can add the current
					// user to the store.
					SharedPreferences.Editor edit = RyContext.getInstance().getSharedPreferences().edit();
					edit.putString("RY_USERID", userId);
					edit.apply();
					
					// Registers RongCloudEvent's remaining listeners once the connection
					// succeeded.
					RongCloudEvent.getInstance().setOtherListener();
                    
				}
				@Override
				public void onError(RongIMClient.ErrorCode e) {
					Log.e(TAG, "----connect onError ErrorCode----:"+e);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getFriendsApiSuccess(ResultData resultData) {
		// Posted to mHandler so the list and store updates run on the UI thread, not on the
		// ThreadManger worker.
		mHandler.post(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				for (int i = 0; i < resultData.getList().size(); i++) {
					FriendInfo myFriend = (FriendInfo) resultData.getList().get(i);
					UserInfos userInfos = new UserInfos();
					// Friends are stored with status "1", while the two extra entries below use
					// status "0".
					userInfos.setUserid(myFriend.getOpenLongId() + "");
					userInfos.setUsername(myFriend.getFriendName());
					userInfos.setStatus("1");
					if (myFriend.getFace() != null) {
						userInfos.setPortrait(myFriend.getFace());
					}
					friendsList.add(userInfos);
				}
				UserInfos addFriend = new UserInfos();
				// Adds a fixed entry with id 10000 for new-friend notices alongside real friends.
				addFriend.setUsername("新好友消息");
				addFriend.setUserid("10000");
				addFriend.setPortrait("test");
				addFriend.setStatus("0");
				friendsList.add(addFriend);

				UserInfos addUserInfo = new UserInfos();
				if (RyContext.getInstance() != null) {
					// The current user comes from values saved by loginApiSuccess and the connect
					// callback; a missing value is stored as "default".
					String id = RyContext.getInstance().getSharedPreferences().getString("RY_USERID", "default");
					String name = RyContext.getInstance().getSharedPreferences().getString("RY_USER_NAME", "default");
					String portrait = RyContext.getInstance().getSharedPreferences().getString("RY_USER_PORTRAIT", "default");
					addUserInfo.setUsername(name);
					addUserInfo.setUserid(id);
					addUserInfo.setPortrait(portrait);
					addUserInfo.setStatus("0");
					friendsList.add(addUserInfo);
				}

				if (friendsList != null) {
					// Copies each entry into a new UserInfos before handing it to RyContext, so
					// the stored object is not the one kept in friendsList.
					for (UserInfos friend : friendsList) {
						UserInfos f = new UserInfos();
						f.setUserid(friend.getUserid());
						f.setUsername(friend.getUsername());
						f.setPortrait(friend.getPortrait());
						f.setStatus(friend.getStatus());
						RyContext.getInstance().insertOrReplaceUserInfos(f);
					}
				}
				// Opens the chat screen once the store is filled.
				mHandler.obtainMessage(HANDLER_LOGIN_SUCCESS).sendToTarget();
			}
		});
	}
	/**
	 * 获取SD卡剩余内存空间
	 * @return 剩余空间(MB)
	 */
	public  long getSDFreeSize(){
		//取得sd卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free space is available blocks times block size; for example 10,000 blocks of 4096 bytes
        // is 40,960,000 bytes, which divides down to 39 MB.
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize)/1024 /1024; //单位MB
	}
}
