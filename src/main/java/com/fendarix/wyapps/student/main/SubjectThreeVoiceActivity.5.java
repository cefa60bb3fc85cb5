package com.fendarix.wyapps.student.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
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

/**
 * This screen plays voice prompts for driving-test items and tracks deductions from a 100-point
 * score. titleList and iconIds are parallel lists, and so are titleList and deductionLabels.
 */
public class SubjectThreeVoiceActivity extends BaseActivity{
    public SharedPreferences voicePrefs;
    public boolean autoPlay;
    public String speed;
    public Handler handler;
    public RelativeLayout contentLayout;
    public GridView firstGrid;
    public TextView infoText;
    public GridView optionGrid;
    public SlideListView slideList;
    public TextView stopText;
    public ImageView backButton;
    public LinearLayout bottomLayout;
    public ListView answerList;
    public PopupWindow popupWindow;
    public DeductionAdapter deductionAdapter;
    public View footerView;
    public TextView hintText;
    public SharedPreferences configPrefs;
    public SharedPreferences lightPrefs;
    public int currentIndex;
    public boolean exiting;
    public List<String> titleList = new ArrayList<>();
    public int columnCount = 4;
    public ArrayList<Integer> answeredIndexes = new ArrayList<>();
    public ArrayList<Integer> deductList = new ArrayList<>();
    /**
     * Each entry is five characters long, so the label parser reads it as a 100-point deduction.
     */
    public String[] crossingScores = {"-100分", "-100分", "-100分"};
    public List<String> deductionLabels = new ArrayList<>();
    public List<Integer> deletedIndexes = new ArrayList<>();
    public List<Integer> iconIds = new ArrayList<>();
    public boolean isCompleted = false;

    public class GridItemHolder2{
        public TextView titleView;
        public TextView deductText;
        public LinearLayout rowLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_three_voice);

        handler = new Handler();
        // Readiness is read once, before any init call below, and decides whether init is needed.
        boolean isInit= AudioSyntherUtils.getInstance().isInit();
        voicePrefs = this.getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        lightPrefs = this.getSharedPreferences("light",Context.MODE_PRIVATE);
        //获取
        speed = voicePrefs.getString("speaker", "女声");
        autoPlay = voicePrefs.getBoolean("isChange", false);
        // The column count defaults to 4 when "randomNumber" was never stored.
        columnCount = voicePrefs.getInt("randomNumber", 4);
        // The stored speaker name is mapped to the engine's voice code: 女声 to "0", 男声 to "1", 丫丫
        // to "4". Any other stored value is passed to init unchanged.
        if ("女声".equals(speed)) {
            speed = "0";
        } else if ("男声".equals(speed)) {
            speed = "1";
        } else if ("丫丫".equals(speed)) {
        speed = "4";
        }

        // The synthesizer is initialised when it is not yet ready or when the voice choice was
        // flagged as changed. The flag is cleared afterwards, so later openings reuse the engine
        // until the setting changes again.
        if(!isInit||autoPlay==true){
            AudioSyntherUtils.getInstance().init(getApplicationContext(),speed);
            // commit() writes synchronously, so the cleared flag is stored before the screen
            // continues.
            voicePrefs.edit().putBoolean("isChange", false).commit();
        }

        firstGrid = (GridView)findViewById(R.id.subject_three_gridview_one);
        optionGrid = (GridView)findViewById(R.id.subject_three_gridview_two);
        bottomLayout = (LinearLayout)findViewById(R.id.come_on);
        contentLayout= (RelativeLayout)findViewById(R.id.total_layout);
        infoText = (TextView)findViewById(R.id.points_text);

        configPrefs = getSharedPreferences("voice", Context.MODE_PRIVATE);

        addLightTitle("light1title","灯光1");
        addLightTitle("light2title","灯光2");
        addLightTitle("light3title","灯光3");
        addLightTitle("light4title","灯光4");
        addLightTitle("light5title","灯光5");
        // Default items are built only when filterTitles returns an empty list; otherwise the
        // stored titles and icons are used.
        if(filterTitles(titleList).size()==0){
            // Each item uses its stored title, or the built-in label when the stored value is
            // empty or absent. Every title is appended together with its icon so index i in
            // titleList matches index i in iconIds.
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
        initPrompts();

            String raiseText = configPrefs.getString("raisetext", "");
            String aggrandizeText = configPrefs.getString("aggrandizetext", "");
            String augmentText = configPrefs.getString("augmenttext", "");
            String raiseTitle = configPrefs.getString("raisetitle", "");
            String aggrandizeTitle = configPrefs.getString("aggrandizetitle", "");
            String augmentTitle = configPrefs.getString("augmenttitle", "");


            // An extra horn item is added only when both its title and its text are non-empty.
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
            filterTitles(titleList);
            filterIcons(iconIds);
        }

        //返回
        backButton = (ImageView) findViewById(R.id.voice_backbtn);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is marked as paused before speech stops and the screen closes.
                SubjectThreeVoiceActivity.setPaused(SubjectThreeVoiceActivity.this, true);
                AudioSyntherUtils.getInstance().stop();
                finish();
            }
        });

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
        slideList = (SlideListView)findViewById(R.id.points_list);

        stopText = (TextView)findViewById(R.id.stop_text);
        stopText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button text always names the action the next tap performs: 展开 when the list
                // is hidden, 收起 when it is shown.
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
        setDeleteListener(new IndexListener() {

            @Override
            public void onIndex(int index) {
                // Titles and deduction labels are removed at the same index so the two lists stay
                // aligned row by row. The adapter is then rebuilt and scrolled to the last row.
                SubjectThreeVoiceActivity.getTitleList(SubjectThreeVoiceActivity.this).remove(index);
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
                    // The label is parsed by length, assuming one leading sign character and a
                    // trailing "分": "-5分" (length 3) gives "5", "-10分" (length 4) gives "10", and
                    // "-100分" (length 5 or more) gives "100". A label in any other shape makes
                    // substring or Integer.valueOf throw.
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
                // The remaining score is clamped at zero. For example, labels "-100分" and "-10分"
                // sum to 110, so 100 - 110 = -10 and "0分" is shown instead.
                if(num>=0){
                    //显示剩余分数
                    SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText(num+"分");
                }else{
                    SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText("0分");
                }
            }
        });

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_foot, null);

        hintText = (TextView)findViewById(R.id.modify_tv);
        hintText.setText("编辑");
        hintText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioSyntherUtils.getInstance().stop();
                // Speech stops and playback is marked as paused before the settings screen opens.
                SubjectThreeVoiceActivity.setPaused(SubjectThreeVoiceActivity.this, true);
                Intent intent= new Intent(SubjectThreeVoiceActivity.this,SubjectThreeSettingActivity.class);
                // Request code 1 identifies the result coming back from the settings screen.
                startActivityForResult(intent, 1);
            }
        });

        MyReceiver myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //定义动作
        intentFilter.addAction("edu.jju.broadcastreceiver");
        //注册
        registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent keyEvent){
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The exiting flag is set before speech stops and the activity finishes.
            exiting = true;
            AudioSyntherUtils.getInstance().stop();
            finish();

        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public void showpopup(View v){
        //分配内存化一个矩形框
        Rect rect = new Rect();
        
        //最外层获取getWindow获取整个页面的信息（根形态）从父类里找到最外层的元素windowvisibledecorview
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top=rect.top;

        //popupWindow获取相关类的布局文件
        View popupView = LayoutInflater.from(this).inflate(R.layout.subject_popu_item,null);
        // The popup is created focusable so that outside touches and the back key reach it.
        popupWindow=new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        // The background is dimmed while the popup shows. The dismiss listener below restores full
        // alpha.
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
         //回去的布局文件
        View rootView= popupView.findViewById(R.id.go_back);
        //获取listview控件
        ListView listView=(ListView)popupView.findViewById(R.id.item_list);
        answerList=(ListView)popupView.findViewById(R.id.deduct_marks_list);
        listView.setAdapter(new SubjectListAdapter());
        MarkListAdapter markListView=new MarkListAdapter("综合不合格", faultTexts,majorScores);
        answerList.setAdapter(markListView);
        // Index 0 is already the top of the list, so selection is only set for later items.
        if(currentIndex!=0){
            listView.setSelection(currentIndex);
        }
        // The footer is added to both lists only below API level 24.
        if(Build.VERSION.SDK_INT < 24){
            listView.addFooterView(footerView);
            answerList.addFooterView(footerView);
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
       // With clipping disabled, the y offset below is applied as given. top is the upper edge of
       // the visible frame, so the popup starts just under the status bar.
       popupWindow.setClippingEnabled(false);
       popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, top);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                SubjectThreeVoiceActivity.setBackgroundAlpha(SubjectThreeVoiceActivity.this, 1.0f);
                
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside closes the popup. Returning false still lets the event be
                // handled normally.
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
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast with the action registered in onCreate advances to the next prompt.
            // The sender must use the same action string.
            SubjectThreeVoiceActivity.this.playNextPrompt();
        }
    }

    public interface IndexListener {
        void onIndex(int index);
    }

    //扣分列表适配器，同时刷新剩余分数
    public class DeductionAdapter extends BaseAdapter {
        public DeductionHolder holder;

        @Override
        public int getCount() {
            // The row count comes from titleList, but getView also reads deductionLabels at the
            // same position. deductionLabels must therefore hold at least as many entries as
            // titleList.
            return SubjectThreeVoiceActivity.getTitleList(SubjectThreeVoiceActivity.this).size();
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
            // Numbering is one-based, so position 0 shows as "1.<title>".
            holder.markText.setText(position + 1 + "." + (String) SubjectThreeVoiceActivity.getTitleList(SubjectThreeVoiceActivity.this).get(position));
            holder.deductText.setText((CharSequence) SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).get(position));
            int num=0;
            // The total is recomputed from every label each time any row is drawn. The score text
            // therefore follows the current list without a separate refresh.
            for(int i=0;i<SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).size();i++){
                String label=(String) SubjectThreeVoiceActivity.getDeductionLabels(SubjectThreeVoiceActivity.this).get(i);
                String number;
                // This uses the same length-based parsing as the delete listener: "-5分" gives 5,
                // "-10分" gives 10 and "-100分" gives 100. The two copies must stay in step, or the
                // score would change after a delete.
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
            // This clamps at zero like the delete listener. With no labels the sum is 0 and "100分"
            // is shown.
            if(num>=0){
                SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText(num+"分");
            }else{
                SubjectThreeVoiceActivity.getScoreText(SubjectThreeVoiceActivity.this).setText("0分");
            }
            // The listener is set again on recycled views so the captured position always matches
            // the row now shown.
            holder.deleteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SubjectThreeVoiceActivity.getIndexListener(SubjectThreeVoiceActivity.this) != null){
                        SubjectThreeVoiceActivity.getIndexListener(SubjectThreeVoiceActivity.this).onIndex(position);
                    }
                }
            });
            return view;
        }
    }

    public class DeductionHolder {
        public TextView markText;
        public TextView deductText;
        public TextView deleteText;
    }

}
