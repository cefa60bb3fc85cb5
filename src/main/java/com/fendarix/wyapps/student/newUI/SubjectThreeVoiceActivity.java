/*
 * Runs a practice screen for a road driving test: two grids of spoken prompts played through one
 * shared speech synthesizer, plus a popup for recording deductions that are listed below the grids
 * and scored out of 100. The first grid holds five light-test scripts, and the second holds one
 * cell per titleList entry plus a trailing add cell. Prompt texts, speeds and titles come from the
 * "voice" preferences, with built-in fallbacks whenever a stored value is empty. titleList and its
 * icon list are persisted with saveArray/saveImgArray, are rebuilt from defaults until something
 * has been saved, and are refreshed by onActivityResult when a child screen returns. The inner
 * adapters share the activity's fields and rebuild one another's adapters to clear highlights,
 * while textlist and marklist must stay index-aligned for the summary list and the score.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all screen state in instance fields that the inner adapter classes read and replace
 * directly, so an adapter built at any time sees the current lists and preferences.
 */
public class SubjectThreeVoiceActivity extends BaseActivity {
    /**
     * Index of the category row last tapped in the popup's left list. Each showpopup builds a
     * fresh ItemAdapter, so this field is what carries the selection over to the next popup. The
     * value 0 means both the first row and nothing to restore.
     */
    private int place;
    /**
     * Right-hand list inside the popup. It is reassigned on every showpopup, and MarkAdapter and
     * ItemAdapter always target the popup that was built last.
     */
    private ListView markList;
    /**
     * Shows the remaining score: 100 minus the summed deductions, floored at 0 for display only.
     */
    private TextView pointText;
    /**
     * Current deduction picker. It is replaced on each showpopup and dismissed as soon as a
     * deduction is chosen.
     */
    private PopupWindow popupWindow;
    private TextView stop;//列表的显示与隐藏
    /**
     * Its tap opens the settings screen with request code 1. A result code of 2 makes
     * onActivityResult reload every title.
     */
    private TextView mModify;
    private ImageView back;//返回上一界面
    /**
     * Tapping it opens the deduction popup. onActivityResult makes it visible again after a custom
     * title is added.
     */
    private LinearLayout comeOn;
    private GridView gridViewOne;//第一个音轨控件
    private GridView gridViewTwo;//第二个音轨控件
    /**
     * The completion listener set in onCreate is later replaced by the one Myapter.getView
     * installs on every bind.
     */
    private MediaPlayer mediaPlayer;//定义一个MediaPlayer对象
    /**
     * Shared by both grids, so a prompt started from either grid interrupts or replaces the other.
     * Stopped and destroyed in onDestroy.
     */
    private SpeechSynthesizer mySynthesizer;//语音合成对象
    /**
     * Displays textlist and marklist through TotalAdapter. It receives a brand-new adapter
     * whenever a deduction is added or removed.
     */
    private SlideListView pointsList;//汇总扣分显示列表
    private RelativeLayout totalLayout;//汇总扣分显示布局
    private TotalAdapter totalAdapter;//汇总列表适配器
    private RelativeLayout top;
    /**
     * Preferences file "voice". It holds custom titles, spoken texts and speeds under keys such as
     * "<name>title", "<name>" and "<name>speed", plus the saved second-grid arrays. It is read
     * again on most binds and taps, so values written by the child screens take effect without
     * reloading the lists.
     */
    private SharedPreferences sp;
    //    声明关于gridview的适配器的集合、音轨的文字标题、音轨标题对应的图片、扣分栏的标题、扣分栏扣分的标题、设置音量的标题、声音的大小等常量名
    private int imglist[] = {R.drawable.voice_0, R.drawable.voice_1, R.drawable.voice_2,
            R.drawable.voice_3, R.drawable.voice_4, R.drawable.voice_5, R.drawable.voice_6,
            R.drawable.voice_7, R.drawable.voice_8, R.drawable.voice_9, R.drawable.voice_10, R.drawable.voice_11,
            R.drawable.voice_12, R.drawable.voice_13, R.drawable.voice_14, R.drawable.voice_15, R.drawable.voice_16,
            R.drawable.voice_17, R.drawable.voice_18, R.drawable.horn, R.drawable.horn, R.drawable.horn,
            R.drawable.horn, R.drawable.horn, R.drawable.horn, R.drawable.horn, R.drawable.horn, R.drawable.horn,
            R.drawable.horn, R.drawable.horn, R.drawable.horn, R.drawable.horn, R.drawable.horn, R.drawable.horn,
            R.drawable.horn};
    /**
     * Second-grid titles in display order, either loaded from the "three_size"/"Three_i" keys or
     * rebuilt from the default slots. The grid shows one more cell than this list holds, and that
     * last cell is the add button.
     */
    private List<String> titleList = new ArrayList<String>();
    /**
     * Recorded deductions stored as "【category】item text". Kept index-aligned with marklist, so
     * every add and every remove must touch both lists.
     */
    private List<String> textlist = new ArrayList<String>();
    /**
     * Point strings such as "-100分", "-10分" or "-5分", parallel to textlist. The score parser
     * depends on this "-N分" shape and on N having one to three digits.
     */
    private List<String> marklist = new ArrayList<String>();
    /**
     * Icon resource ids kept in step with titleList and persisted with saveImgArray. The icons
     * drawn in the grid are recomputed from each title by setImg.
     */
    private List<Integer> Imglist = new ArrayList<Integer>();
    /**
     * Titles for the five light cells of the first grid. Index 0 to 4 matches the positions that
     * playOne maps to the keys "light1" through "light5".
     */
    private List<String> lightlist = new ArrayList<String>();
    /**
     * Category icons for the popup's left list. ItemAdapter takes its row count from this array,
     * so itemTextList must be at least as long and in the same order.
     */
    private int item[] = {R.drawable.comprehensive, R.drawable.comprehensive, R.drawable.voice_0, R.drawable.voice_1, R.drawable.voice_6,
            R.drawable.voice_9, R.drawable.voice_3, R.drawable.voice_18, R.drawable.voice_2, R.drawable.voice_7,
            R.drawable.voice_8, R.drawable.voice_15, R.drawable.voice_5, R.drawable.voice_4, R.drawable.voice_10,
            R.drawable.voice_11, R.drawable.voice_17, R.drawable.light};//扣分的图片集合
    /**
     * Besides being displayed, the selected category name becomes MarkAdapter's title. MarkAdapter
     * matches that title by exact string to choose the recorded text and mark, so renaming an
     * entry here also requires renaming the matching literal there.
     */
    private String[] itemTextList = {"综合不合格", "综合扣十分", "上车准备", "起步", "直线行驶",
            "加减档", "变更车道", "靠边停车", "路口直行", "路口左转", "路口右转",
            "通过人行横道", "通过学校", "公共汽车站", "会车", "超车", "掉头", "夜间灯光"};//扣分的内容名称
    /**
     * Items for category row 0. They are paired by index with totalMark, because MarkAdapter sizes
     * itself from this array and reads the mark at the same index.
     */
    private String[] totalList = {"不按规定使用安全带或者戴安全头盔的", "不按考试员指令驾驶的", "遮挡、关闭车内音视频监控设备的",
            "行驶中空挡滑行", "不能正确使用灯光、雨刮器等车辆常用操纵件的","起步、转向、变更车道、超车、停车前不使用或错误使用转向灯",
            "起步、转向、变更车道、超车、停车前，开转向灯少于3S即转向","不按规定速度行驶的", "起步时车辆后溜距离大于30厘米",
            "驾驶汽车双手同事离开转向盘","单手控制转向盘时，不能有效、平稳控制行驶方向","视线离开行驶方向超过2秒的",
            "车辆行驶方向控制不准确，方向晃动，车辆偏离正确行驶方向","不能根据交通情况合理选择行驶车道、速度",
            "使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低","车辆在行驶中低头看档或者连续两次挂档不进",
            "行驶中身体任何部位伸出窗外","违反交通安全法律、法规，英雄交通安全","制动、驾驶踏板使用错误的",
            "不按交通信号灯、标志、标线或者民警指挥信号行驶","考生未按照预约考试时间参加考试","车辆行驶中骑轧中心实现或者车道边缘实现",
            "长时间骑轧车道分界线行驶","争道抢行，妨碍其他车辆正常行驶","行驶中不能保持安全距离和安全车速",
            "连续变更两条或者两条以上车道","通过积水路面遇行人、非机动车时，有不减速等不文明驾驶行为",
            "遇行人通过人行横道不停车让行，不主动避让优先通过的车辆、行人、非机动车",
            "将车辆停在人行横道、网状线内等禁止停车区域","停车后，车身距离道路右侧边缘线或者人行道边缘冲出50厘米的",
            "需要下车的，在打开车门前不回头观察左后方交通情况","对可能出现危险的情形未采取减速、鸣喇叭等安全措施",
            "因观察、判断或者操作不当出现危险情况","起步时车辆后溜，但后溜距离小于30厘米"};//扣分的每个项目
    /**
     * Each entry is a full 100-point deduction, so any single pick from this category brings the
     * displayed score to 0.
     */
    private String totalMark[] = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分",//扣分的每个项目的分数
            "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
            "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
            "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
            "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
    };
    /**
     * Items for category row 1, paired with deductionMark by index.
     */
    private String[] deductionList = {"驾驶姿势不正确", "起步或行驶中挂错挡，不能及时纠正的", "操纵转向盘手法不合理的",
            "转弯时，转、回方向过早、过晚，或者转向角度过大、过小的", "遇情况时不会合理使用离合器半联动控制车速的",
            "制动不平顺的", "因操作不当造成发动机熄火一次的", "换挡时发生齿轮撞击的，换挡离合踩到底", "不能根据交通情况合理使用喇叭的",
            "遇到车发出超车信号，不按规定让行的"};
    /**
     * Ten points each. Ten picks from this category add up to 100, and the display then shows 0分.
     */
    private String[] deductionMark = {"-10分", "-10分", "-10分", "-10分", "-10分",
            "-10分", "-10分", "-10分", "-10分", "-10分"};
    /**
     * Items for category row 2, paired with GetreadyMark.
     */
    private String[] GetreadyList = {"不绕车一周检查车辆外观及周围环境的", "打开车门前不观察后方交通情况的"};
    private String[] GetreadyMark = {"-100分", "-100分"};
    /**
     * Items for category row 3, paired with startMark. Their weights mix 100, 10 and 5 points.
     */
    private String[] startList = {"制动气压不足起步的", "车门未完全关闭起步的", "起步前，未观察内、外后视镜，未侧头观察后方交通情况的",
            "启动发动机时，变加速器操纵杆未置于空挡（驻车档）的", "松驻车制动器起步，未及时纠正的", "不松驻车制动器起步，但能及时纠正的",
            "发动机启动后，不及时松开启动开关的", "道路交通情况复杂时起步不能合理使用喇叭的", "起步时车辆发生闯动的",
            "起步时，加速踏板控制不当，致使发动机转速过高的", "启动发动机前，不检查调整驾驶座椅、后视镜、仪表的"};
    /**
     * This array mixes all three widths the parser handles: "-100分" (5 chars), "-10分" (4 chars)
     * and "-5分" (3 chars).
     */
    private String[] startMark = {"-100分", "-100分", "-100分", "-100分", "-100分", "-10分",
            "-10分", "-5分", "-5分", "-5分", "-5分"};
    /**
     * Items for category row 4, paired with StraightMark.
     */
    private String[] StraightList = {"方向控制不稳，不能保持车辆直线行驶的", "遇前车制动时不及时采取减速措施的",
            "不适时通过内、外后视镜观察后方交通情况的", "未及时发现路面障碍物或发现路面障碍物未及时采取减速措施的"};
    private String[] StraightMark = {"-100分", "-100分", "-10分",
            "-10分"};
    /**
     * Items for category row 5, paired with AddsubtractMark.
     */
    private String[] AddsubtractList = {"未按指令平稳加、减档的", "车辆运行速度和档位不匹配的"};
    private String[] AddsubtractMark = {"-100分", "-10分"};
    /**
     * Items for category row 6, paired with changeMark.
     */
    private String[] changetList = {"变更车道前，未通过内、外后视镜观察，并向变更车道方向回头观察后方道路交通情况的",
            "变更车道时，判断车辆安全距离不合理，妨碍其他车辆正常行驶的", "变更车道时，控制行驶速度不合理，妨碍其他车辆正常行驶"};
    private String[] changeMark = {"-100分", "-100分", "-100分"};
    /**
     * Items for category row 7, paired with PulloverMark.
     */
    private String[] PulloverList = {"停车前，不通过内、外后视镜观察后方和右侧交通情况，并回头观察确认安全",
            "考试员发出靠边停车指令后，未能在规定的距离内停车", "停车后，车身超过道路右侧边缘线或者人行道边缘的",
            "需要下车的，在打开车门前不回头观察左后方交通情况", "下车后不关闭车门的",
            "停车后，车身距离道路右侧边缘线或者人行道边缘大于50厘米的", "停车后，车身距离道路右侧边缘线或者人行道边缘大于30厘米的，小于30厘米的",
            "停车后，未拉紧驻车制动器的", "拉紧驻车制动器前放松行车制动踏板的", "下车前不将发动机熄火的"};
    private String[] PulloverMark = {"-100分", "-100分", "-100分", "-100分", "-100分",
            "-100分", "-10分", "-10分", "-10分", "-5分"};
    /**
     * Items for category row 8. LeftturnList and RightturnList below hold the same five texts and
     * marks.
     */
    private String[] gostraightList = {"不按规定减速或停车瞭望的", "不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的",
            "不主动避让优先通行的车辆、行人、非机动车", "遇有路口交通阻塞时进入路口，将车辆停在路口内等候的",
            "左转通过路口时，未靠路口中心点左侧转弯的"};
    private String[] gostraightMark = {"-100分", "-100分", "-100分", "-100分", "-10分",};
    /**
     * Items for category row 9, paired with LeftturnMark.
     */
    private String[] LeftturnList = {"不按规定减速或停车瞭望的", "不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的",
            "不主动避让优先通行的车辆、行人、非机动车", "遇有路口交通阻塞时进入路口，将车辆停在路口内等候的",
            "左转通过路口时，未靠路口中心点左侧转弯的"};
    private String[] LeftturnMark = {"-100分", "-100分", "-100分", "-100分", "-10分",};
    private String[] RightturnList = {"不按规定减速或停车瞭望的", "不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的",
            "不主动避让优先通行的车辆、行人、非机动车", "遇有路口交通阻塞时进入路口，将车辆停在路口内等候的",
            "左转通过路口时，未靠路口中心点左侧转弯的"};
    private String[] RightturnMark = {"-100分", "-100分", "-100分", "-100分", "-10分",};
    /**
     * Shared by category rows 11, 12 and 13 in both ItemAdapter and MarkAdapter, so a change here
     * affects all three categories.
     */
    private String[] crosswalkList = {"不按规定减速慢行的", "不观察左、右方交通情况的", "未停车礼让行人的"};
    private String[] crosswalkMark = {"-100分", "-100分", "-100分"};
    /**
     * Items for category row 14. The first entry is a single string built by concatenation.
     */
    private String[] meetingList = {"在没有中心隔离设施或者中心线的道路上会车时，不减速靠右行驶，或未与其他车辆、" +
            "行人、非机动车保持安全距离的", "会车困难时不让行的",
            "横向安全间距判断差，紧急转向避让对方来车的"};
    private String[] meetingMark = {"-100分", "-100分", "-100分"};
    /**
     * Items for category row 15, paired with OvertakeMark.
     */
    private String[] OvertakeList = {"超车前不通过内、外后视镜观察后方和左侧交通情况的", "超车时机选择不合理，影响其他车辆正常行驶的",
            "超车时，未侧头观察被超越车辆动态的", "超车时未与被超越车辆保持安全距离的", "超车后，驶回原车道前，不通过内、外后视镜观察后方和右侧交通情况并回头观察确认安全",
            "在没有中心线或同方向只有一条行车道的道路上从右侧超车的", "当后车发出超车信号时，具备让车条件不减速靠右让行的"};
    private String[] OvertakeMark = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-10分"};
    /**
     * Items for category row 16, paired with TurnaroundMark.
     */
    private String[] TurnaroundList = {"不能正确观察交通情况选择掉头时机的", "掉头地点选择不当的", "掉头前未发出掉头信号的", "掉头时，妨碍正常行驶的其他车辆和行人通行的"};
    private String[] TurnaroundMark = {"-100分", "-100分", "-100分", "-10分"};
    /**
     * Items for category row 17. This is also the fallback for any index that ItemAdapter's
     * branches do not match.
     */
    private String[] lightList = {"不能正确开启灯光的", "同方向近距离跟车行驶时，使用远光灯的", "通过急弯、坡路、拱桥、人行横道或者没有交通信号灯控制的路口时，不交替使用远近光灯示意的",
            "会车时不按规定使用近光灯的", "通过路口时使用远光灯", "超车时未交替使用远近光灯提醒被超越车辆的", "在有路灯、照明良好的道路上行驶时，使用远光灯的",
            "在路边临时停车不关闭前照灯或不开启示廓灯的", "进入无照明、照明不良的道路行驶时不使用远光灯的"};
    /**
     * All entries are full deductions except the last one, which is 5 points.
     */
    private String[] lightMark = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};

    /**
     * Only logs the init code. Nothing waits for initialisation before the first startSpeaking
     * call.
     */
    private InitListener myInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("mySynthesiezer:", "InitListener init() code = " + code);
        }
    };

    /**
     * Binds views, creates the player and synthesizer, fills lightlist, titleList and Imglist, and
     * then installs the grid adapters and click handlers. The lists must be filled before
     * setAdapter, because both grid adapters read them in getView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_three_voice);//绑定layout布局
        gridViewOne = (GridView) findViewById(R.id.subject_three_gridview_one);
        gridViewTwo = (GridView) findViewById(R.id.subject_three_gridview_two);
        comeOn = (LinearLayout) findViewById(R.id.come_on);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        pointText = (TextView) findViewById(R.id.points_text);
        //获得一个MediaPlayer的实例
        mediaPlayer = new MediaPlayer();
        // Resetting on completion returns the player to its idle state, so it can be prepared
        // again for the next clip.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
            }
        });
        //创建SpeechSynthesizer对象
        mySynthesizer = SpeechSynthesizer.createSynthesizer(SubjectThreeVoiceActivity.this, myInitListener);
        //配置发音人
        mySynthesizer.setParameter("voice_name", "xiaoyan");//设置发音人
        // Pitch and volume are fixed here. Speed is set per utterance in playOne and playVoice.
        mySynthesizer.setParameter("pitch", "50");
        mySynthesizer.setParameter("volume", "50");
        // sp must be assigned before the LightTitleAdd and loadArray calls that follow, because
        // both read it.
        sp = this.getSharedPreferences("voice",MODE_PRIVATE);
        // Each call appends one entry, so this order puts light1 through light5 at lightlist
        // indices 0 to 4. MyAdapter and playOne rely on that mapping.
        LightTitleAdd("light1title","灯光1");
        LightTitleAdd("light2title","灯光2");
        LightTitleAdd("light3title","灯光3");
        LightTitleAdd("light4title","灯光4");
        LightTitleAdd("light5title","灯光5");
        // loadArray clears titleList, refills it from the saved "Three_i" entries and appends one
        // horn icon to Imglist per entry. An empty result means nothing has been saved yet, so the
        // default slots are built instead. This default list is not written back; saving first
        // happens when a custom title is added with result code 1.
        if (loadArray(titleList) .size() == 0){
            // Each default slot uses its stored override title when that value is non-empty,
            // otherwise its fixed name. The slot's icon is the same either way, so titleList and
            // Imglist grow in step.
            if (sp.getString("zhunbeititle", "").equals("")) {
                titleList.add("考试准备");
                Imglist.add(R.drawable.voice_0);
            }else {
                titleList.add(sp.getString("zhunbeititle", ""));
                Imglist.add(R.drawable.voice_0);
            }
            if (sp.getString("jixutitle", "").equals("")) {
                titleList.add("起步");
                Imglist.add(R.drawable.voice_1);
            }else {
                titleList.add(sp.getString("jixutitle", ""));
                Imglist.add(R.drawable.voice_1);
            }
            if (sp.getString("zhixingtitle", "").equals("")) {
                titleList.add("路口直行");
                Imglist.add(R.drawable.voice_2);
            }else {
                titleList.add(sp.getString("zhixingtitle", ""));
                Imglist.add(R.drawable.voice_2);
            }
            if (sp.getString("biangengtitle", "").equals("")) {
                titleList.add("变换车道");
                Imglist.add(R.drawable.voice_3);
            }else {
                titleList.add(sp.getString("biangengtitle", ""));
                Imglist.add(R.drawable.voice_3);
            }
            if (sp.getString("qichetitle", "").equals("")) {
                titleList.add("公共汽车站");
                Imglist.add(R.drawable.voice_4);
            }else {
                titleList.add(sp.getString("qichetitle", ""));
                Imglist.add(R.drawable.voice_4);
            }
            if (sp.getString("xuexiaotitle", "").equals("")) {
                titleList.add("通过学校");
                Imglist.add(R.drawable.voice_5);
            }else {
                titleList.add(sp.getString("xuexiaotitle", ""));
                Imglist.add(R.drawable.voice_5);
            }
            if (sp.getString("zhixiantitle", "").equals("")) {
                titleList.add("直线行驶");
                Imglist.add(R.drawable.voice_6);
            }else {
                titleList.add(sp.getString("zhixiantitle", ""));
                Imglist.add(R.drawable.voice_6);
            }
            if (sp.getString("zuozhuantitle", "").equals("")) {
                titleList.add("路口左转");
                Imglist.add(R.drawable.voice_7);
            }else {
                titleList.add(sp.getString("zuozhuantitle", ""));
                Imglist.add(R.drawable.voice_7);
            }
            if (sp.getString("youzhuantitle", "").equals("")) {
                titleList.add("路口右转");
                Imglist.add(R.drawable.voice_8);
            }else {
                titleList.add(sp.getString("youzhuantitle", ""));
                Imglist.add(R.drawable.voice_8);
            }
            if (sp.getString("jiajiantitle", "").equals("")) {
                titleList.add("百米加减档");
                Imglist.add(R.drawable.voice_9);
            }else {
                titleList.add(sp.getString("jiajiantitle", ""));
                Imglist.add(R.drawable.voice_9);
            }
            if (sp.getString("huichetitle", "").equals("")) {
                titleList.add("会车");
                Imglist.add(R.drawable.voice_10);
            }else {
                titleList.add(sp.getString("huichetitle", ""));
                Imglist.add(R.drawable.voice_10);
            }
            if (sp.getString("chaochetitle", "").equals("")) {
                titleList.add("超车");
                Imglist.add(R.drawable.voice_11);
            }else {
                titleList.add(sp.getString("chaochetitle", ""));
                Imglist.add(R.drawable.voice_11);
            }
            if (sp.getString("jiansutitle", "").equals("")) {
                titleList.add("减速");
                Imglist.add(R.drawable.voice_12);
            }else {
                titleList.add(sp.getString("jiansutitle", ""));
                Imglist.add(R.drawable.voice_12);
            }
            if (sp.getString("xiansutitle", "").equals("")) {
                titleList.add("限速");
                Imglist.add(R.drawable.voice_13);
            }else {
                titleList.add(sp.getString("xiansutitle", ""));
                Imglist.add(R.drawable.voice_13);
            }
            if (sp.getString("renxingtitle", "").equals("")) {
                titleList.add("人行横道");
                Imglist.add(R.drawable.voice_14);
            }else {
                titleList.add(sp.getString("renxingtitle", ""));
                Imglist.add(R.drawable.voice_14);
            }
            if (sp.getString("yourentitle", "").equals("")) {
                titleList.add("人行横道-有行人通过");
                Imglist.add(R.drawable.voice_15);
            }else {
                titleList.add(sp.getString("yourentitle", ""));
                Imglist.add(R.drawable.voice_15);
            }
            if (sp.getString("suidaotitle", "").equals("")) {
                titleList.add("隧道");
                Imglist.add(R.drawable.voice_16);
            }else {
                titleList.add(sp.getString("suidaotitle", ""));
                Imglist.add(R.drawable.voice_16);
            }
            if (sp.getString("diaotoutitle", "").equals("")) {
                titleList.add("掉头");
                Imglist.add(R.drawable.voice_17);
            }else {
                titleList.add(sp.getString("diaotoutitle", ""));
                Imglist.add(R.drawable.voice_17);
            }
            if (sp.getString("tingchetitle", "").equals("")) {
                titleList.add("靠边停车");
                Imglist.add(R.drawable.voice_18);
            }else {
                titleList.add(sp.getString("tingchetitle", ""));
                Imglist.add(R.drawable.voice_18);
            }
            // Up to three custom prompts, checked in the fixed order raise, aggrandize, augment.
            // Each one is added only when both its title and its text are stored non-empty.
            String raisetext = sp.getString("raisetext", "");
            String aggrandizetext = sp.getString("aggrandizetext", "");
            String augmenttext = sp.getString("augmenttext", "");
            String raisetitle = sp.getString("raisetitle", "");
            String aggrandizetitle = sp.getString("aggrandizetitle", "");
            String augmenttitle = sp.getString("augmenttitle", "");
            if(!"".equals(raisetitle) && !"".equals(raisetext)) {
                titleList.add(raisetitle);
                Imglist.add(R.drawable.horn);
            }
            if(!"".equals(aggrandizetitle) && !"".equals(aggrandizetext)) {
                titleList.add(aggrandizetitle);
                Imglist.add(R.drawable.horn);
            }
            if(!"".equals(augmenttext) && !"".equals(augmenttitle)) {
                titleList.add(augmenttitle);
                Imglist.add(R.drawable.horn);
            }
        }else {
            // This reload repeats the one done in the if-condition and appends more horn icons.
            // loadImgArray then clears Imglist and restores the saved icon list, discarding those
            // horns.
            loadArray(titleList);
            loadImgArray(Imglist);
        }
        back = (ImageView) findViewById(R.id.voice_backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //给音轨一控件匹配适配器
        MyAdapter adapter = new MyAdapter();
        gridViewOne.setAdapter(adapter);
        //给音轨二匹配适配器
        Myapter myadapter = new Myapter();
        gridViewTwo.setAdapter(myadapter);
        // The tapped view is passed through to showAtLocation as the anchor whose window hosts the
        // popup.
        comeOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup(v);
            }
        });
        pointsList = (SlideListView) findViewById(R.id.points_list);
        stop = (TextView) findViewById(R.id.stop_text);
        // Toggles the summary list and flips the button label between "展开" and "收起" to match.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pointsList.getVisibility() == View.VISIBLE) {
                    stop.setText("展开");
                    pointsList.setVisibility(View.GONE);
                } else {
                    stop.setText("收起");
                    pointsList.setVisibility(View.VISIBLE);
                }
            }
        });
        // Delete callback invoked by each TotalAdapter row's delete button. It removes the same
        // index from both parallel lists and rebuilds the adapter. It also recomputes the score
        // here, because an emptied list renders no rows and TotalAdapter would leave the old score
        // showing. For example, deleting the only "-10分" entry gives a total of 0 and shows 100分.
        setOnClickListenerEditOrDelete(new OnClickListenerEditOrDelete() {
            @Override
            public void OnClickListenerDelete(int position) {
                textlist.remove(position);
                marklist.remove(position);
                totalAdapter = new TotalAdapter();
                pointsList.setAdapter(totalAdapter);
                int total = 0;
                for (int i = 0; i < marklist.size(); i++) {
                    String mark = marklist.get(i);
                    // The digit span is chosen by string length: "-5分" (3 chars) gives "5", "-10分"
                    // (4 chars) gives "10", and "-100分" (5 chars) gives "100". A mark of any other
                    // shape would be mis-sliced or make Integer.valueOf throw.
                    if (mark.length() < 4) {
                        mark = mark.substring(1, 2);
                    } else if (mark.length() < 5) {
                        mark = mark.substring(1, 3);
                    } else {
                        mark = mark.substring(1, 4);
                    }
                    Integer markInteger = Integer.valueOf(mark);
                    total = total + markInteger;
                }
                // Floored only in the display. For example, marks -100, -10 and -5 sum to 115,
                // which gives -15 and shows 0分.
                int point = 100 - total;
                if (point >= 0) {
                    pointText.setText(point + "分");
                } else {
                    pointText.setText("0" + "分");
                }
            }
        });
        top = (RelativeLayout) findViewById(R.id.wage_list_top);
        mModify = (TextView) findViewById(R.id.modify_tv);
        mModify.setText("内容编辑");
        // Request code 1 is shared with the add screen started from the second grid.
        // onActivityResult tells the two apart by result code.
        mModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubjectThreeVoiceActivity.this, SubjectThreeSettingActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Writes the size under "three_size" and each title under "Three_i" in one editor, then
     * commits synchronously and returns commit's success flag. When the list shrinks, entries at
     * higher indices stay stored, but loadArray reads only up to the stored size.
     */
    public boolean saveArray(List<String> titleList) {
        SharedPreferences.Editor sp1 = sp.edit();
        sp1.putInt("three_size", titleList.size());
        for (int i = 0; i < titleList.size(); i++) {
            sp1.remove("Three_" + i);
            sp1.putString("Three_" + i, titleList.get(i));
        }
        return sp1.commit();
    }

    /**
     * Replaces the contents of the list passed in with the saved titles; a missing key reads as
     * null. As a side effect it appends one horn icon to Imglist per title without clearing it
     * first. Callers either clear Imglist beforehand or overwrite it with loadImgArray afterwards.
     * Returns the same list instance it was given.
     */
    public List<String> loadArray(List<String> titleList) {
        titleList.clear();
        int size = sp.getInt("three_size", 0);
        for (int i = 0; i < size; i++) {
            titleList.add(sp.getString("Three_" + i, null));
            Imglist.add(R.drawable.horn);
        }
        return titleList;
    }

    /**
     * Same layout as saveArray, using "three_Img" for the count and "img_i" for each resource id.
     */
    public boolean saveImgArray(List<Integer> Imglist) {
        SharedPreferences.Editor sp2 = sp.edit();
        sp2.putInt("three_Img", Imglist.size());
        for (int i = 0; i < Imglist.size(); i++) {
            sp2.remove("img_" + i);
            sp2.putInt("img_" + i, Imglist.get(i));
        }
        return sp2.commit();
    }

    /**
     * Clears the list first, so its contents always match the saved count. A missing entry falls
     * back to the horn icon.
     */
    public List<Integer> loadImgArray(List<Integer> Imglist) {
        Imglist.clear();
        int size = sp.getInt("three_Img", 0);
        for (int i = 0; i < size; i++) {
            Imglist.add(sp.getInt("img_" + i, R.drawable.horn));
        }
        return Imglist;
    }
    /**
     * Both fields are created in onCreate. Releasing them here ends any playback and speech tied
     * to this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Activity销毁时，销毁MediaPlayer对象
        if (mediaPlayer != null) {
            // The MediaPlayer is released and the synthesizer is stopped and destroyed here.
            mediaPlayer.release();
        }
        if (mySynthesizer != null) {
            mySynthesizer.stopSpeaking();
            mySynthesizer.destroy();
        }

    }

    /**
     * Builds a new full-width popup on every call. The left ItemAdapter lists the categories, and
     * the right list starts on the 综合不合格 items until ItemAdapter's render of the selected row
     * swaps in the matching category. The window is dimmed to half alpha while the popup is open
     * and restored on dismiss.
     */
    public void showpopup(View view) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //得到状态栏的高度
        int statusBarHeight = rect.top;
        View view1 = LayoutInflater.from(this).inflate(R.layout.subject_popu_item, null);

        //设置宽和高
        popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        //外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        //设置弹出框可获取焦点
        popupWindow.setFocusable(true);
        LinearLayout goBack = (LinearLayout) view1.findViewById(R.id.go_back);
        ListView itemList = (ListView) view1.findViewById(R.id.item_list);
        markList = (ListView) view1.findViewById(R.id.deduct_marks_list);
        //低版本系统给列表添加底部视图
        if (Build.VERSION.SDK_INT < 24) {
            // Below API 24 a freshly inflated footer view is added to each list of the popup.
            itemList.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_foot, null));
            markList.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_foot, null));
        }
        ItemAdapter itemAdapter = new ItemAdapter();
        itemList.setAdapter(itemAdapter);
        // Placeholder right-hand list shown before any category row has rendered. ItemAdapter
        // replaces it when the selected row binds.
        MarkAdapter markAdapter = new MarkAdapter("综合不合格", totalList, totalMark);
        markList.setAdapter(markAdapter);
        // Only scrolls the category list to the remembered row. ItemAdapter restores the highlight
        // and the item list itself through place.
        if (place != 0) {//定位到上次选中的项目
            itemList.setSelection(place);
        }
        //设置弹出动画
        popupWindow.setAnimationStyle(R.style.voice_anim);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Disabling clipping lets the popup window extend past the screen bounds instead of being
        // pushed inside them.
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        //设置好参数之后再show
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, statusBarHeight);
        // Undoes the 0.5 alpha set before showing. This runs for every kind of dismissal: go-back,
        // outside touch, or after a deduction is picked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        //点击popwindow之外时关闭
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch outside the popup dismisses it. Returning false lets every touch
                // continue to normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }


    //    设置popupWindow以外的背景颜色变暗，需先获得布局的对象，再获得属性的对象，设置透明度
    private void darkenBackground(Float bgAlpha) {
        // The alpha applies to this activity's whole window: 0.5 while the popup is shown and 1.0
        // afterwards. The dim flag is added on every call and never cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Set once in onCreate. TotalAdapter calls it from each row's delete button and skips the call
     * while it is null.
     */
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;

    /**
     * Single callback that carries the index to remove from textlist and marklist.
     */
    public interface OnClickListenerEditOrDelete {
        void OnClickListenerDelete(int position);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
        this.onClickListenerEditOrDelete = onClickListenerEditOrDelete;
    }

    /**
     * Both child screens are started with request code 1, and the result code decides the work.
     * Code 2 reloads the light titles and the whole second-grid list from preferences. Code 1
     * appends one new custom title and saves both lists. Any other result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1 && resultCode == 2)){
            // Cleared first because LightTitleAdd only appends. Without this, lightlist would grow
            // past five and positions 0 to 4 would keep showing the old titles.
            lightlist.clear();
            LightTitleAdd("light1title","灯光1");
            LightTitleAdd("light2title","灯光2");
            LightTitleAdd("light3title","灯光3");
            LightTitleAdd("light4title","灯光4");
            LightTitleAdd("light5title","灯光5");
            // Cleared before loadArray, because loadArray appends horn icons to Imglist without
            // clearing it.
            Imglist.clear();
            // Repeats the onCreate load, so titles edited in settings show up. With an empty saved
            // list the defaults are rebuilt; otherwise the saved title and icon lists are
            // reloaded.
            if (loadArray(titleList) .size() == 0){
                if (sp.getString("zhunbeititle", "").equals("")) {
                    titleList.add("考试准备");
                    Imglist.add(R.drawable.voice_0);
                }else {
                    titleList.add(sp.getString("zhunbeititle", ""));
                    Imglist.add(R.drawable.voice_0);
                }
                if (sp.getString("jixutitle", "").equals("")) {
                    titleList.add("起步");
                    Imglist.add(R.drawable.voice_1);
                }else {
                    titleList.add(sp.getString("jixutitle", ""));
                    Imglist.add(R.drawable.voice_1);
                }
                if (sp.getString("zhixingtitle", "").equals("")) {
                    titleList.add("路口直行");
                    Imglist.add(R.drawable.voice_2);
                }else {
                    titleList.add(sp.getString("zhixingtitle", ""));
                    Imglist.add(R.drawable.voice_2);
                }
                if (sp.getString("biangengtitle", "").equals("")) {
                    titleList.add("变换车道");
                    Imglist.add(R.drawable.voice_3);
                }else {
                    titleList.add(sp.getString("biangengtitle", ""));
                    Imglist.add(R.drawable.voice_3);
                }
                if (sp.getString("qichetitle", "").equals("")) {
                    titleList.add("公共汽车站");
                    Imglist.add(R.drawable.voice_4);
                }else {
                    titleList.add(sp.getString("qichetitle", ""));
                    Imglist.add(R.drawable.voice_4);
                }
                if (sp.getString("xuexiaotitle", "").equals("")) {
                    titleList.add("通过学校");
                    Imglist.add(R.drawable.voice_5);
                }else {
                    titleList.add(sp.getString("xuexiaotitle", ""));
                    Imglist.add(R.drawable.voice_5);
                }
                if (sp.getString("zhixiantitle", "").equals("")) {
                    titleList.add("直线行驶");
                    Imglist.add(R.drawable.voice_6);
                }else {
                    titleList.add(sp.getString("zhixiantitle", ""));
                    Imglist.add(R.drawable.voice_6);
                }
                if (sp.getString("zuozhuantitle", "").equals("")) {
                    titleList.add("路口左转");
                    Imglist.add(R.drawable.voice_7);
                }else {
                    titleList.add(sp.getString("zuozhuantitle", ""));
                    Imglist.add(R.drawable.voice_7);
                }
                if (sp.getString("youzhuantitle", "").equals("")) {
                    titleList.add("路口右转");
                    Imglist.add(R.drawable.voice_8);
                }else {
                    titleList.add(sp.getString("youzhuantitle", ""));
                    Imglist.add(R.drawable.voice_8);
                }
                if (sp.getString("jiajiantitle", "").equals("")) {
                    titleList.add("百米加减档");
                    Imglist.add(R.drawable.voice_9);
                }else {
                    titleList.add(sp.getString("jiajiantitle", ""));
                    Imglist.add(R.drawable.voice_9);
                }
                if (sp.getString("huichetitle", "").equals("")) {
                    titleList.add("会车");
                    Imglist.add(R.drawable.voice_10);
                }else {
                    titleList.add(sp.getString("huichetitle", ""));
                    Imglist.add(R.drawable.voice_10);
                }
                if (sp.getString("chaochetitle", "").equals("")) {
                    titleList.add("超车");
                    Imglist.add(R.drawable.voice_11);
                }else {
                    titleList.add(sp.getString("chaochetitle", ""));
                    Imglist.add(R.drawable.voice_11);
                }
                if (sp.getString("jiansutitle", "").equals("")) {
                    titleList.add("减速");
                    Imglist.add(R.drawable.voice_12);
                }else {
                    titleList.add(sp.getString("jiansutitle", ""));
                    Imglist.add(R.drawable.voice_12);
                }
                if (sp.getString("xiansutitle", "").equals("")) {
                    titleList.add("限速");
                    Imglist.add(R.drawable.voice_13);
                }else {
                    titleList.add(sp.getString("xiansutitle", ""));
                    Imglist.add(R.drawable.voice_13);
                }
                if (sp.getString("renxingtitle", "").equals("")) {
                    titleList.add("人行横道");
                    Imglist.add(R.drawable.voice_14);
                }else {
                    titleList.add(sp.getString("renxingtitle", ""));
                    Imglist.add(R.drawable.voice_14);
                }
                if (sp.getString("yourentitle", "").equals("")) {
                    titleList.add("人行横道-有行人通过");
                    Imglist.add(R.drawable.voice_15);
                }else {
                    titleList.add(sp.getString("yourentitle", ""));
                    Imglist.add(R.drawable.voice_15);
                }
                if (sp.getString("suidaotitle", "").equals("")) {
                    titleList.add("隧道");
                    Imglist.add(R.drawable.voice_16);
                }else {
                    titleList.add(sp.getString("suidaotitle", ""));
                    Imglist.add(R.drawable.voice_16);
                }
                if (sp.getString("diaotoutitle", "").equals("")) {
                    titleList.add("掉头");
                    Imglist.add(R.drawable.voice_17);
                }else {
                    titleList.add(sp.getString("diaotoutitle", ""));
                    Imglist.add(R.drawable.voice_17);
                }
                if (sp.getString("tingchetitle", "").equals("")) {
                    titleList.add("靠边停车");
                    Imglist.add(R.drawable.voice_18);
                }else {
                    titleList.add(sp.getString("tingchetitle", ""));
                    Imglist.add(R.drawable.voice_18);
                }
                String raisetext = sp.getString("raisetext", "");
                String aggrandizetext = sp.getString("aggrandizetext", "");
                String augmenttext = sp.getString("augmenttext", "");
                String raisetitle = sp.getString("raisetitle", "");
                String aggrandizetitle = sp.getString("aggrandizetitle", "");
                String augmenttitle = sp.getString("augmenttitle", "");
                if(!"".equals(raisetitle) && !"".equals(raisetext)) {
                    titleList.add(raisetitle);
                    Imglist.add(R.drawable.horn);
                }
                if(!"".equals(aggrandizetitle) && !"".equals(aggrandizetext)) {
                    titleList.add(aggrandizetitle);
                    Imglist.add(R.drawable.horn);
                }
                if(!"".equals(augmenttext) && !"".equals(augmenttitle)) {
                    titleList.add(augmenttitle);
                    Imglist.add(R.drawable.horn);
                }
            }else {
                loadArray(titleList);
                loadImgArray(Imglist);
            }
            // New adapters make both grids re-read lightlist and titleList and drop any playing
            // overlay.
            MyAdapter adapter = new MyAdapter();
            gridViewOne.setAdapter(adapter);
            Myapter myadapter = new Myapter();
            gridViewTwo.setAdapter(myadapter);
        }else if ((requestCode == 1 && resultCode == 1)){
            // Appends the first custom slot that is not yet listed. If raisetitle is missing, it
            // adds raisetitle. If raisetitle is present but aggrandizetitle is not, it adds
            // aggrandizetitle. If both are present, it adds augmenttitle. contains compares by
            // equals, so a custom title identical to a listed one counts as already present.
            String raisetitle = sp.getString("raisetitle","");
            String aggrandizetitle = sp.getString("aggrandizetitle","");
            String augmenttitle = sp.getString("augmenttitle","");
            if (titleList.contains(raisetitle)&&(!titleList.contains(aggrandizetitle))){
                titleList.add(aggrandizetitle);
                Imglist.add(R.drawable.horn);
            }else if (titleList.contains(raisetitle)&&(titleList.contains(aggrandizetitle))){
                titleList.add(augmenttitle);
                Imglist.add(R.drawable.horn);
            }else {
                titleList.add(raisetitle);
                Imglist.add(R.drawable.horn);
            }
            // Saving here makes later onCreate calls take the loadArray path, because the saved
            // size is now at least one.
            saveArray(titleList);
            saveImgArray(Imglist);
            MyAdapter adapter = new MyAdapter();
            gridViewOne.setAdapter(adapter);
            Myapter myadapter = new Myapter();
            gridViewTwo.setAdapter(myadapter);
            // Shows the button that opens the deduction popup.
            comeOn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First grid: a fixed eight cells, where the first five are the light prompts titled from
     * lightlist and the last three are blank filler. currentItem is the cell now speaking, or -1
     * for none, and drives the overlay. holder is just the holder of the view bound last.
     */
    class MyAdapter extends BaseAdapter {//音轨一
        private Holder holder;
        /**
         * Set by playOne and reset to -1 when speech completes or the speaking cell is tapped
         * again.
         */
        private int currentItem = -1;
        private int tagItem = -1;

        @Override
        public int getCount() {
            // Fixed count. Positions 5 to 7 render blank and ignore taps, so lightlist needs
            // exactly the five entries at indices 0 to 4.
            return 8;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(SubjectThreeVoiceActivity.this).inflate(R.layout.subject_two_item, null);
                holder = new Holder();
                holder.subjectimg = (ImageView) view.findViewById(R.id.subject_img);//控制每条item的图片
                holder.subjecttv = (TextView) view.findViewById(R.id.subject_text);//控制每条item的标题
                holder.imgAnim = (ImageView) view.findViewById(R.id.image_anim);
                holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
                holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                holder.modifyImg = (ImageView) view.findViewById(R.id.modify_iv);
                holder.modifyLayout = (RelativeLayout) view.findViewById(R.id.modify_layout);
                view.setTag(holder);
            } else {
                // A recycled view is blanked before rebinding, so no title or icon from its
                // previous position remains.
                holder = (Holder) view.getTag();
                holder.subjecttv.setText("");
                holder.subjectimg.setImageResource(R.drawable.light);
            }
            // Alpha 150 of 255 leaves the overlay background about 59% opaque.
            holder.voiceLayout.getBackground().setAlpha(150);//设置透明度
            // playOne reads this tag back through the tapped view to set currentItem, so it must
            // equal the position.
            holder.subjectLayout.setTag(position);
            holder.modifyLayout.setTag(position);
            holder.modifyLayout.setVisibility(View.GONE);
            // Filler cells 5 to 7 get a plain background shape and no title.
            if (position > 4) {
                holder.subjectimg.setImageResource(R.drawable.shape_bg);
                holder.subjecttv.setText("");
                holder.modifyLayout.setVisibility(View. GONE);
            } else {
                holder.subjectimg.setImageResource(R.drawable.light);
                // Needs lightlist to hold at least five entries, which the LightTitleAdd calls in
                // onCreate and onActivityResult provide.
                holder.subjecttv.setText(lightlist.get(position));
            }
            holder.imgAnim.setImageResource(R.drawable.voice_anim);
            // The cast works only because voice_anim is an animation drawable. The animation
            // restarts on every bind, even while the overlay is hidden.
            AnimationDrawable one = (AnimationDrawable) holder.imgAnim.getDrawable();
            one.start();//设置动画播放
            // Exactly one cell, or none, shows the animated overlay: the one whose position equals
            // currentItem.
            if (currentItem == position) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
            }
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the five light cells respond. The synthesizer is shared with the second
                    // grid, so isSpeaking can be true because of a second-grid prompt. In that
                    // case currentItem here is -1 and the tap simply starts this prompt.
                    if (position < 5) {
                        if (!mySynthesizer.isSpeaking()) {//语音未在播放时直接播放
                            playOne(position, view);
                        } else {
                            // Tapping the cell that is already speaking stops it. currentItem is
                            // reset and the grid refreshed so the overlay hides at once.
                            if (currentItem == position) {
                                //再次点击正在播放的项目时停止播放
                                currentItem = -1;
                                notifyDataSetChanged();
                                mySynthesizer.stopSpeaking();
                            } else {
                                playOne(position, view);
                            }
                        }

                    }
                }
            });
            return view;
        }

        /**
         * Stops AudioUtils speech, clears the second grid's highlight by giving it a new Myapter,
         * and then speaks the selected light script. The text comes from key "lightN" and the
         * speed from "lightNspeed", where N is position + 1. An empty stored value falls back to
         * the built-in script or to "50".
         */
        public void playOne(int position, View view) {
            // Silences the AudioUtils voice, which announces deductions, so it does not talk over
            // the prompt.
            AudioUtils.getInstance("50").stop();
            // A new Myapter starts with currentItem at -1, which hides any overlay left from a
            // second-grid prompt.
            Myapter myadapter = new Myapter();
            gridViewTwo.setAdapter(myadapter);
            String light = "";
            String speed = "";
            // Position 0 reads "light1" and "light1speed". Each later branch shifts the key number
            // by one, up to position 4, which reads "light5".
            if (position == 0) {
                light = sp.getString("light1", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在窄路与非机动车会车【停顿】【停顿】，夜间在有路灯的道路上行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                speed = sp.getString("light1speed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (position == 1) {
                light = sp.getString("light2", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间通过急弯、坡路【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在照明良好的道路上行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                speed = sp.getString("light2speed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (position == 2) {
                light = sp.getString("light3", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】【停顿】，夜间直行通过路口【停顿】【停顿】，路边临时停车【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                speed = sp.getString("light3speed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (position == 3) {
                light = sp.getString("light4", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口左转弯【停顿】【停顿】，雾天行驶【停顿】【停顿】，夜间通过没有交通信号灯控制的路口【停顿】【停顿】，夜间与机动车会车【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                speed = sp.getString("light4speed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (position == 4) {
                light = sp.getString("light5", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口右转弯【停顿】【停顿】，路边临时停车【停顿】【停顿】，夜间在窄桥与非机动车会车【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                speed = sp.getString("light5speed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            }
            // Speed is a per-utterance parameter, so it is set before each startSpeaking. A stored
            // speed string is passed on unchanged.
            mySynthesizer.setParameter("speed", speed);
            // Each "停顿" marker is replaced by a run of eight "、" marks, so the marker word itself
            // is never spoken. "【停顿】【停顿】" becomes two such runs that are still inside the
            // brackets.
            String s = light.replaceAll("停顿", "、、、、、、、、");
            mySynthesizer.startSpeaking(s, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {

                }

                // speechError is not inspected. Whatever it holds, this grid's overlay is cleared
                // and the second grid is rebuilt.
                @Override
                public void onCompleted(SpeechError speechError) {
                    currentItem = -1;
                    Myapter myadapter = new Myapter();
                    gridViewTwo.setAdapter(myadapter);
                    notifyDataSetChanged();
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
            // view is the tapped subjectLayout, whose tag was set to the position in getView.
            // currentItem is set after startSpeaking, and the refresh then shows the overlay on
            // that cell.
            currentItem = (Integer) view.getTag();
            notifyDataSetChanged();
        }
    }

    /**
     * View cache for first-grid cells. modifyLayout is looked up but hidden on every bind.
     */
    class Holder {
        ImageView subjectimg;//语音控件展示的图片
        TextView subjecttv;//语音控件展示标题
        ImageView imgAnim;
        RelativeLayout subjectLayout;
        RelativeLayout voiceLayout;
        RelativeLayout modifyLayout;
        ImageView modifyImg;
    }

    /**
     * Second grid: one cell per titleList entry plus a trailing add cell. Tapping a title speaks
     * its prompt through playVoice. Tapping the add cell opens AddVoiceThreeActivity with request
     * code 1, and its result is handled in onActivityResult.
     */
    class Myapter extends BaseAdapter {//音轨二
        private ViewHolder holder;
        private int currentItem = -1;
        @Override
        public int getCount() {
            // The extra cell is the add button, at index titleList.size().
            return titleList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(SubjectThreeVoiceActivity.this).inflate(R.layout.subject_two_item, null);
                holder = new ViewHolder();
                holder.subjectimg = (ImageView) view.findViewById(R.id.subject_img);//控制每条item的图片
                holder.subjecttv = (TextView) view.findViewById(R.id.subject_text);//控制每条item的标题
                holder.imgAnim = (ImageView) view.findViewById(R.id.image_anim);
                holder.subjectLayout = (RelativeLayout) view.findViewById(R.id.subject_layout);
                holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                holder.modifyImg = (ImageView) view.findViewById(R.id.modify_iv);
                holder.modifyLayout = (RelativeLayout) view.findViewById(R.id.modify_layout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                holder.subjecttv.setText("");
                holder.subjectimg.setImageResource(R.drawable.light);
            }
            holder.voiceLayout.getBackground().setAlpha(150);//设置透明度
            holder.subjectLayout.setTag(position);
            holder.imgAnim.setImageResource(R.drawable.voice_anim);
            holder.modifyLayout.setTag(position);
            holder.modifyLayout.setVisibility(View.GONE);
            // The last index is always the add cell, with its own icon and the "添加" label.
            if (position == titleList.size()) {
                holder.subjectimg.setImageResource(R.drawable.input_add);
                holder.subjecttv.setText("添加");
                holder.modifyLayout.setVisibility(View.GONE);
            } else {
                holder.subjecttv.setText(titleList.get(position));
                // The icon is recomputed from the title by setImg on every bind, which reads
                // preferences each time.
                holder.subjectimg.setImageResource(setImg(titleList.get(position)));
            }
            AnimationDrawable one = (AnimationDrawable) holder.imgAnim.getDrawable();
            one.start();//设置动画播放
            // imglist is a fixed non-empty array that this code never reassigns, so the overlay
            // visibility follows currentItem alone.
            if (currentItem != position || imglist.length == 0) {
                holder.voiceLayout.setVisibility(View.GONE);
            } else {
                holder.voiceLayout.setVisibility(View.VISIBLE);
            }
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Indices below the list size are titles. The only other index reachable here
                    // is the add cell.
                    if (position < titleList.size()) {
                        if (!mySynthesizer.isSpeaking()) {
                            playTwo(position, v);
                        } else {
                            if (currentItem == position) {
                                //再次点击正在播放的项目时停止播放
                                currentItem = -1;
                                notifyDataSetChanged();
                                mySynthesizer.stopSpeaking();
                            } else {
                                playTwo(position, v);
                            }
                        }
                    } else {
                        Intent intent = new Intent(SubjectThreeVoiceActivity.this, AddVoiceThreeActivity.class);
                        startActivityForResult(intent, 1);
                    }

                }
            });
            // Installed again on every bind, replacing the listener from onCreate. When playback
            // completes, the player is reset, this grid's overlay is cleared and gridViewOne is
            // rebuilt.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.reset();
                    currentItem = -1;
                    notifyDataSetChanged();
                    MyAdapter adapter = new MyAdapter();
                    gridViewOne.setAdapter(adapter);
                }
            });
            return view;
        }

        /**
         * Maps a title to an icon with the same precedence as playVoice. The three custom titles
         * come first and get the horn. Each default slot then matches either its fixed name or its
         * stored override. Anything else gets the horn. For example, if raisetitle is "超车", that
         * cell shows the horn rather than voice_11.
         */
        public Integer setImg(String list) {
            String raisetitle = sp.getString("raisetitle", "");
            String aggrandizetitle = sp.getString("aggrandizetitle", "");
            String augmenttitle = sp.getString("augmenttitle", "");
            if (list.equals(raisetitle)){
                return R.drawable.horn;
            }else if (aggrandizetitle.equals(list)){
                return R.drawable.horn;
            }else if (augmenttitle.equals(list)){
                return R.drawable.horn;
            }else if (("考试准备").equals(list) || sp.getString("zhunbeititle", "").equals(list)) {
                return R.drawable.voice_0;
            } else if (("起步").equals(list) || sp.getString("jixutitle", "").equals(list)) {
                return R.drawable.voice_1;
            } else if (("路口直行").equals(list) || sp.getString("zhixingtitle", "").equals(list)) {
                return R.drawable.voice_2;
            } else if (("变换车道").equals(list) || sp.getString("biangengtitle", "").equals(list)) {
                return R.drawable.voice_3;
            } else if (("公共汽车站").equals(list) || sp.getString("qichetitle", "").equals(list)) {
                return R.drawable.voice_4;
            } else if (("通过学校").equals(list) || sp.getString("xuexiaotitle", "").equals(list)) {
                return R.drawable.voice_5;
            } else if (("直线行驶").equals(list) || sp.getString("zhixiantitle", "").equals(list)) {
                return R.drawable.voice_6;
            } else if (("路口左转").equals(list) || sp.getString("zuozhuantitle", "").equals(list)) {
                return R.drawable.voice_7;
            } else if (("路口右转").equals(list) || sp.getString("youzhuantitle", "").equals(list)) {
                return R.drawable.voice_8;
            } else if (("百米加减档").equals(list) || sp.getString("jiajiantitle", "").equals(list)) {
                return R.drawable.voice_9;
            } else if (("会车").equals(list) || sp.getString("huichetitle", "").equals(list)) {
                return R.drawable.voice_10;
            } else if (("超车").equals(list) || sp.getString("chaochetitle", "").equals(list)) {
                return R.drawable.voice_11;
            } else if (("减速").equals(list) || sp.getString("jiansutitle", "").equals(list)) {
                return R.drawable.voice_12;
            }  else if (("限速").equals(list) || sp.getString("xiansutitle", "").equals(list)) {
                return R.drawable.voice_13;
            } else if (("人行横道").equals(list) || sp.getString("renxingtitle", "").equals(list)) {
                return R.drawable.voice_14;
            } else if (("人行横道-有行人通过").equals(list) || sp.getString("yourentitle", "").equals(list)) {
                return R.drawable.voice_15;
            } else if (("隧道").equals(list) || sp.getString("suidaotitle", "").equals(list)) {
                return R.drawable.voice_16;
            } else if (("掉头").equals(list) || sp.getString("diaotoutitle", "").equals(list)) {
                return R.drawable.voice_17;
            } else if (("靠边停车").equals(list) || sp.getString("tingchetitle", "").equals(list)) {
                return R.drawable.voice_18;
            } else {
                return R.drawable.horn;
            }
        }

        /**
         * The light and speed parameters are only working slots, since every branch overwrites
         * both before use. A custom title takes precedence over the default slots. Each default
         * slot reads its stored text and "<key>speed" speed, falling back to a built-in sentence
         * and "50". An unmatched title speaks an empty string at speed 50. Custom prompts use
         * their stored speed as is, with no "50" fallback.
         */
        public void playVoice(String title, String light, String speed) {
            String raisetext = sp.getString("raisetext", "");
            String aggrandizetext = sp.getString("aggrandizetext", "");
            String augmenttext = sp.getString("augmenttext", "");
            String raisetitle = sp.getString("raisetitle", "");
            String aggrandizetitle = sp.getString("aggrandizetitle", "");
            String augmenttitle = sp.getString("augmenttitle", "");
            String raisespeed = sp.getString("raisespeed", "");
            String aggrandizespeed = sp.getString("aggrandizespeed", "");
            String augmentspeed = sp.getString("augmentspeed", "");
            // Because the custom titles are checked first, a custom title equal to a default name,
            // such as "限速", plays its own custom text rather than the built-in speed-limit script.
            if (title.equals(raisetitle)){
                light = raisetext;
                speed = raisespeed;
            }else if (aggrandizetitle.equals(title)){
                light = aggrandizetext;
                speed = aggrandizespeed;
            }else if (augmenttitle.equals(title)){
                light = augmenttext;
                speed = augmentspeed;
            }else
            if (("考试准备").equals(title) || sp.getString("zhunbeititle", "").equals(title)) {
                light = sp.getString("zhunbei", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯";
                }
                speed = sp.getString("zhunbeispeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("起步").equals(title) || sp.getString("jixutitle", "").equals(title)) {
                light = sp.getString("jixu", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "请起步继续完成考试";
                }
                speed = sp.getString("jixuspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("路口直行").equals(title) || sp.getString("zhixingtitle", "").equals(title)) {
                light = sp.getString("zhixing", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方路口直行";
                }
                speed = sp.getString("zhixingspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("变换车道").equals(title) || sp.getString("biangengtitle", "").equals(title)) {
                light = sp.getString("biangeng", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方请变更车道";
                }
                speed = sp.getString("biangengspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("公共汽车站").equals(title) || sp.getString("qichetitle", "").equals(title)) {
                light = sp.getString("qiche", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "通过公共汽车站";
                }
                speed = sp.getString("qichespeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("通过学校").equals(title) || sp.getString("xuexiaotitle", "").equals(title)) {
                light = sp.getString("xuexiao", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "通过学校区域";
                }
                speed = sp.getString("xuexiaospeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("直线行驶").equals(title) || sp.getString("zhixiantitle", "").equals(title)) {
                light = sp.getString("zhixian", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方进入直线行驶路段，请保持时速在35公里左右";
                }
                speed = sp.getString("zhixianspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("路口左转").equals(title) || sp.getString("zuozhuantitle", "").equals(title)) {
                light = sp.getString("zuozhuan", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方路口左转";
                }
                speed = sp.getString("zuozhuanspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("路口右转").equals(title) || sp.getString("youzhuantitle", "").equals(title)) {
                light = sp.getString("youzhuan", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方路口右转";
                }
                speed = sp.getString("youzhuanspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("百米加减档").equals(title) || sp.getString("jiajiantitle", "").equals(title)) {
                light = sp.getString("jiajian", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "请进行加减档位操作";
                }
                speed = sp.getString("jiajianspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("会车").equals(title) || sp.getString("huichetitle", "").equals(title)) {
                light = sp.getString("huiche", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "与机动车会车";
                }
                speed = sp.getString("huichespeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("超车").equals(title) || sp.getString("chaochetitle", "").equals(title)) {
                light = sp.getString("chaoche", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "请超越前方车辆";
                }
                speed = sp.getString("chaochespeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("减速").equals(title) || sp.getString("jiansutitle", "").equals(title)) {
                light = sp.getString("jiansu", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "请减速慢行";
                }
                speed = sp.getString("jiansuspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("限速").equals(title) || sp.getString("xiansutitle", "").equals(title)) {
                light = sp.getString("xiansu", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方路段最低限速40公里每小时【停顿】【停顿】【停顿】【停顿】，离开最低限速路段";
                }
                speed = sp.getString("xiansuspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("人行横道").equals(title) || sp.getString("renxingtitle", "").equals(title)) {
                light = sp.getString("renxing", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方人行横道";
                }
                speed = sp.getString("renxingspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("人行横道-有行人通过").equals(title) || sp.getString("yourentitle", "").equals(title)) {
                light = sp.getString("youren", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方人行横道有行人通过【停顿】【停顿】【停顿】，行人已通过";
                }
                speed = sp.getString("yourenspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("隧道").equals(title) || sp.getString("suidaotitle", "").equals(title)) {
                light = sp.getString("suidao", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方隧道";
                }
                speed = sp.getString("suidaospeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("掉头").equals(title) || sp.getString("diaotoutitle", "").equals(title)) {
                light = sp.getString("diaotou", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "前方请选择合适地点掉头";
                }
                speed = sp.getString("diaotouspeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else if (("靠边停车").equals(title) || sp.getString("tingchetitle", "").equals(title)) {
                light = sp.getString("tingche", "");
                if (!light.equals("")) {
                    light = light;
                } else {
                    light = "请靠边停车";
                }
                speed = sp.getString("tingchespeed", "");
                if (!speed.equals("")) {
                    speed = speed;
                } else {
                    speed = "50";
                }
            } else {
                // An unmatched title produces no speech text, but startSpeaking is still called
                // below.
                light = "";
                speed = "50";
            }
            mySynthesizer.setParameter("speed", speed);
            String s = light.replaceAll("停顿", "、、、、、、、、");
            mySynthesizer.startSpeaking(s, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {

                }

                // Unlike playOne's callback, this clears only this grid's overlay. The first
                // grid's adapter is left as it is.
                @Override
                public void onCompleted(SpeechError speechError) {
                    currentItem = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
        }

        /**
         * Stops AudioUtils speech, speaks the prompt for titleList[position] and marks the tapped
         * cell as current. The empty strings passed to playVoice are placeholders that it
         * replaces.
         */
        public void playTwo(int position, View view) {
            AudioUtils.getInstance("50").stop();
            String light = "";
            String speed = "";
            String title = titleList.get(position);
            playVoice(title, light, speed);
            currentItem = (Integer) view.getTag();
            notifyDataSetChanged();
        }
    }

    /**
     * Same fields as Holder, kept as a separate class for second-grid cells.
     */
    class ViewHolder {
        ImageView subjectimg;//语音控件展示的图片
        TextView subjecttv;//语音控件展示标题
        ImageView imgAnim;
        RelativeLayout subjectLayout;
        RelativeLayout voiceLayout;
        RelativeLayout modifyLayout;
        ImageView modifyImg;
    }

    /**
     * Right-hand popup list that shows each list1 item beside the list2 mark at the same index.
     * title is the category name, and on a tap it decides which arrays supply the recorded text
     * and mark. getItem and getItemId return placeholders, so nothing reads rows through the
     * adapter.
     */
    class MarkAdapter extends BaseAdapter {
        String[] list1;
        String[] list2;
        String title;
        private MarkHolder markHolder;
        private int currentItem = -1;

        public MarkAdapter(String title, String[] list1, String[] list2) {
            this.list1 = list1;
            this.list2 = list2;
            this.title = title;
        }

        @Override
        public int getCount() {
            // Sized by list1 only, so list2 must be at least as long or getView throws at
            // list2[position].
            return list1.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.mark_list, null);
                markHolder = new MarkHolder();
                markHolder.markText = (TextView) view.findViewById(R.id.mark_text);
                markHolder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
                markHolder.markLayout = (LinearLayout) view.findViewById(R.id.mark_layout);
                view.setTag(markHolder);
            } else {
                markHolder = (MarkHolder) view.getTag();
            }
            markHolder.markText.setText(list1[position]);
            markHolder.deductMarks.setText(list2[position]);
            markHolder.markLayout.setTag(position);
            // Registered again on every bind, each time replacing the previous listener, so one
            // listener serves all rows. It targets markList, the list in the most recently built
            // popup.
            markList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // These two values come from markHolder, the holder of the row bound last, not
                    // of the tapped row. When title matches one of the category names below, they
                    // are overwritten from that category's arrays at the tapped position.
                    String TestText = markHolder.markText.getText().toString();
                    String mark = markHolder.deductMarks.getText().toString();
                    // Matching uses the exact category string. 通过学校 and 公共汽车站 reuse the crosswalk
                    // arrays, just as ItemAdapter does for rows 11 to 13.
                    if ("综合不合格".equals(title)) {
                        TestText = totalList[position];
                        mark = totalMark[position];
                    } else if ("综合扣十分".equals(title)) {
                        TestText = deductionList[position];
                        mark = deductionMark[position];
                    } else if ("上车准备".equals(title)) {
                        TestText = GetreadyList[position];
                        mark = GetreadyMark[position];
                    } else if ("起步".equals(title)) {
                        TestText = startList[position];
                        mark = startMark[position];
                    } else if ("直线行驶".equals(title)) {
                        TestText = StraightList[position];
                        mark = StraightMark[position];
                    } else if ("加减档".equals(title)) {
                        TestText = AddsubtractList[position];
                        mark = AddsubtractMark[position];
                    } else if ("变更车道".equals(title)) {
                        TestText = changetList[position];
                        mark = changeMark[position];
                    } else if ("靠边停车".equals(title)) {
                        TestText = PulloverList[position];
                        mark = PulloverMark[position];
                    } else if ("路口直行".equals(title)) {
                        TestText = gostraightList[position];
                        mark = gostraightMark[position];
                    } else if ("路口左转".equals(title)) {
                        TestText = LeftturnList[position];
                        mark = LeftturnMark[position];
                    } else if ("路口右转".equals(title)) {
                        TestText = RightturnList[position];
                        mark = RightturnMark[position];
                    } else if ("通过人行横道".equals(title)) {
                        TestText = crosswalkList[position];
                        mark = crosswalkMark[position];
                    } else if ("通过学校".equals(title)) {
                        TestText = crosswalkList[position];
                        mark = crosswalkMark[position];
                    } else if ("公共汽车站".equals(title)) {
                        TestText = crosswalkList[position];
                        mark = crosswalkMark[position];
                    } else if ("会车".equals(title)) {
                        TestText = meetingList[position];
                        mark = meetingMark[position];
                    } else if ("超车".equals(title)) {
                        TestText = OvertakeList[position];
                        mark = OvertakeMark[position];
                    } else if ("掉头".equals(title)) {
                        TestText = TurnaroundList[position];
                        mark = TurnaroundMark[position];
                    } else if ("夜间灯光".equals(title)) {
                        TestText = lightList[position];
                        mark = lightMark[position];
                    }
                    // Recorded as "【category】item". For example, tapping index 8 under 起步 records
                    // "【起步】起步时车辆发生闯动的" with the mark "-5分".
                    String markText = "【" + title + "】" + TestText;
                    textlist.add(markText);
                    marklist.add(mark);
                    // The new TotalAdapter also recomputes the score as it renders its rows.
                    totalAdapter = new TotalAdapter();
                    pointsList.setAdapter(totalAdapter);
                    popupWindow.dismiss();
                    // substring(1) drops the leading minus, so "-100分" is announced after the item
                    // text as "扣100分".
                    AudioUtils.getInstance("50").speakText(TestText + "扣" + mark.substring(1));
                    // Shown once the first deduction is recorded; nothing here hides it again.
                    totalLayout.setVisibility(View.VISIBLE);
                    // Both grids get fresh adapters, which clears any speaking highlight. The
                    // synthesizer itself is not stopped here.
                    Myapter myadapter = new Myapter();
                    gridViewTwo.setAdapter(myadapter);
                    MyAdapter adapter = new MyAdapter();
                    gridViewOne.setAdapter(adapter);
                    mediaPlayer.stop();
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    class MarkHolder {
        TextView markText;
        TextView deductMarks;
        LinearLayout markLayout;
    }

    /**
     * Left-hand popup list of categories, in the order of item and itemTextList. currentItem is
     * the highlighted row and starts at 0 for each new adapter. A tap stores the row in both
     * currentItem and the activity's place. Rendering that row then sets title from its text and
     * installs the matching MarkAdapter.
     */
    class ItemAdapter extends BaseAdapter {
        private Holder2 holder;
        private int currentItem = 0;
        /**
         * Name of the selected category, read from the selected row's text when that row renders.
         * It stays null until then.
         */
        private String title;
        @Override
        public int getCount() {
            return item.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.voide_two_list, null);
                holder = new Holder2();
                holder.subjectimg = (ImageView) view.findViewById(R.id.subject_img);
                holder.subjecttv = (TextView) view.findViewById(R.id.subject_text);
                holder.subjectLayout = (LinearLayout) view.findViewById(R.id.subject_layout);
                view.setTag(holder);
            } else {
                holder = (Holder2) view.getTag();
                holder.subjecttv.setText("");
                holder.subjectimg.setImageResource(R.drawable.k2_01);
            }
            holder.subjectLayout.setTag(position);
            holder.subjectimg.setImageResource(item[position]);
            holder.subjecttv.setText(itemTextList[position]);
            holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
            // Runs at most once per adapter when a non-zero place is remembered: currentItem moves
            // to place, so the condition fails afterwards. The item list installed here carries a
            // null title until the selected row renders and replaces it with a titled adapter.
            if (place != 0 && currentItem == 0) {//恢复上次选中的项目
                currentItem = place;
                if (place == 0) {
                    setAdapt(title, totalList, totalMark);
                } else if (place == 1) {
                    setAdapt(title, deductionList, deductionMark);
                } else if (place == 2) {
                    setAdapt(title, GetreadyList, GetreadyMark);
                } else if (place == 3) {
                    setAdapt(title, startList, startMark);
                } else if (place == 4) {
                    setAdapt(title, StraightList, StraightMark);
                } else if (place == 5) {
                    setAdapt(title, AddsubtractList, AddsubtractMark);
                } else if (place == 6) {
                    setAdapt(title, changetList, changeMark);
                } else if (place == 7) {
                    setAdapt(title, PulloverList, PulloverMark);
                } else if (place == 8) {
                    setAdapt(title, gostraightList, gostraightMark);
                } else if (place == 9) {
                    setAdapt(title, LeftturnList, LeftturnMark);
                } else if (place == 10) {
                    setAdapt(title, RightturnList, RightturnMark);
                } else if (place == 11 || place == 12 || place == 13) {
                    setAdapt(title, crosswalkList, crosswalkMark);
                } else if (place == 14) {
                    setAdapt(title, meetingList, meetingMark);
                } else if (place == 15) {
                    setAdapt(title, OvertakeList, OvertakeMark);
                } else if (place == 16) {
                    setAdapt(title, TurnaroundList, TurnaroundMark);
                } else {
                    setAdapt(title, lightList, lightMark);
                }
            }
            // Every render of the selected row rebuilds the right-hand list. For example, tapping
            // row 3 shows startList under the title "起步".
            if (currentItem == position) {
                holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.white));
                title = holder.subjecttv.getText().toString();
                if (position == 0) {
                    setAdapt(title, totalList, totalMark);
                } else if (position == 1) {
                    setAdapt(title, deductionList, deductionMark);
                } else if (position == 2) {
                    setAdapt(title, GetreadyList, GetreadyMark);
                } else if (position == 3) {
                    setAdapt(title, startList, startMark);
                } else if (position == 4) {
                    setAdapt(title, StraightList, StraightMark);
                } else if (position == 5) {
                    setAdapt(title, AddsubtractList, AddsubtractMark);
                } else if (position == 6) {
                    setAdapt(title, changetList, changeMark);
                } else if (position == 7) {
                    setAdapt(title, PulloverList, PulloverMark);
                } else if (position == 8) {
                    setAdapt(title, gostraightList, gostraightMark);
                } else if (position == 9) {
                    setAdapt(title, LeftturnList, LeftturnMark);
                } else if (position == 10) {
                    setAdapt(title, RightturnList, RightturnMark);
                } else if (position == 11 || position == 12 || position == 13) {
                    setAdapt(title, crosswalkList, crosswalkMark);
                } else if (position == 14) {
                    setAdapt(title, meetingList, meetingMark);
                } else if (position == 15) {
                    setAdapt(title, OvertakeList, OvertakeMark);
                } else if (position == 16) {
                    setAdapt(title, TurnaroundList, TurnaroundMark);
                } else {
                    // The remaining row, 夜间灯光 at index 17, uses the light arrays.
                    setAdapt(title, lightList, lightMark);
                }
            } else {
                holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
            }
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // place outlives this adapter, so the next popup reopens on the same category.
                    place = currentItem = position;
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Always replaces the adapter on the activity's markList field, which belongs to the most
         * recently built popup.
         */
        public void setAdapt(String title, String[] list1, String[] list2) {
            MarkAdapter markAdapter = new MarkAdapter(title, list1, list2);
            markList.setAdapter(markAdapter);
        }
    }

    class Holder2 {
        ImageView subjectimg;//语音控件展示的图片
        TextView subjecttv;//语音控件展示标题
        LinearLayout subjectLayout;
    }


    /**
     * Lists the recorded deductions numbered from 1. Binding any row also recomputes the remaining
     * score into pointText.
     */
    class TotalAdapter extends BaseAdapter {
        private TotalHolder totalHolder;

        @Override
        public int getCount() {
            return textlist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        //显示扣分项并计算总分
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.total_layout_list, null);
                totalHolder = new TotalHolder();
                totalHolder.markText = (TextView) view.findViewById(R.id.mark_text);
                totalHolder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
                totalHolder.markDelete = (TextView) view.findViewById(R.id.delete);
                view.setTag(totalHolder);
            } else {
                totalHolder = (TotalHolder) view.getTag();
            }
            // Numbering is position + 1, so the first deduction shows as "1.【起步】…".
            totalHolder.markText.setText((position + 1) + "." + textlist.get(position));
            totalHolder.deductMarks.setText(marklist.get(position));
            // The total is recomputed from all of marklist on every row bind, using the same
            // length-based parsing as the delete callback. For example, "-10分" and "-10分" give 20
            // and show 80分.
            int total = 0;
            for (int i = 0; i < marklist.size(); i++) {
                String mark = marklist.get(i);
                if (mark.length() < 4) {
                    mark = mark.substring(1, 2);
                } else if (mark.length() < 5) {
                    mark = mark.substring(1, 3);
                } else {
                    mark = mark.substring(1, 4);
                }
                Integer markInteger = Integer.valueOf(mark);
                total = total + markInteger;
            }
            int point = 100 - total;
            if (point >= 0) {
                pointText.setText(point + "分");
            } else {
                pointText.setText("0" + "分");
            }
            // position is captured at each bind, so a recycled view's button deletes the row that
            // view currently shows.
            totalHolder.markDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerEditOrDelete != null) {
                        onClickListenerEditOrDelete.OnClickListenerDelete(position);
                    }
                }
            });
            return view;
        }

    }

    /**
     * View cache for a summary row: the item text, its mark, and the delete button.
     */
    class TotalHolder {
        TextView markText;
        TextView deductMarks;
        TextView markDelete;
    }

    /**
     * Appends the title stored under key light, or text when the stored value is empty. It never
     * replaces an entry, so callers clear lightlist before rebuilding it.
     */
    public void LightTitleAdd(String light,String text){
        if (sp.getString(light, "").equals("")) {
            lightlist.add(text);
        }else {
            lightlist.add(sp.getString(light, ""));
        }
    }
    /**
     * Same stored-or-default rule as LightTitleAdd, appending to titleList instead.
     */
    public void TitleAdd(String title,String text1){
        if (sp.getString(title, "").equals("")) {
            titleList.add(text1);
        }else {
            titleList.add(sp.getString(title, ""));
        }
    }
}
