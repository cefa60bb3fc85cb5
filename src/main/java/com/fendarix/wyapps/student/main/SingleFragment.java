/*
 * Lists light-exam voice instructions and speaks them through AudioSyntherUtils, either one tapped
 * row at a time or as a random sequence of item indexes driven by the hosting
 * SubjectLightActivity. Items come from 24 built-in entries and up to three custom ones in the
 * "light" preferences, minus stored deleted positions. Text holding the 【停顿】 marker is split into
 * segments: the first is spoken at once, and each broadcast MyReceiver gets moves to the next
 * segment or, in random mode, to the next pending index after pauseSeconds. Delayed steps share
 * one Handler, and playedCount plus resumeIndex let callers turn every callback already waiting
 * into a no-op instead of removing it.
 */
package com.fendarix.wyapps.student.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.fendarix.wyapps.student.ui.RandomLightTestActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class SingleFragment extends BaseFragment {

	public View rootView;
	public ListView listView;
	public MyScrollView scrollView;
	public RelativeLayout playLayout,randomPlayLayout;
    public ImageView playImage;    
    public TextView playText,randomTipText;
	public SingleListAdapter adapter;
	/**
	 * texts, speeds, pauses, categories and icons are index-aligned: item i is element i of each
	 * list, so every add or remove must touch all five together. Speeds and pauses hold numbers as
	 * strings.
	 */
	public List<String> texts=new ArrayList<String>();
	public List<String> speeds=new ArrayList<String>();
	public List<String> pauses=new ArrayList<String>();
	public List<String> categories=new ArrayList<String>();
	public List<Integer> icons=new ArrayList<Integer>();
	/**
	 * Read from the isVoice preferences with default 4; here it only feeds the random tip text.
	 */
	public int randomNumber = 4;
	public SharedPreferences lightPrefs,voicePrefs;
	/**
	 * Code passed to speak(); onCreateView maps the stored label to "0", "1" or "4", and any other
	 * stored value is passed on unchanged.
	 */
	public String speakerType;
	public String speed,pauseText,deleteLightIndex;//记录语速和停顿的末尾值
	public String[] speechParts;
    public int partIndex;//用来标记语音的播放位置
    public int pauseSeconds;//停顿时间
    public Handler handler;//暂停计时
    public boolean hasPause,playing,paused;//是否包含停顿,播放中，是否暂停
    /**
     * 0 means no pause gap ended while the user had paused; otherwise the
     * System.currentTimeMillis() at which a gap callback found playback stopped, consumed by the
     * next resume click.
     */
    public long remainingDelay; //停留结束的时间
    public long pauseStartTime;//暂停开始时间
    public List<Integer> deleteIndexes=new ArrayList<Integer>();//标识应该删除的项
    public boolean randomResult=false;
    public boolean stopped=false;//标识是否完全停止
    /**
     * Skip counter for waiting handler callbacks: setting it to playedCount makes each callback
     * already queued decrement it and do nothing else. Callbacks posted afterwards act normally.
     */
    public int resumeIndex=0;//记录播放到第几项暂停自动播放
    /**
     * Incremented just before each handler post and decremented first thing in its
     * callback, so it equals the number of callbacks still waiting.
     */
    public int playedCount=0;//记录已经播放过几项
	public boolean randomMode=false;//标识随机模式
	/**
	 * Indexes still to play in random mode, taken from the front by playNext; randomList keeps the
	 * full sequence, so randomList.size() - pendingIndexes.size() is the number taken so far.
	 */
	public ArrayList<Integer> pendingIndexes = new ArrayList<>();//待播放索引列表
	public ArrayList<Integer> randomList = new ArrayList<>();// 记录随机出的索引列表
	public boolean autoPlay=true;//是否在结束暂停后直接播放下一项
	private MyReceiver receiver;
	
	//播放随机组合
    public void startRandomPlay(ArrayList<Integer> randomList, int num) {
        // Waiting callbacks from earlier playback become no-ops before random mode starts.
        resumeIndex = playedCount;
        randomMode = true;
        playing = true;
        this.randomList = new ArrayList<>(randomList);
        pendingIndexes = new ArrayList<>(randomList);

        // Drops the first num entries, or all of them when num exceeds the size: randomList [4, 7,
        // 2, 9] with num 1 leaves pending [7, 2, 9].
        for (int i = 0; i < this.randomList.size(); i++) {
            if (i >= num) {
                break;
            } else {
                pendingIndexes.remove(0);
            }
        }

        ((SubjectLightActivity) getActivity()).showCombinationItems(randomList, num);
    }
    
    /**
     * Entries that pass StringUtils.isNotBlankOrNullBoxed go through Integer.valueOf, so a
     * non-numeric entry throws NumberFormatException.
     */
    public final void loadDeleteIndexes(){
    	deleteIndexes.clear();//先清空集合
		deleteLightIndex = lightPrefs.getString("deleteLightIndex", "");
		if(StringUtils.isNotBlankOrNullBoxed(deleteLightIndex)){
			String[] indexArray = deleteLightIndex.split(",");
			for (String string : indexArray) {
				if(StringUtils.isNotBlankOrNullBoxed(string)){
					deleteIndexes.add(Integer.valueOf(string));//将应删除的索引放到集合中
				}
			}
			//由大到小进行排序,以便于删除-----交换排序法
			 sortDeleteIndexes();
		}
    }
    
    public void stopSinglePlay() {
        resumeIndex = playedCount;
        randomMode = false;
    }
    
	/**
	 * Order matters: loadIcons and the addBuiltIn calls fill positions 0 to 23 in step, custom
	 * items follow from 24, and deletions come last so stored positions refer to this combined
	 * order. lightPrefs must already be assigned.
	 */
	public final void loadItems(){	
		//自定义：文本，指示图片，语速，暂停，页签
		//确定哪些灯器是删除的
		deleteLightIndex = lightPrefs.getString("deleteLightIndex", "");
		texts.clear();
		speeds.clear();
		pauses.clear();
		categories.clear();
		
		//设置指示图片
		loadIcons();

		// Each call appends one entry to texts, speeds, pauses and categories; the icon for the
		// same position comes from loadIcons, so the call order must match the icon order.
		addBuiltIn("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishititle", "开始", "正确操作:开始");
		addBuiltIn("qianzhaodengtext", "请开启前照灯", "qianzhaodengtitle","前照灯", "正确操作:近光灯");
		addBuiltIn("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle","近光1", "正确操作:近光灯");
		addBuiltIn("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2","正确操作:近光灯");
		addBuiltIn("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3", "正确操作:近光灯");
		addBuiltIn("jidongtext", "夜间与机动车会车", "jidongtitle","近光4", "正确操作:近光灯");
		addBuiltIn("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5", "正确操作:近光灯");
		addBuiltIn("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光", "正确操作:远光灯");
		addBuiltIn("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1",  "正确操作:远近光交替（闪光）");
		addBuiltIn("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2", "正确操作:近光灯");
		addBuiltIn("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3", "正确操作:远近光交替（闪光）");
		addBuiltIn("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4", "正确操作:远近光交替（闪光）");
		addBuiltIn("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5", "正确操作:远近光交替（闪光）");
		addBuiltIn("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6",  "正确操作:远近光交替（闪光）");
		addBuiltIn("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1",  "正确操作:示廓灯/危险警示灯");
		addBuiltIn("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2","正确操作:示廓灯/危险警示灯");
		addBuiltIn("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3", "正确操作:示廓灯/危险警示灯" );
		addBuiltIn("wutiantext", "雾天行驶", "wutiantitle","雾灯", "正确操作:雾灯");
		addBuiltIn("righttext", "夜间路口右转弯","righttitle", "右转", "正确操作:右转向灯");
		addBuiltIn("lefttext", "夜间路口左转弯", "lefttitle","左转", "正确操作:左转向灯");
		addBuiltIn("tongguotext", "夜间通过急弯坡路","tongguotitle", "自定义4", "正确操作:远近光交替（闪光）");
		addBuiltIn("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5", "正确操作:远近光交替（闪光）");
		addBuiltIn("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle","关灯", "正确操作:结束（关灯）");
		addBuiltIn("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束", "正确操作:结束");		
		addCustomItems();
		//删除应删除项
		loadDeleteIndexes();
		removeDeletedItems();
	}
	
	
	/**
	 * Needs deleteIndexes sorted largest first: removing 10 before 3 and 1 leaves the lower
	 * positions in place, while ascending order would shift them. The int index selects
	 * List.remove(int), removing by position even on the Integer list. Positions at or beyond
	 * texts.size() are ignored.
	 */
	public final void removeDeletedItems() {
		for (int i=0;i<deleteIndexes.size();i++) {
			int index=deleteIndexes.get(i);
			if (index<texts.size()) {
				texts.remove(index);
				speeds.remove(index);
				pauses.remove(index);
				categories.remove(index);
				icons.remove(index);
			}
		}
	}
	
	/**
	 * Each of the three slots is added only when its stored text is non-empty and not equal to any
	 * text already present, so a duplicate of a built-in text is skipped; empty speed or pause
	 * falls back to "5".
	 */
	public void addCustomItems() {
		//自定义一条
		if(!"".equals(lightPrefs.getString("singleonetext", ""))&&!texts.contains(lightPrefs.getString("singleonetext", ""))){			
			texts.add(lightPrefs.getString("singleonetext", ""));
			categories.add("自定义");
			icons.add(R.drawable.light);
			//判断语速
			if("".equals(lightPrefs.getString("singleonespeed", ""))){
				speeds.add("5");
			}else{
				speeds.add(lightPrefs.getString("singleonespeed", ""));
			}
			if("".equals(lightPrefs.getString("singleonepause", ""))){
				pauses.add("5");
			}else{
				pauses.add(lightPrefs.getString("singleonepause", ""));
			}
		}
		//自定义两条
		if(!"".equals(lightPrefs.getString("singletwotext", ""))&&!texts.contains(lightPrefs.getString("singletwotext", ""))){			
			texts.add(lightPrefs.getString("singletwotext", ""));
			categories.add("自定义");
			icons.add(R.drawable.light);
			//判断语速
			if("".equals(lightPrefs.getString("singletwospeed", ""))){
				speeds.add("5");
			}else{
				speeds.add(lightPrefs.getString("singletwospeed", ""));
			}
			if("".equals(lightPrefs.getString("singletwopause", ""))){
				pauses.add("5");
			}else{
				pauses.add(lightPrefs.getString("singletwopause", ""));
			}
		}
		//自定义三条
		if(!"".equals(lightPrefs.getString("singlethreetext", ""))&&!texts.contains(lightPrefs.getString("singlethreetext", ""))){			
			texts.add(lightPrefs.getString("singlethreetext", ""));
			categories.add("自定义");
			icons.add(R.drawable.light);
			//判断语速
			if("".equals(lightPrefs.getString("singlethreespeed", ""))){
				speeds.add("5");
			}else{
				speeds.add(lightPrefs.getString("singlethreespeed", ""));
			}
			if("".equals(lightPrefs.getString("singlethreepause", ""))){
				pauses.add("5");
			}else{
				pauses.add(lightPrefs.getString("singlethreepause", ""));
			}
		}
	}

	public void startSinglePlay() {
        randomMode = true;
    }
	
	/**
	 * For each key the stored value is appended, or the fallback when it is missing or empty:
	 * defaultText for the text, "5" for speed and pause. category is appended as given, never read
	 * from preferences.
	 */
	public void addBuiltIn(String textKey, String defaultText,String speedKey,String pauseKey,String category) {
	    if ("".equals(lightPrefs.getString(textKey, ""))) {		
			texts.add(defaultText);
		}else{
			texts.add(lightPrefs.getString(textKey, ""));
		}
	    if ("".equals(lightPrefs.getString(speedKey, ""))) {		
			speeds.add("5");
		}else{
			speeds.add(lightPrefs.getString(speedKey, ""));
		}
	    if ("".equals(lightPrefs.getString(pauseKey, ""))) {
            pauses.add("5"); 
        } else {
            pauses.add(lightPrefs.getString(pauseKey, ""));                        
        }
		categories.add(category);	
	}
	
	//初始化刷新图片信息
	public final void loadIcons() {
	    // Adds exactly 24 icons, one per addBuiltIn call in loadItems and in the same order;
	    // custom items add their own icon in addCustomItems.
	    icons.clear();
		icons.add(R.drawable.light);// 开始指令开灯
		icons.add(R.drawable.near_light);// 前照灯
		icons.add(R.drawable.near_light);// 近1
		icons.add(R.drawable.near_light);// 近2
		icons.add(R.drawable.near_light);// 近3
		icons.add(R.drawable.near_light);// 近4
		icons.add(R.drawable.near_light);// 近5
		icons.add(R.drawable.far_beam);// 远光
		icons.add(R.drawable.surround);// 环视闪光1
	    icons.add(R.drawable.near_light);// 环视闪光2
        icons.add(R.drawable.surround);// 环视闪光3
        icons.add(R.drawable.surround);// 环视闪光4
        icons.add(R.drawable.surround);// 环视闪光5
        icons.add(R.drawable.surround);// 环视闪光6
        icons.add(R.drawable.light);// 示廓警示灯
        icons.add(R.drawable.light);// 示廓警示灯
        icons.add(R.drawable.light);// 示廓警示灯
        icons.add(R.drawable.fog_light);// 雾灯
        icons.add(R.drawable.light);// 右转向
        icons.add(R.drawable.far_beam);// 左转向
        icons.add(R.drawable.surround);// 自定义4
        icons.add(R.drawable.surround);// 自定义5
        icons.add(R.drawable.light);// 关灯
        icons.add(R.drawable.light);// 结束
	}
	
    // 根据索引修改随机指令
    public void setSingleScores(ArrayList<Integer> pending) {
        // Stores a copy, so later changes to the caller's list do not alter the queue.
        this.pendingIndexes = new ArrayList<>(pending);
    }
    
    // 修改当前播放语音列表
    public void setSingleItems(ArrayList<Integer> randomList) {
        this.randomList = new ArrayList<>(randomList);
    }
    
    //设置是否在每个语音结束后停顿播放
    public void setSingleRunning(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    //由大到小排序应删除的索引
    public final void sortDeleteIndexes() {
        // Bubble sort into descending order over n passes, swapping neighbours when the left is
        // smaller: [1, 10, 3] becomes [10, 1, 3], then [10, 3, 1] in the first pass.
        for (int i = 0; i < deleteIndexes.size(); i++) {
            for (int j = 0; j < deleteIndexes.size() - 1; j++) {
                if (deleteIndexes.get(j) < deleteIndexes.get(j + 1)) {
                    int temp = deleteIndexes.get(j + 1);
                    deleteIndexes.set(j + 1, deleteIndexes.get(j));
                    deleteIndexes.set(j, temp);
                }
            }
        }
    }

    // 单条随机播放时
    public final void playNext() {
        // Stops current speech so the previous item does not keep sounding under the new one.
        AudioSyntherUtils.getInstance().stop();
        SubjectLightActivity activity = (SubjectLightActivity) getActivity();
        if (pendingIndexes.size() > 0) {
            // The head's text, speed and pause are read before it is removed; a non-numeric pause
            // string makes Integer.valueOf throw.
            int index = pendingIndexes.get(0);// 获取待处理的索引
            String nextText = texts.get(index);// 获取下一个要播放的文本
            speed = speeds.get(index);
            pauseText = pauses.get(index);
            pendingIndexes.remove(0);
            
            pauseSeconds = Integer.valueOf(pauseText);

            speechParts = null;
            // "A【停顿】B" splits into ["A", "B"], so hasPause becomes true and MyReceiver speaks "B"
            // pauseSeconds after the next broadcast.
            speechParts = nextText.split("【停顿】");
            if (speechParts.length > 1) {
                hasPause = true;
            } else {
                hasPause = false;
            }
            partIndex = 0;

            // 播放下一条指令
            AudioSyntherUtils.getInstance().speak(speechParts[0], getActivity(), speed, speakerType);
            playing = true;
        } else {
            // Queue exhausted: random playback ends and the activity is told through
            // updateFragments(false, true).
            hasPause = false;
            playing = false;
            randomMode = false;
            activity.updateFragments(false, true);
        }
        // Runs in both branches, so the activity sees the queue after every step, including the
        // empty one.
        activity.applyDeductions(randomList, pendingIndexes,true);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_single, container, false);
		handler = new Handler();
		voicePrefs = getActivity().getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		//读取播音员和随机条数
		speakerType = voicePrefs.getString("speaker", "女声");
		randomNumber = voicePrefs.getInt("randomNumber", 4);
		
		// Maps the stored speaker label to the code used by speak().
		if("女声".equals(speakerType)){
			speakerType = "0";
		}else if("男声".equals(speakerType)){
			speakerType = "1";
		}else if("丫丫".equals(speakerType)){
			speakerType = "4";
		}

		listView = (ListView)rootView.findViewById(R.id.single_list);
		scrollView = (MyScrollView)rootView.findViewById(R.id.my_scroll);
        playLayout = (RelativeLayout)rootView.findViewById(R.id.play_layout);
        randomPlayLayout = (RelativeLayout)rootView.findViewById(R.id.random_play_layout);
        playImage = (ImageView)rootView.findViewById(R.id.play_image);        
        playText = (TextView)rootView.findViewById(R.id.play_text);
        randomTipText = (TextView)rootView.findViewById(R.id.random_tip_text);
        
        playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioSyntherUtils.getInstance().stop();
                // Makes every waiting callback a no-op so queued steps neither speak nor advance
                // later.
                resumeIndex = playedCount;
                
                Intent intent = new Intent(getActivity(),RandomLightTestActivity.class);
                if(randomMode){
                    int randNum;
                    // Counts items already taken from the queue, plus one while a callback is
                    // waiting: 4 in randomList with 2 pending gives 2, or 3 when playedCount is
                    // non-zero.
                    if(playedCount!=0){                    	
                    	randNum = randomList.size() - pendingIndexes.size() + 1;
                    }else{
                    	randNum = randomList.size() - pendingIndexes.size();
                    }
                    intent.putExtra("randomList", randomList);
                    intent.putExtra("randomNum", randNum);
                }
                randomMode = false;
                // These extra names match the keys onResume reads from the isVoice preferences.
                intent.putExtra("randomResult", true);
                intent.putExtra("checkCombination", false); 
                getActivity().startActivityForResult(intent, 0);
            }  
        });

        randomPlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {        
            }  
        });
		
		// Must be assigned before loadItems, which reads every item from it.
		lightPrefs = getActivity().getSharedPreferences("light", Context.MODE_PRIVATE);
		//加载数据
		loadItems();
		//实例化适配器
		adapter = new SingleListAdapter(texts,speeds);
		listView.setAdapter(adapter);

		receiver = new MyReceiver();//创建一个广播接收者
        IntentFilter filter = new IntentFilter();
        //为接受者指定action
        filter.addAction("edu.jju.broadcastreceiver");
        // Unregistered in onDestroyView; each broadcast with this action runs
        // MyReceiver.onReceive.
        getActivity().registerReceiver(receiver,filter);
		
		//防止List与ScrollView的点击问题
		listView.setFocusable(false);
		scrollView.smoothScrollTo(0,0);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so a changed count shows in the tip text.
		randomNumber = voicePrefs.getInt("randomNumber", 4);
		randomTipText.setText("随机播放"+randomNumber+"条单项指令");
		//获取随机灯光结果
		randomResult = voicePrefs.getBoolean("randomResult", false);		
		
		//获取是否做出组合
		boolean checkCombination = voicePrefs.getBoolean("checkCombination", true);
		// checkCombination defaults to true, so neither branch runs unless false was stored;
		// randomResult is reset to false right away so the random play starts only once.
		if(randomResult&&!checkCombination){
		    //执行完后设置为false
	        voicePrefs.edit().putBoolean("randomResult", false).commit();
	        
			String str = "";
			//读取随机灯光结果
			int randomNum = voicePrefs.getInt("randomNum", 0);
			str = voicePrefs.getString("randomList", "");
			ArrayList<Integer> randomList = new ArrayList<>();
			// Only a value containing a comma is parsed, so a single index with no comma gives an
			// empty list; "4,7,2" gives [4, 7, 2].
			if (str.contains(",")) {
				String[] parts = str.split(",");
				for (int i = 0; i < parts.length; i++) {
					randomList.add(Integer.valueOf(parts[i]));
				}
			}			
			
			// randomNum 3 on [4, 7, 2, 9] calls startRandomPlay with 2, leaving [2, 9] pending; 0
			// is passed unchanged, leaving the whole list.
			if(randomNum>=1){
			    startRandomPlay(randomList, randomNum-1);
			}else{
	            startRandomPlay(randomList, randomNum);
			}
		}else if(!checkCombination){
		    ((SubjectLightActivity)getActivity()).refreshCombination();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null token removes every queued callback, so none remains to count off and both
		// counters go back to 0.
		handler.removeCallbacksAndMessages(null);
		playedCount = 0;
		resumeIndex = 0;
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 刷新数据之后，消除已选项
	 */
	public void refreshData() {
		// Besides reloading, resumeIndex = playedCount turns callbacks already waiting into
		// no-ops; ones posted after this call are unaffected.
		loadItems();
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		playing = false;
		resumeIndex = playedCount;
		hasPause=false;
	}
	
	public void resetSingleTraining() {
        refreshData();
        hasPause = false;
    }
	
	//点击事件
    public class SingleListAdapter extends BaseAdapter{
    	/**
    	 * Reassigned on every getView call, so it points only at the row being bound; the click
    	 * listeners use the captured position and v instead.
    	 */
    	public ItemViewHolder holder;
    	//单选记录
    	public int selectedPosition = -1;
    	public List<String> texts;
		public List<String> speeds;
    	public SingleListAdapter(List<String> texts,List<String> speeds){
    		this.texts=texts;
    		this.speeds=speeds;
    	}

		@Override
		public int getCount() {
			// getView indexes icons and categories by the same position, so those lists must be at
			// least as long as texts or binding throws IndexOutOfBoundsException.
			return texts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if(convertView == null){
			    view = LayoutInflater.from(getActivity()).inflate(R.layout.single_list_item, null);
				holder = new ItemViewHolder();
				//获取组件
				holder.icon = (ImageView)view.findViewById(R.id.single_img);
				holder.text = (TextView)view.findViewById(R.id.single_text);
				holder.layout = (RelativeLayout)view.findViewById(R.id.single_layout);
				holder.correctText = (TextView)view.findViewById(R.id.single_correct_operation);
				holder.voiceCorrectText = (TextView)view.findViewById(R.id.single_voice_text_correct_operation);
				//选中之后显示声音图片框
				holder.voiceIcon = (ImageView)view.findViewById(R.id.voice_img);
				holder.voiceText = (TextView)view.findViewById(R.id.voice_text);
				holder.voiceLayout = (RelativeLayout)view.findViewById(R.id.voice_layout);   
				view.setTag(holder);
			}else{
				view = convertView;	
				holder = (ItemViewHolder) view.getTag();
			}
			
			//加载图片
			holder.icon.setImageResource(icons.get(position));
			holder.text.setText(texts.get(position));
			holder.voiceText.setText(texts.get(position));
			holder.correctText.setText(categories.get(position));
			//设置Tag
			holder.layout.setTag(position);
			//设置按钮显示图片
			holder.voiceIcon.setImageResource(R.drawable.single_voice_anim);
			holder.voiceCorrectText.setText(categories.get(position));
			// The cast requires single_voice_anim to be an animation-list drawable.
			AnimationDrawable ad =  (AnimationDrawable) holder.voiceIcon.getDrawable();
			if (selectedPosition == position && playing) { // 正在播放时，显示另一个布局
			    ad.start();
	            holder.voiceLayout.setVisibility(View.VISIBLE);
	            holder.layout.setVisibility(View.GONE);	              
			} else if (selectedPosition == position && stopped) {
			    holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.GONE);	
                ad.stop();
			}else {// 否则，显示原始布局
                holder.voiceLayout.setVisibility(View.GONE);
                holder.layout.setVisibility(View.VISIBLE);
			}
			//停止运行
			holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Only the selected row shows this layout, so the toggle applies just to it: a
		        	// click while playing pauses, a click while paused resumes.
		        	if (selectedPosition == position) {
						if (playing) {
			        	    paused = true;
			        	    playing = false;
			        	    notifyDataSetChanged();
			        	    //停止播放并暂停
			                AudioSyntherUtils.getInstance().pause();
			                //暂停开始
			                pauseStartTime = System.currentTimeMillis();
			                //单个停止
			                stopped = true;
			            } else if (paused) {
			        	    stopped = false;
			        	    paused = false;
			        	    playing = true;
			        	    selectedPosition = position;
			        	    notifyDataSetChanged();
			        	    AudioSyntherUtils.getInstance().resume();
			        	    //重启
			        	    if(remainingDelay!=0){
			        	    	//待停留时间>继续播放的时间按正常的播放否则消除掉露出的时间
			        	    	long delay = (remainingDelay - pauseStartTime) > (pauseSeconds*1000) ? (pauseSeconds*1000):(remainingDelay - pauseStartTime);				        	    
					            // 重置 remainingDelay
			        	    	remainingDelay = 0;
					            // Set only if a gap ended during the pause; the wait is then the
					            // part of the gap left when pause was pressed, capped at
					            // pauseSeconds: gap of 5 s posted at t=0, pause at 1000 ms, gap
					            // end at 5000 ms gives 4000 ms. If the gap was still running,
					            // remainingDelay is 0 and the waiting gap callback speaks once
					            // stopped is false.
					            playedCount++;
					            handler.postDelayed(new Runnable() {
					                public void run() {
					                	playedCount--;
					                	if(resumeIndex>0){
					                		resumeIndex--;
					                	}else if(!stopped){
					                		//继续朗读
					                		AudioSyntherUtils.getInstance().speak(speechParts[partIndex], getActivity(),speed,speakerType);
					                	}
					                }
					            }, delay);					            
			        	    }
			        	}						
					}
		        }
		    });
			
			
			//朗读事件
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same pause/resume toggle as the voice layout for the selected row; any other
					// row starts a new single-item playback.
					if (selectedPosition == position) {
						if (playing) {
			        	    paused = true;
			        	    playing = false;
			        	    notifyDataSetChanged();
			        	    //停止播放并暂停
			                AudioSyntherUtils.getInstance().pause();
			                //暂停开始
			                pauseStartTime = System.currentTimeMillis();
			                //单个停止
			                stopped = true;
			            } else if (paused) {
			        	    stopped = false;
			        	    paused = false;
			        	    playing = true;
			        	    selectedPosition = position;
			        	    notifyDataSetChanged();
			        	    AudioSyntherUtils.getInstance().resume();
			        	    //重启
			        	    if(remainingDelay!=0){
			        	    	//待停留时间>继续播放的时间按正常的播放否则消除掉露出的时间
			        	    	long delay = (remainingDelay - pauseStartTime) > (pauseSeconds*1000) ? (pauseSeconds*1000):(remainingDelay - pauseStartTime);				        	    
					            // 重置 remainingDelay
			        	    	remainingDelay = 0;
					            playedCount++;
					            handler.postDelayed(new Runnable() {
					                public void run() {
					                	playedCount--;
					                	if(resumeIndex>0){
					                		resumeIndex--;
					                	}else if(!stopped){
					                		//继续朗读
					                		AudioSyntherUtils.getInstance().speak(speechParts[partIndex], getActivity(),speed,speakerType);
					                	}
					                }
					            }, delay);					            
			        	    }
			        	}						
					}else{
						SubjectLightActivity activity = (SubjectLightActivity) getActivity();
                        activity.updateFragments(false, false);
                        activity.resetCombination();
						// When a split item still has callbacks waiting, they become no-ops before
						// the new row plays; both branches leave random mode and clear the pause
						// flags.
						if(speechParts!=null&&partIndex<speechParts.length&&playedCount!=0){
							paused=false;
			        	    stopped = false;
			        	    resumeIndex = playedCount;
			        	    randomMode = false;
							onItemClick(position,v);
						}else{
							paused=false;
			        	    stopped = false;
			        	    randomMode = false;
							onItemClick(position,v);
						}
					}		
				} 
			});
			
			return view;
		}	

		/**
		 * selectedPosition comes from the tag getView set on holder.layout, which equals position.
		 */
		public void onItemClick(int position,View v) {			
			//停止播放软件声音
			AudioSyntherUtils.getInstance().stop();
			//播放音频
			String text = texts.get(position);					
			//找到单位
			speed = speeds.get(position);
			pauseText =  pauses.get(position);
			playItem(text,speed);					
			//更改图标
			selectedPosition = (Integer) v.getTag();					
			//调用刷新属性值
			notifyDataSetChanged();
		}

    	public void clearSelection() {
            selectedPosition = -1;
        }
    	
        /**
         * Uses the pauseText field set by onItemClick, so it must run after that assignment; only
         * the first segment is spoken here and MyReceiver speaks the rest.
         */
        public void playItem(String item, String speed) {
        	//停止播放软件声音
			AudioSyntherUtils.getInstance().stop();
        	//设置停顿时间
            pauseSeconds = Integer.valueOf(pauseText);
            //分割语音
            speechParts=null;
            speechParts=item.split("【停顿】");
          //是否存在停顿
            if(speechParts.length>1){
            	hasPause=true;
            }else{
            	hasPause=false;
            }
            //初始化停顿标识
            partIndex = 0;
        	//播放音频
            AudioSyntherUtils.getInstance().speak(speechParts[0],getActivity(),speed,speakerType);
            //标识播放了
            playing = true;
        }
    }
	    
	    //加载列表项
	    public class ItemViewHolder{
			public ImageView icon;
			public TextView text,correctText;
			public TextView voiceText,voiceCorrectText;
			public ImageView voiceIcon;
			public RelativeLayout layout;
			public RelativeLayout voiceLayout;
		}
	    
	    //创建广播接收 接收到广播之后对语音进行相应的停顿朗读
	    public class MyReceiver extends BroadcastReceiver{
	        @Override
	        public void onReceive(Context arg0, Intent arg1) {
	            // With segments, each broadcast advances partIndex; without, a broadcast ends the
	            // whole item.
	            if(hasPause){
	    			partIndex++;               
	    			// All segments spoken: refreshData ends the item and turns waiting callbacks
	    			// into no-ops before the next step is posted, so that new callback is not
	    			// skipped. With autoPlay false nothing further is scheduled.
	    			if(partIndex>=speechParts.length){
	    				//朗读完毕后刷新
	    				refreshData();
	    				if(pendingIndexes.size()==0){
	    				    randomMode = false;
	    				}else{
		                    // 多条随机时
		                    if (randomMode  && autoPlay) {		                    	
		                        playedCount++;
		                        handler.postDelayed(() -> {
		                            playedCount--;
	                                if(resumeIndex==0){                                                                       
	                                    playNext();                    
	                                }
	                                if(resumeIndex>0){
	                                    resumeIndex--;
	                                }
		                        }, pauseSeconds * 1000);		                        
		                    } 
	    				}
	    				
	    			}else{	
	    			    //停顿结束后继续朗读下一段
	    				playedCount++;
	    				// More segments left: the next is spoken after pauseSeconds unless the
	    				// user paused, a skip is pending, or hasPause was cleared meanwhile, for
	    				// example by refreshData.
	    				handler.postDelayed(() -> {
	    				    playedCount--;
	    				    if(!stopped&&resumeIndex==0&&hasPause){
					            //朗读事件
					            AudioSyntherUtils.getInstance().speak(speechParts[partIndex],getActivity(),speed,speakerType);
	    				    }else{
	    				    	//当停留时受到暂停信号时记录停留结束时间
	    				    	if(resumeIndex==0&&hasPause){			    		
	    				    		// Only a gap that ends during a user pause with no skip
	    				    		// pending is recorded, for the resume click to compute the
	    				    		// remaining wait.
	    				    		remainingDelay = System.currentTimeMillis();
	    				    	}
	    				    	if(resumeIndex>0){
		                            resumeIndex--;
		                        }
	    				    }
	    				}, pauseSeconds * 1000);		    				
	    			}
	    		}else{
	    		    // 单条随机时
	    			if (randomMode && autoPlay) {
	    				playedCount++;
	    			    // Pending one shorter than randomList means exactly one item has been
	    			    // taken, so the next plays at once; otherwise it waits pauseSeconds. With
	    			    // 4 items, pending 3 posts immediately and pending 2 waits 5 s for pause
	    			    // "5".
	    			    if(pendingIndexes.size()!=randomList.size()-1){
	    			        handler.postDelayed(() -> {
	                            playedCount--;	                            
	                            if(resumeIndex==0){
	                                playNext();                    
	                            }else{
	                                resumeIndex--;
	                            }
	                        }, pauseSeconds * 1000);
	    			    }else{
	    			    	handler.post(() -> {
	                            playedCount--;	                            
	                            if(resumeIndex==0){
	                                playNext();                    
	                            }else{
	                                resumeIndex--;
	                            }
	                        });
	    			    }
	                    
	                } else if(!randomMode){
	                    // Outside random mode a finished single item is just reset; in random mode
	                    // with autoPlay false nothing is scheduled.
	                    refreshData();
	                }
	    		}
	        }

	    }

}
