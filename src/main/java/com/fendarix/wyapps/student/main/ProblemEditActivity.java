/*
 * Lets the user edit an existing problem report: it reads a DeviceReport from the intent extra
 * "deviceReport", fills in the title, content, photo and report time, and sends the edited report
 * back as an "update" request. A new picture comes from the camera or the album through a bottom
 * popup, after a runtime permission check. Each picked image is shown at once with Glide, then
 * re-encoded to Base64 on an executor thread by CameraLoader or AlbumLoader, which write photoData
 * and use pendingLoads to count jobs still running. Submitting is blocked while any load is
 * pending. The server reply comes back through the ResultCallback methods, which re-enable the
 * button; on success the activity finishes with result 2.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.apps.domain.DeviceType;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.OtherUtils;
import com.fendarix.wyapps.student.utils.ReadImgToBinary;
import com.fendarix.wyapps.student.utils.RomUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ApiException;
import com.dravofen.apps.domain.DeviceReport;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

public class ProblemEditActivity extends BaseActivity implements View.OnClickListener , ResultCallback {

    /**
     * Log tag, used when showing the permission-denied toast fails.
     */
    private String tag = ProblemEditActivity.class.getSimpleName();

    private StudentApplication studentApplication;

    /**
     * Output file for the camera app. It is kept in the saved instance state so onActivityResult
     * and CameraLoader can still find it if the activity is recreated while the camera is open.
     */
    private File mTmpFile;
    /**
     * Request codes that onActivityResult compares against; the two must stay distinct.
     */
    private int requestCamera = 1;
    private int requestAlbumOk = 2;
    /**
     * Guard against double submission. It is set when a submit starts and reset on each validation
     * failure and in both server callbacks.
     */
    private boolean isClicked = false;




    private TextView itemData;
    private EditText titleEdit;
    private EditText textEdit;
    private ImageView addImg;
    private ImageView add;
    private ImageView changeAdd;
    private Button yesBtn;
    private ProgressBar mProgress;

    /**
     * Runs the loaders, whose Glide submit().get() calls block and so must stay off the main
     * thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    /**
     * The report being edited. onCreate dereferences it without a null check, so the intent must
     * carry it; it is changed in place and sent as the update payload.
     */
    private DeviceReport deviceReport;

    /**
     * Last decoded bitmap, written from the executor thread by whichever loader ran last.
     */
    private Bitmap myBitmap;

    /**
     * Base64 of the newly captured or picked image. A new pick clears it on the main thread, then
     * CameraLoader or AlbumLoader fill it on the executor thread.
     */
    private volatile String photoData;

    /** Number of loader tasks started and not yet finished. */
    private final AtomicInteger pendingLoads = new AtomicInteger();

    /**
     * Server-relative path of the report's existing photo. It is sent back unchanged when no new
     * image was encoded.
     */
    private String photo;

    /**
     * File-system path of the album pick, read later by AlbumLoader on the executor thread.
     */
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_add);
        // Restores the camera file path saved in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        studentApplication = (StudentApplication) getApplication();
        deviceReport = (DeviceReport)getIntent().getSerializableExtra("deviceReport");

        findViewById(R.id.problem_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.student_info_toptext)).setText("问题反馈详情");

        itemData = (TextView) findViewById(R.id.item_date);

        titleEdit = (EditText) findViewById(R.id.title_edit);

        textEdit = (EditText) findViewById(R.id.text_edit);

        titleEdit.clearFocus();
        textEdit.clearFocus();

        addImg = (ImageView) findViewById(R.id.add_img);

        add = (ImageView) findViewById(R.id.add);

        changeAdd = (ImageView) findViewById(R.id.change_add);

        yesBtn = (Button) findViewById(R.id.problem_add_yes_btn);

        mProgress = (ProgressBar) findViewById(R.id.progressBar);

        yesBtn.setOnClickListener(this);
        changeAdd.setOnClickListener(this);
        add.setOnClickListener(this);

        // Each field is prefilled only when the report has a value, so empty fields keep the
        // layout's defaults.
        if(StringUtils.isNotEmptyObject(deviceReport.getItem())){
            titleEdit.setText(deviceReport.getItem());
        }

        if(StringUtils.isNotEmptyObject(deviceReport.getContent())){
            textEdit.setText(deviceReport.getContent());
        }

        if(StringUtils.isNotEmptyObject(deviceReport.getPhoto())){
            // Stored photo paths are relative, so AppContext.baseUrl is prepended to build the URL
            // Glide loads.
            Glide.with(this).load(AppContext.baseUrl+deviceReport.getPhoto()).into(addImg);
            // Swaps the add placeholder for the preview and the change button; onActivityResult
            // does the same swap after a new pick.
            add.setVisibility(View.GONE);
            add.setClickable(false);
            addImg.setVisibility(View.VISIBLE);
            changeAdd.setVisibility(View.VISIBLE);
            photo = deviceReport.getPhoto();
        }

        if(StringUtils.isNotEmptyObject(deviceReport.getReportTime())){
            itemData.setText(deviceReport.getReportTime());
        }

        TextView sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending camera file needs saving; onCreate reads the same "mTmpFile" key back.
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    /**
     * Opens the camera only if some app can handle the capture intent. EXTRA_OUTPUT makes the
     * camera write the full image into mTmpFile, which is why the camera branch of
     * onActivityResult ignores the returned intent. On Android N and later a FileProvider URI is
     * used; its authority, the package name plus ".provider", must match the provider declared for
     * the app.
     */
    private void jumpCamera() {

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
        //判断是否有相机
        if(intentCamera.resolveActivity(getPackageManager())!=null){
            mTmpFile=OtherUtils.createFile(getApplicationContext());
            Uri uri;
            //适配Android  7.0及以上版本，把File替换成FileProvider使用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".provider", mTmpFile);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intentCamera ,requestCamera);
            } else {
                uri = Uri.fromFile(mTmpFile);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intentCamera ,requestCamera);
            }
        }else {
            Toast.makeText(getApplicationContext(),"没有相机",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a bottom popup over the whole width and dims the window to 0.5 alpha; the dismiss
     * listener restores it to 1. Camera asks for storage and camera permissions, while album asks
     * only for read storage. The popup is dismissed right after the check starts, so the
     * permission dialogs appear over the normal screen.
     */
    public void showpopup(View parent) {

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_problem_add,null);
        //1、底部弹窗
        final PopupWindow popupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,true);
        final float alpha=0.5f;//透明区域设置
        darkenBackground(alpha);
        //2、点击周围空白处自动消失
        popupWindow.setOutsideTouchable(true);//不设置无效，点击空白处无反应
        //设置可以获得焦点
        popupWindow.setFocusable(true);//不设置点击空白处也无反应
        TextView close = popupView.findViewById(R.id.problem_close);
        TextView camera = popupView.findViewById(R.id.problem_camera);
        TextView album = popupView.findViewById(R.id.problem_album);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageSpaceCameraPermission(ProblemEditActivity.this,"camera",permissionStorageSpaceAndCameraArray);
                popupWindow.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageSpaceCameraPermission(ProblemEditActivity.this,"album",permissionStorageSpaceArray);
                popupWindow.dismiss();
            }
        });
        //3、退出popuWindow的处理
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));//点击外部关闭。
        //弹出窗显示的位置
        popupWindow.showAtLocation(parent, Gravity.BOTTOM , 0, 0);
        //关闭弹窗时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // Outside touches dismiss the popup, and returning false leaves every event unconsumed so
        // normal handling continues.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window; 0.5 dims the screen behind the popup and 1
     * restores it. FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void hideInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the decor view has not been created yet, so the keyboard
        // is hidden only when a window token exists.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //相册，相机，选取图片或拍照后回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCamera ) {
            //调用相机返回
            if (resultCode == RESULT_OK) {
                // Preview from the local file while the Base64 encoding runs in the background.
                new StringBuilder().append("onActivityResult: 请求相机： ").append(mTmpFile.getAbsolutePath());
                Glide.with(this).load(mTmpFile).into(addImg);
                CameraLoader cameraLoader = new CameraLoader();
                photoData = null;
                pendingLoads.incrementAndGet();
                baseThread.getExecutor().execute(cameraLoader);
                addImg.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                add.setClickable(false);
                changeAdd.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == requestAlbumOk && resultCode == RESULT_OK) {
            //调用相册返回
            //获取相册路径
            try{
                // Resolves the picked URI to a file path through the MediaStore DATA column. A
                // null intent, a null cursor or a missing column throws and is caught below,
                // leaving the earlier picture, photoData and pending count unchanged.
                Uri uri=data.getData();
                String[] filePathColumn={MediaStore.Images.Media.DATA};
                Cursor cursor=getContentResolver().query(uri,filePathColumn,null,null,null);
                try{
                    cursor.moveToFirst();
                    path=cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }finally{
                    if(cursor!=null){
                        cursor.close();
                    }
                }
                Glide.with(this).load(path).into(addImg);
                AlbumLoader albumLoader = new AlbumLoader();
                photoData = null;
                pendingLoads.incrementAndGet();
                baseThread.getExecutor().execute(albumLoader);
                addImg.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                add.setClickable(false);
                changeAdd.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Add and change both open the picker popup; sure and the yes button share the submit path.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add:
                //弹窗
                showpopup(view);
                break;
            case R.id.sure:
            case R.id.problem_add_yes_btn:
                // Checks run in order: empty title, empty content, then loads still pending. Each
                // failed check shows a toast, clears the guard and restores the button background
                // before leaving.
                if (!isClicked){
                    isClicked = true;
                    hideInput();
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    if(StringUtils.isEmptyObject(titleEdit.getText().toString())){
                        ToastUtils.showToast(this,"请输入标题");
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }

                    if(StringUtils.isEmptyObject(textEdit.getText().toString())){
                        ToastUtils.showToast(this,"请输入内容");
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }

                    // For example, submitting right after picking a photo finds pendingLoads at 1,
                    // so the user is told to retry once encoding ends.
                    if(pendingLoads.get() > 0){
                        ToastUtils.showToast(this,"图片处理中，请稍后再试");
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }

                    mProgress.setVisibility(View.VISIBLE);

                    // Uses the located city when it is set, otherwise the IP-derived city.
                    if(StringUtils.isNotEmptyObject(AppContext.city)){
                        deviceReport.setCity(AppContext.city);
                    }else{
                        deviceReport.setCity(AppContext.ipCity);
                    }
                    deviceReport.setSchool(AppContext.companyName);
                    deviceReport.setSource("51学车助手");
                    deviceReport.setStatus(YesNoType.N);
                    deviceReport.setUserName(AppContext.userNickname);
                    deviceReport.setDeviceType(DeviceType.android);
                    deviceReport.setAppVersion(AppContext.version);
                    // Combines device model and OS release, for example model "X" on release "13"
                    // becomes "X(Android13)".
                    deviceReport.setModel(Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")");
                    deviceReport.setBrand(Build.BRAND + "(" + RomUtil.getVersion()+ ")");

                    // Text is copied only when StringUtils.isNotEmptyOrBlank accepts it; otherwise
                    // the report keeps its prefilled value.
                    if(StringUtils.isNotEmptyOrBlank(titleEdit.getText().toString())){
                        String title = titleEdit.getText().toString();
                        deviceReport.setItem(title);
                    }
                    if(StringUtils.isNotEmptyOrBlank(textEdit.getText().toString())){
                        String text = textEdit.getText().toString();
                        deviceReport.setContent(text);
                    }

                    // A newly encoded image takes precedence; otherwise the existing server photo
                    // path is kept. If neither is present, no photo field is set.
                    if(StringUtils.isNotEmptyObject(photoData)){
                        deviceReport.setPhotoZipData(photoData);
                    }else if(StringUtils.isNotEmptyObject(photo)){
                        deviceReport.setPhoto(photo);
                    }

                    HashMap<String, String> requestArgs = new HashMap<>(16);
                    requestArgs.put("action", "update");
                    // Request code 4105 routes the reply to the matching case in
                    // onCallbackFromThread, with this activity as the callback.
                    RequestSender.sendRequest(this, this, 4105, false, deviceReport, requestArgs);
                }
                break;
            case R.id.change_add:
                showpopup(view);
                break;

        }
    }


    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> requestParams, ResponseData responseData){
        switch (requestCode){
            case 4105:
                String reportTip = (String) responseData.getDataList().get(0);
                if(reportTip.length() >= 2 && "OK".equals(reportTip.substring(0, 2))){
                    Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
                    // Result code 2 tells the calling screen the report was saved.
                    ProblemEditActivity.this.setResult(2);
                    isClicked = false;
                    yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    finish();
                }else{
                    ToastUtils.showToast(this, reportTip);
                    isClicked = false;
                    yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                }

                mProgress.setVisibility(View.GONE);
                break;
                default:
                    break;

        }

    }

    /**
     * 从接口发回的操作，处理异常
     *
     * @param requestCode       请求代码
     * @param requestParams     请求的参数
     * @param ApiException     异常信息
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> requestParams, ApiException ApiException){
        // Falls back to a generic message when the exception is null or has no message, then
        // re-enables submission the same way a rejected reply does.
        ToastUtil.showToast(this, ApiException != null && StringUtils.isNotEmptyObject(ApiException.getMessage()) ? ApiException.getMessage() : "操作失败");
        isClicked = false;
        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
        mProgress.setVisibility(View.GONE);
    }


    /**
     * Permissions requested before taking a photo.
     */
    public String[] permissionStorageSpaceAndCameraArray = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Only read access is requested before picking from the album.
     */
    public String[] permissionStorageSpaceArray = {
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 存储空间和摄像头获取权限
     */
    private void checkStorageSpaceCameraPermission(final Context context,final String type, String[] permissionArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请多个权限。
            AndPermission.with(context).
                    runtime().
                    permission(permissionArray).
                    rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(final Context context, List<String> data, final RequestExecutor executor) {
                            // Builds the explanation text from type, then shows it in a custom
                            // dialog. Confirm resumes the request with executor.execute; cancel,
                            // or backing out, calls executor.cancel.
                            String textWord = "";

                            if("camera".equals(type)){
                                textWord = "应用将申请以下权限用于获取拍摄的图片\n" +
                                        "[相机权限]";
                            }else{
                                textWord = "应用将申请以下权限用于获取相册中的图片\n" +
                                        "[存储空间访问权限]";
                            }

                            final Dialog exampleDialog = new AlertDialog.Builder(context).create();
                            View alert_main = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView floatWindowSure = (TextView) alert_main.findViewById(R.id.float_window_sure);
                            TextView floatWindowCancel = (TextView) alert_main.findViewById(R.id.float_window_cancel);
                            TextView floatText = (TextView) alert_main.findViewById(R.id.float_window_text);
                            floatText.setText(textWord);
                            floatWindowSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.execute();
                                    exampleDialog.dismiss();
                                }
                            });
                            floatWindowCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    exampleDialog.dismiss();
                                }
                            });
                            WindowManager wm = ProblemEditActivity.this.getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            int screenWidth = dm.widthPixels;
                            // The dialog is shown before its window is set up, because AlertDialog
                            // installs its own content when shown and would otherwise replace
                            // alert_main. Width is 85% of the screen, so a 1080-pixel screen gives
                            // 918 pixels.
                            exampleDialog.show();
                            // Outside touches are ignored so the request can only be resolved
                            // through the dialog buttons or the back key.
                            exampleDialog.setCanceledOnTouchOutside(false);
                            exampleDialog.setOnCancelListener(d -> executor.cancel());
                            Window exampleWindow = exampleDialog.getWindow();
                            WindowManager.LayoutParams exampleParams = exampleDialog.getWindow().getAttributes();
                            exampleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            exampleParams.width = (int)(screenWidth*0.85);
                            exampleWindow.setAttributes(exampleParams);
                            exampleWindow.setContentView(alert_main);
                        }
                    }).
                    onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 权限申请成功回调。

                            //让别的应用来处理上传图片的intent.仅支持静态图片（image/*)。该设置返回的图片路径的Uri.我们根据Uri找到在sd卡中的图片地址
                            if("camera".equals(type)){
                                // With the permissions granted, the same camera or picker action
                                // as the pre-M branch runs.
                                jumpCamera();
                            }else{
                                Intent intent = new Intent(Intent.ACTION_PICK,null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, requestAlbumOk);
                            }
                        }
                    }).
                    onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 权限申请失败回调。
                            try{
                                // The toast is wrapped so a failure to show it is only logged with
                                // tag.
                                Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                Logger.error(tag, e);
                            }
                        }
                    }).
                    start();
        } else {
            if("camera".equals(type)){
                jumpCamera();
            }else{
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, requestAlbumOk);
            }
        }
    }

    /**
     * Decodes mTmpFile through Glide for a 320 by 500 target and blocks on get(), then encodes the
     * bitmap with ReadImgToBinary.imgToBase64 using 20 as its second argument. The finally block
     * always decrements pendingLoads, even if decoding fails. In that case photoData stays null
     * and submit falls back to the existing photo path.
     */
    public class CameraLoader implements Runnable {

        @Override
        public void run() {
            try
            {
                myBitmap = Glide.with(ProblemEditActivity.this).asBitmap().load(mTmpFile).submit(320,500).get();

                photoData=ReadImgToBinary.imgToBase64(myBitmap,20);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            catch (ExecutionException e1)
            {
                e1.printStackTrace();
            }
            finally
            {
                pendingLoads.decrementAndGet();
            }
        }
    }

    /**
     * Same steps as CameraLoader, but it decodes the album file at path; path was set on the main
     * thread before this task was queued.
     */
    public class AlbumLoader implements Runnable {

        @Override
        public void run() {
            try
            {
                myBitmap = Glide.with(ProblemEditActivity.this).asBitmap().load(path).submit(320, 500).get();

                photoData=ReadImgToBinary.imgToBase64(myBitmap,20);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            catch (ExecutionException e1)
            {
                e1.printStackTrace();
            }
            finally
            {
                pendingLoads.decrementAndGet();
            }
        }
    }

}
