/*
 * Shows a four-column grid of practice items, each a title with an icon, that the user reorders by
 * dragging, and keeps that order in the "voice" preferences. When no saved order exists, onCreate
 * builds six fixed items, each using its stored custom title where one is set, plus up to three
 * extra items. Otherwise it restores the saved title and icon lists. Every drag runs
 * onDataModelMove, which moves the entry in both lists, writes both back through saveArray and
 * saveImgArray, and installs a fresh adapter over the same lists. Leaving by the back button or
 * the back key returns result code 2 and finishes.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.widget.DragAdapter;
import com.fendarix.wyapps.student.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音选择设置类
 */
public class SortActivity extends BaseActivity {

    /**
     * Opened in onCreate. Every load, save and icon lookup reads this one preferences file, so it
     * must be set before loadArray runs.
     */
    private SharedPreferences sp;
    /**
     * Icon resource ids kept in step with titleList by index. The grid picks each icon from its
     * title through setImg, so this list is only reordered and saved.
     */
    private List<Integer> Imglist = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private DragSortGridView drogview;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        back = (ImageView) findViewById(R.id.voice_backbtn);
        drogview = (DragSortGridView) findViewById(R.id.subject_two_drogview);
        drogview.setDragModel(DragSortGridView.DRAG_BY_LONG_CLICK);
        drogview.setNumColumns(4);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so result code 2 is the only signal the caller
                // gets.
                Intent intent = new Intent(SortActivity.this, SubjectTwoSettingActivity.class);
                setResult(2, intent);
                finish();
            }
        });
        // 得到本地语音对应的名称
        sp = getSharedPreferences("voice", MODE_PRIVATE);

        // loadArray clears titleList and refills it from the saved order. A saved count of zero
        // means nothing has been stored yet, which selects the default branch.
        List<String> loadArray = loadArray(titleList);
        int size = loadArray.size();
        if (size == 0) {
            // 上坡
            if (sp.getString("shangpotitle", "").equals("")) {
                titleList.add("上坡起步");
                Imglist.add(R.drawable.k2_01);
            } else {
                titleList.add(sp.getString("shangpotitle", ""));
                Imglist.add(R.drawable.k2_01);
            }
            // 直角转弯
            if (sp.getString("zhijiaotitle", "").equals("")) {
                titleList.add("直角转弯");
                Imglist.add(R.drawable.k2_02);
            } else {
                titleList.add(sp.getString("zhijiaotitle", ""));
                Imglist.add(R.drawable.k2_02);
            }
            // 倒车入库

            if (sp.getString("daochetitle", "").equals("")) {
                titleList.add("倒车入库");
                Imglist.add(R.drawable.k2_03);
            } else {
                titleList.add(sp.getString("daochetitle", ""));
                Imglist.add(R.drawable.k2_03);
            }
            // 曲线行驶
            if (sp.getString("quxiantitle", "").equals("")) {
                titleList.add("曲线行驶");
                Imglist.add(R.drawable.k2_04);
            } else {
                titleList.add(sp.getString("quxiantitle", ""));
                Imglist.add(R.drawable.k2_04);
            }
            // 侧方停车
            if (sp.getString("cefangtitle", "").equals("")) {
                titleList.add("侧方停车");
                Imglist.add(R.drawable.k2_05);
            } else {
                titleList.add(sp.getString("cefangtitle", ""));
                Imglist.add(R.drawable.k2_05);
            }
            // 单边桥
            if (sp.getString("danbiantitle", "").equals("")) {
                titleList.add("单边桥");
                Imglist.add(R.drawable.k2_06);
            } else {
                titleList.add(sp.getString("danbiantitle", ""));
                Imglist.add(R.drawable.k2_06);
            }
            // 添加的内容
            String addtext = sp.getString("addtext", "");
            String addtitle = sp.getString("addtitle", "");
            // 加载的内容
            String increasetitle = sp.getString("increasetitle", "");
            String increasetext = sp.getString("increasetext", "");
            // 扩充的内容
            String appendtitle = sp.getString("appendtitle", "");
            String appendtext = sp.getString("appendtext", "");

            // An extra item appears only when both its title and its text are stored, so the
            // first-run grid holds six to nine items.
            if (!"".equals(addtitle) && !"".equals(addtext)) {
                titleList.add(addtitle);
                Imglist.add(R.drawable.horn);
            }

            if (!"".equals(increasetext) && !"".equals(increasetitle)) {
                titleList.add(increasetitle);
                Imglist.add(R.drawable.horn);
            }

            if (!"".equals(appendtext) && !"".equals(appendtitle)) {
                titleList.add(appendtitle);
                Imglist.add(R.drawable.horn);
            }
        } else {
            // This second loadArray call refills titleList the same way. Each loadArray call also
            // appends one horn id per saved entry to Imglist, but loadImgArray then clears Imglist
            // and reloads it from "two_Img" and "Img_i". For example, with three saved titles
            // Imglist grows to six horns before being replaced by the three saved ids.
            loadArray(titleList);
            loadImgArray(Imglist);
        }
        // The adapter holds these same list objects, so reorders in onDataModelMove change the
        // activity's lists too.
        DraggGridAdapter dragAdapter = new DraggGridAdapter(titleList, Imglist);
        drogview.setAdapter(dragAdapter);
    }

    /**
     * Writes the count under "two_size" and each title under "Status_i" in one commit, which
     * returns whether the write succeeded. Keys past the new count stay in place, but loadArray
     * reads only up to the stored count, so they are ignored.
     */
    public boolean saveArray(List<String> list) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("two_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, list.get(i));
        }
        return editor.commit();
    }

    /**
     * Reads "two_size" titles into the given list after clearing it; a missing "Status_i" yields
     * null. For each entry it also appends a horn id to Imglist, whatever list is passed in.
     */
    public List<String> loadArray(List<String> list) {
        list.clear();
        int size = sp.getInt("two_size", 0);
        for (int i = 0; i < size; i++) {
            list.add(sp.getString("Status_" + i, null));
            Imglist.add(R.drawable.horn);
        }
        return list;
    }

    // 保存图标
    public boolean saveImgArray(List<Integer> list) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("two_Img", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove("Img_" + i);
            editor.putInt("Img_" + i, list.get(i));
        }
        return editor.commit();
    }

    // 读取图标
    public List<Integer> loadImgArray(List<Integer> list) {
        list.clear();
        int size = sp.getInt("two_Img", 0);
        for (int i = 0; i < size; i++) {
            list.add(sp.getInt("Img_" + i, R.drawable.horn));
        }
        return list;
    }

    /**
     * Renders the titles and feeds each drag move back into the activity's lists and preferences.
     */
    class DraggGridAdapter extends DragAdapter {
        /**
         * Shared by every getView call, so it points at whichever cell was bound last.
         */
        private GragHolder holder;
        private List<String> tList;
        private List<Integer> iList;

        public DraggGridAdapter(List<String> tList, List<Integer> iList) {
            super();
            this.tList = tList;
            this.iList = iList;
        }

        @Override
        public void onDataModelMove(int i, int j) {
            // 得到所移动的图标和对应的文字
            String title = tList.remove(i);
            tList.add(j, title);
            saveArray(tList);
            Integer imageId = iList.remove(i);
            iList.add(j, imageId);
            saveImgArray(iList);

            // A new adapter over the same lists makes the grid rebuild every cell in the new
            // order.
            DraggGridAdapter dragAdapter = new DraggGridAdapter(tList, iList);
            drogview.setAdapter(dragAdapter);
        }

        @Override
        public int getCount() {
            return tList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the data, as getItemId does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated once and its child views are cached in its tag. A recycled
            // cell is reset to blank text and the first icon before being rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(SortActivity.this).inflate(R.layout.subject_two_grid_item, null);
                holder = new GragHolder();
                holder.subjectimg = (ImageView) convertView.findViewById(R.id.subject_img);
                holder.subjecttv = (TextView) convertView.findViewById(R.id.subject_text);
                holder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
                holder.modifyImg = (ImageView) convertView.findViewById(R.id.modify_iv);
                convertView.setTag(holder);
            } else {
                holder = (GragHolder) convertView.getTag();
                holder.subjecttv.setText("");
                holder.subjectimg.setImageResource(R.drawable.k2_01);
            }

            // Tags the cell's layout with its row position.
            holder.subjectLayout.setTag(position);
            // 设置文字
            holder.subjecttv.setText(tList.get(position));
            // 设置图标
            holder.subjectimg.setImageResource(setImg(tList.get(position)));
            return convertView;
        }

        // 设置图标
        public Integer setImg(String key) {
            String addtitle = sp.getString("addtitle", "");
            // 加载的内容

            String increasetitle = sp.getString("increasetitle", "");
            // 扩充的内容
            String appendtitle = sp.getString("appendtitle", "");

            if (key.equals(addtitle)) {
                return R.drawable.horn;
            } else if (increasetitle.equals(key)) {
                return R.drawable.horn;
            } else if (appendtitle.equals(key)) {
                return R.drawable.horn;
            } else if ("上坡起步".equals(key) || sp.getString("shangpotitle", "").equals(key)) {
                return R.drawable.k2_01;
            } else if ("直角转弯".equals(key) || sp.getString("zhijiaotitle", "").equals(key)) {
                return R.drawable.k2_02;
            } else if ("倒车入库".equals(key) || sp.getString("daochetitle", "").equals(key)) {
                return R.drawable.k2_03;
            } else if ("曲线行驶".equals(key) || sp.getString("quxiantitle", "").equals(key)) {
                return R.drawable.k2_04;
            } else if ("侧方停车".equals(key) || sp.getString("cefangtitle", "").equals(key)) {
                return R.drawable.k2_05;
            } else if ("单边桥".equals(key) || sp.getString("danbiantitle", "").equals(key)) {
                return R.drawable.k2_06;
            }
            return R.drawable.horn;

        }
    }

    /**
     * Caches one cell's child views so getView does not look them up again on reuse.
     */
    class GragHolder {
        ImageView subjectimg;
        TextView subjecttv;
        ImageView modifyImg;
        RelativeLayout subjectLayout;
    }

    /**
     * The back key takes the same exit as the back button, with result code 2. The method returns
     * false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, SubjectTwoSettingActivity.class);
                setResult(2, intent);
                finish();
                break;

            default:
                break;
        }
        return false;
    }

}
