/*
 * Runs a voice-prompt practice screen for the driving test: one grid plays five light scripts or a
 * shuffled random sequence, a second plays item prompts whose titles, texts and icons come from
 * preferences, and a popup records deductions against a 100-point score. Prompt text is split on a
 * pause marker; the first segment is spoken at once, and each broadcast MyReceiver gets calls
 * playNextPrompt, which posts the next segment, starts the next queued item or rebuilds both
 * grids. Inner adapters reach shared state through the static accessors, several aliasing one
 * field, and isLoaded acts as a one-shot skip for pending callbacks.
 */
package com.fendarix.wyapps.student.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.StringUtils;

// Subject-three voice screen: its views, preferences, icons, item names and the fault and score lists.
/**
 * Activity state for segment-by-segment speech playback plus the deduction tables. Each static
 * method below takes the activity as its first argument and reads or writes one field, or forwards
 * one call, with no checks of its own. Passing a null activity throws NullPointerException.
 *
 * Builds the voice grids and the light-exam prompt lists from two SharedPreferences files, and
 * steps through prompts with delays posted on handler.
 *
 * 功能描述:科目三语音播报
 *
 * This screen plays voice prompts for driving-test items and tracks deductions from a 100-point
 * score. titleList and iconIds are parallel lists, and so are deductionTitleList and
 * deductionLabels.
 *
 * Screen that reads driving-test prompts aloud. Each prompt's text, speech speed and pause come
 * from preferences, falling back to built-in defaults.
 *
 * 科三语音提示
 *
 * Screen that reads out subject-three voice prompts. Grid positions 0 to 4 each play one title,
 * and position 5 toggles random auto-play.
 */
public class SubjectThreeVoiceActivity extends BaseActivity {
    /**
     * The deduction-entry list inside the popup. showpopup assigns it on every open, so it is null
     * before the first open; getMarkListView and getReasonListView both return it.
     */
    public ListView answerList;
    public ImageView backButton;
    public List<String> titleList = new ArrayList<>();
    /**
     * Holds five labels once addLightTitle has run five times, and GridItemAdapter shows them at
     * positions 0 to 4. onCreate fills it without clearing, while initTitles and onActivityResult
     * clear it before refilling.
     */
    public List<String> itemDescriptions = new ArrayList<>();
    /**
     * Tapping this bar opens the deduction popup; onActivityResult makes it visible after a custom
     * title is added.
     */
    public LinearLayout bottomLayout;
    /**
     * Replaced by each showpopup call, so handlers that reach it through getPopupWindow or
     * getMarkPopupWindow always get the newest popup.
     */
    public PopupWindow popupWindow;
    /**
     * One-shot skip flag: resumeSpeech, onPromptDone and onPromptEnded speak nothing when it is
     * true and then reset it to false. stopSpeech copies isRunning into it, and the close and
     * cell-switch handlers set it so a callback still pending from the old prompt is swallowed.
     */
    public boolean isLoaded = false;
    /**
     * How many random items shufflePlayOrder draws between the fixed opening and closing indexes;
     * onCreate overwrites the default of 4 with the randomNumber preference.
     */
    public int columnCount = 4;

    /**
     * Index into itemNames2 used by the delayed speak after a resume in both grids; it starts at
     * -1 and changes only through setCurrentIndex. showpopup also scrolls the category list to it
     * when it is not 0.
     */
    public int currentIndex = -1;
    // 开始时间
    public long startTime;
    /**
     * Wall-clock milliseconds. resumeSpeech stamps it from System.currentTimeMillis only when it
     * does not start speaking and no skip is pending.
     */
    // 结束时间
    public long endTime;
    /**
     * Queue of deductionTitles indexes for the random sequence. shufflePlayOrder fills it and
     * speakNext removes from the front, so its size is the number of items not yet started.
     */
    public ArrayList<Integer> answeredIndexes = new ArrayList<>();
    /**
     * The adapter currently on slideList; each deduction change builds a new one rather than
     * notifying the old one.
     */
    public DeductionAdapter deductionAdapter;
    /**
     * Set once in onCreate through setDeleteListener; DeductionAdapter rows call it with their
     * position when the delete label is tapped.
     */
    public IndexListener callback;
    /**
     * Receives an index position, which the caller supplies; nothing here limits its range.
     *
     * Receives an index from whoever holds the callback field. That field is null until assigned,
     * so getCallback can return null.
     */
    public interface IndexListener {
        /**
         * The listener installed in onCreate treats position as an index into both
         * deductionTitleList and deductionLabels and removes that slot from each.
         */
        void onIndex(int position);
    }
    
    /**
     * Cached child views for one ChoiceAdapter cell, stored as the cell's tag so a recycled view
     * skips the findViewById calls.
     */
    public class GridItemHolder3 {
        public ImageView leftIcon;
        public LinearLayout rowLayout;
        public TextView titleText;
        public ImageView arrowIcon;
        public RelativeLayout leftPanel;
        public RelativeLayout centerPanel;
        public ImageView animImage;
        public RelativeLayout rightPanel;
    }
    
    /**
     * Eighteen icons, one per category row in the popup. CategoryAdapter takes its row count from
     * this array and indexes itemNames with the same position, so both arrays must keep the same
     * length and order.
     */
    public int[] iconResIds = {
            R.drawable.comprehensive,
            R.drawable.comprehensive,
            R.drawable.voice_0,
            R.drawable.voice_1,
            R.drawable.voice_6,
            R.drawable.voice_9,
            R.drawable.voice_3,
            R.drawable.voice_18,
            R.drawable.voice_2,
            R.drawable.voice_7,
            R.drawable.voice_8,
            R.drawable.voice_15,
            R.drawable.voice_5,
            R.drawable.voice_4,
            R.drawable.voice_10,
            R.drawable.voice_11,
            R.drawable.voice_17,
            R.drawable.light
        };

    /**
     * Category labels indexed like iconResIds. A selected row's label becomes the MarkListAdapter
     * category, and its click handler picks the deduction tables by comparing against these exact
     * strings, so renaming one here changes which tables that category gets.
     */
    public String[] itemNames = {
            "综合不合格",
            "综合扣十分",
            "上车准备",
            "起步",
            "直线行驶",
            "加减档",
            "变更车道",
            "靠边停车",
            "路口直行",
            "路口左转",
            "路口右转",
            "通过人行横道",
            "通过学校",
            "公共汽车站",
            "会车",
            "超车",
            "掉头",
            "夜间灯光"
        };
    
    //扣分项条目，左侧标题，右侧扣分
    public class ItemViewHolder2 {
        public TextView titleView;
        public TextView valueText;
        public TextView scoreText;
    }
    
    /**
     * Deduction texts for category 0, paired by index with majorScores; both hold 34 entries, and
     * MarkListAdapter reads both at the tapped row.
     */
    public String[] majorFaults = {
            "不按规定使用安全带或者戴安全头盔的",
            "不按考试员指令驾驶的",
            "遮挡、关闭车内音视频监控设备的",
            "行驶中空挡滑行",
            "不能正确使用灯光、雨刮器等车辆常用操纵件的",
            "起步、转向、变更车道、超车、停车前不使用或错误使用转向灯",
            "起步、转向、变更车道、超车、停车前，开转向灯少于3S即转向",
            "不按规定速度行驶的",
            "起步时车辆后溜距离大于30厘米",
            "驾驶汽车双手同事离开转向盘",
            "单手控制转向盘时，不能有效、平稳控制行驶方向",
            "视线离开行驶方向超过2秒的",
            "车辆行驶方向控制不准确，方向晃动，车辆偏离正确行驶方向",
            "不能根据交通情况合理选择行驶车道、速度",
            "使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低",
            "车辆在行驶中低头看档或者连续两次挂档不进",
            "行驶中身体任何部位伸出窗外",
            "违反交通安全法律、法规，英雄交通安全",
            "制动、驾驶踏板使用错误的",
            "不按交通信号灯、标志、标线或者民警指挥信号行驶",
            "考生未按照预约考试时间参加考试",
            "车辆行驶中骑轧中心实现或者车道边缘实现",
            "长时间骑轧车道分界线行驶",
            "争道抢行，妨碍其他车辆正常行驶",
            "行驶中不能保持安全距离和安全车速",
            "连续变更两条或者两条以上车道",
            "通过积水路面遇行人、非机动车时，有不减速等不文明驾驶行为",
            "遇行人通过人行横道不停车让行，不主动避让优先通过的车辆、行人、非机动车",
            "将车辆停在人行横道、网状线内等禁止停车区域",
            "停车后，车身距离道路右侧边缘线或者人行道边缘冲出50厘米的",
            "需要下车的，在打开车门前不回头观察左后方交通情况",
            "对可能出现危险的情形未采取减速、鸣喇叭等安全措施",
            "因观察、判断或者操作不当出现危险情况",
            "起步时车辆后溜，但后溜距离小于30厘米"
        };
    
    /**
     * Holds 11 entries, the same count as startFaults; edit both together so entries line up by
     * index.
     *
     * Eleven entries: five at -100, two at -10, then four at -5.
     */
    public String[] deductionScoresMain = {
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-10分",
            "-10分",
            "-5分",
            "-5分",
            "-5分",
            "-5分"
    };
    
    /**
     * Holds 2 entries, matching the 2 scores in gearScores.
     *
     * Two entries, the same count as gearScores declared just below.
     */
    public String[] deductionReasons = {
            "未按指令平稳加、减档的",
            "车辆运行速度和档位不匹配的"
    };
    public String[] gearScores = {
            "-100分",
            "-10分"
    };
    /**
     * Holds 4 entries, matching the 4 entries of drivingFaults.
     */
    //建议扣分列表
    public String[] deductionScoresShort = {
            "-100分",
            "-100分",
            "-10分",
            "-10分"
    };
    
    /**
     * Category 4 texts, reached through getItem4Reasons and getStraightDrivingTitles; both paths
     * pair them with deductionScoresShort.
     */
    public String[] drivingFaults = {
            "方向控制不稳，不能保持车辆直线行驶的",
            "遇前车制动时不及时采取减速措施的",
            "不适时通过内、外后视镜观察后方交通情况的",
            "未及时发现路面障碍物或发现路面障碍物未及时采取减速措施的"
    };

    /**
     * Category 6 texts, three entries paired with the three scores in deductionScoresTriple.
     */
    public String[] laneChangeFaults = {
            "变更车道前，未通过内、外后视镜观察，并向变更车道方向回头观察后方道路交通情况的",
            "变更车道时，判断车辆安全距离不合理，妨碍其他车辆正常行驶的",
            "变更车道时，控制行驶速度不合理，妨碍其他车辆正常行驶"
    };
    
    public String[] deductionScoresTriple = {
            "-100分",
            "-100分",
            "-100分"
    };
    /**
     * Category 7 texts, ten entries paired with the ten scores in deductionScoresTen0 through
     * getItem7Scores and getPullOverScores.
     */
    public String[] parkingFaults = {
            "停车前，不通过内、外后视镜观察后方和右侧交通情况，并回头观察确认安全",
            "考试员发出靠边停车指令后，未能在规定的距离内停车",
            "停车后，车身超过道路右侧边缘线或者人行道边缘的",
            "需要下车的，在打开车门前不回头观察左后方交通情况",
            "下车后不关闭车门的",
            "停车后，车身距离道路右侧边缘线或者人行道边缘大于50厘米的",
            "停车后，车身距离道路右侧边缘线或者人行道边缘大于30厘米的，小于30厘米的",
            "停车后，未拉紧驻车制动器的",
            "拉紧驻车制动器前放松行车制动踏板的",
            "下车前不将发动机熄火的"
    };
    
    /**
     * Snapshot of the full random sequence taken at the end of shufflePlayOrder; playNextPrompt
     * compares the shrinking queue against its size.
     */
    public ArrayList<Integer> deductList = new ArrayList<>();
    /**
     * Grid for the light prompts and the random-sequence cell, driven by GridItemAdapter; every
     * rebuild replaces its adapter, which clears the selection.
     */
    public GridView firstGrid;
    /**
     * Grid for the item prompts plus the trailing add cell, driven by ChoiceAdapter.
     */
    public GridView optionGrid;
    /**
     * Made visible when a deduction is recorded from the popup.
     */
    public RelativeLayout contentLayout;
    /**
     * Shows the recorded deductions through DeductionAdapter; stopText toggles its visibility.
     */
    public SlideListView slideList;
    public TextView headerText;
    public TextView tipText;
    public TextView countText;
    /**
     * True while a prompt is being spoken or its next segment is scheduled. The grid adapters read
     * it to show the animated panel, and the delayed callbacks clear it when they fire.
     */
    public boolean isRunning = false;
    /**
     * isPaused is the field setMultipleSegments writes and isFinished reads, marking a prompt
     * paused by a second tap on its own cell. running is written only by setPaused. isPlaying is
     * set by speakNext and cleared by initTitles and setEditing.
     */
    public boolean isPlaying = false, running = false, isPaused;
    /**
     * Speaker code passed to the synthesizer: onCreate maps the three known stored names to 0, 1
     * and 4, and any other stored value is kept as read.
     */
    public String speaker;
    public String pause;
    public String currentTitle;
    public String[] currentItems;
    /**
     * This is a boxed Integer with no initial value, so it is null until assigned. Unboxing it
     * before then throws.
     *
     * Boxed, so it stays null until assigned. A caller that unboxes getDelaySeconds before then
     * throws NullPointerException.
     */
    public Integer delaySeconds;
    /**
     * The light preference file. application2 aliases it, so the deletion indexes, the sequence
     * texts and the custom texts for the random sequence all come from here.
     */
    public SharedPreferences lightPrefs;
    /**
     * Created in onCreate on the main thread, so every posted segment and resume callback runs on
     * the UI thread, in turn with the click handlers that change the same flags.
     */
    public Handler handler;
    /**
     * Starts as the stored isChange flag read in onCreate, then tracks whether the random-sequence
     * cell is on; a tap on any single prompt turns it off.
     */
    public boolean autoPlay;
    /**
     * The voice preference file: saved grid titles and icons plus per-item titles, texts, speeds
     * and pauses. application refers to the same object.
     */
    public SharedPreferences configPrefs;
    public SharedPreferences settingsPrefs;
    /**
     * Passed by speakNext as the third speak argument, the slot speakTitle and selectLight fill
     * with the speed; it changes only through setCurrentAnswer.
     */
    public String currentAnswer;
    public String[] majorScores = {
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分"
    };
    /**
     * Category 1 texts, each paired with a -10 entry in minorScores.
     */
    public String[] postureFaults = {
            "驾驶姿势不正确",
            "起步或行驶中挂错挡，不能及时纠正的",
            "操纵转向盘手法不合理的",
            "转弯时，转、回方向过早、过晚，或者转向角度过大、过小的",
            "遇情况时不会合理使用离合器半联动控制车速的",
            "制动不平顺的",
            "因操作不当造成发动机熄火一次的",
            "换挡时发生齿轮撞击的，换挡离合踩到底",
            "不能根据交通情况合理使用喇叭的",
            "遇到车发出超车信号，不按规定让行的"
    };
    /**
     * Holds 10 entries, the same count as postureFaults.
     *
     * Ten entries, every one -10 followed by the same suffix character used by all score arrays
     * here.
     *
     * Ten entries of -10 points, kept parallel to the minor items.
     */
    public String[] minorScores = {
            "-10分",
            "-10分",
            "-10分",
            "-10分",
            "-10分",
            "-10分",
            "-10分",
            "-10分",
            "-10分",
            "-10分"
    };
  
    /**
     * Category 2 texts, paired with the two scores in doorScores.
     */
    public String[] doorFaults = {
            "不绕车一周检查车辆外观及周围环境的",
            "打开车门前不观察后方交通情况的"
    };
    public String[] doorScores = {
            "-100分",
            "-100分"
    }; 
    
    /**
     * Category 3 texts; getStartScores and getItem3Scores both pair them with deductionScoresMain.
     */
    public String[] startFaults = {
            "制动气压不足起步的",
            "车门未完全关闭起步的",
            "起步前，未观察内、外后视镜，未侧头观察后方交通情况的",
            "启动发动机时，变加速器操纵杆未置于空挡（驻车档）的",
            "松驻车制动器起步，未及时纠正的",
            "不松驻车制动器起步，但能及时纠正的",
            "发动机启动后，不及时松开启动开关的",
            "道路交通情况复杂时起步不能合理使用喇叭的",
            "起步时车辆发生闯动的",
            "起步时，加速踏板控制不当，致使发动机转速过高的",
            "启动发动机前，不检查调整驾驶座椅、后视镜、仪表的"
    };

    /**
     * The remaining-score label. getScoreText returns it, and both the delete listener and
     * DeductionAdapter.getView rewrite it.
     */
    public TextView infoText;
    /**
     * The edit label; a tap stops speech and opens the settings screen with request code 1.
     */
    public TextView hintText;
    public TextView scoreText;
    /**
     * The isVoice preference file: speaker name, isChange and randomNumber, plus the custom titles
     * iconForTitle compares against.
     */
    public SharedPreferences voicePrefs;
    /**
     * Segments of the prompt now playing, produced by splitting its text on the pause marker.
     * speakNext, speakTitle and selectLight replace it, and resumeSpeech speaks the entry at
     * segmentIndex.
     */
    public String[] itemNames2;
    public List<String> dataList = new ArrayList<>();

    public String[] fullPenaltyScores = {"-100\u5206", "-100\u5206", "-100\u5206"};

    //扣分修改
    public class GridItemHolder2 {
        public TextView titleView;
        public TextView deductText;
        public LinearLayout rowLayout;
    }

    /**
     * Views of one category row in the popup, cached as the row tag by CategoryAdapter.
     */
    public class ItemViewHolder {
        public ImageView iconView;
        public TextView labelText;
        public LinearLayout containerLayout;
    }

    /**
     * Views of one light-grid cell, cached as the cell tag by GridItemAdapter.
     */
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

    public String[] intersectionFaults = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206",
            "-10\u5206", "-10\u5206", "-10\u5206", "-5\u5206"};

    /**
     * Category 8 texts, paired with deductionScoresFive through getItem8Scores and
     * getStraightCrossingScores.
     */
    public String[] intersectionTexts2 = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6216\u505c\u8f66\u77ad\u671b\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\uff0c\u8f6c\u5f2f\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u89c2\u5bdf\u4fa7\u524d\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u4e0d\u4e3b\u52a8\u907f\u8ba9\u4f18\u5148\u901a\u884c\u7684\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66",
            "\u9047\u6709\u8def\u53e3\u4ea4\u901a\u963b\u585e\u65f6\u8fdb\u5165\u8def\u53e3\uff0c\u5c06\u8f66\u8f86\u505c\u5728\u8def\u53e3\u5185\u7b49\u5019\u7684",
            "\u5de6\u8f6c\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u9760\u8def\u53e3\u4e2d\u5fc3\u70b9\u5de6\u4fa7\u8f6c\u5f2f\u7684"};

    public String[] deductionScoresFive = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    /**
     * Category 9 texts, paired with penaltyScores.
     */
    public String[] intersectionTexts3 = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6216\u505c\u8f66\u77ad\u671b\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\uff0c\u8f6c\u5f2f\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u89c2\u5bdf\u4fa7\u524d\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u4e0d\u4e3b\u52a8\u907f\u8ba9\u4f18\u5148\u901a\u884c\u7684\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66",
            "\u9047\u6709\u8def\u53e3\u4ea4\u901a\u963b\u585e\u65f6\u8fdb\u5165\u8def\u53e3\uff0c\u5c06\u8f66\u8f86\u505c\u5728\u8def\u53e3\u5185\u7b49\u5019\u7684",
            "\u5de6\u8f6c\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u9760\u8def\u53e3\u4e2d\u5fc3\u70b9\u5de6\u4fa7\u8f6c\u5f2f\u7684"};

    public String[] penaltyScores = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    /**
     * Category 10 texts, paired with deductionScoresFour.
     */
    public String[] intersectionTexts4 = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6216\u505c\u8f66\u77ad\u671b\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\uff0c\u8f6c\u5f2f\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u89c2\u5bdf\u4fa7\u524d\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u4e0d\u4e3b\u52a8\u907f\u8ba9\u4f18\u5148\u901a\u884c\u7684\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66",
            "\u9047\u6709\u8def\u53e3\u4ea4\u901a\u963b\u585e\u65f6\u8fdb\u5165\u8def\u53e3\uff0c\u5c06\u8f66\u8f86\u505c\u5728\u8def\u53e3\u5185\u7b49\u5019\u7684",
            "\u5de6\u8f6c\u901a\u8fc7\u8def\u53e3\u65f6\uff0c\u672a\u9760\u8def\u53e3\u4e2d\u5fc3\u70b9\u5de6\u4fa7\u8f6c\u5f2f\u7684"};

    public String[] deductionScoresFour = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    /**
     * Texts shared by categories 11, 12 and 13, which all resolve to getItem11Reasons in
     * CategoryAdapter or getCrosswalkTitles in MarkListAdapter.
     */
    public String[] yieldTexts = {"\u4e0d\u6309\u89c4\u5b9a\u51cf\u901f\u6162\u884c\u7684",
            "\u4e0d\u89c2\u5bdf\u5de6\u3001\u53f3\u65b9\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u672a\u505c\u8f66\u793c\u8ba9\u884c\u4eba\u7684"};

    /**
     * Three entries, the same length as yieldTexts. Adding a line to one array without the other
     * breaks that match.
     *
     * Each entry is five characters long, so the label parser reads it as a 100-point deduction.
     */
    public String[] crossingScores = {"-100\u5206", "-100\u5206", "-100\u5206"};

    /**
     * Category 14 texts, paired with the three scores in deductionScoresSeven.
     */
    public String[] sideSafetyTexts = {"\u5728\u6ca1\u6709\u4e2d\u5fc3\u9694\u79bb\u8bbe\u65bd\u6216\u8005\u4e2d\u5fc3\u7ebf\u7684\u9053\u8def\u4e0a\u4f1a\u8f66\u65f6\uff0c\u4e0d\u51cf\u901f\u9760\u53f3\u884c\u9a76\uff0c\u6216\u672a\u4e0e\u5176\u4ed6\u8f66\u8f86\u3001\u884c\u4eba\u3001\u975e\u673a\u52a8\u8f66\u4fdd\u6301\u5b89\u5168\u8ddd\u79bb\u7684",
            "\u4f1a\u8f66\u56f0\u96be\u65f6\u4e0d\u8ba9\u884c\u7684",
            "\u6a2a\u5411\u5b89\u5168\u95f4\u8ddd\u5224\u65ad\u5dee\uff0c\u7d27\u6025\u8f6c\u5411\u907f\u8ba9\u5bf9\u65b9\u6765\u8f66\u7684"};

    public String[] deductionScoresThree = { "-100分","-100分","-100分","-10分"};

    /**
     * Category 15 texts, seven entries paired with the seven scores in penaltyMixed.
     */
    public String[] overtakingTexts = {"\u8d85\u8f66\u524d\u4e0d\u901a\u8fc7\u5185\u3001\u5916\u540e\u89c6\u955c\u89c2\u5bdf\u540e\u65b9\u548c\u5de6\u4fa7\u4ea4\u901a\u60c5\u51b5\u7684",
            "\u8d85\u8f66\u65f6\u673a\u9009\u62e9\u4e0d\u5408\u7406\uff0c\u5f71\u54cd\u5176\u4ed6\u8f66\u8f86\u6b63\u5e38\u884c\u9a76\u7684",
            "\u8d85\u8f66\u65f6\uff0c\u672a\u4fa7\u5934\u89c2\u5bdf\u88ab\u8d85\u8d8a\u8f66\u8f86\u52a8\u6001\u7684",
            "\u8d85\u8f66\u65f6\u672a\u4e0e\u88ab\u8d85\u8d8a\u8f66\u8f86\u4fdd\u6301\u5b89\u5168\u8ddd\u79bb\u7684",
            "\u8d85\u8f66\u540e\uff0c\u9a76\u56de\u539f\u8f66\u9053\u524d\uff0c\u4e0d\u901a\u8fc7\u5185\u3001\u5916\u540e\u89c6\u955c\u89c2\u5bdf\u540e\u65b9\u548c\u53f3\u4fa7\u4ea4\u901a\u60c5\u51b5\u5e76\u56de\u5934\u89c2\u5bdf\u786e\u8ba4\u5b89\u5168",
            "\u5728\u6ca1\u6709\u4e2d\u5fc3\u7ebf\u6216\u540c\u65b9\u5411\u53ea\u6709\u4e00\u6761\u884c\u8f66\u9053\u7684\u9053\u8def\u4e0a\u4ece\u53f3\u4fa7\u8d85\u8f66\u7684",
            "\u5f53\u540e\u8f66\u53d1\u51fa\u8d85\u8f66\u4fe1\u53f7\u65f6\uff0c\u5177\u5907\u8ba9\u8f66\u6761\u4ef6\u4e0d\u51cf\u901f\u9760\u53f3\u8ba9\u884c\u7684"};

    public String[] penaltyMixed = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206",
            "-10\u5206"};

    /**
     * Category 16 texts, paired with deductionScoresTail.
     */
    public String[] stoppingTexts = {"\u4e0d\u80fd\u6b63\u786e\u89c2\u5bdf\u4ea4\u901a\u60c5\u51b5\u9009\u62e9\u6389\u5934\u65f6\u673a\u7684",
            "\u6389\u5934\u5730\u70b9\u9009\u62e9\u4e0d\u5f53\u7684",
            "\u6389\u5934\u524d\u672a\u53d1\u51fa\u6389\u5934\u4fe1\u53f7\u7684",
            "\u6389\u5934\u65f6\uff0c\u59a8\u788d\u6b63\u5e38\u884c\u9a76\u7684\u5176\u4ed6\u8f66\u8f86\u548c\u884c\u4eba\u901a\u884c\u7684"};

    public String[] deductionScoresTail = {"-100\u5206", "-100\u5206", "-100\u5206", "-10\u5206"};

    /**
     * Texts for category 17 and for any row position not matched by an earlier branch, paired with
     * extraPenaltyScores; both hold nine entries.
     */
    public String[] lightTexts = {"\u4e0d\u80fd\u6b63\u786e\u5f00\u542f\u706f\u5149\u7684",
            "\u540c\u65b9\u5411\u8fd1\u8ddd\u79bb\u8ddf\u8f66\u884c\u9a76\u65f6\uff0c\u4f7f\u7528\u8fdc\u5149\u706f\u7684",
            "\u901a\u8fc7\u6025\u5f2f\u3001\u5761\u8def\u3001\u62f1\u6865\u3001\u4eba\u884c\u6a2a\u9053\u6216\u8005\u6ca1\u6709\u4ea4\u901a\u4fe1\u53f7\u706f\u63a7\u5236\u7684\u8def\u53e3\u65f6\uff0c\u4e0d\u4ea4\u66ff\u4f7f\u7528\u8fdc\u8fd1\u5149\u706f\u793a\u610f\u7684",
            "\u4f1a\u8f66\u65f6\u4e0d\u6309\u89c4\u5b9a\u4f7f\u7528\u8fd1\u5149\u706f\u7684",
            "\u901a\u8fc7\u8def\u53e3\u65f6\u4f7f\u7528\u8fdc\u5149\u706f",
            "\u8d85\u8f66\u65f6\u672a\u4ea4\u66ff\u4f7f\u7528\u8fdc\u8fd1\u5149\u706f\u63d0\u9192\u88ab\u8d85\u8d8a\u8f66\u8f86\u7684",
            "\u5728\u6709\u8def\u706f\u3001\u7167\u660e\u826f\u597d\u7684\u9053\u8def\u4e0a\u884c\u9a76\u65f6\uff0c\u4f7f\u7528\u8fdc\u5149\u706f\u7684",
            "\u5728\u8def\u8fb9\u4e34\u65f6\u505c\u8f66\u4e0d\u5173\u95ed\u524d\u7167\u706f\u6216\u4e0d\u5f00\u542f\u793a\u5ed3\u706f\u7684",
            "\u8fdb\u5165\u65e0\u7167\u660e\u3001\u7167\u660e\u4e0d\u826f\u7684\u9053\u8def\u884c\u9a76\u65f6\u4e0d\u4f7f\u7528\u8fdc\u5149\u706f\u7684"};

    public String[] extraPenaltyScores = {"-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206", "-100\u5206",
            "-100\u5206", "-100\u5206", "-5\u5206"};

    /**
     * Score labels for recorded deductions, parallel to deductionTitleList. Each entry must be a
     * minus sign, one to three digits and one trailing character, because the score parser picks
     * the digits by string length.
     */
    public List<String> deductionLabels = new ArrayList<>();
    public List<String> playlist = new ArrayList<>();
    /**
     * Titles of recorded deductions, each built as the category in corner brackets followed by the
     * deduction text; DeductionAdapter takes its row count from here.
     */
    public List<String> deductionTitleList = new ArrayList<>();
    /**
     * Expected-action label for each entry of deductionTitles, added and removed in step with it
     * so both lists keep the same length.
     */
    public List<String> deductionValues = new ArrayList<>();
    /**
     * Icon ids saved with titleList by saveIcons. filterTitles appends a horn id for each saved
     * title without clearing this list, and filterIcons clears and reloads it.
     */
    public List<Integer> iconIds = new ArrayList<>();
    /**
     * Indexes into deductionTitles that the user removed, parsed from deleteLightIndex and kept in
     * descending order for removeDeletedItems.
     */
    public List<Integer> deletedIndexes = new ArrayList<>();
    public int currentIndex2 = -1;
    /**
     * Read only by getMultipleSegmentsState; it is a separate field from hasPause, which
     * setHasMultipleSegments writes.
     */
    public boolean hasMultipleSegments = false;
    /**
     * True when the prompt now playing has more than one segment. playNextPrompt then steps
     * segmentIndex on each broadcast instead of moving to the next random item, and
     * hasMoreSegments reads it.
     */
    public boolean hasPause = false;
    /**
     * resumeSpeech uses this directly as an index into itemNames2, so it must stay within 0 to
     * itemNames2.length - 1.
     *
     * Zero-based position of the segment being spoken within the current prompt.
     */
    public int segmentIndex = 0;
    /**
     * When true, resumeSpeech speaks nothing. It changes only through setSpeakingState and
     * setLastState.
     */
    public boolean isSpeaking = false;
    /**
     * Selects the random-sequence branch of playNextPrompt; speakNext clears it when the queue
     * runs dry, and otherwise it changes only through setCompleted.
     */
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

    public static List getDataList(SubjectThreeVoiceActivity activity) {
        return activity.dataList;
    }

    public static void setDeductionAdapter(SubjectThreeVoiceActivity activity, DeductionAdapter adapter) {
        activity.deductionAdapter = adapter;
    }

    public static ListView getAnswerList(SubjectThreeVoiceActivity activity) {
        return activity.answerList;
    }

    /**
     * Forwards to darkenBackground, which unboxes the Float, so a null level throws
     * NullPointerException.
     */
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
        // Runs as the callback posted by playNextPrompt, so the scheduled gap is over by now
        // whichever branch follows.
        isRunning = false;
        // segmentIndex was already advanced and checked against itemNames2.length by
        // playNextPrompt before this was posted, so the index read below is in range.
        if (!isSpeaking && !isLoaded) {
            String text = itemNames2[segmentIndex];
            // The two-argument speak passes no speed or speaker, unlike the call that speaks
            // segment 0 in speakTitle and selectLight.
            AudioSyntherUtils.getInstance().speak(text, this);
        } else {
            // With the skip flag set, endTime is left as it was; either way the flag is consumed,
            // so only one pending callback is swallowed.
            if (!isLoaded) {
                endTime = System.currentTimeMillis();
            }
            isLoaded = false;
        }
    }

    public static String[] getPenaltyMixed(SubjectThreeVoiceActivity activity) {
        return activity.penaltyMixed;
    }

    /**
     * Delayed callback for the random sequence: clears isRunning, starts the next queued item
     * through speakNext unless the one-shot isLoaded skip is set, and always clears that skip.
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
     * Same steps as onPromptDone; playNextPrompt posts this one with no delay.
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
     * Returns itemNames2, the current segments, not the playlist field; it is null until the first
     * prompt starts.
     */
    public static String[] getPlaylist(SubjectThreeVoiceActivity activity) {
        return activity.itemNames2;
    }

    public static SharedPreferences getVoicePrefs(SubjectThreeVoiceActivity activity) {
        return activity.voicePrefs;
    }

    public static String getSpeaker(SubjectThreeVoiceActivity activity) {
        return activity.speaker;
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

    public static List getDeductionLabels(SubjectThreeVoiceActivity activity) {
        return activity.deductionLabels;
    }

    public static String[] getFullPenaltyScores(SubjectThreeVoiceActivity activity) {
        return activity.fullPenaltyScores;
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

    public static DeductionAdapter getDeductionAdapter(SubjectThreeVoiceActivity activity) {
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

    public static List getItemDescriptions(SubjectThreeVoiceActivity activity) {
        return activity.itemDescriptions;
    }

    public static long getEndTime(SubjectThreeVoiceActivity activity) {
        return activity.endTime;
    }

    /**
     * itemHints has no initializer, so this returns null until something assigns it.
     */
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

    /**
     * Writes hasPause, the flag playNextPrompt and hasMoreSegments read; speakTitle and
     * selectLight call it right after splitting their text.
     */
    public static void setHasMultipleSegments(SubjectThreeVoiceActivity activity, boolean hasMultipleSegments) {
        activity.hasPause = hasMultipleSegments;
    }

    public static boolean isRunning(SubjectThreeVoiceActivity activity) {
        return activity.isRunning;
    }

    /**
     * Titles of the random-sequence items, indexed by answeredIndexes: initPrompts loads 24 fixed
     * items, loadCustomTexts adds up to three custom ones and removeDeletedItems drops the user's
     * deletions.
     */
    public List<String> deductionTitles = new ArrayList<String>();
    /**
     * Set when the back key finishes the screen; only onKeyDown and setExitingState write it.
     */
    public boolean exiting;
    /**
     * The raw comma-separated deletion list last read from the light file.
     */
    public String deleteLightIndexValue;

    public static void setPlayingState(SubjectThreeVoiceActivity activity, boolean playing) {
        activity.isPlaying = playing;
    }

    /**
     * Reads hasMultipleSegments, a different field from the hasPause flag that
     * setHasMultipleSegments writes.
     */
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

    /**
     * scores has no initializer, so this returns null until something assigns it.
     */
    public static int[] getScores(SubjectThreeVoiceActivity activity) {
        return activity.scores;
    }

    public static void setDelaySeconds(SubjectThreeVoiceActivity activity, Integer delaySeconds) {
        activity.delaySeconds = delaySeconds;
    }

    /**
     * Reloads the five light labels and the item titles, then puts fresh adapters on both grids,
     * which drops any selection or animation. playNextPrompt and speakNext call it when playback
     * ends; it reads the same voice file that onActivityResult reads through application.
     */
    public void initTitles() {
        // Cleared first because addLightTitle only appends; without it each call would add five
        // more labels.
        itemDescriptions.clear();
        addLightTitle("light1title", "灯光1");
        addLightTitle("light2title", "灯光2");
        addLightTitle("light3title", "灯光3");
        addLightTitle("light4title", "灯光4");
        addLightTitle("light5title", "灯光5");
        // filterTitles clears titleList and refills it from the saved list, so a size of 0 means
        // nothing was saved and the 19 built-in items are used, each taking its stored title when
        // one is set.
        if (filterTitles(titleList).size() == 0) {
            // Each block reads its key twice: a stored non-empty title replaces the built-in text,
            // and the icon is the same in both branches.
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
            // The three custom items are added only when both title and text are stored, and all
            // of them use the horn icon.
            String raiseText = configPrefs.getString("raisetext", "");
            String aggrandizeText = configPrefs.getString("aggrandizetext", "");
            String augmentText = configPrefs.getString("augmenttext", "");
            String raiseTitle = configPrefs.getString("raisetitle", "");
            String aggrandizeTitle = configPrefs.getString("aggrandizetitle", "");
            String augmentTitle = configPrefs.getString("augmenttitle", "");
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
            // filterTitles runs a second time and appends another horn id per title to iconIds,
            // but filterIcons then clears iconIds and reloads the saved icons, so the grid ends
            // with the saved pairs.
            filterTitles(titleList);
            filterIcons(iconIds);
        }
        // New adapter instances start with no selection, so both grids lose their highlighted
        // cell.
        GridItemAdapter voiceItemAdapter = new GridItemAdapter();
        firstGrid.setAdapter(voiceItemAdapter);
        ChoiceAdapter choiceAdapter = new ChoiceAdapter();
        optionGrid.setAdapter(choiceAdapter);
        // Marks nothing as playing, matching the unselected grids just installed.
        isPlaying = false;
    }

    /**
     * Rebuilds deletedIndexes from the deleteLightIndex string; pieces failing the StringUtils
     * check are skipped, and a non-numeric piece makes Integer.valueOf throw
     * NumberFormatException. Example: 3,10 becomes [10, 3] after sorting.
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
            // Descending order lets removeDeletedItems delete by index without earlier removals
            // shifting the later targets.
            sortValuesDescending();
        }
    }

    /**
     * Appends the stored value for key from the voice file, or defaultValue when the key is
     * missing or empty; it never clears itemDescriptions.
     */
    public void addLightTitle(String key, String defaultValue) {
        if ("".equals(configPrefs.getString(key, ""))) {
            itemDescriptions.add(defaultValue);
        } else {
            itemDescriptions.add(configPrefs.getString(key, ""));
        }
    }

    /**
     * Refills list from three_size and Three_0, Three_1 and so on in the voice file, and returns
     * that same list. It also appends one horn id to iconIds per entry without clearing iconIds,
     * which is why the else branches follow it with filterIcons.
     */
    public List<String> filterTitles(List<String> list) {
        list.clear();
        int count = configPrefs.getInt("three_size", 0);
        for (int i = 0; i < count; i++) {
            // A missing key gives null, so a three_size larger than the stored entries puts null
            // titles into the grid.
            list.add(configPrefs.getString("Three_" + i, null));
            iconIds.add(R.drawable.horn);
        }
        return list;
    }

    /**
     * Clears list and reloads three_Img ids from img_0, img_1 and so on; a missing key yields the
     * horn icon.
     */
    public List<Integer> filterIcons(List<Integer> list) {
        list.clear();
        int count = configPrefs.getInt("three_Img", 0);
        for (int i = 0; i < count; i++) {
            list.add(configPrefs.getInt("img_" + i, R.drawable.horn));
        }
        return list;
    }

    /**
     * Starts the random sequence from scratch: stopSpeech halts speech and copies isRunning into
     * isLoaded so a segment callback still pending from the previous prompt is skipped,
     * shufflePlayOrder builds a new queue, and speakNext starts its first item.
     */
    public final void advanceSequence() {
        stopSpeech();
        shufflePlayOrder();
        speakNext();
    }

    /**
     * Runs on each MyReceiver broadcast. A multi-segment prompt moves to its next segment after
     * delaySeconds, a random sequence moves to its next queued item, and otherwise both grids are
     * rebuilt. delaySeconds must be non-null here, or the unboxing in the multiplication throws.
     */
    public void playNextPrompt() {
        if (hasPause) {
            // Example: three segments have indexes 0, 1 and 2; after the third broadcast
            // segmentIndex reaches 3, equal to the length, and the grids are rebuilt instead of
            // posting.
            segmentIndex++;
            if (segmentIndex >= itemNames2.length) {
                initTitles();
            } else {
                // Set before posting so the grid adapters keep showing the prompt as playing
                // through the gap; resumeSpeech clears it when it fires.
                isRunning = true;
                // With delaySeconds 5 the next segment is posted 5000 ms later.
                handler.postDelayed(this::resumeSpeech, delaySeconds * 1000);
            }
        } else if (isCompleted) {
            isRunning = true;
            // Example with columnCount 4: the queue starts with 8 entries, and after speakNext
            // pops the first, 7 remain, equal to 8 - 1, so the second item starts at once through
            // onPromptEnded; every later item waits delaySeconds through onPromptDone.
            if (answeredIndexes.size() != deductList.size() - 1) {
                handler.postDelayed(this::onPromptDone, delaySeconds * 1000);
            } else {
                // the last item has been answered
                handler.post(this::onPromptEnded);
            }
        } else {
            // Single-segment prompts outside the random sequence end here, which resets both
            // grids.
            initTitles();
        }
    }

    /**
     * Stops the synthesizer and arms the one-shot skip exactly when isRunning is set, which covers
     * a segment callback already posted by playNextPrompt, so that callback speaks nothing.
     */
    public final void stopSpeech() {
        AudioSyntherUtils.getInstance().stop();
        isLoaded = isRunning;
    }

    /**
     * Rebuilds the random-sequence lists: 24 built-in items, each with an optional stored text,
     * then up to three custom ones, then the user's deletions removed. The order matters because
     * deletion indexes count positions in this combined list.
     */
    public void initPrompts() {
        deleteLightIndexValue = lightPrefs.getString("deleteLightIndex", "");
        deductionTitles.clear();
        deductionValues.clear();
        // Each call adds one title and its action label, so the 24 calls fix indexes 0 to 23;
        // shufflePlayOrder uses 0 and 1 to open and 22 and 23 to close the sequence.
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
        // Custom items land after index 23, so random picks shifted past 22 and 23 can reach them.
        loadCustomTexts();
        loadDeletedIndexes();
        removeDeletedItems();
    }

    /**
     * Removes each deleted index from both deductionTitles and deductionValues, skipping any index
     * at or past the current size. With [10, 3], index 10 goes first so index 3 still names the
     * same item; a repeated index removes two neighbouring entries, because the second removal
     * hits the item that slid into that slot.
     */
    public final void removeDeletedItems() {
        for (int i = 0; i < deletedIndexes.size(); i++) {
            int deletedIndex = deletedIndexes.get(i).intValue();
            if (deletedIndex < deductionTitles.size()) {
                deductionTitles.remove(deletedIndex);
                deductionValues.remove(deletedIndex);
            }
        }
    }

    /**
     * Alias of configPrefs set in onCreate; saveTitles and saveIcons write through it and
     * onActivityResult reads it.
     */
    public SharedPreferences application;
    /**
     * Alias of lightPrefs set in onCreate; addTextFromPrefs and loadCustomTexts read it.
     */
    public SharedPreferences application2;

    /**
     * Writes the size and each title under Three_i to the voice file and returns the commit
     * result, true when the write reached storage. Keys past the new size stay in the file, but
     * filterTitles stops reading at three_size.
     */
    public boolean saveTitles(List<String> titles) {
        SharedPreferences.Editor mEditor = application.edit();
        mEditor.putInt("three_size", titles.size());

        for (int i = 0; i < titles.size(); i++) {
            // Within one editor, removals are applied before puts at commit, so each key ends up
            // holding the new value.
            mEditor.remove("Three_" + i);
            mEditor.putString("Three_" + i, titles.get(i));
        }
        // commit writes synchronously on the calling thread.
        return mEditor.commit();
    }

    /**
     * Same layout as saveTitles under three_Img and img_i, so titleList and iconIds must be saved
     * together to stay aligned.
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

    /**
     * Replaces any previous listener; DeductionAdapter looks it up again on every delete tap.
     */
    public void setDeleteListener(IndexListener callback) {
        this.callback = callback;
    }

    /**
     * Builds the random sequence: indexes 0 and 1 first, columnCount distinct random middle
     * indexes, then 22 and 23, and copies it into deductList. Example with columnCount 4: [0, 1,
     * 7, 3, 15, 9, 22, 23].
     */
    public final void shufflePlayOrder() {

        Random random = new Random();
        // Cleared so a restart does not append to a queue left over from an interrupted sequence.
        answeredIndexes.clear();

        // Indexes 0 and 1 always open the sequence and take part in the duplicate check, so no
        // random pick repeats them.
        answeredIndexes.add(0);

        answeredIndexes.add(1);

        for (int i = 0; i < columnCount; i++) {
            // The bound is size - 4 and the offset is 2, and a pick of 22 or more skips past the
            // closing items 22 and 23 to the custom items after them. For example, with 24
            // titles, nextInt(20) + 2 gives 2..21. Fewer than 5 titles makes nextInt throw, and
            // fewer than 8 leaves too few distinct values for the loop to finish.
            int randomDeductIndex = random.nextInt(deductionTitles.size() - 4) + 2;
            // With 27 titles the bound is 23 and picks run from 2 to 24, so 22, 23 and 24 become
            // 24, 25 and 26, the three custom items.
            if (randomDeductIndex >= 22) {
                randomDeductIndex += 2;
            }
            boolean containsDuplicate = false;

            // A duplicate undoes the loop step with i-- and draws again, so columnCount distinct
            // values get added.
            for (int p = 0; p < answeredIndexes.size(); p++) {
                if (answeredIndexes.get(p) == randomDeductIndex) {
                    containsDuplicate = true;
                    i--;
                    break;
                }
            }
            if (!containsDuplicate) {
                answeredIndexes.add(randomDeductIndex);
            }
        }

        // 22 and 23 always close the sequence; the shift above keeps every random pick off both.
        answeredIndexes.add(22);

        answeredIndexes.add(23);

        // A copy, so speakNext's removals from answeredIndexes leave this snapshot at full length
        // for playNextPrompt's size comparison.
        deductList = new ArrayList<Integer>(answeredIndexes);
    }

    /**
     * Appends up to three custom texts from the light file, skipping empty ones and any already in
     * deductionTitles, each with the same custom action label so deductionValues stays parallel.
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
     * Bubble sort into descending order: each pass swaps neighbours that are in ascending order.
     * Example [2, 5, 3]: the first pass gives [5, 2, 3] and then [5, 3, 2], and the remaining
     * passes change nothing.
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


    /**
     * Sets the alpha of this activity's own window and adds the dim flag; showpopup passes 0.5 and
     * the popup's dismiss listener passes 1.0 to restore it.
     */
    public final void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * Takes the next index off the front of answeredIndexes, splits its title on the pause marker
     * and speaks segment 0; when the queue is empty it ends the random sequence and rebuilds the
     * grids.
     */
    public final void speakNext() {

        // Stops any speech first so the new item does not overlap the previous one.
        AudioSyntherUtils.getInstance().stop();

        if (answeredIndexes.size() > 0) {

            int currentIndex = answeredIndexes.get(0);
            // Precondition: the index is below deductionTitles.size(), otherwise get throws
            // IndexOutOfBoundsException.
            String itemName = deductionTitles.get(currentIndex);

            // Removed only after reading, so the queue size now counts the items still to start.
            answeredIndexes.remove(0);

            // Reset to 5 for every random item, so per-item pause settings do not apply inside the
            // sequence.
            delaySeconds = 5;
            itemNames2 = null;
            itemNames2 = itemName.split("【停顿】");
            // Example: a title with one pause marker splits into two segments, so hasPause is set
            // and the next broadcast schedules segment 1 instead of the next item.
            if (itemNames2.length > 1) {
                hasPause = true;
            } else {
                hasPause = false;
            }
            segmentIndex = 0;
            isPlaying = true;
            // The third argument is currentAnswer, in the slot that speakTitle and selectLight
            // fill with the speed.
            AudioSyntherUtils.getInstance().speak(itemNames2[segmentIndex], SubjectThreeVoiceActivity.this, currentAnswer, speaker);

        } else {
            // Clearing isCompleted takes playNextPrompt out of the random branch for later
            // broadcasts.
            hasPause = false;
            isPlaying = false;
            isCompleted = false;
            initTitles();
        }
    }

    /**
     * Appends the stored text for prefKey from the light file, or defaultTitle when none is
     * stored, and always appends defaultValue to deductionValues, keeping both lists the same
     * length.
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


    /**
     * Handles request code 1 from both the settings and the add screen. Result 2 reloads both
     * grids from the saved preferences; result 1 appends the next custom item, saves titles and
     * icons, and rebuilds the grids.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            // Same rebuild as initTitles, except that isPlaying is left as it was.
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
                String raiseText = application.getString("raisetext", "");
                String aggrandizeText = application.getString("aggrandizetext", "");
                String augmentText = application.getString("augmenttext", "");
                String raiseTitle = application.getString("raisetitle", "");
                String aggrandizeTitle = application.getString("aggrandizetitle", "");
                String augmentTitle = application.getString("augmenttitle", "");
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
                filterTitles(titleList);
                filterIcons(iconIds);
            }
            GridItemAdapter adapter = new GridItemAdapter();
            firstGrid.setAdapter(adapter);
            ChoiceAdapter adapter2 = new ChoiceAdapter();
            optionGrid.setAdapter(adapter2);
        } else if (requestCode == 1 && resultCode == 1) {
            String raiseTitle = application.getString("raisetitle", "");
            String aggrandizeTitle = application.getString("aggrandizetitle", "");
            String augmentTitle = application.getString("augmenttitle", "");
            // Custom items are added in a fixed order: raise, then aggrandize, then augment.
            // Example: titleList already holds the raise title but not the aggrandize one, so the
            // aggrandize title is appended; with neither present, the raise title is appended.
            if (titleList.contains(raiseTitle) && !titleList.contains(aggrandizeTitle)) {
                titleList.add(aggrandizeTitle);
                iconIds.add(R.drawable.horn);
            } else if (titleList.contains(raiseTitle) && titleList.contains(aggrandizeTitle)) {
                titleList.add(augmentTitle);
                iconIds.add(R.drawable.horn);
            } else {
                titleList.add(raiseTitle);
                iconIds.add(R.drawable.horn);
            }
            // Both lists are saved together so filterTitles and filterIcons later reload matching
            // pairs.
            saveTitles(titleList);
            saveIcons(iconIds);
            GridItemAdapter adapter = new GridItemAdapter();
            firstGrid.setAdapter(adapter);
            ChoiceAdapter adapter2 = new ChoiceAdapter();
            optionGrid.setAdapter(adapter2);
            // Shows the bar that opens the deduction popup.
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expand and collapse toggle for slideList.
     */
    public TextView stopText;
    public DeductionAdapter deductionAdapter2;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; each broadcast it receives
     * drives playNextPrompt.
     */
    private MyReceiver myReceiver;

    /**
     * Sets up speech, preferences, both grids, the deduction list controls and the broadcast
     * receiver. The preference aliases are assigned before initPrompts reads application2, and the
     * grids are found before their adapters are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_three_voice);

        // Bound to the main thread's looper, so callbacks posted through it run on the UI thread.
        handler = new Handler();
        // Read before init so the synthesizer is set up only when it is not ready yet or when
        // isChange asks for it.
        boolean isInit= AudioSyntherUtils.getInstance().isInit();
        voicePrefs = this.getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        // The light file; application2 below aliases it.
        lightPrefs = this.getSharedPreferences("light",Context.MODE_PRIVATE);
        //获取
        speaker = voicePrefs.getString("speaker", "女声");
        // isChange is kept as autoPlay here and, when true, triggers the synthesizer init below
        // before being cleared.
        autoPlay = voicePrefs.getBoolean("isChange", false);
        // randomNumber sets how many random items shufflePlayOrder draws; 4 when nothing is
        // stored.
        columnCount = voicePrefs.getInt("randomNumber", 4);
        // The three listed names become 0, 1 and 4 in that order; a value matching none of them is
        // passed to the synthesizer unchanged.
        if ("女声".equals(speaker)) {
            speaker = "0";
        } else if ("男声".equals(speaker)) {
            speaker = "1";
        } else if ("丫丫".equals(speaker)) {
        speaker = "4";
        }

        // Initialises when the synthesizer is not ready or when isChange was set, then clears
        // isChange with a synchronous commit so the next visit does not repeat it.
        if(!isInit||autoPlay==true){
            AudioSyntherUtils.getInstance().init(getApplicationContext(),speaker);
            voicePrefs.edit().putBoolean("isChange", false).commit();
        }

        firstGrid = (GridView)findViewById(R.id.subject_three_gridview_one);
        optionGrid = (GridView)findViewById(R.id.subject_three_gridview_two);
        bottomLayout = (LinearLayout)findViewById(R.id.come_on);
        contentLayout= (RelativeLayout)findViewById(R.id.total_layout);
        infoText = (TextView)findViewById(R.id.points_text);

        // configPrefs and its alias application are the voice file and application2 is the light
        // file; all must be set before initPrompts runs below.
        configPrefs = getSharedPreferences("voice", Context.MODE_PRIVATE);
        application = configPrefs;
        application2 = lightPrefs;

        // Five labels for the light grid; itemDescriptions is new here, so no clear is needed.
        addLightTitle("light1title","灯光1");
        addLightTitle("light2title","灯光2");
        addLightTitle("light3title","灯光3");
        addLightTitle("light4title","灯光4");
        addLightTitle("light5title","灯光5");
        // Same title rebuild as initTitles, with initPrompts placed in both branches so the
        // random-sequence lists also get loaded.
        if(filterTitles(titleList).size()==0){
            if("".equals(configPrefs.getString("zhunbeititle", ""))) {
                titleList.add("考试准备");
                iconIds.add(R.drawable.voice_0);
            }
            else {
                titleList.add(configPrefs.getString("zhunbeititle", ""));
                iconIds.add(R.drawable.voice_0);
            }
            if("".equals(configPrefs.getString("jixutitle", ""))) {
                titleList.add("起步");
                iconIds.add(R.drawable.voice_1);
            }
            else{
                titleList.add(configPrefs.getString("jixutitle", ""));
                iconIds.add(R.drawable.voice_1);
            }
            if("".equals(configPrefs.getString("zhixingtitle", ""))) {
                titleList.add("路口直行");
                iconIds.add(R.drawable.voice_2);
            }
            else{
                titleList.add(configPrefs.getString("zhixingtitle", ""));
                iconIds.add(R.drawable.voice_2);
            }
            if("".equals(configPrefs.getString("biangengtitle", ""))){
                titleList.add("变换车道");
                iconIds.add(R.drawable.voice_3);
            }
            else{
                titleList.add(configPrefs.getString("biangengtitle", ""));
                iconIds.add(R.drawable.voice_3);
            }
            if("".equals(configPrefs.getString("qichetitle", ""))){
                titleList.add("公共汽车站");
                iconIds.add(R.drawable.voice_4);
            }
            else{
                titleList.add(configPrefs.getString("qichetitle", ""));
                iconIds.add(R.drawable.voice_4);
            }
            if("".equals(configPrefs.getString("xuexiaotitle", ""))){
                titleList.add("通过学校");
                iconIds.add(R.drawable.voice_5);
            }
            else{
                titleList.add(configPrefs.getString("xuexiaotitle", ""));
                iconIds.add(R.drawable.voice_5);
            }
            if("".equals(configPrefs.getString("zhixiantitle", ""))){
                titleList.add("直线行驶");
                iconIds.add(R.drawable.voice_6);
            }
            else{
                titleList.add(configPrefs.getString("zhixiantitle", ""));
                iconIds.add(R.drawable.voice_6);
            }
            if("".equals(configPrefs.getString("zuozhuantitle", ""))){
                titleList.add("路口左转");
                iconIds.add(R.drawable.voice_7);
            }
            else{
                titleList.add(configPrefs.getString("zuozhuantitle", ""));
                iconIds.add(R.drawable.voice_7);
            }
            if("".equals(configPrefs.getString("youzhuantitle", ""))){
                titleList.add("路口右转");
                iconIds.add(R.drawable.voice_8);
            }
            else{
                titleList.add(configPrefs.getString("youzhuantitle", ""));
                iconIds.add(R.drawable.voice_8);
            }
            if("".equals(configPrefs.getString("jiajiantitle", ""))){
                titleList.add("百米加减档");
                iconIds.add(R.drawable.voice_9);
            }
            else{
                titleList.add(configPrefs.getString("jiajiantitle", ""));
                iconIds.add(R.drawable.voice_9);
            }
            if("".equals(configPrefs.getString("huichetitle", ""))){
                titleList.add("会车");
                iconIds.add(R.drawable.voice_10);
            }
            else{
                titleList.add(configPrefs.getString("huichetitle", ""));
                iconIds.add(R.drawable.voice_10);
            }
            if("".equals(configPrefs.getString("chaochetitle", ""))){
                titleList.add("超车");
                iconIds.add(R.drawable.voice_11);
            }
            else{
                titleList.add(configPrefs.getString("chaochetitle", ""));
                iconIds.add(R.drawable.voice_11);
            }
            if("".equals(configPrefs.getString("jiansutitle", ""))){
                titleList.add("减速");
                iconIds.add(R.drawable.voice_12);
            }
            else{
                titleList.add(configPrefs.getString("jiansutitle", ""));
                iconIds.add(R.drawable.voice_12);
            }
            if("".equals(configPrefs.getString("xiansutitle", ""))){
                titleList.add("限速");
                iconIds.add(R.drawable.voice_13);
            }
            else{
                titleList.add(configPrefs.getString("xiansutitle", ""));
                iconIds.add(R.drawable.voice_13);
            }
            if("".equals(configPrefs.getString("renxingtitle", ""))){
                titleList.add("人行横道");
                iconIds.add(R.drawable.voice_14);
            }
            else{
                titleList.add(configPrefs.getString("renxingtitle", ""));
                iconIds.add(R.drawable.voice_14);
            }
            if("".equals(configPrefs.getString("yourentitle", ""))){
                titleList.add("人行横道-有行人通过");
                iconIds.add(R.drawable.voice_15);
            }
            else{
                titleList.add(configPrefs.getString("yourentitle", ""));
                iconIds.add(R.drawable.voice_15);
            }
            if("".equals(configPrefs.getString("suidaotitle", ""))){
                titleList.add("隧道");
                iconIds.add(R.drawable.voice_16);
            }
            else{
                titleList.add(configPrefs.getString("suidaotitle", ""));
                iconIds.add(R.drawable.voice_16);
            }
            if("".equals(configPrefs.getString("diaotoutitle", ""))){
                titleList.add("掉头");
                iconIds.add(R.drawable.voice_17);
            }
            else{
                titleList.add(configPrefs.getString("diaotoutitle", ""));
                iconIds.add(R.drawable.voice_17);
            }
            if("".equals(configPrefs.getString("tingchetitle", ""))){
                titleList.add("靠边停车");
                iconIds.add(R.drawable.voice_18);
            }
            else{
                titleList.add(configPrefs.getString("tingchetitle", ""));
                iconIds.add(R.drawable.voice_18);
            }
        // Placed before the custom items, but it works on deductionTitles, a separate list, so its
        // order against the titleList additions below does not matter.
        initPrompts();

            String raiseText = configPrefs.getString("raisetext", "");
            String aggrandizeText = configPrefs.getString("aggrandizetext", "");
            String augmentText = configPrefs.getString("augmenttext", "");
            String raiseTitle = configPrefs.getString("raisetitle", "");
            String aggrandizeTitle = configPrefs.getString("aggrandizetitle", "");
            String augmentTitle = configPrefs.getString("augmenttitle", "");


            if(!"".equals(raiseTitle)&&!"".equals(raiseText)){
                titleList.add(raiseTitle);
                iconIds.add(R.drawable.horn);
            }
            if(!"".equals(aggrandizeTitle)&&!"".equals(aggrandizeText)){
                titleList.add(aggrandizeTitle);
                iconIds.add(R.drawable.horn);
            }
            if(!"".equals(augmentText)&&!"".equals(augmentTitle)){
                titleList.add(augmentTitle);
                iconIds.add(R.drawable.horn);
            }

        }
        else{
            // As in initTitles, filterIcons replaces the horn ids that filterTitles appended to
            // iconIds.
            filterTitles(titleList);
            filterIcons(iconIds);
            initPrompts();
        }

        //返回
        backButton = (ImageView) findViewById(R.id.voice_backbtn);
        // Stops speech before finishing so no prompt keeps sounding after the screen closes.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SubjectThreeVoiceActivity.setPaused(SubjectThreeVoiceActivity.this, true);
                AudioSyntherUtils.getInstance().stop();
                finish();
            }
        });

        // Set only after titleList and itemDescriptions are filled, because the adapters read them
        // in getCount and getView.
        GridItemAdapter gridItemAdapter=new GridItemAdapter();
        firstGrid.setAdapter(gridItemAdapter);

        ChoiceAdapter choiceAdapter = new ChoiceAdapter();
        optionGrid.setAdapter(choiceAdapter);
        bottomLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showpopup(v);
            }
        });
        // The delete listener and MarkListAdapter reach this view through getSlideList and
        // getSlideListView.
        slideList = (SlideListView)findViewById(R.id.points_list);

        stopText = (TextView)findViewById(R.id.stop_text);
        // Toggles slideList between visible and gone and switches the label text to match the next
        // action.
        stopText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(SubjectThreeVoiceActivity.getSlideList(SubjectThreeVoiceActivity.this).getVisibility() == View.VISIBLE){
                    SubjectThreeVoiceActivity.getStopText(SubjectThreeVoiceActivity.this).setText("展开");
                    SubjectThreeVoiceActivity.getSlideList(SubjectThreeVoiceActivity.this).setVisibility(View.GONE);
                }
                else{
                    SubjectThreeVoiceActivity.getStopText(SubjectThreeVoiceActivity.this).setText("收起");
                    SubjectThreeVoiceActivity.getSlideList(SubjectThreeVoiceActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
        // Delete listener: removes the slot from both deduction lists, puts a fresh adapter on
        // slideList scrolled to the last row, then recomputes the remaining score.
        setDeleteListener(new IndexListener() {

            @Override
            public void onIndex(int index) {
                // Both lists lose the same index, keeping them parallel for DeductionAdapter.
                SubjectThreeVoiceActivity.getDeductionTitleList(SubjectThreeVoiceActivity.this).remove(index);
                SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).remove(index);
                SubjectThreeVoiceActivity.setDeductionAdapter(SubjectThreeVoiceActivity.this, new DeductionAdapter());
                SubjectThreeVoiceActivity.getSlideList(SubjectThreeVoiceActivity.this)
                        .setAdapter(SubjectThreeVoiceActivity.getDeductionAdapter(SubjectThreeVoiceActivity.this));
                SubjectThreeVoiceActivity.getSlideList(SubjectThreeVoiceActivity.this)
                        .setSelection(SubjectThreeVoiceActivity.getDeductionAdapter(SubjectThreeVoiceActivity.this).getCount()-1);
                //分段获取扣分标签
                int num=0;
                //对每个扣分标签进行解析取数值
                for(int i=0;i<SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).size();i++){
                    //取出一个标签
                    String num_delete=(String) SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).get(i) ;
                    //对该标签的数值内容部分进行取值
                    String number="";
                    // Digits are chosen by label length: -5分 has length 3 and yields 5, -10分 has
                    // length 4 and yields 10, and -100分 has length 5 and yields 100.
                    if(num_delete.length()<4){
                        number=num_delete.substring(1,2);
                    }else if(num_delete.length()<5){
                        number=num_delete.substring(1,3);
                    }else{
                        number=num_delete.substring(1,4);
                    }
                    //将数值内容部分转换为int类型并累加
                    num+=Integer.valueOf(number);
                }
                //总分100减去累加值
                num=100-num;
                // Example: labels -10 and -5 sum to 15 and show 85; -100 and -10 give -10, shown
                // as 0. With no labels left the sum is 0 and 100 is shown.
                if(num>=0){
                    //显示剩余分数
                    SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText(num+"分");
                }else{
                    SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText("0分");
                }
            }
        });

        hintText = (TextView)findViewById(R.id.modify_tv);
        hintText.setText("编辑");
        // Stops speech and opens the settings screen with request code 1; onActivityResult handles
        // its result.
        hintText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioSyntherUtils.getInstance().stop();
                SubjectThreeVoiceActivity.setPaused(SubjectThreeVoiceActivity.this, true);
                Intent intent= new Intent(SubjectThreeVoiceActivity.this,SubjectThreeSettingActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Registered for one custom action; onDestroy unregisters this same receiver.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //定义动作
        intentFilter.addAction("edu.jju.broadcastreceiver");
        //注册
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Back sets exiting, stops speech and finishes directly; the method returns false for every
     * key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent keyEvent){
        if(keyCode==KeyEvent.KEYCODE_BACK){
            exiting = true;
            AudioSyntherUtils.getInstance().stop();
            finish();

        }
        return false;
    }

    /**
     * Pairs with the registerReceiver call at the end of onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Builds the deduction popup from scratch on each open: a category list and the deduction list
     * for the selected category. It dims the window and shows the popup full width, starting just
     * below the top of the visible area.
     */
    public void showpopup(View v){
        //分配内存化一个矩形框
        Rect rect = new Rect();
        
        //最外层获取getWindow获取整个页面的信息（根形态）从父类里找到最外层的元素windowvisibledecorview
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.top is where the visible area starts, below the status bar, and is used as the
        // popup's y offset.
        int top=rect.top;

        //popupWindow获取相关类的布局文件
        View popupView = LayoutInflater.from(this).inflate(R.layout.subject_popu_item,null);
        // A new popup on each open, so popupWindow and answerList are replaced and handlers that
        // read them always get the newest ones.
        popupWindow=new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        darkenBackground(0.5f);
        // Outside touches reach the touch interceptor set below, which dismisses the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
         //回去的布局文件
        View rootView= popupView.findViewById(R.id.go_back);
        //获取listview控件
        ListView listView=(ListView)popupView.findViewById(R.id.item_list);
        // CategoryAdapter's showReasons later replaces this list's adapter whenever a category row
        // is bound as selected.
        answerList=(ListView)popupView.findViewById(R.id.deduct_marks_list);
        // The footer is added to both lists only below API level 24, a fresh view for each list.
        if(Build.VERSION.SDK_INT < 24){
            listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_foot, null));
            answerList.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_foot, null));
        }
        // A new CategoryAdapter starts at selectedPosition 0 and restores the saved category on
        // its first bind.
        listView.setAdapter(new CategoryAdapter());
        // Starts with category 0's tables; CategoryAdapter.getView swaps in the selected
        // category's tables when it binds the selected row.
        MarkListAdapter markListView=new MarkListAdapter("综合不合格", majorFaults,majorScores);
        answerList.setAdapter(markListView);
        if(currentIndex!=0){
            listView.setSelection(currentIndex);
        }
        //设置动画
        popupWindow.setAnimationStyle(R.style.voice_anim);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击返回区域，就会销毁这一个popupwindow框
               SubjectThreeVoiceActivity.getPopupWindow(SubjectThreeVoiceActivity.this).dismiss();
            }
        });
       popupWindow.setClippingEnabled(false);
       popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // Shown at x 0 and y top relative to the window, with no gravity.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, top);
        // Restores full window opacity however the popup is closed.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                SubjectThreeVoiceActivity.setBackgroundAlpha(SubjectThreeVoiceActivity.this, 1.0f);
                
            }
        });
        // Outside touches dismiss the popup; returning false still lets the popup process the
        // event itself.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    SubjectThreeVoiceActivity.getPopupWindow(SubjectThreeVoiceActivity.this).dismiss();
                }
                //如果不希望事件继续向下传递，返回值为true；如果希望事件继续向下传递，返回值为false；
                return false;
            }
        });
    }

    //广播接收者
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Ignores the intent's contents; every matching broadcast advances playback one step, on
         * the main thread where a receiver registered this way runs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            SubjectThreeVoiceActivity.this.playNextPrompt();
        }
    }

    //扣分列表适配器，同时刷新剩余分数
    public class DeductionAdapter extends BaseAdapter {
        /**
         * Holder of the most recently bound row; getView reassigns it on every call.
         */
        public DeductionHolder holder;

        @Override
        public int getCount() {
            // The row count comes from deductionTitleList, but getView also reads deductionLabels at the
            // same position. deductionLabels must therefore hold at least as many entries as
            // deductionTitleList.
            return SubjectThreeVoiceActivity.getDeductionTitleList(SubjectThreeVoiceActivity.this).size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Binds one recorded deduction and, on every bind, recomputes the remaining score from all
         * labels, so the score text updates whenever any row is drawn.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if(view == null){
                view = SubjectThreeVoiceActivity.this.getLayoutInflater().inflate(R.layout.total_layout_list, null);
                holder = new DeductionHolder();
                holder.markText = (TextView)view.findViewById(R.id.mark_text);
                holder.deductText = (TextView)view.findViewById(R.id.deduct_marks);
                holder.deleteText = (TextView)view.findViewById(R.id.delete);
                view.setTag(holder);
            }
            else{
                holder = (DeductionHolder)view.getTag();
            }
            // Rows are numbered from 1, so position 0 shows as 1 followed by a dot and the title.
            holder.markText.setText(position + 1 + "." + (String) SubjectThreeVoiceActivity.getDeductionTitleList(SubjectThreeVoiceActivity.this).get(position));
            holder.deductText.setText((CharSequence) SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).get(position));
            // Same length-based parse as the delete listener; a label whose middle characters are
            // not digits makes Integer.valueOf throw NumberFormatException.
            int num=0;
            for(int i=0;i<SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).size();i++){
                String label=(String) SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).get(i);
                String number;
                if(label.length()<4){
                    number=label.substring(1,2);
                }else if(label.length()<5){
                    number=label.substring(1,3);
                }else{
                    number=label.substring(1,4);
                }
                num+=Integer.valueOf(number);
            }
            num=100-num;
            if(num>=0){
                SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText(num+"分");
            }else{
                SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText("0分");
            }
            // The listener captures this row's position; after a delete the adapter is replaced,
            // so every row is rebound with current positions.
            holder.deleteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers the time before setDeleteListener has run.
                    if(SubjectThreeVoiceActivity.getIndexListener(SubjectThreeVoiceActivity.this) != null){
                        SubjectThreeVoiceActivity.getIndexListener(SubjectThreeVoiceActivity.this).onIndex(position);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Views of one recorded deduction row: its text, score label and delete label.
     */
    public class DeductionHolder {
        public TextView markText;
        public TextView deductText;
        public TextView deleteText;
    }

	public SlideListView slideListView;//自定义滑动的ListView
	public int divideLineIndex;
	public String[]deductionScoresTen =new String[]{"-100分","-100分","-100分","-100分","-100分","-100分","-10分","-10分","-10分","-5分"};
	public String[]deductionScoresHooks =new String[]{"-100分","-100分","-100分"};
	
	//扣分建议适配器
	public class MarkListAdapter extends BaseAdapter{
		/**
		 * Holder of the most recently bound row; the click handler starts from its text and
		 * replaces it whenever the category matches one of its branches.
		 */
		public GridItemHolder2 holder;
		/**
		 * Deduction texts; getCount uses their length, so deductions must be at least as long.
		 */
		public String[] labels;
		public String[] deductions;
		public String category;//分类标题
		
		/**
		 * Keeps references to the passed arrays, which are the activity's own tables.
		 */
		public MarkListAdapter(String category,String[] labels,String[] deductions){
			this.labels=labels;//标题
			this.deductions=deductions;//扣分
			this.category=category;
		}

		public static GridItemHolder2 getHolder(MarkListAdapter adapter){
			return adapter.holder;
		}
		
		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one deduction row and, on every bind, installs a new item click listener on
		 * answerList; the last one installed is the one that runs.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.mark_list, null);
				holder=new GridItemHolder2();
				holder.titleView=(TextView)convertView.findViewById(R.id.mark_text);
				holder.deductText=(TextView)convertView.findViewById(R.id.deduct_marks);			
				holder.rowLayout=(LinearLayout) convertView.findViewById(R.id.mark_layout);
				convertView.setTag(holder);
			}else{
				holder = (GridItemHolder2) convertView.getTag();
			}
			// position indexes both arrays, so deductions must be at least as long as labels.
			holder.titleView.setText(labels[position]);
			holder.deductText.setText(deductions[position]);
			holder.rowLayout.setTag(position);
			getMarkListView(SubjectThreeVoiceActivity.this).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Every named category below replaces these values with the entries at the
					// tapped position.
					String title=holder.titleView.getText().toString();//标题
					String deduction=holder.deductText.getText().toString();//扣分
					//单独更改扣分项
					if("综合不合格".equals(category)){
						title=getFailTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getFailScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("综合扣十分".equals(category)){
						title=getDeductTenTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getDeductTenScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("上车准备".equals(category)){
						title=getBoardingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getBoardingScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("起步".equals(category)){
						title=getStartTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getStartScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("直线行驶".equals(category)){
						title=getStraightDrivingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getStraightDrivingScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("加减档".equals(category)){
						title=getGearShiftTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getGearShiftScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("变更车道".equals(category)){
						title=getLaneChangeTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getLaneChangeScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("靠边停车".equals(category)){
						title=getPullOverTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getPullOverScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("路口直行".equals(category)){
						title=getStraightCrossingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getStraightCrossingScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("路口左转".equals(category)){
						title=getLeftTurnTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getLeftTurnScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("路口右转".equals(category)){
						title=getRightTurnTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getRightTurnScores(SubjectThreeVoiceActivity.this)[position];//扣分
					}else if("通过人行横道".equals(category)){
						// The three crossing-type categories here all use yieldTexts and
						// crossingScores, matching CategoryAdapter positions 11 to 13.
						title=getCrosswalkTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getCrosswalkScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("通过学校".equals(category)){
						title=getCrosswalkTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getCrosswalkScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("公共汽车站".equals(category)){
						title=getCrosswalkTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getCrosswalkScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("会车".equals(category)){
						title=getMeetingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getMeetingScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("超车".equals(category)){
						title=getOvertakeTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getOvertakeScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("掉头".equals(category)){
						title=getUTurnTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getUTurnScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("夜间灯光".equals(category)){
						title=getNightLightTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getNightLightScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}
					// The entry is the category in corner brackets followed by the text, and the
					// score goes to deductionLabels at the same index, keeping the two lists
					// parallel.
					String info="【"+category+"】"+title;
					getDeductionTitleList(SubjectThreeVoiceActivity.this).add(info);
					getDeductionScoreList(SubjectThreeVoiceActivity.this).add(deduction);
					// A fresh adapter followed by selecting the last row scrolls the list to the
					// entry just added.
					setDeductionAdapter(SubjectThreeVoiceActivity.this, new DeductionAdapter());//重新初始化
					//更新适配器
					getSlideListView(SubjectThreeVoiceActivity.this).setAdapter(getDeductionAdapter(SubjectThreeVoiceActivity.this));
					getSlideListView(SubjectThreeVoiceActivity.this).setSelection(getDeductionAdapter(SubjectThreeVoiceActivity.this).getCount()-1);
					// Dismissing also restores window opacity through the popup's dismiss
					// listener.
					getMarkPopupWindow(SubjectThreeVoiceActivity.this).dismiss();
					//语音播报
					AudioSyntherUtils.getInstance().stop();
					// substring(1) drops the leading minus, so -10分 is spoken as 10分 after the
					// title and the deduct word; the speed argument is fixed at 5.
					AudioSyntherUtils.getInstance().speak(title+"扣"+deduction.substring(1), SubjectThreeVoiceActivity.this, "5", getSpeaker(SubjectThreeVoiceActivity.this));
					getResultLayout(SubjectThreeVoiceActivity.this).setVisibility(View.VISIBLE);
					  // Both grids get fresh adapters, clearing any highlighted cell since speech
					  // was just stopped.
					  getChoiceGrid(SubjectThreeVoiceActivity.this).setAdapter(new ChoiceAdapter());
					  getNavigationGrid(SubjectThreeVoiceActivity.this).setAdapter(new GridItemAdapter());
					
					notifyDataSetChanged();
					//改变状态
					setLastState(SubjectThreeVoiceActivity.this, getState(SubjectThreeVoiceActivity.this));
					setEditing(SubjectThreeVoiceActivity.this, false);
				}
			});
			return convertView;
		}
	}

	public SharedPreferences prefs;
	/**
	 * Scores for category 14, three entries paired with sideSafetyTexts.
	 */
	public String[] deductionScoresSeven = { "-100分","-100分","-100分"};
	/**
	 * Scores for category 7, ten entries paired with parkingFaults.
	 */
	public String[] deductionScoresTen0 = { "-100分","-100分","-100分","-100分","-100分","-100分",
			"-10分","-10分","-10分","-5分"};
	public String[] deductionScoresEight = { "-100分","-100分","-100分"};
	
	public List<String> chosenReasons = new ArrayList<>();
	public List<String> chosenScores = new ArrayList<>();
	public List<Integer> chosenPositions = new ArrayList<>();

	/**
	 * 考试项目列表适配器，选中项目后显示对应的扣分项
	 */
	public class CategoryAdapter extends BaseAdapter {
		public ItemViewHolder holder;
		/**
		 * Label of the selected row, recorded when that row is bound and passed as the category on
		 * the restore path.
		 */
		public String selectedTitle;
		/**
		 * Starts at 0, so row 0 is highlighted until a tap or the restore path changes it.
		 */
		public int selectedPosition = 0;

		public static void setSelectedPosition(CategoryAdapter adapter, int position) {
			adapter.selectedPosition = position;
		}

		/**
		 * Swaps answerList's adapter for one showing the given tables under category title;
		 * answerList must already be assigned by showpopup.
		 */
		public void showReasons(String title, String[] reasons, String[] scores) {
			MarkListAdapter markAdapter = new MarkListAdapter(title, reasons, scores);
			SubjectThreeVoiceActivity.getReasonListView(SubjectThreeVoiceActivity.this).setAdapter(markAdapter);
		}

		@Override
		public int getCount() {
			// Eighteen rows, one per entry of iconResIds; itemNames is indexed with the same
			// position.
			return SubjectThreeVoiceActivity.getItemIcons(SubjectThreeVoiceActivity.this).length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			// A new row gets a holder; a recycled row has its text and icon reset to placeholders
			// before the real values are set below.
			if (convertView == null) {
				itemView = SubjectThreeVoiceActivity.this.getLayoutInflater()
						.inflate(com.fendarix.wyapps.student.R.layout.voide_two_list, null);
				(this.holder = new ItemViewHolder()).iconView = (ImageView) itemView.findViewById(com.fendarix.wyapps.student.R.id.subject_img);
				this.holder.labelText = (TextView) itemView.findViewById(com.fendarix.wyapps.student.R.id.subject_text);
				this.holder.containerLayout = (LinearLayout) itemView.findViewById(com.fendarix.wyapps.student.R.id.subject_layout);
				itemView.setTag(this.holder);
			} else {
				(this.holder = (ItemViewHolder) convertView.getTag()).labelText.setText("");
				this.holder.iconView.setImageResource(com.fendarix.wyapps.student.R.drawable.k2_01);
				itemView = convertView;
			}
			this.holder.containerLayout.setTag(Integer.valueOf(position));
			this.holder.iconView.setImageResource(SubjectThreeVoiceActivity.getItemIcons(SubjectThreeVoiceActivity.this)[position]);
			this.holder.labelText.setText(SubjectThreeVoiceActivity.getItemNames(SubjectThreeVoiceActivity.this)[position]);
			// Every row is first painted the unselected colour; the selected row is repainted
			// white further down.
			this.holder.containerLayout.setBackgroundColor(SubjectThreeVoiceActivity.this.getResources()
					.getColor(com.fendarix.wyapps.student.R.color.voide_back));
			// 首次显示时恢复上次选中的项目
			if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 0 && selectedPosition == 0) {
				// selectedCategory lives on the activity, so a category picked in an earlier popup
				// survives this adapter being recreated; copying it into selectedPosition also
				// stops this block from running again while selectedPosition stays non-zero.
				selectedPosition = SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this);
				if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 0) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem0Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem0Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 1) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem1Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem1Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 2) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem2Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem2Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 3) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem3Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem3Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 4) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem4Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem4Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 5) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem5Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem5Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 6) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem6Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem6Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 7) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem7Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem7Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 8) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem8Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem8Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 9) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem9Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem9Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 10) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem10Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem10Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 11
						&& SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 12
						&& SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 13) {
					if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 14) {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem14Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem14Scores(SubjectThreeVoiceActivity.this));
					} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 15) {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem15Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem15Scores(SubjectThreeVoiceActivity.this));
					} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 16) {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem16Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem16Scores(SubjectThreeVoiceActivity.this));
					} else {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getDefaultReasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getDefaultScores(SubjectThreeVoiceActivity.this));
					}
				} else {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem11Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem11Scores(SubjectThreeVoiceActivity.this));
				}
			}
			// Only the selected row turns white and loads its tables, with its label as the
			// MarkListAdapter category. Example: position 3 loads startFaults with
			// deductionScoresMain.
			if (selectedPosition == position) {
				this.holder.containerLayout.setBackgroundColor(SubjectThreeVoiceActivity.this.getResources()
						.getColor(com.fendarix.wyapps.student.R.color.white));
				String title = this.holder.labelText.getText().toString();
				// selectedTitle keeps this label for the restore path.
				selectedTitle = title;
				if (position == 0) {
					showReasons(title, SubjectThreeVoiceActivity.getItem0Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem0Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 1) {
					showReasons(title, SubjectThreeVoiceActivity.getItem1Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem1Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 2) {
					showReasons(title, SubjectThreeVoiceActivity.getItem2Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem2Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 3) {
					showReasons(title, SubjectThreeVoiceActivity.getItem3Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem3Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 4) {
					showReasons(title, SubjectThreeVoiceActivity.getItem4Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem4Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 5) {
					showReasons(title, SubjectThreeVoiceActivity.getItem5Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem5Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 6) {
					showReasons(title, SubjectThreeVoiceActivity.getItem6Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem6Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 7) {
					showReasons(title, SubjectThreeVoiceActivity.getItem7Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem7Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 8) {
					showReasons(title, SubjectThreeVoiceActivity.getItem8Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem8Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 9) {
					showReasons(title, SubjectThreeVoiceActivity.getItem9Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem9Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 10) {
					showReasons(title, SubjectThreeVoiceActivity.getItem10Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem10Scores(SubjectThreeVoiceActivity.this));
				} else if (position != 11 && position != 12 && position != 13) {
					// Reached for positions above 13: 14, 15 and 16 have their own tables and any
					// other position, such as 17, gets lightTexts; positions 11 to 13 fall to the
					// final else and share yieldTexts.
					if (position == 14) {
						showReasons(title, SubjectThreeVoiceActivity.getItem14Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem14Scores(SubjectThreeVoiceActivity.this));
					} else if (position == 15) {
						showReasons(title, SubjectThreeVoiceActivity.getItem15Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem15Scores(SubjectThreeVoiceActivity.this));
					} else if (position == 16) {
						showReasons(title, SubjectThreeVoiceActivity.getItem16Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem16Scores(SubjectThreeVoiceActivity.this));
					} else {
						showReasons(title, SubjectThreeVoiceActivity.getDefaultReasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getDefaultScores(SubjectThreeVoiceActivity.this));
					}
				} else {
					showReasons(title, SubjectThreeVoiceActivity.getItem11Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem11Scores(SubjectThreeVoiceActivity.this));
				}
			} else {
				this.holder.containerLayout.setBackgroundColor(SubjectThreeVoiceActivity.this.getResources()
						.getColor(com.fendarix.wyapps.student.R.color.voide_back));
			}
			// Stores the position on both the adapter and the activity, then notifies so getView
			// reloads the deduction list for the new row.
			this.holder.containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CategoryAdapter adapter = CategoryAdapter.this;
					SubjectThreeVoiceActivity activity = SubjectThreeVoiceActivity.this;
					int index = position;
					CategoryAdapter.setSelectedPosition(adapter, index);
					SubjectThreeVoiceActivity.setSelectedCategory(activity, index);
					CategoryAdapter.this.notifyDataSetChanged();
				}
			});
			return itemView;
		}
	}

	/**
	 * Adapter for the item-prompt grid: one cell per titleList entry plus an add cell at the end.
	 * Tapping a cell speaks its prompt, tapping the playing cell again pauses it, and a further
	 * tap resumes.
	 */
	public class ChoiceAdapter extends BaseAdapter {
		public GridItemHolder holder2;
		/**
		 * -1 means no cell is selected; a new adapter instance starts unselected.
		 */
		public int selectedPosition = -1;

		public static int getSelectedPosition(ChoiceAdapter adapter) {
			return adapter.selectedPosition;
		}

		public static void setSelectedPosition(ChoiceAdapter adapter, int position) {
			adapter.selectedPosition = position;
		}

		/**
		 * Clears the light grid's selection by giving it a new adapter, speaks the title at
		 * position and selects the cell from its tag, which getView set to the same position.
		 */
		public void selectItem(int position, View convertView) {
			GridItemAdapter gridAdapter = new GridItemAdapter();
			SubjectThreeVoiceActivity.getVoiceGrid(SubjectThreeVoiceActivity.this).setAdapter(gridAdapter);
			// getVoiceTitles returns titleList; position is below its size because the add cell is
			// handled separately.
			speakTitle((String) SubjectThreeVoiceActivity.getVoiceTitles(SubjectThreeVoiceActivity.this).get(position), "");
			selectedPosition = (Integer) convertView.getTag();
			notifyDataSetChanged();
		}

        /**
         * Resolves title to text, speed and pause from the voice file, checking the three custom
         * items first and then the 19 built-in items by default name or stored title, with
         * built-in text and 5 as fallbacks. It then splits the text into segments, speaks the
         * first and marks playback running; the broadcasts drive the rest.
         */
        public void speakTitle(String title, String proposalType) {
            String text = "";
            String raisetext=getPreferences(SubjectThreeVoiceActivity.this).getString("raisetext","");
            String aggrandizetext=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizetext","");
            String augmenttext=getPreferences(SubjectThreeVoiceActivity.this).getString("augmenttext","");
            String raisetitle=getPreferences(SubjectThreeVoiceActivity.this).getString("raisetitle","");
            String aggrandizetitle=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizetitle","");
            String augmenttitle=getPreferences(SubjectThreeVoiceActivity.this).getString("augmenttitle","");
            String raisespeed=getPreferences(SubjectThreeVoiceActivity.this).getString("raisespeed","");
            String aggrandizespeed=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizespeed","");
            String augmentspeed=getPreferences(SubjectThreeVoiceActivity.this).getString("augmentspeed","");
            String raisepause=getPreferences(SubjectThreeVoiceActivity.this).getString("raisepause","5");
            String aggrandizepause=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizepause","5");
            String augmentpause=getPreferences(SubjectThreeVoiceActivity.this).getString("augmentpause","5");
            // Custom items are matched before the built-in names, so a custom title equal to a
            // built-in name gets the custom text.
            if(title.equals(raisetitle)) {
                text=raisetext;
                // Custom speeds pass through as stored, an empty string when unset; the built-in
                // branches substitute 5 instead.
                setSpeed(SubjectThreeVoiceActivity.this, raisespeed);
                // The pause defaults to 5 when the key is missing, and the else branch applies 5
                // when StringUtils reports the stored value empty.
                if(StringUtils.isNotEmptyObject(raisepause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, raisepause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            }else if(aggrandizetitle.equals(title)){
                text=aggrandizetext;
                setSpeed(SubjectThreeVoiceActivity.this, aggrandizespeed);
                if(StringUtils.isNotEmptyObject(aggrandizepause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, aggrandizepause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            }else if(augmenttitle.equals(title)) {
                text=augmenttext;
                setSpeed(SubjectThreeVoiceActivity.this, augmentspeed);
                if(StringUtils.isNotEmptyObject(augmentpause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, augmentpause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            }else if("考试准备".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbeititle","").equals(title)) {
                //考试准备
               text=getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbei","");
                // Built-in branches take the stored text when it is non-empty, else the default
                // script; this default has two pause markers and so plays as three segments.
                if ("".equals(text)) {
                    text = "绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbeispeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbeipause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("起步".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("jixutitle","").equals(title)) {

                //起步
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("jixu","");
                if ("".equals(text)) {
                    text = "请起步继续完成考试";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("jixuspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("jixupause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("路口直行".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("zhixingtitle","").equals(title)) {

                //路口直行
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("zhixing","");
                if ("".equals(text)) {
                    text = "前方路口直行";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("zhixingspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("zhixingpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("变换车道".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("biangengtitle","").equals(title)) {

                //变换车道
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("biangeng","");
                if ("".equals(text)) {
                    text = "前方请变更车道";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("biangengspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("biangengpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("公共汽车站".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("qichetitle","").equals(title)) {

                //公共汽车站
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("qiche","");
                if ("".equals(text)) {
                    text = "通过公共汽车站";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("qichespeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("qichespause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("通过学校".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("xuexiaotitle","").equals(title)) {

                //通过学校
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("xuexiao","");
                if ("".equals(text)) {
                    text = "通过学校区域";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("xuexiaospeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("xuexiaopause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("直线行驶".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("zhixiantitle","").equals(title)) {

                //直线行驶
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("zhixian","");
                if ("".equals(text)) {
                    text = "前方进入直线行驶路段，请保持时速在35公里左右";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("zhixianspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("zhixianpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("路口左转".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("zuozhuantitle","").equals(title)) {

                //路口左转
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("zuozhuan","");
                if ("".equals(text)) {
                    text = "前方路口左转";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("zuozhuanspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("zuozhuanpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("路口右转".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("youzhuantitle","").equals(title)) {

                //路口右转
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("youzhuan","");
                if ("".equals(text)) {
                    text = "前方路口右转";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("youzhuanspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("youzhuanpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("百米加减档".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("jiajiantitle","").equals(title)) {

                //百米加减档
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("jiajian","");
                if ("".equals(text)) {
                    text = "请进行加减档位操作";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("jiajianspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("jiajianpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("会车".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("huichetitle","").equals(title)) {

                //会车
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("huiche","");
                if ("".equals(text)) {
                    text = "与机动车会车";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("huichespeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("huichepause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("超车".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("chaochetitle","").equals(title)) {

                //超车
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("chaoche","");
                if ("".equals(text)) {
                    text = "请超越前方车辆";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("chaochespeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("chaochepause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("减速".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("jiansutitle","").equals(title)) {

                //减速
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("jiansu","");
                if ("".equals(text)) {
                    text = "请减速慢行";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("jiansuspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("jiansupause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("限速".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("xiansutitle","").equals(title)) {

                //限速
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("xiansu","");
                if ("".equals(text)) {
                    // This default has one pause marker, so it plays as two segments with the
                    // pause between them.
                    text = "前方路段最低限速40公里每小时【停顿】，离开最低限速路段";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("xiansuspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("xiansupause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("人行横道".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("renxingtitle","").equals(title)) {

                //人行横道
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("renxing","");
                if ("".equals(text)) {
                    text = "前方人行横道";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("renxingspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("renxingpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("人行横道-有行人通过".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("yourentitle","").equals(title)) {

                //人行横道有行人通过
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("youren","");
                if ("".equals(text)) {
                    text = "前方人行横道有行人通过【停顿】，行人已通过";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("yourenspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("yourenpause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("隧道".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("suidaotitle","").equals(title)) {

                //隧道
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("suidao","");
                if ("".equals(text)) {
                    text = "前方隧道";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("suidaospeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("suidaopause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("掉头".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("diaotoutitle","").equals(title)) {

                //掉头
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("diaotou","");
                if ("".equals(text)) {
                    text = "前方请选择合适地点掉头";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("diaotouspeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("diaotoupause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("靠边停车".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("tingchetitle","").equals(title)) {
                //靠边停车
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("tingche","");
                if ("".equals(text)) {
                    text = "请靠边停车";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("tingchespeed","");
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("tingchepause","");
                if(!"".equals(pause)) {
                    setPauseText(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPauseText(SubjectThreeVoiceActivity.this, "5");
                }
            }else{
                // unknown title: default speed and pause, nothing to speak
                setSpeed(SubjectThreeVoiceActivity.this, "5");
                setPauseText(SubjectThreeVoiceActivity.this, "5");
            }
            // Every branch above sets pauseText, but a stored pause that is not an integer makes
            // Integer.valueOf throw NumberFormatException here. Example: a pause of 3 gives 3000
            // ms between segments.
            setDelaySeconds(SubjectThreeVoiceActivity.this,Integer.valueOf(getPauseText(SubjectThreeVoiceActivity.this)));
            setSegments(SubjectThreeVoiceActivity.this,null);
            // the text is spoken in segments separated by pause markers
            String[] parts = text.split("【停顿】");
            setSegments(SubjectThreeVoiceActivity.this,parts);
            // Example: the default preparation script splits into three segments, so hasPause is
            // set; after each segment's broadcast playNextPrompt posts the next one delaySeconds
            // later, and after the third it rebuilds the grids.
            if(getPlaylist(SubjectThreeVoiceActivity.this).length>1){
                setHasMultipleSegments(SubjectThreeVoiceActivity.this,true);
            }else{
                setHasMultipleSegments(SubjectThreeVoiceActivity.this,false);
            }
            setSegmentIndex(SubjectThreeVoiceActivity.this,0);
            // Only segment 0 is spoken here, using the speed (set by the branch above) and the
            // speaker, both read back through the getters.
            AudioSyntherUtils.getInstance().speak(getPlaylist(SubjectThreeVoiceActivity.this)[0],SubjectThreeVoiceActivity.this,getVoiceSpeed(SubjectThreeVoiceActivity.this),getSpeaker(SubjectThreeVoiceActivity.this));
            // isRunning makes getView show the animated panel for the selected cell on the next
            // refresh.
            setRunning(SubjectThreeVoiceActivity.this,true);
        }

		public GridItemHolder3 holder;

		@Override
		public int getCount() {
			// One more than the titles, because the last cell is the add button.
			return getVoiceTitles(SubjectThreeVoiceActivity.this).size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one cell, wires its close and play handlers, and picks the animated, still or
		 * hidden voice panel from selectedPosition and the shared flags.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SubjectThreeVoiceActivity.this)
						.inflate(R.layout.subject_two_item, null);
				holder = new GridItemHolder3();
				holder.leftIcon = (ImageView) convertView.findViewById(R.id.subject_img);
				holder.rowLayout = convertView.findViewById(R.id.close_image_layout);
				holder.titleText = (TextView) convertView.findViewById(R.id.subject_text);
				holder.animImage = (ImageView) convertView.findViewById(R.id.image_anim);
				holder.leftPanel = convertView.findViewById(R.id.subject_layout);
				holder.centerPanel = convertView.findViewById(R.id.voice_layout);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.modify_iv);
				holder.rightPanel = convertView.findViewById(R.id.modify_layout);
				convertView.setTag(holder);
			} else {
				// Recycled cells are reset to blank text and the light icon before the real values
				// are set.
				holder = (GridItemHolder3) convertView.getTag();
				holder.titleText.setText("");
				holder.leftIcon.setImageResource(R.drawable.light);
			}
			// An alpha of 150 out of 255 makes the voice panel background partly transparent.
			holder.centerPanel.getBackground().setAlpha(150);
			holder.leftPanel.setTag(position);
			holder.animImage.setImageResource(R.drawable.voice_anim);
			holder.rightPanel.setTag(position);
			holder.rightPanel.setVisibility(View.GONE);
			// The extra cell past the titles is the add button and has no voice panel.
			if (position == getVoiceTitles(SubjectThreeVoiceActivity.this).size()) {
				holder.leftIcon.setImageResource(R.drawable.input_add);
				holder.titleText.setText("添加");
				holder.rightPanel.setVisibility(View.GONE);
			} else {
				holder.titleText.setText((CharSequence) getVoiceTitles(SubjectThreeVoiceActivity.this).get(position));
				holder.leftIcon.setImageResource(iconForTitle((String) getVoiceTitles(SubjectThreeVoiceActivity.this).get(position)));
			}
			// Close icon: deselects the cell, stops speech and clears the running, stopped and
			// paused flags before redrawing.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChoiceAdapter.setSelectedPosition(ChoiceAdapter.this, -1);
					AudioSyntherUtils.getInstance().stop();
					setLoaded(SubjectThreeVoiceActivity.this, isLoaded(SubjectThreeVoiceActivity.this));
					setRunning(SubjectThreeVoiceActivity.this, false);
					setPrepared(SubjectThreeVoiceActivity.this, false);
					setMultipleSegments(SubjectThreeVoiceActivity.this, false);
					notifyDataSetChanged();
				}
			});
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.animImage.getDrawable();
			if (selectedPosition == position && isRunning(SubjectThreeVoiceActivity.this)) {
				// 声音正在播放，开始动画
				animationDrawable.start();
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
			} else if (selectedPosition == position && isPrepared(SubjectThreeVoiceActivity.this)) {
				// 声音已暂停，停止动画
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
				animationDrawable.stop();
			} else {
				// 其他情况隐藏语音面板
				holder.centerPanel.setVisibility(View.GONE);
				holder.rowLayout.setVisibility(View.GONE);
			}
			// Title cells turn off random autoplay and then pause, resume or switch prompts; the
			// add cell opens the add screen.
			holder.leftPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < getVoiceTitles(SubjectThreeVoiceActivity.this).size()) {
						// A tap on any title turns off random autoplay before acting.
						if (isAutoPlay(SubjectThreeVoiceActivity.this)) {
							setAutoPlay(SubjectThreeVoiceActivity.this, false);
							setLoaded(SubjectThreeVoiceActivity.this, isLoaded(SubjectThreeVoiceActivity.this));
						}
						// Same cell tapped again: pause while running, resume when paused.
						if (ChoiceAdapter.getSelectedPosition(ChoiceAdapter.this) == position) {
							// 当前是点中的选项
							if (isRunning(SubjectThreeVoiceActivity.this)) {
								// 当前正在播放，点击后应该暂停
								setMultipleSegments(SubjectThreeVoiceActivity.this, true);
								setPrepared(SubjectThreeVoiceActivity.this, true); // 设置为已准备好状态
								setRunning(SubjectThreeVoiceActivity.this, false); // 设置为暂停状态
								notifyDataSetChanged();
								// startTime marks the pause for the resume delay computed further
								// down.
								setStartTime(SubjectThreeVoiceActivity.this, System.currentTimeMillis());
								// pause rather than stop, so resume can continue the same
								// utterance.
								AudioSyntherUtils.getInstance().pause();


							} else if (isFinished(SubjectThreeVoiceActivity.this)) {
								// 播放已完成，恢复播放
								setPrepared(SubjectThreeVoiceActivity.this, false);
								setMultipleSegments(SubjectThreeVoiceActivity.this, false);
								setRunning(SubjectThreeVoiceActivity.this, true);
								ChoiceAdapter.setSelectedPosition(ChoiceAdapter.this, position); // 更新点中的选项位置

								notifyDataSetChanged();
								AudioSyntherUtils.getInstance().resume();

								if (getEndTime(SubjectThreeVoiceActivity.this) != 0) {
									// The delay is capped at getMaxSeconds seconds. For example,
									// with end time 8000 ms, start time 3000 ms and a cap of 3 s,
									// the result is min(5000, 3000) = 3000 ms. Nothing is
									// scheduled when the end time is 0.
									long delay = ((getEndTime(SubjectThreeVoiceActivity.this) - getStartTime(SubjectThreeVoiceActivity.this)) > getMaxSeconds(SubjectThreeVoiceActivity.this)*1000) ? getMaxSeconds(SubjectThreeVoiceActivity.this)*1000 : (getEndTime(SubjectThreeVoiceActivity.this) -
											getStartTime(SubjectThreeVoiceActivity.this));
									// Zeroed so a later resume does not schedule a second speak.
									setEndTime(SubjectThreeVoiceActivity.this, 0);
									getHandler(SubjectThreeVoiceActivity.this).postDelayed(() -> speakCurrentItem(), delay);
								}
							}
						} else {
							// 点中了其他选项
							setPrepared(SubjectThreeVoiceActivity.this, false);
							// Stopping first keeps the previous prompt from overlapping the new
							// one.
							AudioSyntherUtils.getInstance().stop();
							// Switching while isLoaded is armed keeps it armed, so the callback
							// still pending from the old prompt speaks nothing.
							if (getPlaylist(SubjectThreeVoiceActivity.this) != null && getCurrentIndex(SubjectThreeVoiceActivity.this) < getPlaylist(SubjectThreeVoiceActivity.this).length && isLoaded(SubjectThreeVoiceActivity.this)) {
								setMultipleSegments(SubjectThreeVoiceActivity.this, false);
								setLoaded(SubjectThreeVoiceActivity.this, true);
								selectItem(position, v);
							} else {
								setMultipleSegments(SubjectThreeVoiceActivity.this, false);
								selectItem(position, v);
							}
							// setPaused writes the running field, not isPaused.
							setPaused(SubjectThreeVoiceActivity.this, true);
						}
					} else {
						// 点击添加项，打开添加页面
						Intent intent = new Intent(SubjectThreeVoiceActivity.this, AddVoiceThreeActivity.class);
						// Request code 1; onActivityResult treats result code 1 for this request
						// as a new custom item.
						startActivityForResult(intent, 1);
					}
				}

				// Speaks itemNames2 at currentIndex unless a new pause tap set isStopped during
				// the wait; currentIndex must be a valid index into itemNames2.
				private void speakCurrentItem() {
					if (!isPrepared(SubjectThreeVoiceActivity.this)) {
						AudioSyntherUtils.getInstance().speak(getPlaylist(SubjectThreeVoiceActivity.this)[getCurrentIndex(SubjectThreeVoiceActivity.this)], SubjectThreeVoiceActivity.this);
					}
				}
			});
			return convertView;
		}

		// 根据标题选择对应图标
		public Integer iconForTitle(String title) {
			// Titles here come from voicePrefs, the isVoice file, while speakTitle and initTitles
			// read the voice file; custom titles are checked first and any unmatched title gets
			// the horn icon.
			String raisetitle = getVoicePrefs(SubjectThreeVoiceActivity.this).getString("raisetitle", "");
			String aggrandizetitle = getVoicePrefs(SubjectThreeVoiceActivity.this).getString("aggrandizetitle", "");
			String augmenttitle = getVoicePrefs(SubjectThreeVoiceActivity.this).getString("augmenttitle", "");
			if (title.equals(raisetitle)) {
				return R.drawable.horn;
			} else if (aggrandizetitle.equals(title)) {
				return R.drawable.horn;
			} else if (augmenttitle.equals(title)) {
				return R.drawable.horn;
			} else if ("考试准备".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zhunbeititle", "").equals(title)) {
				return R.drawable.voice_0;
			} else if ("起步".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("jixutitle", "").equals(title)) {
				return R.drawable.voice_1;
			} else if ("路口直行".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zhixingtitle", "").equals(title)) {
				return R.drawable.voice_2;
			} else if ("变换车道".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("biangengtitle", "").equals(title)) {
				return R.drawable.voice_3;
			} else if ("公共汽车站".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("qichetitle", "").equals(title)) {
				return R.drawable.voice_4;
			} else if ("通过学校".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("xuexiaotitle", "").equals(title)) {
				return R.drawable.voice_5;
			} else if ("直线行驶".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zhixiantitle", "").equals(title)) {
				return R.drawable.voice_6;
			} else if ("路口左转".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zuozhuantitle", "").equals(title)) {
				return R.drawable.voice_7;
			} else if ("路口右转".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("youzhuantitle", "").equals(title)) {
				return R.drawable.voice_8;
			} else if ("百米加减档".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("jiajiantitle", "").equals(title)) {
				return R.drawable.voice_9;
			} else if ("会车".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("huichetitle", "").equals(title)) {
				return R.drawable.voice_10;
			} else if ("超车".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("chaochetitle", "").equals(title)) {
				return R.drawable.voice_11;
			} else if ("减速".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("jiansutitle", "").equals(title)) {
				return R.drawable.voice_12;
			} else if ("限速".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("xiansutitle", "").equals(title)) {
				return R.drawable.voice_13;
			} else if ("人行横道".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("renxingtitle", "").equals(title)) {
				return R.drawable.voice_14;
			} else if ("人行横道-有行人通过".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("yourentitle", "").equals(title)) {
				return R.drawable.voice_15;
			} else if ("隧道".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("suidaotitle", "").equals(title)) {
				return R.drawable.voice_16;
			} else if ("掉头".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("diaotoutitle", "").equals(title)) {
				return R.drawable.voice_17;
			} else if ("靠边停车".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("tingchetitle", "").equals(title)) {
				return R.drawable.voice_18;
			}
			return R.drawable.horn;
		}
	}

    public String speedValue;
    public TextView titleView;
    public String pauseValue;
    public List<String> itemList = new ArrayList<>();

	public boolean onPause;
	public boolean onPause2 = false;
	/**
	 * grid item 适配器类
	 */
	public class GridItemAdapter extends BaseAdapter {
		public int lastPosition = -1;
		public GridItemHolder holder;
		/**
		 * -1 for none, 0 to 4 for a light prompt, 5 while the random sequence is on.
		 */
		public int selectedPosition = -1;


		public static int getSelectedPosition(GridItemAdapter adapter) {
			return adapter.selectedPosition;
		}

		public static void setSelectedPosition(GridItemAdapter adapter, int position) {
			adapter.selectedPosition = position;
		}

		@Override
		public int getCount() {
			// Eight cells: 0 to 4 are light prompts, 5 is the random-sequence toggle, and 6 and 7
			// are blank.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 选中灯光
		 * 
		 * @param position
		 */
		public void selectLight(int position, View view) {

			// Resetting the item grid's adapter clears its selection, so only one grid shows a
			// playing cell.
			getOptionGrid(SubjectThreeVoiceActivity.this).setAdapter(new ChoiceAdapter());
			String title = "";
			// Cleared first; only positions 0 to 4 refill them, and callers pass only those, which
			// matters because Integer.valueOf on an empty pauseText would throw.
			setSpeed(SubjectThreeVoiceActivity.this, "");
			setPauseText(SubjectThreeVoiceActivity.this, "");

			if(position == 0) {
				// Stored scripts use keys light1 to light5 in the voice file, with speed and pause
				// under the same key plus a suffix.
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light1", "");
				if("".equals(title)) {
					// This default script has eight pause markers and plays as nine segments; with
					// a pause of 5 that means eight gaps of 5000 ms.
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在窄路与非机动车会车【停顿】，夜间在有路灯的道路上行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light1speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light1pause", "");
				if(!"".equals(pause)){
					setPauseText(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPauseText(SubjectThreeVoiceActivity.this, "5");
				}

			} else if(position == 1) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light2", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间超越前方车辆【停顿】，夜间通过拱桥、人行横道【停顿】，夜间通过急弯、坡路【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在照明良好的道路上行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light2speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light2pause", "");
				if(!"".equals(pause)){
					setPauseText(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPauseText(SubjectThreeVoiceActivity.this, "5");
				}
			} else if(position == 2) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light3", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】，夜间直行通过路口【停顿】，路边临时停车【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light3speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light3pause", "");
				if(!"".equals(pause)){
					setPauseText(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPauseText(SubjectThreeVoiceActivity.this, "5");
				}
			} else if(position == 3) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light4", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口左转弯【停顿】，雾天行驶【停顿】，夜间通过没有交通信号灯控制的路口【停顿】，夜间与机动车会车【停顿】，夜间超越前方车辆【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light4speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light4pause", "");
				if(!"".equals(pause)){
					setPauseText(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPauseText(SubjectThreeVoiceActivity.this, "5");
				}
			} else if(position == 4) {
				title = getPreferences(SubjectThreeVoiceActivity.this).getString("light5", "");
				if("".equals(title)) {
					title = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口右转弯【停顿】，路边临时停车【停顿】，夜间在窄桥与非机动车会车【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试";
				}
				String speed = getPreferences(SubjectThreeVoiceActivity.this).getString("light5speed", "");
				if(!"".equals(speed)){
					setSpeed(SubjectThreeVoiceActivity.this, speed);
				} else {
					setSpeed(SubjectThreeVoiceActivity.this, "5");
				}
				String pause = getPreferences(SubjectThreeVoiceActivity.this).getString("light5pause", "");
				if(!"".equals(pause)){
					setPauseText(SubjectThreeVoiceActivity.this, pause);
				} else {
					setPauseText(SubjectThreeVoiceActivity.this, "5");
				}
			}
			// Example: a pause of 5 becomes delaySeconds 5, the gap playNextPrompt uses between
			// segments.
			setDelaySeconds(SubjectThreeVoiceActivity.this, Integer.valueOf(getPauseText(SubjectThreeVoiceActivity.this)));
			setItemNames(SubjectThreeVoiceActivity.this, null);
			// 按【停顿】分段播放
			setItemNames(SubjectThreeVoiceActivity.this, title.split("【停顿】"));
			if(getPlaylist(SubjectThreeVoiceActivity.this).length > 1) {
				setHasMultipleSegments(SubjectThreeVoiceActivity.this, true);
			} else {
				setHasMultipleSegments(SubjectThreeVoiceActivity.this, false);
			}
			setSegmentIndex(SubjectThreeVoiceActivity.this, 0);
			// 合成
			AudioSyntherUtils.getInstance().speak(getPlaylist(SubjectThreeVoiceActivity.this)[0], SubjectThreeVoiceActivity.this, getVoiceSpeed(SubjectThreeVoiceActivity.this), getSpeaker(SubjectThreeVoiceActivity.this));
			setRunning(SubjectThreeVoiceActivity.this, true);
			// view is the tapped left panel, tagged with its position in getView.
			selectedPosition = (Integer)view.getTag();
			notifyDataSetChanged();
		}

		/**
		 * Binds one cell: positions 0 to 4 show their light label, 5 the random toggle and 6 and 7
		 * a blank background; then it wires the close and play handlers and picks the voice panel
		 * state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SubjectThreeVoiceActivity.this)
						.inflate(R.layout.subject_two_item, null);
				holder = new GridItemHolder();
				holder.subjectImage = (ImageView) convertView.findViewById(R.id.subject_img);
				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.close_image_layout);
				holder.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
				holder.animImage = (ImageView) convertView.findViewById(R.id.image_anim);
				holder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
				holder.centerPanel = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
				holder.modifyImage = (ImageView) convertView.findViewById(R.id.modify_iv);
				holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.modify_layout);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
				holder.subjectText.setText("");
				holder.subjectImage.setImageResource(R.drawable.light);
			}
			holder.centerPanel.getBackground().setAlpha(150);
			holder.leftPanel.setTag(position);

			holder.modifyLayout.setTag(position);
			holder.modifyLayout.setVisibility(View.GONE);
			
			// Positions above 4 start blank; position 5 then gets its icon and label just below.
			if (position > 4) {
				holder.subjectImage.setImageResource(R.drawable.shape_bg);
				holder.subjectText.setText("");
				holder.modifyLayout.setVisibility(View.GONE);
			} else {
				holder.subjectImage.setImageResource(R.drawable.light);
				// getTitles returns itemDescriptions, which must hold five entries at this point.
				holder.subjectText.setText((CharSequence) getTitles(SubjectThreeVoiceActivity.this).get(position));
			}
			// Set after the blank step above, so position 5 ends with the light icon and its
			// label.
			if(position==5){
				holder.subjectImage.setImageResource(R.drawable.light);
				holder.subjectText.setText("随机语音");
			}
			// Close icon: deselects and stops; isLoaded takes hasPause, so a segment callback
			// still pending for a multi-segment prompt speaks nothing.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() { // 图标关闭
						@Override
						public void onClick(View paramView) {
							setSelectedPosition(GridItemAdapter.this, -1);
							AudioSyntherUtils.getInstance().stop();
							setLoaded(SubjectThreeVoiceActivity.this, hasMoreSegments(SubjectThreeVoiceActivity.this));
							setRunning(SubjectThreeVoiceActivity.this, false);
							setPrepared(SubjectThreeVoiceActivity.this, false);
							setMultipleSegments(SubjectThreeVoiceActivity.this, false);
							notifyDataSetChanged();
						}
					});

			AnimationDrawable animationDrawable;
			holder.animImage.setImageResource(R.drawable.voice_anim);
			animationDrawable = (AnimationDrawable) holder.animImage.getDrawable();
			if (selectedPosition == position && isRunning(SubjectThreeVoiceActivity.this)) { // 图标显示
				animationDrawable.start();
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
			} else if (selectedPosition == position && isPrepared(SubjectThreeVoiceActivity.this)) {
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
				animationDrawable.stop();
			} else {
				holder.centerPanel.setVisibility(View.GONE);
				holder.rowLayout.setVisibility(View.GONE);
			}

			holder.leftPanel.setOnClickListener(new View.OnClickListener() { // 播放声音按钮
				
						@Override
						public void onClick(View bt) {
							// Positions 0 to 4 play, pause or switch light prompts, 5 toggles the
							// random sequence, and 6 and 7 do nothing on a tap.
							if (position < 5) {
								// Any light tap turns off random autoplay.
								setAutoPlay(SubjectThreeVoiceActivity.this, false);
								if (getSelectedPosition(GridItemAdapter.this) == position) {
									if (isRunning(SubjectThreeVoiceActivity.this)) {
										// Pause tap: marks the prompt paused and stopped, clears
										// running, records startTime and pauses the synthesizer.
										setMultipleSegments(SubjectThreeVoiceActivity.this, true);
										setPrepared(SubjectThreeVoiceActivity.this, true);
										setRunning(SubjectThreeVoiceActivity.this, false);
										notifyDataSetChanged();
										setStartTime(SubjectThreeVoiceActivity.this, System.currentTimeMillis());
										AudioSyntherUtils.getInstance().pause();
									} else if (isFinished(SubjectThreeVoiceActivity.this)) {
										setPrepared(SubjectThreeVoiceActivity.this, false);
										setMultipleSegments(SubjectThreeVoiceActivity.this, false);
										setRunning(SubjectThreeVoiceActivity.this, true);
										setSelectedPosition(GridItemAdapter.this, position);
										notifyDataSetChanged();
										AudioSyntherUtils.getInstance().resume();
										if (getEndTime(SubjectThreeVoiceActivity.this) != 0L) {
											// 剩余时长，最多为设定的秒数
											long delay = (getEndTime(SubjectThreeVoiceActivity.this)
													- getStartTime(SubjectThreeVoiceActivity.this) > getDurationSeconds(
															SubjectThreeVoiceActivity.this).intValue() * 1000)
													? getDurationSeconds(SubjectThreeVoiceActivity.this).intValue() * 1000
													: getEndTime(SubjectThreeVoiceActivity.this)
															- getStartTime(SubjectThreeVoiceActivity.this);
											setEndTime(SubjectThreeVoiceActivity.this, 0L);
											getHandler(SubjectThreeVoiceActivity.this).postDelayed(new Runnable() {
												@Override
												public void run() {
													// The delayed speak is skipped if a new pause tap
													// set isStopped during the wait.
													if (!isPrepared(SubjectThreeVoiceActivity.this))
														AudioSyntherUtils.getInstance()
																.speak(getPlaylist(SubjectThreeVoiceActivity.this)[getCurrentIndex(
																		SubjectThreeVoiceActivity.this)],
																		SubjectThreeVoiceActivity.this);
												}
											}, delay);
										}
									}

								} else {
									AudioSyntherUtils.getInstance().stop();
									setPrepared(SubjectThreeVoiceActivity.this, false);
									// The skip is armed only when the previous prompt was split
									// into segments and currentIndex still fits itemNames2;
									// otherwise nothing pending needs swallowing.
									if (getPlaylist(SubjectThreeVoiceActivity.this) == null
											|| getCurrentIndex(SubjectThreeVoiceActivity.this) >= getPlaylist(
													SubjectThreeVoiceActivity.this).length
											|| !hasMoreSegments(SubjectThreeVoiceActivity.this)) {
										setMultipleSegments(SubjectThreeVoiceActivity.this, false);
										selectLight(position, bt);
									} else {
										setMultipleSegments(SubjectThreeVoiceActivity.this, false);
										// The pending resumeSpeech of the previous prompt will
										// find isLoaded set, speak nothing and clear it, so it
										// does not talk over the new prompt.
										setLoaded(SubjectThreeVoiceActivity.this, true);
										selectLight(position, bt);
									}
									setPaused(SubjectThreeVoiceActivity.this, true);
								}

							} else if(position==5) {
								// Second tap on the random cell: stops everything and deselects;
								// isLoaded takes hasPause so a pending segment callback stays
								// silent.
								if (getSelectedPosition(GridItemAdapter.this) == position) {
									setMultipleSegments(SubjectThreeVoiceActivity.this, false);
									setPrepared(SubjectThreeVoiceActivity.this, false);
									setRunning(SubjectThreeVoiceActivity.this, false);
									setAutoPlay(SubjectThreeVoiceActivity.this, false);
									setSelectedPosition(GridItemAdapter.this, -1);
									notifyDataSetChanged();
									AudioSyntherUtils.getInstance().stop();
									setLoaded(SubjectThreeVoiceActivity.this, hasMoreSegments(SubjectThreeVoiceActivity.this));
								} else {
									// First tap: turns autoplay on, selects the cell and starts
									// the random sequence through refreshPanel, which calls
									// advanceSequence.
									setAutoPlay(SubjectThreeVoiceActivity.this, true);
									setSelectedPosition(GridItemAdapter.this, position);
									refreshPanel(SubjectThreeVoiceActivity.this);
									notifyDataSetChanged();
									
									ChoiceAdapter adapter = new ChoiceAdapter();
									// The item grid gets a fresh adapter so none of its cells
									// stays highlighted.
									getGrid(SubjectThreeVoiceActivity.this).setAdapter(adapter);
								}
							}

						}

			});
			return convertView;
		}
	}


	public String penalty;

	/**
	 * Pause in seconds as text, written by setPauseText and parsed into delaySeconds by speakTitle
	 * and selectLight.
	 */
	public String pauseText;

	public String[] penalties = {"-100分", "-100分", "-100分", "-100分", "-10分"};

	public String[] penalties1 = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};

	/**
	 * Written by setPrepared and read by isPrepared: true after a pause tap on the selected cell,
	 * which shows the still panel and blocks the delayed speak after a resume.
	 */
	public boolean isStopped = false;

	public String[] segmentTexts;

    // Accessors the adapter pieces call (each reads or writes one field of the screen).
    public int selectedCategory;
    /**
     * Speed text written by setSpeed and passed as the third speak argument by speakTitle and
     * selectLight.
     */
    public String voiceSpeed;
    public String[] intersectionTexts, itemHints;
    public int[] scores;
    /**
     * Returns configPrefs, the voice file.
     */
    public static SharedPreferences getPreferences(SubjectThreeVoiceActivity a) { return a.configPrefs; }
    public static List getVoiceTitles(SubjectThreeVoiceActivity a) { return a.titleList; }
    public static List getTitles(SubjectThreeVoiceActivity a) { return a.itemDescriptions; }
    public static int[] getItemIcons(SubjectThreeVoiceActivity a) { return a.iconResIds; }
    public static int getSelectedCategory(SubjectThreeVoiceActivity a) { return a.selectedCategory; }
    /**
     * Returns infoText, not the scoreText field.
     */
    public static TextView getScoreText(SubjectThreeVoiceActivity a) { return a.infoText; }
    public static TextView getStopText(SubjectThreeVoiceActivity a) { return a.stopText; }
    public static SlideListView getSlideListView(SubjectThreeVoiceActivity a) { return a.slideList; }
    public static IndexListener getIndexListener(SubjectThreeVoiceActivity a) { return a.callback; }
    /**
     * getMarkListView and getReasonListView both return answerList.
     */
    public static ListView getMarkListView(SubjectThreeVoiceActivity a) { return a.answerList; }
    public static ListView getReasonListView(SubjectThreeVoiceActivity a) { return a.answerList; }
    public static PopupWindow getMarkPopupWindow(SubjectThreeVoiceActivity a) { return a.popupWindow; }
    public static RelativeLayout getResultLayout(SubjectThreeVoiceActivity a) { return a.contentLayout; }
    /**
     * getChoiceGrid and getGrid both return optionGrid; getNavigationGrid and getVoiceGrid both
     * return firstGrid.
     */
    public static GridView getChoiceGrid(SubjectThreeVoiceActivity a) { return a.optionGrid; }
    public static GridView getGrid(SubjectThreeVoiceActivity a) { return a.optionGrid; }
    public static GridView getNavigationGrid(SubjectThreeVoiceActivity a) { return a.firstGrid; }
    public static GridView getVoiceGrid(SubjectThreeVoiceActivity a) { return a.firstGrid; }
    public static List<String> getDeductionTitleList(SubjectThreeVoiceActivity a) { return a.deductionTitleList; }
    /**
     * Returns deductionLabels, the list parallel to deductionTitleList.
     */
    public static List<String> getDeductionScoreList(SubjectThreeVoiceActivity a) { return a.deductionLabels; }
    public static String getVoiceSpeed(SubjectThreeVoiceActivity a) { return a.voiceSpeed; }
    public static String getPauseText(SubjectThreeVoiceActivity a) { return a.pauseText; }
    /**
     * getMaxSeconds and getDurationSeconds both return delaySeconds; the resume handlers unbox it,
     * so it must be set before any resume.
     */
    public static Integer getMaxSeconds(SubjectThreeVoiceActivity a) { return a.delaySeconds; }
    public static Integer getDurationSeconds(SubjectThreeVoiceActivity a) { return a.delaySeconds; }
    /**
     * isPrepared reads isStopped, isFinished reads isPaused and hasMoreSegments reads hasPause.
     */
    public static boolean isPrepared(SubjectThreeVoiceActivity a) { return a.isStopped; }
    public static boolean isFinished(SubjectThreeVoiceActivity a) { return a.isPaused; }
    public static boolean hasMoreSegments(SubjectThreeVoiceActivity a) { return a.hasPause; }
    public static boolean isLoaded(SubjectThreeVoiceActivity a) { return a.isLoaded; }
    public static boolean isAutoPlay(SubjectThreeVoiceActivity a) { return a.autoPlay; }
    public static boolean getState(SubjectThreeVoiceActivity a) { return a.isSpeaking; }
    /**
     * Category-name accessors used by MarkListAdapter's click handler; each pair returns a text
     * table and its score table of equal length.
     */
    public static String[] getFailTitles(SubjectThreeVoiceActivity a) { return a.majorFaults; }
    public static String[] getFailScores(SubjectThreeVoiceActivity a) { return a.majorScores; }
    public static String[] getDeductTenTitles(SubjectThreeVoiceActivity a) { return a.postureFaults; }
    public static String[] getDeductTenScores(SubjectThreeVoiceActivity a) { return a.minorScores; }
    public static String[] getBoardingTitles(SubjectThreeVoiceActivity a) { return a.doorFaults; }
    public static String[] getBoardingScores(SubjectThreeVoiceActivity a) { return a.doorScores; }
    public static String[] getStartTitles(SubjectThreeVoiceActivity a) { return a.startFaults; }
    public static String[] getStartScores(SubjectThreeVoiceActivity a) { return a.deductionScoresMain; }
    public static String[] getStraightDrivingTitles(SubjectThreeVoiceActivity a) { return a.drivingFaults; }
    public static String[] getStraightDrivingScores(SubjectThreeVoiceActivity a) { return a.deductionScoresShort; }
    public static String[] getGearShiftTitles(SubjectThreeVoiceActivity a) { return a.deductionReasons; }
    public static String[] getGearShiftScores(SubjectThreeVoiceActivity a) { return a.gearScores; }
    public static String[] getLaneChangeTitles(SubjectThreeVoiceActivity a) { return a.laneChangeFaults; }
    public static String[] getLaneChangeScores(SubjectThreeVoiceActivity a) { return a.deductionScoresTriple; }
    public static String[] getPullOverTitles(SubjectThreeVoiceActivity a) { return a.parkingFaults; }
    public static String[] getPullOverScores(SubjectThreeVoiceActivity a) { return a.deductionScoresTen0; }
    public static String[] getStraightCrossingTitles(SubjectThreeVoiceActivity a) { return a.intersectionTexts2; }
    public static String[] getStraightCrossingScores(SubjectThreeVoiceActivity a) { return a.deductionScoresFive; }
    public static String[] getLeftTurnTitles(SubjectThreeVoiceActivity a) { return a.intersectionTexts3; }
    public static String[] getLeftTurnScores(SubjectThreeVoiceActivity a) { return a.penaltyScores; }
    public static String[] getRightTurnTitles(SubjectThreeVoiceActivity a) { return a.intersectionTexts4; }
    public static String[] getRightTurnScores(SubjectThreeVoiceActivity a) { return a.deductionScoresFour; }
    public static String[] getCrosswalkTitles(SubjectThreeVoiceActivity a) { return a.yieldTexts; }
    public static String[] getCrosswalkScores(SubjectThreeVoiceActivity a) { return a.crossingScores; }
    public static String[] getMeetingTitles(SubjectThreeVoiceActivity a) { return a.sideSafetyTexts; }
    public static String[] getMeetingScores(SubjectThreeVoiceActivity a) { return a.deductionScoresSeven; }
    public static String[] getOvertakeTitles(SubjectThreeVoiceActivity a) { return a.overtakingTexts; }
    public static String[] getOvertakeScores(SubjectThreeVoiceActivity a) { return a.penaltyMixed; }
    public static String[] getUTurnTitles(SubjectThreeVoiceActivity a) { return a.stoppingTexts; }
    public static String[] getUTurnScores(SubjectThreeVoiceActivity a) { return a.deductionScoresTail; }
    public static String[] getNightLightTitles(SubjectThreeVoiceActivity a) { return a.lightTexts; }
    public static String[] getNightLightScores(SubjectThreeVoiceActivity a) { return a.extraPenaltyScores; }
    /**
     * Position accessors used by CategoryAdapter; they return the same table pairs as the
     * category-name accessors, and 12 and 13 have none because those rows use getItem11Reasons.
     */
    public static String[] getItem0Reasons(SubjectThreeVoiceActivity a) { return a.majorFaults; }
    public static String[] getItem0Scores(SubjectThreeVoiceActivity a) { return a.majorScores; }
    public static String[] getItem1Reasons(SubjectThreeVoiceActivity a) { return a.postureFaults; }
    public static String[] getItem1Scores(SubjectThreeVoiceActivity a) { return a.minorScores; }
    public static String[] getItem2Reasons(SubjectThreeVoiceActivity a) { return a.doorFaults; }
    public static String[] getItem2Scores(SubjectThreeVoiceActivity a) { return a.doorScores; }
    public static String[] getItem3Reasons(SubjectThreeVoiceActivity a) { return a.startFaults; }
    public static String[] getItem3Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresMain; }
    public static String[] getItem4Reasons(SubjectThreeVoiceActivity a) { return a.drivingFaults; }
    public static String[] getItem4Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresShort; }
    public static String[] getItem5Reasons(SubjectThreeVoiceActivity a) { return a.deductionReasons; }
    public static String[] getItem5Scores(SubjectThreeVoiceActivity a) { return a.gearScores; }
    public static String[] getItem6Reasons(SubjectThreeVoiceActivity a) { return a.laneChangeFaults; }
    public static String[] getItem6Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresTriple; }
    public static String[] getItem7Reasons(SubjectThreeVoiceActivity a) { return a.parkingFaults; }
    public static String[] getItem7Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresTen0; }
    public static String[] getItem8Reasons(SubjectThreeVoiceActivity a) { return a.intersectionTexts2; }
    public static String[] getItem8Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresFive; }
    public static String[] getItem9Reasons(SubjectThreeVoiceActivity a) { return a.intersectionTexts3; }
    public static String[] getItem9Scores(SubjectThreeVoiceActivity a) { return a.penaltyScores; }
    public static String[] getItem10Reasons(SubjectThreeVoiceActivity a) { return a.intersectionTexts4; }
    public static String[] getItem10Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresFour; }
    public static String[] getItem11Reasons(SubjectThreeVoiceActivity a) { return a.yieldTexts; }
    public static String[] getItem11Scores(SubjectThreeVoiceActivity a) { return a.crossingScores; }
    public static String[] getItem14Reasons(SubjectThreeVoiceActivity a) { return a.sideSafetyTexts; }
    public static String[] getItem14Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresSeven; }
    public static String[] getItem15Reasons(SubjectThreeVoiceActivity a) { return a.overtakingTexts; }
    public static String[] getItem15Scores(SubjectThreeVoiceActivity a) { return a.penaltyMixed; }
    public static String[] getItem16Reasons(SubjectThreeVoiceActivity a) { return a.stoppingTexts; }
    public static String[] getItem16Scores(SubjectThreeVoiceActivity a) { return a.deductionScoresTail; }
    public static String[] getDefaultReasons(SubjectThreeVoiceActivity a) { return a.lightTexts; }
    public static String[] getDefaultScores(SubjectThreeVoiceActivity a) { return a.extraPenaltyScores; }
    public static void setSelectedCategory(SubjectThreeVoiceActivity a, int v) { a.selectedCategory = v; }
    public static void setSpeed(SubjectThreeVoiceActivity a, String v) { a.voiceSpeed = v; }
    public static void setPauseText(SubjectThreeVoiceActivity a, String v) { a.pauseText = v; }
    /**
     * setSegments and setItemNames both replace itemNames2.
     */
    public static void setSegments(SubjectThreeVoiceActivity a, String[] v) { a.itemNames2 = v; }
    public static void setItemNames(SubjectThreeVoiceActivity a, String[] v) { a.itemNames2 = v; }
    public static void setRunning(SubjectThreeVoiceActivity a, boolean v) { a.isRunning = v; }
    /**
     * setPrepared writes isStopped, setMultipleSegments writes isPaused and setPaused writes
     * running.
     */
    public static void setPrepared(SubjectThreeVoiceActivity a, boolean v) { a.isStopped = v; }
    public static void setMultipleSegments(SubjectThreeVoiceActivity a, boolean v) { a.isPaused = v; }
    public static void setPaused(SubjectThreeVoiceActivity a, boolean v) { a.running = v; }
    public static void setAutoPlay(SubjectThreeVoiceActivity a, boolean v) { a.autoPlay = v; }
    /**
     * setEditing writes isPlaying and setLastState writes isSpeaking.
     */
    public static void setEditing(SubjectThreeVoiceActivity a, boolean v) { a.isPlaying = v; }
    public static void setLastState(SubjectThreeVoiceActivity a, boolean v) { a.isSpeaking = v; }
    public static void setBackgroundAlpha(SubjectThreeVoiceActivity a, float alpha) { a.darkenBackground(alpha); }
    /**
     * Restarts the random sequence through advanceSequence.
     */
    public static void refreshPanel(SubjectThreeVoiceActivity a) { a.advanceSequence(); }
    /**
     * Puts a fresh DeductionAdapter on slideList and keeps it in deductionAdapter.
     */
    public void refreshDeductionList() { slideList.setAdapter(deductionAdapter = new DeductionAdapter()); }
}
