/*
 * Screen for adding schools from a list of names passed in by the caller. Tapping a row's add
 * button starts two animations. First, an icon flies from the button to the row's image. Then a
 * red "+1" flies and grows toward the count view. When the second animation ends, the name is
 * looked up in GetSchoolInfo's list, the row is removed, and the school's code is appended to
 * historySchoolCodes. mHandler then saves the codes, comma-joined, under "HistorySchoolCode" and
 * closes the screen once no names remain. Every exit sets result 0.
 */
package com.fendarix.wyapps.student.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import unnamed.SchoolInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddSchoolActivity extends BaseActivity {

    private TextView school_counts;
    /**
     * Rows still offered for adding; an entry is removed once its animation finishes, and the
     * adapter reads this list directly.
     */
    private ArrayList<String> schoolNames = new ArrayList<String>();
    private ListView listview;
    private MyAdapter adapter;

    /**
     * Saved school codes loaded in initView and appended to on each add; mHandler writes the whole
     * list back to preferences.
     */
    private List<String> historySchoolCodes = new ArrayList<String>();
    private SharedPreferences share;
    /**
     * 手机密度
     */
    private float dp;
    // 计数控件的位置
    private int[] location = new int[2];

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_school);
        // The launching intent must carry this extra; its names become the list rows.
        schoolNames.addAll(getIntent().getStringArrayListExtra(
                "searchSchoolNames"));

        // Density scales the 30-unit flying icon to pixels, e.g. density 2.0 gives a 60×60 px
        // icon.
        dp = getResources().getDisplayMetrics().density;
        initView();

    }

    private void initView() {
        listview = (ListView) findViewById(R.id.add_school_listview);
        school_counts = (TextView) findViewById(R.id.add_school_count);

        ImageView schoolImage = (ImageView) findViewById(R.id.school_image);
        schoolImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(0);
                finish();
            }
        });

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        share = AppConfig.getSharedPreferences(this);
        String temp = share.getString("HistorySchoolCode", "");
        // The stored value is comma-joined. A stored "" splits to one empty string, which the
        // filter drops, so the count starts at 0. "a,,b" yields the two codes a and b.
        String str[] = temp.split(",");
        historySchoolCodes.clear();
        for (String item : str) {
            if (StringUtil.isNotEmpty(item)) {
                historySchoolCodes.add(item);
            }
        }
        // The count starts from codes saved earlier, not from this screen's rows.
        school_counts.setText(historySchoolCodes.size() + "");
    }

    public void add_school_backbtn(View view) {
        // Same exit as the school image and the back key: result 0, then finish.
        setResult(0);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            setResult(0);
            finish();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Rows are bound straight to schoolNames, so removing a name and calling notifyDataSetChanged
     * drops its row.
     */
    class MyAdapter extends BaseAdapter {
        Holder holder = null;

        public int getCount() {
            return schoolNames.size();
        }

        public Object getItem(int position) {
            return schoolNames.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(AddSchoolActivity.this)
                        .inflate(R.layout.listview_add_school, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.listview_addschool_name);
                holder.add = (Button) convertView
                        .findViewById(R.id.listview_addschool_add);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.listview_addschool_car);
                convertView.setTag(holder);
            } else {
                // A recycled view may still show the clicked drawable from an earlier tap, so its
                // button is reset to the normal selector.
                holder = (Holder) convertView.getTag();
                holder.add.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_login_pop_delete_selector));
            }
            holder.textView.setText(schoolNames.get(position));
            // The button carries its row's image as a tag so the click handler can find the point
            // where the flying icon ends.
            holder.add.setTag(holder.imageView);
            holder.add.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Disabled so a second tap cannot start another animation for the same row.
                    v.setClickable(false);
                    v.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_login_pop_delete_click));
                    ImageView image = (ImageView) v.getTag();
                    int[] end = new int[2];
                    // end is the row image's window position and start is the button's; both are
                    // used in startCarAnim.
                    image.getLocationInWindow(end);
                    int start[] = new int[2];
                    v.getLocationInWindow(start);
                    // The icon is added to the decor view so it can move anywhere in the window,
                    // not just inside the row.
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();// 获取主布局文件的最顶层位置
                    ImageView img = new ImageView(AddSchoolActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (int) (30 * dp), (int) (30 * dp));
                    lp.leftMargin = end[0];
                    lp.rightMargin = end[1];
                    img.setLayoutParams(lp);
                    img.setImageDrawable(getResources().getDrawable(
                            R.drawable.add_school_car));
                    rootView.addView(img);
                    // The name is read by position at click time and passed on, so the later
                    // lookup uses that row's school.
                    startCarAnim(img, start, end, schoolNames.get(position));
                }
            });
            return convertView;
        }

    }

    class Holder {
        TextView textView = null;
        Button add = null;
        ImageView imageView = null;
    }

    /**
     * 去除列表中重复元素
     */
    public List<String> removeDuplicate(List<String> list) {
        // Copies into a HashSet and refills the same list in place, so duplicates go but the
        // original order is not kept; the returned list is the argument itself.
        HashSet<String> set = new HashSet<String>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Joins with commas and drops the trailing one, e.g. [a, b] gives "a,b". A null or empty list
     * gives "", which initView splits back to no codes.
     */
    private String listToString(List list) {
        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                sb.append(obj).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Runs on the main thread after each successful add. It refreshes the count, commits the
     * joined codes, and finishes once the last name is gone.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            school_counts.setText(historySchoolCodes.size() + "");
            String content = listToString(historySchoolCodes);
            share.edit().putString("HistorySchoolCode", content).commit();
            if (schoolNames.size() == 0) {
                setResult(0);
                finish();
            }
        };
    };

    /**
     * First stage: the icon slides horizontally from the button's x to the image's x, at the
     * image's y, over 500 ms at a steady speed. When it ends, the "+1" stage starts.
     */
    private void startCarAnim(final View view, int[] car_start,
            final int[] car_end, final String schoolName) {
        // 补间动画
        Animation ta = new TranslateAnimation(car_start[0], car_end[0],
                car_end[1], car_end[1]);
        ta.setDuration(500);
        ta.setInterpolator(new LinearInterpolator());
        view.setAnimation(ta);
        ta.startNow();
        ta.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Read when the first animation ends, so the "+1" aims at where the count view is
                // at that moment.
                school_counts.getLocationInWindow(location);

                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();// 获取主布局文件的最顶层位置
                // 创建一个运动的"+1"文本
                final TextView textview = new TextView(AddSchoolActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = car_end[0];
                lp.rightMargin = car_end[1];
                textview.setLayoutParams(lp);
                textview.setText("+1");
                textview.setTextColor(getResources().getColor(R.color.red));
                rootView.addView(textview);
                // 文本运动轨迹动画
                TranslateAnimation translateAnimationX = new TranslateAnimation(
                        car_end[0], location[0], car_end[1], location[1]);
                translateAnimationX.setInterpolator(new LinearInterpolator());
                translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
                // 文本运动缩放动画
                ScaleAnimation sa = new ScaleAnimation(1f, 2f, 1f, 2f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                sa.setDuration(800);
                // 将动画合并起来
                AnimationSet set = new AnimationSet(false);
                // The text is not held at its end state; it is hidden when the set ends.
                set.setFillAfter(false);
                set.addAnimation(sa);
                set.addAnimation(translateAnimationX);
                set.setDuration(800);
                textview.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        textview.setVisibility(View.GONE);
                        List<SchoolInfo> schoolInfoList = GetSchoolInfo
                                .getSchoolInfoList(AddSchoolActivity.this);
                        // Every school entry whose name matches is handled. If the name is already
                        // gone from schoolNames, remove returns false and a failure toast is shown
                        // instead.
                        for (SchoolInfo sic : schoolInfoList) {
                            if (schoolName.equals(sic.getSchoolName())) {
                                boolean b = schoolNames.remove(schoolName);
                                if (b) {
                                    historySchoolCodes.add(sic
                                            .getSchoolCode());
                                    adapter.notifyDataSetChanged();
                                    // Saving and the count update are done through mHandler rather
                                    // than inline.
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    ToastUtil.showToast(
                                            AddSchoolActivity.this, "添加失败！");
                                }
                            }

                        }
                    }
                });

            }
        });

    }

}
