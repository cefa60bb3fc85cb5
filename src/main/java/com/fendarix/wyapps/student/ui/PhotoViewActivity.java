/*
 * Shows a full-screen, swipeable gallery of training photos fetched from the server, with a
 * caption and an index counter for the current photo, and lets a long press save or share the
 * shown image. onCreate reads the query filters from the Intent, sends one request through
 * loadDate, and installs an adapter over trainPhotoList. onCallbackFromThread fills that list and
 * jumps to the index from the Intent once the data arrives. The adapter builds each page as a
 * PhotoView with its own spinner and loads it with Glide. A long press turns the drawable into a
 * Bitmap and opens a bottom popup, and the chosen action goes through checkPermission before
 * saveImage or shareImg runs.
 */
package com.fendarix.wyapps.student.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.train.domain.TrainItemType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.photoview.PhotoView;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.widget.PhotoViewPager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import com.dravofen.tm.train.domain.TrainPhoto;

/**
 * Implements ResultCallback so RequestSender can report the photo query's result or failure back
 * into this activity.
 */
public class PhotoViewActivity extends BaseActivity implements ResultCallback {
    private final String TAG = PhotoViewActivity.class.getSimpleName();
    private PhotoViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView photoText;
    private TextView photoNumber;
    private ProgressBar progressBar;
    private TextView mClose;
    /**
     * Filters copied from the Intent in onCreate. In loadDate a non-empty studentId takes priority
     * over trainId, and a null progress skips both the item type and progress filters.
     */
    private String studentId,progress,trainId;                       //传过来的学生Id
    private int itemType;                     //项目类型
    /**
     * Read once from the Intent and not changed by swiping; the callback calls get(position) on
     * the loaded list, so it expects this to be below the number of photos returned.
     */
    private int position;                     //当前点击的照片索引
    private int viewPagePosition;
    private int dataSize;
    /**
     * Backing list for the adapter; it starts empty, so the pager has no pages until the callback
     * appends the server's results.
     */
    private List<TrainPhoto> trainPhotoList = new ArrayList<>();
    /**
     * Storage permissions requested at runtime on API 23 and above before an image is written.
     */
    private String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Intent extras = getIntent();
        // Defaults are position 0 and itemType 1, which loadDate maps to the theory item type.
        position = extras.getIntExtra("position",0);
        studentId = extras.getStringExtra("studentId");
        trainId = extras.getStringExtra("trainId");
        progress = extras.getStringExtra("progress");
        itemType = extras.getIntExtra("itemType",1);
        // The callback that answers this request uses adapter, viewPager and the text views, which
        // are all assigned in the lines below.
        loadDate(1);
        viewPager = findViewById(R.id.view_pager_photo);
        photoText = findViewById(R.id.photo_text);
        photoNumber = findViewById(R.id.photo_number);
        progressBar = findViewById(R.id.progressbar);
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        // The list is still empty at this point, so there is no page to move to yet; the callback
        // repeats this call after the data is loaded.
        viewPager.setCurrentItem(position, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Builds the caption: the photo time, prefixed by the photo type in 【】 unless the
                // time text already contains it, then suffixed with the item type description in
                // [] when one is set. For example, type "A", time "10:00" and description "X" give
                // "【A】10:00[X]".
                String photoTypeText = trainPhotoList.get(i).getPhotoTime();
                if (!photoTypeText.contains(trainPhotoList.get(i).getPhotoType())){
                    photoTypeText = "【"+trainPhotoList.get(i).getPhotoType()+"】"+photoTypeText;
                }
                if (trainPhotoList.get(i).getItemType()!=null){
                    photoTypeText = photoTypeText + "["+trainPhotoList.get(i).getItemType().getDesc()+"]";
                }
                viewPagePosition = i;
                photoText.setText(photoTypeText);
                // The counter is 1-based: page index 0 of 5 photos shows "1/5".
                photoNumber.setText(i+1+"/"+trainPhotoList.size());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * The page count reads trainPhotoList directly, so notifyDataSetChanged has to follow any
     * change to that list.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return trainPhotoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page's RelativeLayout as the key object, so comparing
            // identity is enough.
            return view == o;
        }

        //创建条目
        @Override
        public View instantiateItem(ViewGroup container, final int position){
            // Each page is a RelativeLayout holding a PhotoView that fills the parent and a 50dp
            // spinner centred over it; the spinner is hidden whether the load succeeds or fails.
            final PhotoView photoView = new PhotoView(container.getContext());
            final ProgressBar progressBar = new ProgressBar(container.getContext(),null,android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            // The URL is AppContext.baseUrl joined to the photo's relative path. Both listener
            // methods return false, so Glide still goes on to put the result into the target.
            Glide.with(PhotoViewActivity.this).asBitmap().load(AppContext.baseUrl+trainPhotoList.get(position).getPhotoUrl()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(photoView);
            RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Analytics.dip2px(PhotoViewActivity.this,50.0F),Analytics.dip2px(PhotoViewActivity.this,50.0F));
            params1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            relativeLayout.addView(photoView,params);
            relativeLayout.addView(progressBar,params1);
            // PagerAdapter requires the page to be added to the container here, and the same view
            // is returned as the key for destroyItem.
            container.addView(relativeLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // Keeps the spinner drawn above the PhotoView.
            progressBar.bringToFront();
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A single tap on the image closes the gallery.
                    finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Acts only once a drawable is set, so a long press before the image has
                    // loaded does nothing. Returning false leaves the event unconsumed.
                    Drawable mDrawable = photoView.getDrawable();
                    if (mDrawable != null) {
                        Bitmap b = drawableToBitmap(mDrawable);
                        showPopup(view,b);
                    }
                    return false;
                }
            });
            return relativeLayout;
        }

        //销毁条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

    }

    /**
     * Copies a drawable into a new Bitmap at its intrinsic size. It uses ARGB_8888 when the
     * drawable is not fully opaque and RGB_565 when it is, so opaque images take 2 bytes per pixel
     * instead of 4.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的宽
        int w = 0;
        int h = 0;
        if (drawable != null){
            w = drawable.getIntrinsicWidth();
            // 取 drawable 的长
        h = drawable.getIntrinsicHeight();
        }
        System.out.println("Drawable转Bitmap");
        // 取 drawable 的颜色格式
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap size, so draw fills the whole canvas at 1:1.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Runs the save or share action for the bitmap, with isShare choosing shareImg over saveImage.
     * On API 23 and above it first asks for storage permissions through AndPermission and runs the
     * action only in onGranted. Below API 23 it runs the action at once.
     */
    private void checkPermission(final Context context, final Bitmap bitmap, final boolean isShare){
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
            AndPermission.with(context)
                    .runtime()
                    .permission(permissionArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                            String text;
                            // The rationale text is chosen by isShare, so the user sees why
                            // storage is needed for this particular action.
                            if (isShare) {
                                text = "应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]";
                            }else {
                                text = "应用将申请以下权限用于保存图片\n[存储空间访问权限]";
                            }
                            final Dialog customDialog=new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply,null);
                            TextView button1=(TextView) view.findViewById(R.id.float_window_sure);
                            TextView button2=(TextView) view.findViewById(R.id.float_window_cancel);
                            TextView textView=(TextView) view.findViewById(R.id.float_window_text);
                            textView.setText(text);
                            button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirm continues the pending permission request and cancel
                                    // aborts it; either way the dialog then closes.
                                    executor.execute();
                                    customDialog.dismiss();
                                }
                            });
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    customDialog.dismiss();
                                }
                            });
                            WindowManager windowManager = PhotoViewActivity.this.getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(outMetrics);
                            int widthPixels = outMetrics.widthPixels;
                            // Window attributes are applied after show(). The width is 85% of the
                            // screen, for example 918 px on a 1080 px wide display, and the height
                            // wraps the content.
                            customDialog.show();
                            // An outside touch does not close the dialog; the back key counts as
                            // the cancel button.
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setOnCancelListener(d -> executor.cancel());
                            Window dialogWindow = customDialog.getWindow();
                            WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
                            lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                            lp.width=(int) (widthPixels*0.85);
                            dialogWindow.setAttributes(lp);
                            // The inflated layout replaces the window's content, so the
                            // AlertDialog shows only the custom view.
                            dialogWindow.setContentView(view);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (isShare) {                                                              // Storage permission are allowed.
                               shareImg(bitmap);
                            }else {
                                saveImage(bitmap);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Any exception raised while showing the denial toast is logged
                            // instead of propagating.
                            try {
                                if (isShare) {
                                    Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(context, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception err) {
                                Logger.error(TAG, err);
                            }
                        }
                    })
                    .start();
        }else {
            if (isShare){
                shareImg(bitmap);
            }else {
                saveImage(bitmap);
            }
        }

    }

    /**
     * Sets the activity window's alpha and enables dimming; showPopup passes 0.5 while the popup
     * is open, and its dismiss listener passes 1 to restore it.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the query. A non-empty studentId is used, otherwise trainId. When progress is given,
     * itemType 1 to 4 selects theory, action, analog or assess, and any other value leaves the
     * item type unset; progress is converted through TrainProgress. It asks for up to 200 rows
     * from startRow, and the answer comes back on one of the two callbacks with request code 56.
     */
    private void loadDate(int startRow){
       TrainPhoto trainPhoto = new TrainPhoto();
       if(StringUtils.isNotEmptyObject(studentId)){
           trainPhoto.setStudentId(studentId);
       }else{
           trainPhoto.setTrainId(trainId);
       }
       if(progress!=null){
           switch (itemType){
               case 1: trainPhoto.setItemType(TrainItemType.theory);break;
               case 2: trainPhoto.setItemType(TrainItemType.action);break;
               case 3: trainPhoto.setItemType(TrainItemType.analog);break;
               case 4: trainPhoto.setItemType(TrainItemType.assess);break;
           }
           trainPhoto.setProgress(TrainProgress.getTrainProgress(progress));
       }
       Map<String,String> paramsMap = new HashMap<>(16);
       paramsMap.put("startRow",startRow+"");
       paramsMap.put("pageSize","200");
       RequestSender.send(this,this,56, false, trainPhoto, paramsMap);
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> headMap, ApiException error) {
        // Falls back to a generic failure message when the error or its message is empty.
        String errorMsg = (error != null && StringUtils.isNotEmptyObject(error.getMessage())) ? error.getMessage() : "操作失败";
        ToastUtil.show(this, errorMsg);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCallbackFromThread(final int requestCode, Map<String, String> headMap, ResponseData datas) {
        // An empty result shows a message and hides the progress bar.
        if (requestCode == 56) {
            // Appends the results, refreshes the pager, moves to the index from the Intent, then
            // writes that page's caption and counter the same way onPageSelected does. That way
            // the first page has text even when no page-change event fires, for example when
            // position is 0 and the pager is already there.
            if (datas.getDataList().size()>0){
                trainPhotoList.addAll(datas.getDataList());
                dataSize = datas.getTotal();
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position,false);
                String photoTypeText = trainPhotoList.get(position).getPhotoTime();
                if (!photoTypeText.contains(trainPhotoList.get(position).getPhotoType())){
                    photoTypeText = "【"+trainPhotoList.get(position).getPhotoType()+"】"+photoTypeText;
                }
                if (trainPhotoList.get(position).getItemType()!=null){
                    photoTypeText = photoTypeText + "["+trainPhotoList.get(position).getItemType().getDesc()+"]";
                }
                photoText.setText(photoTypeText);
                photoNumber.setText(position+1+"/"+trainPhotoList.size());
            } else {
                ToastUtil.show(this, "暂无照片");
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 保存图片到相册
    public void saveImage(Bitmap bitmap) {
        if (ImageSaveUtil.saveImageToGallery(PhotoViewActivity.this, bitmap, "")) {
            Toast.makeText(PhotoViewActivity.this, "保存图片成功",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(PhotoViewActivity.this, "保存图片失败，请稍后重试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a bottom popup with three entries over a dimmed window. Two of them call
     * checkPermission, one with isShare false and one with true, and then close the popup; the
     * third only closes it. The dismiss listener restores full brightness whichever way the popup
     * closes.
     */
    public void showPopup(View view, final Bitmap bitmap){
        View views = LayoutInflater.from(this).inflate(R.layout.popup_train_photo, null);
        final PopupWindow popupWindow = new PopupWindow(views,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // This entry saves: its click calls checkPermission with isShare false.
        mClose = (TextView) views.findViewById(R.id.pass_cancle);
        TextView shareCancle = (TextView) views.findViewById(R.id.pass_share);
        TextView photoCancle = (TextView) views.findViewById(R.id.photo_cancle);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(PhotoViewActivity.this,bitmap,false);
                popupWindow.dismiss();
            }
        });
        shareCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(PhotoViewActivity.this,bitmap,true);
                popupWindow.dismiss();
            }
        });
        photoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.BOTTOM , 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch outside the popup dismisses it; returning false lets the event continue
                // on its normal path.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Saves the bitmap under the name "text". Only if that save succeeds does it open the share
     * sheet with SSO disabled, pointing it at a file path built from the same name; when the save
     * fails, nothing is shown.
     */
    private void shareImg(Bitmap bitmap) {
        String shareName = "text";
        if (ImageSaveUtil.saveImageToGallery(PhotoViewActivity.this, bitmap, shareName)) {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            // The path is built from the same shareName that was passed to the save call above.
            String path = "/sdcard/51-coach/"+shareName+".jpg";
            // 分享时带图片
            oks.setImagePath(path);
            // 启动分享GUI
            oks.show(PhotoViewActivity.this);
        }
    }

}
