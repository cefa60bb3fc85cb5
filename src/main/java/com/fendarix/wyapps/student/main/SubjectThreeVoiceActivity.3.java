package com.fendarix.wyapps.student.main;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

/**
 * Builds the voice grids and the light-exam prompt lists from two SharedPreferences files, and
 * steps through prompts with delays posted on handler.
 */
public class SubjectThreeVoiceActivity extends BaseActivity {

    public GridView firstGrid;
    public GridView optionGrid;
    public List<String> titleList = new ArrayList<>();
    public List<String> itemDescriptions = new ArrayList<String>();
    public SharedPreferences lightPrefs;
    public SharedPreferences configPrefs;
    public boolean isLoaded = false;
    public boolean isRunning = false;
    public ArrayList<Integer> answeredIndexes = new ArrayList<>();
    public ArrayList<Integer> deductList = new ArrayList<Integer>();
    public String[] minorScores = {"-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分",
            "-10分", "-10分"};
    public String[] doorScores = {"-100分", "-100分"};
    public List<String> deductionTitles = new ArrayList<String>();
    public List<String> deductionValues = new ArrayList<String>();
    public List<Integer> deletedIndexes = new ArrayList<Integer>();
    public List<Integer> iconIds = new ArrayList<Integer>();
    public boolean isPlaying = false;
    public boolean hasMultipleSegments = false;
    public String[] itemNames2;
    public boolean hasPause = false;
    public int segmentIndex = 0;
    public boolean exiting;
    public boolean isSpeaking = false;
    public boolean isCompleted = false;
    public String currentAnswer;
    public String deleteLightIndexValue;
    public String pause;
    public Integer delaySeconds;
    public Handler handler;

    public interface IndexListener {
        void onIndex(int index);
    }

    public class ItemViewHolder2 {
        public TextView valueText;
        public TextView titleView;
        public TextView scoreText;
    }

    public static void setPlayingState(SubjectThreeVoiceActivity activity, boolean playing) {
        activity.isPlaying = playing;
    }

    public static boolean getMultipleSegmentsState(SubjectThreeVoiceActivity activity) {
        return activity.hasMultipleSegments;
    }

    public static void setExitingState(SubjectThreeVoiceActivity activity, boolean exiting) {
        activity.exiting = exiting;
    }

    public static boolean getPlayingState(SubjectThreeVoiceActivity activity) {
        return activity.isPlaying;
    }

    public static void setSpeakingState(SubjectThreeVoiceActivity activity, boolean speaking) {
        activity.isSpeaking = speaking;
    }

    public static boolean getSpeakingState(SubjectThreeVoiceActivity activity) {
        return activity.isSpeaking;
    }

    public static void setPause(SubjectThreeVoiceActivity activity, String pause) {
        activity.pause = pause;
    }

    public static int[] getScores(SubjectThreeVoiceActivity activity) {
        return activity.scores;
    }

    public static void setDelaySeconds(SubjectThreeVoiceActivity activity, Integer delaySeconds) {
        activity.delaySeconds = delaySeconds;
    }

    /**
     * Fills itemDescriptions with five light titles. It then uses the saved "Three_" titles if
     * "three_size" is above zero, otherwise the built-in list of 19 items plus up to three custom
     * horn items. Finally it rebinds both grids.
     */
    public void initTitles() {
        itemDescriptions.clear();
        addLightTitle("light1title", "灯光1");
        addLightTitle("light2title", "灯光2");
        addLightTitle("light3title", "灯光3");
        addLightTitle("light4title", "灯光4");
        addLightTitle("light5title", "灯光5");
        // filterTitles clears titleList and appends one horn icon per saved title. When it returns
        // empty, titleList is empty and the defaults below are added from scratch.
        if (filterTitles(titleList).size() == 0) {
            if ("".equals(configPrefs.getString("zhunbeititle", ""))) {
                titleList.add("考试准备");
                iconIds.add(R.drawable.voice_0);
            } else {
                titleList.add(configPrefs.getString("zhunbeititle", ""));
                iconIds.add(R.drawable.voice_0);
            }
            if ("".equals(configPrefs.getString("jixutitle", ""))) {
                titleList.add("起步");
                iconIds.add(R.drawable.voice_1);
            } else {
                titleList.add(configPrefs.getString("jixutitle", ""));
                iconIds.add(R.drawable.voice_1);
            }
            if ("".equals(configPrefs.getString("zhixingtitle", ""))) {
                titleList.add("路口直行");
                iconIds.add(R.drawable.voice_2);
            } else {
                titleList.add(configPrefs.getString("zhixingtitle", ""));
                iconIds.add(R.drawable.voice_2);
            }
            if ("".equals(configPrefs.getString("biangengtitle", ""))) {
                titleList.add("变换车道");
                iconIds.add(R.drawable.voice_3);
            } else {
                titleList.add(configPrefs.getString("biangengtitle", ""));
                iconIds.add(R.drawable.voice_3);
            }
            if ("".equals(configPrefs.getString("qichetitle", ""))) {
                titleList.add("公共汽车站");
                iconIds.add(R.drawable.voice_4);
            } else {
                titleList.add(configPrefs.getString("qichetitle", ""));
                iconIds.add(R.drawable.voice_4);
            }
            if ("".equals(configPrefs.getString("xuexiaotitle", ""))) {
                titleList.add("通过学校");
                iconIds.add(R.drawable.voice_5);
            } else {
                titleList.add(configPrefs.getString("xuexiaotitle", ""));
                iconIds.add(R.drawable.voice_5);
            }
            if ("".equals(configPrefs.getString("zhixiantitle", ""))) {
                titleList.add("直线行驶");
                iconIds.add(R.drawable.voice_6);
            } else {
                titleList.add(configPrefs.getString("zhixiantitle", ""));
                iconIds.add(R.drawable.voice_6);
            }
            if ("".equals(configPrefs.getString("zuozhuantitle", ""))) {
                titleList.add("路口左转");
                iconIds.add(R.drawable.voice_7);
            } else {
                titleList.add(configPrefs.getString("zuozhuantitle", ""));
                iconIds.add(R.drawable.voice_7);
            }
            if ("".equals(configPrefs.getString("youzhuantitle", ""))) {
                titleList.add("路口右转");
                iconIds.add(R.drawable.voice_8);
            } else {
                titleList.add(configPrefs.getString("youzhuantitle", ""));
                iconIds.add(R.drawable.voice_8);
            }
            if ("".equals(configPrefs.getString("jiajiantitle", ""))) {
                titleList.add("百米加减档");
                iconIds.add(R.drawable.voice_9);
            } else {
                titleList.add(configPrefs.getString("jiajiantitle", ""));
                iconIds.add(R.drawable.voice_9);
            }
            if ("".equals(configPrefs.getString("huichetitle", ""))) {
                titleList.add("会车");
                iconIds.add(R.drawable.voice_10);
            } else {
                titleList.add(configPrefs.getString("huichetitle", ""));
                iconIds.add(R.drawable.voice_10);
            }
            if ("".equals(configPrefs.getString("chaochetitle", ""))) {
                titleList.add("超车");
                iconIds.add(R.drawable.voice_11);
            } else {
                titleList.add(configPrefs.getString("chaochetitle", ""));
                iconIds.add(R.drawable.voice_11);
            }
            if ("".equals(configPrefs.getString("jiansutitle", ""))) {
                titleList.add("减速");
                iconIds.add(R.drawable.voice_12);
            } else {
                titleList.add(configPrefs.getString("jiansutitle", ""));
                iconIds.add(R.drawable.voice_12);
            }
            if ("".equals(configPrefs.getString("xiansutitle", ""))) {
                titleList.add("限速");
                iconIds.add(R.drawable.voice_13);
            } else {
                titleList.add(configPrefs.getString("xiansutitle", ""));
                iconIds.add(R.drawable.voice_13);
            }
            if ("".equals(configPrefs.getString("renxingtitle", ""))) {
                titleList.add("人行横道");
                iconIds.add(R.drawable.voice_14);
            } else {
                titleList.add(configPrefs.getString("renxingtitle", ""));
                iconIds.add(R.drawable.voice_14);
            }
            if ("".equals(configPrefs.getString("yourentitle", ""))) {
                titleList.add("人行横道-有行人通过");
                iconIds.add(R.drawable.voice_15);
            } else {
                titleList.add(configPrefs.getString("yourentitle", ""));
                iconIds.add(R.drawable.voice_15);
            }
            if ("".equals(configPrefs.getString("suidaotitle", ""))) {
                titleList.add("隧道");
                iconIds.add(R.drawable.voice_16);
            } else {
                titleList.add(configPrefs.getString("suidaotitle", ""));
                iconIds.add(R.drawable.voice_16);
            }
            if ("".equals(configPrefs.getString("diaotoutitle", ""))) {
                titleList.add("掉头");
                iconIds.add(R.drawable.voice_17);
            } else {
                titleList.add(configPrefs.getString("diaotoutitle", ""));
                iconIds.add(R.drawable.voice_17);
            }
            if ("".equals(configPrefs.getString("tingchetitle", ""))) {
                titleList.add("靠边停车");
                iconIds.add(R.drawable.voice_18);
            } else {
                titleList.add(configPrefs.getString("tingchetitle", ""));
                iconIds.add(R.drawable.voice_18);
            }
            String raiseText = configPrefs.getString("raisetext", "");
            String aggrandizeText = configPrefs.getString("aggrandizetext", "");
            String augmentText = configPrefs.getString("augmenttext", "");
            String raiseTitle = configPrefs.getString("raisetitle", "");
            String aggrandizeTitle = configPrefs.getString("aggrandizetitle", "");
            String augmentTitle = configPrefs.getString("augmenttitle", "");
            // A custom horn item is shown only when both its title and its text are non-empty.
            if (!"".equals(raiseTitle) && !"".equals(raiseText)) {
                titleList.add(raiseTitle);
                iconIds.add(R.drawable.horn);
            }
            if (!"".equals(aggrandizeTitle) && !"".equals(aggrandizeText)) {
                titleList.add(aggrandizeTitle);
                iconIds.add(R.drawable.horn);
            }
            if (!"".equals(augmentText) && !"".equals(augmentTitle)) {
                titleList.add(augmentTitle);
                iconIds.add(R.drawable.horn);
            }
        } else {
            // filterTitles runs again and appends horn icons to iconIds. filterIcons must follow
            // it, because it clears iconIds and reloads from "img_". Otherwise those extra horn
            // entries would stay.
            filterTitles(titleList);
            filterIcons(iconIds);
        }
        GridItemAdapter voiceItemAdapter = new GridItemAdapter();
        firstGrid.setAdapter(voiceItemAdapter);
        ChoiceAdapter choiceAdapter = new ChoiceAdapter();
        optionGrid.setAdapter(choiceAdapter);
        // The adapters are recreated on every call, and playback is marked as stopped.
        isPlaying = false;
    }

    /**
     * Reads "deleteLightIndex" as comma-separated positions, e.g. "3,,1" gives [3, 1]. Blank parts
     * are skipped, and a non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    public final void loadDeletedIndexes() {
        deletedIndexes.clear();
        deleteLightIndexValue = lightPrefs.getString("deleteLightIndex", "");
        if (StringUtils.isNotBlankOrNullBoxed(deleteLightIndexValue)) {
            for (String indexValue : deleteLightIndexValue.split(",")) {
                if (StringUtils.isNotBlankOrNullBoxed(indexValue)) {
                    deletedIndexes.add(Integer.valueOf(indexValue));
                }
            }
            // removeDeletedItems removes items one by one, so the order left in deletedIndexes
            // decides which items go.
            sortValuesDescending();
        }
    }

    /**
     * An empty or missing preference falls back to the built-in default, so a blank saved title
     * never shows.
     */
    public void addLightTitle(String key, String defaultValue) {
        if ("".equals(configPrefs.getString(key, ""))) {
            itemDescriptions.add(defaultValue);
        } else {
            itemDescriptions.add(configPrefs.getString(key, ""));
        }
    }

    public List<String> filterTitles(List<String> list) {
        list.clear();
        int count = configPrefs.getInt("three_size", 0);
        for (int i = 0; i < count; i++) {
            // A missing "Three_i" key adds a null entry, so the list length always equals
            // "three_size".
            list.add(configPrefs.getString("Three_" + i, null));
            iconIds.add(R.drawable.horn);
        }
        return list;
    }

    public List<Integer> filterIcons(List<Integer> list) {
        list.clear();
        int count = configPrefs.getInt("three_Img", 0);
        for (int i = 0; i < count; i++) {
            // A missing "img_i" key falls back to the horn icon, so the icon count always equals
            // "three_Img".
            list.add(configPrefs.getInt("img_" + i, R.drawable.horn));
        }
        return list;
    }

    /**
     * The current speech is stopped before the order is reshuffled and the next prompt is spoken.
     */
    public final void advanceSequence() {
        stopSpeech();
        shufflePlayOrder();
        speakNext();
    }

    /**
     * With segments, segmentIndex moves forward and the grids reset once it passes the last
     * segment of itemNames2. In check mode, the next check is scheduled until the last one. With
     * neither, the grids reset.
     */
    public void playNextPrompt() {
        if (hasPause) {
            segmentIndex++;
            if (segmentIndex >= itemNames2.length) {
                initTitles();
            } else {
                isRunning = true;
                // delaySeconds is unboxed here, so a null value throws NullPointerException.
                // Seconds are turned into milliseconds: 3 gives a 3000 ms delay.
                handler.postDelayed(this::playNextSegment, delaySeconds * 1000);
            }
        } else if (isCompleted) {
            isRunning = true;
            // The check ends when answeredIndexes is one shorter than deductList. For example,
            // with 5 entries in deductList, the check finishes after the 4th answer.
            if (answeredIndexes.size() != deductList.size() - 1) {
                handler.postDelayed(this::playNextCheck, delaySeconds * 1000);
            } else {
                // the last item has been answered
                handler.post(this::finishCheck);
            }
        } else {
            initTitles();
        }
    }

    public final void stopSpeech() {
        AudioSyntherUtils.getInstance().stop();
        // After speech stops, isLoaded mirrors isRunning, so a stop during a scheduled run leaves
        // isLoaded true.
        isLoaded = isRunning;
    }

    public void initPrompts() {
        // deleteLightIndexValue is read here and again in loadDeletedIndexes, so both see the same
        // saved value.
        deleteLightIndexValue = lightPrefs.getString("deleteLightIndex", "");
        deductionTitles.clear();
        deductionValues.clear();
        // Each call passes the text key, default spoken text, title key, default title and the
        // correct-operation label, in that order.
        addTextFromPrefs("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishititle", "开始", "正确操作:开始");
        addTextFromPrefs("qianzhaodengtext", "请开启前照灯", "qianzhaodengtitle", "前照灯", "正确操作:近光灯");
        addTextFromPrefs("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1", "正确操作:近光灯");
        addTextFromPrefs("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2", "正确操作:近光灯");
        addTextFromPrefs("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3", "正确操作:近光灯");
        addTextFromPrefs("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4", "正确操作:近光灯");
        addTextFromPrefs("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5", "正确操作:近光灯");
        addTextFromPrefs("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光", "正确操作:远光灯");
        addTextFromPrefs("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2", "正确操作:近光灯");
        addTextFromPrefs("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1", "正确操作:示廓灯/危险警示灯");
        addTextFromPrefs("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2", "正确操作:示廓灯/危险警示灯");
        addTextFromPrefs("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3", "正确操作:示廓灯/危险警示灯");
        addTextFromPrefs("wutiantext", "雾天行驶", "wutiantitle", "雾灯", "正确操作:雾灯");
        addTextFromPrefs("righttext", "夜间路口右转弯", "righttitle", "右转", "正确操作:右转向灯");
        addTextFromPrefs("lefttext", "夜间路口左转弯", "lefttitle", "左转", "正确操作:左转向灯");
        addTextFromPrefs("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5", "正确操作:远近光交替（闪光）");
        addTextFromPrefs("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbitext", "关灯", "正确操作:结束（关灯）");
        addTextFromPrefs("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束", "正确操作:结束");
        // Saved deleted positions are applied only after every entry is added. They count over the
        // list in this call order, so reordering these calls changes which item a saved position
        // removes.
        loadCustomTexts();
        loadDeletedIndexes();
        removeDeletedItems();
    }

    /**
     * Each removal shifts later items down by one. Going from the largest position to the smallest
     * keeps each saved position pointing at its original item. Ascending order would remove the
     * wrong items after the first one.
     */
    public final void removeDeletedItems() {
        for (int i = 0; i < deletedIndexes.size(); i++) {
            // This is a primitive int, so List.remove(int) removes by position, not by value.
            // Boxing it would call remove(Object) and match nothing in these String lists.
            int deletedIndex = deletedIndexes.get(i).intValue();
            // Positions past the end are skipped. A negative position still throws.
            if (deletedIndex < deductionTitles.size()) {
                // Titles and values are removed at the same position so the two lists stay paired.
                deductionTitles.remove(deletedIndex);
                deductionValues.remove(deletedIndex);
            }
        }
    }
}
