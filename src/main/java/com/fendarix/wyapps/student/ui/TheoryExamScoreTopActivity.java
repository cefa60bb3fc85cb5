/*
 * Shows a four-tab leaderboard of theory exam scores for the day, week, month and year periods,
 * each page a TheoryExamScoreTopFragment inside a ViewPager. The day fragment is created with true
 * and the other three with false. Each of those three gets setData only the first time its page is
 * selected, tracked by the three loaded flags. Tab taps and page swipes both call highlightTab, so
 * the underline follows the current page. The title prefix comes from the library id stored in the
 * user's preferences.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.model.PeriodType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

import unnamed.Analytics;
import com.fendarix.wyapps.student.listener.BackBtnOnClickListener;

public class TheoryExamScoreTopActivity extends FragmentActivity {
    
    /**
     * Indexed 0 to 3 in page order: day, week, month, all; tabLines holds the underline for each
     * tab.
     */
    private TextView[] tabTexts = new TextView[4];
    private ImageView[] tabLines = new ImageView[4];
    private ViewPager viewPager;
    private TheoryExamScoreTopFragment dayFragment;
    private TheoryExamScoreTopFragment weekFragment;
    private TheoryExamScoreTopFragment monthFragment;
    private TheoryExamScoreTopFragment yearFragment;
    private ArrayList<Fragment> fragments;
    /**
     * Reset in setupViewPager and set once per page in onPageSelected, so setData runs at most
     * once per fragment for the life of the pager.
     */
    private boolean weekLoaded;
    private boolean monthLoaded;
    private boolean yearLoaded;
    private String subjectName="";
    
    private void bindTabs() {
        tabTexts[0] = (TextView)findViewById(R.id.top_period_day);
        tabTexts[1] = (TextView)findViewById(R.id.top_period_week);
        tabTexts[2] = (TextView)findViewById(R.id.top_period_month);
        tabTexts[3] = (TextView)findViewById(R.id.top_period_All);
        tabLines[0] = (ImageView)findViewById(R.id.top_period_day_line);
        tabLines[1] = (ImageView)findViewById(R.id.top_period_week_line);
        tabLines[2] = (ImageView)findViewById(R.id.top_period_month_line);
        tabLines[3] = (ImageView)findViewById(R.id.top_period_All_line);
        highlightTab(0);
        tabTexts[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                highlightTab(0);
            }
        });
        tabTexts[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                highlightTab(1);
            }
        });
        tabTexts[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                highlightTab(2);
            }
        });
        tabTexts[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                highlightTab(3);
            }
        });
    }
    
    /**
     * Hides every underline and then shows only the one at clickPos, which must be 0 to 3.
     */
    private void highlightTab(int clickPos) {
        for (int i=0; i<tabLines.length; i++) {
            tabLines[i].setVisibility(View.GONE);
        }
        tabLines[clickPos].setVisibility(View.VISIBLE);
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        
        @Override
        public void onPageSelected(int position) {
            // Page 0 never calls setData here; the day fragment is the one created with true.
            switch(position){
                case 0:
                    break;
                case 1:
                    if (!weekLoaded) {
                        weekLoaded = true;
                        weekFragment.setData();
                    }
                    break;
                case 2:
                    if (!monthLoaded) {
                        monthLoaded = true;
                        monthFragment.setData();
                    }
                    break;
                case 3:
                    if (!yearLoaded) {
                        yearLoaded = true;
                        yearFragment.setData();
                    }
                    break;
            }
            // Runs on every selection, including swipes, so the underline also follows pages that
            // were not reached by tapping a tab.
            highlightTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_score_top_activity);
        viewPager =  (ViewPager)findViewById(R.id.theory_exam_score_top_view_pager);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new BackBtnOnClickListener(this));
        
        final TextView titleView = (TextView) findViewById(R.id.title);
        bindTabs();

        // Preferences are kept per user, in a file named by the user id. The "UsedLibraryId" value
        // maps "101401" to 科四 and "202" to 科一; any other value leaves the title as just 排行榜.
        SharedPreferences prefs = this.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
        String libraryId = prefs.getString("UsedLibraryId", "");
        if ("101401".equals(libraryId)) {
            subjectName = "科四";
        } else if ("202".equals(libraryId)) {
            subjectName = "科一";
        }
        
        setupViewPager();
        titleView.setText(subjectName+"排行榜");
    }
    
    /**
     * The fragment list order must match the tab indexes, because the page position is used
     * directly as the tab index.
     */
    private void setupViewPager(){
        weekLoaded = false;
        monthLoaded = false;
        yearLoaded = false;
        fragments = new ArrayList<Fragment>();
        dayFragment = TheoryExamScoreTopFragment.getInstance(PeriodType.Day, true);
        weekFragment = TheoryExamScoreTopFragment.getInstance(PeriodType.Week, false);
        monthFragment = TheoryExamScoreTopFragment.getInstance(PeriodType.Month, false);
        yearFragment = TheoryExamScoreTopFragment.getInstance(PeriodType.Year, false);
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        fragments.add(yearFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // A limit of 3 with four pages keeps every created fragment attached, so swiping does not
        // tear pages down and rebuild them while their loaded flags stay set.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The analytics start call follows super.onStart on every start of this screen.
        Analytics.onActivityStart(this);
    }
    
    
}
