package com.fendarix.wyapps.student.main;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity state for segment-by-segment speech playback plus the deduction tables. Each static
 * method below takes the activity as its first argument and reads or writes one field, or forwards
 * one call, with no checks of its own. Passing a null activity throws NullPointerException.
 */
public class SubjectThreeVoiceActivity extends BaseActivity {

    public SharedPreferences configPrefs;
    public boolean autoPlay;
    public String speed;
    public Handler handler;
    public RelativeLayout contentLayout;
    public GridView firstGrid;
    public TextView infoText;
    public GridView optionGrid;
    public SlideListView slideList;
    public TextView hintText;
    public ImageView backButton;
    public LinearLayout bottomLayout;
    public ListView answerList;
    public long startTime;
    public PopupWindow popupWindow;
    /**
     * Wall-clock milliseconds. resumeSpeech stamps it from System.currentTimeMillis only when it
     * does not start speaking and no skip is pending.
     */
    public long endTime;
    public IndexListener callback;
    public SubjectThreeVoiceAdapter deductionAdapter;
    public View footerView;
    public TextView scoreText;
    public SharedPreferences voicePrefs;
    public int currentIndex;
    public String[] itemNames2;
    public String currentAnswer;
    public String pause;
    /**
     * Boxed, so it stays null until assigned. A caller that unboxes getDelaySeconds before then
     * throws NullPointerException.
     */
    public Integer delaySeconds;

    public List<String> titleList = new ArrayList<>();
    public List<String> dataList = new ArrayList<>();
    /**
     * One-shot skip flag. resumeSpeech, onPromptDone and onPromptEnded all leave it false on
     * return, so setting it true (via setLoaded) suppresses the next step of exactly one of those
     * calls.
     */
    public boolean isLoaded = false;
    /**
     * Each of the three speech callbacks clears this first, whatever branch it then takes.
     */
    public boolean isRunning = false;

    public int columnCount = 4;

    public ArrayList<Integer> answeredIndexes = new ArrayList<>();
    public ArrayList<Integer> deductList = new ArrayList<>();

    /**
     * Ten entries, every one -10 followed by the same suffix character used by all score arrays
     * here.
     */
    public String[] minorScores = {"-10\u5206", "-10\u5206", "-10\u5206", "-10\u5206", "-10\u5206", "-10\u5206", "-10\u5206",
            "-10\u5206", "-10\u5206", "-10\u5206"};

    public String[] doorScores = {"-100\u5206", "-100\u5206"};

    /**
     * Eleven entries: five at -100, two at -10, then four at -5.
     */
    public String[] deductionScoresMain = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206", "-10\u5206",
            "-5\u5206", "-5\u5206", "-5\u5206", "-5\u5206"};

    public String[] deductionScoresShort = {"-100\u5206", "-100\u5206", "-10\u5206", "-10\u5206"};

    /**
     * Two entries, the same count as gearScores declared just below.
     */
    public String[] deductionReasons = {"\u672a\u6309\u6307\u4ee4\u5e73\u7a33\u52a0\u3001\u51cf\u6863\u7684",
            "\u8f66\u8f86\u8fd0\u884c\u901f\u5ea6\u548c\u6863\u4f4d\u4e0d\u5339\u914d\u7684"};

    public String[] gearScores = {"-100\u5206", "-10\u5206"};

    public String[] fullPenaltyScores = {"-100\u5206", "-100\u5206", "-100\u5206"};

    /**
     * Receives an index from whoever holds the callback field. That field is null until assigned,
     * so getCallback can return null.
     */
    public interface IndexListener {
        void onIndex(int index);
    }

    /**
     * This holder and the four below are non-static inner classes. Each instance keeps a reference
     * to its enclosing activity and can only be created through one.
     */
    public class ItemViewHolder2 {
        public TextView titleView;
        public TextView scoreText;
        public TextView valueText;
    }

    public class GridItemHolder2 {
        public TextView titleView;
        public TextView deductText;
        public LinearLayout rowLayout;
    }

    public class ItemViewHolder {
        public ImageView iconView;
        public TextView labelText;
        public LinearLayout containerLayout;
    }

    public class GridItemHolder {
        public ImageView subjectImage;
        public LinearLayout rowLayout;
        public TextView subjectText;
        public ImageView animImage;
        public RelativeLayout leftPanel;
        public RelativeLayout centerPanel;
        public ImageView modifyImage;
        public RelativeLayout modifyLayout;
    }

    public class GridItemHolder3 {
        public ImageView leftIcon;
        public LinearLayout rowLayout;
        public TextView titleText;
        public ImageView animImage;
        public RelativeLayout leftPanel;
        public RelativeLayout centerPanel;
        public ImageView arrowIcon;
        public RelativeLayout rightPanel;
    }

    /**
     * Ten entries: six at -100, three at -10, one at -5.
     */
    public String[] intersectionFaults = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206",
            "-10\u5206", "-10\u5206", "-10\u5206", "-5\u5206"};

    /**
     * Holds the same five strings as intersectionTexts3 and intersectionTexts4. They are separate
     * arrays, so editing one leaves the other two unchanged.
     */
    public String[] intersectionTexts2 = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6216\u505c\u8f66\u77ad\u671b\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\uff0c\u8f6c\u5f2f\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u89c2\u5bdf\u4fa7\u524d\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u4e0d\u4e3b\u52a8\u907f\u8ba9\u4f18\u5148\u901a\u884c\u7684\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66",
            "\u9047\u6709\u8def\u53e3\u4ea4\u901a\u963b\u585e\u65f6\u8fdb\u5165\u8def\u53e3\uff0c\u5c06\u8f66\u8f86\u505c\u5728\u8def\u53e3\u5185\u7b49\u5019\u7684",
            "\u5de6\u8f6c\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u9760\u8def\u53e3\u4e2d\u5fc3\u70b9\u5de6\u4fa7\u8f6c\u5f2f\u7684"};

    /**
     * Five entries, matching the length of intersectionTexts2 above. Its values are identical to
     * penaltyScores and deductionScoresFour.
     */
    public String[] deductionScoresFive = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    public String[] intersectionTexts3 = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6216\u505c\u8f66\u77ad\u671b\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\uff0c\u8f6c\u5f2f\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u89c2\u5bdf\u4fa7\u524d\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u4e0d\u4e3b\u52a8\u907f\u8ba9\u4f18\u5148\u901a\u884c\u7684\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66",
            "\u9047\u6709\u8def\u53e3\u4ea4\u901a\u963b\u585e\u65f6\u8fdb\u5165\u8def\u53e3\uff0c\u5c06\u8f66\u8f86\u505c\u5728\u8def\u53e3\u5185\u7b49\u5019\u7684",
            "\u5de6\u8f6c\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u9760\u8def\u53e3\u4e2d\u5fc3\u70b9\u5de6\u4fa7\u8f6c\u5f2f\u7684"};

    /**
     * Five entries, the same length as intersectionTexts3 just above.
     */
    public String[] penaltyScores = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    public String[] intersectionTexts4 = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6216\u505c\u8f66\u77ad\u671b\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\uff0c\u8f6c\u5f2f\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u89c2\u5bdf\u4fa7\u524d\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u4e0d\u4e3b\u52a8\u907f\u8ba9\u4f18\u5148\u901a\u884c\u7684\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66",
            "\u9047\u6709\u8def\u53e3\u4ea4\u901a\u963b\u585e\u65f6\u8fdb\u5165\u8def\u53e3\uff0c\u5c06\u8f66\u8f86\u505c\u5728\u8def\u53e3\u5185\u7b49\u5019\u7684",
            "\u5de6\u8f6c\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u9760\u8def\u53e3\u4e2d\u5fc3\u70b9\u5de6\u4fa7\u8f6c\u5f2f\u7684"};

    /**
     * Five entries, the same length as intersectionTexts4 just above.
     */
    public String[] deductionScoresFour = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    public String[] yieldTexts = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6162\u884c\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u672a\u505c\u8f66\u793c\u8ba9\u884c\u4eba\u7684"};

    /**
     * Three entries, the same length as yieldTexts. Adding a line to one array without the other
     * breaks that match.
     */
    public String[] crossingScores = {"-100\u5206", "-100\u5206", "-100\u5206"};

    public String[] sideSafetyTexts = {"\u5728\u6ca1\u6709\u4e2d\u5fc3\u9694\u79bb\u8bbe\u65bd\u6216\u8005\u4e2d\u5fc3\u7ebf\u7684\u9053\u8def\u4e0a\u4f1a\u8f66\u65f6\uff0c\u4e0d\u51cf\u901f\u9760\u53f3\u884c\u9a76\uff0c\u6216\u672a\u4e0e\u5176\u4ed6\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66\u4fdd\u6301\u5b89\u5168\u8ddd\u79bb\u7684",
            "\u4f1a\u8f66\u56f0\u96be\u65f6\u4e0d\u8ba9\u884c\u7684",
            "\u6a2a\u5411\u5b89\u5168\u95f4\u8ddd\u5224\u65ad\u5dee\uff0c\u7d27\u6025\u8f6c\u5411\u907f\u8ba9\u5bf9\u65b9\u6765\u8f66\u7684"};

    /**
     * Three entries, the same length as sideSafetyTexts above.
     */
    public String[] deductionScoresThree = {"-100\u5206", "-100\u5206", "-100\u5206"};

    public String[] overtakingTexts = {"\u8d85\u8f66\u524d\u4e0d\u901a\u8fc7\u5185\u3001\u5916\u540e\u89c6\u955c\u89c2\u5bdf\u540e\u65b9\u548c\u5de6\u4fa7\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u8d85\u8f66\u65f6\u673a\u9009\u62e9\u4e0d\u5408\u7406\uff0c\u5f71\u54cd\u5176\u4ed6\u8f66\u8f86\u6b63\u5e38\u884c\u9a76\u7684",
            "\u8d85\u8f66\u65f6\uff0c\u672a\u4fa7\u5934\u89c2\u5bdf\u88ab\u8d85\u8d8a\u8f66\u8f86\u52a8\u6001\u7684",
            "\u8d85\u8f66\u65f6\u672a\u4e0e\u88ab\u8d85\u8d8a\u8f66\u8f86\u4fdd\u6301\u5b89\u5168\u8ddd\u79bb\u7684",
            "\u8d85\u8f66\u540e\uff0c\u9a76\u56de\u539f\u8f66\u9053\u524d\uff0c\u4e0d\u901a\u8fc7\u5185\u3001\u5916\u540e\u89c6\u955c\u89c2\u5bdf\u540e\u65b9\u548c\u53f3\u4fa7\u4ea4\u901a\u60c5\u51b5\u5e76\u56de\u5934\u89c2\u5bdf\u786e\u8ba4\u5b89\u5168",
            "\u5728\u6ca1\u6709\u4e2d\u5fc3\u7ebf\u6216\u540c\u65b9\u5411\u53ea\u6709\u4e00\u6761\u884c\u8f66\u9053\u7684\u9053\u8def\u4e0a\u4ece\u53f3\u4fa7\u8d85\u8f66\u7684",
            "\u5f53\u540e\u8f66\u53d1\u51fa\u8d85\u8f66\u4fe1\u53f7\u65f6\uff0c\u5177\u5907\u8ba9\u8f66\u6761\u4ef6\u4e0d\u51cf\u901f\u9760\u53f3\u8ba9\u884c\u7684"};

    /**
     * Seven entries (six at -100, one at -10), the same length as overtakingTexts.
     */
    public String[] penaltyMixed = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206",
            "-10\u5206"};

    public String[] stoppingTexts = {"\u4e0d\u80fd\u6b63\u786e\u89c2\u5bdf\u4ea4\u901a\u60c5\u51b5\u9009\u62e9\u6389\u5934\u65f6\u673a\u7684",
            "\u6389\u5934\u5730\u70b9\u9009\u62e9\u4e0d\u5f53\u7684",
            "\u6389\u5934\u524d\u672a\u53d1\u51fa\u6389\u5934\u4fe1\u53f7\u7684",
            "\u6389\u5934\u65f6\uff0c\u59a8\u788d\u6b63\u5e38\u884c\u9a76\u7684\u5176\u4ed6\u8f66\u8f86\u548c\u884c\u4eba\u901a\u884c\u7684"};

    /**
     * Four entries (three at -100, one at -10), the same length as stoppingTexts.
     */
    public String[] deductionScoresTail = {"-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    public String[] lightTexts = {"\u4e0d\u80fd\u6b63\u786e\u5f00\u542f\u706f\u5149\u7684",
            "\u540c\u65b9\u5411\u8fd1\u8ddd\u79bb\u8ddf\u8f66\u884c\u9a76\u65f6\uff0c\u4f7f\u7528\u8fdc\u5149\u706f\u7684",
            "\u901a\u8fc7\u6025\u5f2f\u3001\u5761\u8def\u3001\u62f1\u6865\u3001\u4eba\u884c\u6a2a\u9053\u6216\u8005\u6ca1\u6709\u4ea4\u901a\u4fe1\u53f7\u706f\u63a7\u5236\u7684\u8def\u53e3\u65f6\uff0c\u4e0d\u4ea4\u66ff\u4f7f\u7528\u8fdc\u8fd1\u5149\u706f\u793a\u610f\u7684",
            "\u4f1a\u8f66\u65f6\u4e0d\u6309\u89c4\u5b9a\u4f7f\u7528\u8fd1\u5149\u706f\u7684",
            "\u901a\u8fc7\u8def\u53e3\u65f6\u4f7f\u7528\u8fdc\u5149\u706f",
            "\u8d85\u8f66\u65f6\u672a\u4ea4\u66ff\u4f7f\u7528\u8fdc\u8fd1\u5149\u706f\u63d0\u9192\u88ab\u8d85\u8d8a\u8f66\u8f86\u7684",
            "\u5728\u6709\u8def\u706f\u3001\u7167\u660e\u826f\u597d\u7684\u9053\u8def\u4e0a\u884c\u9a76\u65f6\uff0c\u4f7f\u7528\u8fdc\u5149\u706f\u7684",
            "\u5728\u8def\u8fb9\u4e34\u65f6\u505c\u8f66\u4e0d\u5173\u95ed\u524d\u7167\u706f\u6216\u4e0d\u5f00\u542f\u793a\u5ed3\u706f\u7684",
            "\u8fdb\u5165\u65e0\u7167\u660e\u3001\u7167\u660e\u4e0d\u826f\u7684\u9053\u8def\u884c\u9a76\u65f6\u4e0d\u4f7f\u7528\u8fdc\u5149\u706f\u7684"};

    /**
     * Nine entries (eight at -100, one at -5), the same length as lightTexts.
     */
    public String[] extraPenaltyScores = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206",
            "-100\u5206", "-100\u5206", "-5\u5206"};

    public List<String> deductionLabels = new ArrayList<>();
    public List<String> playlist = new ArrayList<>();
    public List<String> deductionTitleList = new ArrayList<>();
    public List<String> deductionValues = new ArrayList<>();
    public List<Integer> iconIds = new ArrayList<>();
    public List<Integer> deletedIndexes = new ArrayList<>();
    /**
     * Starts at -1, a value no list position can equal.
     */
    public int currentIndex2 = -1;
    public boolean isPlaying = false;
    public boolean hasMultipleSegments = false;
    public boolean hasPause = false;
    /**
     * resumeSpeech uses this directly as an index into itemNames2, so it must stay within 0 to
     * itemNames2.length - 1.
     */
    public int segmentIndex = 0;
    public boolean isSpeaking = false;
    public boolean isCompleted = false;

    public static String[] getItemNames(SubjectThreeVoiceActivity activity) {
        return activity.itemNames;
    }

    public static void setCurrentIndex(SubjectThreeVoiceActivity activity, int currentIndex) {
        activity.currentIndex = currentIndex;
    }

    public static String[] getIntersectionTexts3(SubjectThreeVoiceActivity activity) {
        return activity.intersectionTexts3;
    }

    public static void setCompleted(SubjectThreeVoiceActivity activity, boolean completed) {
        activity.isCompleted = completed;
    }

    public static String[] getPenaltyScores(SubjectThreeVoiceActivity activity) {
        return activity.penaltyScores;
    }

    public static void setCurrentAnswer(SubjectThreeVoiceActivity activity, String currentAnswer) {
        activity.currentAnswer = currentAnswer;
    }

    public static String[] getLightTexts(SubjectThreeVoiceActivity activity) {
        return activity.lightTexts;
    }

    public static void setItemNames2(SubjectThreeVoiceActivity activity, String[] itemNames2) {
        activity.itemNames2 = itemNames2;
    }

    public static String[] getExtraPenaltyScores(SubjectThreeVoiceActivity activity) {
        return activity.extraPenaltyScores;
    }

    public static void setSegmentIndex(SubjectThreeVoiceActivity activity, int segmentIndex) {
        activity.segmentIndex = segmentIndex;
    }

    /**
     * Returns the activity's own list as a raw List, not a copy. Callers that add or remove
     * entries change the activity's state, and the raw type hides the String element type.
     */
    public static List getDataList(SubjectThreeVoiceActivity activity) {
        return activity.dataList;
    }

    public static void setDeductionAdapter(SubjectThreeVoiceActivity activity, SubjectThreeVoiceAdapter adapter) {
        activity.deductionAdapter = adapter;
    }

    /**
     * May return null before the view field is assigned.
     */
    public static ListView getAnswerList(SubjectThreeVoiceActivity activity) {
        return activity.answerList;
    }

    public static void accessDarkenBackground(SubjectThreeVoiceActivity activity, Float darknessLevel) {
        activity.darkenBackground(darknessLevel);
    }

    public static String[] getSideSafetyTexts(SubjectThreeVoiceActivity activity) {
        return activity.sideSafetyTexts;
    }

    public static void accessRefreshDeductionList(SubjectThreeVoiceActivity activity) {
        activity.refreshDeductionList();
    }

    public static String[] getDeductionScoresThree(SubjectThreeVoiceActivity activity) {
        return activity.deductionScoresThree;
    }

    public static IndexListener getCallback(SubjectThreeVoiceActivity activity) {
        return activity.callback;
    }

    public static String[] getOvertakingTexts(SubjectThreeVoiceActivity activity) {
        return activity.overtakingTexts;
    }

    // Speaks the current segment unless speech is already running or a pause was requested.
    private void resumeSpeech() {
        // Cleared before branching, so it ends false on both paths.
        isRunning = false;
        if (!isSpeaking && !isLoaded) {
            // Throws NullPointerException if itemNames2 was never set. Throws
            // ArrayIndexOutOfBoundsException if segmentIndex is outside its bounds.
            String text = itemNames2[segmentIndex];
            AudioSyntherUtils.getInstance().speak(text, this);
        } else {
            // Reached when speech is already in progress or a skip is pending. The time is stamped
            // only in the first case.
            if (!isLoaded) {
                endTime = System.currentTimeMillis();
            }
            // Consumes a pending skip so the next call behaves normally. On the speaking branch
            // the flag is already false.
            isLoaded = false;
        }
    }

    public static String[] getPenaltyMixed(SubjectThreeVoiceActivity activity) {
        return activity.penaltyMixed;
    }

    /**
     * Same body as onPromptEnded. When isLoaded is true the following segment is not started, and
     * the flag is then reset.
     */
    private void onPromptDone() {
        isRunning = false;
        if (!isLoaded) {
            speakNext();
        }
        isLoaded = false;
    }

    public static String getPause(SubjectThreeVoiceActivity activity) {
        return activity.pause;
    }

    /**
     * Identical to onPromptDone. A change to the advance logic has to be made in both.
     */
    private void onPromptEnded() {
        isRunning = false;
        if (!isLoaded) {
            speakNext();
        }
        isLoaded = false;
    }

    public static Integer getDelaySeconds(SubjectThreeVoiceActivity activity) {
        return activity.delaySeconds;
    }

    public static int getCurrentIndex(SubjectThreeVoiceActivity activity) {
        return activity.currentIndex;
    }

    public static TextView getInfoText(SubjectThreeVoiceActivity activity) {
        return activity.infoText;
    }

    public static SlideListView getSlideList(SubjectThreeVoiceActivity activity) {
        return activity.slideList;
    }

    public static PopupWindow getPopupWindow(SubjectThreeVoiceActivity activity) {
        return activity.popupWindow;
    }

    public static String[] getIntersectionTexts(SubjectThreeVoiceActivity activity) {
        return activity.intersectionTexts;
    }

    public static String[] getIntersectionFaults(SubjectThreeVoiceActivity activity) {
        return activity.intersectionFaults;
    }

    /**
     * Static despite the instance-style name. It reads the flag set by setCompleted.
     */
    public static boolean isCompleted(SubjectThreeVoiceActivity activity) {
        return activity.isCompleted;
    }

    public static String[] getIntersectionTexts4(SubjectThreeVoiceActivity activity) {
        return activity.intersectionTexts4;
    }

    public static String[] getDeductionScoresFour(SubjectThreeVoiceActivity activity) {
        return activity.deductionScoresFour;
    }

    /**
     * Returns the live playlist, not a copy, and as a raw List.
     */
    public static List getPlaylist(SubjectThreeVoiceActivity activity) {
        return activity.playlist;
    }

    public static SharedPreferences getVoicePrefs(SubjectThreeVoiceActivity activity) {
        return activity.voicePrefs;
    }

    public static String getSpeed(SubjectThreeVoiceActivity activity) {
        return activity.speed;
    }

    public static String getCurrentAnswer(SubjectThreeVoiceActivity activity) {
        return activity.currentAnswer;
    }

    public static String[] getParkingFaults(SubjectThreeVoiceActivity activity) {
        return activity.parkingFaults;
    }

    public static String[] getDeductionScoresMain(SubjectThreeVoiceActivity activity) {
        return activity.deductionScoresMain;
    }

    public static TextView getHintText(SubjectThreeVoiceActivity activity) {
        return activity.hintText;
    }

    public static String[] getDeductionReasons(SubjectThreeVoiceActivity activity) {
        return activity.deductionReasons;
    }

    public static String[] getItemNames2(SubjectThreeVoiceActivity activity) {
        return activity.itemNames2;
    }

    public static String[] getGearScores(SubjectThreeVoiceActivity activity) {
        return activity.gearScores;
    }

    public static String[] getDoorFaults(SubjectThreeVoiceActivity activity) {
        return activity.doorFaults;
    }

    public static long getStartTime(SubjectThreeVoiceActivity activity) {
        return activity.startTime;
    }

    public static String[] getDeductionScoresShort(SubjectThreeVoiceActivity activity) {
        return activity.deductionScoresShort;
    }

    public static String[] getPostureFaults(SubjectThreeVoiceActivity activity) {
        return activity.postureFaults;
    }

    /**
     * Returns the live deductionLabels list. Edits made through it are seen by the activity.
     */
    public static List getDeductionLabels(SubjectThreeVoiceActivity activity) {
        return activity.deductionLabels;
    }

    public static String[] getFullPenaltyScores(SubjectThreeVoiceActivity activity) {
        return activity.fullPenaltyScores;
    }

    /**
     * Returns the live titleList, not a copy.
     */
    public static List getTitleList(SubjectThreeVoiceActivity activity) {
        return activity.titleList;
    }

    public static String[] getYieldTexts(SubjectThreeVoiceActivity activity) {
        return activity.yieldTexts;
    }

    public static int getSegmentIndex(SubjectThreeVoiceActivity activity) {
        return activity.segmentIndex;
    }

    public static String[] getCrossingScores(SubjectThreeVoiceActivity activity) {
        return activity.crossingScores;
    }

    public static SubjectThreeVoiceAdapter getDeductionAdapter(SubjectThreeVoiceActivity activity) {
        return activity.deductionAdapter;
    }

    public static String[] getLaneChangeFaults(SubjectThreeVoiceActivity activity) {
        return activity.laneChangeFaults;
    }

    public static RelativeLayout getContentLayout(SubjectThreeVoiceActivity activity) {
        return activity.contentLayout;
    }

    public static String[] getMinorScores(SubjectThreeVoiceActivity activity) {
        return activity.minorScores;
    }

    public static String[] getItemDescriptions(SubjectThreeVoiceActivity activity) {
        return activity.itemDescriptions;
    }

    public static long getEndTime(SubjectThreeVoiceActivity activity) {
        return activity.endTime;
    }

    public static String[] getItemHints(SubjectThreeVoiceActivity activity) {
        return activity.itemHints;
    }

    public static String[] getStartFaults(SubjectThreeVoiceActivity activity) {
        return activity.startFaults;
    }

    public static String[] getStoppingTexts(SubjectThreeVoiceActivity activity) {
        return activity.stoppingTexts;
    }

    public static String[] getDoorScores(SubjectThreeVoiceActivity activity) {
        return activity.doorScores;
    }

    public static String[] getDeductionScoresTail(SubjectThreeVoiceActivity activity) {
        return activity.deductionScoresTail;
    }

    public static String[] getIntersectionTexts2(SubjectThreeVoiceActivity activity) {
        return activity.intersectionTexts2;
    }

    public static void setStartTime(SubjectThreeVoiceActivity activity, long startTime) {
        activity.startTime = startTime;
    }

    public static String[] getDeductionScoresFive(SubjectThreeVoiceActivity activity) {
        return activity.deductionScoresFive;
    }

    public static void setEndTime(SubjectThreeVoiceActivity activity, long endTime) {
        activity.endTime = endTime;
    }

    public static GridView getFirstGrid(SubjectThreeVoiceActivity activity) {
        return activity.firstGrid;
    }

    public static void setHasPause(SubjectThreeVoiceActivity activity, boolean hasPause) {
        activity.hasPause = hasPause;
    }

    public static GridView getOptionGrid(SubjectThreeVoiceActivity activity) {
        return activity.optionGrid;
    }

    public static void setLoaded(SubjectThreeVoiceActivity activity, boolean loaded) {
        activity.isLoaded = loaded;
    }

    public static Handler getHandler(SubjectThreeVoiceActivity activity) {
        return activity.handler;
    }

    public static void setHasMultipleSegments(SubjectThreeVoiceActivity activity, boolean hasMultipleSegments) {
        activity.hasMultipleSegments = hasMultipleSegments;
    }

    public static boolean isRunning(SubjectThreeVoiceActivity activity) {
        return activity.isRunning;
    }
}
