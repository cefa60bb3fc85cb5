/*
 * Runs a poster editor: it reads coach, school, phone, mobile and a photo path from the launching
 * Intent, shows one of seven template layouts chosen by exact match on the title extra, and, once
 * that layout has been measured, places its four text lines by setting their margins. Those lines
 * are dragged through onTouch and dragView and restyled through popups opened from the more
 * button. Movable text or picture frames are added into frameContainer; frameItems, selectedIndex,
 * currentFrame and the shared matrix and savedMatrix track them while PosterTouchListener drags,
 * scales, rotates or deletes them. Saving and sharing snapshot posterLayout after
 * requestStoragePermission.
 */
package com.fendarix.wyapps.student.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.martix.funny.addworddemo.view.AddWordFrame;
import com.fendarix.wyapps.student.martix.funny.addworddemo.view.AddWordOutsideLinearLayout;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.ImageUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.MyScrollView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DebugLog;
import unnamed.FrameBounds;
import unnamed.FrameItem;
import unnamed.Logger;
import unnamed.StatusBarUtil;
import unnamed.StringUtils;
import unnamed.ViewBitmapUtil;

/**
 * Acts as the click listener for the more button and as the touch listener for all twenty-eight
 * template text views; inserted frames get their own PosterTouchListener instead. Most state lives
 * in public mutable fields that listeners and popups read and write on the UI thread, so the order
 * in which handlers run decides what each of them sees.
 */
public class CreatePosterActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    /**
     * Log tag passed to Logger when the permission-denied toast cannot be shown.
     */
    public static final String TAG = "CreatePosterActivity";
    public String title;
    /**
     * Request code for the gallery pick started from the menu; onActivityResult checks only the
     * result code, not this value.
     */
    public int pickRequestCode=1;
    /**
     * Seven alternative template containers, of which initView makes one VISIBLE according to
     * title; posterLayout is the area captured for save and share, and zhaoshengRoot is the
     * container whose drawing cache sizes an inserted picture frame.
     */
    public RelativeLayout posterLayout,zhaoshengLayout,quanmianLayout,jiaxiaoLayout,xuehaoLayout,xuehuiLayout,jingxinLayout,xindeLayout,zhaoshengRoot;
    public TextView topText,closeButton,confirmButton;
    /**
     * Four text slots per template, filled in order with coach, school, phone and mobile. All
     * twenty-eight are looked up, made draggable and restyled by the size and colour menus, even
     * though only one template is shown.
     */
    public TextView zhaoshengText1,zhaoshengText2,zhaoshengText3,zhaoshengText4,
                     quanmianText1,quanmianText2,quanmianText3,quanmianText4,
                     jiaxiaoText1,jiaxiaoText2,jiaxiaoText3,jiaxiaoText4,
                     xuehaoText1,xuehaoText2,xuehaoText3,xuehaoText4,
                     xuehuiText1,xuehuiText2,xuehuiText3,xuehuiText4,
                     jingxinText1,jingxinText2,jingxinText3,jingxinText4,
                     xindeText1,xindeText2,xindeText3,xindeText4;
    /**
     * Intent extras read once in onCreate; a missing extra leaves null, which TextView.setText
     * shows as empty text. mobile comes from the key spelled "mobil".
     */
    public String  coach,school,phone,photoPath,mobile;
    /**
     * Set to this activity in onCreate; the frame touch listener uses it to look up the status bar
     * height.
     */
    public Context context;
    /**
     * zhaoshengPic receives the picked gallery image before it becomes a frame; moreButton opens
     * the menu and is the anchor for the size and colour popups.
     */
    public ImageView zhaoshengPic,moreButton;
    public ImageView xindeImage;
    /**
     * Text entry inside the scrollView panel; its content becomes the text of a new frame on
     * confirm, and its colour follows the swatches.
     */
    public EditText insertEdit;
    /**
     * Loaded from photoPath before initView runs, because initView shows it in xindeImage and the
     * fallback template reuses that image as its background.
     */
    public Bitmap photoBitmap; 
     // 四个文字控件的外边距
     public int firstMarginLeft,firstMarginTop,firstMarginRight,firstMarginBottom;
     /**
      * Scratch margins for slots one to four: each template Runnable overwrites all sixteen values
      * and immediately hands them to applyMargins, so they only hold meaning between those two
      * steps.
      */
     public int secondMarginLeft,secondMarginTop,secondMarginRight,secondMarginBottom;
     public int thirdMarginLeft,thirdMarginTop,thirdMarginRight,thirdMarginBottom;
     public int fourthMarginLeft,fourthMarginTop,fourthMarginRight,fourthMarginBottom;
    /**
     * Screen size in pixels from StudentApplication; screenHeight places each new frame an eighth
     * of the way down.
     */
    public int screenWidth ;// 屏幕的宽度
    public int screenHeight ;// 屏幕的高度
    /**
     * frameBitmap is the snapshot of the newest frame, which addFrame uses only for its width and
     * height; selectedBitmap is touched only in onActivityResult.
     */
    public Bitmap frameBitmap,selectedBitmap;
    /**
     * Working transform for the frame being edited. ACTION_DOWN and the bindFrameListener callback
     * point it at a frame's getMatrix() result, and addFrame replaces it with a new object, so
     * edits act on whichever object it holds at that moment.
     */
    public Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at ACTION_DOWN and by the change callback; every move restarts from
     * it, so drag, scale and rotate are measured against the starting pose instead of accumulating
     * per event.
     */
    public Matrix savedMatrix = new Matrix();
    //关联主页面控件
    public FrameLayout frameContainer;
    public int bitmapWidth;        // 源图片宽度
    public int bitmapHeight;       // 源图片高度
    public int bitmapLeft ;        // 加载后的图片离屏幕左边缘的距离
    public int bitmapTop;        // 加载后的图片离屏幕上边缘的距离
    /**
     * Index into frameItems of the selected frame, or -1 for none. addFrame sets it to the last
     * index, selectFrameAt to the hit frame or -1, removeSelectedFrame back to -1; every
     * frameItems.get(selectedIndex) call needs it set first.
     */
    public int selectedIndex = -1;
    public AddWordOutsideLinearLayout currentLayout;
    /**
     * Frames in the order they were added, each paired with its view and axis-aligned hit bounds.
     * bringToFront only changes drawing order, so list positions and indices stay stable until a
     * removal.
     */
    public List<FrameItem> frameItems;
    /**
     * Panel holding insertEdit and the close and confirm buttons; shown by the insert-text menu
     * entry and hidden by either button.
     */
    public MyScrollView scrollView;
    /**
     * Frame most recently added or touched; save and share deselect it before capturing.
     */
    public AddWordFrame currentFrame;
    /**
     * Hex string of the last picked swatch, starting as white to match the swatch highlighted in
     * setupColorPickers.
     */
    public String textColor="#ffffff";
    /**
     * Gesture mode shared by all PosterTouchListener instances, holding one of their mode values:
     * 0 none, 1 drag, 2 scale, 3 rotate.
     */
    public int touchMode;
    /**
     * Pixels subtracted from a template's height before halving it to find the vertical anchor of
     * the text lines; the fallback template overwrites it with 40dp in pixels.
     */
    public int barHeight = 10;

    /**
     * Storage permissions requested at runtime before the poster is written to the gallery, for
     * both save and share.
     */
    public String [] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_poster);
        context = this;
        screenWidth = StudentApplication.getInstance().getScreenWidth();
        screenHeight = StudentApplication.getInstance().getScreenHeight();
        MobSDK.init(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        coach = intent.getStringExtra("coach");
        school = intent.getStringExtra("school");
        phone = intent.getStringExtra("phone");
        photoPath = intent.getStringExtra("photo");
        mobile=intent.getStringExtra("mobil");
        // Decoded before initView so that xindeImage, and through it the fallback background, show
        // the photo.
        photoBitmap = ImageUtil.getBmpFormSDCard(photoPath);
        initView();
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    //初始化控件
    public final void initView(){
        frameContainer=(FrameLayout) findViewById(R.id.frame);
        // Created before any path that can add a frame or apply a colour, since applyTextColor
        // reads its size.
        frameItems = new ArrayList<FrameItem>();
        posterLayout = (RelativeLayout) findViewById(R.id.create_layout);
        scrollView=(MyScrollView) findViewById(R.id.message_chatroom_bottom);//浮层的布局
        zhaoshengRoot=(RelativeLayout) findViewById(R.id.zhaosheng_layout);
        zhaoshengText1 = (TextView) findViewById(R.id.zhaosheng_text1);
        zhaoshengText2 = (TextView) findViewById(R.id.zhaosheng_text2);
        zhaoshengText3 = (TextView) findViewById(R.id.zhaosheng_text3);
        zhaoshengText4 = (TextView) findViewById(R.id.zhaosheng_text4);
        quanmianText1 = (TextView) findViewById(R.id.quanmian_text1);
        quanmianText2 = (TextView) findViewById(R.id.quanmian_text2);
        quanmianText3 = (TextView) findViewById(R.id.quanmian_text3);
        quanmianText4 = (TextView) findViewById(R.id.quanmian_text4);
        jiaxiaoText1 = (TextView) findViewById(R.id.jiaxiao_text1);
        jiaxiaoText2 = (TextView) findViewById(R.id.jiaxiao_text2);
        jiaxiaoText3 = (TextView) findViewById(R.id.jiaxiao_text3);
        jiaxiaoText4 = (TextView) findViewById(R.id.jiaxiao_text4);
        xuehaoText1 = (TextView) findViewById(R.id.xuehao_text1);
        xuehaoText2 = (TextView) findViewById(R.id.xuehao_text2);
        xuehaoText3 = (TextView) findViewById(R.id.xuehao_text3);
        xuehaoText4 = (TextView) findViewById(R.id.xuehao_text4);
        xuehuiText1 = (TextView) findViewById(R.id.xuehui_text1);
        xuehuiText2 = (TextView) findViewById(R.id.xuehui_text2);
        xuehuiText3 = (TextView) findViewById(R.id.xuehui_text3);
        xuehuiText4 = (TextView) findViewById(R.id.xuehui_text4);
        jingxinText1 = (TextView) findViewById(R.id.jingxin_text1);
        jingxinText2 = (TextView) findViewById(R.id.jingxin_text2);
        jingxinText3 = (TextView) findViewById(R.id.jingxin_text3);
        jingxinText4 = (TextView) findViewById(R.id.jingxin_text4);
        xindeText1 = (TextView) findViewById(R.id.xinde_text1);
        xindeText2 = (TextView) findViewById(R.id.xinde_text2);
        xindeText3 = (TextView) findViewById(R.id.xinde_text3);
        xindeText4 = (TextView) findViewById(R.id.xinde_text4);
        zhaoshengPic=(ImageView) findViewById(R.id.zhaosheng_pic);
        zhaoshengLayout=(RelativeLayout)findViewById(R.id.zhaosheng);
        quanmianLayout=(RelativeLayout)findViewById(R.id.quanmian);
        jiaxiaoLayout=(RelativeLayout)findViewById(R.id.jiaxiao);
        xuehaoLayout=(RelativeLayout)findViewById(R.id.xuehao);
        xuehuiLayout=(RelativeLayout)findViewById(R.id.xuehui);
        jingxinLayout=(RelativeLayout)findViewById(R.id.jingxin);
        xindeLayout=(RelativeLayout)findViewById(R.id.xinde);
        xindeImage=(ImageView)findViewById(R.id.xinde_img);
        // Setting the image here is what lets the fallback branch below read it back with
        // getDrawable.
        xindeImage.setImageBitmap(photoBitmap);
        // The activity itself handles touches on every slot; onTouch forwards them to dragView
        // together with the slot's template container.
        zhaoshengText1.setOnTouchListener(this);
        zhaoshengText2.setOnTouchListener(this);
        zhaoshengText3.setOnTouchListener(this);
        zhaoshengText4.setOnTouchListener(this);
        quanmianText1.setOnTouchListener(this);
        quanmianText2.setOnTouchListener(this);
        quanmianText3.setOnTouchListener(this);
        quanmianText4.setOnTouchListener(this);
        jiaxiaoText1.setOnTouchListener(this);
        jiaxiaoText2.setOnTouchListener(this);
        jiaxiaoText3.setOnTouchListener(this);
        jiaxiaoText4.setOnTouchListener(this);
        xuehaoText1.setOnTouchListener(this);
        xuehaoText2.setOnTouchListener(this);
        xuehaoText3.setOnTouchListener(this);
        xuehaoText4.setOnTouchListener(this);
        xuehuiText1.setOnTouchListener(this);
        xuehuiText2.setOnTouchListener(this);
        xuehuiText3.setOnTouchListener(this);
        xuehuiText4.setOnTouchListener(this);
        jingxinText1.setOnTouchListener(this);
        jingxinText2.setOnTouchListener(this);
        jingxinText3.setOnTouchListener(this);
        jingxinText4.setOnTouchListener(this);
        xindeText1.setOnTouchListener(this);
        xindeText2.setOnTouchListener(this);
        xindeText3.setOnTouchListener(this);
        xindeText4.setOnTouchListener(this);
        topText = (TextView) findViewById(R.id.poster_toptext);
        topText.setText(title);  
        insertEdit=(EditText) findViewById(R.id.insert_edit);
        closeButton=(TextView) findViewById(R.id.close);
        // Closes the text panel without creating a frame; whatever was typed stays in insertEdit.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.setVisibility(View.GONE);
            }
        });
        confirmButton=(TextView) findViewById(R.id.sure);
        // Confirm creates a new frame, then writes the typed text into it. addFrame leaves
        // selectedIndex on the new, last item, which is why get(selectedIndex) here reaches the
        // new frame. bindFrameListener comes after the text so later size changes of that layout
        // keep its corners and bounds current.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText= insertEdit.getText().toString();
                addFrame(null);
                frameItems.get(selectedIndex).getFrame().getLayout().setText(inputText);
                bindFrameListener();
                scrollView.setVisibility(View.GONE);
                // toggleSoftInput flips keyboard visibility; with the keyboard open from typing,
                // this hides it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Templates are chosen by exact equality with fixed title strings; any other title,
        // including null, falls through to the last branch. Each branch shows its container, fills
        // slots one to four with coach, school, phone and mobile, and posts the margin placement.
        if ("招生就是这么简单".equals(title)) {
            zhaoshengLayout.setVisibility(View.VISIBLE); 
            zhaoshengText1.setText(coach);
            zhaoshengText2.setText(school);
            zhaoshengText3.setText(phone);
            zhaoshengText4.setText(mobile);
            // Posted so it runs after the first layout pass: before that getHeight() returns 0 and
            // the anchor would come out as (0-10)/2 = -5.
            zhaoshengLayout.post(new Runnable() {
                
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) zhaoshengText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) zhaoshengText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) zhaoshengText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) zhaoshengText4.getLayoutParams();
                    // dpToPx already adds 0.5, so the int cast rounds to the nearest pixel.
                    int dpMargin=(int) dpToPx(60);
                    // Anchor halfway down the container after removing barHeight. Example: height
                    // 1000 px, density 2 gives anchor (1000-10)/2 = 495, and tops
                    // (int)(495-240.5)=254, 334, 414 and 495, so the four lines sit 40dp apart
                    // with the last starting at the anchor.
                    int dpMarginTop=(zhaoshengLayout.getHeight()-barHeight)/2;
                    //控件四边的外边距 
                    firstMarginLeft=dpMargin; 
                    firstMarginTop=(int) (dpMarginTop-dpToPx(120)); 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=dpMargin; 
                    secondMarginTop=(int) (dpMarginTop-dpToPx(80)); 
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=dpMargin; 
                    thirdMarginTop= (int) (dpMarginTop-dpToPx(40));
                    thirdMarginRight=0; 
                    thirdMarginBottom=0;
                    fourthMarginLeft=dpMargin; 
                    fourthMarginTop=dpMarginTop;
                    fourthMarginRight=0; 
                    fourthMarginBottom=0; 
                     
                    // setMargins edits the existing LayoutParams objects in place, which does not
                    // by itself schedule a layout; the requestLayout calls that follow make the
                    // new margins take effect.
                    applyMargins(params1, params2, params3, params4);
                     
                    zhaoshengText1.requestLayout(); 
                    zhaoshengText2.requestLayout();
                    zhaoshengText3.requestLayout(); 
                    zhaoshengText4.requestLayout();
                }
            }); 
        }else if ("让你的学员更了解你".equals(title)) {
            quanmianLayout.setVisibility(View.VISIBLE);
            quanmianText1.setText(coach);
            quanmianText2.setText(school);
            quanmianText3.setText(phone);
            quanmianText4.setText(mobile);
            quanmianLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) quanmianText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) quanmianText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) quanmianText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) quanmianText4.getLayoutParams();
                    // Example: density 3 gives dpToPx(180) = 540.5, cast to 540 px.
                    int dpMargin=(int) dpToPx(180);
                    int dpMarginTop=(quanmianLayout.getHeight()-barHeight)/2;
                    firstMarginLeft=dpMargin; 
                    firstMarginTop=dpMarginTop; 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=dpMargin; 
                    secondMarginTop=(int) (dpMarginTop+dpToPx(40)); 
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=dpMargin; 
                    thirdMarginTop= (int) (dpMarginTop+dpToPx(80));
                    thirdMarginRight=0; 
                    thirdMarginBottom=0;
                    fourthMarginLeft=dpMargin; 
                    fourthMarginTop=(int) (dpMarginTop+dpToPx(120));
                    fourthMarginRight=0; 
                    fourthMarginBottom=0; 
                     
                    applyMargins(params1, params2, params3, params4);
                      
                    quanmianText1.requestLayout(); 
                    quanmianText2.requestLayout();
                    quanmianText3.requestLayout(); 
                    quanmianText4.requestLayout();
                }
            }); 
        }else if ("心动不如行动".equals(title)) {
            jiaxiaoLayout.setVisibility(View.VISIBLE);
            jiaxiaoText1.setText(coach);
            jiaxiaoText2.setText(school);
            jiaxiaoText3.setText(phone);
            jiaxiaoText4.setText(mobile);
            
            jiaxiaoLayout.post(new Runnable() {
                
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) jiaxiaoText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) jiaxiaoText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) jiaxiaoText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) jiaxiaoText4.getLayoutParams();
                    int dpMarginTop=(jiaxiaoLayout.getHeight()-barHeight)/2;
                    firstMarginLeft=0; 
                    firstMarginTop=(int) (dpMarginTop-dpToPx(40)); 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=0; 
                    secondMarginTop=dpMarginTop;
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=0; 
                    thirdMarginTop=(int) (dpMarginTop+dpToPx(40));
                    thirdMarginRight=0;
                    thirdMarginBottom=0;
                    fourthMarginLeft=0; 
                    fourthMarginTop=(int) (dpMarginTop+dpToPx(80));
                    fourthMarginRight=0; 
                    fourthMarginBottom=0; 
                    applyMargins(params1, params2, params3, params4);
                    jiaxiaoText1.requestLayout(); 
                    jiaxiaoText2.requestLayout();
                    jiaxiaoText3.requestLayout(); 
                    jiaxiaoText4.requestLayout();
                }
            }); 
        }else if ("从此天地任我行".equals(title)) {
            xuehaoLayout.setVisibility(View.VISIBLE);
            xuehaoText1.setText(coach);
            xuehaoText2.setText(school);
            xuehaoText3.setText(phone);
            xuehaoText4.setText(mobile);
            xuehaoLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) xuehaoText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) xuehaoText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) xuehaoText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) xuehaoText4.getLayoutParams();
                    int dpMargin=(int) dpToPx(150);
                    int dpMarginTop=(xuehaoLayout.getHeight()-barHeight)/2;
                    firstMarginLeft=dpMargin; 
                    firstMarginTop=(int) (dpMarginTop-dpToPx(80)); 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=dpMargin; 
                    secondMarginTop=(int) (dpMarginTop-dpToPx(40)); 
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=dpMargin; 
                    thirdMarginTop= dpMarginTop;
                    thirdMarginRight=0; 
                    thirdMarginBottom=0;
                    fourthMarginLeft=dpMargin; 
                    fourthMarginTop=(int) (dpMarginTop+dpToPx(40));
                    fourthMarginRight=0; 
                    fourthMarginBottom=0; 
                    applyMargins(params1, params2, params3, params4);
                    xuehaoText1.requestLayout(); 
                    xuehaoText2.requestLayout();
                    xuehaoText3.requestLayout(); 
                    xuehaoText4.requestLayout();
                }
            }); 
        }else if ("让生活变得如此简单".equals(title)) {
            xuehuiLayout.setVisibility(View.VISIBLE);
            xuehuiText1.setText(coach);
            xuehuiText2.setText(school);
            xuehuiText3.setText(phone);
            xuehuiText4.setText(mobile);
            xuehuiLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) xuehuiText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) xuehuiText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) xuehuiText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) xuehuiText4.getLayoutParams();
                    int dpMarginTop=(xuehuiLayout.getHeight()-barHeight)/2;
                    firstMarginLeft=0; 
                    firstMarginTop=(int) (dpMarginTop-dpToPx(120)); 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=0; 
                    secondMarginTop=(int) (dpMarginTop-dpToPx(80)); 
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=0; 
                    thirdMarginTop= (int) (dpMarginTop-dpToPx(40));
                    thirdMarginRight=0; 
                    thirdMarginBottom=0;
                    fourthMarginLeft=0; 
                    fourthMarginTop=dpMarginTop;
                    fourthMarginRight=0; 
                    fourthMarginBottom=0; 

                    applyMargins(params1, params2, params3, params4);
                    xuehuiText1.requestLayout(); 
                    xuehuiText2.requestLayout();
                    xuehuiText3.requestLayout(); 
                    xuehuiText4.requestLayout();
                }
            }); 
        }else if ("精心施教贴心服务".equals(title)) {
            jingxinLayout.setVisibility(View.VISIBLE);
            jingxinText1.setText(coach);
            jingxinText2.setText(school);
            jingxinText3.setText(phone);
            jingxinText4.setText(mobile);
            jingxinLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) jingxinText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) jingxinText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) jingxinText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) jingxinText4.getLayoutParams();
                    int dpMargin=(int) dpToPx(20);
                    // The 45dp is cast to int before adding. Example: height 1000 px, density 2:
                    // dpToPx(45) = 90.5 becomes 90, and the anchor is (1000+90-10)/2 = 540 instead
                    // of 495.
                    int dpMarginTop=(jingxinLayout.getHeight()+(int) dpToPx(45)-barHeight)/2;
                    
                    firstMarginLeft=dpMargin; 
                    firstMarginTop=dpMarginTop; 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=dpMargin; 
                    secondMarginTop=(int) (dpMarginTop+dpToPx(40)); 
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=dpMargin; 
                    thirdMarginTop= (int) (dpMarginTop+dpToPx(80));
                    thirdMarginRight=0; 
                    thirdMarginBottom=0;
                    fourthMarginLeft=dpMargin; 
                    fourthMarginTop=(int) (dpMarginTop+dpToPx(120));
                    fourthMarginRight=0; 
                    fourthMarginBottom=0;  

                    applyMargins(params1, params2, params3, params4);
                    jingxinText1.requestLayout(); 
                    jingxinText2.requestLayout();
                    jingxinText3.requestLayout(); 
                    jingxinText4.requestLayout();
                }
            }); 
        }else{
            xindeLayout.setVisibility(View.VISIBLE);
            Drawable drawable=xindeImage.getDrawable();
            xindeLayout.setBackgroundDrawable(drawable);
            xindeText1.setText(coach);
            xindeText2.setText(school);
            xindeText3.setText(phone);
            xindeText4.setText(mobile);
            xindeLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) xindeText1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) xindeText2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) xindeText3.getLayoutParams();
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) xindeText4.getLayoutParams();
                    // barHeight is reassigned here to 40dp in pixels and keeps that value
                    // afterwards. Example: density 2 gives 80 px (80.5 cast), so height 1000
                    // yields an anchor of 460 and a first top of (int)(460-240.5) = 219.
                    int dpMarginTop=(int) dpToPx(40);
                    barHeight=dpMarginTop;
                    int dpMarginHeight=(xindeLayout.getHeight()-barHeight)/2;
                    //控件四边的外边距 
                    firstMarginLeft=0; 
                    firstMarginTop=(int) (dpMarginHeight-dpToPx(120)); 
                    firstMarginRight=0; 
                    firstMarginBottom=0;
                    secondMarginLeft=0; 
                    secondMarginTop=(int) (dpMarginHeight-dpToPx(80)); 
                    secondMarginRight=0; 
                    secondMarginBottom=0;
                    thirdMarginLeft=0; 
                    thirdMarginTop= (int) (dpMarginHeight-dpToPx(40));
                    thirdMarginRight=0; 
                    thirdMarginBottom=0;
                    fourthMarginLeft=0; 
                    fourthMarginTop=dpMarginHeight;
                    fourthMarginRight=0; 
                    fourthMarginBottom=0; 

                    applyMargins(params1, params2, params3, params4);
                    xindeText1.requestLayout(); 
                    xindeText2.requestLayout();
                    xindeText3.requestLayout(); 
                    xindeText4.requestLayout();
                }
            }); 
        }
        moreButton=(ImageView) findViewById(R.id.more) ;
        moreButton.setOnClickListener(this);
        // When the isBlankOrNullBoxed check on mobile passes, slot four of the visible template is
        // hidden; this title chain must match the one above so the same template is affected.
        if(StringUtils.isBlankOrNullBoxed(mobile)){
            if ("招生就是这么简单".equals(title)) {
                zhaoshengText4.setVisibility(View.GONE);
            }else if ("让你的学员更了解你".equals(title)) {
                quanmianText4.setVisibility(View.GONE);
            }else if ("心动不如行动".equals(title)) {
                jiaxiaoText4.setVisibility(View.GONE);
            }else if ("从此天地任我行".equals(title)) {
                xuehaoText4.setVisibility(View.GONE);
            }else if ("让生活变得如此简单".equals(title)) {
                xuehuiText4.setVisibility(View.GONE);
            }else if ("精心施教贴心服务".equals(title)) {
                jingxinText4.setVisibility(View.GONE);
            }else {
                xindeText4.setVisibility(View.GONE);
            }
        }
        // Runs last because it applies white through applyTextColor, which needs insertEdit and
        // frameItems already set; with no frames yet, only insertEdit changes.
        setupColorPickers();
    }
    
    //保存和分享前申请存储权限
    public final void requestStoragePermission(final Context context, final String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(final Context context, List<String> data, final RequestExecutor executor) {
                            String message;
                            if("saveImage".equals(action)){
                                message = "应用将申请以下权限用于保存图片\n[存储空间访问权限]";
                            }else{
                                message = "应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]";
                            }
                            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView determineTv = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView cloaseTv = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView contentTv = (TextView) view.findViewById(R.id.float_window_text);
                            contentTv.setText(message);
                            determineTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    executor.execute();
                                    alertDialog.dismiss();
                                }
                            });
                            cloaseTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    executor.cancel();
                                    alertDialog.dismiss();
                                }
                            });
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(dm);
                            int displayWidth = dm.widthPixels;
                            // The window attributes and content below are applied after show(), so
                            // they act on the window of the dialog that is already showing.
                            alertDialog.show();
                            // Touching outside cannot close the dialog; the back key counts as
                            // the cancel button.
                            alertDialog.setCanceledOnTouchOutside(false);
                            // A back press cancels the dialog, which is routed to
                            // executor.cancel() so the request still ends.
                            alertDialog.setOnCancelListener(d -> executor.cancel());
                            Window window = alertDialog.getWindow();
                            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // 85% of the display width, e.g. 1080 px gives 918 px; height wraps
                            // the inflated view.
                            lp.width = (int) (displayWidth * 0.85);
                            window.setAttributes(lp);
                            //设置窗口内容
                            window.setContentView(view);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Runs the requested action once permission is granted; on API 23 and
                            // up this is the only path to save or share.
                            if("saveImage".equals(action)){
                                saveCurrentPoster();
                            }else if("shareImage".equals(action)){
                                sharePoster();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The denial toast is guarded so a failure to show it is logged with
                            // TAG instead of propagating.
                            try {
                                Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }).start();
        } else {
            // Below API 23 storage permissions come from install time, so the action runs straight
            // away.
            if("saveImage".equals(action)){
                saveCurrentPoster();
            }else if("shareImage".equals(action)){
                sharePoster();
            }
        }
    }
    //保存    
    public final void saveCurrentPoster() {
        if (null != currentFrame){
            currentFrame.setSelect(false);
        }
        posterLayout.setDrawingCacheEnabled(true);
        posterLayout.buildDrawingCache();
        // This call's result is not kept; the following line fetches the cache bitmap that is
        // actually saved.
        posterLayout.getDrawingCache();
        Bitmap bitmap2 = posterLayout.getDrawingCache();
        saveImage(bitmap2);
        posterLayout.destroyDrawingCache();
    }
    //分享，截掉顶部150像素
    public final void sharePoster() {
        if (null != currentFrame){
            currentFrame.setSelect(false);
        }
        posterLayout.setDrawingCacheEnabled(true);
        posterLayout.buildDrawingCache();
        posterLayout.getDrawingCache();
        Bitmap drawingCache = posterLayout.getDrawingCache();
        shareImg(Bitmap.createBitmap(drawingCache, 0, 150, drawingCache.getWidth(), drawingCache.getHeight() - 150));
        posterLayout.destroyDrawingCache();
    }
    //添加边框
    public final void addFrame(Bitmap bitmap) {
        // 先把已选中的边框取消选中
        for (int i = frameItems.size() - 1; i >= 0; i--) {
            AddWordFrame frame = frameItems.get(i).getFrame();
            if (frame.isSelect()) {
                frame.setSelect(false);
                break;
            }
        }
        // 创建一个新的View加到FrameLayout上，这样新的边框就是一个新的View，直接覆盖到屏幕上了
        currentFrame = new AddWordFrame(this);
        currentFrame.setSelect(true);
        // Added after the existing frames, so the new one draws above them.
        frameContainer.addView(currentFrame);
        currentLayout = currentFrame.getLayout();
        if (bitmap == null) {
            frameBitmap = ViewBitmapUtil.fromView(currentLayout);
        } else {
            frameBitmap = bitmap;
        }

        // 获取原图片大小
        bitmapWidth = frameBitmap.getWidth();
        bitmapHeight = frameBitmap.getHeight();
        // 计算位置
        bitmapLeft = 0;
        // Example: screenHeight 1920 puts the top at 240, so a 300x50 frame spans (0,240) to
        // (300,290).
        bitmapTop = screenHeight/8;
        // 设置初始点
        currentFrame.leftTop.set(0, bitmapTop);
        currentFrame.rightTop.set(bitmapLeft + bitmapWidth, bitmapTop);
        currentFrame.leftBottom.set(bitmapLeft, bitmapTop + bitmapHeight);
        currentFrame.rightBottom.set(bitmapLeft + bitmapWidth, bitmapTop + bitmapHeight);
        // 设置初始图片位置
        matrix = new Matrix();
        matrix.postTranslate(bitmapLeft, bitmapTop);
        currentFrame.setMatrix(matrix);
        // 加入列表
        FrameBounds bounds = new FrameBounds();
        bounds.setLeft(bitmapLeft);
        bounds.setTop(bitmapTop);
        bounds.setRight(bitmapLeft + bitmapWidth);
        bounds.setBottom(bitmapTop + bitmapHeight);
        FrameItem item = new FrameItem();
        item.setFrame(currentFrame);
        item.setBounds(bounds);
        frameItems.add(item);
        // 给当前的边框设置监听器
        currentFrame.setOnTouchListener(new PosterTouchListener());
        // 设置当前操作的边框的序号
        selectedIndex = frameItems.size() - 1;
    }
    /**
    * 更新选中的边框的图片的Matrix和边框的范围
    * @param matrix 图片的变换矩阵
    * @param frame 所要更新的边框
    */
    public final void updateFrameMatrix(Matrix matrix, AddWordFrame frame) {
        // 获取Matrix的值
        float[] values = new float[9];
        matrix.getValues(values);
        // 用布局的完整尺寸计算四个顶点
        // The layout's own width and height are used: unlike its global visible rect, they do
        // not shrink when the frame is partly off screen or clipped.
        int viewWidth = frame.getLayout().getWidth();
        int viewHeight = frame.getLayout().getHeight();
        // Example: a 300x50 layout rotated 90° with translate (100,200) has v0=0, v1=-1, v3=1,
        // v4=0, giving leftTop (100,200), rightTop (100,500), leftBottom (50,200) and rightBottom
        // (50,500).
        frame.leftTop.set(values[2], values[5]);
        // 水平方向的缩放或位移会影响到右上角的顶点坐标
        frame.rightTop.set(values[0] * viewWidth + values[2], values[3] * viewWidth + values[5]);
        // 垂直方向的缩放或位移会影响到左下角的顶点坐标
        frame.leftBottom.set(values[1] * viewHeight + values[2], values[4] * viewHeight + values[5]);
        // 右下角的顶点坐标受水平和垂直两个方向的影响
        frame.rightBottom.set(values[0] * viewWidth + values[1] * viewHeight + values[2], values[3] * viewWidth + values[4] * viewHeight + values[5]);
        // The 30 px margin widens the hit area on every side; for the corners in the example above
        // the bounds become (20,170) to (130,530).
        float offset = 30.0f;
        // 四个顶点的坐标最小值
        float minX = Math.min(frame.rightBottom.x, Math.min(frame.leftBottom.x, Math.min(frame.leftTop.x, frame.rightTop.x))) - offset;
        // 四个顶点的坐标最大值
        float maxX = Math.max(frame.rightBottom.x, Math.max(frame.leftBottom.x, Math.max(frame.leftTop.x, frame.rightTop.x))) + offset;
        float minY = Math.min(frame.rightBottom.y, Math.min(frame.leftBottom.y, Math.min(frame.leftTop.y, frame.rightTop.y))) - offset;
        float maxY = Math.max(frame.rightBottom.y, Math.max(frame.leftBottom.y, Math.max(frame.leftTop.y, frame.rightTop.y))) + offset;
        // 根据四个顶点的最小最大值来生成新的范围边框，这样旋转后的边框是紧密包裹着图片的
        FrameBounds frameBounds = null;
        // Bounds are found by identity with the frame; if the frame is no longer in the list,
        // nothing is refitted but its matrix is still set below.
        for (FrameItem item : frameItems) {
            if (item.getFrame() == frame) {
                frameBounds = item.getBounds();
                break;
            }
        }
        if (frameBounds != null) {
            frameBounds.setLeft(minX);
            frameBounds.setTop(minY);
            frameBounds.setRight(maxX);
            frameBounds.setBottom(maxY);
        }
        // 最后再重设一下选中的边框的Matrix
        frame.setMatrix(matrix);
    }
    //监听选中边框布局的变化
    public final void bindFrameListener() {
        if (selectedIndex != -1 ) {
            // The callback updates the frame that was selected when it was bound, whatever is
            // selected when it fires.
            final AddWordFrame boundFrame = frameItems.get(selectedIndex).getFrame();
            frameItems.get(selectedIndex).getFrame().getLayout().setOnChangeListener(frameItems.get(selectedIndex).getFrame().getLayout(),new AddWordOutsideLinearLayout.OnChangeListener() {
                      @Override
                      public void onChange(int changeX, int changeY) { 
                          matrix = boundFrame.getMatrix();
                          savedMatrix.set(matrix);  
                          updateFrameMatrix(matrix, boundFrame);
                      }
                  });
         }
    }
    /**
     * Sets the whole window's alpha: 0.8 dims it while a popup is open and 1.0 restores it from
     * each popup's dismiss listener. A null argument would throw on unboxing.
     */
    public final void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
    /**
     * Example: (0,240) and (300,290) give (150,265), the centre of the frame's diagonal.
     */
    public final PointF midPoint(PointF p0, PointF p1) {
        PointF pf = new PointF();
        pf.set((p0.x + p1.x) / 2f, (p0.y + p1.y) / 2f);
        return pf;
    }
    
    /**
     * Euclidean distance; example: (150,265) to (300,290) is sqrt(150² + 25²) ≈ 152.1.
     */
    public final float distanceBetween(PointF p0, PointF p1) {
        float x = (p0.x - p1.x);
        float y = (p0.y - p1.y);
        return (float) Math.sqrt(x * x + y * y);
    }
   //处理旋转
    public final float angleBetween(PointF p0, PointF p1) {
        float x = (p0.x - p1.x);
        float y = (p0.y - p1.y);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }
    
    /**
     * Angle of the line from pointer 1 to pointer 0; it needs at least two pointers, which both
     * callers guarantee (pointer-down and a two-finger move).
     */
    public final float angleOfEvent(MotionEvent event) {
        float x = (event.getX(0) - event.getX(1));
        float y = (event.getY(0) - event.getY(1));
        return (float) Math.toDegrees(Math.atan2(y, x));
    }
    
    /**
     * Hit-tests frames from newest to oldest against their stored bounds. It first clears the
     * selection, then selects, brings to front and indexes the first hit; every miss sets -1, so a
     * touch outside all frames leaves none selected. With an empty list the second loop does not
     * run and selectedIndex keeps its old value.
     */
    public final void selectFrameAt(float x, float y) {
        // 把已选中的边框取消选中
        for (int i = frameItems.size() - 1; i >= 0; i--) {
            FrameItem frame = frameItems.get(i);
            if (frame.getFrame().isSelect()) {
                frame.getFrame().setSelect(false);
                break;
            }
        }
        for (int i = frameItems.size() - 1; i >= 0; i--){
     
            FrameItem frame = frameItems.get(i);
            // 判断触摸点是否在某个边框范围内
            Rect bounds = new Rect((int) frame.getBounds().getLeft(), (int) frame.getBounds().getTop(), (int) frame.getBounds().getRight(), (int) frame.getBounds().getBottom());
            if (bounds.contains((int)x, (int)y)) {
                // 切换正在操作的边框,设置选中，提到最顶层，并更新索引
                frame.getFrame().bringToFront();
                frame.getFrame().setSelect(true);
                selectedIndex = i;
                DebugLog.log("selected");
                break;
            } else {
                selectedIndex = -1;
                   DebugLog.log("no select");
            }
        }
    }
    /**
     * Gesture handler for one frame. One finger drags, or, started on the bottom-right handle,
     * scales and rotates around the diagonal centre; a touch on the top-left handle deletes the
     * frame; two fingers scale and rotate. Each move rebuilds matrix from savedMatrix and then
     * refits the frame with updateFrameMatrix.
     */
    public class PosterTouchListener implements View.OnTouchListener{
       /**
        * Angle recorded when a handle drag or two-finger gesture starts; later angles are measured
        * against it.
        */
       public float rotationStart;
       /**
        * Centre of the leftTop–rightBottom diagonal, set when a handle drag or a second finger
        * starts.
        */
       public PointF pivot;
       /**
        * Pivot-to-corner distance at the start of a handle drag; the finger's later distance from
        * the pivot divided by it gives the scale.
        */
       public float startDistance;
       /**
        * Two-finger spacing baseline; 0 means not yet recorded, and it is reset on every
        * ACTION_DOWN.
        */
       public float lastDistance = 0f;
       /**
        * Touch point of ACTION_DOWN; drags and handle moves are measured from it.
        */
       public PointF lastPoint = new PointF();
       /* 拖拉图片模式 */
       public int modeNone = 0;
       /**
        * Values written into the shared touchMode: none stops move handling, drag follows one
        * finger, scale belongs to the corner handle, rotate to two fingers.
        */
       public int modeDrag = 1;
       public int modeScale = 2;
       public int modeRotate = 3;

       @Override
       public boolean onTouch(View v, MotionEvent event) {
           int status = event.getAction();
           // Raw screen coordinates keep the values from shifting while the frame moves under the
           // finger; the status bar height is subtracted before comparing with corners and bounds.
           // The int casts drop fractions.
           float touchX = (int) event.getRawX();
           float touchY = (int) event.getRawY() - StatusBarUtil.getStatusBarHeight(context);
           // Masking strips the pointer index, so pointer-down and pointer-up events from any
           // finger reach their cases.
           switch (status & MotionEvent.ACTION_MASK) {
               // 按下
               case MotionEvent.ACTION_DOWN:
                   // A new gesture clears the two-finger baseline, remembers the start point and
                   // re-runs selection.
                   lastDistance = 0;
                   lastPoint.set(touchX, touchY);
                   // 判断触摸点是否在某个边框范围内
                   selectFrameAt(touchX, touchY);
                   if (selectedIndex != -1) {
                       currentFrame = frameItems.get(selectedIndex).getFrame();
                       // 记录图片之前的变换矩阵，将matrix赋值给savedMatrix
                       matrix = frameItems.get(selectedIndex).getFrame().getMatrix();
                       savedMatrix.set(matrix);
                       touchMode = modeDrag;
                       // Handles are 100x100 px squares centred on two corners. Example:
                       // rightBottom (300,290) gives a scale handle from (250,240) to (350,340); a
                       // touch there switches from drag to scale.
                       Rect rotateBounds = new Rect(
                                    (int) currentFrame.rightBottom.x - 50,
                                    (int) currentFrame.rightBottom.y - 50,
                                    (int) currentFrame.rightBottom.x + 50,
                                    (int) currentFrame.rightBottom.y + 50);
                       Rect removeBounds = new Rect(
                                   (int) currentFrame.leftTop.x - 50,
                                   (int) currentFrame.leftTop.y - 50,
                                   (int) currentFrame.leftTop.x + 50,
                                   (int) currentFrame.leftTop.y + 50);
                       if (rotateBounds.contains((int) touchX, (int) touchY)) {
                           DebugLog.log("点中了变换");
                           pivot = midPoint(currentFrame.leftTop, currentFrame.rightBottom);
                           startDistance = distanceBetween(pivot, currentFrame.rightBottom);
                           rotationStart = angleBetween(pivot, lastPoint);
                           touchMode = modeScale;
                       }else if (removeBounds.contains((int) touchX, (int) touchY)) {
                           DebugLog.log("点中了删除");
                           removeSelectedFrame();
                       }
                   } 
                   break;
               // 非第一个点按下
               case MotionEvent.ACTION_POINTER_DOWN:
                   // A second finger stops drag or handle mode until ACTION_MOVE sees two
                   // pointers; if a frame is selected, the pivot is refreshed from its current
                   // corners and the start angle is taken from the two fingers.
                   touchMode = modeNone;
                   if (selectedIndex != -1) {
                      /* 以左上角和右下角的中点为中心 */
                      pivot = midPoint(currentFrame.leftTop, currentFrame.rightBottom);
                      startDistance = distanceBetween(pivot, currentFrame.rightBottom);
                      rotationStart = angleOfEvent(event);
                   }
                   break;
               // 非第一个点抬起
               case MotionEvent.ACTION_POINTER_UP:
                  // Lifting one of several fingers stops transforms; single-finger moves are then
                  // ignored until a new ACTION_DOWN.
                  touchMode = modeNone;
                   break;
               // 拖动
               case MotionEvent.ACTION_MOVE:
                   // The first two-finger move only stores the spacing. After that the transform
                   // updates only when spacing differs from the baseline by at least 15 px,
                   // scaling by their ratio and rotating by the angle change, both around the
                   // pivot and starting from savedMatrix. Example: baseline 200, new 260 gives
                   // scale 1.3; spacings from 186 to 214 change nothing, rotation included.
                   if (event.getPointerCount() == 2) {   // 双指  ，旋转，缩放
                        if (selectedIndex != -1) {
                           touchMode = modeRotate;
                           float fx = (event.getX(0) - event.getX(1));
                           float fy = (event.getY(0) - event.getY(1));
                           float newDistance = (float) Math.sqrt(fx * fx + fy * fy);
                           float rotation = angleOfEvent(event) - rotationStart;
                           if (lastDistance == 0) {
                               lastDistance = newDistance;
                           } else if (newDistance - lastDistance >= 15 || newDistance - lastDistance <= -15) {
                               float scale = newDistance / lastDistance;
                               matrix.set(savedMatrix);
                               matrix.postScale(scale, scale, pivot.x, pivot.y);
                               matrix.postRotate(rotation, pivot.x, pivot.y);
                           }
                       }
                   } else if (event.getPointerCount() == 1) { // 单指  拖拽，缩放
                       if (selectedIndex != -1) {
                           if (touchMode == modeDrag) {
                               if (touchX < StudentApplication.getInstance().getScreenWidth() - 50 && touchX > 50
                                       && touchY > 100 && touchY < StudentApplication.getInstance().getScreenHeight() - 100) {
                                   matrix.set(savedMatrix);
                                   float moveX = touchX - lastPoint.x;
                                   // 基于原始位置移动
                                   float moveY = touchY - lastPoint.y;
                                   matrix.postTranslate(moveX, moveY);
                               }
                           } else if (touchMode == modeScale) {
                                PointF p1 = new PointF(touchX, touchY);
                                float distance = distanceBetween(lastPoint, p1);
                                float rotation = angleBetween(pivot, p1) - rotationStart;
                                if (distance > 10f) {
                                    float nd = distanceBetween(pivot, p1);
                                    float scale = nd / startDistance;    // 得到缩放倍数
                                    /* 合成旋转和缩放 */
                                    matrix.set(savedMatrix);
                                    matrix.postScale(scale, scale, pivot.x, pivot.y);
                                    matrix.postRotate(rotation, pivot.x, pivot.y);
                                }
                            }
                        }
                    }
                   // Any active mode refits the selected frame, including moves that left matrix
                   // unchanged.
                   if (touchMode != modeNone){
                       if(selectedIndex != -1){
                           currentFrame = frameItems .get(selectedIndex).getFrame();
                           updateFrameMatrix(matrix, currentFrame);
                       }
                   }
                   break;
               case MotionEvent.ACTION_UP:
                   touchMode = modeNone;
                   break;
           }
           // Consuming every event keeps the whole gesture stream coming to this listener.
           return true;
       }
   }
    /**
     * Returns the pixel value plus 0.5 as a float; callers cast to int to round. Example: density
     * 2.75 turns 40dp into 110.5, which becomes 110.
     */
    public final float dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // 加0.5f是为了四舍五入取整
        return dp * scale + 0.5f;
    }
    /**
     * Copies the sixteen margin fields into the four slots' LayoutParams in slot order; callers
     * must set every field first and call requestLayout afterwards.
     */
    public final void applyMargins(RelativeLayout.LayoutParams params1, RelativeLayout.LayoutParams params2,
           RelativeLayout.LayoutParams params3, RelativeLayout.LayoutParams params4) { 
       params1.setMargins(firstMarginLeft, firstMarginTop, firstMarginRight, firstMarginBottom);
       params2.setMargins(secondMarginLeft, secondMarginTop, secondMarginRight, secondMarginBottom);
       params3.setMargins(thirdMarginLeft, thirdMarginTop, thirdMarginRight, thirdMarginBottom);
       params4.setMargins(fourthMarginLeft, fourthMarginTop, fourthMarginRight, fourthMarginBottom);
    }
    /**
     * Saves the bitmap through ImageSaveUtil under the name "text" and, only when that returns
     * true, opens the OnekeyShare dialog. The dialog is handed a fixed local file path rather than
     * the bitmap, and SSO is turned off for authorisation.
     */
    public final void shareImg(Bitmap bitmap) {
        if( ImageSaveUtil.saveImageToGallery(this, bitmap,"text")){
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
             // imagePath是图片的本地路径
            oks.setImagePath("/sdcard/51-coach/text.jpg");//确保SDcard下面存在此张图片
             // 启动分享GUI
            oks.show(this);
        }
     }
     //修改颜色
    public final void setupColorPickers() {
        final ImageView textColorRed=(ImageView)findViewById(R.id.text_color_red);
        final ImageView textColorYellow=(ImageView)findViewById(R.id.text_color_yellow);
        final ImageView textColorGreen=(ImageView)findViewById(R.id.text_color_green);
        final ImageView textColorBlue=(ImageView)findViewById(R.id.text_color_blue);
        final ImageView textColorDeepBlue=(ImageView)findViewById(R.id.text_color_deep_color);
        final ImageView textColorViolet=(ImageView)findViewById(R.id.text_color_violet);
        final ImageView textColorWhite=(ImageView)findViewById(R.id.text_color_white);
        final ImageView textColorBlack=(ImageView)findViewById(R.id.text_color_black);
        textColorWhite.setImageResource(R.drawable.text_select_white);
        applyTextColor("#ffffff");
        // The same pattern repeats for each swatch below, differing only in which icon is selected
        // and in the hex colour.
        textColorRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_select_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#d81e06");
                textColor="#d81e06";
            }
        });
        textColorYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_select_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#f4ea2a");
                textColor="#f4ea2a";
            }
        });
        textColorGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_select_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#1afa29");
                textColor="#1afa29";
            }
        });
        textColorBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_select_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#1296db");
                textColor="#1296db";
            }
        });
        textColorDeepBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_select_deep_blue);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#13227a");
                textColor="#13227a";
            }
        });
        textColorViolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_select_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#d4237a");
                textColor="#d4237a";
            }
        });
        textColorWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_select_white);
                textColorBlack.setImageResource(R.drawable.text_color_black);
                applyTextColor("#ffffff");
                textColor="#ffffff";
            }
        });
        textColorBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorRed.setImageResource(R.drawable.text_color_red);
                textColorYellow.setImageResource(R.drawable.text_color_yellow);
                textColorGreen.setImageResource(R.drawable.text_color_green);
                textColorBlue.setImageResource(R.drawable.text_color_blue);
                textColorDeepBlue.setImageResource(R.drawable.text_color_deep_color);
                textColorViolet.setImageResource(R.drawable.text_color_violet);
                textColorWhite.setImageResource(R.drawable.text_color_white);
                textColorBlack.setImageResource(R.drawable.text_select_black);
                applyTextColor("#2c2c2c");
                textColor="#2c2c2c";
            }
        });
    }
    /**
     * Colours insertEdit and, when a frame is selected, that frame's text, then rebinds the
     * frame's listener so its bounds follow. parseColor throws on a malformed string; every caller
     * passes a #rrggbb literal.
     */
    public final void applyTextColor(String color) {
        insertEdit.setTextColor(Color.parseColor(color));
        if (frameItems.size() != 0 && selectedIndex != -1) {
            frameItems.get(selectedIndex).getFrame().getLayout().setTextColor(Color.parseColor(color));
            bindFrameListener();
        }
    }
    //拖动海报上的文字
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int mousex = (int) event.getRawX();
        int mousey = (int) event.getRawY();
        switch (v.getId()) {
            case R.id.zhaosheng_text1:
                    dragView(v,zhaoshengLayout,event,mousex, mousey);
                break;
            case R.id.zhaosheng_text2:
                dragView(v,zhaoshengLayout,event,mousex, mousey);
              break;
            case R.id.zhaosheng_text3:
                dragView(v,zhaoshengLayout,event,mousex, mousey);
                break;
            case R.id.zhaosheng_text4:
                dragView(v,zhaoshengLayout,event,mousex, mousey);
                break;
            case R.id.quanmian_text1:
                dragView(v, quanmianLayout,event,mousex, mousey);
              break;
            case R.id.quanmian_text2:
                dragView(v, quanmianLayout,event,mousex, mousey);
                break;
            case R.id.quanmian_text3:
                dragView(v, quanmianLayout,event,mousex, mousey);
                 break;
            case R.id.quanmian_text4:
                dragView(v, quanmianLayout,event,mousex, mousey);
                break;
            case R.id.jiaxiao_text1:
                dragView(v,jiaxiaoLayout,event,mousex,mousey);
                break;
            case R.id.jiaxiao_text2:
                dragView(v,jiaxiaoLayout,event,mousex,mousey);
              break;
            case R.id.jiaxiao_text3:
                dragView(v,jiaxiaoLayout,event,mousex,mousey);
                break;
            case R.id.jiaxiao_text4:
                dragView(v,jiaxiaoLayout,event,mousex,mousey);
                 break;
            case R.id.xuehao_text1:
                dragView(v, xuehaoLayout,event,mousex, mousey);
            break;
            case R.id.xuehao_text2:
                dragView(v, xuehaoLayout,event,mousex, mousey);
            break;
            case R.id.xuehao_text3:
                dragView(v, xuehaoLayout,event,mousex, mousey);
             break;
            case R.id.xuehao_text4:
                dragView(v, xuehaoLayout,event,mousex, mousey);
            break;
            case R.id.xuehui_text1:
                dragView(v, xuehuiLayout,event,mousex, mousey);
            break;
            case R.id.xuehui_text2:
                dragView(v, xuehuiLayout,event,mousex, mousey);
            break;
            case R.id.xuehui_text3:
                dragView(v, xuehuiLayout,event,mousex, mousey);
            break;
            case R.id.xuehui_text4:
                dragView(v, xuehuiLayout,event,mousex, mousey);
            break;
            case R.id.jingxin_text1:
                dragView(v, jingxinLayout,event,mousex, mousey);
            break;
            case R.id.jingxin_text2:
                dragView(v, jingxinLayout,event,mousex, mousey);
            break;
            case R.id.jingxin_text3:
                dragView(v, jingxinLayout,event,mousex, mousey);
            break;
            case R.id.jingxin_text4:
                dragView(v, jingxinLayout,event,mousex, mousey);
            break;
            case R.id.xinde_text1:
                dragView(v, xindeLayout,event,mousex, mousey);
            break;
            case R.id.xinde_text2:
                dragView(v, xindeLayout,event,mousex, mousey);
            break;
            case R.id.xinde_text3:
                dragView(v, xindeLayout,event,mousex, mousey);
            break;
            case R.id.xinde_text4:
                dragView(v, xindeLayout,event,mousex, mousey);
            break;
            default:
                break;
        }
        return true;
    }
    // 拖动textView
    public int  offsetX,offsetY; 
    /**
     * Moves v by rewriting its left and top margins; offsetX and offsetY are shared by all slots.
     * Example: down at raw (500,800) with margins (120,300) stores offsets (380,500); moving to
     * (520,760) sets margins (140,260). setLayoutParams triggers the relayout, and other actions
     * leave the view alone.
     */
    public void dragView(View v,RelativeLayout rootlayout,MotionEvent event,int mousex,int mousey) { 
        int action = event.getAction() & MotionEvent.ACTION_MASK; 
        switch (action) { 
        case MotionEvent.ACTION_DOWN:
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams(); 
            offsetX = mousex - lParams.leftMargin; 
            offsetY = mousey - lParams.topMargin; 
        break; 
        case MotionEvent.ACTION_MOVE:
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams(); 
            params.leftMargin = mousex - offsetX; 
            params.topMargin = mousey- offsetY; 
            v.setLayoutParams(params);  
            break; 
            
        default: 
            break; 
        }
        // The template container is invalidated after every event, including ACTION_DOWN.
        rootlayout.invalidate();
    }
    //更多的
    public void menuMore(View view){
        View contentView=LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu,null);
        LinearLayout share=(LinearLayout) contentView.findViewById(R.id.share);
        LinearLayout save=(LinearLayout) contentView.findViewById(R.id.save);
        LinearLayout size=(LinearLayout) contentView.findViewById(R.id.size);
        LinearLayout posterColor=(LinearLayout) contentView.findViewById(R.id.poster_color);
        LinearLayout insertPic=(LinearLayout) contentView.findViewById(R.id.insert_picture);
        LinearLayout insertText=(LinearLayout) contentView.findViewById(R.id.insert_text);
        final PopupWindow popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        darkenBackground(0.8f);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                 @Override
                 public boolean onTouch(View v, MotionEvent event) {
                     if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                         popupWindow.dismiss();
                         return true;
                     }
                     return false;
                 }
             });
        // 设置按钮的点击事件
        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Dismissing first lets the dismiss listener restore alpha before updateSize dims
                // the window again.
                updateSize(moreButton);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission flow starts before the popup closes; the popup closes whether or
                // not permission is granted.
                requestStoragePermission(CreatePosterActivity.this,"shareImage");
                popupWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission(CreatePosterActivity.this,"saveImage");
                popupWindow.dismiss();
            }
        });
        posterColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                updateColor(moreButton);
            }
        });
        insertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the panel; the confirm button is what creates the frame.
                scrollView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        insertPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用系统的方法获取图片ACTION_PICK,打开图库
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                /* 开启Pictures screen Type设定为image */
              intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
              /* 取得相片后返回本画面 */
              startActivityForResult(intent, pickRequestCode);
               popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.setOutsideTouchable(true);
        //以某个view控件的位置，相对偏移，显示窗口
        popupWindow.showAsDropDown(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        // This second interceptor replaces the first; it dismisses on ACTION_OUTSIDE and returns
        // false so the touch continues to normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }
    //修改字号
    public void updateSize(View view){
        View contentView1=LayoutInflater.from(this).inflate(R.layout.my_textsize,null);
        final PopupWindow popupWindow1=new PopupWindow(contentView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        darkenBackground(0.8f);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setFocusable(true);
        TextView jxText=(TextView) contentView1.findViewById(R.id.jx_text);
        TextView xText=(TextView) contentView1.findViewById(R.id.x_text);
        TextView zcText=(TextView) contentView1.findViewById(R.id.zc_text);
        TextView dText=(TextView) contentView1.findViewById(R.id.d_text);
        TextView jdText=(TextView) contentView1.findViewById(R.id.jd_text);
        ImageView cancleImage=(ImageView) contentView1.findViewById(R.id.cancle);
        jxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextSize(12f);
                zhaoshengText2.setTextSize(10f);
                zhaoshengText3.setTextSize(10f);
                zhaoshengText4.setTextSize(10f);
                quanmianText1.setTextSize(12f);
                quanmianText2.setTextSize(10f);
                quanmianText3.setTextSize(10f);
                quanmianText4.setTextSize(10f);
                jiaxiaoText1.setTextSize(12f);
                jiaxiaoText2.setTextSize(10f);
                jiaxiaoText3.setTextSize(10f);
                jiaxiaoText4.setTextSize(10f);
                xuehaoText1.setTextSize(12f);
                xuehaoText2.setTextSize(10f);
                xuehaoText3.setTextSize(10f);
                xuehaoText4.setTextSize(10f);
                xuehuiText1.setTextSize(12f);
                xuehuiText2.setTextSize(10f);
                xuehuiText3.setTextSize(10f);
                xuehuiText4.setTextSize(10f);
                jingxinText1.setTextSize(12f);
                jingxinText2.setTextSize(10f);
                jingxinText3.setTextSize(10f);
                jingxinText4.setTextSize(10f);
                xindeText1.setTextSize(12f);
                xindeText2.setTextSize(10f);
                xindeText3.setTextSize(10f);
                xindeText4.setTextSize(10f);
                // Every frame's text is resized; bindFrameListener inside the loop rebinds only
                // the selected frame, so that frame's bounds follow its new size.
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextSize(15);
                            bindFrameListener();
                        }
                    }
                }
                // Closing the popup runs its dismiss listener, which restores full window alpha.
                popupWindow1.dismiss();
            }
        });
        xText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextSize(17f);
                zhaoshengText2.setTextSize(14f);
                zhaoshengText3.setTextSize(14f);
                zhaoshengText4.setTextSize(14f);
                quanmianText1.setTextSize(17f);
                quanmianText2.setTextSize(14f);
                quanmianText3.setTextSize(14f);
                quanmianText4.setTextSize(14f);
                jiaxiaoText1.setTextSize(17f);
                jiaxiaoText2.setTextSize(14f);
                jiaxiaoText3.setTextSize(14f);
                jiaxiaoText4.setTextSize(14f);
                xuehaoText1.setTextSize(17f);
                xuehaoText2.setTextSize(14f);
                xuehaoText3.setTextSize(14f);
                xuehaoText4.setTextSize(14f);
                xuehuiText1.setTextSize(17f);
                xuehuiText2.setTextSize(14f);
                xuehuiText3.setTextSize(14f);
                xuehuiText4.setTextSize(14f);
                jingxinText1.setTextSize(17f);
                jingxinText2.setTextSize(14f);
                jingxinText3.setTextSize(14f);
                jingxinText4.setTextSize(14f);
                xindeText1.setTextSize(17f);
                xindeText2.setTextSize(14f);
                xindeText3.setTextSize(14f);
                xindeText4.setTextSize(14f);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextSize(20);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow1.dismiss();
            }
        });
        zcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextSize(22f);
                zhaoshengText2.setTextSize(18f);
                zhaoshengText3.setTextSize(18f);
                zhaoshengText4.setTextSize(18f);
                quanmianText1.setTextSize(22f);
                quanmianText2.setTextSize(18f);
                quanmianText3.setTextSize(18f);
                quanmianText4.setTextSize(18f);
                jiaxiaoText1.setTextSize(22f);
                jiaxiaoText2.setTextSize(18f);
                jiaxiaoText3.setTextSize(18f);
                jiaxiaoText4.setTextSize(18f);
                xuehaoText1.setTextSize(22f);
                xuehaoText2.setTextSize(18f);
                xuehaoText3.setTextSize(18f);
                xuehaoText4.setTextSize(18f);
                xuehuiText1.setTextSize(22f);
                xuehuiText2.setTextSize(18f);
                xuehuiText3.setTextSize(18f);
                xuehuiText4.setTextSize(18f);
                jingxinText1.setTextSize(22f);
                jingxinText2.setTextSize(18f);
                jingxinText3.setTextSize(18f);
                jingxinText4.setTextSize(18f);
                xindeText1.setTextSize(22f);
                xindeText2.setTextSize(18f);
                xindeText3.setTextSize(18f);
                xindeText4.setTextSize(18f);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextSize(25);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow1.dismiss();
            }
        });
        dText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextSize(27f);
                zhaoshengText2.setTextSize(22f);
                zhaoshengText3.setTextSize(22f);
                zhaoshengText4.setTextSize(22f);
                quanmianText1.setTextSize(27f);
                quanmianText2.setTextSize(22f);
                quanmianText3.setTextSize(22f);
                quanmianText4.setTextSize(22f);
                jiaxiaoText1.setTextSize(27f);
                jiaxiaoText2.setTextSize(22f);
                jiaxiaoText3.setTextSize(22f);
                jiaxiaoText4.setTextSize(22f);
                xuehaoText1.setTextSize(27f);
                xuehaoText2.setTextSize(22f);
                xuehaoText3.setTextSize(22f);
                xuehaoText4.setTextSize(22f);
                xuehuiText1.setTextSize(27f);
                xuehuiText2.setTextSize(22f);
                xuehuiText3.setTextSize(22f);
                xuehuiText4.setTextSize(22f);
                jingxinText1.setTextSize(27f);
                jingxinText2.setTextSize(22f);
                jingxinText3.setTextSize(22f);
                jingxinText4.setTextSize(22f);
                xindeText1.setTextSize(27f);
                xindeText2.setTextSize(22f);
                xindeText3.setTextSize(22f);
                xindeText4.setTextSize(22f);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextSize(30);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow1.dismiss();
            }
        });
        jdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextSize(32f);
                zhaoshengText2.setTextSize(26f);
                zhaoshengText3.setTextSize(26f);
                zhaoshengText4.setTextSize(26f);
                quanmianText1.setTextSize(32f);
                quanmianText2.setTextSize(26f);
                quanmianText3.setTextSize(26f);
                quanmianText4.setTextSize(26f);
                jiaxiaoText1.setTextSize(32f);
                jiaxiaoText2.setTextSize(26f);
                jiaxiaoText3.setTextSize(26f);
                jiaxiaoText4.setTextSize(26f);
                xuehaoText1.setTextSize(32f);
                xuehaoText2.setTextSize(26f);
                xuehaoText3.setTextSize(26f);
                xuehaoText4.setTextSize(26f);
                xuehuiText1.setTextSize(32f);
                xuehuiText2.setTextSize(26f);
                xuehuiText3.setTextSize(26f);
                xuehuiText4.setTextSize(26f);
                jingxinText1.setTextSize(32f);
                jingxinText2.setTextSize(26f);
                jingxinText3.setTextSize(26f);
                jingxinText4.setTextSize(26f);
                xindeText1.setTextSize(32f);
                xindeText2.setTextSize(26f);
                xindeText3.setTextSize(26f);
                xindeText4.setTextSize(26f);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextSize(35);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow1.dismiss();
            }
        });
        cancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // Centred in the window that holds view; it closes on cancel, on a preset, or on an
        // outside touch through the interceptor.
        popupWindow1.showAtLocation(view, Gravity.CENTER, 0, 0); 
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        popupWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow1.dismiss();
                }
                return false;
            }
        });
    }
    //修改颜色
    public void updateColor(View view){
        View contentView2=LayoutInflater.from(this).inflate(R.layout.my_color,null);
        final PopupWindow popupWindow2=new PopupWindow(contentView2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        darkenBackground(0.8f);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        TextView redText=(TextView) contentView2.findViewById(R.id.red_text);
        TextView blueText=(TextView) contentView2.findViewById(R.id.blue_text);
        TextView blackText=(TextView) contentView2.findViewById(R.id.black_text);
        TextView whiteText=(TextView) contentView2.findViewById(R.id.white_text);
        TextView yellowText=(TextView) contentView2.findViewById(R.id.yellow_text);
        ImageView cancleImage=(ImageView) contentView2.findViewById(R.id.cancle);
        redText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 zhaoshengText1.setTextColor(Color.RED);
                 zhaoshengText2.setTextColor(Color.RED);
                 zhaoshengText3.setTextColor(Color.RED);
                 zhaoshengText4.setTextColor(Color.RED);
                 quanmianText1.setTextColor(Color.RED);
                 quanmianText2.setTextColor(Color.RED);
                 quanmianText3.setTextColor(Color.RED);
                 quanmianText4.setTextColor(Color.RED);
                 jiaxiaoText1.setTextColor(Color.RED);
                 jiaxiaoText2.setTextColor(Color.RED);
                 jiaxiaoText3.setTextColor(Color.RED);
                 jiaxiaoText4.setTextColor(Color.RED);
                 xuehaoText1.setTextColor(Color.RED);
                 xuehaoText2.setTextColor(Color.RED);
                 xuehaoText3.setTextColor(Color.RED);
                 xuehaoText4.setTextColor(Color.RED);
                 xuehuiText1.setTextColor(Color.RED);
                 xuehuiText2.setTextColor(Color.RED);
                 xuehuiText3.setTextColor(Color.RED);
                 xuehuiText4.setTextColor(Color.RED);
                 jingxinText1.setTextColor(Color.RED);
                 jingxinText2.setTextColor(Color.RED);
                 jingxinText3.setTextColor(Color.RED);
                 jingxinText4.setTextColor(Color.RED);
                 xindeText1.setTextColor(Color.RED);
                 xindeText2.setTextColor(Color.RED);
                 xindeText3.setTextColor(Color.RED);
                 xindeText4.setTextColor(Color.RED);
                // As in the size popup, each frame is recoloured but only the selected one is
                // rebound.
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextColor(Color.RED);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow2.dismiss();
            }
        });
        blueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextColor(Color.BLUE);
                zhaoshengText2.setTextColor(Color.BLUE);
                zhaoshengText3.setTextColor(Color.BLUE);
                zhaoshengText4.setTextColor(Color.BLUE);
                quanmianText1.setTextColor(Color.BLUE);
                quanmianText2.setTextColor(Color.BLUE);
                quanmianText3.setTextColor(Color.BLUE);
                quanmianText4.setTextColor(Color.BLUE);
                jiaxiaoText1.setTextColor(Color.BLUE);
                jiaxiaoText2.setTextColor(Color.BLUE);
                jiaxiaoText3.setTextColor(Color.BLUE);
                jiaxiaoText4.setTextColor(Color.BLUE);
                xuehaoText1.setTextColor(Color.BLUE);
                xuehaoText2.setTextColor(Color.BLUE);
                xuehaoText3.setTextColor(Color.BLUE);
                xuehaoText4.setTextColor(Color.BLUE);
                xuehuiText1.setTextColor(Color.BLUE);
                xuehuiText2.setTextColor(Color.BLUE);
                xuehuiText3.setTextColor(Color.BLUE);
                xuehuiText4.setTextColor(Color.BLUE);
                jingxinText1.setTextColor(Color.BLUE);
                jingxinText2.setTextColor(Color.BLUE);
                jingxinText3.setTextColor(Color.BLUE);
                jingxinText4.setTextColor(Color.BLUE);
                xindeText1.setTextColor(Color.BLUE);
                xindeText2.setTextColor(Color.BLUE);
                xindeText3.setTextColor(Color.BLUE);
                xindeText4.setTextColor(Color.BLUE);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextColor(Color.BLUE);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow2.dismiss();
            }
        });
        blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextColor(Color.BLACK);
                zhaoshengText2.setTextColor(Color.BLACK);
                zhaoshengText3.setTextColor(Color.BLACK);
                zhaoshengText4.setTextColor(Color.BLACK);
                quanmianText1.setTextColor(Color.BLACK);
                quanmianText2.setTextColor(Color.BLACK);
                quanmianText3.setTextColor(Color.BLACK);
                quanmianText4.setTextColor(Color.BLACK);
                jiaxiaoText1.setTextColor(Color.BLACK);
                jiaxiaoText2.setTextColor(Color.BLACK);
                jiaxiaoText3.setTextColor(Color.BLACK);
                jiaxiaoText4.setTextColor(Color.BLACK);
                xuehaoText1.setTextColor(Color.BLACK);
                xuehaoText2.setTextColor(Color.BLACK);
                xuehaoText3.setTextColor(Color.BLACK);
                xuehaoText4.setTextColor(Color.BLACK);
                xuehuiText1.setTextColor(Color.BLACK);
                xuehuiText2.setTextColor(Color.BLACK);
                xuehuiText3.setTextColor(Color.BLACK);
                xuehuiText4.setTextColor(Color.BLACK);
                jingxinText1.setTextColor(Color.BLACK);
                jingxinText2.setTextColor(Color.BLACK);
                jingxinText3.setTextColor(Color.BLACK);
                jingxinText4.setTextColor(Color.BLACK);
                xindeText1.setTextColor(Color.BLACK);
                xindeText2.setTextColor(Color.BLACK);
                xindeText3.setTextColor(Color.BLACK);
                xindeText4.setTextColor(Color.BLACK);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextColor(Color.BLACK);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow2.dismiss();
            }
        });
        whiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextColor(Color.WHITE);
                zhaoshengText2.setTextColor(Color.WHITE);
                zhaoshengText3.setTextColor(Color.WHITE);
                zhaoshengText4.setTextColor(Color.WHITE);
                quanmianText1.setTextColor(Color.WHITE);
                quanmianText2.setTextColor(Color.WHITE);
                quanmianText3.setTextColor(Color.WHITE);
                quanmianText4.setTextColor(Color.WHITE);
                jiaxiaoText1.setTextColor(Color.WHITE);
                jiaxiaoText2.setTextColor(Color.WHITE);
                jiaxiaoText3.setTextColor(Color.WHITE);
                jiaxiaoText4.setTextColor(Color.WHITE);
                xuehaoText1.setTextColor(Color.WHITE);
                xuehaoText2.setTextColor(Color.WHITE);
                xuehaoText3.setTextColor(Color.WHITE);
                xuehaoText4.setTextColor(Color.WHITE);
                xuehuiText1.setTextColor(Color.WHITE);
                xuehuiText2.setTextColor(Color.WHITE);
                xuehuiText3.setTextColor(Color.WHITE);
                xuehuiText4.setTextColor(Color.WHITE);
                jingxinText1.setTextColor(Color.WHITE);
                jingxinText2.setTextColor(Color.WHITE);
                jingxinText3.setTextColor(Color.WHITE);
                jingxinText4.setTextColor(Color.WHITE);
                xindeText1.setTextColor(Color.WHITE);
                xindeText2.setTextColor(Color.WHITE);
                xindeText3.setTextColor(Color.WHITE);
                xindeText4.setTextColor(Color.WHITE);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextColor(Color.WHITE);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow2.dismiss();
            }
        });
        yellowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhaoshengText1.setTextColor(Color.YELLOW);
                zhaoshengText2.setTextColor(Color.YELLOW);
                zhaoshengText3.setTextColor(Color.YELLOW);
                zhaoshengText4.setTextColor(Color.YELLOW);
                quanmianText1.setTextColor(Color.YELLOW);
                quanmianText2.setTextColor(Color.YELLOW);
                quanmianText3.setTextColor(Color.YELLOW);
                quanmianText4.setTextColor(Color.YELLOW);
                jiaxiaoText1.setTextColor(Color.YELLOW);
                jiaxiaoText2.setTextColor(Color.YELLOW);
                jiaxiaoText3.setTextColor(Color.YELLOW);
                jiaxiaoText4.setTextColor(Color.YELLOW);
                xuehaoText1.setTextColor(Color.YELLOW);
                xuehaoText2.setTextColor(Color.YELLOW);
                xuehaoText3.setTextColor(Color.YELLOW);
                xuehaoText4.setTextColor(Color.YELLOW);
                xuehuiText1.setTextColor(Color.YELLOW);
                xuehuiText2.setTextColor(Color.YELLOW);
                xuehuiText3.setTextColor(Color.YELLOW);
                xuehuiText4.setTextColor(Color.YELLOW);
                jingxinText1.setTextColor(Color.YELLOW);
                jingxinText2.setTextColor(Color.YELLOW);
                jingxinText3.setTextColor(Color.YELLOW);
                jingxinText4.setTextColor(Color.YELLOW);
                xindeText1.setTextColor(Color.YELLOW);
                xindeText2.setTextColor(Color.YELLOW);
                xindeText3.setTextColor(Color.YELLOW);
                xindeText4.setTextColor(Color.YELLOW);
                if (frameItems.size() != 0) {
                    for (int j = 0; j < frameItems.size(); j++) {
                        if (frameItems.size() != 0) {
                            frameItems.get(j).getFrame().getLayout().setTextColor(Color.YELLOW);
                            bindFrameListener();
                        }
                    }
                }
                popupWindow2.dismiss();
            }
        });
        cancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
        popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0); 
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        // Outside touches dismiss the popup; returning false lets them reach normal handling.
        popupWindow2.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow2.dismiss();
                }
                return false;
            }
        });
    }
    
    //删除选中的边框
    public final void removeSelectedFrame() {
        if (selectedIndex != -1) {
            frameContainer.removeView(frameItems.get(selectedIndex).getFrame());
            frameItems.remove(selectedIndex);
            selectedIndex = -1;
        }
    }
    //图片选择
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	 super.onActivityResult(requestCode, resultCode, intent);
    	 if (resultCode==RESULT_OK){
    	  Uri uri = intent.getData();
    	  ContentResolver cr = this.getContentResolver();
    	  try {
    	   if(selectedBitmap != null) {
    		   selectedBitmap.recycle();
    		   selectedBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
    	        }
    	   }catch (FileNotFoundException e) {
    	    // A URI that cannot be opened is only logged; the picture frame is still built from
    	    // the URI below.
    	    e.printStackTrace();
    	       }
    	  zhaoshengPic.setImageURI(uri);
    	  Drawable drawable=zhaoshengPic.getDrawable();
    	  //将要素图片转换成bitmap
    	  zhaoshengRoot.setDrawingCacheEnabled(true);
          zhaoshengRoot.buildDrawingCache();
          zhaoshengRoot.getDrawingCache();
          // addFrame uses this bitmap only for the new frame's width and height.
          Bitmap bitmap3 = zhaoshengRoot.getDrawingCache();
          addFrame(bitmap3);
    	  // addFrame left selectedIndex on the new frame, so these calls style that frame.
    	  frameItems.get(selectedIndex).getFrame().getLayout().setText("");
    	  frameItems.get(selectedIndex).getFrame().getLayout().setBackground(drawable);
    	  bindFrameListener();
    	  } else{
    	   Toast.makeText(this, "选择图片失败,请重新选择", Toast.LENGTH_SHORT).show();
    	  }
    	 }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                menuMore(v);
                break;
            default:
                break;
        }
    }
    // 返回键
    public void posterBackBtn(View v){
        // Closes the editor without saving anything.
        finish();
    }
    /**
     * Writes the bitmap to the gallery with an empty name and reports success or failure by toast.
     */
    public void saveImage(Bitmap bitmap){
        boolean b = ImageSaveUtil.saveImageToGallery(this, bitmap,"");
        if (b) {
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }

    }

}
