/*
 * Shows a learner's answer statistics for the question library stored in preferences: right, wrong
 * and unanswered counts, answer coverage, a right-answer percentage, a pie chart and an estimated
 * score from up to five recent mock-exam papers. onCreate fills scoreList and the database
 * helpers, then calls initViews, which wires the clicks and runs refreshStatistics. onResume runs
 * refreshStatistics again. The count fields it writes are read later by the click handlers.
 * Sharing either merges view drawing caches, or captures the display through a media projection,
 * then watermarks, saves and opens a share sheet.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.mob.MobSDK;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.ui.TheorySubjectActivity;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.PieData;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.utils.WaterMark;
import com.fendarix.wyapps.student.widget.PieChart;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ExamPaper;
import unnamed.QuestionCategory;
import unnamed.StringUtils;
import unnamed.StudentRecord2;

/**
 * Description：统计详情
 */
public class ExamStatisticsActivity extends Activity {
	
	public final String TAG = ExamStatisticsActivity.class.getSimpleName();
	public QuestionDatabaseHelper mQuestionDatabaseHelper;
	public UserDatabaseHelper mUserDatabaseHelper;
	/**
	 * Static handler that delays the screenshot capture in onActivityResult.
	 */
	public static Handler handler = new Handler();

	public TextView tvRight;
	public TextView tvError;
	public TextView tvNoDo;
	public TextView tvProgress;
	public TextView tvMaybeScore;
	public LinearLayout backgroundLayout;
	public RelativeLayout rl;
	public ImageButton btnBack;
	public ImageView btnShare;
	public LinearLayout llError;
	public String libraryId;
	public String carType;
	public PieChart statisticsPie;// 饼状图
	public List<PieData> mList;// 饼状图片数据集合
	/**
	 * The three count fields hold the result of the last refresh, not the state at click time. The
	 * label click handlers read them through the static getters.
	 */
	public int rightCount = 0;
	public int totalCount = 0;
	public int wrongCount = 0;
	public SharedPreferences preferences;
	public List<ExamPaper> scoreList = new ArrayList<>();
	/**
	 * Upper bound on how many mock-exam papers loadRecentScores keeps, so the estimated score is
	 * built from at most five papers.
	 */
	public int maxCount = 5;
	public RelativeLayout rl2;
	public StudentApplication application;
	/*截屏*/
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int screenDensity = 0;

	/**
	 * The projection manager, ImageReader and screen size fields must be set before
	 * onActivityResult handles request code 200. acquireScreenshot releases the reader, projection
	 * and display, so each capture needs them created again.
	 */
	public MediaProjectionManager projectionManager;
	public MediaProjection mediaProjection;
	public VirtualDisplay virtualDisplay;
	public ImageReader imageReader;

	
	/**
	 * Static accessors that forward to instance state; the anonymous listeners below call them
	 * with the activity instance.
	 */
	public static int getTotalCount(ExamStatisticsActivity context) {
		return context.totalCount;
	}
	
	public static int getWrongCount(ExamStatisticsActivity context) {
		return context.wrongCount;
	}
	
	public static int getRightCount(ExamStatisticsActivity context) {
		return context.rightCount;
	}
	
	public static void callShare(ExamStatisticsActivity context) {
		context.shareScreen();
	}
	public static void shareWithBitmap(ExamStatisticsActivity context,Bitmap bitmap) {
		context.shareScreenshot(bitmap);
	}
	
	public static Bitmap captureScreen(ExamStatisticsActivity context) {
		return context.acquireScreenshot();
	}
	
    /**
	 * View转Bitmap
	 */
	 public final Bitmap getViewBitmap(View view){

		 // Builds the view's drawing cache and returns that cache bitmap. Per the platform's View
		 // API, the cache is null when the view has no size yet.
		 view.setDrawingCacheEnabled(false);
		 view.buildDrawingCache();
		 // 创建bitmap
		 Bitmap bitmap = view.getDrawingCache();
		 bitmap = view.getDrawingCache();

		 return bitmap;
	 }
	/**
	 * Back closes the screen, share runs the drawing-cache share, and the error area opens the
	 * wrong-question list in "myWrong" mode.
	 */
	public final void setClickListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callShare(ExamStatisticsActivity.this);
			}
		});
		llError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ExamStatisticsActivity.this, TheorySubjectActivity.class);
				it.putExtra("actionMode", "myWrong");
				startActivity(it);
			}
		});

	}

	

	public final void initViews() {
		rl = (RelativeLayout)findViewById(R.id.share);
		backgroundLayout = (LinearLayout)  findViewById(R.id.background);
		btnBack = (ImageButton) findViewById(R.id.my_statistics_back_btn);
		btnShare = (ImageView) findViewById(R.id.my_statistics_share_btn);
		TextView tvTitle = (TextView)findViewById(R.id.my_statistics_title);
		rl2 = (RelativeLayout) findViewById(R.id.share_layout);
		// Only library "101401" gets the first title text; every other id, including an empty one,
		// gets the second.
		if("101401".equals(libraryId)){
			tvTitle.setText(AppContext.userNickname+"科目四答题综合统计");
		}else{
			tvTitle.setText(AppContext.userNickname+"科目一答题综合统计");
		}
		tvRight = (TextView) findViewById(R.id.my_statistics_tv_right);
		tvError = (TextView) findViewById(R.id.my_statistics_tv_error);
		tvNoDo =(TextView) findViewById(R.id.my_statistics_tv_nodo);
		tvProgress = (TextView)findViewById(R.id.my_statistics_tv_progressbar);
		llError = (LinearLayout) findViewById(R.id.my_statistics_ll_error);
		tvMaybeScore = (TextView) findViewById(R.id.my_statistics_maybe_score);
		ImageView studentImageView = (ImageView) this.findViewById(R.id.photo);
		// The exam student is dereferenced without a check, so the application must already hold
		// one when this screen opens. The photo loads only when its path is non-empty, appended to
		// the base URL.
		StudentRecord2 studentBean = application.getExamStudent();
		if (StringUtils.isNotEmptyObject(studentBean.getPhoto())){
			Glide.with(this).load(AppContext.baseUrl + studentBean.getPhoto()).into(studentImageView);
		}
		statisticsPie = (PieChart)findViewById(R.id.my_statistics_statistics);//饼状图
		setClickListeners();
		// This refresh needs the database helpers and scoreList, which onCreate sets before
		// calling initViews.
		refreshStatistics();
	}

	/**
	 * 加载统计数据
	 */
	public final void loadStatistics() {

		int count = mQuestionDatabaseHelper.getLibraryCount(libraryId, carType);//获取题目总数
		List<QuestionCategory> questionCategoryList = mQuestionDatabaseHelper.getSubject(libraryId, carType);
		rightCount = mUserDatabaseHelper.getRightCount(libraryId);
		// The error label shows the marked-problem count across the library's categories. The
		// field is then overwritten with the library's wrong-answer count, which the unanswered
		// label, click guards and pie chart use instead.
		wrongCount = mUserDatabaseHelper.getMarkProblemNum(2, questionCategoryList);
		tvError.setText("错误" + wrongCount + "题");
		wrongCount = mUserDatabaseHelper.getWrongCount(libraryId);//app中错题总数
		totalCount = count;
		tvRight.setText("正确" + rightCount + "题");
		// The listeners are re-created on every refresh and replace the previous ones. Each one
		// opens its list only while its count is above zero.
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getRightCount(ExamStatisticsActivity.this)>0){
					Intent intent = new Intent();
					intent.putExtra("actionMode", "theory_Statistics");
					intent.putExtra("statistics_tag", "right");
					intent.putExtra("actionTitle", "对题汇总");
					intent.setClass(ExamStatisticsActivity.this, TheoryPracticeActivity.class);
					startActivity(intent);
				}
			}
		});
		tvError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getWrongCount(ExamStatisticsActivity.this)>0){
					Intent intent = new Intent(ExamStatisticsActivity.this, TheorySubjectActivity.class);
					intent.putExtra("actionMode", "myWrong");
					intent.putExtra("actionTitle", "我的错题");
					startActivity(intent);
				}
			}
		});
		// Unanswered is total minus right minus wrong; for example, 1000 − 300 − 100 gives
		// "未做600题".
		tvNoDo.setText("未做" + (count-rightCount-wrongCount) + "题");
		tvNoDo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if((getTotalCount(ExamStatisticsActivity.this)-getRightCount(ExamStatisticsActivity.this)-getWrongCount(ExamStatisticsActivity.this))>0) {
						Intent intent = new Intent();
						intent.putExtra("actionMode", "theory_Statistics");
						intent.putExtra("statistics_tag", "nodone");
						intent.putExtra("actionTitle", "未做题汇总");
						intent.setClass(ExamStatisticsActivity.this, TheoryPracticeActivity.class);
						startActivity(intent);
					}
			}
		});
	}

	/**
	 * 加载模拟考试成绩
	 */
	public final void loadRecentScores(String libraryId) {
		// The helper returns two lists. Index 1 serves library "101401" and index 0 serves "202";
		// any other id leaves scoreList empty, which shows the score as 0. After reversing, the
		// first maxCount entries are kept: with 8 entries, those are the original positions 7, 6,
		// 5, 4 and 3.
		List dataSub1 = new ArrayList<>();
		List dataSub4 = new ArrayList<>();
		List[] listDatas = UserDatabaseHelper.getInstance(this).getDistributeData2(AppContext.userId);
		dataSub1 = listDatas[0];
		dataSub4 = listDatas[1];
		Collections.reverse(dataSub1);
		Collections.reverse(dataSub4);
		scoreList.clear();
		if("101401".equals(libraryId)) {
			if (dataSub4.size() > maxCount) {
				for (int i = 0; i < maxCount; i++) {
					scoreList.add((ExamPaper) dataSub4.get(i));
				}
			} else {
				scoreList.addAll(dataSub4);
			}
		}else if("202".equals(libraryId)){
			if (dataSub1.size() > maxCount) {
				for (int i = 0; i < maxCount; i++) {
					scoreList.add((ExamPaper) dataSub1.get(i));
				}
			} else {
				scoreList.addAll(dataSub1);
			}

		}

	}
	
	public final Bitmap mergeBitmaps(Bitmap background, Bitmap overlay) {
		// The result copies the background's size and config. The overlay is drawn at the
		// bottom-left: with heights 1920 and 300, y is 1620. An overlay taller than the background
		// gets a negative y and loses its top.
		Bitmap resultBitmap = Bitmap.createBitmap(background.getWidth(),
				background.getHeight(), background.getConfig());

		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(background, new Matrix(), null);

		// 把第二张图片放置到左下角位置
		int x = 0;
		int y = background.getHeight() - overlay.getHeight();
		canvas.drawBitmap(overlay, x, y, null);

		return resultBitmap;
	}
	/**
	 * 分享功能
	 *
	 */
    public final void shareScreen() {
		Bitmap screenBitmap = null;
		Bitmap bitmap2 = null;
		Bitmap mergedBitmap = null;

		// Both layouts' drawing caches are built and merged, with rl2 at the bottom-left. Only the
		// background layout's cache is destroyed afterwards.
		backgroundLayout.setDrawingCacheEnabled(true);
		backgroundLayout.buildDrawingCache();
		backgroundLayout.getDrawingCache();
		screenBitmap = backgroundLayout.getDrawingCache();
		rl2.setDrawingCacheEnabled(true);
		rl2.buildDrawingCache();
		rl2.getDrawingCache();
		bitmap2 = rl2.getDrawingCache();

		mergedBitmap = mergeBitmaps(screenBitmap, bitmap2);
		WaterMark waterMark = new WaterMark();
		Bitmap resultBitmap = waterMark.mergeBitmap(mergedBitmap,this,"51学车",15,51);
		saveAndShare(resultBitmap);
		backgroundLayout.destroyDrawingCache();
	}

	public final void shareScreenshot(Bitmap bitmap) {
		Bitmap bitmap2 = getViewBitmap(rl2);
		// Copies the captured bitmap at full size before merging rl2's cache into its bottom-left
		// corner.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());

		Bitmap mergedBitmap = mergeBitmaps(bitmap, bitmap2);
		WaterMark waterMark = new WaterMark();
		Bitmap resultBitmap = waterMark.mergeBitmap(mergedBitmap,this,"51学车",15,55);

		saveAndShare(resultBitmap);
		rl.destroyDrawingCache();

	}

	/**
	 * 保存图片到相册并分享
	 */
	public final void saveAndShare(Bitmap bitmap) {
		// The share sheet opens only when saving reports success. The image path is built
		// separately from the save call, so it points at the saved file only if the helper writes
		// there under the name "text".
		boolean saveToFle = ImageSaveUtil.saveImageToGallery(ExamStatisticsActivity.this, bitmap, "text");
		if (saveToFle) {
			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("");
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			String path = "/sdcard/51-coach/" + "text" + ".jpg";
			oks.setImagePath(path);//图片路径，绝对路径，即手机本地的图片路径
			// 启动分享
			oks.show(this);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK with request code 200. It creates an auto-mirroring virtual
		// display that renders into the ImageReader's surface. The one-second delay gives the
		// reader time to receive a frame before capture.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 200) {
				mediaProjection = projectionManager.getMediaProjection(resultCode, data);
				virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShot",
						screenWidth, screenHeight,screenDensity,
						DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
						imageReader.getSurface(), null, null);

				handler.postDelayed(new Runnable() {
	            	 
	                @Override
	                public void run() {
	                    Bitmap bitmap = captureScreen(ExamStatisticsActivity.this);   // bitmap为截屏图片
	                    shareWithBitmap(ExamStatisticsActivity.this, bitmap);
	                }
	            }, 1 * 1000);
			}
		}

	}
	/**
	 * onCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_my);

		MobSDK.init(this);

		application=(StudentApplication)this.getApplication();
		preferences=this.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
		libraryId = preferences.getString("UsedLibraryId", "");
		carType = preferences.getString("CarType", "");

		// scoreList is filled first because refreshStatistics, reached through initViews, sums its
		// scores.
		loadRecentScores(libraryId);

		mQuestionDatabaseHelper = QuestionDatabaseHelper.getInstance(this);
		mUserDatabaseHelper = UserDatabaseHelper.getInstance(this);

		// The helpers must be assigned before this call, because initViews → refreshStatistics →
		// loadStatistics queries them.
		initViews();
	}

	/**
	 * onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	};

	/**
	 * onRestart()
	 */
	@Override
	public void onRestart() {
		super.onRestart();
	};

	/**
	 * onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so counts update
		// after returning from the practice screens.
		refreshStatistics();
	};
	
	/**
	 * 获取截屏
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Bitmap acquireScreenshot() {
    	Bitmap bitmap = null;
        try {
            // acquireLatestImage returns null when no frame is ready. The catch block absorbs the
            // resulting exception, and the method then returns null.
            Image image = imageReader.acquireLatestImage();
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            int rowPadding = rowStride - pixelStride * width;
            /**
             * 图片的大小会根据 pixelStride 与 rowPadding 的不同存在差异
             */
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap,0,0,width,height);
            image.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
        	// Runs on success and on failure, tearing down the reader, projection and virtual
        	// display, so one grant yields a single capture.
        	if (imageReader != null) {
                imageReader.close();
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
        }
        return bitmap;
    }

	public final void refreshStatistics() {
		loadStatistics();
		int count = totalCount;
		int right = rightCount;
		int error = wrongCount;
		// Coverage is rounded to two decimals: right 300, error 100 and count 1000 give 0.4 ×
		// 10000 = 4000, then /100 = 40.0, shown as "40.0%".
		float dp = (Math.round(((float)(right + error)/(float)count) * 10000))/100.0F;
		tvProgress.setText("答题覆盖率：" + dp + "%");
		int score = 0;
		for (ExamPaper exam : scoreList ){
			score += exam.getScore();
		}
		if (scoreList.size()>0){
			// This simplifies to the score sum × 0.2: five papers of 90 give 90, shown green,
			// while three papers of 90 give 54, shown red.
			double maybeScore = score/(double)scoreList.size() * 0.2 * scoreList.size();
			tvMaybeScore.setText("" + (int)maybeScore);
			if(maybeScore>=90){
				tvMaybeScore.setTextColor(Color.parseColor("#3CB371"));
			}else {
				tvMaybeScore.setTextColor(Color.RED);
			}

		}else{
			tvMaybeScore.setText("0");
			tvMaybeScore.setTextColor(Color.RED);
		}

		tvMaybeScore.setTextSize(40);
		// Right percentage is rounded to two decimals, then truncated for display: 300 of 1000
		// gives 30.0, shown as "30%".
		double rightPer = Math.round((double)rightCount/(double)count * 100.0 * 100.0)/100.0;
		TextView tvStatistics = (TextView)findViewById(R.id.my_statistics_percent);
		tvStatistics.setText((int)rightPer+"%");
		/*饼状图数据操作*/
		mList=new ArrayList<PieData>();
		// Pie slices go in the order wrong, right, unanswered, each with an empty label. The list
		// is rebuilt on every refresh.
		PieData mPieData1=new PieData("",wrongCount,true);
		mList.add(mPieData1);
		PieData mPieData2=new PieData("",rightCount,true);
		mList.add(mPieData2);
		PieData mPieData3=new PieData("",totalCount-rightCount-wrongCount,true);
		mList.add(mPieData3);
		statisticsPie.setData(mList, 1);
	}
}
