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
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

// Subject-three voice screen: its views, preferences, icons, item names and the fault and score lists.
public class SubjectThreeVoiceActivity extends BaseActivity {
    public ListView answerList;
    public ImageView backButton;
    public View footerView;
    public List<String> titleList = new ArrayList<>();
    public List<String> itemDescriptions = new ArrayList<>();
    public LinearLayout bottomLayout;
    public PopupWindow popupWindow;
    public boolean isLoaded = false;
    /**
     * With 18 items and 4 columns, a grid fills 5 rows: 4 full rows of 4, plus a last row of 2.
     */
    public int columnCount = 4;

    public int currentIndex;
    public long startTime;
    public long endTime;
    public ArrayList<Integer> answeredIndexes = new ArrayList<>();
    public SubjectThreeVoiceAdapter deductionAdapter;
    public IndexListener callback;
    /**
     * Receives an index position, which the caller supplies; nothing here limits its range.
     */
    public interface IndexListener {
        void onIndex(int position);
    }
    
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
     * Index-aligned with itemNames: both hold 18 entries, and the first two items share the same
     * drawable. Adding an item means adding to both arrays at the same position.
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
     * Same order and length (18) as iconResIds, so index i names the item whose icon is
     * iconResIds[i].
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
    
    public class ItemViewHolder2 {
        public TextView titleView;
        public TextView valueText;
        public TextView scoreText;
    }
    
    /**
     * Holds 34 entries, matching the 34 entries of majorScores; keep the two lengths equal.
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
    public String[] deductionScoresShort = {
            "-100分",
            "-100分",
            "-10分",
            "-10分"
    };
    
    public String[] drivingFaults = {
            "方向控制不稳，不能保持车辆直线行驶的",
            "遇前车制动时不及时采取减速措施的",
            "不适时通过内、外后视镜观察后方交通情况的",
            "未及时发现路面障碍物或发现路面障碍物未及时采取减速措施的"
    };

    public String[] laneChangeFaults = {
            "变更车道前，未通过内、外后视镜观察，并向变更车道方向回头观察后方道路交通情况的",
            "变更车道时，判断车辆安全距离不合理，妨碍其他车辆正常行驶的",
            "变更车道时，控制行驶速度不合理，妨碍其他车辆正常行驶"
    };
    
    /**
     * Holds 3 entries, matching the 3 entries of laneChangeFaults.
     */
    public String[] deductionScoresTriple = {
            "-100分",
            "-100分",
            "-100分"
    };
    /**
     * Holds 10 entries; of the score arrays shown, only minorScores has the same length.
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
    
    public ArrayList<Integer> deductList = new ArrayList<>();
    public GridView firstGrid;
    public GridView optionGrid;
    public RelativeLayout contentLayout;
    public SlideListView slideList;
    public TextView headerText;
    public TextView tipText;
    public TextView countText;
    public boolean isRunning = false;
    public boolean isPlaying;
    public String speed;
    public String pause;
    public String currentTitle;
    public String[] currentItems;
    /**
     * This is a boxed Integer with no initial value, so it is null until assigned. Unboxing it
     * before then throws.
     */
    public Integer delaySeconds;
    public SharedPreferences lightPrefs;
    public Handler handler;
    public boolean autoPlay;
    public SharedPreferences configPrefs;
    public SharedPreferences settingsPrefs;
    public String currentAnswer;
    /**
     * Scores are display text with a unit suffix, not numbers. Summing them requires stripping the
     * trailing 分 and parsing the signed value, for example "-100分" to -100.
     */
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
  
    public String[] doorFaults = {
            "不绕车一周检查车辆外观及周围环境的",
            "打开车门前不观察后方交通情况的"
    };
    /**
     * Holds 2 entries, the same count as doorFaults.
     */
    public String[] doorScores = {
            "-100分",
            "-100分"
    }; 
    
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
}
