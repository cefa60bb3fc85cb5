/*
 * Shows one remote image, loaded by Glide from AppContext.baseUrl plus the "url" extra, at a fixed
 * base size with pinch zooming and a save-to-gallery popup. The "more" button and a long press
 * both fetch the same URL again as a Bitmap and pass it to showPhotoPopup. The popup's save button
 * goes through requestPermissionAndSave. On API 23 and above, that method asks for storage
 * permissions through AndPermission with a custom rationale dialog before calling saveImage. While
 * the popup shows, darkenBackground dims the activity window, and the dismiss listener restores
 * it. onTouch and the long-click listener share the singleFinger flag, and onTouch keeps
 * pinchScale and lastPinchDistance between move events.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import unnamed.Logger;

public class StudentPhotoActivity extends BaseActivity implements View.OnTouchListener{
    private ImageView photoView;
    /**
     * Base size of the image view in pixels, set once in onCreate; onTouch keeps zooming between
     * half and twice these values.
     */
    private int photoWidth;
    private int photoHeight;
    /**
     * Scale factor from the latest two-finger move; it is forced back to 1 whenever the step falls
     * outside 0.85 to 1.1.
     */
    private double pinchScale = 1.0;
    /**
     * Finger distance from the previous two-finger move. Starting at 1 makes the first pinch ratio
     * huge (e.g. 200 px / 1 = 200), which the clamp in onTouch turns into 1, so the first move
     * only records the distance.
     */
    private double lastPinchDistance= 1;
    /**
     * Cleared by onTouch during a two-finger move so that the long-press popup is skipped, and set
     * back to true at the start of every touch event.
     */
    private boolean singleFinger = true;
    private TextView passCancelButton;
    private String imageUrl;
    private final String TAG = StudentPhotoActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_photo);

        // The relative path from the "url" extra is appended to the base URL, and the same string
        // is loaded again as a Bitmap each time the popup opens.
        imageUrl = AppContext.baseUrl + getIntent().getStringExtra("url");
        TextView title = findViewById(R.id.wage_list_toptext);

        String titleStr = getIntent().getStringExtra("title");

        // An empty title keeps the layout's default text.
        if(!"".equals(titleStr)){
            title.setText(titleStr);
        }

        photoView = findViewById(R.id.photo);
        ImageView photoBackBtn = findViewById(R.id.modify_backbtn);
        photoBackBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Glide.with(StudentPhotoActivity.this).load(imageUrl).into(photoView);

        // E.g. on a 1080x1920 screen the view becomes 648 px wide and 960 px high.
        photoWidth = StudentApplication.getInstance().getScreenWidth()*3/5;
        photoHeight = StudentApplication.getInstance().getScreenHeight()/2;
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The bitmap is fetched on every click, and the popup opens only once Glide
                // delivers it to onResourceReady.
                Glide.with(StudentPhotoActivity.this)
                        .asBitmap()

                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                showPhotoPopup(view, bitmap);
                            }
                        });

            }
        });

        // Writes the base size into the view's current layout params. onTouch later casts these to
        // RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout.
        photoView.getLayoutParams().width = photoWidth;
        photoView.getLayoutParams().height = photoHeight;

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // Skipped while a pinch is in progress; returning true consumes the long press in
                // both cases.
                if(singleFinger) {
                    Glide.with(StudentPhotoActivity.this)
                            .asBitmap()

                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    showPhotoPopup(view, bitmap);
                                }
                            });
                }
                return true;
            }
        });

        // onTouch returns false, so the view's own long-click detection still receives every
        // event.
        photoView.setOnTouchListener(this);
    }

    /**
     * Builds a focusable bottom popup with a save button and a cancel button for the given bitmap.
     * It dims the window to half alpha while it is shown, and the dismiss listener restores full
     * alpha.
     */
    public void showPhotoPopup(View parentView, Bitmap bitmap){
        View view = LayoutInflater.from(StudentPhotoActivity.this).inflate(R.layout.popup_train_photo, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        passCancelButton = (TextView) view.findViewById(R.id.pass_cancle);
        TextView photoCancelButton = (TextView) view.findViewById(R.id.photo_cancle);

        passCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The "saveImage" action picks the rationale wording and is what makes the granted
                // callback save the bitmap.
                requestPermissionAndSave(StudentPhotoActivity.this, "saveImage", bitmap);
                popupWindow.dismiss();
            }
        });

        photoCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // Anchored to the bottom of the window holding parentView, with zero x and y offsets.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // An outside touch dismisses the popup; returning false lets the popup handle every event
        // as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    private void darkenBackground(final Float bgAlpha) {
        //得到当前的Window的一些属性值，也是我们在xml中对应设置的属性值
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //修改透明度
        lp.alpha = bgAlpha;
        //添加此Flag值
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //重新设置mLayoutParams对象
        getWindow().setAttributes(lp);
    }

    /**
     * Both storage permissions are requested together for the save.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only the "saveImage" action leads to saveImage; for any other action the request and
     * rationale still run, but the granted callback saves nothing. Below API 23 the permissions
     * are granted at install time, so the bitmap is saved directly.
     */
    private void requestPermissionAndSave(final Context context, final String action, final Bitmap bitmap){
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(final Context context, List<String> data, final RequestExecutor executor) {
                            String permissionContent;
                            // Any action other than "saveImage" gets the sharing wording in the
                            // dialog text.
                            if ("saveImage".equals(action)) {
                                permissionContent = "应用将申请以下权限用于保存图片";
                            } else {
                                permissionContent = "应用将申请以下权限用于分享前保存图片";
                            }
                            permissionContent += "\n[存储空间访问权限]";
                            final Dialog dialog = new AlertDialog.Builder(context).create();
                            LayoutInflater inflater = LayoutInflater.from(context);
                            // 获取自定义布局文件的视图
                            final View dialogView = inflater.inflate(R.layout.float_window_apply, null);
                            final TextView positiveBtn = (TextView) dialogView.findViewById(R.id.float_window_sure);
                            final TextView negativeBtn = (TextView) dialogView.findViewById(R.id.float_window_cancel);
                            final TextView contentTV = (TextView) dialogView.findViewById(R.id.float_window_text);
                            contentTV.setText(permissionContent);
                            positiveBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // execute lets AndPermission go on to the system permission
                                    // request; cancel stops the request.
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });

                            negativeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            // 获取屏幕的宽
                            WindowManager wm = getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            // The screen width is read so the dialog can be sized to 85% of it,
                            // e.g. 1080 px gives 918 px.
                            int width = dm.widthPixels;

                            // The dialog's window attributes and content view are set only after
                            // show, on the window that show created.
                            dialog.show();
                            // The dialog cannot be closed by an outside touch; the back key counts
                            // as the cancel button.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(d -> executor.cancel());
                            Window window = dialog.getWindow();
                            // 获取dialog的属性
                            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // 设置比例
                            double scale = 0.85;
                            // 把上面的属性更新到window
                            layoutParams.width = (int) (width * scale);
                            window.setAttributes(layoutParams);
                            // 将自定义布局加载到dialog上
                            window.setContentView(dialogView);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if ("saveImage".equals(action)) {
                                saveImage(bitmap);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A failing toast is logged instead of escaping from the permission
                            // callback.
                            try {
                                Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                            }catch(Exception e){
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .start();
        } else {
            if ("saveImage".equals(action)) {
                saveImage(bitmap);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Zooms the view on two-finger moves by resizing its layout params, by at most 10% up or 15%
     * down per event, while keeping the size between half and twice the base size. It always
     * returns false, so other listeners still see every event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isLimit = false;
        // Reset on each event, so the flag reads false only right after a multi-touch move, which
        // is the case the long press checks.
        singleFinger = true;
        // Masking strips the pointer index, so multi-pointer actions compare by action type alone.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {  //多点触摸（捏放事件）
                    singleFinger = false;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    double distance = Math.sqrt(x * x + y * y);// 计算两点的距离
                    // Ratio of this finger distance to the last one, e.g. 220 / 200 = 1.1.
                    pinchScale = (distance / lastPinchDistance);// 计算伸缩比例
                    // Jumps larger than 10% up or 15% down, and any move while the width is under
                    // 50 px, leave the size unchanged. This also drops a first move whose stored
                    // distance comes from an earlier gesture with a very different spread.
                    if(pinchScale > 1.1 || pinchScale < 0.85 || params.width < 50){ // 控制每次缩放倍数
                        pinchScale = 1;
                    }
                    lastPinchDistance= distance;
                    // E.g. a 648x960 view at scale 1.05 becomes 680x1008, since the int cast
                    // truncates 680.4.
                    int pinchWidth = (int)(params.width * pinchScale);
                    int pinchHeight = (int)(params.height * pinchScale);
                    // With a 648x960 base the view stays within 324 to 1296 px wide and 480 to
                    // 1920 px high; a step that would leave that range is not applied.
                    if(pinchWidth > photoWidth*2 || pinchHeight > photoHeight*2 ||
                            pinchWidth < photoWidth/2 || pinchHeight < photoHeight/2){  // 缩放的大小不超过原图的200%且不小于原图的50%
                        isLimit = true;
                    }
                    if(!isLimit){
                        params.width = pinchWidth;
                        params.height = pinchHeight;
                    }
                    view.setLayoutParams(params);// 修改图片的宽高
                }
                break;
        }
        return false;
    }
    /**
     * Reports the result of ImageSaveUtil.saveImageToGallery to the user with a short toast.
     */
    public void saveImage(Bitmap bitmap) {
        if (ImageSaveUtil.saveImageToGallery(this, bitmap, "")) {
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
