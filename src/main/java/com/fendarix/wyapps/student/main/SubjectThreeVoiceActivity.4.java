package com.fendarix.wyapps.student.main;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 功能描述:科目三语音播报
 */
public class SubjectThreeVoiceActivity extends BaseActivity {

    public GridView firstGrid, optionGrid;
    public LinearLayout bottomLayout;
    public String currentAnswer;
    public String speed;

    public SharedPreferences application;
    public SharedPreferences application2;
    public IndexListener callback;

    /**
     * titleList and iconIds are filled pairwise, so the same index refers to one grid item in both
     * lists.
     */
    public List<String> titleList = new ArrayList<String>();
    public List<String> deductionTitles = new ArrayList<String>();
    /**
     * Parallel to deductionTitles: entry i is the value shown for title i.
     */
    public List<String> deductionValues = new ArrayList<String>();
    public List<Integer> iconIds = new ArrayList<Integer>();
    public List<String> itemDescriptions = new ArrayList<String>();


    public interface IndexListener {
        void onIndex(int index);
    }

    /**
     * Stores the count under three_size and each title under Three_0..Three_n-1. Keys beyond the
     * new count are left as they are, so readers must go by the stored count. Returns the result
     * of the synchronous commit.
     */
    public boolean saveTitles(List<String> titles) {
        SharedPreferences.Editor mEditor = application.edit();
        mEditor.putInt("three_size", titles.size());

        for (int i = 0; i < titles.size(); i++) {
            mEditor.remove("Three_" + i);
            mEditor.putString("Three_" + i, titles.get(i));
        }
        return mEditor.commit();
    }

    /**
     * Same layout as saveTitles, with the count under three_Img and each drawable id under img_i.
     */
    public boolean saveIcons(List<Integer> list_img) {
        SharedPreferences.Editor mEditor = application.edit();
        mEditor.putInt("three_Img", list_img.size());
        for (int i = 0; i < list_img.size(); i++) {
            mEditor.remove("img_" + i);
            mEditor.putInt("img_" + i, list_img.get(i));
        }
        return mEditor.commit();
    }

    public void setDeleteListener(IndexListener callback) {
        this.callback = callback;
    }


    public int columnCount = 4;
    public ArrayList<Integer> answeredIndexes = new ArrayList<Integer>();
    public ArrayList<Integer> deductList = new ArrayList<Integer>();

    /**
     * Builds the play queue: indexes 0 and 1 always come first, then columnCount random distinct
     * items, then 22 and 23 always come last.
     */
    public final void shufflePlayOrder() {

        Random random = new Random();
        answeredIndexes.clear();

        answeredIndexes.add(0);

        answeredIndexes.add(1);

        for (int i = 0; i < columnCount; i++) {
            // The bound is size - 4 and the offset is 2, so picks fall in 2..size-3. For example,
            // with 24 titles, nextInt(20) + 2 gives 2..21. Fewer than 5 titles makes nextInt
            // throw, and fewer than 8 leaves too few distinct values for the loop to finish.
            int randomDeductIndex = random.nextInt(deductionTitles.size() - 4) + 2;
            boolean containsDuplicate = false;

            for (int p = 0; p < answeredIndexes.size(); p++) {
                // The Integer from the list is unboxed here, so values are compared rather than
                // references.
                if (answeredIndexes.get(p) == randomDeductIndex) {
                    containsDuplicate = true;
                    // On a duplicate, the pick is retried by undoing the increment, so exactly
                    // columnCount distinct random indexes are added.
                    i--;
                    break;
                }
            }
            if (!containsDuplicate) {
                answeredIndexes.add(randomDeductIndex);
            }
        }

        answeredIndexes.add(22);

        answeredIndexes.add(23);

        // The copy keeps the full order, because speakNext consumes answeredIndexes from the
        // front.
        deductList = new ArrayList<Integer>(answeredIndexes);
    }

    /**
     * Adds each of the three saved custom texts at most once, skipping empty or already present
     * ones. Every title added gets a matching "自定义" value so the two lists stay index-aligned.
     */
    public void loadCustomTexts() {
        if (!"".equals(application2.getString("singleonetext", ""))) {
            if (!deductionTitles.contains(application2.getString("singleonetext", ""))) {
                deductionTitles.add(application2.getString("singleonetext", ""));
                deductionValues.add("自定义");
            }
        }
        if (!"".equals(application2.getString("singletwotext", ""))) {
            if (!deductionTitles.contains(application2.getString("singletwotext", ""))) {
                deductionTitles.add(application2.getString("singletwotext", ""));
                deductionValues.add("自定义");
            }
        }
        if (!"".equals(application2.getString("singlethreetext", ""))) {
            if (!deductionTitles.contains(application2.getString("singlethreetext", ""))) {
                deductionTitles.add(application2.getString("singlethreetext", ""));
                deductionValues.add("自定义");
            }
        }
    }
    /**
     * Bubble sort into descending order. Removing by these indexes from the highest first leaves
     * the lower ones still pointing at the same elements.
     */
    public final void sortValuesDescending() {
        int t;
        // 循环次数
        for (int i = 0; i < deletedIndexes.size(); i++) {
            // 需要进行比较的数据下表值
            for (int j = 0; j < deletedIndexes.size() - 1; j++) {
                if (deletedIndexes.get(j) < deletedIndexes.get(j + 1)) {
                    t = deletedIndexes.get(j + 1);
                    deletedIndexes.set(j + 1, deletedIndexes.get(j));
                    deletedIndexes.set(j, t);
                }
            }
        }
    }

    public List<Integer> deletedIndexes = new ArrayList<Integer>();


    /**
     * Sets the window alpha and enables dimming behind it. A null argument throws when it is
     * unboxed into lp.alpha.
     */
    public final void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public Integer delaySeconds;

    public boolean isPlaying = false;

    public boolean hasPause = false;


    public int segmentIndex = 0;
    public String[] itemNames2;
    public boolean isCompleted = false;


    /**
     * Plays the next queued item, stopping any speech still running. When the queue is empty, it
     * resets the play flags and calls initTitles instead.
     */
    public final void speakNext() {

        AudioSyntherUtils.getInstance().stop();

        if (answeredIndexes.size() > 0) {

            int currentIndex = answeredIndexes.get(0);
            String itemName = deductionTitles.get(currentIndex);

            // The head is removed after it is read, so each call advances the queue by one.
            answeredIndexes.remove(0);

            // Reset to 5 for every new item.
            delaySeconds = 5;
            itemNames2 = null;
            // An item can hold several segments separated by the 【停顿】 marker. Only the first is
            // spoken here, and hasPause tells whether more remain.
            itemNames2 = itemName.split("【停顿】");
            if (itemNames2.length > 1) {
                hasPause = true;
            } else {
                hasPause = false;
            }
            segmentIndex = 0;
            isPlaying = true;
            AudioSyntherUtils.getInstance().speak(itemNames2[segmentIndex], SubjectThreeVoiceActivity.this, currentAnswer, speed);

        } else {
            hasPause = false;
            isPlaying = false;
            isCompleted = false;
            initTitles();
        }
    }

    /**
     * Falls back to defaultTitle when the saved value is empty. A value is always added so
     * deductionTitles and deductionValues keep the same length.
     */
    public void addTextFromPrefs(String prefKey, String defaultTitle, String extraTitle, String extraText,
            String defaultValue) {
        if ("".equals(application2.getString(prefKey, ""))) {
            deductionTitles.add(defaultTitle);
        } else {
            deductionTitles.add(application2.getString(prefKey, ""));
        }
        deductionValues.add(defaultValue);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result 2 rebuilds the grid lists. When filtering leaves nothing, all 19
        // default items are added back, each with its saved title or the built-in name.
        if (requestCode == 1 && resultCode == 2) {
            itemDescriptions.clear();
            addLightTitle("light1title", "灯光1");
            addLightTitle("light2title", "灯光2");
            addLightTitle("light3title", "灯光3");
            addLightTitle("light4title", "灯光4");
            addLightTitle("light5title", "灯光5");

            List<String> trimmedTitles = filterTitles(titleList);
            int size = trimmedTitles.size();

            if (size == 0) {
                if ("".equals(application.getString("zhunbeititle",""))) {
                    titleList.add("考试准备");
                    iconIds.add(R.drawable.voice_0);
                } else {
                    titleList.add(application.getString("zhunbeititle",""));
                    iconIds.add(R.drawable.voice_0);
                }

                if ("".equals(application.getString("jixutitle",""))) {
                    titleList.add("起步");
                    iconIds.add(R.drawable.voice_1);
                } else {
                    titleList.add(application.getString("jixutitle",""));
                    iconIds.add(R.drawable.voice_1);
                }
                if ("".equals(application.getString("zhixingtitle",""))) {
                    titleList.add("路口直行");
                    iconIds.add(R.drawable.voice_2);
                } else {
                    titleList.add(application.getString("zhixingtitle",""));
                    iconIds.add(R.drawable.voice_2);
                }
                if ("".equals(application.getString("biangengtitle",""))) {
                    titleList.add("变换车道");
                    iconIds.add(R.drawable.voice_3);
                } else {
                    titleList.add(application.getString("biangengtitle",""));
                    iconIds.add(R.drawable.voice_3);
                }
                if ("".equals(application.getString("qichetitle",""))) {
                    titleList.add("公共汽车站");
                    iconIds.add(R.drawable.voice_4);
                } else {
                    titleList.add(application.getString("qichetitle",""));
                    iconIds.add(R.drawable.voice_4);
                }
                if ("".equals(application.getString("xuexiaotitle",""))) {
                    titleList.add("通过学校");
                    iconIds.add(R.drawable.voice_5);
                } else {
                    titleList.add(application.getString("xuexiaotitle",""));
                    iconIds.add(R.drawable.voice_5);
                }
                if ("".equals(application.getString("zhixiantitle",""))) {
                    titleList.add("直线行驶");
                    iconIds.add(R.drawable.voice_6);
                } else {
                    titleList.add(application.getString("zhixiantitle",""));
                    iconIds.add(R.drawable.voice_6);
                }
                if ("".equals(application.getString("zuozhuantitle",""))) {
                    titleList.add("路口左转");
                    iconIds.add(R.drawable.voice_7);
                } else {
                    titleList.add(application.getString("zuozhuantitle",""));
                    iconIds.add(R.drawable.voice_7);
                }
                if ("".equals(application.getString("youzhuantitle",""))) {
                    titleList.add("路口右转");
                    iconIds.add(R.drawable.voice_8);
                } else {
                    titleList.add(application.getString("youzhuantitle",""));
                    iconIds.add(R.drawable.voice_8);
                }
                if ("".equals(application.getString("jiajiantitle",""))) {
                    titleList.add("百米加减档");
                    iconIds.add(R.drawable.voice_9);
                } else {
                    titleList.add(application.getString("jiajiantitle",""));
                    iconIds.add(R.drawable.voice_9);
                }
                if ("".equals(application.getString("huichetitle",""))) {
                    titleList.add("会车");
                    iconIds.add(R.drawable.voice_10);
                } else {
                    titleList.add(application.getString("huichetitle",""));
                    iconIds.add(R.drawable.voice_10);
                }
                if ("".equals(application.getString("chaochetitle",""))) {
                    titleList.add("超车");
                    iconIds.add(R.drawable.voice_11);
                } else {
                    titleList.add(application.getString("chaochetitle",""));
                    iconIds.add(R.drawable.voice_11);
                }
                if ("".equals(application.getString("jiansutitle",""))) {
                    titleList.add("减速");
                    iconIds.add(R.drawable.voice_12);
                } else {
                    titleList.add(application.getString("jiansutitle",""));
                    iconIds.add(R.drawable.voice_12);
                }
                if ("".equals(application.getString("xiansutitle",""))) {
                    titleList.add("限速");
                    iconIds.add(R.drawable.voice_13);
                } else {
                    titleList.add(application.getString("xiansutitle",""));
                    iconIds.add(R.drawable.voice_13);
                }
                if ("".equals(application.getString("renxingtitle",""))) {
                    titleList.add("人行横道");
                    iconIds.add(R.drawable.voice_14);
                } else {
                    titleList.add(application.getString("renxingtitle",""));
                    iconIds.add(R.drawable.voice_14);
                }
                if ("".equals(application.getString("yourentitle",""))) {
                    titleList.add("人行横道-有行人通过");
                    iconIds.add(R.drawable.voice_15);
                } else {
                    titleList.add(application.getString("yourentitle",""));
                    iconIds.add(R.drawable.voice_15);
                }
                if ("".equals(application.getString("suidaotitle",""))) {
                    titleList.add("隧道");
                    iconIds.add(R.drawable.voice_16);
                } else {
                    titleList.add(application.getString("suidaotitle",""));
                    iconIds.add(R.drawable.voice_16);
                }
                if ("".equals(application.getString("diaotoutitle",""))) {
                    titleList.add("掉头");
                    iconIds.add(R.drawable.voice_17);
                } else {
                    titleList.add(application.getString("diaotoutitle",""));
                    iconIds.add(R.drawable.voice_17);
                }
                if ("".equals(application.getString("tingchetitle",""))) {
                    titleList.add("靠边停车");
                    iconIds.add(R.drawable.voice_18);
                } else {
                    titleList.add(application.getString("tingchetitle",""));
                    iconIds.add(R.drawable.voice_18);
                }
                String str1 = application.getString("raisetext", "");
                String str2 = application.getString("aggrandizetext", "");
                String str3 = application.getString("augmenttext", "");
                String str4 = application.getString("raisetitle", "");
                String str5 = application.getString("aggrandizetitle", "");
                String str6 = application.getString("augmenttitle", "");
                // A horn item is added only when both its saved title and its saved text are
                // non-empty.
                if (!"".equals(str4) && !"".equals(str1)) {
                    titleList.add(str4);
                    iconIds.add(R.drawable.horn);
                }
                if (!"".equals(str5) && !"".equals(str2)) {
                    titleList.add(str5);
                    iconIds.add(R.drawable.horn);
                }
                if (!"".equals(str3) && !"".equals(str6)) {
                    titleList.add(str6);
                    iconIds.add(R.drawable.horn);
                }
            } else {
                filterTitles(titleList);
                filterIcons(iconIds);
            }
            // New adapters are set so both grids rebind to the changed lists.
            GridItemAdapter adapter = new GridItemAdapter();
            firstGrid.setAdapter(adapter);
            ChoiceAdapter adapter2 = new ChoiceAdapter();
            optionGrid.setAdapter(adapter2);
        } else if (requestCode == 1 && resultCode == 1) {
            String str1 = application.getString("raisetitle", "");
            String str2 = application.getString("aggrandizetitle", "");
            String str3 = application.getString("augmenttitle", "");
            if (titleList.contains(str1) && !titleList.contains(str2)) {
                titleList.add(str2);
                iconIds.add(R.drawable.horn);
            } else if (titleList.contains(str1) && titleList.contains(str2)) {
                titleList.add(str3);
                iconIds.add(R.drawable.horn);
            } else {
                titleList.add(str1);
                iconIds.add(R.drawable.horn);
            }
            saveTitles(titleList);
            saveIcons(iconIds);
            GridItemAdapter adapter = new GridItemAdapter();
            firstGrid.setAdapter(adapter);
            ChoiceAdapter adapter2 = new ChoiceAdapter();
            optionGrid.setAdapter(adapter2);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public class GridItemHolder2 {
        public TextView titleView;
        public TextView deductText;
        public LinearLayout rowLayout;
    }
}
