/*
 * Shows a fixed menu of six poster tiles plus a settings popup. onCreate loads a boolean from the
 * "isautomatic" preferences (default true), sends the settings text to showPopup and the more text
 * to PosterMoreActivity, then initView routes all six tiles to this class's onClick, which opens
 * PosterOneActivity with a title chosen per tile. The popup reads and writes that same boolean,
 * keeping the field and the stored value in step, and dims the window while it is open.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

import java.util.HashMap;

public class PosterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mirrors the "yesorno" value in the "isautomatic" preferences; it is read once in onCreate
     * and afterwards changed only by the popup toggle, which writes it back.
     */
    private boolean autoFillEnabled;
    private SharedPreferences autoFillPrefs;
    HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);

        // PosterMoreActivity reads the same file and key names, so a value changed through this
        // popup is what it sees on its next onCreate.
        autoFillPrefs = getSharedPreferences("isautomatic", MODE_PRIVATE);
        autoFillEnabled = autoFillPrefs.getBoolean("yesorno", true);

        TextView setting = (TextView) findViewById(R.id.setting_tv);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        TextView more = (TextView) findViewById(R.id.more_tv);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PosterActivity.this, PosterMoreActivity.class);
                startActivity(intent);
            }
        });
        initView();
    }

    /**
     * Registers the activity itself as the click listener for all six tile layouts; onClick tells
     * them apart by view id.
     */
    private void initView() {
        LinearLayout posterOne = (LinearLayout) findViewById(R.id.poster_one);
        LinearLayout posterTwo = (LinearLayout) findViewById(R.id.poster_two);
        LinearLayout posterThree = (LinearLayout) findViewById(R.id.poster_three);
        LinearLayout posterFour = (LinearLayout) findViewById(R.id.poster_four);
        LinearLayout posterFive = (LinearLayout) findViewById(R.id.poster_five);
        LinearLayout posterSix = (LinearLayout) findViewById(R.id.poster_six);

        posterOne.setOnClickListener(this);
        posterTwo.setOnClickListener(this);
        posterThree.setOnClickListener(this);
        posterFour.setOnClickListener(this);
        posterFive.setOnClickListener(this);
        posterSix.setOnClickListener(this);

    }

    /**
     * Builds a full-width, content-height popup centred over the window that shows the current
     * toggle state. Opening it halves the window alpha, and the dismiss listener restores it to
     * 1.0, so every way of closing (cancel icon, outside touch, back) undoes the dimming.
     */
    private void showPopup(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.poster_setting_popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        // Dismisses on touches outside the popup; returning false leaves the event to the popup's
        // normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        final ImageView spinner02 = (ImageView) popupView.findViewById(R.id.contacts_setting_popwindow_spinner02);
        final RelativeLayout layout = (RelativeLayout) popupView.findViewById(R.id.contacts_setting_popwindow_layout);
        ImageView cancle = (ImageView) popupView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {// 取消显示
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The icon reflects the in-memory flag, which carries over between popups opened by the
        // same activity instance.
        if (autoFillEnabled) {
            spinner02.setImageResource(R.drawable.open_btn);
        } else {
            spinner02.setImageResource(R.drawable.off_btn);
        }
        // Tapping the row flips the flag, swaps the icon to match and commits the new value
        // synchronously, so the stored value equals the field after each tap; starting from the
        // default true, one tap stores false and shows off_btn.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (true == autoFillEnabled) {
                    autoFillEnabled = false;
                    spinner02.setImageResource(R.drawable.off_btn);
                    autoFillPrefs.edit().putBoolean("yesorno", autoFillEnabled).commit();
                } else {
                    autoFillEnabled = true;
                    spinner02.setImageResource(R.drawable.open_btn);
                    autoFillPrefs.edit().putBoolean("yesorno", autoFillEnabled).commit();
                }

            }
        });
    }

    /**
     * Applies bgAlpha to the whole activity window, so 0.5f renders the content behind the popup
     * at half opacity and 1.0f makes it fully opaque again.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 后退点击事件
     * @param view
     */
    public void poster_backbtn(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every tile opens the same PosterOneActivity and only the "title" extra differs; no
        // "photo" extra is sent from here.
        Intent intent = new Intent(this, PosterOneActivity.class);
        switch (v.getId()) {
            case R.id.poster_one:
                intent.putExtra("title","招生就是这么简单");
                break;
            case R.id.poster_two:
                intent.putExtra("title","让你的学员更了解你");
                break;
            case R.id.poster_three:
                intent.putExtra("title","心动不如行动");
                break;
            case R.id.poster_four:
                intent.putExtra("title","让生活变得如此简单");
                break;
            case R.id.poster_five:
                intent.putExtra("title","从此天地任我行");
                break;
            case R.id.poster_six:
                intent.putExtra("title","精心施教贴心服务");
                break;
        }
        startActivity(intent);
    }
}
