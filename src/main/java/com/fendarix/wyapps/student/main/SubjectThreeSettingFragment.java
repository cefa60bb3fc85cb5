/*
 * Shows an editable list of driving-exam voice prompts, where each row pairs a title with an icon
 * and a spoken text, all looked up in the private "voice" SharedPreferences file. onCreateView
 * must run first, because it assigns preferences and listView. It then fills the parallel titles
 * and imageIds lists either from the saved order (three_size/Three_i and three_Img/img_i keys) or,
 * when nothing is saved, from nineteen built-in prompts plus up to three user-added ones. Buttons
 * and rows open add, sort and modify screens for a result. onActivityResult edits the lists by
 * request and result code, saves them through saveTitles and saveImageIds, and installs a fresh
 * SettingAdapter, which maps each title back to its text and icon.
 */
package com.fendarix.wyapps.student.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.newUI.ModifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Most edits add to or remove from titles and imageIds at the same index so the two lists stay
 * parallel. loadTitles is the exception: it appends a horn entry to imageIds for each title, and
 * loadImageIds then clears imageIds and refills it from storage. Every method here that touches
 * preferences or listView needs onCreateView to have run, since that is the only place they are
 * assigned.
 */
public class SubjectThreeSettingFragment extends BaseFragment {
    /**
     * 图片资源列表
     */
    public List<Integer> imageIds = new ArrayList<Integer>();
    /**
     * 标题列表
     */
    public List<String> titles = new ArrayList<>();
    public List<String> texts = new ArrayList<>();
    /**
     * Assigned in onCreateView. Every result handler gives it a new SettingAdapter instead of
     * notifying the existing one.
     */
    public ListView listView;
    /**
     * 获取数据存储 的共享文件
     */
    public SharedPreferences preferences;
    /**
     * Holds the inflated fragment_subject_three_setting layout that onCreateView returns.
     */
    public View rootView;

    /**
     * Dispatches on the request/result pair. Pair 1/1 comes back from AddVoiceThreeActivity, 2/2
     * from SortThreeActivity, and 3/2 or 3/3 from ModifyActivity, which a row click opens. Any
     * other pair leaves the lists and the list view untouched. The add, delete and rename branches
     * save both lists before rebuilding the adapter; the sort branch only reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Icon given to user-added prompts in this method. The built-in prompts use voice_0
        // through voice_18 instead.
        Integer imageId = R.drawable.horn;
        // The three user slots are tried in the order raise, aggrandize, augment, and which title
        // gets appended depends on which of them the list already shows.
        if (requestCode == 1 && resultCode == 1){
            // Each slot defaults to the empty string. If no user slot is stored, raisetitle is "",
            // contains("") is false unless some row title is empty, and the else branch appends an
            // empty title.
            String raisetitle = preferences.getString("raisetitle", "");
            String aggrandizetitle = preferences.getString("aggrandizetitle", "");
            String augmenttitle = preferences.getString("augmenttitle", "");

            // Example: titles holds the raise title "A" but not the aggrandize title "B", so "B"
            // is appended with the horn icon. With both present, the augment title is appended.
            // With the raise title absent, the raise title is appended whatever the other two
            // hold.
            if (titles.contains(raisetitle) && !titles.contains(aggrandizetitle)){
                titles.add(aggrandizetitle);
                imageIds.add(imageId);
            }else if (titles.contains(raisetitle) && titles.contains(aggrandizetitle)){
                titles.add(augmenttitle);
                imageIds.add(imageId);
            }else {
                titles.add(raisetitle);
                imageIds.add(imageId);
            }
            // Both lists are written before the adapter is rebuilt, so the next onCreateView reads
            // the appended entry back through loadTitles and loadImageIds.
            saveTitles(titles);
            saveImageIds(imageIds);
            // The new adapter wraps the same list objects. Setting it makes the ListView query the
            // count and the rows again.
            SettingAdapter adapter = new SettingAdapter(titles, imageIds);
            listView.setAdapter(adapter);
        }else if (requestCode == 3 && resultCode == 2){
            String deteletitle = data.getStringExtra("deteletitle");
            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).equals(deteletitle)) {
                    titles.remove(i);
                    imageIds.remove(i);
                    // Stepping back after a removal makes the loop examine again the element that
                    // shifted into index i. Example: deleting B from [A, B, B, C] removes index 1,
                    // i returns to 1, the second B now sitting at index 1 is removed as well, and
                    // the list ends as [A, C].
                    i--;
                }
            }
            // Saving the shorter list lowers three_size and three_Img. Keys past the new count
            // stay in the file, but loading never reads them.
            saveTitles(titles);
            saveImageIds(imageIds);
            SettingAdapter adapter = new SettingAdapter(titles, imageIds);
            listView.setAdapter(adapter);
        }else if (requestCode == 3 && resultCode == 3){
            // updateTitleAt removes and reinserts at the same index, so titles.size() is constant
            // and the loop visits each index exactly once.
            for (int i = 0; i < titles.size(); i++) {
                updateTitleAt(i);
                //执行更新操作的方法
            }
            //执行更新后的保存和显示的工作
            saveTitles(titles);
            saveImageIds(imageIds);
            SettingAdapter adapter = new SettingAdapter(titles, imageIds);
            listView.setAdapter(adapter);
        }else if (requestCode == 2 && resultCode == 2){
            // loadTitles clears titles, refills it and returns that same list, so titles2 is
            // titles. A size of zero means the stored three_size count is zero or absent.
            List<String> titles2 = loadTitles(titles);
            if (titles2.size() == 0) {
                // Needed because loadTitles appended nothing while titles was cleared. Without
                // this step, the old icons would sit ahead of the nineteen defaults and misalign
                // them with titles.
                imageIds.clear();
                // Each built-in slot shows its custom title when the matching "...title" key holds
                // a non-empty string, and its default name otherwise. The icon is fixed per slot,
                // whatever title is shown.
                if ("".equals(preferences.getString("zhunbeititle", ""))) {
                    titles.add("考试准备");
                    imageIds.add(R.drawable.voice_0);
                } else {
                    titles.add(preferences.getString("zhunbeititle", ""));
                    imageIds.add(R.drawable.voice_0);
                }
                // The remaining slots follow the same rule in a fixed order: jixu, zhixing,
                // biangeng, qiche, xuexiao, zhixian, zuozhuan, youzhuan, jiajian, huiche, chaoche,
                // jiansu, xiansu, renxing, youren, suidao, diaotou, tingche, with icons voice_1 to
                // voice_18.
                if ("".equals(preferences.getString("jixutitle", ""))) {
                    titles.add("起步");
                    imageIds.add(R.drawable.voice_1);
                } else {
                    titles.add(preferences.getString("jixutitle", ""));
                    imageIds.add(R.drawable.voice_1);
                }
                if ("".equals(preferences.getString("zhixingtitle", ""))) {
                    titles.add("路口直行");
                    imageIds.add(R.drawable.voice_2);
                } else {
                    titles.add(preferences.getString("zhixingtitle", ""));
                    imageIds.add(R.drawable.voice_2);
                }
                if ("".equals(preferences.getString("biangengtitle", ""))) {
                    titles.add("变换车道");
                    imageIds.add(R.drawable.voice_3);
                } else {
                    titles.add(preferences.getString("biangengtitle", ""));
                    imageIds.add(R.drawable.voice_3);
                }
                if ("".equals(preferences.getString("qichetitle", ""))) {
                    titles.add("公共汽车站");
                    imageIds.add(R.drawable.voice_4);
                } else {
                    titles.add(preferences.getString("qichetitle", ""));
                    imageIds.add(R.drawable.voice_4);
                }
                if ("".equals(preferences.getString("xuexiaotitle", ""))) {
                    titles.add("通过学校");
                    imageIds.add(R.drawable.voice_5);
                } else {
                    titles.add(preferences.getString("xuexiaotitle", ""));
                    imageIds.add(R.drawable.voice_5);
                }
                if ("".equals(preferences.getString("zhixiantitle", ""))) {
                    titles.add("直线行驶");
                    imageIds.add(R.drawable.voice_6);
                } else {
                    titles.add(preferences.getString("zhixiantitle", ""));
                    imageIds.add(R.drawable.voice_6);
                }
                if ("".equals(preferences.getString("zuozhuantitle", ""))) {
                    titles.add("路口左转");
                    imageIds.add(R.drawable.voice_7);
                } else {
                    titles.add(preferences.getString("zuozhuantitle", ""));
                    imageIds.add(R.drawable.voice_7);
                }
                if ("".equals(preferences.getString("youzhuantitle", ""))) {
                    titles.add("路口右转");
                    imageIds.add(R.drawable.voice_8);
                } else {
                    titles.add(preferences.getString("youzhuantitle", ""));
                    imageIds.add(R.drawable.voice_8);
                }
                if ("".equals(preferences.getString("jiajiantitle", ""))) {
                    titles.add("百米加减档");
                    imageIds.add(R.drawable.voice_9);
                } else {
                    titles.add(preferences.getString("jiajiantitle", ""));
                    imageIds.add(R.drawable.voice_9);
                }
                if ("".equals(preferences.getString("huichetitle", ""))) {
                    titles.add("会车");
                    imageIds.add(R.drawable.voice_10);
                } else {
                    titles.add(preferences.getString("huichetitle", ""));
                    imageIds.add(R.drawable.voice_10);
                }
                if ("".equals(preferences.getString("chaochetitle", ""))) {
                    titles.add("超车");
                    imageIds.add(R.drawable.voice_11);
                } else {
                    titles.add(preferences.getString("chaochetitle", ""));
                    imageIds.add(R.drawable.voice_11);
                }
                if ("".equals(preferences.getString("jiansutitle", ""))) {
                    titles.add("减速");
                    imageIds.add(R.drawable.voice_12);
                } else {
                    titles.add(preferences.getString("jiansutitle", ""));
                    imageIds.add(R.drawable.voice_12);
                }
                if ("".equals(preferences.getString("xiansutitle", ""))) {
                    titles.add("限速");
                    imageIds.add(R.drawable.voice_13);
                } else {
                    titles.add(preferences.getString("xiansutitle", ""));
                    imageIds.add(R.drawable.voice_13);
                }
                if ("".equals(preferences.getString("renxingtitle", ""))) {
                    titles.add("人行横道");
                    imageIds.add(R.drawable.voice_14);
                } else {
                    titles.add(preferences.getString("renxingtitle", ""));
                    imageIds.add(R.drawable.voice_14);
                }
                if ("".equals(preferences.getString("yourentitle", ""))) {
                    titles.add("人行横道-有行人通过");
                    imageIds.add(R.drawable.voice_15);
                } else {
                    titles.add(preferences.getString("yourentitle", ""));
                    imageIds.add(R.drawable.voice_15);
                }
                if ("".equals(preferences.getString("suidaotitle", ""))) {
                    titles.add("隧道");
                    imageIds.add(R.drawable.voice_16);
                } else {
                    titles.add(preferences.getString("suidaotitle", ""));
                    imageIds.add(R.drawable.voice_16);
                }
                if ("".equals(preferences.getString("diaotoutitle", ""))) {
                    titles.add("掉头");
                    imageIds.add(R.drawable.voice_17);
                } else {
                    titles.add(preferences.getString("diaotoutitle", ""));
                    imageIds.add(R.drawable.voice_17);
                }
                if ("".equals(preferences.getString("tingchetitle", ""))) {
                    titles.add("靠边停车");
                    imageIds.add(R.drawable.voice_18);
                } else {
                    titles.add(preferences.getString("tingchetitle", ""));
                    imageIds.add(R.drawable.voice_18);
                }
                // User-added prompts are appended after the built-in ones only when both title and
                // text are stored. A slot with a title but an empty text is skipped.
                String raisetext = preferences.getString("raisetext", "");
                String aggrandizetext = preferences.getString("aggrandizetext", "");
                String augmenttext = preferences.getString("augmenttext", "");
                String raisetitle = preferences.getString("raisetitle", "");
                String aggrandizetitle = preferences.getString("aggrandizetitle", "");
                String augmenttitle = preferences.getString("augmenttitle", "");

                // Example: raisetitle "A" with an empty raisetext is skipped, while
                // aggrandizetitle "B" with text "bb" is appended next with the horn icon.
                if (!"".equals(raisetitle) && !"".equals(raisetext)) {
                    titles.add(raisetitle);
                    imageIds.add(imageId);
                }

                if (!"".equals(aggrandizetitle) && !"".equals(aggrandizetext)) {
                    titles.add(aggrandizetitle);
                    imageIds.add(imageId);
                }

                if (!"".equals(augmenttext) && !"".equals(augmenttitle)) {
                    titles.add(augmenttitle);
                    imageIds.add(imageId);
                }
            } else {
                // With a saved list, loadTitles restores the titles in saved order and appends one
                // horn per title to imageIds. loadImageIds then clears those entries and restores
                // the saved icon ids.
                loadTitles(titles);
                loadImageIds(imageIds);
            }
            // Built only after both lists are complete, so the ListView's first query sees the
            // final rows.
            SettingAdapter adapter = new SettingAdapter(titles, imageIds);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Inflates the layout and opens the "voice" preferences, which every other method needs. It
     * wires the add button to request code 1 and the order button to request code 2, then fills
     * the list. The fill mirrors the 2/2 branch of onActivityResult, except that imageIds is not
     * cleared before the defaults are added. The defaults built here are not saved; in this class,
     * saveTitles runs only after an add, delete or rename result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_subject_three_setting,container,false);
        // Every preference key read or written in this class lives in this one file.
        preferences = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);
        TextView tvAdd = (TextView) rootView.findViewById(R.id.add_tv);
        TextView tvOrder = (TextView) rootView.findViewById(R.id.order_tv);
        listView = (ListView) rootView.findViewById(R.id.subject_three_listview);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddVoiceThreeActivity.class);
                // Fragment.startActivityForResult routes the result back to this fragment's
                // onActivityResult, where request code 1 with result 1 triggers the add branch.
                startActivityForResult(intent, 1);
            }
        });
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SortThreeActivity.class);
                // Request code 2 is acted on only when the sort screen returns result code 2.
                startActivityForResult(intent, 2);
            }
        });

        // 获取保存的标题和语音信息
        List<String> titles2 = loadTitles(titles);
        // titles2 is the titles field itself. An empty result means no saved order, so the
        // defaults are built.
        if (titles2.size() == 0) {
            // Example: with zhunbeititle unset, the first row is "考试准备" with voice_0. With
            // zhunbeititle holding "准备一", the row reads "准备一" but keeps voice_0.
            if ("".equals(preferences.getString("zhunbeititle",""))) {
                titles.add("考试准备");
                imageIds.add(R.drawable.voice_0);
            } else {
                titles.add(preferences.getString("zhunbeititle",""));
                imageIds.add(R.drawable.voice_0);
            }
            // The remaining eighteen built-in slots repeat the same rule, each keeping its own
            // voice_N icon whatever title it shows.
            if ("".equals(preferences.getString("jixutitle",""))) {
                titles.add("起步");
                imageIds.add(R.drawable.voice_1);
            } else {
                titles.add(preferences.getString("jixutitle",""));
                imageIds.add(R.drawable.voice_1);
            }
            if ("".equals(preferences.getString("zhixingtitle",""))) {
                titles.add("路口直行");
                imageIds.add(R.drawable.voice_2);
            } else {
                titles.add(preferences.getString("zhixingtitle",""));
                imageIds.add(R.drawable.voice_2);
            }
            if ("".equals(preferences.getString("biangengtitle",""))) {
                titles.add("变换车道");
                imageIds.add(R.drawable.voice_3);
            } else {
                titles.add(preferences.getString("biangengtitle",""));
                imageIds.add(R.drawable.voice_3);
            }
            if ("".equals(preferences.getString("qichetitle",""))) {
                titles.add("公共汽车站");
                imageIds.add(R.drawable.voice_4);
            } else {
                titles.add(preferences.getString("qichetitle",""));
                imageIds.add(R.drawable.voice_4);
            }
            if ("".equals(preferences.getString("xuexiaotitle",""))) {
                titles.add("通过学校");
                imageIds.add(R.drawable.voice_5);
            } else {
                titles.add(preferences.getString("xuexiaotitle",""));
                imageIds.add(R.drawable.voice_5);
            }
            if ("".equals(preferences.getString("zhixiantitle",""))) {
                titles.add("直线行驶");
                imageIds.add(R.drawable.voice_6);
            } else {
                titles.add(preferences.getString("zhixiantitle",""));
                imageIds.add(R.drawable.voice_6);
            }
            if ("".equals(preferences.getString("zuozhuantitle",""))) {
                titles.add("路口左转");
                imageIds.add(R.drawable.voice_7);
            } else {
                titles.add(preferences.getString("zuozhuantitle",""));
                imageIds.add(R.drawable.voice_7);
            }
            if ("".equals(preferences.getString("youzhuantitle",""))) {
                titles.add("路口右转");
                imageIds.add(R.drawable.voice_8);
            } else {
                titles.add(preferences.getString("youzhuantitle",""));
                imageIds.add(R.drawable.voice_8);
            }
            if ("".equals(preferences.getString("jiajiantitle",""))) {
                titles.add("百米加减档");
                imageIds.add(R.drawable.voice_9);
            } else {
                titles.add(preferences.getString("jiajiantitle",""));
                imageIds.add(R.drawable.voice_9);
            }
            if ("".equals(preferences.getString("huichetitle",""))) {
                titles.add("会车");
                imageIds.add(R.drawable.voice_10);
            } else {
                titles.add(preferences.getString("huichetitle",""));
                imageIds.add(R.drawable.voice_10);
            }
            if ("".equals(preferences.getString("chaochetitle",""))) {
                titles.add("超车");
                imageIds.add(R.drawable.voice_11);
            } else {
                titles.add(preferences.getString("chaochetitle",""));
                imageIds.add(R.drawable.voice_11);
            }
            if ("".equals(preferences.getString("jiansutitle",""))) {
                titles.add("减速");
                imageIds.add(R.drawable.voice_12);
            } else {
                titles.add(preferences.getString("jiansutitle",""));
                imageIds.add(R.drawable.voice_12);
            }
            if ("".equals(preferences.getString("xiansutitle",""))) {
                titles.add("限速");
                imageIds.add(R.drawable.voice_13);
            } else {
                titles.add(preferences.getString("xiansutitle",""));
                imageIds.add(R.drawable.voice_13);
            }
            if ("".equals(preferences.getString("renxingtitle",""))) {
                titles.add("人行横道");
                imageIds.add(R.drawable.voice_14);
            } else {
                titles.add(preferences.getString("renxingtitle",""));
                imageIds.add(R.drawable.voice_14);
            }
            if ("".equals(preferences.getString("yourentitle",""))) {
                titles.add("人行横道-有行人通过");
                imageIds.add(R.drawable.voice_15);
            } else {
                titles.add(preferences.getString("yourentitle",""));
                imageIds.add(R.drawable.voice_15);
            }
            if ("".equals(preferences.getString("suidaotitle",""))) {
                titles.add("隧道");
                imageIds.add(R.drawable.voice_16);
            } else {
                titles.add(preferences.getString("suidaotitle",""));
                imageIds.add(R.drawable.voice_16);
            }
            if ("".equals(preferences.getString("diaotoutitle",""))) {
                titles.add("掉头");
                imageIds.add(R.drawable.voice_17);
            } else {
                titles.add(preferences.getString("diaotoutitle",""));
                imageIds.add(R.drawable.voice_17);
            }
            if ("".equals(preferences.getString("tingchetitle",""))) {
                titles.add("靠边停车");
                imageIds.add(R.drawable.voice_18);
            } else {
                titles.add(preferences.getString("tingchetitle",""));
                imageIds.add(R.drawable.voice_18);
            }
            // The three user slots are read as title/text pairs. Each is appended with the horn
            // icon only when both strings are non-empty, in the fixed order raise, aggrandize,
            // augment.
            String raisetext = preferences.getString("raisetext", "");
            String aggrandizetext = preferences.getString("aggrandizetext", "");
            String augmenttext = preferences.getString("augmenttext", "");
            String raisetitle = preferences.getString("raisetitle", "");
            String aggrandizetitle = preferences.getString("aggrandizetitle", "");
            String augmenttitle = preferences.getString("augmenttitle", "");
            if (!"".equals(raisetitle) && !"".equals(raisetext)) {
                titles.add(raisetitle);
                imageIds.add(R.drawable.horn);
            }
            if (!"".equals(aggrandizetitle) && !"".equals(aggrandizetext)) {
                titles.add(aggrandizetitle);
                imageIds.add(R.drawable.horn);
            }
            if (!"".equals(augmenttext) && !"".equals(augmenttitle)) {
                titles.add(augmenttitle);
                imageIds.add(R.drawable.horn);
            }
        } else {
            // loadTitles appends one horn per title to imageIds. loadImageIds then clears that
            // list and reads the saved ids under three_Img and img_i.
            loadTitles(titles);
            loadImageIds(imageIds);
        }
        // The adapter keeps references to the fragment's own lists, so it reads the same objects
        // that the result handlers later edit.
        SettingAdapter adapter = new SettingAdapter(titles, imageIds);
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * 语音模板列表的适配器
     */
    public class SettingAdapter extends BaseAdapter {

        /**
         * Every caller in this class passes in the fragment's titles and imageIds objects. getView
         * reads titles, but icons come from getImageResource, so imageIds is never read inside the
         * adapter.
         */
        public List<String> titles;
        public List<Integer> imageIds;
        /**
         * One holder field shared by all getView calls. It is reassigned at the start of each
         * call, so it refers only to the row currently being bound.
         */
        public ItemViewHolder holder;

        public SettingAdapter(List<String> titles, List<Integer> imageIds) {
            this.titles = titles;
            this.imageIds = imageIds;
        }

        /**
         * getTitles belongs to the fragment, not to this adapter, so the count comes from the
         * fragment's titles field. Every adapter here is built from that same list, so the count
         * matches the titles used in getView.
         */
        @Override
        public int getCount() {
            return getTitles().size();
        }

        /**
         * No item object or stable id is exposed; rows are identified only by their position in
         * titles.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row: the title, an icon derived from the title, and the prompt text chosen by
         * the if-else chain below. It then attaches a click listener that opens the modify screen.
         * Row views are recycled, with an ItemViewHolder kept in each row's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated, and its four child views are looked up once and cached in the
            // tag. A recycled row reuses the cached views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.two_setting_item, null);
                holder = new ItemViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                // A recycled row still holds the previous row's strings. Clearing them means a
                // title that matches no branch below shows an empty text rather than another row's
                // text.
                holder.title.setText("");
                holder.text.setText("");
            }
            // The adapter's titles field shadows the fragment's field, but both refer to the same
            // list.
            holder.title.setText(titles.get(position));
            // The icon is derived from the title on every bind rather than read from imageIds. A
            // title that matches no default name and no currently stored title falls back to the
            // horn icon.
            holder.image.setImageResource(getImageResource(titles.get(position)));
            // 标题内容判断，对比字符串
            if ("考试准备".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhunbeititle",""))) {
                // Each built-in branch matches either the default name or the stored custom title,
                // then shows the text stored under the short key (here "zhunbei") if it is
                // non-empty, else the built-in text. Example: a row titled "起步" with "jixu" unset
                // shows "请起步继续完成考试"; once "jixu" is stored, that text is shown instead.
                String zhunbeitext = preferences.getString("zhunbei", "");
                if (!"".equals(zhunbeitext)) {
                    holder.text.setText(zhunbeitext);
                } else {
                    holder.text.setText("绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯");
                }
            } else if ("起步".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jixutitle",""))) {
                String jixutext = preferences.getString("jixu", "");
                if (!"".equals(jixutext)) {
                    holder.text.setText(jixutext);
                } else {
                    holder.text.setText("请起步继续完成考试");
                }
            } else if ("路口直行".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhixingtitle",""))) {
                String zhixingtext = preferences.getString("zhixing", "");
                if (!"".equals(zhixingtext)) {
                    holder.text.setText(zhixingtext);
                } else {
                    holder.text.setText("前方路口直行");
                }
            } else if ("变换车道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("biangengtitle",""))) {
                String biangengtext = preferences.getString("biangeng", "");
                if (!"".equals(biangengtext)) {
                    holder.text.setText(biangengtext);
                } else {
                    holder.text.setText("前方请变更车道");
                }
            } else if ("公共汽车站".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("qichetitle",""))) {
                String qichetext = preferences.getString("qiche", "");
                if (!"".equals(qichetext)) {
                    holder.text.setText(qichetext);
                } else {
                    holder.text.setText("通过公共汽车站");
                }
            } else if ("通过学校".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xuexiaotitle",""))) {
                String xuexiaotext = preferences.getString("xuexiao", "");
                if (!"".equals(xuexiaotext)) {
                    holder.text.setText(xuexiaotext);
                } else {
                    holder.text.setText("通过学校区域");
                }
            } else if ("直线行驶".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhixiantitle",""))) {
                String zhixiantext = preferences.getString("zhixian", "");
                if (!"".equals(zhixiantext)) {
                    holder.text.setText(zhixiantext);
                } else {
                    holder.text.setText("前方进入直线行驶路段，请保持时速在35公里左右");
                }
            } else if ("路口左转".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zuozhuantitle",""))) {
                String zuozhuantext = preferences.getString("zuozhuan", "");
                if (!"".equals(zuozhuantext)) {
                    holder.text.setText(zuozhuantext);
                } else {
                    holder.text.setText("前方路口左转");
                }
            } else if ("路口右转".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("youzhuantitle",""))) {
                String youzhuantext = preferences.getString("youzhuan", "");
                if (!"".equals(youzhuantext)) {
                    holder.text.setText(youzhuantext);
                } else {
                    holder.text.setText("前方路口右转");
                }
            } else if ("百米加减档".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jiajiantitle",""))) {
                String jiajiantext = preferences.getString("jiajian", "");
                if (!"".equals(jiajiantext)) {
                    holder.text.setText(jiajiantext);
                } else {
                    holder.text.setText("请进行加减档位操作");
                }
            } else if ("会车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("huichetitle",""))) {
                String huichetext = preferences.getString("huiche", "");
                if (!"".equals(huichetext)) {
                    holder.text.setText(huichetext);
                } else {
                    holder.text.setText("与机动车会车");
                }
            } else if ("通过学校".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xuexiaotitle",""))) {
                String xuexiaotext = preferences.getString("xuexiao", "");
                if (!"".equals(xuexiaotext)) {
                    holder.text.setText(xuexiaotext);
                } else {
                    holder.text.setText("通过学校区域");
                }
            } else if ("超车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("chaochetitle",""))) {
                String chaochetext = preferences.getString("chaoche", "");
                if (!"".equals(chaochetext)) {
                    holder.text.setText(chaochetext);
                } else {
                    holder.text.setText("请超越前方车辆");
                }
            } else if ("减速".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jiansutitle",""))) {
                String jiansutext = preferences.getString("jiansu", "");
                if (!"".equals(jiansutext)) {
                    holder.text.setText(jiansutext);
                } else {
                    holder.text.setText("请减速慢行");
                }
            } else if ("限速".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xiansutitle",""))) {
                String xiansutext = preferences.getString("xiansu", "");
                if (!"".equals(xiansutext)) {
                    holder.text.setText(xiansutext);
                } else {
                    holder.text.setText("前方路段最低限速40公里每小时【停顿】，离开最低限速路段");
                }
            } else if ("人行横道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("renxingtitle",""))) {
                String renxingtext = preferences.getString("renxing", "");
                if (!"".equals(renxingtext)) {
                    holder.text.setText(renxingtext);
                } else {
                    holder.text.setText("前方人行横道");
                }
            } else if ("人行横道-有行人通过".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("yourentitle",""))) {
                String yourentext = preferences.getString("youren", "");
                if (!"".equals(yourentext)) {
                    holder.text.setText(yourentext);
                } else {
                    holder.text.setText("前方人行横道有行人通过【停顿】，行人已通过");
                }
            } else if ("隧道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("suidaotitle",""))) {
                String suidaotext = preferences.getString("suidao", "");
                if (!"".equals(suidaotext)) {
                    holder.text.setText(suidaotext);
                } else {
                    holder.text.setText("前方隧道");
                }
            } else if ("掉头".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("diaotoutitle",""))) {
                String diaotoutext = preferences.getString("diaotou", "");
                if (!"".equals(diaotoutext)) {
                    holder.text.setText(diaotoutext);
                } else {
                    holder.text.setText("前方请选择合适地点掉头");
                }
            } else if ("靠边停车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("tingchetitle",""))) {
                String tingchetext = preferences.getString("tingche", "");
                if (!"".equals(tingchetext)) {
                    holder.text.setText(tingchetext);
                } else {
                    holder.text.setText("请靠边停车");
                }
            } else if (titles.get(position).equals(preferences.getString("raisetitle",""))){
                // User-added titles are reached only after all built-in checks fail. A user title
                // equal to a built-in name or a stored custom title therefore shows that built-in
                // text, not its own.
                holder.text.setText(preferences.getString("raisetext",""));
            } else if (titles.get(position).equals(preferences.getString("aggrandizetitle",""))){
                holder.text.setText(preferences.getString("aggrandizetext",""));
            } else if (titles.get(position).equals(preferences.getString("augmenttitle",""))){
                holder.text.setText(preferences.getString("augmenttext",""));
            }
            // The listener is replaced on every bind, so a recycled row opens the modify screen
            // for its current position, not the position it was first created for.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ModifyActivity.class);
                    String t = titles.get(position);
                    fillDetailIntent(t, intent);
                    // Request code 3 is the one onActivityResult pairs with result 2 for delete
                    // and result 3 for rename. The title and text extras come from
                    // fillDetailIntent.
                    startActivityForResult(intent, 3);
                    // Redraws the rows at once. The edited data arrives later through
                    // onActivityResult, which installs a new adapter.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * 为跳转页面的intent进行数据填充设置
         * @param t 获取list元素
         * @param intent 传递信息的intent
         */
        public void fillDetailIntent(String t, Intent intent) {
            // Puts "title" and "text" extras for the row titled t. The three user slots are
            // checked first, so here a user title equal to a built-in name opens with the user
            // text, the reverse of getView's order. For a built-in slot, the title extra is the
            // stored custom title when set, else the default name, and the text extra is the
            // stored text or the built-in one. If t matches nothing, no extras are added.
            String raisetext = preferences.getString("raisetext", "");
            String aggrandizetext = preferences.getString("aggrandizetext", "");
            String augmenttext = preferences.getString("augmenttext", "");
            String raisetitle = preferences.getString("raisetitle", "");
            String aggrandizetitle = preferences.getString("aggrandizetitle", "");
            String augmenttitle = preferences.getString("augmenttitle", "");
            // Example: with raisetitle "A" and raisetext "hello", tapping row "A" opens the modify
            // screen with title "A" and text "hello".
            if (t.equals(raisetitle)){
                intent.putExtra("title", raisetitle);
                intent.putExtra("text", raisetext);
            }else if (aggrandizetitle.equals(t)){
                intent.putExtra("title", aggrandizetitle);
                intent.putExtra("text", aggrandizetext);
            }else if (augmenttitle.equals(t)){
                intent.putExtra("title", augmenttitle);
                intent.putExtra("text", augmenttext);
            }else if ("考试准备".equals(t) || getPreferences().getString("zhunbeititle", "").equals(t)) {
                // Example: t is "考试准备" and zhunbeititle holds "准备一". The title extra is then "准备一"
                // rather than t, so the modify screen starts from the stored custom title.
                String title = getPreferences().getString("zhunbeititle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "考试准备");
                }
                String text = getPreferences().getString("zhunbei", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯");
                }
            } else if ("起步".equals(t) || getPreferences().getString("jixutitle", "").equals(t)) {
                String title = getPreferences().getString("jixutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "起步");
                }
                String text = getPreferences().getString("jixu", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "请起步继续完成考试");
                }
            } else if ("路口直行".equals(t) || getPreferences().getString("zhixingtitle", "").equals(t)) {
                String title = getPreferences().getString("zhixingtitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "路口直行");
                }
                String text = getPreferences().getString("zhixing", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方路口直行");
                }
            } else if ("变换车道".equals(t) || getPreferences().getString("biangengtitle", "").equals(t)) {
                String title = getPreferences().getString("biangengtitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "变换车道");
                }
                String text = getPreferences().getString("biangeng", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方请变更车道");
                }
            } else if ("公共汽车站".equals(t) || getPreferences().getString("qichetitle", "").equals(t)) {
                String title = getPreferences().getString("qichetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "公共汽车站");
                }
                String text = getPreferences().getString("qiche", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "通过公共汽车站");
                }
            } else if ("通过学校".equals(t) || getPreferences().getString("xuexiaotitle", "").equals(t)) {
                String title = getPreferences().getString("xuexiaotitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "通过学校");
                }
                String text = getPreferences().getString("xuexiao", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "通过学校区域");
                }
            } else if ("直线行驶".equals(t) || getPreferences().getString("zhixiantitle", "").equals(t)) {
                String title = getPreferences().getString("zhixiantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "直线行驶");
                }
                String text = getPreferences().getString("zhixian", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方进入直线行驶路段，请保持时速在35公里左右");
                }
            } else if ("路口左转".equals(t) || getPreferences().getString("zuozhuantitle", "").equals(t)) {
                String title = getPreferences().getString("zuozhuantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "路口左转");
                }
                String text = getPreferences().getString("zuozhuan", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方路口左转");
                }
            } else if ("路口右转".equals(t) || getPreferences().getString("youzhuantitle", "").equals(t)) {
                String title = getPreferences().getString("youzhuantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "路口右转");
                }
                String text = getPreferences().getString("youzhuan", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方路口右转");
                }
            } else if ("百米加减档".equals(t) || getPreferences().getString("jiajiantitle", "").equals(t)) {
                String title = getPreferences().getString("jiajiantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "百米加减档");
                }
                String text = getPreferences().getString("jiajian", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "请进行加减档位操作");
                }
            } else if ("会车".equals(t) || getPreferences().getString("huichetitle", "").equals(t)) {
                String title = getPreferences().getString("huichetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "会车");
                }
                String text = getPreferences().getString("huiche", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "与机动车会车");
                }
            } else if ("超车".equals(t) || getPreferences().getString("chaochetitle", "").equals(t)) {
                String title = getPreferences().getString("chaochetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "超车");
                }
                String text = getPreferences().getString("chaoche", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "请超越前方车辆");
                }
            } else if ("减速".equals(t) || getPreferences().getString("jiansutitle", "").equals(t)) {
                String title = getPreferences().getString("jiansutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "减速");
                }
                String text = getPreferences().getString("jiansu", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "请减速慢行");
                }
            } else if ("限速".equals(t) || getPreferences().getString("xiansutitle", "").equals(t)) {
                String title = getPreferences().getString("xiansutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "限速");
                }
                String text = getPreferences().getString("xiansu", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方路段最低限速40公里每小时【停顿】，离开最低限速路段");
                }
            } else if ("人行横道".equals(t) || getPreferences().getString("renxingtitle", "").equals(t)) {
                String title = getPreferences().getString("renxingtitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "人行横道");
                }
                String text = getPreferences().getString("renxing", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方人行横道");
                }
            } else if ("人行横道-有行人通过".equals(t) || getPreferences().getString("yourentitle", "").equals(t)) {
                String title = getPreferences().getString("yourentitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "人行横道-有行人通过");
                }
                String text = getPreferences().getString("youren", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方人行横道有行人通过【停顿】，行人已通过");
                }
            } else if ("隧道".equals(t) || getPreferences().getString("suidaotitle", "").equals(t)) {
                String title = getPreferences().getString("suidaotitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "隧道");
                }
                String text = getPreferences().getString("suidao", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方隧道");
                }
            } else if ("掉头".equals(t) || getPreferences().getString("diaotoutitle", "").equals(t)) {
                String title = getPreferences().getString("diaotoutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "掉头");
                }
                String text = getPreferences().getString("diaotou", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "前方请选择合适地点掉头");
                }
            } else if ("靠边停车".equals(t) || getPreferences().getString("tingchetitle", "").equals(t)) {
                String title = getPreferences().getString("tingchetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "靠边停车");
                }
                String text = getPreferences().getString("tingche", "");
                if (!"".equals(text)) {
                    intent.putExtra("text", text);
                } else {
                    intent.putExtra("text", "请靠边停车");
                }
            }
        }

        /**
         * @param key 模板列表中的内容作为关键字
         * @return R 图片资源
         */
        public Integer getImageResource(String key) {
            // Maps a row title to an icon. The user-added titles are checked first and all map to
            // horn. Each built-in slot maps its default name or its stored custom title to its
            // fixed voice_N drawable. Example: "隧道", or whatever is stored under suidaotitle,
            // gives voice_16.
            String raisetitle = preferences.getString("raisetitle", "");
            String aggrandizetitle = preferences.getString("aggrandizetitle", "");
            String augmenttitle = preferences.getString("augmenttitle", "");
            if (key.equals(raisetitle))
                return R.drawable.horn;
            else if (aggrandizetitle.equals(key))
                return R.drawable.horn;
            else if (augmenttitle.equals(key))
                return R.drawable.horn;
            else if ("考试准备".equals(key) || getPreferences().getString("zhunbeititle", "").equals(key))
                return R.drawable.voice_0;
            else if ("起步".equals(key) || getPreferences().getString("jixutitle", "").equals(key))
                return R.drawable.voice_1;
            else if ("路口直行".equals(key) || getPreferences().getString("zhixingtitle", "").equals(key))
                return R.drawable.voice_2;
            else if ("变换车道".equals(key) || getPreferences().getString("biangengtitle", "").equals(key))
                return R.drawable.voice_3;
            else if ("公共汽车站".equals(key) || getPreferences().getString("qichetitle", "").equals(key))
                return R.drawable.voice_4;
            else if ("通过学校".equals(key) || getPreferences().getString("xuexiaotitle", "").equals(key))
                return R.drawable.voice_5;
            else if ("直线行驶".equals(key) || getPreferences().getString("zhixiantitle", "").equals(key))
                return R.drawable.voice_6;
            else if ("路口左转".equals(key) || getPreferences().getString("zuozhuantitle", "").equals(key))
                return R.drawable.voice_7;
            else if ("路口右转".equals(key) || getPreferences().getString("youzhuantitle", "").equals(key))
                return R.drawable.voice_8;
            else if ("百米加减档".equals(key) || getPreferences().getString("jiajiantitle", "").equals(key))
                return R.drawable.voice_9;
            else if ("会车".equals(key) || getPreferences().getString("huichetitle", "").equals(key))
                return R.drawable.voice_10;
            else if ("超车".equals(key) || getPreferences().getString("chaochetitle", "").equals(key))
                return R.drawable.voice_11;
            else if ("减速".equals(key) || getPreferences().getString("jiansutitle", "").equals(key))
                return R.drawable.voice_12;
            else if ("限速".equals(key) || getPreferences().getString("xiansutitle", "").equals(key))
                return R.drawable.voice_13;
            else if ("人行横道".equals(key) || getPreferences().getString("renxingtitle", "").equals(key))
                return R.drawable.voice_14;
            else if ("人行横道-有行人通过".equals(key) || getPreferences().getString("yourentitle", "").equals(key))
                return R.drawable.voice_15;
            else if ("隧道".equals(key) || getPreferences().getString("suidaotitle", "").equals(key))
                return R.drawable.voice_16;
            else if ("掉头".equals(key) || getPreferences().getString("diaotoutitle", "").equals(key))
                return R.drawable.voice_17;
            else if ("靠边停车".equals(key) || getPreferences().getString("tingchetitle", "").equals(key))
                return R.drawable.voice_18;
            // Any unrecognised title falls back to horn. This includes a title whose stored custom
            // value has since changed to something else.
            return R.drawable.horn;
        }
    }

    /**
     * Rewrites titles[i] after a rename. Each built-in slot matches either its default name or the
     * previous title stored under its "...old" key; the keys for 起步 and 公共汽车站 are jixuspeedold and
     * qichespeedold. A match is replaced with the current "...title" value, or with the default
     * name when that value is empty. The first matching branch wins, and an unmatched title is
     * left as it is.
     */
    public void updateTitleAt(int i) {
        // Example: zhunbeiold holds "准备一" and zhunbeititle now holds "准备二", so a row "准备一" becomes
        // "准备二". Removing and then inserting at i keeps the size unchanged, so imageIds stays
        // aligned.
        if ("考试准备".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("zhunbeiold", ""))) {
            titles.remove(i);
            // A row showing a default name is rewritten even when its slot was not renamed. With
            // the title key empty, the row becomes the same default name again.
            if ("".equals(preferences.getString("zhunbeititle", "")))
                titles.add(i, "考试准备");
            else
                titles.add(i, preferences.getString("zhunbeititle", ""));
        } else if ("起步".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("jixuspeedold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("jixutitle", "")))
                titles.add(i, "起步");
            else
                titles.add(i, preferences.getString("jixutitle", ""));
        } else if ("路口直行".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("zhixingold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("zhixingtitle", "")))
                titles.add(i, "路口直行");
            else
                titles.add(i, preferences.getString("zhixingtitle", ""));
        } else if ("变换车道".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("biangengold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("biangengtitle", "")))
                titles.add(i, "变换车道");
            else
                titles.add(i, preferences.getString("biangengtitle", ""));
        } else if ("公共汽车站".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("qichespeedold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("qichetitle", "")))
                titles.add(i, "公共汽车站");
            else
                titles.add(i, preferences.getString("qichetitle", ""));
        } else if ("通过学校".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("xuexiaoold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("xuexiaotitle", "")))
                titles.add(i, "通过学校");
            else
                titles.add(i, preferences.getString("xuexiaotitle", ""));
        } else if ("直线行驶".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("zhixianold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("zhixiantitle", "")))
                titles.add(i, "直线行驶");
            else
                titles.add(i, preferences.getString("zhixiantitle", ""));
        } else if ("路口左转".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("zuozhuanold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("zuozhuantitle", "")))
                titles.add(i, "路口左转");
            else
                titles.add(i, preferences.getString("zuozhuantitle", ""));
        } else if ("路口右转".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("youzhuanold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("youzhuantitle", "")))
                titles.add(i, "路口右转");
            else
                titles.add(i, preferences.getString("youzhuantitle", ""));
        } else if ("百米加减档".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("jiajianold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("jiajiantitle", "")))
                titles.add(i, "百米加减档");
            else
                titles.add(i, preferences.getString("jiajiantitle", ""));
        } else if ("会车".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("huicheold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("huichetitle", "")))
                titles.add(i, "会车");
            else
                titles.add(i, preferences.getString("huichetitle", ""));
        } else if ("超车".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("chaocheold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("chaochetitle", "")))
                titles.add(i, "超车");
            else
                titles.add(i, preferences.getString("chaochetitle", ""));
        } else if ("减速".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("jiansuold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("jiansutitle", "")))
                titles.add(i, "减速");
            else
                titles.add(i, preferences.getString("jiansutitle", ""));
        } else if ("限速".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("xiansuold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("xiansutitle", "")))
                titles.add(i, "限速");
            else
                titles.add(i, preferences.getString("xiansutitle", ""));
        } else if ("人行横道".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("renxingold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("renxingtitle", "")))
                titles.add(i, "人行横道");
            else
                titles.add(i, preferences.getString("renxingtitle", ""));
        } else if ("人行横道-有行人通过".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("yourenold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("yourentitle", "")))
                titles.add(i, "人行横道-有行人通过");
            else
                titles.add(i, preferences.getString("yourentitle", ""));
        } else if ("隧道".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("suidaoold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("suidaotitle", "")))
                titles.add(i, "隧道");
            else
                titles.add(i, preferences.getString("suidaotitle", ""));
        } else if ("掉头".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("diaotouold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("diaotoutitle", "")))
                titles.add(i, "掉头");
            else
                titles.add(i, preferences.getString("diaotoutitle", ""));
        } else if ("靠边停车".equals(titles.get(i)) || titles.get(i).equals(preferences.getString("tingcheold", ""))) {
            titles.remove(i);
            if ("".equals(preferences.getString("tingchetitle", "")))
                titles.add(i, "靠边停车");
            else
                titles.add(i, preferences.getString("tingchetitle", ""));
        } else if (titles.get(i).equals(preferences.getString("raiseold",""))) {
            // User slots have no default name, so only the old-title comparison applies. The
            // stored new title is inserted even when it is empty.
            titles.remove(i);
            titles.add(i, preferences.getString("raisetitle",""));
        } else if (titles.get(i).equals(preferences.getString("aggrandizeold",""))) {
            titles.remove(i);
            titles.add(i, preferences.getString("aggrandizetitle",""));
        } else if (titles.get(i).equals(preferences.getString("augmentold",""))) {
            titles.remove(i);
            titles.add(i, preferences.getString("augmenttitle",""));
        }
    }

    /**
     * 列表项视图缓存
     */
    public class ItemViewHolder {
        /**
         * Row views found once per inflated row and reused through the view's tag: the icon, the
         * title, the prompt text, and the clickable container that opens the modify screen.
         */
        public ImageView image;
        public TextView title;
        public TextView text;
        public RelativeLayout layout;
    }

    /**
     * 保存标题数据
     *
     * @param newTitles 标题list
     */
    public boolean saveTitles(List<String> newTitles) {
        // Writes the count under three_size and each title under Three_0 to Three_(n-1) in one
        // editor, then commits. Entries beyond a new, shorter count stay in the file but are never
        // read, because loading stops at three_size. Example: saving [A, B] after [A, B, C] sets
        // three_size to 2; Three_2 still holds C but is ignored.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("three_size", newTitles.size());
        for (int i = 0; i < newTitles.size(); i++) {
            editor.remove("Three_" + i);
            editor.putString("Three_" + i, newTitles.get(i));
        }
        // commit writes synchronously and returns whether the write succeeded. Callers in this
        // class ignore the returned value.
        return editor.commit();
    }

    /**
     * 保存图片数据
     */
    public boolean saveImageIds(List<Integer> imageIds) {
        // Same scheme for icons: the count goes under three_Img and the ids under img_i. The two
        // counts are stored separately, so the lists load aligned only when saveTitles and
        // saveImageIds are called together, as every saving handler here does.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("three_Img", imageIds.size());
        for (int i = 0; i < imageIds.size(); i++) {
            editor.remove("img_" + i);
            editor.putInt("img_" + i, imageIds.get(i));
        }
        return editor.commit();
    }

    /**
     * 加载标题list，每个标题同时追加一个默认图片
     *
     * @param titles 要填充的标题list
     * @return 填充后的标题list
     */
    public List<String> loadTitles(List<String> titles) {
        // Clears the given list and refills it from Three_i for each i below three_size. A missing
        // key yields null. Whatever list is passed in, it also appends a horn to the fragment's
        // imageIds field for each title, which is why callers that find titles reload imageIds
        // afterwards. Returns its argument, whose size callers check to detect an empty store.
        titles.clear();
        int size = preferences.getInt("three_size", 0);
        for (int i = 0; i < size; i++) {
            titles.add(preferences.getString("Three_" + i, null));
            imageIds.add(R.drawable.horn);
        }
        return titles;
    }

    /**
     * 加载图片list
     *
     * @param imageIds 要填充的图片list
     * @return 填充后的图片list
     */
    public List<Integer> loadImageIds(List<Integer> imageIds) {
        // Clears the list and refills it from img_i up to three_Img, with horn as the fallback for
        // a missing id. Example: three_Img is 3 and img_1 is absent, which gives [img_0, horn,
        // img_2].
        imageIds.clear();
        int size = preferences.getInt("three_Img", 0);
        for (int i = 0; i < size; i++) {
            imageIds.add(preferences.getInt("img_" + i, R.drawable.horn));
        }
        return imageIds;
    }

    /**
     * Returns the field set in onCreateView. It is null before that runs, but the adapter only
     * exists after the view is created.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the live titles field as a raw List; SettingAdapter.getCount uses it, so changes to
     * this list change the row count the adapter reports.
     */
    public List getTitles(){
        return titles;
    }

}
