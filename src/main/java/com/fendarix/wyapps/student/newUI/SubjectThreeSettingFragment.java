/*
 * Shows an editable list of spoken prompts, each row pairing a title, an icon and a body text, all
 * read from the private SharedPreferences file "voice". onCreateView either restores a saved row
 * order, with titles under Three_ keys and icon ids under img_ keys, or builds 19 built-in rows
 * plus up to three custom rows, and then binds MySetAdapter. On every bind the adapter works out a
 * row's text and icon by matching its title against the built-in titles and the stored per-prompt
 * title keys, and tapping a row passes its title and text to ModifyActivity. onActivityResult
 * applies what the add, sort and modify screens report by editing titleList and Imglist together,
 * saving both and binding a fresh adapter. The two lists are kept parallel: index i of each
 * describes the same row.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

public class SubjectThreeSettingFragment extends BaseFragment {
    private View view;
    /**
     * Icon resource ids, one per row of titleList at the same index. saveImgArray persists them as
     * img_ keys, and any add or remove on titleList is matched by the same operation here.
     */
    private List<Integer> Imglist = new ArrayList<>();
    /**
     * Row titles in display order. The adapter shows this list, and saveArray persists it under
     * the Three_ keys.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Receives the prompt texts that AddText appends.
     */
    private List<String> textList = new ArrayList<>();
    private ListView listview;
    /**
     * Handle on the "voice" preferences file. It is assigned in onCreateView, so every other
     * method that reads it expects onCreateView to have run first.
     */
    private SharedPreferences sp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_subject_three_setting, container, false);
        // This class writes only the ordering keys (three_size, Three_i, three_Img, img_i). It
        // only reads the title and text keys used below.
        sp = getActivity().getSharedPreferences("voice", Activity.MODE_PRIVATE);
        TextView add = (TextView) view.findViewById(R.id.add_tv);
        TextView order = (TextView) view.findViewById(R.id.order_tv);
        // Kept as a field because onActivityResult rebinds a new adapter to this same ListView.
        listview = (ListView) view.findViewById(R.id.subject_three_listview);
        // The add button starts AddVoiceThreeActivity for a result. onActivityResult acts on it
        // only when both the request code and the result code are 1.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so the add screen gets no information about the
                // current list from here.
                Intent intent = new Intent(getActivity(), AddVoiceThreeActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Request code 2 pairs with result code 2 in onActivityResult, which re-reads the stored
        // order after the sort screen closes.
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SortThreeActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        //把title和img用ArrayList组织起来，放到自定义的Adapter里

        if (loadArray(titleList).size() == 0) {
            // Reached only when no order has been saved, because three_size is missing or 0. Each
            // built-in row uses its custom title from the matching ...title key when that key
            // holds a non-empty string, and its Chinese default otherwise. Icons are fixed by
            // position, from voice_0 for row 0 through voice_18 for row 18.
            if (sp.getString("zhunbeititle", "").equals("")) {
                titleList.add("考试准备");
                Imglist.add(R.drawable.voice_0);
            } else {
                // A custom title takes the place of the default in the list. getView, setImg and
                // putTitle still recognise the row by comparing it with the same zhunbeititle key.
                titleList.add(sp.getString("zhunbeititle", ""));
                Imglist.add(R.drawable.voice_0);
            }
            if (sp.getString("jixutitle", "").equals("")) {
                titleList.add("起步");
                Imglist.add(R.drawable.voice_1);

            } else {
                titleList.add(sp.getString("jixutitle", ""));
                Imglist.add(R.drawable.voice_1);
            }
            if (sp.getString("zhixingtitle", "").equals("")) {
                titleList.add("路口直行");
                Imglist.add(R.drawable.voice_2);

            } else {
                titleList.add(sp.getString("zhixingtitle", ""));
                Imglist.add(R.drawable.voice_2);
            }
            if (sp.getString("biangengtitle", "").equals("")) {
                titleList.add("变换车道");
                Imglist.add(R.drawable.voice_3);

            } else {
                titleList.add(sp.getString("biangengtitle", ""));
                Imglist.add(R.drawable.voice_3);
            }
            if (sp.getString("qichetitle", "").equals("")) {
                titleList.add("公共汽车站");
                Imglist.add(R.drawable.voice_4);

            } else {
                titleList.add(sp.getString("qichetitle", ""));
                Imglist.add(R.drawable.voice_4);
            }
            if (sp.getString("xuexiaotitle", "").equals("")) {
                titleList.add("通过学校");
                Imglist.add(R.drawable.voice_5);

            } else {
                titleList.add(sp.getString("xuexiaotitle", ""));
                Imglist.add(R.drawable.voice_5);
            }
            if (sp.getString("zhixiantitle", "").equals("")) {
                titleList.add("直线行驶");
                Imglist.add(R.drawable.voice_6);

            } else {
                titleList.add(sp.getString("zhixiantitle", ""));
                Imglist.add(R.drawable.voice_6);
            }
            if (sp.getString("zuozhuantitle", "").equals("")) {
                titleList.add("路口左转");
                Imglist.add(R.drawable.voice_7);

            } else {
                titleList.add(sp.getString("zuozhuantitle", ""));
                Imglist.add(R.drawable.voice_7);
            }
            if (sp.getString("youzhuantitle", "").equals("")) {
                titleList.add("路口右转");
                Imglist.add(R.drawable.voice_8);

            } else {
                titleList.add(sp.getString("youzhuantitle", ""));
                Imglist.add(R.drawable.voice_8);
            }
            if (sp.getString("jiajiantitle", "").equals("")) {
                titleList.add("百米加减档");
                Imglist.add(R.drawable.voice_9);

            } else {
                titleList.add(sp.getString("jiajiantitle", ""));
                Imglist.add(R.drawable.voice_9);
            }
            if (sp.getString("huichetitle", "").equals("")) {
                titleList.add("会车");
                Imglist.add(R.drawable.voice_10);

            } else {
                titleList.add(sp.getString("huichetitle", ""));
                Imglist.add(R.drawable.voice_10);
            }
            if (sp.getString("chaochetitle", "").equals("")) {
                titleList.add("超车");
                Imglist.add(R.drawable.voice_11);

            } else {
                titleList.add(sp.getString("chaochetitle", ""));
                Imglist.add(R.drawable.voice_11);
            }
            if (sp.getString("jiansutitle", "").equals("")) {
                titleList.add("减速");
                Imglist.add(R.drawable.voice_12);

            } else {
                titleList.add(sp.getString("jiansutitle", ""));
                Imglist.add(R.drawable.voice_12);
            }
            if (sp.getString("xiansutitle", "").equals("")) {
                titleList.add("限速");
                Imglist.add(R.drawable.voice_13);

            } else {
                titleList.add(sp.getString("xiansutitle", ""));
                Imglist.add(R.drawable.voice_13);
            }
            if (sp.getString("renxingtitle", "").equals("")) {
                titleList.add("人行横道");
                Imglist.add(R.drawable.voice_14);

            } else {
                titleList.add(sp.getString("renxingtitle", ""));
                Imglist.add(R.drawable.voice_14);
            }
            if (sp.getString("yourentitle", "").equals("")) {
                titleList.add("人行横道-有行人通过");
                Imglist.add(R.drawable.voice_15);

            } else {
                titleList.add(sp.getString("yourentitle", ""));
                Imglist.add(R.drawable.voice_15);
            }
            if (sp.getString("suidaotitle", "").equals("")) {
                titleList.add("隧道");
                Imglist.add(R.drawable.voice_16);

            } else {
                titleList.add(sp.getString("suidaotitle", ""));
                Imglist.add(R.drawable.voice_16);
            }
            if (sp.getString("diaotoutitle", "").equals("")) {
                titleList.add("掉头");
                Imglist.add(R.drawable.voice_17);

            } else {
                titleList.add(sp.getString("diaotoutitle", ""));
                Imglist.add(R.drawable.voice_17);
            }
            // This is the last built-in row. At this point titleList holds 19 titles and Imglist
            // holds 19 icons.
            if (sp.getString("tingchetitle", "").equals("")) {
                titleList.add("靠边停车");
                Imglist.add(R.drawable.voice_18);

            } else {
                titleList.add(sp.getString("tingchetitle", ""));
                Imglist.add(R.drawable.voice_18);
            }
            // The three custom prompts are read once here. Each one is listed only when both its
            // title and its text are non-empty. For example, 19 built-ins plus a complete raise
            // and aggrandize pair give 21 rows, and at most 22 rows result.
            String raisetext = sp.getString("raisetext", "");
            String aggrandizetext = sp.getString("aggrandizetext", "");
            String augmenttext = sp.getString("augmenttext", "");
            String raisetitle = sp.getString("raisetitle", "");
            String aggrandizetitle = sp.getString("aggrandizetitle", "");
            String augmenttitle = sp.getString("augmenttitle", "");

            // The nested checks mean an entry that has a title but no text, or a text but no
            // title, gets no row.
            if (!"".equals(raisetitle)) {
                if (!"".equals(raisetext)) {
                    titleList.add(raisetitle);
                    Imglist.add(R.drawable.horn);
                }
            }
            if (!"".equals(aggrandizetitle)) {
                if (!"".equals(aggrandizetext)) {
                    titleList.add(aggrandizetitle);
                    Imglist.add(R.drawable.horn);
                }
            }
            // This block tests the text before the title, the reverse of the two blocks above.
            // Both must be non-empty either way, so the result is the same.
            if (!"".equals(augmenttext)) {
                if (!"".equals(augmenttitle)) {
                    titleList.add(augmenttitle);
                    Imglist.add(R.drawable.horn);
                }
            }
        } else {
            // A saved order exists, so the rows return in the order last saved, including any
            // custom rows that were added and any rows that were deleted.
            loadArray(titleList);
            // This must follow loadArray, which clears Imglist and fills it with horn
            // placeholders. Swapping the two calls would leave every row showing the horn.
            loadImgArray(Imglist);
        }
        // The adapter stores references to these same list objects, not copies. Later in-place
        // edits therefore appear after notifyDataSetChanged or after a rebind.
        MySetAdapter adapter = new MySetAdapter(titleList, Imglist);
        listview.setAdapter(adapter);
        // The returned view is the root inflated above, and the fragment keeps it in the view
        // field.
        return view;
    }

    /**
     * Appends to textList the string stored under tag, or text when that key is missing or empty.
     * For example, AddText("zhixing", "前方路口直行") adds the saved zhixing value if there is one, and
     * otherwise adds the default.
     */
    public void AddText(String tag, String text) {
        // A missing key reads as the empty string, so a missing key and an explicitly empty key
        // take the same fallback branch.
        String light = sp.getString(tag, "");
        if (!light.equals("")) {

            textList.add(light);
        } else {
            textList.add(text);
        }
    }

    /**
     * Binds one row per title. It holds the fragment's lists by reference and reads sp again on
     * every bind, so values saved to preferences appear the next time a row is drawn, without
     * rebuilding the lists.
     */
    class MySetAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row bound most recently. getView reassigns it on every call, so
         * it only has meaning inside a single getView run.
         */
        private MySetHolder holder;
        /**
         * This is the same List object as the fragment's titleList in every adapter this class
         * creates.
         */
        private List<String> tList;
        private List<Integer> iList;


        public MySetAdapter(List<String> tList, List<Integer> iList) {
            this.tList = tList;
            this.iList = iList;

        }

        /**
         * The row count comes from the fragment's titleList. Each adapter created in this class
         * receives titleList as tList, so this count matches the list that getView indexes.
         */
        @Override
        public int getCount() {
            return titleList.size();
        }

        /**
         * Nothing in this class calls getItem or getItemId. getView reads tList by position
         * directly.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Binds one row. It reuses a recycled view through its MySetHolder tag, sets the title and
         * icon, and then chooses the body text by testing the title against a fixed sequence of
         * conditions, where the first match wins.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated without a parent and stores its holder as its tag, so
            // later recycles of the view skip the findViewById lookups.
            if (view == null) {
                view = (LayoutInflater.from(getActivity())).inflate(R.layout.two_setting_item, null);
                holder = new MySetHolder();
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.text = (TextView) view.findViewById(R.id.text);
                // Taps are handled on this inner layout, not through ListView item clicks, so the
                // listener set below is the only tap path for a row.
                holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
                view.setTag(holder);
            } else {
                // For a recycled view, both texts are blanked first. A row whose title matches no
                // branch below therefore shows empty text instead of the text from the row this
                // view showed before.
                holder = (MySetHolder) view.getTag();
                holder.title.setText("");
                holder.text.setText("");
            }
            holder.title.setText(tList.get(position));
            // setImg chooses the icon from the title alone and does not read Imglist, so a row's
            // icon follows its current title rather than the stored icon id.
            holder.img.setImageResource(setImg(tList.get(position)));
            // Each branch accepts either the default title or the current custom title stored
            // under the matching ...title key. The body comes from the key without the title
            // suffix when that value is non-empty, and from a fixed default prompt otherwise. For
            // example, a row titled 考试准备 shows the zhunbei value, or the text below when zhunbei
            // is empty.
            if (tList.get(position).equals("考试准备") || tList.get(position).equals(sp.getString("zhunbeititle", ""))) {
                String light = sp.getString("zhunbei", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    // This default matches the one putTitle sends to ModifyActivity. Changing one
                    // without the other makes the list and the edit screen show different texts.
                    holder.text.setText("绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯");
                }

            } else if (tList.get(position).equals("起步") || tList.get(position).equals(sp.getString("jixutitle", ""))) {
                // Follows the same pattern for the 起步 row, using the jixutitle and jixu keys.
                String light = sp.getString("jixu", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("请起步继续完成考试");
                }

            } else if (tList.get(position).equals("路口直行") || tList.get(position).equals(sp.getString("zhixingtitle", ""))) {
                String light = sp.getString("zhixing", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方路口直行");
                }

            } else if (tList.get(position).equals("变换车道") || tList.get(position).equals(sp.getString("biangengtitle", ""))) {
                String light = sp.getString("biangeng", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方请变更车道");
                }

            } else if (tList.get(position).equals("公共汽车站") || tList.get(position).equals(sp.getString("qichetitle", ""))) {
                String light = sp.getString("qiche", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("通过公共汽车站");
                }

            } else if (tList.get(position).equals("通过学校") || tList.get(position).equals(sp.getString("xuexiaotitle", ""))) {
                String light = sp.getString("xuexiao", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("通过学校区域");
                }

            } else if (tList.get(position).equals("直线行驶") || tList.get(position).equals(sp.getString("zhixiantitle", ""))) {
                String light = sp.getString("zhixian", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    // The numbers inside default prompts are part of the fixed text and are shown
                    // exactly as written.
                    holder.text.setText("前方进入直线行驶路段，请保持时速在35公里左右");
                }

            } else if (tList.get(position).equals("路口左转") || tList.get(position).equals(sp.getString("zuozhuantitle", ""))) {
                String light = sp.getString("zuozhuan", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方路口左转");
                }

            } else if (tList.get(position).equals("路口右转") || tList.get(position).equals(sp.getString("youzhuantitle", ""))) {
                String light = sp.getString("youzhuan", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方路口右转");
                }

            } else if (tList.get(position).equals("百米加减档") || tList.get(position).equals(sp.getString("jiajiantitle", ""))) {
                String light = sp.getString("jiajian", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("请进行加减档位操作");
                }
            } else if (tList.get(position).equals("会车") || tList.get(position).equals(sp.getString("huichetitle", ""))) {
                String light = sp.getString("huiche", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("与机动车会车");
                }

            } else if (tList.get(position).equals("通过学校") || tList.get(position).equals(sp.getString("xuexiaotitle", ""))) {
                String light = sp.getString("xuexiao", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("通过学校区域");
                }

            } else if (tList.get(position).equals("超车") || tList.get(position).equals(sp.getString("chaochetitle", ""))) {
                String light = sp.getString("chaoche", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("请超越前方车辆");
                }

            } else if (tList.get(position).equals("减速") || tList.get(position).equals(sp.getString("jiansutitle", ""))) {
                String light = sp.getString("jiansu", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("请减速慢行");
                }

            } else if (tList.get(position).equals("限速") || tList.get(position).equals(sp.getString("xiansutitle", ""))) {
                String light = sp.getString("xiansu", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    // The 【停顿】 markers are part of the prompt text and are displayed as they are
                    // in the list row.
                    holder.text.setText("前方路段最低限速40公里每小时【停顿】【停顿】【停顿】【停顿】，离开最低限速路段");
                }

            } else if (tList.get(position).equals("人行横道") || tList.get(position).equals(sp.getString("renxingtitle", ""))) {
                String light = sp.getString("renxing", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方人行横道");
                }

            } else if (tList.get(position).equals("人行横道-有行人通过") || tList.get(position).equals(sp.getString("yourentitle", ""))) {
                String light = sp.getString("youren", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    // Like 人行横道, this row has its own title and its own key, youren, so its text
                    // can be edited separately.
                    holder.text.setText("前方人行横道有行人通过【停顿】【停顿】【停顿】，行人已通过");
                }

            } else if (tList.get(position).equals("隧道") || tList.get(position).equals(sp.getString("suidaotitle", ""))) {
                String light = sp.getString("suidao", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方隧道");
                }

            } else if (tList.get(position).equals("掉头") || tList.get(position).equals(sp.getString("diaotoutitle", ""))) {
                String light = sp.getString("diaotou", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("前方请选择合适地点掉头");
                }

            } else if (tList.get(position).equals("靠边停车") || tList.get(position).equals(sp.getString("tingchetitle", ""))) {
                String light = sp.getString("tingche", "");
                if (!light.equals("")) {
                    holder.text.setText(light);
                } else {
                    holder.text.setText("请靠边停车");
                }

            } else if (tList.get(position).equals(sp.getString("raisetitle", ""))) {
                // The custom rows come last in this chain. A custom title that equals one of the
                // built-in titles tested above is therefore shown with that built-in's text.
                holder.text.setText(sp.getString("raisetext", ""));
            } else if (tList.get(position).equals(sp.getString("aggrandizetitle", ""))) {
                // Custom rows have no default text. An empty stored text leaves the row's body
                // blank, because it was cleared earlier for recycled views.
                holder.text.setText(sp.getString("aggrandizetext", ""));
            } else if (tList.get(position).equals(sp.getString("augmenttitle", ""))) {
                holder.text.setText(sp.getString("augmenttext", ""));
            }
            // A new listener is set on every bind so that the captured position always belongs to
            // the row this recycled view currently shows.
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取点击item的text和title
                    Intent intent = new Intent(getActivity(), ModifyActivity.class);
                    // The title is read from tList when the tap happens, so a row renamed in place
                    // since it was bound still opens with its current title.
                    String title = tList.get(position);
                    // When the title matches nothing in putTitle, the intent has no title or text
                    // extras.
                    putTitle(title, intent);
                    // Request code 3 is handled in onActivityResult when the result is 2, which
                    // deletes the title named in deteletitle, or 3, which reapplies renamed
                    // titles.
                    startActivityForResult(intent, 3);
                    // Redraws the rows from the current preference values. The rows are rebound
                    // again in onActivityResult when the edit screen returns with a handled
                    // result.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Maps a title to an icon resource id. The three custom titles are tested first, then each
         * built-in default or stored custom title, and anything else gets the horn. For example,
         * 隧道 gives voice_16 unless 隧道 is also stored as one of the three custom titles.
         */
        public Integer setImg(String s) {

            int img=0;
            // The custom titles are read once per call. The built-in ...title keys are read inside
            // each condition as the chain is walked.
            String raiseTitle = sp.getString("raisetitle", "");
            String aggrandizeTitle = sp.getString("aggrandizetitle", "");
            String augmentTitle = sp.getString("augmenttitle", "");

            if (s.equals(raiseTitle)) {
                img = R.drawable.horn;
            } else if (aggrandizeTitle.equals(s)) {
                img = R.drawable.horn;

            } else if (augmentTitle.equals(s)) {
                img = R.drawable.horn;

            } else if ("考试准备".equals(s) || sp.getString("zhunbeititle", "").equals(s)) {
                // Each built-in branch tests the literal first, so a row still using its default
                // title matches without depending on the stored key.
                img = R.drawable.voice_0;

            } else if ("起步".equals(s) || sp.getString("jixutitle", "").equals(s)) {
                img = R.drawable.voice_1;

            } else if ("路口直行".equals(s) || sp.getString("zhixingtitle", "").equals(s)) {
                img = R.drawable.voice_2;

            } else if ("变换车道".equals(s) || sp.getString("biangengtitle", "").equals(s)) {
                img = R.drawable.voice_3;

            } else if ("公共汽车站".equals(s) || sp.getString("qichetitle", "").equals(s)) {
                img = R.drawable.voice_4;

            } else if ("通过学校".equals(s) || sp.getString("xuexiaotitle", "").equals(s)) {
                img = R.drawable.voice_5;

            } else if ("直线行驶".equals(s) || sp.getString("zhixiantitle", "").equals(s)) {
                img = R.drawable.voice_6;

            } else if ("路口左转".equals(s) || sp.getString("zuozhuantitle", "").equals(s)) {
                img = R.drawable.voice_7;

            } else if ("路口右转".equals(s) || sp.getString("youzhuantitle", "").equals(s)) {
                img = R.drawable.voice_8;

            } else if ("百米加减档".equals(s) || sp.getString("jiajiantitle", "").equals(s)) {
                img = R.drawable.voice_9;

            } else if ("会车".equals(s) || sp.getString("huichetitle", "").equals(s)) {
                img = R.drawable.voice_10;

            } else if ("超车".equals(s) || sp.getString("chaochetitle", "").equals(s)) {
                img = R.drawable.voice_11;

            } else if ("减速".equals(s) || sp.getString("jiansutitle", "").equals(s)) {
                img = R.drawable.voice_12;

            } else if ("限速".equals(s) || sp.getString("xiansutitle", "").equals(s)) {
                img = R.drawable.voice_13;

            } else if ("人行横道".equals(s) || sp.getString("renxingtitle", "").equals(s)) {
                img = R.drawable.voice_14;

            } else if ("人行横道-有行人通过".equals(s) || sp.getString("yourentitle", "").equals(s)) {
                img = R.drawable.voice_15;

            } else if ("隧道".equals(s) || sp.getString("suidaotitle", "").equals(s)) {
                img =  R.drawable.voice_16;

            } else if ("掉头".equals(s) || sp.getString("diaotoutitle", "").equals(s)) {
                img =  R.drawable.voice_17;

            } else if ("靠边停车".equals(s) || sp.getString("tingchetitle", "").equals(s)) {
                img =  R.drawable.voice_18;

            } else {
                // Any title that matches no test falls back to the horn, so img is always
                // reassigned and the method never returns its initial 0.
                img = R.drawable.horn;
            }
            return img;
        }

        /**
         * Fills the "title" and "text" extras for ModifyActivity, using the same order of tests as
         * setImg with the custom titles first. For built-in rows, both extras prefer the stored
         * title and text keys and fall back to the defaults. For example, a 起步 row with empty
         * jixutitle and jixu sends the title 起步 and the text 请起步继续完成考试.
         */
        public void putTitle(String s, Intent intent) {
            String raiseText = sp.getString("raisetext", "");
            String aggrandizeText = sp.getString("aggrandizetext", "");
            String augmentText = sp.getString("augmenttext", "");
            String raiseTitle = sp.getString("raisetitle", "");
            String aggrandizeTitle = sp.getString("aggrandizetitle", "");
            String augmentTitle = sp.getString("augmenttitle", "");
            // Custom rows send their stored title and text exactly as stored, with no default for
            // either.
            if (s.equals(raiseTitle)) {
                intent.putExtra("title", raiseTitle);
                intent.putExtra("text", raiseText);
            } else if (aggrandizeTitle.equals(s)) {
                intent.putExtra("title", aggrandizeTitle);
                intent.putExtra("text", aggrandizeText);
            } else if (augmentTitle.equals(s)) {
                intent.putExtra("title", augmentTitle);
                intent.putExtra("text", augmentText);
            } else if ("考试准备".equals(s) || sp.getString("zhunbeititle", "").equals(s)) {
                // The title extra comes from zhunbeititle, not from s. A row that still shows 考试准备
                // therefore sends the custom title once one has been stored.
                String light = sp.getString("zhunbeititle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "考试准备");
                }
                // The text extra is resolved independently of the title. A custom text with a
                // default title, or the reverse, is sent as it is.
                String light1 = sp.getString("zhunbei", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯");
                }
            } else if ("起步".equals(s) || sp.getString("jixutitle", "").equals(s)) {
                // The remaining branches repeat the 考试准备 pattern, each with its own pair of title
                // and text keys and its own defaults.
                String light = sp.getString("jixutitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "起步");
                }
                String light1 = sp.getString("jixu", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "请起步继续完成考试");
                }

            } else if ("路口直行".equals(s) || sp.getString("zhixingtitle", "").equals(s)) {
                String light = sp.getString("zhixingtitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "路口直行");
                }
                String light1 = sp.getString("zhixing", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方路口直行");
                }

            } else if ("变换车道".equals(s) || sp.getString("biangengtitle", "").equals(s)) {
                String light = sp.getString("biangengtitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "变换车道");
                }
                String light1 = sp.getString("biangeng", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方请变更车道");
                }

            } else if ("公共汽车站".equals(s) || sp.getString("qichetitle", "").equals(s)) {
                String light = sp.getString("qichetitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "公共汽车站");
                }
                String light1 = sp.getString("qiche", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "通过公共汽车站");
                }

            } else if ("通过学校".equals(s) || sp.getString("xuexiaotitle", "").equals(s)) {
                String light = sp.getString("xuexiaotitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "通过学校");
                }
                String light1 = sp.getString("xuexiao", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "通过学校区域");
                }

            } else if ("直线行驶".equals(s) || sp.getString("zhixiantitle", "").equals(s)) {
                String light = sp.getString("zhixiantitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "直线行驶");
                }
                String light1 = sp.getString("zhixian", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方进入直线行驶路段，请保持时速在35公里左右");
                }

            } else if ("路口左转".equals(s) || sp.getString("zuozhuantitle", "").equals(s)) {
                String light = sp.getString("zuozhuantitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "路口左转");
                }
                String light1 = sp.getString("zuozhuan", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方路口左转");
                }

            } else if ("路口右转".equals(s) || sp.getString("youzhuantitle", "").equals(s)) {
                String light = sp.getString("youzhuantitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "路口右转");
                }
                String light1 = sp.getString("youzhuan", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方路口右转");
                }

            } else if ("百米加减档".equals(s) || sp.getString("jiajiantitle", "").equals(s)) {
                String light = sp.getString("jiajiantitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "百米加减档");
                }
                String light1 = sp.getString("jiajian", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "请进行加减档位操作");
                }

            } else if ("会车".equals(s) || sp.getString("huichetitle", "").equals(s)) {
                String light = sp.getString("huichetitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "会车");
                }
                String light1 = sp.getString("huiche", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "与机动车会车");
                }

            } else if ("超车".equals(s) || sp.getString("chaochetitle", "").equals(s)) {
                String light = sp.getString("chaochetitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "超车");
                }
                String light1 = sp.getString("chaoche", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "请超越前方车辆");
                }

            } else if ("减速".equals(s) || sp.getString("jiansutitle", "").equals(s)) {
                String light = sp.getString("jiansutitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "减速");
                }
                String light1 = sp.getString("jiansu", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "请减速慢行");
                }

            } else if ("限速".equals(s) || sp.getString("xiansutitle", "").equals(s)) {
                // The 限速 branch reads xiansutitle and xiansu. Its default text keeps the 【停顿】
                // markers, so the editor starts from the full default prompt.
                String light = sp.getString("xiansutitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "限速");
                }
                String light1 = sp.getString("xiansu", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方路段最低限速40公里每小时【停顿】【停顿】【停顿】【停顿】，离开最低限速路段");
                }

            } else if ("人行横道".equals(s) || sp.getString("renxingtitle", "").equals(s)) {
                String light = sp.getString("renxingtitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "人行横道");
                }
                String light1 = sp.getString("renxing", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方人行横道");
                }

            } else if ("人行横道-有行人通过".equals(s) || sp.getString("yourentitle", "").equals(s)) {
                String light = sp.getString("yourentitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "人行横道-有行人通过");
                }
                String light1 = sp.getString("youren", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方人行横道有行人通过【停顿】【停顿】【停顿】，行人已通过");
                }

            } else if ("隧道".equals(s) || sp.getString("suidaotitle", "").equals(s)) {
                String light = sp.getString("suidaotitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "隧道");
                }
                String light1 = sp.getString("suidao", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方隧道");
                }

            } else if ("掉头".equals(s) || sp.getString("diaotoutitle", "").equals(s)) {
                String light = sp.getString("diaotoutitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "掉头");
                }
                String light1 = sp.getString("diaotou", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "前方请选择合适地点掉头");
                }

            } else if ("靠边停车".equals(s) || sp.getString("tingchetitle", "").equals(s)) {
                // This is the last branch. A title that also failed the three custom checks leaves
                // the intent without extras, as described above.
                String light = sp.getString("tingchetitle", "");
                if (!light.equals("")) {
                    intent.putExtra("title", light);
                } else {
                    intent.putExtra("title", "靠边停车");
                }
                String light1 = sp.getString("tingche", "");
                if (!light1.equals("")) {
                    intent.putExtra("text", light1);
                } else {
                    intent.putExtra("text", "请靠边停车");
                }

            }
        }
    }

    /**
     * Caches the views of one row. getView stores it as the row view's tag so that recycled views
     * can be rebound without lookups.
     */
    class MySetHolder {
        ImageView img;
        TextView title, text;
        RelativeLayout subjectLayout;
    }

    //用来存储ArrayList内容的存储方法
    public boolean saveArray(List<String> list) {
        // Writes the count under three_size and each title under Three_i in one editor. commit
        // writes synchronously and returns whether the write succeeded. Entries at Three_n and
        // beyond from a longer earlier save stay in the file but are never read, because loadArray
        // stops at three_size.
        SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.putInt("three_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            // Within one commit, removals are applied before puts, so the new title is the value
            // that ends up stored.
            mEdit1.remove("Three_" + i);
            mEdit1.putString("Three_" + i, list.get(i));
        }
        return mEdit1.commit();
    }

    /**
     * Clears the given list and refills it from Three_0 up to three_size minus one. It returns the
     * same list, so callers can test its size directly. It also clears Imglist and appends one horn
     * icon per entry to it, so a later loadImgArray call is what puts the saved icons in place.
     */
    public List<String> loadArray(List<String> list) {
        // Clearing first means calling the method twice gives the same list, not a doubled one.
        list.clear();
        Imglist.clear();
        // A missing three_size reads as 0, which the callers in onCreateView and onActivityResult
        // treat as having no saved order.
        int size = sp.getInt("three_size", 0);
        for (int i = 0; i < size; i++) {
            // A missing Three_i entry adds null to the list at that index.
            list.add(sp.getString("Three_" + i, null));
            Imglist.add(R.drawable.horn);
        }
        return list;
    }

    /**
     * Works like saveArray for icons, with its own count key, three_Img. In every place in this
     * class where it is called, it is called right after saveArray, which keeps three_size and
     * three_Img equal.
     */
    public boolean saveImgArray(List<Integer> imglist) {
        SharedPreferences.Editor mEdit1 = sp.edit();
        // The ids are stored as plain ints under img_i. loadImgArray reads them back by index, so
        // the order must match the saved titles.
        mEdit1.putInt("three_Img", imglist.size());
        for (int i = 0; i < imglist.size(); i++) {
            mEdit1.remove("img_" + i);
            mEdit1.putInt("img_" + i, imglist.get(i));
        }
        return mEdit1.commit();
    }

    /**
     * Clears the given list and refills it from img_0 through three_Img minus one.
     */
    public List<Integer> loadImgArray(List<Integer> imgList) {
        imgList.clear();
        int size = sp.getInt("three_Img", 0);
        for (int i = 0; i < size; i++) {
            // A missing img_i falls back to the horn id, so the icon list never contains 0 from
            // this path.
            imgList.add(sp.getInt("img_" + i, R.drawable.horn));
        }
        return imgList;
    }

    /**
     * Dispatches on the pair of request code and result code. Any other pair, including a
     * cancelled screen with result code 0, leaves the lists and preferences unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the next custom slot in the order raise, aggrandize, augment. For example, with
        // 19 built-ins and raisetitle already listed but aggrandizetitle not, aggrandizetitle
        // becomes index 19, the 20th row. When neither of the first two tests holds, raisetitle is
        // appended.
        if (requestCode == 1 && resultCode == 1) {
            String raiseTitle = sp.getString("raisetitle", "");
            String aggrandizeTitle = sp.getString("aggrandizetitle", "");
            String augmentTitle = sp.getString("augmenttitle", "");
            // These tests only ask whether the titles are in the list. Neither the stored texts
            // nor whether the titles are empty is checked in this branch.
            if (titleList.contains(raiseTitle) && !titleList.contains(aggrandizeTitle)) {
                titleList.add(aggrandizeTitle);
                Imglist.add(R.drawable.horn);
            } else if (titleList.contains(raiseTitle) && titleList.contains(aggrandizeTitle)) {
                // With raise and aggrandize both listed, augmenttitle is appended. Each further
                // add with result 1 appends augmenttitle again.
                titleList.add(augmentTitle);
                Imglist.add(R.drawable.horn);
            } else {
                titleList.add(raiseTitle);
                Imglist.add(R.drawable.horn);
            }
            // Saving both lists makes the next onCreateView take the restore path, which shows
            // this order and these icons.
            saveArray(titleList);
            saveImgArray(Imglist);
            // A new adapter is bound instead of calling notifyDataSetChanged. It wraps the same
            // list objects, so only the binding is new.
            MySetAdapter adapter = new MySetAdapter(titleList, Imglist);
            listview.setAdapter(adapter);
        } else if (requestCode == 3 && resultCode == 2) {
            // This path reads the title to delete from the deteletitle extra of the returned
            // Intent.
            String title = data.getStringExtra("deteletitle");
            // Removes every row with that title, not only the first. The i-- re-checks the index
            // the next element has shifted into, so titles [A, X, X, B] with X deleted end as [A,
            // B]. A null title matches nothing, so no row is removed.
            for (int i = 0; i < titleList.size(); i++) {
                if (titleList.get(i).equals(title)) {
                    titleList.remove(i);
                    // Imglist loses the same index, which keeps each remaining icon aligned with
                    // its title.
                    Imglist.remove(i);
                    i--;
                }
            }
            saveArray(titleList);
            saveImgArray(Imglist);
            MySetAdapter adapter = new MySetAdapter(titleList, Imglist);
            listview.setAdapter(adapter);
        } else if (requestCode == 3 && resultCode == 3) {
            //更改list里面的文字
            for (int i = 0; i < titleList.size(); i++) {
                // updateTitle rewrites row i in place without changing the list size, so the loop
                // bound and the Imglist alignment stay valid.
                updateTitle(i);
            }
            // Icons are saved again unchanged, because a rename keeps each row at its index.
            saveArray(titleList);
            saveImgArray(Imglist);
            MySetAdapter adapter = new MySetAdapter(titleList, Imglist);
            listview.setAdapter(adapter);
        } else if (requestCode == 2 && resultCode == 2) {
            // Runs after SortThreeActivity returns and performs the same rebuild as onCreateView.
            // A stored order is restored; when none exists, the 19 default rows and any complete
            // custom rows are built again. Unlike the branches above, it does not write the lists
            // back.
            if (loadArray(titleList).size() == 0) {
                if (sp.getString("zhunbeititle", "").equals("")) {
                    titleList.add("考试准备");
                    Imglist.add(R.drawable.voice_0);
                } else {
                    titleList.add(sp.getString("zhunbeititle", ""));
                    Imglist.add(R.drawable.voice_0);
                }
                if (sp.getString("jixutitle", "").equals("")) {
                    titleList.add("起步");
                    Imglist.add(R.drawable.voice_1);

                } else {
                    titleList.add(sp.getString("jixutitle", ""));
                    Imglist.add(R.drawable.voice_1);
                }
                if (sp.getString("zhixingtitle", "").equals("")) {
                    titleList.add("路口直行");
                    Imglist.add(R.drawable.voice_2);

                } else {
                    titleList.add(sp.getString("zhixingtitle", ""));
                    Imglist.add(R.drawable.voice_2);
                }
                if (sp.getString("biangengtitle", "").equals("")) {
                    titleList.add("变换车道");
                    Imglist.add(R.drawable.voice_3);

                } else {
                    titleList.add(sp.getString("biangengtitle", ""));
                    Imglist.add(R.drawable.voice_3);
                }
                if (sp.getString("qichetitle", "").equals("")) {
                    titleList.add("公共汽车站");
                    Imglist.add(R.drawable.voice_4);

                } else {
                    titleList.add(sp.getString("qichetitle", ""));
                    Imglist.add(R.drawable.voice_4);
                }
                if (sp.getString("xuexiaotitle", "").equals("")) {
                    titleList.add("通过学校");
                    Imglist.add(R.drawable.voice_5);

                } else {
                    titleList.add(sp.getString("xuexiaotitle", ""));
                    Imglist.add(R.drawable.voice_5);
                }
                if (sp.getString("zhixiantitle", "").equals("")) {
                    titleList.add("直线行驶");
                    Imglist.add(R.drawable.voice_6);

                } else {
                    titleList.add(sp.getString("zhixiantitle", ""));
                    Imglist.add(R.drawable.voice_6);
                }
                if (sp.getString("zuozhuantitle", "").equals("")) {
                    titleList.add("路口左转");
                    Imglist.add(R.drawable.voice_7);

                } else {
                    titleList.add(sp.getString("zuozhuantitle", ""));
                    Imglist.add(R.drawable.voice_7);
                }
                if (sp.getString("youzhuantitle", "").equals("")) {
                    titleList.add("路口右转");
                    Imglist.add(R.drawable.voice_8);

                } else {
                    titleList.add(sp.getString("youzhuantitle", ""));
                    Imglist.add(R.drawable.voice_8);
                }
                if (sp.getString("jiajiantitle", "").equals("")) {
                    titleList.add("百米加减档");
                    Imglist.add(R.drawable.voice_9);

                } else {
                    titleList.add(sp.getString("jiajiantitle", ""));
                    Imglist.add(R.drawable.voice_9);
                }
                if (sp.getString("huichetitle", "").equals("")) {
                    titleList.add("会车");
                    Imglist.add(R.drawable.voice_10);

                } else {
                    titleList.add(sp.getString("huichetitle", ""));
                    Imglist.add(R.drawable.voice_10);
                }
                if (sp.getString("chaochetitle", "").equals("")) {
                    titleList.add("超车");
                    Imglist.add(R.drawable.voice_11);

                } else {
                    titleList.add(sp.getString("chaochetitle", ""));
                    Imglist.add(R.drawable.voice_11);
                }
                if (sp.getString("jiansutitle", "").equals("")) {
                    titleList.add("减速");
                    Imglist.add(R.drawable.voice_12);

                } else {
                    titleList.add(sp.getString("jiansutitle", ""));
                    Imglist.add(R.drawable.voice_12);
                }
                if (sp.getString("xiansutitle", "").equals("")) {
                    titleList.add("限速");
                    Imglist.add(R.drawable.voice_13);

                } else {
                    titleList.add(sp.getString("xiansutitle", ""));
                    Imglist.add(R.drawable.voice_13);
                }
                if (sp.getString("renxingtitle", "").equals("")) {
                    titleList.add("人行横道");
                    Imglist.add(R.drawable.voice_14);

                } else {
                    titleList.add(sp.getString("renxingtitle", ""));
                    Imglist.add(R.drawable.voice_14);
                }
                if (sp.getString("yourentitle", "").equals("")) {
                    titleList.add("人行横道-有行人通过");
                    Imglist.add(R.drawable.voice_15);

                } else {
                    titleList.add(sp.getString("yourentitle", ""));
                    Imglist.add(R.drawable.voice_15);
                }
                if (sp.getString("suidaotitle", "").equals("")) {
                    titleList.add("隧道");
                    Imglist.add(R.drawable.voice_16);

                } else {
                    titleList.add(sp.getString("suidaotitle", ""));
                    Imglist.add(R.drawable.voice_16);
                }
                if (sp.getString("diaotoutitle", "").equals("")) {
                    titleList.add("掉头");
                    Imglist.add(R.drawable.voice_17);

                } else {
                    titleList.add(sp.getString("diaotoutitle", ""));
                    Imglist.add(R.drawable.voice_17);
                }
                if (sp.getString("tingchetitle", "").equals("")) {
                    titleList.add("靠边停车");
                    Imglist.add(R.drawable.voice_18);

                } else {
                    titleList.add(sp.getString("tingchetitle", ""));
                    Imglist.add(R.drawable.voice_18);
                }
                // The custom prompts are listed under the same rule as in onCreateView: only when
                // both title and text are non-empty.
                String raisetext = sp.getString("raisetext", "");
                String aggrandizetext = sp.getString("aggrandizetext", "");
                String augmenttext = sp.getString("augmenttext", "");
                String raisetitle = sp.getString("raisetitle", "");
                String aggrandizetitle = sp.getString("aggrandizetitle", "");
                String augmenttitle = sp.getString("augmenttitle", "");
                if (!"".equals(raisetitle)) {
                    if (!"".equals(raisetext)) {
                        titleList.add(raisetitle);
                        Imglist.add(R.drawable.horn);
                    }
                }
                if (!"".equals(aggrandizetitle)) {
                    if (!"".equals(aggrandizetext)) {
                        titleList.add(aggrandizetitle);
                        Imglist.add(R.drawable.horn);
                    }
                }
                if (!"".equals(augmenttext)) {
                    if (!"".equals(augmenttitle)) {
                        titleList.add(augmenttitle);
                        Imglist.add(R.drawable.horn);
                    }
                }
            } else {
                // Uses the same two-step restore as onCreateView. The titles come first, then the
                // icons overwrite the horn placeholders.
                loadArray(titleList);
                loadImgArray(Imglist);
            }
            // Rebinds so the reloaded order is shown immediately.
            MySetAdapter adapter = new MySetAdapter(titleList, Imglist);
            listview.setAdapter(adapter);
        }

    }

    /**
     * Replaces titleList[i] with its current title when the row holds either the default title or
     * the value under the ...old key that its branch reads, such as zhunbeiold for the 考试准备
     * branch. The replacement is the stored ...title value, or the default when that value is
     * empty. For example, if row 1 holds 起步 and jixutitle now holds a new name, row 1 becomes that
     * name. A row that matches nothing is left as it is.
     */
    public void updateTitle(int i) {
        // Tests run from top to bottom and the first match wins, so a title equal to an earlier
        // branch's old value is rewritten by that earlier branch.
        if (titleList.get(i).equals("考试准备") || titleList.get(i).equals(sp.getString("zhunbeiold", ""))) {
            titleList.remove(i);
            if (sp.getString("zhunbeititle", "").equals("")) {
                titleList.add(i, "考试准备");
            } else {
                titleList.add(i, sp.getString("zhunbeititle", ""));
            }

        } else if (titleList.get(i).equals("起步") || titleList.get(i).equals(sp.getString("jixuspeedold", ""))) {
            // Removing and then adding at i keeps the row at the same index, so Imglist needs no
            // change.
            titleList.remove(i);
            if (sp.getString("jixutitle", "").equals("")) {
                titleList.add(i, "起步");
            } else {
                titleList.add(i, sp.getString("jixutitle", ""));
            }

        } else if (titleList.get(i).equals("路口直行") || titleList.get(i).equals(sp.getString("zhixingold", ""))) {
            titleList.remove(i);
            if (sp.getString("zhixingtitle", "").equals("")) {
                titleList.add(i, "路口直行");
            } else {
                titleList.add(i, sp.getString("zhixingtitle", ""));

            }

        } else if (titleList.get(i).equals("变换车道") || titleList.get(i).equals(sp.getString("biangengold", ""))) {
            titleList.remove(i);
            if (sp.getString("biangengtitle", "").equals("")) {
                titleList.add(i, "变换车道");
            } else {
                titleList.add(i, sp.getString("biangengtitle", ""));
            }
        } else if (titleList.get(i).equals("公共汽车站") || titleList.get(i).equals(sp.getString("qichespeedold", ""))) {
            titleList.remove(i);
            if (sp.getString("qichetitle", "").equals("")) {
                titleList.add(i, "公共汽车站");
            } else {
                titleList.add(i, sp.getString("qichetitle", ""));
            }
        } else if (titleList.get(i).equals("通过学校") || titleList.get(i).equals(sp.getString("xuexiaoold", ""))) {
            titleList.remove(i);
            if (sp.getString("xuexiaotitle", "").equals("")) {
                titleList.add(i, "通过学校");
            } else {
                titleList.add(i, sp.getString("xuexiaotitle", ""));
            }
        } else if (titleList.get(i).equals("直线行驶") || titleList.get(i).equals(sp.getString("zhixianold", ""))) {
            titleList.remove(i);
            if (sp.getString("zhixiantitle", "").equals("")) {
                titleList.add(i, "直线行驶");
            } else {
                titleList.add(i, sp.getString("zhixiantitle", ""));
            }
        } else if (titleList.get(i).equals("路口左转") || titleList.get(i).equals(sp.getString("zuozhuanold", ""))) {
            titleList.remove(i);
            if (sp.getString("zuozhuantitle", "").equals("")) {
                titleList.add(i, "路口左转");
            } else {
                titleList.add(i, sp.getString("zuozhuantitle", ""));
            }
        } else if (titleList.get(i).equals("路口右转") || titleList.get(i).equals(sp.getString("youzhuanold", ""))) {
            titleList.remove(i);
            if (sp.getString("youzhuantitle", "").equals("")) {
                titleList.add(i, "路口右转");
            } else {
                titleList.add(i, sp.getString("youzhuantitle", ""));
            }
        } else if (titleList.get(i).equals("百米加减档") || titleList.get(i).equals(sp.getString("jiajianold", ""))) {
            titleList.remove(i);
            if (sp.getString("jiajiantitle", "").equals("")) {
                titleList.add(i, "百米加减档");
            } else {
                titleList.add(i, sp.getString("jiajiantitle", ""));
            }
        } else if (titleList.get(i).equals("会车") || titleList.get(i).equals(sp.getString("huicheold", ""))) {
            titleList.remove(i);
            if (sp.getString("huichetitle", "").equals("")) {
                titleList.add(i, "会车");
            } else {
                titleList.add(i, sp.getString("huichetitle", ""));
            }
        } else if (titleList.get(i).equals("超车") || titleList.get(i).equals(sp.getString("chaocheold", ""))) {
            titleList.remove(i);
            if (sp.getString("chaochetitle", "").equals("")) {
                titleList.add(i, "超车");
            } else {
                titleList.add(i, sp.getString("chaochetitle", ""));
            }
        } else if (titleList.get(i).equals("减速") || titleList.get(i).equals(sp.getString("jiansuold", ""))) {
            titleList.remove(i);
            if (sp.getString("jiansutitle", "").equals("")) {
                titleList.add(i, "减速");
            } else {
                titleList.add(i, sp.getString("jiansutitle", ""));
            }
        } else if (titleList.get(i).equals("限速") || titleList.get(i).equals(sp.getString("xiansuold", ""))) {
            titleList.remove(i);
            if (sp.getString("xiansutitle", "").equals("")) {
                titleList.add(i, "限速");
            } else {
                titleList.add(i, sp.getString("xiansutitle", ""));
            }
        } else if (titleList.get(i).equals("人行横道") || titleList.get(i).equals(sp.getString("renxingold", ""))) {
            titleList.remove(i);
            if (sp.getString("renxingtitle", "").equals("")) {
                titleList.add(i, "人行横道");
            } else {
                titleList.add(i, sp.getString("renxingtitle", ""));
            }
        } else if (titleList.get(i).equals("人行横道-有行人通过") || titleList.get(i).equals(sp.getString("yourenold", ""))) {
            titleList.remove(i);
            if (sp.getString("yourentitle", "").equals("")) {
                titleList.add(i, "人行横道-有行人通过");
            } else {
                titleList.add(i, sp.getString("yourentitle", ""));
            }
        } else if (titleList.get(i).equals("隧道") || titleList.get(i).equals(sp.getString("suidaoold", ""))) {
            titleList.remove(i);
            if (sp.getString("suidaotitle", "").equals("")) {
                titleList.add(i, "隧道");
            } else {
                titleList.add(i, sp.getString("suidaotitle", ""));
            }
        } else if (titleList.get(i).equals("掉头") || titleList.get(i).equals(sp.getString("diaotouold", ""))) {
            titleList.remove(i);
            if (sp.getString("diaotoutitle", "").equals("")) {
                titleList.add(i, "掉头");
            } else {
                titleList.add(i, sp.getString("diaotoutitle", ""));
            }
        } else if (titleList.get(i).equals("靠边停车") || titleList.get(i).equals(sp.getString("tingcheold", ""))) {
            titleList.remove(i);
            if (sp.getString("tingchetitle", "").equals("")) {
                titleList.add(i, "靠边停车");
            } else {
                titleList.add(i, sp.getString("tingchetitle", ""));
            }
        } else if (titleList.get(i).equals(sp.getString("raiseold", ""))) {
            // Custom rows match only on their old key. They take the current stored title with no
            // default, so an empty stored title leaves the row's title empty.
            titleList.remove(i);
            titleList.add(i, sp.getString("raisetitle", ""));
        } else if (titleList.get(i).equals(sp.getString("aggrandizeold", ""))) {
            // Follows the same rule for the aggrandize entry, reading aggrandizeold to match the
            // row and aggrandizetitle to replace it.
            titleList.remove(i);
            titleList.add(i, sp.getString("aggrandizetitle", ""));
        } else if (titleList.get(i).equals(sp.getString("augmentold", ""))) {
            titleList.remove(i);
            titleList.add(i, sp.getString("augmenttitle", ""));
        }
    }
}
