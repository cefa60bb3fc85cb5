/*
 * Builds a poster from intent extras (a title, coach, school, phone, mobil and a photo path) and
 * lets the user share or save it as an image. initView picks one of seven RelativeLayout templates
 * by comparing title against six fixed strings, falling back to the xinde template, and fills that
 * template's four TextViews. The text views can be dragged by touch, and popup menus change their
 * size or colour across every template at once. Share and save both take a bitmap of the chosen
 * template from its drawing cache and hand it to ImageSaveUtil. The title field is the state that
 * ties initView, share and save together, so their three if-chains must keep the same strings in
 * the same order.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;
import com.fendarix.wyapps.student.utils.ImageUtil;

/**
 * Acts as its own click listener for the more, create and save controls and as its own touch
 * listener for all 28 poster text views, so onClick and onTouch dispatch on view ids rather than
 * on separate listener objects.
 */
public class CreatePosterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private String title;//海报标题
    private String coach;//教练姓名
    private String school;//驾校（校区）名称
    private String phone;//驾校（校区）电话
    /**
     * Path read from the intent and passed to ImageUtil.getBmpFormSDCard in onCreate; it is not
     * used after that.
     */
    private String photo;
    /**
     * Shown in the fourth text view of whichever template is chosen, next to coach, school and
     * phone.
     */
    private String mobil;
    private Button create;//分享海报
    private Button save;//保存
    private ImageView more;//更多（更多设置页面）

    /**
     * The seven templates below (zhaosheng through xinde) are sibling layouts; initView sets at
     * most one of them to VISIBLE, and share, save and the drag code all pick the same one from
     * title.
     */
    private RelativeLayout zhaosheng;
    private RelativeLayout quanmian;
    private RelativeLayout jiaxiao;
    private RelativeLayout xuehao;
    private RelativeLayout xuehui;

    private RelativeLayout jingxin;//精心施教
    private RelativeLayout xinde;
    /**
     * Holds the photo bitmap; in the xinde template its drawable is also copied onto the xinde
     * layout as its background.
     */
    private ImageView xindeImg;
    /**
     * Decoded once in onCreate from the photo path and shown in xindeImg; it is separate from the
     * local bitmaps that share and save take from the drawing cache.
     */
    private Bitmap bitmap;
    /**
     * Shows the raw title string, the same value that selects the template.
     */
    private TextView posterTop;

    /**
     * The two-letter prefix names the template (zs for zhaosheng, qm for quanmian and so on), and
     * the digit gives the field, so all seven sets are filled, resized and recoloured in the same
     * pattern.
     */
    private TextView zsTv1; //  coach
    private TextView zsTv2;  // school
    private TextView zsTv3;  // phone
    private TextView zsTv4;  // mobile
    private TextView qmTv1;  // coach
    private TextView qmTv2;  // school
    private TextView qmTv3;  // phone
    private TextView qmTv4;  // mobile
    private TextView jxTv1;  // coach
    private TextView jxTv2;  // school
    private TextView jxTv3;  // phone
    private TextView jxTv4;  // mobile
    private TextView xoTv1;  // coach
    private TextView xoTv2;  // school
    private TextView xoTv3;  // phone
    private TextView xoTv4;  // mobile
    private TextView xhTv1;  // coach
    private TextView xhTv2;  // school
    private TextView xhTv3;  // phone
    private TextView xhTv4;  // mobile
    private TextView jgTv1;  // coach
    private TextView jgTv2;  // school
    private TextView jgTv3;  // phone
    private TextView jgTv4;  // mobile
    private TextView xdTv1;  // coach
    private TextView xdTv2;  // school
    private TextView xdTv3;  // phone
    private TextView xdTv4;  // mobile

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before initView, because every findViewById there looks up views inside this
        // layout and would return null without it.
        setContentView(R.layout.activity_creat_poster);

        // Initialises ShareSDK with this activity before shareImg can build and show an
        // OnekeyShare dialog.
        ShareSDK.initSDK(this);
        Intent intent = this.getIntent();
        // Each getStringExtra returns null when the caller did not put that extra; a null title
        // matches none of the fixed strings and falls through to the xinde template.
        title = intent.getStringExtra("title");
        coach = intent.getStringExtra("coach");
        school = intent.getStringExtra("school");
        phone = intent.getStringExtra("phone");
        photo = intent.getStringExtra("photo");
        mobil = intent.getStringExtra("mobil");
        // Loaded before initView because initView puts this bitmap into xindeImg straight away.
        bitmap = ImageUtil.getBmpFormSDCard(photo);
        initView();

    }

    /**
     * Looks up every view, wires the listeners, then shows and fills one template chosen by title.
     * The layout lookups must come first, because the title branch below writes into the fields
     * they set.
     */
    private void initView() {
        posterTop = (TextView) this.findViewById(R.id.poster_toptext);
        zhaosheng = (RelativeLayout) this.findViewById(R.id.zhaosheng);
        quanmian = (RelativeLayout) this.findViewById(R.id.quanmian);
        jiaxiao = (RelativeLayout) this.findViewById(R.id.jiaxiao);
        xuehao = (RelativeLayout) this.findViewById(R.id.xuehao);
        xuehui = (RelativeLayout) this.findViewById(R.id.xuehui);
        jingxin = (RelativeLayout) this.findViewById(R.id.jingxin);
        xinde = (RelativeLayout) this.findViewById(R.id.xinde);
        xindeImg = (ImageView) this.findViewById(R.id.xinde_img);

        zsTv1 = (TextView) this.findViewById(R.id.zhaosheng_text1);
        zsTv2 = (TextView) this.findViewById(R.id.zhaosheng_text2);
        zsTv3 = (TextView) this.findViewById(R.id.zhaosheng_text3);
        zsTv4 = (TextView) this.findViewById(R.id.zhaosheng_text4);
        qmTv1 = (TextView) this.findViewById(R.id.quanmian_text1);
        qmTv2 = (TextView) this.findViewById(R.id.quanmian_text2);
        qmTv3 = (TextView) this.findViewById(R.id.quanmian_text3);
        qmTv4 = (TextView) this.findViewById(R.id.quanmian_text4);
        jxTv1 = (TextView) this.findViewById(R.id.jiaxiao_text1);
        jxTv2 = (TextView) this.findViewById(R.id.jiaxiao_text2);
        jxTv3 = (TextView) this.findViewById(R.id.jiaxiao_text3);
        jxTv4 = (TextView) this.findViewById(R.id.jiaxiao_text4);
        xoTv1 = (TextView) this.findViewById(R.id.xuehao_text1);
        xoTv2 = (TextView) this.findViewById(R.id.xuehao_text2);
        xoTv3 = (TextView) this.findViewById(R.id.xuehao_text3);
        xoTv4 = (TextView) this.findViewById(R.id.xuehao_text4);
        xhTv1 = (TextView) this.findViewById(R.id.xuehui_text1);
        xhTv2 = (TextView) this.findViewById(R.id.xuehui_text2);
        xhTv3 = (TextView) this.findViewById(R.id.xuehui_text3);
        xhTv4 = (TextView) this.findViewById(R.id.xuehui_text4);
        jgTv1 = (TextView) this.findViewById(R.id.jingxin_text1);
        jgTv2 = (TextView) this.findViewById(R.id.jingxin_text2);
        jgTv3 = (TextView) this.findViewById(R.id.jingxin_text3);
        jgTv4 = (TextView) this.findViewById(R.id.jingxin_text4);
        xdTv1 = (TextView) this.findViewById(R.id.xinde_text1);
        xdTv2 = (TextView) this.findViewById(R.id.xinde_text2);
        xdTv3 = (TextView) this.findViewById(R.id.xinde_text3);
        xdTv4 = (TextView) this.findViewById(R.id.xinde_text4);

        create = (Button) this.findViewById(R.id.create);
        save = (Button) this.findViewById(R.id.save);
        // Set for every title, but the image is only made part of a poster by the xinde branch
        // below, which copies it onto that layout's background.
        xindeImg.setImageBitmap(bitmap);
        // Every text view in every template gets the same listener; onTouch then maps the view id
        // back to its parent template.
        zsTv1.setOnTouchListener(this);
        zsTv2.setOnTouchListener(this);
        zsTv3.setOnTouchListener(this);
        zsTv4.setOnTouchListener(this);
        qmTv1.setOnTouchListener(this);
        qmTv2.setOnTouchListener(this);
        qmTv3.setOnTouchListener(this);
        qmTv4.setOnTouchListener(this);
        jxTv1.setOnTouchListener(this);
        jxTv2.setOnTouchListener(this);
        jxTv3.setOnTouchListener(this);
        jxTv4.setOnTouchListener(this);
        xoTv1.setOnTouchListener(this);
        xoTv2.setOnTouchListener(this);
        xoTv3.setOnTouchListener(this);
        xoTv4.setOnTouchListener(this);
        xhTv1.setOnTouchListener(this);
        xhTv2.setOnTouchListener(this);
        xhTv3.setOnTouchListener(this);
        xhTv4.setOnTouchListener(this);
        jgTv1.setOnTouchListener(this);
        jgTv2.setOnTouchListener(this);
        jgTv3.setOnTouchListener(this);
        jgTv4.setOnTouchListener(this);
        xdTv1.setOnTouchListener(this);
        xdTv2.setOnTouchListener(this);
        xdTv3.setOnTouchListener(this);
        xdTv4.setOnTouchListener(this);
        create.setOnClickListener(this);
        save.setOnClickListener(this);

        posterTop.setText(title);
        // Exact string match, checked in order; the first match wins, and any title not listed
        // here, including null, reaches the else branch. A new template needs a matching branch
        // added here, in share, in save and in onTouch.
        if ("招生就是这么简单".equals(title)) {
            zhaosheng.setVisibility(View.VISIBLE);
            zsTv1.setText(coach);
            zsTv2.setText(school);
            zsTv3.setText(phone);
            zsTv4.setText(mobil);
        } else if ("让你的学员更了解你".equals(title)) {
            quanmian.setVisibility(View.VISIBLE);
            qmTv1.setText(coach);
            qmTv2.setText(school);
            qmTv3.setText(phone);
            qmTv4.setText(mobil);
        } else if ("心动不如行动".equals(title)) {
            jiaxiao.setVisibility(View.VISIBLE);
            jxTv1.setText(coach);
            jxTv2.setText(school);
            jxTv3.setText(phone);
            jxTv4.setText(mobil);
        } else if ("从此天地任我行".equals(title)) {
            xuehao.setVisibility(View.VISIBLE);
            xoTv1.setText(coach);
            xoTv2.setText(school);
            xoTv3.setText(phone);
            xoTv4.setText(mobil);
        } else if ("让生活变得如此简单".equals(title)) {
            xuehui.setVisibility(View.VISIBLE);
            xhTv1.setText(coach);
            xhTv2.setText(school);
            xhTv3.setText(phone);
            xhTv4.setText(mobil);
        } else if ("精心施教贴心服务".equals(title)) {
            jingxin.setVisibility(View.VISIBLE);
            jgTv1.setText(coach);
            jgTv2.setText(school);
            jgTv3.setText(phone);
            jgTv4.setText(mobil);
        } else {
            // Fallback template: besides the four text fields, it takes xindeImg's current
            // drawable, which holds the photo bitmap, and uses it as the layout's background.
            xinde.setVisibility(View.VISIBLE);
            Drawable drawable = xindeImg.getDrawable();
            xinde.setBackground(drawable);
            xdTv1.setText(coach);
            xdTv2.setText(school);
            xdTv3.setText(phone);
            xdTv4.setText(mobil);
        }

        // Looked up after the template is filled; menu_more later passes this view to updateSize
        // and updateColor as the anchor for their popups.
        more = (ImageView) this.findViewById(R.id.more);
        more.setOnClickListener(this);

    }

    /**
     * Handles the three controls registered in initView; any other id falls through the switch and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                menu_more(v);
                break;
            case R.id.create:
                share();
                break;
            case R.id.save:
                save();
                break;

        }
    }

    /**
     * 分享
     */
    private void share() {
        // Makes a bitmap of the visible template and shares it. The branch order and strings match
        // initView, so the snapshot is of the same layout that was filled.
        if ("招生就是这么简单".equals(title)) {
            // The drawing cache must be enabled and built before getDrawingCache returns the
            // rendered layout as a bitmap.
            zhaosheng.setDrawingCacheEnabled(true);
            zhaosheng.buildDrawingCache();
            zhaosheng.getDrawingCache();
            Bitmap bitmap = zhaosheng.getDrawingCache();//获取布局转为的Bitmap图片
            // The bitmap belongs to the view's drawing cache, so shareImg must finish with it,
            // including the save to the gallery, before destroyDrawingCache frees the cache on the
            // next line.
            shareImg(bitmap);
            //用完后释放绘图缓存
            zhaosheng.destroyDrawingCache();
        } else if ("让你的学员更了解你".equals(title)) {
            quanmian.setDrawingCacheEnabled(true);
            quanmian.buildDrawingCache();
            quanmian.getDrawingCache();
            Bitmap bitmap = quanmian.getDrawingCache();//获取布局转为的Bitmap图片
            shareImg(bitmap);
            //用完后释放绘图缓存
            quanmian.destroyDrawingCache();
        } else if ("心动不如行动".equals(title)) {
            jiaxiao.setDrawingCacheEnabled(true);
            jiaxiao.buildDrawingCache();
            jiaxiao.getDrawingCache();
            Bitmap bitmap = jiaxiao.getDrawingCache();//获取布局转为的Bitmap图片
            shareImg(bitmap);
            //用完后释放绘图缓存
            jiaxiao.destroyDrawingCache();
        } else if ("从此天地任我行".equals(title)) {
            xuehao.setDrawingCacheEnabled(true);
            xuehao.buildDrawingCache();
            xuehao.getDrawingCache();
            Bitmap bitmap = xuehao.getDrawingCache();//获取布局转为的Bitmap图片
            shareImg(bitmap);
            //用完后释放绘图缓存
            xuehao.destroyDrawingCache();
        } else if ("让生活变得如此简单".equals(title)) {
            xuehui.setDrawingCacheEnabled(true);
            xuehui.buildDrawingCache();
            xuehui.getDrawingCache();
            Bitmap bitmap = xuehui.getDrawingCache();//获取布局转为的Bitmap图片
            shareImg(bitmap);
            //用完后释放绘图缓存
            xuehui.destroyDrawingCache();
        } else if ("精心施教贴心服务".equals(title)) {
            jingxin.setDrawingCacheEnabled(true);
            jingxin.buildDrawingCache();
            jingxin.getDrawingCache();
            Bitmap bitmap = jingxin.getDrawingCache();//获取布局转为的Bitmap图片
            shareImg(bitmap);
            //用完后释放绘图缓存
            jingxin.destroyDrawingCache();
        } else {
            // Reached for any title not matched above, the same fallback as in initView, so the
            // xinde layout is the one captured.
            xinde.setDrawingCacheEnabled(true);
            xinde.buildDrawingCache();
            xinde.getDrawingCache();
            Bitmap bitmap = xinde.getDrawingCache();//获取布局转为的Bitmap图片
            shareImg(bitmap);
            //用完后释放绘图缓存
            xinde.destroyDrawingCache();
        }
    }

    /**
     * Shares only after ImageSaveUtil reports that the bitmap was written under the name "text";
     * when the save fails, the method returns without any dialog or message.
     */
    private void shareImg(Bitmap bitmap) {
        boolean isSaveSuccess = ImageSaveUtil.saveImageToGallery(CreatePosterActivity.this, bitmap, "text");
        if (isSaveSuccess) {
            OnekeyShare oks = new OnekeyShare();
            // Passes an empty string as the address to the OnekeyShare builder.
            oks.setAddress("");
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // The share dialog is given this fixed path as its image; the bitmap passed in is not
            // handed to OnekeyShare directly.
            oks.setImagePath("/sdcard/51-coach/text.jpg");
            //显示分享到对话框
            oks.show(this);
        }
    }

    /**
     * 保存图片
     */
    private void save() {
        // Same template choice and drawing-cache steps as share, but the bitmap goes to saveImage,
        // which reports the result with a toast.
        if ("招生就是这么简单".equals(title)) {
            zhaosheng.setDrawingCacheEnabled(true);
            zhaosheng.buildDrawingCache();
            zhaosheng.getDrawingCache();
            Bitmap bitmap = zhaosheng.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            zhaosheng.destroyDrawingCache();

        } else if ("让你的学员更了解你".equals(title)) {
            quanmian.setDrawingCacheEnabled(true);
            quanmian.buildDrawingCache();
            quanmian.getDrawingCache();
            Bitmap bitmap = quanmian.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            quanmian.destroyDrawingCache();
        } else if ("心动不如行动".equals(title)) {
            jiaxiao.setDrawingCacheEnabled(true);
            jiaxiao.buildDrawingCache();
            jiaxiao.getDrawingCache();
            Bitmap bitmap = jiaxiao.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            jiaxiao.destroyDrawingCache();
        } else if ("从此天地任我行".equals(title)) {
            xuehao.setDrawingCacheEnabled(true);
            xuehao.buildDrawingCache();
            xuehao.getDrawingCache();
            Bitmap bitmap = xuehao.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            xuehao.destroyDrawingCache();
        } else if ("让生活变得如此简单".equals(title)) {
            xuehui.setDrawingCacheEnabled(true);
            xuehui.buildDrawingCache();
            xuehui.getDrawingCache();
            Bitmap bitmap = xuehui.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            xuehui.destroyDrawingCache();
        } else if ("精心施教贴心服务".equals(title)) {
            jingxin.setDrawingCacheEnabled(true);
            jingxin.buildDrawingCache();
            jingxin.getDrawingCache();
            Bitmap bitmap = jingxin.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            jingxin.destroyDrawingCache();
        } else {
            xinde.setDrawingCacheEnabled(true);
            xinde.buildDrawingCache();
            xinde.getDrawingCache();
            Bitmap bitmap = xinde.getDrawingCache();//获取布局转为的Bitmap图片
            saveImage(bitmap);
            //用完后释放绘图缓存
            xinde.destroyDrawingCache();
        }
    }

    /**
     * Public with a single View parameter, the signature an android:onClick attribute needs; it
     * closes this screen and returns to the previous one.
     */
    public void poster_backbtn(View v) {
        finish();
    }

    /**
     * Passes an empty name to ImageSaveUtil, unlike shareImg's "text", and shows a short toast for
     * either success or failure.
     */
    public void saveImage(Bitmap bmp) {
        boolean isSaveSuccess = ImageSaveUtil.saveImageToGallery(CreatePosterActivity.this, bmp, "");
        if (isSaveSuccess) {
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Offset between the finger's raw screen position and the dragged view's margins, set on
     * ACTION_DOWN and used by later ACTION_MOVE events. The pair is shared by all text views, so
     * it is only valid for the view last pressed.
     */
    private int xDelta;
    private int yDelta;

    /**
     * Routes each poster text view to touchMove with its parent template. The template is only
     * used for invalidate, while the margins that move are those of the touched view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are relative to the screen, so they do not shift while the view itself
        // moves under the finger; view-local coordinates would change with every move.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Each template's four text ids map to that template; an id not listed here is ignored.
        switch (v.getId()) {
            case R.id.zhaosheng_text1:
                touchMove(v,zhaosheng,event,X,Y);
                break;
            case R.id.zhaosheng_text2:
                touchMove(v,zhaosheng,event,X,Y);
                break;
            case R.id.zhaosheng_text3:
                touchMove(v,zhaosheng,event,X,Y);
                break;
            case R.id.zhaosheng_text4:
                touchMove(v,zhaosheng,event,X,Y);
                break;
            case R.id.quanmian_text1:
                touchMove(v,quanmian,event,X,Y);
                break;
            case R.id.quanmian_text2:
                touchMove(v,quanmian,event,X,Y);
                break;
            case R.id.quanmian_text3:
                touchMove(v,quanmian,event,X,Y);
                break;
            case R.id.quanmian_text4:
                touchMove(v,quanmian,event,X,Y);
                break;
            case R.id.jiaxiao_text1:
                touchMove(v,jiaxiao,event,X,Y);
                break;
            case R.id.jiaxiao_text2:
                touchMove(v,jiaxiao,event,X,Y);
                break;
            case R.id.jiaxiao_text3:
                touchMove(v,jiaxiao,event,X,Y);
                break;
            case R.id.jiaxiao_text4:
                touchMove(v,jiaxiao,event,X,Y);
                break;
            case R.id.xuehui_text1:
                touchMove(v,xuehui,event,X,Y);
                break;
            case R.id.xuehui_text2:
                touchMove(v,xuehui,event,X,Y);
                break;
            case R.id.xuehui_text3:
                touchMove(v,xuehui,event,X,Y);
                break;
            case R.id.xuehui_text4:
                touchMove(v,xuehui,event,X,Y);
                break;
            case R.id.xinde_text1:
                touchMove(v,xinde,event,X,Y);
                break;
            case R.id.xinde_text2:
                touchMove(v,xinde,event,X,Y);
                break;
            case R.id.xinde_text3:
                touchMove(v,xinde,event,X,Y);
                break;
            case R.id.xinde_text4:
                touchMove(v,xinde,event,X,Y);
                break;
            case R.id.xuehao_text1:
                touchMove(v,xuehao,event,X,Y);
                break;
            case R.id.xuehao_text2:
                touchMove(v,xuehao,event,X,Y);
                break;
            case R.id.xuehao_text3:
                touchMove(v,xuehao,event,X,Y);
                break;
            case R.id.xuehao_text4:
                touchMove(v,xuehao,event,X,Y);
                break;
            case R.id.jingxin_text1:
                touchMove(v,jingxin,event,X,Y);
                break;
            case R.id.jingxin_text2:
                touchMove(v,jingxin,event,X,Y);
                break;
            case R.id.jingxin_text3:
                touchMove(v,jingxin,event,X,Y);
                break;
            case R.id.jingxin_text4:
                touchMove(v,jingxin,event,X,Y);
                break;
        }

        // Returning true for every event keeps this view as the target of the gesture, so the
        // ACTION_MOVE events that follow ACTION_DOWN keep arriving here.
        return true;
    }

    /**
     * Drags v by rewriting its leftMargin and topMargin. It relies on ACTION_DOWN having set
     * xDelta and yDelta for the same view before any ACTION_MOVE arrives.
     */
    public void touchMove(View v, RelativeLayout layout, MotionEvent event, int x, int y) {
        // Masking drops the pointer index bits, so a second finger's events are not mistaken for
        // other actions; only DOWN and MOVE are handled, and UP leaves the view where it is.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The cast needs v's parent to be a RelativeLayout, true for every view routed
                // here from onTouch.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // Records where inside the margins the finger landed: with leftMargin 40 and a raw
                // x of 300, xDelta becomes 260.
                xDelta = x - lParams.leftMargin;
                yDelta = y - lParams.topMargin;
                break;

            // Keeps that offset constant while the finger moves: a raw x of 350 gives 350 - 260 =
            // 90, so the view's left edge moves 50 pixels, the same distance as the finger.
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                int lx = x - xDelta;
                int ty = y - yDelta;

                layoutParams.leftMargin = lx;
                layoutParams.topMargin = ty;
                // Setting the params again makes the view request a new layout, which the plain
                // margin changes above do not do on their own.
                v.setLayoutParams(layoutParams);
                break;
        }
        // Runs for every action, including ones that move nothing, and redraws the parent
        // template.
        layout.invalidate();
    }

    /**
     * Shows a drop-down menu under v with share, save, size and colour entries. Each entry
     * dismisses the popup, and the dismiss listener restores full window alpha.
     */
    public void menu_more(View v) {
        // Inflated with a null root because the popup window itself becomes the parent; the four
        // entries are looked up in this inflated view, not in the activity.
        View view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_poster_menu, null);
        LinearLayout share = (LinearLayout) view.findViewById(R.id.share);
        LinearLayout save = (LinearLayout) view.findViewById(R.id.save);
        LinearLayout size = (LinearLayout) view.findViewById(R.id.size);
        LinearLayout color = (LinearLayout) view.findViewById(R.id.poster_color);
        // 创建一个PopupWindow对象
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The constructor's last argument already makes the popup focusable; the next two calls
        // set touchable and focusable explicitly as well.
        pop.setTouchable(true);
        pop.setFocusable(true);
        // Dims the activity window while the menu is open; darkenBackground(1F) in the dismiss
        // listener undoes it.
        darkenBackground(0.8F);
        // This interceptor is replaced further down by a second setTouchInterceptor call, so the
        // one set later is the one that takes effect.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pop.dismiss();
                    return true;
                }
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 设置按钮的点击事件
        size.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which restores alpha to 1, and then
                // updateSize dims the window again for its own popup; reversing the order would
                // leave the new popup shown over an undimmed window until this one closed.
                pop.dismiss();
                updateSize(more);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // share runs while the menu is still open and the dismiss follows, unlike the size
                // and colour entries, which dismiss first.
                share();
                pop.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
                pop.dismiss();
            }
        });

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                updateColor(more);
            }
        });

        // Giving the popup a background is what lets touches outside it dismiss it when outside
        // touches are enabled.
        pop.setBackgroundDrawable(new BitmapDrawable());

        // With outside touches enabled, a tap outside reaches the popup as ACTION_OUTSIDE, which
        // the interceptor below handles.
        pop.setOutsideTouchable(true);
        // 设置好参数之后再show
        pop.showAsDropDown(v);

        //在popupWindow消失的时候恢复背景
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores the window alpha to 1 however the popup was closed: by an entry, an outside
            // tap or back.
            public void onDismiss() {
                darkenBackground(1F);
            }
        });

        //poputWindow之外屏幕被touch后 popupWindow 消失
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pop.dismiss();
                }
                // Returning false after dismissing lets the popup's own touch handling still see
                // the event.
                return false;
            }
        });
    }

    /*
     * popupWindow设置窗口字体大小
     * */
    public void updateSize(View v) {
        // Opens a centred popup with five text-size presets; each preset sets the first text view
        // of every template to a larger size than the other three and then dismisses.
        View view = LayoutInflater.from(this).inflate(R.layout.my_textsize, null);
        // True as the last argument makes the popup focusable, so it receives back-key and
        // outside-touch events.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The calling menu has already restored alpha on its dismiss, so this dims the window
        // again while the size picker is open.
        darkenBackground(0.8F);
        // 需要设置一下此参数，点击外边可消失
        pop.setOutsideTouchable(true);
        //设置点击popupWindow外屏幕其它地方消失
        pop.setFocusable(true);
        // The five presets, from smallest to largest, are mJx, mX, mZc, mD and mJd; cancle closes
        // without changing anything.
        TextView mJx = (TextView) view.findViewById(R.id.jx_text);
        TextView mX = (TextView) view.findViewById(R.id.x_text);
        TextView mZc = (TextView) view.findViewById(R.id.zc_text);
        TextView mD = (TextView) view.findViewById(R.id.d_text);
        TextView mJd = (TextView) view.findViewById(R.id.jd_text);
        ImageView cancle = (ImageView) view.findViewById(R.id.cancle); //关闭窗口的按钮

        // Smallest preset: 12 for each first text view and 10 for the other three.
        mJx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTextSize with a single float uses sp units. All seven templates are updated,
                // not just the visible one, so the sizes stay consistent whichever template is
                // shown.
                zsTv1.setTextSize(12);
                zsTv2.setTextSize(10);
                zsTv3.setTextSize(10);
                zsTv4.setTextSize(10);
                qmTv1.setTextSize(12);
                qmTv2.setTextSize(10);
                qmTv3.setTextSize(10);
                qmTv4.setTextSize(10);
                jxTv1.setTextSize(12);
                jxTv2.setTextSize(10);
                jxTv3.setTextSize(10);
                jxTv4.setTextSize(10);
                xoTv1.setTextSize(12);
                xoTv2.setTextSize(10);
                xoTv3.setTextSize(10);
                xoTv4.setTextSize(10);
                xhTv1.setTextSize(12);
                xhTv2.setTextSize(10);
                xhTv3.setTextSize(10);
                xhTv4.setTextSize(10);
                jgTv1.setTextSize(12);
                jgTv2.setTextSize(10);
                jgTv3.setTextSize(10);
                jgTv4.setTextSize(10);
                xdTv1.setTextSize(12);
                xdTv2.setTextSize(10);
                xdTv3.setTextSize(10);
                xdTv4.setTextSize(10);
                pop.dismiss();
            }
        });

        // Second preset: 17 for each first text view and 14 for the rest.
        mX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextSize(17);
                zsTv2.setTextSize(14);
                zsTv3.setTextSize(14);
                zsTv4.setTextSize(14);
                qmTv1.setTextSize(17);
                qmTv2.setTextSize(14);
                qmTv3.setTextSize(14);
                qmTv4.setTextSize(14);
                jxTv1.setTextSize(17);
                jxTv2.setTextSize(14);
                jxTv3.setTextSize(14);
                jxTv4.setTextSize(14);
                xoTv1.setTextSize(17);
                xoTv2.setTextSize(14);
                xoTv3.setTextSize(14);
                xoTv4.setTextSize(14);
                xhTv1.setTextSize(17);
                xhTv2.setTextSize(14);
                xhTv3.setTextSize(14);
                xhTv4.setTextSize(14);
                jgTv1.setTextSize(17);
                jgTv2.setTextSize(14);
                jgTv3.setTextSize(14);
                jgTv4.setTextSize(14);
                xdTv1.setTextSize(17);
                xdTv2.setTextSize(14);
                xdTv3.setTextSize(14);
                xdTv4.setTextSize(14);
                pop.dismiss();
            }
        });

        // Middle preset: 22 for each first text view and 18 for the rest.
        mZc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextSize(22);
                zsTv2.setTextSize(18);
                zsTv3.setTextSize(18);
                zsTv4.setTextSize(18);
                qmTv1.setTextSize(22);
                qmTv2.setTextSize(18);
                qmTv3.setTextSize(18);
                qmTv4.setTextSize(18);
                jxTv1.setTextSize(22);
                jxTv2.setTextSize(18);
                jxTv3.setTextSize(18);
                jxTv4.setTextSize(18);
                xoTv1.setTextSize(22);
                xoTv2.setTextSize(18);
                xoTv3.setTextSize(18);
                xoTv4.setTextSize(18);
                xhTv1.setTextSize(22);
                xhTv2.setTextSize(18);
                xhTv3.setTextSize(18);
                xhTv4.setTextSize(18);
                jgTv1.setTextSize(22);
                jgTv2.setTextSize(18);
                jgTv3.setTextSize(18);
                jgTv4.setTextSize(18);
                xdTv1.setTextSize(22);
                xdTv2.setTextSize(18);
                xdTv3.setTextSize(18);
                xdTv4.setTextSize(18);
                pop.dismiss();
            }
        });

        // Fourth preset: 27 for each first text view and 22 for the rest.
        mD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextSize(27);
                zsTv2.setTextSize(22);
                zsTv3.setTextSize(22);
                zsTv4.setTextSize(22);
                qmTv1.setTextSize(27);
                qmTv2.setTextSize(22);
                qmTv3.setTextSize(22);
                qmTv4.setTextSize(22);
                jxTv1.setTextSize(27);
                jxTv2.setTextSize(22);
                jxTv3.setTextSize(22);
                jxTv4.setTextSize(22);
                xoTv1.setTextSize(27);
                xoTv2.setTextSize(22);
                xoTv3.setTextSize(22);
                xoTv4.setTextSize(22);
                xhTv1.setTextSize(27);
                xhTv2.setTextSize(22);
                xhTv3.setTextSize(22);
                xhTv4.setTextSize(22);
                jgTv1.setTextSize(27);
                jgTv2.setTextSize(22);
                jgTv3.setTextSize(22);
                jgTv4.setTextSize(22);
                xdTv1.setTextSize(27);
                xdTv2.setTextSize(22);
                xdTv3.setTextSize(22);
                xdTv4.setTextSize(22);
                pop.dismiss();
            }
        });

        // Largest preset: 32 for each first text view and 26 for the rest; across the five
        // presets, the first text view is always 2 to 6 sp larger than the others.
        mJd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextSize(32);
                zsTv2.setTextSize(26);
                zsTv3.setTextSize(26);
                zsTv4.setTextSize(26);
                qmTv1.setTextSize(32);
                qmTv2.setTextSize(26);
                qmTv3.setTextSize(26);
                qmTv4.setTextSize(26);
                jxTv1.setTextSize(32);
                jxTv2.setTextSize(26);
                jxTv3.setTextSize(26);
                jxTv4.setTextSize(26);
                xoTv1.setTextSize(32);
                xoTv2.setTextSize(26);
                xoTv3.setTextSize(26);
                xoTv4.setTextSize(26);
                xhTv1.setTextSize(32);
                xhTv2.setTextSize(26);
                xhTv3.setTextSize(26);
                xhTv4.setTextSize(26);
                jgTv1.setTextSize(32);
                jgTv2.setTextSize(26);
                jgTv3.setTextSize(26);
                jgTv4.setTextSize(26);
                xdTv1.setTextSize(32);
                xdTv2.setTextSize(26);
                xdTv3.setTextSize(26);
                xdTv4.setTextSize(26);
                pop.dismiss();
            }
        });

        //关闭pop窗口的按钮
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker and leaves the current sizes unchanged; the dismiss listener
                // still restores alpha.
                pop.dismiss();
            }
        });

        // The shape_bg drawable gives the popup its background and, as in menu_more, lets outside
        // touches dismiss it.
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // 设置好参数之后再show
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
        //在popupWindow消失的时候恢复背景
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores full alpha for every way this picker can close, including the cancle
            // button.
            public void onDismiss() {
                darkenBackground(1F);
            }
        });

        //poputWindow之外屏幕被touch后 popupWindow 消失
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pop.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * popupWindow设置窗口字体颜色
     */
    public void updateColor(View view) {
        // Opens a centred popup with five colour choices; each applies one Color constant to all
        // 28 text views across the seven templates and then dismisses.
        View popupView = LayoutInflater.from(this).inflate(R.layout.my_color, null);
        final PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.8F);
        // 需要设置一下此参数，点击外边可消失
        pop.setOutsideTouchable(true);
        //设置点击popupWindow外屏幕其它地方消失
        pop.setFocusable(true);
        // Each of the five text views below applies one colour, and cancle closes the picker
        // without changing colours.
        TextView mred = (TextView) popupView.findViewById(R.id.red_text);
        TextView mblue = (TextView) popupView.findViewById(R.id.blue_text);
        TextView mblack = (TextView) popupView.findViewById(R.id.black_text);
        TextView mwhite = (TextView) popupView.findViewById(R.id.white_text);
        TextView myellow = (TextView) popupView.findViewById(R.id.yellow_text);
        ImageView cancle = (ImageView) popupView.findViewById(R.id.cancle);

        //红色
        mred.setOnClickListener(new View.OnClickListener() {
            // Every text field of every template gets the same colour; there is no per-field
            // colour, so choosing again replaces the previous colour everywhere.
            @Override
            public void onClick(View v) {
                zsTv1.setTextColor(Color.RED);
                zsTv2.setTextColor(Color.RED);
                zsTv3.setTextColor(Color.RED);
                zsTv4.setTextColor(Color.RED);
                qmTv1.setTextColor(Color.RED);
                qmTv2.setTextColor(Color.RED);
                qmTv3.setTextColor(Color.RED);
                qmTv4.setTextColor(Color.RED);
                jxTv1.setTextColor(Color.RED);
                jxTv2.setTextColor(Color.RED);
                jxTv3.setTextColor(Color.RED);
                jxTv4.setTextColor(Color.RED);
                xoTv1.setTextColor(Color.RED);
                xoTv2.setTextColor(Color.RED);
                xoTv3.setTextColor(Color.RED);
                xoTv4.setTextColor(Color.RED);
                xhTv1.setTextColor(Color.RED);
                xhTv2.setTextColor(Color.RED);
                xhTv3.setTextColor(Color.RED);
                xhTv4.setTextColor(Color.RED);
                jgTv1.setTextColor(Color.RED);
                jgTv2.setTextColor(Color.RED);
                jgTv3.setTextColor(Color.RED);
                jgTv4.setTextColor(Color.RED);
                xdTv1.setTextColor(Color.RED);
                xdTv2.setTextColor(Color.RED);
                xdTv3.setTextColor(Color.RED);
                xdTv4.setTextColor(Color.RED);
                pop.dismiss();
            }
        });

        //蓝色
        mblue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextColor(Color.BLUE);
                zsTv2.setTextColor(Color.BLUE);
                zsTv3.setTextColor(Color.BLUE);
                zsTv4.setTextColor(Color.BLUE);
                qmTv1.setTextColor(Color.BLUE);
                qmTv2.setTextColor(Color.BLUE);
                qmTv3.setTextColor(Color.BLUE);
                qmTv4.setTextColor(Color.BLUE);
                jxTv1.setTextColor(Color.BLUE);
                jxTv2.setTextColor(Color.BLUE);
                jxTv3.setTextColor(Color.BLUE);
                jxTv4.setTextColor(Color.BLUE);
                xoTv1.setTextColor(Color.BLUE);
                xoTv2.setTextColor(Color.BLUE);
                xoTv3.setTextColor(Color.BLUE);
                xoTv4.setTextColor(Color.BLUE);
                xhTv1.setTextColor(Color.BLUE);
                xhTv2.setTextColor(Color.BLUE);
                xhTv3.setTextColor(Color.BLUE);
                xhTv4.setTextColor(Color.BLUE);
                jgTv1.setTextColor(Color.BLUE);
                jgTv2.setTextColor(Color.BLUE);
                jgTv3.setTextColor(Color.BLUE);
                jgTv4.setTextColor(Color.BLUE);
                xdTv1.setTextColor(Color.BLUE);
                xdTv2.setTextColor(Color.BLUE);
                xdTv3.setTextColor(Color.BLUE);
                xdTv4.setTextColor(Color.BLUE);
                pop.dismiss();
            }
        });

        //黑色
        mblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextColor(Color.BLACK);
                zsTv2.setTextColor(Color.BLACK);
                zsTv3.setTextColor(Color.BLACK);
                zsTv4.setTextColor(Color.BLACK);
                qmTv1.setTextColor(Color.BLACK);
                qmTv2.setTextColor(Color.BLACK);
                qmTv3.setTextColor(Color.BLACK);
                qmTv4.setTextColor(Color.BLACK);
                jxTv1.setTextColor(Color.BLACK);
                jxTv2.setTextColor(Color.BLACK);
                jxTv3.setTextColor(Color.BLACK);
                jxTv4.setTextColor(Color.BLACK);
                xoTv1.setTextColor(Color.BLACK);
                xoTv2.setTextColor(Color.BLACK);
                xoTv3.setTextColor(Color.BLACK);
                xoTv4.setTextColor(Color.BLACK);
                xhTv1.setTextColor(Color.BLACK);
                xhTv2.setTextColor(Color.BLACK);
                xhTv3.setTextColor(Color.BLACK);
                xhTv4.setTextColor(Color.BLACK);
                jgTv1.setTextColor(Color.BLACK);
                jgTv2.setTextColor(Color.BLACK);
                jgTv3.setTextColor(Color.BLACK);
                jgTv4.setTextColor(Color.BLACK);
                xdTv1.setTextColor(Color.BLACK);
                xdTv2.setTextColor(Color.BLACK);
                xdTv3.setTextColor(Color.BLACK);
                xdTv4.setTextColor(Color.BLACK);
                pop.dismiss();
            }
        });

        //白色
        mwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextColor(Color.WHITE);
                zsTv2.setTextColor(Color.WHITE);
                zsTv3.setTextColor(Color.WHITE);
                zsTv4.setTextColor(Color.WHITE);
                qmTv1.setTextColor(Color.WHITE);
                qmTv2.setTextColor(Color.WHITE);
                qmTv3.setTextColor(Color.WHITE);
                qmTv4.setTextColor(Color.WHITE);
                jxTv1.setTextColor(Color.WHITE);
                jxTv2.setTextColor(Color.WHITE);
                jxTv3.setTextColor(Color.WHITE);
                jxTv4.setTextColor(Color.WHITE);
                xoTv1.setTextColor(Color.WHITE);
                xoTv2.setTextColor(Color.WHITE);
                xoTv3.setTextColor(Color.WHITE);
                xoTv4.setTextColor(Color.WHITE);
                xhTv1.setTextColor(Color.WHITE);
                xhTv2.setTextColor(Color.WHITE);
                xhTv3.setTextColor(Color.WHITE);
                xhTv4.setTextColor(Color.WHITE);
                jgTv1.setTextColor(Color.WHITE);
                jgTv2.setTextColor(Color.WHITE);
                jgTv3.setTextColor(Color.WHITE);
                jgTv4.setTextColor(Color.WHITE);
                xdTv1.setTextColor(Color.WHITE);
                xdTv2.setTextColor(Color.WHITE);
                xdTv3.setTextColor(Color.WHITE);
                xdTv4.setTextColor(Color.WHITE);
                pop.dismiss();
            }
        });

        //黄色
        myellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zsTv1.setTextColor(Color.YELLOW);
                zsTv2.setTextColor(Color.YELLOW);
                zsTv3.setTextColor(Color.YELLOW);
                zsTv4.setTextColor(Color.YELLOW);
                qmTv1.setTextColor(Color.YELLOW);
                qmTv2.setTextColor(Color.YELLOW);
                qmTv3.setTextColor(Color.YELLOW);
                qmTv4.setTextColor(Color.YELLOW);
                jxTv1.setTextColor(Color.YELLOW);
                jxTv2.setTextColor(Color.YELLOW);
                jxTv3.setTextColor(Color.YELLOW);
                jxTv4.setTextColor(Color.YELLOW);
                xoTv1.setTextColor(Color.YELLOW);
                xoTv2.setTextColor(Color.YELLOW);
                xoTv3.setTextColor(Color.YELLOW);
                xoTv4.setTextColor(Color.YELLOW);
                xhTv1.setTextColor(Color.YELLOW);
                xhTv2.setTextColor(Color.YELLOW);
                xhTv3.setTextColor(Color.YELLOW);
                xhTv4.setTextColor(Color.YELLOW);
                jgTv1.setTextColor(Color.YELLOW);
                jgTv2.setTextColor(Color.YELLOW);
                jgTv3.setTextColor(Color.YELLOW);
                jgTv4.setTextColor(Color.YELLOW);
                xdTv1.setTextColor(Color.YELLOW);
                xdTv2.setTextColor(Color.YELLOW);
                xdTv3.setTextColor(Color.YELLOW);
                xdTv4.setTextColor(Color.YELLOW);
                pop.dismiss();
            }
        });

        //关闭pop窗口的按钮
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // Same background and centred placement as the size picker; the view passed in is only
        // used for its window, because Gravity.CENTER with zero offsets centres the popup in that
        // window.
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // 设置好参数之后再show
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        //在popupWindow消失的时候恢复背景
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Undoes the dimming from the start of this method once the colour picker closes.
            public void onDismiss() {
                darkenBackground(1F);
            }
        });

        //popupWindow之外屏幕被touch后 popupWindow 消失
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pop.dismiss();
                }
                return false;
            }
        });
    }

    /*
     * 设置窗口透明度
     * bgAlpha 为窗口的 alpha 值，传 1.0 恢复原样
     * */
    private void darkenBackground(Float bgAlpha) {
        // Sets the activity window's alpha: the callers pass 0.8F while a popup is open and 1F on
        // dismiss to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Added on every call, including the restore with 1F; this method never clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changed attributes only take effect once they are written back with setAttributes.
        getWindow().setAttributes(lp);
    }
}
