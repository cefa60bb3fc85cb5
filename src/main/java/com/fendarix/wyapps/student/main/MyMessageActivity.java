/*
 * Hosts MessageChatFragment and MessageContactsFragment in a ViewPager switched by two bottom
 * tabs. The tab arrays of layouts, icon views, ids and normal and pressed drawables are
 * index-aligned, so entry 0 belongs to the first page and entry 1 to the second. Tapping a tab
 * sets the pager's current item, and MyOnPageChangeListener then swaps the icons so only the
 * selected tab shows its pressed drawable. The back, add-friend and search buttons close this
 * screen or open others directly, and onDestroy has the application save the friend list.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.student.ui.MessageChatFragment;
import com.fendarix.wyapps.student.ui.MessageContactsFragment;
import com.fendarix.wyapps.student.ui.MessageFindFriendActivity;
import com.fendarix.wyapps.student.ui.MessageSearchActivity;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.view.NoSlidingLeftAndRightViewPage;

import java.util.ArrayList;

/**
 * control the message tableau
 *
 */
public class MyMessageActivity extends BaseFragmentActivity {
    public final String tag = MyMessageActivity.class.getSimpleName();
    public NoSlidingLeftAndRightViewPage viewPager;
    /**
     * Each tab array holds two entries, one per fragment, and they are read by the same index.
     */
    public LinearLayout[] tabLayouts = new LinearLayout[2];
    public int[] tabIds = new int[]{R.id.customer_btnModule01,
            R.id.customer_btnModule02};
    public ImageView[] tabIcons = new ImageView[2];
    public int[] tabIconIds = new int[]{R.id.customer_btnModule01_img,
            R.id.customer_btnModule02_img};
    public int[] normalIcons = new int[]{R.drawable.message_normal,
            R.drawable.contact_normal};
    public int[] pressIcons = new int[]{R.drawable.message_press,
            R.drawable.contact_press};
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public Button searchButton;
    /**
     * Value of the "IntentID" extra, 0 when the intent has none.
     */
    public int intentId;

    /**
     * Static accessors through which the inner listener classes reach the tab icons, drawables and
     * pager.
     */
    public static ImageView[] getTabIcons(MyMessageActivity activity) {
        return activity.tabIcons;
    }

    public static NoSlidingLeftAndRightViewPage getViewPager(MyMessageActivity activity) {
        return activity.viewPager;
    }

    public static int[] getNormalIcons(MyMessageActivity activity) {
        return activity.normalIcons;
    }

    public static int[] getPressIcons(MyMessageActivity activity) {
        return activity.pressIcons;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_my);
        // set the message back view clicking event
        ImageButton imageButton = (ImageButton) findViewById(R.id.myMessage_back_btn);

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton friends_btn = (ImageButton) findViewById(R.id.add_friends_btn);
        friends_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMessageActivity.this, MessageFindFriendActivity.class);
                startActivity(intent);
            }
        });
        intentId = this.getIntent().getIntExtra("IntentID", 0);

        // Binds each tab's layout and icon by the same index and gives the layout a listener that
        // remembers its page number.
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i] = (LinearLayout) findViewById(tabIds[i]);
            tabLayouts[i].setOnClickListener(new TabClickListener(i));
            tabIcons[i] = (ImageView) findViewById(tabIconIds[i]);
        }

        searchButton = (Button) findViewById(R.id.message_searchbtn);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMessageActivity.this, MessageSearchActivity.class);
                startActivity(intent);
            }
        });

        // The order of adding fixes page numbers: MessageChatFragment is page 0 and
        // MessageContactsFragment page 1, matching the tab arrays.
        fragments.add(new MessageChatFragment());
        fragments.add(new MessageContactsFragment());
        viewPager = (NoSlidingLeftAndRightViewPage) findViewById(R.id.myMessage_vPager);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The page listener is attached only after page 0 is set, so the starting icons are set by
        // hand in the lines below.
        viewPager.setCurrentItem(0); // 设置ViewPager当前显示的页面
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        tabIcons[0].setBackgroundResource(pressIcons[0]);
        tabIcons[1].setBackgroundResource(normalIcons[1]);
    }


    /**
     * bottom tab widget click event listener
     */
    public class TabClickListener implements View.OnClickListener {

        /**
         * Page number this tab selects, fixed when the listener is built.
         */
        public int index;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            getViewPager(MyMessageActivity.this).setCurrentItem(index);

        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * page selected listener
         */
        @Override
        public void onPageSelected(int index) {
            // Index 0 and 1 each set the chosen tab to pressed and the other to normal; any other
            // index leaves the icons unchanged.
            if (index == 0) {
                getTabIcons(MyMessageActivity.this)[0]
                        .setBackgroundResource(getPressIcons(MyMessageActivity.this)[0]);
                getTabIcons(MyMessageActivity.this)[1]
                        .setBackgroundResource(getNormalIcons(MyMessageActivity.this)[1]);
            } else if (index == 1) {
                getTabIcons(MyMessageActivity.this)[1]
                        .setBackgroundResource(getPressIcons(MyMessageActivity.this)[1]);
                getTabIcons(MyMessageActivity.this)[0]
                        .setBackgroundResource(getNormalIcons(MyMessageActivity.this)[0]);
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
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

    @Override
    public void onDestroy() {
        // Saves the friend list through the application singleton before super.onDestroy runs.
        StudentApplication.getInstance().saveFriendList();
        super.onDestroy();
    }
}
