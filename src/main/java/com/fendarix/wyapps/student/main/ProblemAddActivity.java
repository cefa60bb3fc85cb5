/*
 * Lets a student write a problem report with a title, body text and an optional image, then sends
 * it to the server as a device report. The image comes from the camera, the gallery or an
 * "imgPath" intent extra. Each source shows the image at once through Glide and starts a
 * background task that decodes a scaled bitmap, stores it as Base64 in photoData and keeps its
 * Future in photoLoad. Both submit views check the inputs, refuse while that Future is unfinished,
 * and post the report with request code 4105. The isClicked flag blocks repeat submits until a
 * server callback or a failed check clears it.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.app.AlertDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.concurrent.Future;

import unnamed.ApiException;
import com.dravofen.apps.domain.DeviceReport;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

/**
 * Implements ResultCallback so that RequestSender.send can report the insert's outcome through
 * onCallbackFromThread or onCallbackFromThreadWithFail, and implements OnClickListener so one
 * switch in onClick serves the submit views and both image buttons.
 */
public class ProblemAddActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private final String TAG = ProblemAddActivity.class.getSimpleName();
    private EditText titleEdit;
    private EditText textEdit;
    private ImageView addImg;
    private ImageView add;
    private ImageView changeAdd;
    private Button yesBtn;
    private ProgressBar mProgress;
    /**
     * Request code for the camera capture; onActivityResult tells the two picker results apart by
     * comparing requestCode against this and requestAlbumOk.
     */
    private int requestCamera = 1;
    private int requestAlbumOk = 2;
    /**
     * Set when a submit starts and cleared by each path that ends it (a failed check, a server
     * reply or a failure callback), so a second tap while a request is running sends no duplicate
     * report.
     */
    private boolean isClicked = false;
    /**
     * Runs the bitmap decodes, because each one blocks on a Glide future until the image is ready
     * and so has to stay off the UI thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * The camera path asks for read and write storage along with the camera; the album path below
     * only needs read access to the gallery.
     */
    public String[] permissionStorageSpaceAndCameraArray = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public String[] permissionStorageSpaceArray = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private StudentApplication studentApplication;
    /**
     * File path of the gallery pick, filled from the MediaStore query in onActivityResult and then
     * loaded by Glide and by the decode task.
     */
    private String path;
    /**
     * Base64 of the scaled image, written by a decode task on the worker thread and read on the UI
     * thread when a report is built; it stays null until a decode succeeds.
     */
    private String photoData;
    /** The latest image decode; a save waits until it is done. */
    private Future<?> photoLoad;
    /**
     * Scaled bitmap from the latest decode, kept only as the source for photoData.
     */
    private Bitmap myBitmap;
    /**
     * Output file for the camera app. It is saved in onSaveInstanceState and restored in onCreate,
     * so the capture result can still be found if the activity is recreated while the camera is in
     * front.
     */
    private File mTmpFile;


    /**
     * On Android 6.0 and later, asks for typeArray at run time with a custom rationale dialog,
     * then opens the camera when type is "camera" or the gallery picker for any other type. Older
     * versions grant permissions at install, so the same action runs at once.
     */
    private void checkStorageSpaceCameraPermission(final Context context, final String type, String[] typeArray) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AndPermission.with(context)
                    .runtime()
                    .permission(typeArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                            // The rationale text follows type, so the camera and album requests
                            // each explain their own permission.
                            String tishi = "camera".equals(type) ? "应用将申请以下权限用于获取拍摄图片\n[相机权限]"
                                    : "应用将申请以下权限用于获取相册图片\n[存储空间访问权限]";

                            // The dialog uses a custom layout whose confirm and cancel views drive
                            // the permission executor directly.
                            final android.app.AlertDialog dialog = new android.app.AlertDialog. Builder(context).create();
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView sure = dialogView.findViewById(R.id.float_window_sure);
                            TextView cancel = dialogView.findViewById(R.id.float_window_cancel);
                            TextView text = dialogView.findViewById(R.id.float_window_text);
                            text.setText(tishi);
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // execute continues to the system permission prompt; the
                                    // cancel view below calls executor.cancel instead, so the
                                    // request does not go ahead.
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            int screenWidth = displayMetrics.widthPixels;

                            // The window attributes and content view are set after show, because
                            // AlertDialog installs its own content when first shown and would
                            // replace a view set earlier. The width is 85% of the screen, so a
                            // 1080 px wide display gives a 918 px dialog.
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            // A back press cancels the dialog; this forwards that to the executor,
                            // as the cancel view does, so the request is not left pending.
                            dialog.setOnCancelListener(d -> executor.cancel());
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = (int) (screenWidth * 0.85);
                            dialogWindow.setAttributes(lp);
                            dialogWindow.setContentView(dialogView);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if ("camera".equals(type)) {
                                jumpCamera();
                            } else {
                                // ACTION_PICK on the external images content URI opens a gallery
                                // chooser; its result comes back to onActivityResult under
                                // requestAlbumOk.
                                Intent intent4 = new Intent(Intent.ACTION_PICK, null);
                                intent4.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent4, requestAlbumOk);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            try {
                                Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }).start();
        } else {
            // Below 6.0 the install-time grants are enough, so the camera or gallery opens without
            // a request.
            if ("camera".equals(type)) {
                ProblemAddActivity.this.jumpCamera();
            } else {
                Intent intent4 = new Intent(Intent.ACTION_PICK, null);
                intent4.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent4, requestAlbumOk);
            }
        }
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the image-source popup is open and
     * back to 1.0 when it closes.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void jumpCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; a toast is
        // shown in that case instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = OtherUtils.createFile(getApplicationContext());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(ProblemAddActivity.this, getApplicationContext().getPackageName() + ".provider", mTmpFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, requestCamera);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(intent, requestCamera);
            }
        } else {
            Toast.makeText(getApplicationContext(), "没有相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * peekDecorView returns null before the window's views exist, and then there is no keyboard to
     * hide.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * A camera result carries no image data, so the photo is read from mTmpFile; a gallery result
     * gives a content Uri that is resolved to a file path. Either way the image is shown, a new
     * decode replaces photoLoad, and the add button is swapped for the change button. Results
     * other than RESULT_OK change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCamera) {
            if (resultCode == RESULT_OK) {
                new StringBuilder().append("onActivityResult: 请求相机： ").append(mTmpFile.getAbsolutePath());
                Glide.with(this)
                        .load(mTmpFile)
                        .into(addImg);

                // Decode a scaled bitmap off the UI thread and keep it as Base64 for the upload
                photoLoad = baseThread.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // submit(320, 500) has Glide decode the image sized for a 320 by 500
                            // target, and get blocks this worker until that bitmap is ready, so
                            // the Base64 sent with the report comes from a scaled image.
                            myBitmap = Glide.with(ProblemAddActivity.this).asBitmap()
                                    .load(mTmpFile).submit(320, 500).get();
                            photoData = ReadImgToBinary.imgToBase64(myBitmap, 20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                });
                addImg.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                // Once an image is shown, the add button is hidden and disabled; further picks go
                // through changeAdd, which opens the same popup.
                add.setClickable(false);
                changeAdd.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == requestAlbumOk) {
            if (resultCode == RESULT_OK) {
                try {
                    // The MediaStore DATA column of the picked item holds its file path, which
                    // both Glide and the decode task then load.
                    Uri uri = data.getData();
                    String[] filePathColums = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(uri, filePathColums, null, null, null);
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColums[0]);
                        path = c.getString(columnIndex);
                    } finally {
                        // The cursor is closed even when reading the path throws.
                        if (c != null) c.close();
                    }
                    Glide.with(this)
                            .load(path)
                            .into(addImg);
                    photoLoad = baseThread.getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                myBitmap = Glide.with(ProblemAddActivity.this).asBitmap()
                                        .load(path).submit(320, 500).get();
                                photoData = ReadImgToBinary.imgToBase64(myBitmap, 20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    addImg.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    add.setClickable(false);
                    changeAdd.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Handles the reply to the insert sent with request code 4105. The first item in the response
     * list is a String, and a reply that begins with "OK" counts as success, so "OK" or "OK:12"
     * closes the screen with result code 2. Any other reply, such as "E" or an error message, is
     * shown as a toast and the submit button is enabled again. The spinner is hidden either way.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> uri, ResponseData data) {
        if (requestCode == 4105) {
            String res = (String) data.getList().get(0);
            // The length check keeps substring from throwing on replies shorter than two
            // characters, such as "" or "E".
            if (res.length() >= 2 && "OK".equals(res.substring(0, 2))) {
                Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
                setResult(2);
                isClicked = false;
                yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                finish();
            } else {
                ToastUtils.showToast(ProblemAddActivity.this, res);
                isClicked = false;
                yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
            }
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * A failed request shows the exception's message, or a fixed fallback when there is none, and
     * resets the submit state so the user can try again.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> uri, ApiException exception) {
        ToastUtil.show(this, exception != null && StringUtils.isNotEmptyObject(exception.getMessage()) ? exception.getMessage() : "操作失败");
        isClicked = false;
        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * The yes button and the sure view run the same steps: mark the screen busy, check the title,
     * then the text, then the image decode, and finally build and send the report. Each failed
     * check clears isClicked and restores the button look before leaving the switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.problem_add_yes_btn:
                if (!isClicked) {
                    isClicked = true;
                    hideInput();
                    // The grey background shows the button as busy until a check fails or a
                    // callback restores the selector.
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    if (StringUtils.isEmptyObject(titleEdit.getText().toString())) {
                        ToastUtils.showToast(ProblemAddActivity.this, "请输入标题");
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }
                    if (StringUtils.isEmptyObject(textEdit.getText().toString())) {
                        ToastUtils.showToast(ProblemAddActivity.this, "请输入内容");
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }
                    // Refuses while a decode is still running, so the report cannot go out without
                    // the image just chosen; photoLoad is null when no image was picked, and then
                    // this check passes.
                    if (photoLoad != null && !photoLoad.isDone()) {
                        ToastUtils.showToast(ProblemAddActivity.this, "图片处理中，请稍后再试");
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }
                    // The spinner stays up until one of the two callbacks hides it.
                    mProgress.setVisibility(View.VISIBLE);
                    DeviceReport deviceReport = new DeviceReport();
                    // The located city is preferred; ipCity is used only when the city is empty.
                    if (StringUtils.isNotEmptyObject(AppContext.city)) {
                        deviceReport.setCity(AppContext.city);
                    } else {
                        deviceReport.setCity(AppContext.ipCity);
                    }
                    deviceReport.setSchool(AppContext.companyName);
                    deviceReport.setSource("51学车助手");
                    deviceReport.setStatus(YesNoType.N);
                    deviceReport.setUserName(AppContext.userNickname);
                    deviceReport.setDeviceType(DeviceType.android);
                    deviceReport.setAppVersion(AppContext.version);
                    // A device with MODEL "X1" on release "11" is reported as "X1(Android11)".
                    deviceReport.setModel(Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")");
                    deviceReport.setBrand(Build.BRAND + "(" + RomUtil.getVersion() + ")");

                    if (StringUtils.isNotEmptyOrBlank(titleEdit.getText().toString()))
                        deviceReport.setItem(titleEdit.getText().toString());
                    if (StringUtils.isNotEmptyOrBlank(textEdit.getText().toString()))
                        deviceReport.setContent(textEdit.getText().toString());
                    // A save waits above until the background decode is done, so photoData
                    // holds the chosen image unless its decode failed.
                    if (StringUtils.isNotEmptyObject(photoData))
                        deviceReport.setPhotoZipData(photoData);
                    // The report goes out with action "insert" under request code 4105, the code
                    // onCallbackFromThread checks before handling a reply.
                    Map<String, String> map = new HashMap<String, String>(16);
                    map.put("action", "insert");
                    RequestSender.send(ProblemAddActivity.this, this, 4105, false, deviceReport, map);
                }
                break;
            // The change button and the add button both open the image-source popup.
            case R.id.change_add:
                showPopup(view);
                break;
            case R.id.add:
                showPopup(view);
                break;
            // Same submit steps as the yes button, for the sure view in the layout.
            case R.id.sure:
                if (!isClicked) {
                    isClicked = true;
                    hideInput();
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    if (StringUtils.isEmptyObject(titleEdit.getText().toString())) {
                        isClicked = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        ToastUtils.showToast(ProblemAddActivity.this, "请输入标题");
                        break;
                    }
                    if (StringUtils.isEmptyObject(textEdit.getText().toString())) {
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        ToastUtils.showToast(ProblemAddActivity.this, "请输入内容");
                        isClicked = false;
                        break;
                    }
                    if (photoLoad != null && !photoLoad.isDone()) {
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        ToastUtils.showToast(ProblemAddActivity.this, "图片处理中，请稍后再试");
                        isClicked = false;
                        break;
                    }
                    mProgress.setVisibility(View.VISIBLE);
                    DeviceReport deviceReport = new DeviceReport();
                    if (StringUtils.isNotEmptyObject(AppContext.city)) {
                        deviceReport.setCity(AppContext.city);
                    } else {
                        deviceReport.setCity(AppContext.ipCity);
                    }
                    deviceReport.setSchool(AppContext.companyName);
                    deviceReport.setSource("51学车助手");
                    deviceReport.setStatus(YesNoType.N);
                    deviceReport.setUserName(AppContext.userNickname);
                    deviceReport.setDeviceType(DeviceType.android);
                    deviceReport.setAppVersion(AppContext.version);
                    deviceReport.setModel(Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")");
                    deviceReport.setBrand(Build.BRAND + "(" + RomUtil.getVersion() + ")");

                    if (StringUtils.isNotEmptyOrBlank(titleEdit.getText().toString()))
                        deviceReport.setItem(titleEdit.getText().toString());
                    if (StringUtils.isNotEmptyOrBlank(textEdit.getText().toString()))
                        deviceReport.setContent(textEdit.getText().toString());
                    if (StringUtils.isNotEmptyObject(photoData))
                        deviceReport.setPhotoZipData(photoData);
                    Map<String, String> map = new HashMap<String, String>(16);
                    map.put("action", "insert");
                    RequestSender.send(ProblemAddActivity.this, this, 4105, false, deviceReport, map);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the camera file path before anything else, so a capture result delivered after
     * recreation can still find its photo. When the launching Intent carries an "imgPath" extra,
     * that image is shown and decoded like a fresh pick, so the user can submit it without
     * choosing again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_add);
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        studentApplication = (StudentApplication) getApplication();

        findViewById(R.id.problem_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.item_layout).setVisibility(View.GONE);

        titleEdit = findViewById(R.id.title_edit);
        textEdit = findViewById(R.id.text_edit);
        addImg = findViewById(R.id.add_img);
        add = findViewById(R.id.add);
        changeAdd = findViewById(R.id.change_add);
        yesBtn = findViewById(R.id.problem_add_yes_btn);
        mProgress = findViewById(R.id.progressBar);

        yesBtn.setOnClickListener(this);
        changeAdd.setOnClickListener(this);
        add.setOnClickListener(this);

        TextView sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);

        // Only a non-empty imgPath preloads an image; otherwise the add button stays visible and
        // photoLoad stays null.
        if (StringUtils.isNotEmptyObject(getIntent().getStringExtra("imgPath"))) {
            final String imgPath = getIntent().getStringExtra("imgPath");
            Glide.with(this)
                    .load(imgPath)
                    .into(addImg);
            photoLoad = baseThread.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        myBitmap = Glide.with(ProblemAddActivity.this).asBitmap()
                                .load(imgPath).submit(320, 500).get();
                        photoData = ReadImgToBinary.imgToBase64(myBitmap, 20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
            addImg.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            add.setClickable(false);
            changeAdd.setVisibility(View.VISIBLE);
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
     * Only the camera file path is saved here; photoData, the gallery path and the text fields are
     * not written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * Shows a bottom-anchored popup with close, camera and album choices over a dimmed window.
     * Picking a source starts the permission flow and dismisses the popup, and every dismissal
     * restores full window alpha through the dismiss listener.
     */
    public void showPopup(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_problem_add, null);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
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
                checkStorageSpaceCameraPermission(ProblemAddActivity.this,
                        "camera", permissionStorageSpaceAndCameraArray);
                popupWindow.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageSpaceCameraPermission(ProblemAddActivity.this,
                        "album", permissionStorageSpaceArray);
                popupWindow.dismiss();
            }
        });
        // A background drawable is set so that touches outside the popup reach it; without one,
        // older Android versions do not dismiss a PopupWindow on an outside touch.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        // An ACTION_OUTSIDE touch dismisses the popup; returning false in both branches leaves the
        // event unconsumed so normal handling continues.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }
}
