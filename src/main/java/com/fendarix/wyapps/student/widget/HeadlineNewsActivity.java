/*
 * Shows a web page whose URL comes from the starting Intent, mirrors load progress and page title
 * into the top bar, and offers a popup menu to share the page or close. Long-pressing an image
 * opens a bottom popup whose save and share buttons pass the image URL to SaveClickListener or
 * ShareClickListener. Those listeners run url2bitmap on baseThread's executor, which downloads and
 * decodes the image and then posts saving or sharing back to the UI thread. Both popups dim the
 * window through darkenBackground and restore full opacity when dismissed. Back navigation walks
 * the WebView history before finishing with result code 1.
 */
package com.fendarix.wyapps.student.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.mob.MobSDK;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

/**
 * As a ResultCallback, the success callback does nothing and the failure callback shows a toast.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HeadlineNewsActivity extends Activity implements ResultCallback {
	private WebView headline;
	private TextView mTopText;
	private ProgressBar mProgress;
	private String url;
	/**
	 * Latest page title from onReceivedTitle, read by showShare; it stays null until a title
	 * arrives.
	 */
	private String title;
	/**
	 * Image URL from the most recent long-press on an image; set before saveImg is called.
	 */
	private String picUrl;
	private WebSettings settings;
	private TextView mCancle;
	private ProgressBar progressBar;
	/**
	 * Defaults to true when the extra is absent, and decides whether the "more" button is shown.
	 */
	private boolean isShare;
	/**
	 * Platform names compared in showShare's customize callback; sharing to either one sends the
	 * launcher icon as image data.
	 */
	private String wechat = "Wechat";
	private String weChatMoments = "WechatMoments";
	/**
	 * Runs image downloads off the UI thread; the click listeners reach it through getBaseThread.
	 */
	private unnamed.TaskExecutor baseThread = new unnamed.TaskExecutor();


	// Deletes files modified before the given timestamp; returns how many were deleted.
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Clears the disk cache as well as memory (true), drops back history, then removes session
	 * cookies via synCookies; onCreate calls it before loadUrl so the page starts without cached
	 * data or earlier session cookies.
	 */
	private void clearWebView() {
		headline.clearCache(true);
		headline.clearHistory();
		synCookies(this);
	}

	/**
	 * Sets the opacity of the whole activity window: 0.8 for the menu, 0.5 for the image popup, 1
	 * to restore. FLAG_DIM_BEHIND is added each time and never cleared here, so a restore only
	 * resets the alpha.
	 */
	private void darkenBackground(Float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headline_news);

		// The share SDK is initialised here, before showShare or shareImg can build an
		// OnekeyShare.
		MobSDK.init(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		isShare = intent.getBooleanExtra("isShare",true);
		findViewById(R.id.more).setVisibility(isShare ? View.VISIBLE : View.GONE);
		headline = (WebView) findViewById(R.id.webview_headline);
		// headline must be looked up first because clearWebView calls methods on it.
		clearWebView();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mTopText = (TextView) findViewById(R.id.setting_about_toptext);
		String toptext = intent.getStringExtra("title");
		if(toptext != null){
			mTopText.setText(toptext);
		}

		settings = headline.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		// With LOAD_NO_CACHE, and the cache cleared above, pages are fetched from the network
		// rather than from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		headline.getSettings().setBuiltInZoomControls(true);
		headline.getSettings().setDisplayZoomControls(false);
		headline.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// "https" also starts with "http", so web links stay in the WebView. Any other
				// scheme goes to another app through ACTION_VIEW. The method returns true even
				// when no app can handle the link (the exception is only logged), so the WebView
				// never tries to load such URLs itself.
				if (!url.startsWith("http")) {
					try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing component and selector leaves resolution to the action, data and
					// category alone.
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				return false;
			}

		});
		headline.loadUrl(url);

		headline.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value shows it again, so a later navigation
				// brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE){
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				mTopText.setText(view.getTitle());
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String aTitle) {
				super.onReceivedTitle(view, aTitle);
				// Stored so that showShare can use the title as the share title and as the start
				// of the share text.
				title = aTitle;
				mTopText.setText(aTitle);
			}
		});
		headline.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View view) {
				boolean result = false;
				// Only a plain image or an image inside a link qualifies, and getExtra gives its
				// URL. Returning true consumes the long-press; other hit types return false and
				// the WebView handles them normally.
				WebView.HitTestResult result2 = headline.getHitTestResult();
				if (result2.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| result2.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					picUrl = result2.getExtra();
					saveImg(headline,picUrl);
					result = true;
				}
				return result;
			}
		});
	}

	/**
	 * createInstance must come before CookieSyncManager.getInstance, which throws if no instance
	 * exists. The method then accepts cookies, removes session cookies and flushes the change.
	 */
	public static void synCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Back steps through WebView history first. With no history left it sets result 1 and
	 * finishes, and the event still goes on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (headline.canGoBack()) {
				headline.goBack();
				return true;
			}
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Drops the share/close popup below the tapped view and dims the window to 0.8. Outside
	 * touches dismiss it and are consumed. Share dismisses before opening the share sheet, while
	 * close finishes the activity directly. Any dismissal restores alpha 1 through the listener.
	 */
	public void moreMenu(View view1) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_share_close, null);
		LinearLayout share = (LinearLayout) view.findViewById(R.id.share);
		LinearLayout close = (LinearLayout) view.findViewById(R.id.close);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		darkenBackground(0.8f);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {


				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}

				return false;

			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				showShare();
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
		R.drawable.shape_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view1);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setBackgroundAlpha(HeadlineNewsActivity.this,1F);
			}
		});
		
		
	}
	/**
	 * Static bridge that lets the anonymous dismiss listeners reach the private darkenBackground.
	 */
	public static void setBackgroundAlpha(HeadlineNewsActivity settingActivity,
			Float bgAlpha) {
		settingActivity.darkenBackground(bgAlpha);
	}
	/**
	 * Opens a full-width popup at the bottom of parent and dims the window to 0.5. Save and share
	 * each get the same image URL and this popup, and each listener dismisses it once its download
	 * is queued. Here outside touches dismiss the popup but return false, so the event is not
	 * consumed.
	 */
	public void saveImg(View parent,String picturePath) {
		
		String pictyrePath = picturePath ;
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_train_photo, null);
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		mCancle = (TextView) view.findViewById(R.id.pass_cancle);
		TextView  mShare = (TextView) view.findViewById(R.id.pass_share);
		TextView mCancelll = (TextView) view.findViewById(R.id.photo_cancle);
		mCancle.setOnClickListener(new SaveClickListener(this,pictyrePath,popupWindow));
		mCancelll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});
		mShare.setOnClickListener(new ShareClickListener(this,pictyrePath, popupWindow));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg));
		
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setBackgroundAlpha(HeadlineNewsActivity.this,1F);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {


				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}

				return false;

			}
		});
	}

	/**
	 * Saves the bitmap to the gallery under the name "text" and, only if that succeeds, opens the
	 * share sheet with a fixed image path; on failure nothing is shown.
	 */
	private void shareImg(final Bitmap bitmap){
		boolean saved = ImageSaveUtil.saveImageToGallery(this, bitmap, "text");
		if(saved){
			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("");
			oks.disableSSOWhenAuthorize();
			oks.setImagePath("/sdcard/51-coach/text.jpg");
			oks.show(this);
		}
	}

	// code 0 saves the downloaded image, any other value shares it.
	public void url2bitmap(String url,int code) {
		Bitmap bit=null;
		URLConnection conn=null;
		InputStream in=null;
		try {
			URL imgurl=new URL(url);
			conn=imgurl.openConnection();
			int len=((HttpURLConnection) conn).getContentLength();
			conn.connect();
			in=conn.getInputStream();
			BufferedInputStream bufin=len > 0 ? new BufferedInputStream(in,len) : new BufferedInputStream(in);
			bit=BitmapFactory.decodeStream(bufin);
			bufin.close();

			if(bit != null){
				final Bitmap img = bit;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// code is captured from the parameter; 0 saves the image and any other
						// value shares it, and both run on the UI thread because they show toasts
						// or dialogs.
						if(code == 0){
							saveImage(img);
						}else{
							shareImg(img);
						}
					}
				});
			}
		} catch (Exception e) {
			// The failure toast is posted to the UI thread because this catch runs on the worker
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(HeadlineNewsActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
				}
			});
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, closing the stream and disconnecting the
			// connection.
			if(in != null){
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if(conn instanceof HttpURLConnection){
				((HttpURLConnection) conn).disconnect();
			}
		}



	}

	public void saveImage(Bitmap bitmap) {
		// An empty name is passed, unlike shareImg's "text"; the toast reports whether the save
		// succeeded.
		boolean saved = ImageSaveUtil.saveImageToGallery(this, bitmap, "");
		if(saved){
			Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same navigation as the back key, but with no call to super.
	 */
	public void settingAboutBackBtn(View v) {
		if (headline.canGoBack()) {
			headline.goBack();
		}else{
			setResult(1);
			finish();
		}
		
	}

	public void showShare() {
		// Uses the URL the WebView is showing now, which can differ from the Intent's url after
		// navigation.
		String s1 = headline.getUrl();
		OnekeyShare oks = new OnekeyShare();
		oks.setAddress("");
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(s1);
		// Title and URL are joined with no separator.
		String str = title + s1;
		oks.setText(str);
		oks.setImageUrl("");
		oks.setUrl(s1);
		oks.setComment("示例驾校，无忧学驾驶！");
		oks.setSite("示例驾校");
		oks.setSiteUrl("http://www.driving-school.example/apps/student.html");
		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if(wechat.equals(platform.getName())){
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					// For the two platform names, the share type is set to 4 and the launcher icon
					// replaces the image; other platforms keep the defaults set above.
					paramsToShare.setShareType(4);
					paramsToShare.setImageData(bitmap);
				}
				if(weChatMoments.equals(platform.getName())){
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					paramsToShare.setShareType(4);
					paramsToShare.setImageData(bitmap);
				}
			}
		});
		oks.show(this);
	}

	@Override
	public void onCallbackFromThread(int what, Map<String, String> params, ResponseData responseData) {

	}

	@Override
	public void onCallbackFromThreadWithFail(int what, Map<String, String> params, ApiException exception) {
		// Used when the exception is null or its message is empty.
		String message = "操作失败";
		if(exception != null && StringUtils.isNotEmptyObject(exception.getMessage())){
			message = exception.getMessage();
		}
		ToastUtil.showToast(this, message);
	}

	public static String getPicUrl(HeadlineNewsActivity headlineNewsActivity){
		return headlineNewsActivity.picUrl;
	}

	public static void setPicUrl(HeadlineNewsActivity headlineNewsActivity,String url){
		headlineNewsActivity.picUrl = url;
	}

	public static void setTitle(HeadlineNewsActivity headlineNewsActivity,String str){
		headlineNewsActivity.title = str;
	}

	public static String getWechat(HeadlineNewsActivity  headlineNewsActivity){
		return headlineNewsActivity.wechat;
	}

	public static String getWeChatMoments(HeadlineNewsActivity  headlineNewsActivity){
		return headlineNewsActivity.weChatMoments;
	}


	/**
	 * The click listeners use this to queue their Runnables on this activity's executor.
	 */
	public static TaskExecutor getBaseThread(HeadlineNewsActivity headlineNewsActivity) {
		return headlineNewsActivity.baseThread;
	}

	public static TextView getTopText(HeadlineNewsActivity headlineNewsActivity){
		return headlineNewsActivity.mTopText;
	}

	public static ProgressBar getProgressBar(HeadlineNewsActivity headlineNewsActivity){
		return headlineNewsActivity.progressBar;
	}

	public static WebView getHeadline(HeadlineNewsActivity headlineNewsActivity){
		return headlineNewsActivity.headline;
	}
}
