/*
 * Runs a spoken night-lighting drill: it builds parallel per-item tables (text, speed, pause,
 * expected-action label, icon) from preferences, draws a random round of item indexes, and speaks
 * them one after another while highlighting the current row of a list. The round is always
 * bracketed by fixed items: indexes 0 and 1 open it, and 22 and 23 close it. Playback is driven by
 * callbacks: a broadcast received when speech ends calls onSpeechFinished, then scheduleSpeech,
 * then (after a delay) advancePlayback, then playNext. Shared flags (paused, playing, pendingStop,
 * speaking, lastActionTime, hasPause) let pause, resume, jump and new-round actions break or
 * restart that chain. Leaving the screen saves the round and position to preferences, and the
 * activity can restart from them through its launching intent.
 */
package com.fendarix.wyapps.student.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.newUI.ModifyLightActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.StringUtils;
import unnamed.Analytics;

public class RandomLightTestActivity extends BaseActivity {

    private final String TAG = RandomLightTestActivity.class.getSimpleName();
    private ImageView backView;
    private TextView settingView;
    private ListView listView;
    private TextView nextView;
    private TextView beginStopView;

    private Handler handler;
    private SharedPreferences voicePrefs;
    private SharedPreferences lightPrefs;
    private MyReceiver receiver;
    /**
     * Items still to be spoken in this round. playNext removes the head each time, and an empty
     * queue means the round has finished or was cleared.
     */
    private List<Integer> playQueue = new ArrayList<Integer>();
    /**
     * Snapshot of the whole current round. It is used to restart the round, to rebuild the queue
     * when jumping to a row, and to save the round on exit.
     */
    private List<Integer> fullList = new ArrayList<Integer>();
    /**
     * titles, speeds, pauses, types and icons are parallel lists indexed by item index. They must
     * keep equal length and order, which is why removeDeletedItems removes the same index from all
     * five.
     */
    private List<String> titles = new ArrayList<String>();
    private List<String> speeds = new ArrayList<String>();
    private List<String> pauses = new ArrayList<String>();
    private List<String> types = new ArrayList<String>();
    private List<Integer> icons = new ArrayList<Integer>();

    /**
     * Number of middle items drawn per round, read from the "randomNumber" preference with 4 as
     * the default.
     */
    private int randomCount = 4;
    /**
     * After initData this holds the speaker code passed to the speech helper: 女声 becomes "0", 男声
     * becomes "1" and 丫丫 becomes "4". Any other stored value is passed on unchanged.
     */
    private String voiceType;
    /**
     * Indexes to drop from the item tables. They are kept sorted in descending order.
     */
    private List<Integer> deleteIndexes = new ArrayList<Integer>();
    private String deleteIndexStr;
    /**
     * Adapter row of the item being spoken. getView highlights this row, and the scrolling code
     * uses it. It is set to -1 after returning from the edit screen so that no row is highlighted.
     */
    private int currentIndex = 0;
    /**
     * Set by pausePlayback. Any delayed step that finds it set stops the chain and records
     * lastActionTime.
     */
    private boolean paused;
    private LightItemAdapter adapter;
    private long pauseStartTime;
    View headerView;
    private TextView tipsView;
    /**
     * Read from the launching intent, reset to false whenever a new round is drawn or a round
     * ends, and written back to preferences on exit.
     */
    private boolean randomResult=false;

    /**
     * True when the current item's text contains the 【停顿】 marker and is spoken in several parts.
     */
    private boolean hasPause;
    /**
     * Parts of the current item text, split on 【停顿】. speechIndex is the part being spoken.
     */
    private String[] speechParts;
    private int speechIndex = 0;
    /**
     * Pause of the current item, in seconds. It is used both between parts and between items.
     */
    private Integer pauseSeconds;
    private String currentText;
    private String speedStr = "5";
    private String pauseStr = "5";
    /**
     * Play or pause state shown on the button. It starts true, so the first updatePlayButton call
     * shows 暂停.
     */
    private boolean playing = true;
    /**
     * When speech is stopped while a delayed step is queued (speaking is true), this is set so
     * that the queued step returns without continuing the chain. The step then clears the flag.
     */
    private boolean pendingStop = false;
    /**
     * True from the moment a delayed advancePlayback or speakCurrentItem is posted until it runs.
     */
    private boolean speaking = false;
    private GuardedPopupWindow popup;
    /**
     * Set before opening the edit screen. initData then skips auto-play, and the next resume
     * starts a fresh round.
     */
    private boolean restored = false;
    /**
     * Screen position of the next-round button. Its top edge, index 1, serves as the bottom limit
     * for the current row when scrolling.
     */
    private int[] locationOnScreen = new int[2];
    private int screenHeight;
    /**
     * Non-zero when a delayed step found playback paused and stopped the chain. resumePlayback
     * then restarts the chain itself instead of resuming the speech helper.
     */
    private long lastActionTime;
    /**
     * Read from the launching intent and only written back to preferences on exit.
     */
    private boolean checkCombination=false;

    /**
     * 核心功能：朗读
     */
    private void speakCurrentText() { AudioSyntherUtils.getInstance().speak(currentText, this); }

    /**
     * 在 Handler 中播放下一条
     */
    private void playNextFromHandler() {
        // Wrapper so playNext can be posted to the handler.
        playNext();
    }
    /**
     * 记录屏幕高度和“下一轮”按钮在屏幕上的位置，用于滚动列表
     */
    private void initScreenMetrics() {
        // Runs from nextView.post, after layout has finished, because getLocationOnScreen returns
        // real coordinates only once the view is placed.
        screenHeight = StudentApplication.getInstance().getScreenHeight();
        nextView.getLocationOnScreen(locationOnScreen);
    }
    /**
     * 键盘焦点
     *
     * @param editText 输入框
     */
    private void focusEditText(EditText editText) {
        // Posted 500 ms after the popup is shown so the input can take focus and raise the
        // keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Analytics.showKeyboard(this, editText);
        editText.setCursorVisible(true);
    }

    /**
     * 继续按钮
     */
    private void resumePlayback() {
        // There are three cases. If lastActionTime is non-zero, a delayed step hit the pause: a
        // split item re-speaks currentText, and otherwise currentIndex is bumped (advancePlayback
        // returned before its own increment) and the next item plays. If the queue is empty or the
        // round was restored, a new round starts from fullList. Otherwise speech was paused
        // mid-utterance, so the helper is simply resumed.
        paused = false;
        if (lastActionTime != 0) {
            // 被暂停的播放
            lastActionTime = 0;
            if (hasPause) {
                handler.post(() -> speakCurrentText());
            } else {
                currentIndex++;
                if (playing) {
                    adapter.notifyDataSetChanged();
                }
                handler.post(() -> playNextFromHandler());
            }
        } else {
            // 新一轮或恢复上一轮
            if (playQueue.size() == 0 || restored) {
                // 新一轮
                currentIndex = 0;
                restored = false;
                playQueue = new ArrayList<>(fullList);
                listView.setSelection(0);
                playNext();
            } else {
                // 恢复上一轮
                AudioSyntherUtils.getInstance().resume();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新播放状态
     */
    private void updatePlayButton() {
        // Refreshes the list so that getView starts or stops the animation on the current row.
        // onCreate calls this before any adapter exists; because playing starts true, only the
        // null-guarded branch runs then.
        if (playing) {
            beginStopView.setBackgroundColor(Color.RED);
            beginStopView.setText("暂停");
            if(adapter!=null) adapter.notifyDataSetChanged();
        } else {
            beginStopView.setBackgroundColor(0xFF4DC0ED);
            beginStopView.setText("播放");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when the last item has finished. playing flips from true to false, and currentIndex
     * moves one past the last row, so no row matches it. For example, in an 8-item round the last
     * row is 7 and currentIndex becomes 8.
     */
    private void nextRound() {
        randomResult=false;
        currentIndex++;
        playing = !playing;
        lastActionTime = 0;
        pendingStop = false;
        updatePlayButton();
    }

    /**
     * Used after the last part of a split item: the part chain is closed before the item-to-item
     * step is scheduled.
     */
    public void stopSpeechFlags() {
        pendingStop = speaking;
        hasPause = false;
    }

    /**
     * Parses the comma list saved under "deleteLightIndex". Empty entries are skipped; a
     * non-numeric entry makes Integer.valueOf throw. For example, "5,12," gives [5, 12], which the
     * sort turns into [12, 5].
     */
    private void loadDeleteIndexes() {
        deleteIndexes.clear();
        deleteIndexStr = lightPrefs.getString("deleteLightIndex","");
        if(unnamed.StringUtils.isNotBlankOrNullBoxed(deleteIndexStr)){
            String[] split = deleteIndexStr.split(",");
            for (int i = 0; i < split.length; i++) {
                String str=split[i];
                if(unnamed.StringUtils.isNotBlankOrNullBoxed(str))
                    deleteIndexes.add(Integer.valueOf(str));
            }
            sortDeleteIndexes();
        }
    }

    /**
     * 判断下一条还是下一轮
     */
    private void advancePlayback() {
        // Runs after the pause between items. It stops the chain, without advancing, when the
        // queue is empty, playback is paused or not playing, or a stop was requested. It records
        // lastActionTime only when the cause was not a requested stop, so resumePlayback knows to
        // restart the chain.
        speaking = false;
        if (playQueue.size() == 0 || paused || pendingStop || !playing) {
            if (!pendingStop) lastActionTime = System.currentTimeMillis();
            pendingStop = false;
            return;
        }

        currentIndex++;
        if (playing) {
            adapter.notifyDataSetChanged();
        }
        int totalCount = adapter.getCount();
        if (totalCount > currentIndex) {
            // getChildAt takes an index relative to the first visible ListView child, so this
            // finds the on-screen view for the row.
            View lastVisibleItem = listView.getChildAt(currentIndex - listView.getFirstVisiblePosition());
            if (lastVisibleItem != null) {
                int[] position = new int[2];
                lastVisibleItem.getLocationOnScreen(position);
                // Example: if the button top is 1700 px, the item top is 1600 px, the item height
                // is 120 px and 50 dp is 150 px, then 1870 exceeds 1700 and the list scrolls the
                // row to half the screen height.
                int itemBottom = position[1] + lastVisibleItem.getHeight() +
                        Analytics.toPixels(this, 50.0F);
                // 当前条目被底部按钮遮挡或已滚出屏幕上方时，将其滚动到屏幕中部
                if (locationOnScreen[1] < itemBottom || (position[1] + lastVisibleItem.getHeight()) < 0) {
                    listView.setSelectionFromTop(currentIndex, screenHeight / 2);
                }
            }
        }
        playNext();
        // Clears any stop request that arrived during this step, so that the speech just started
        // keeps chaining.
        pendingStop = false;
    }

    /**
     * A queued delayed step sees pendingStop and ends instead of speaking the next item.
     */
    private void stopSpeech() {
        AudioSyntherUtils.getInstance().stop();
        pendingStop = speaking;
    }

    /**
     * 加载所有语音项目
     */
    private void loadSpeechItems() {
        // Rebuilds the item table in fixed order: built-in items take indexes 0 to 23 and custom
        // items follow from 24. That order must match loadLightIcons and the fixed indexes 0, 1,
        // 22 and 23 in generateRandomQueue.
        titles.clear();
        speeds.clear();
        pauses.clear();
        types.clear();
        // Arguments in call order: preference key of the text, default text, preference key read
        // for the speed, preference key read for the pause, and type label. For example, this item
        // reads its speed under "kaishititle" and its pause under "开始".
        addSpeechItem("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishititle", "开始", "正确操作:开始");
        addSpeechItem("qianzhaodengtext", "请开启前照灯", "qianzhaodengtitle", "前照灯", "正确操作:近光灯");
        addSpeechItem("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1", "正确操作:近光灯");
        addSpeechItem("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2", "正确操作:近光灯");
        addSpeechItem("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3", "正确操作:近光灯");
        addSpeechItem("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4", "正确操作:近光灯");
        addSpeechItem("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5", "正确操作:近光灯");
        addSpeechItem("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光", "正确操作:远光灯");
        addSpeechItem("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1", "正确操作:远近光交替（闪光）");
        addSpeechItem("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2", "正确操作:近光灯");
        addSpeechItem("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3", "正确操作:远近光交替（闪光）");
        addSpeechItem("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4", "正确操作:远近光交替（闪光）");
        addSpeechItem("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5", "正确操作:远近光交替（闪光）");
        addSpeechItem("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6", "正确操作:远近光交替（闪光）");
        addSpeechItem("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1", "正确操作:示廓灯/危险警示灯");
        addSpeechItem("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2", "正确操作:示廓灯/危险警示灯");
        addSpeechItem("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3", "正确操作:示廓灯/危险警示灯");
        addSpeechItem("wutiantext", "雾天行驶", "wutiantitle", "雾灯", "正确操作:雾灯");
        addSpeechItem("righttext", "夜间路口右转弯", "righttitle", "右转", "正确操作:右转向灯");
        addSpeechItem("lefttext", "夜间路口左转弯", "lefttitle", "左转", "正确操作:左转向灯");
        addSpeechItem("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4", "正确操作:远近光交替（闪光）");
        addSpeechItem("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5", "正确操作:远近光交替（闪光）");
        addSpeechItem("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbititle", "关灯", "正确操作:结束（关灯）");
        addSpeechItem("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束", "正确操作:结束");
        // 处理自定义语音条目
        loadCustomItems();
    }

    /**
     * 完成了朗读后的逻辑
     */
    private void onSpeechFinished() {
        // Example: the text "A【停顿】B" with a pause of "3". After A, speechIndex becomes 1, which is
        // less than 2, so B is spoken 3000 ms later. After B, speechIndex becomes 2 and reaches
        // the end, so the next item is scheduled, or the round ends if the queue is empty.
        if (hasPause) {
            // 分段朗读：取下一段
            speechIndex++;
            if (speechIndex >= speechParts.length) {
                // 全部段落播完，重置停顿状态并处理“该操作还是下一轮”
                stopSpeechFlags();
                if (playQueue.size() == 0) {
                    nextRound();
                } else {
                    scheduleSpeech();
                }
            } else {
                speaking = true;
                handler.postDelayed(() -> speakCurrentItem(), pauseSeconds * 1000);
            }
        } else {
            // 没有停顿：直接播下一个，或结束本轮
            if (playQueue.size() == 0) {
                nextRound();
            } else {
                scheduleSpeech();
            }
        }
    }

    /**
     * Runs over the descending list, so removing a larger index never shifts a smaller one still
     * to come. Indexes 0 to 2 and indexes past the end are never removed. For example, [12, 5]
     * removes item 12 and then item 5.
     */
    private void removeDeletedItems() {
        for (int i = 0; i < deleteIndexes.size(); i++) {
            if (deleteIndexes.get(i) > 2 && deleteIndexes.get(i) < titles.size()) {
                titles.remove((int) deleteIndexes.get(i));
                speeds.remove((int) deleteIndexes.get(i));
                pauses.remove((int) deleteIndexes.get(i));
                types.remove((int) deleteIndexes.get(i));
                icons.remove((int) deleteIndexes.get(i));
            }
        }
    }

    /**
     * 方法名：loadCustomItems
     * 用途：加载用户自定义的语音条目（单项指令一、单项指令二、单项指令三）。
     * 逻辑简介：
     * - 如果自定义内容不为空且标题列表中尚未包含该文本，则添加标题、类型（"自定义"）、图标（light）。
     * - 如果自定义速度或停顿为空，则默认设置为 "5"。
     * - 自定义内容包含停顿标记“【停顿】”时，会被分段播放。
     */
    public void loadCustomItems() {
        //单项指令一
        if (!"".equals(lightPrefs.getString("singleonetext", "")) && titles.contains(lightPrefs.getString("singleonetext", "")) == false) {
            // Each of the three custom slots is added only when its text is non-empty and not
            // already among the titles, so a custom text equal to an existing title is skipped.
            // Speed and pause default to "5", and each added slot also adds an icon and a type.
            titles.add(lightPrefs.getString("singleonetext", ""));
            types.add("自定义");
            icons.add(R.drawable.light);
            if ("".equals(lightPrefs.getString("singleonespeed", ""))) {
                speeds.add("5");
            } else {
                speeds.add(lightPrefs.getString("singleonespeed", ""));
            }
            if ("".equals(lightPrefs.getString("singleonepause", ""))) {
                pauses.add("5");
            } else {
                pauses.add(lightPrefs.getString("singleonepause", ""));
            }
        }
        //单项指令二
        if (!"".equals(lightPrefs.getString("singletwotext", "")) && titles.contains(lightPrefs.getString("singletwotext", "")) == false) {
            titles.add(lightPrefs.getString("singletwotext", ""));
            types.add("自定义");
            icons.add(R.drawable.light);
            if ("".equals(lightPrefs.getString("singletwospeed", ""))) {
                speeds.add("5");
            } else {
                speeds.add(lightPrefs.getString("singletwospeed", ""));
            }
            if ("".equals(lightPrefs.getString("singletwopause", ""))) {
                pauses.add("5");
            } else {
                pauses.add(lightPrefs.getString("singletwopause", ""));
            }
        }
        //单项指令三
        if (!"".equals(lightPrefs.getString("singlethreetext", "")) && titles.contains(lightPrefs.getString("singlethreetext", "")) == false) {
            titles.add(lightPrefs.getString("singlethreetext", ""));
            types.add("自定义");
            icons.add(R.drawable.light);
            if ("".equals(lightPrefs.getString("singlethreespeed", ""))) {
                speeds.add("5");
            } else {
                speeds.add(lightPrefs.getString("singlethreespeed", ""));
            }
            if ("".equals(lightPrefs.getString("singlethreepause", ""))) {
                pauses.add("5");
            } else {
                pauses.add(lightPrefs.getString("singlethreepause", ""));
            }
        }
    }

    /**
     * Stops speech and unregisters the receiver that initData registered.
     */
    @Override
    public void onDestroy() {
        AudioSyntherUtils.getInstance().stop();
        pendingStop = speaking;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 1 restores full opacity and removes the dim flag. Any other value dims the window behind
     * popups, for example 0.5 for the number dialog and 0.8 for the menu.
     */
    public void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the number dialog is showing, every touch on the activity is swallowed. The
        // settings menu is a separate local window and is not covered by this check.
        if (popup != null) {
            if (popup.isShowing()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 注册各控件的点击监听
     */
    private void setupListeners() {
        // Called once from onCreate, after findView has filled the view fields these listeners
        // use.
        setBackClickListener();
        setupBeginStopClick();
        setupNextClick();
        setupSettingClick();
        setupItemClick();
    }
    /**
     * showLoading is true only from onCreate. Only then is the intent's "randomList" used; after
     * returning from the edit screen a new random round is always drawn. The tables must be
     * rebuilt in this order (icons, items, deletes, removal) before any queue is drawn, because
     * queue indexes point into them.
     */
    private void initData(boolean showLoading) {
        boolean isInit = AudioSyntherUtils.getInstance().isInit();
        nextView.post(() -> initScreenMetrics());
        lastActionTime = 0;
        pauseStartTime = 0;
        lightPrefs = getSharedPreferences("light", MODE_PRIVATE);
        handler = new Handler();
        voicePrefs = getSharedPreferences("isVoice", MODE_PRIVATE);
        voiceType = voicePrefs.getString("speaker", "女声");
        randomCount = voicePrefs.getInt("randomNumber", 4);
        deleteIndexStr = lightPrefs.getString("deleteLightIndex", "");
        randomResult = getIntent().getBooleanExtra("randomResult", false);
        checkCombination = getIntent().getBooleanExtra("checkCombination", false);
        if ("女声".equals(voiceType)) voiceType = "0";
        else if ("男声".equals(voiceType)) voiceType = "1";
        else if ("丫丫".equals(voiceType)) voiceType = "4";
        boolean changeVoice = voicePrefs.getBoolean("isChange", false);
        // The speech helper is initialised on first use or after the voice was changed. The change
        // flag is cleared immediately so the next entry does not re-initialise it.
        if (!isInit|| changeVoice) {
            AudioSyntherUtils.getInstance().init(getApplicationContext(), voiceType);
            voicePrefs.edit().putBoolean("isChange", false).commit();
        }
        loadLightIcons();
        loadSpeechItems();
        loadDeleteIndexes();
        removeDeletedItems();
        // Silences anything still speaking before the new queue replaces the old one.
        stopSpeech();
        ArrayList<Integer> randomList = showLoading ? getIntent().getIntegerArrayListExtra("randomList") : null;
        int randomNum=getIntent().getIntExtra("randomNum",0);
        if (randomList == null) {
            generateRandomQueue();
        } else {
            playQueue = new ArrayList<>(randomList);
            fullList = new ArrayList<>(randomList);
        }
        tipsView.setText("从灯光语音单项指令中随机播放" + randomCount + "条");
        // The header is added only when no adapter exists yet, so later calls to initData do not
        // add it again.
        if (adapter == null) listView.addHeaderView(headerView);
        // The adapter copies the queue before any items are skipped, so the list always shows the
        // whole round.
        adapter = new LightItemAdapter(playQueue);
        listView.setAdapter(adapter);
        if (!restored) {
            // Resumes a saved round. For example, with [0,1,7,3,22,23] and randomNum 3,
            // currentIndex becomes 2, the queue becomes [7,3,22,23], and item 7 on row 2 is spoken
            // first.
            if (randomList != null && randomNum>1) {
                currentIndex = randomNum-1;
                if(currentIndex<playQueue.size()) {
                    playQueue.subList(0, currentIndex).clear();
                }
                receiver = new MyReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("edu.jju.broadcastreceiver");
                registerReceiver(receiver, filter);
                playNext();
            } else {
                currentIndex = 0;
                receiver = new MyReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("edu.jju.broadcastreceiver");
                registerReceiver(receiver, filter);
                playNext();
            }
        } else {
            // After the edit screen nothing plays and no row is highlighted; the play button then
            // starts a fresh round.
            currentIndex = -1;
        }
    }
    /**
     * The header is inflated separately because it is attached through addHeaderView; tipsView
     * lives inside it.
     */
    public final void findView(){
        headerView = LayoutInflater.from(this).inflate(R.layout.list_view_head_random_light_test,null);
        tipsView = headerView.findViewById(R.id.random_light_test_tips_explain);
        backView = findViewById(R.id.random_light_test_back);
        settingView = findViewById(R.id.random_light_test_setting);
        listView = findViewById(R.id.random_speech_list);
        nextView = findViewById(R.id.random_light_test_next);
        beginStopView = findViewById(R.id.random_light_test_begin_stop);
    }
    /**
     * 方法名：loadLightIcons
     * 用途：初始化所有语音播报项目对应的图标资源。
     * 图标的顺序和数量需要与 loadSpeechItems 中添加的语音项一一对应。
     */
    private void loadLightIcons() {
        // One icon per built-in item, in the same order as loadSpeechItems, giving 24 entries.
        // Custom items add their icons in loadCustomItems.
        icons.clear();
        icons.add(R.drawable.light);
        //前照灯、近光
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        //远光
        icons.add(R.drawable.far_beam);
        //闪光
        icons.add(R.drawable.surround);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        //示宽警示
        icons.add(R.drawable.light);
        icons.add(R.drawable.light);
        icons.add(R.drawable.light);
        //雾天
        icons.add(R.drawable.fog_light);

        icons.add(R.drawable.light);//右转向灯
        icons.add(R.drawable.far_beam);//左转向灯
        icons.add(R.drawable.surround);//自定义
        icons.add(R.drawable.surround);//自定义
        icons.add(R.drawable.light);//关灯
        icons.add(R.drawable.light);//结束
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView position p corresponds to adapter row p - 1 because of the header.
                if (position == 0) return; // is header
                // Tapping the row being played toggles play and pause, the same as the main
                // button. Tapping any other row jumps to it.
                if (currentIndex == position - 1) {
                    playing = !playing;
                    updatePlayButton();
                    if (playing) {
                        resumePlayback();
                    } else {
                        pausePlayback();
                    }
                } else {
                    jumpToItem(position);
                }
            }
        });
    }

    private void setupBeginStopClick() {
        beginStopView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // playing is flipped first so that updatePlayButton and the resume or pause branch
                // both see the new state.
                playing = !playing;
                updatePlayButton();
                if (playing) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
            }
        });

    }

    private void setupNextClick() {
        nextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Starts a new random round from the top. It is also triggered by the number
                // dialog when the count changes.
                paused = false;
                listView.setSelection(0);//滚到开头
                currentIndex = 0;
                playing = true;
                updatePlayButton();
                // stopSpeech must run before the queue is replaced, so that a queued step from the
                // old round ends instead of advancing into the new one.
                stopSpeech();//立即阻止
                generateRandomQueue();
                adapter = new LightItemAdapter(playQueue);
                listView.setAdapter(adapter);
                playNext();
            }
        });
    }

    private void setupSettingClick() {
        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingMenu(v);
            }
        });
    }

    private void generateRandomQueue() {
        // Fills playQueue in place. For example, a count of 4 gives [0, 1, a, b, c, d, 22, 23],
        // which is 8 entries, and fullList keeps a copy of it.
        randomResult=false;
        Random rand = new Random();
        int count = randomCount;
        playQueue.clear();
        playQueue.add(0);
        playQueue.add(1);
        for (int i = 0; i < count; i++) {
            // Picks come from 2..21 and from the custom items after the closing items 22 and 23,
            // so the fixed opening and closing items are never drawn. With the 24 built-in items,
            // nextInt(20) + 2 gives 2..21; a pick of 22 or more skips past 22 and 23. A duplicate
            // pick decrements i and draws again, so the loop ends only after count distinct
            // indexes are found. count must not exceed titles.size() - 4.
            int index = rand.nextInt(titles.size() - 4) + 2;
            // Example with three custom items and 27 titles: nextInt(23) + 2 gives 2 to 24, and
            // the values 22, 23 and 24 become 24, 25 and 26, which are the custom items.
            if (index >= 22) index += 2;
            boolean duplicate = false;
            for (int j = 0; j < playQueue.size(); j++) {
                if (playQueue.get(j) == index) {
                    duplicate = true;
                    i--; // 重试
                    break;
                }
            }
            if (!duplicate) playQueue.add(index);
        }
        playQueue.add(22);
        playQueue.add(23);
        fullList = new ArrayList<>(playQueue);
    }

    /**
     * 修改随机数字
     *
     * @param view 弹窗所依附的视图
     */
    private void showRandomNumberPopup(View view) {
        // Dismissing through dismiss() is disabled, so only the sure and close buttons close this
        // dialog; dispatchTouchEvent blocks the activity while it is shown.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_random_number_select, null);
        popup = new GuardedPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setDismissable(false);
        TextView tv_sure = popupView.findViewById(R.id.sure);
        TextView tv_close = popupView.findViewById(R.id.close);
        EditText et_input = popupView.findViewById(R.id.random_number_input);
        et_input.setText(randomCount + "");
        et_input.setSelection(et_input.getText().toString().length());
        tv_sure.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (StringUtils.isNotBlankOrNullBoxed(et_input.getText().toString())) {
                    // Blank input is ignored. Text that is not an integer makes Integer.valueOf
                    // throw NumberFormatException.
                    int number = Integer.valueOf(et_input.getText().toString());
                    // Only counts the draw can fill are accepted: it picks from titles.size() - 4
                    // items.
                    if (number <= titles.size() - 4) {
                        // Only a changed count redraws and restarts the round through the
                        // next-round click. An unchanged count is just saved again.
                        if (randomCount != number) {
                            randomCount = number;
                            nextView.performClick(); // 按新的数目重新随机并开始播放
                        }
                        voicePrefs.edit().putInt("randomNumber", number).apply();
                        tipsView.setText("从灯光语音单项指令中随机播放" + number + "条");
                        popup.dismissNow();
                    } else {
                        Toast.makeText(RandomLightTestActivity.this, "您输入的数字超过了语音项目数，请重新输入。", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        tv_close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Cancelling reloads the saved count and discards any typed value.
                randomCount = voicePrefs.getInt("randomNumber", 4);
                popup.dismissNow();
            }
        });
        et_input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setFocusable(true);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();
                Analytics.showKeyboard(RandomLightTestActivity.this, et_input);
                et_input.setCursorVisible(true);
            }
        });
        // 弹出键盘
        et_input.postDelayed(() -> focusEditText(et_input), 500);
        // Dims the activity while the dialog is open. The dismiss listener restores full opacity.
        darkenBackground(0.5f);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * Reuses a menu layout, hides its unrelated rows, and relabels the two remaining rows as
     * "random count" and "modify voice".
     */
    private void showSettingMenu(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu, null);
        LinearLayout menuLayout = contentView.findViewById(R.id.main_dialog_layout);
        LinearLayout menuShare = contentView.findViewById(R.id.share);
        ImageView menuShareImg = contentView.findViewById(R.id.imageView1);
        TextView menuShareText = contentView.findViewById(R.id.share_text);
        LinearLayout menuSave = contentView.findViewById(R.id.save);
        ImageView menuSaveImg = contentView.findViewById(R.id.imageView2);
        TextView menuSaveText = contentView.findViewById(R.id.save_text);
        // hide other layout
        contentView.findViewById(R.id.size_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.size).setVisibility(View.GONE);
        contentView.findViewById(R.id.poster_color_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.poster_color).setVisibility(View.GONE);
        contentView.findViewById(R.id.insert_picture_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.insert_picture).setVisibility(View.GONE);
        contentView.findViewById(R.id.insert_text_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.insert_text).setVisibility(View.GONE);

        menuShareImg.setImageResource(R.drawable.random_speak_number);
        menuShareText.setText("随机数目");

        menuSaveImg.setImageResource(R.drawable.modify_vioce);
        menuSaveText.setText("修改语音");
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        darkenBackground(0.8f);
        menuShare.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                popupWindow.dismiss();
                showRandomNumberPopup(view);
            }
        });
        menuSave.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Before the edit screen opens, speech stops and the queue is emptied. restored
                // makes the reload in onActivityResult wait for the play button instead of
                // auto-playing.
                AudioSyntherUtils.getInstance().stop();
                pendingStop = speaking;
                playing = false;
                updatePlayButton();
                Intent intent = new Intent(RandomLightTestActivity.this, ModifyLightActivity.class);
                restored = true;
                playQueue.clear();
                startActivityForResult(intent, 0);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // This interceptor replaces the one set above. It dismisses on an outside touch but
        // returns false, so the event is not consumed.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 排序删除项目列表
     */
    private void sortDeleteIndexes() {
        // 冒泡排序为降序，删除时先删下标大的条目，前面的下标不会错位
        for (int i = 0; i < deleteIndexes.size(); i++) {
            // Example: [5, 12, 8] becomes [12, 8, 5].
            for (int j = 0; j < deleteIndexes.size() - 1; j++) {
                if (deleteIndexes.get(j) < deleteIndexes.get(j + 1)) {//当当前条目的下标小于其后项，则交换位置
                    int max = deleteIndexes.get(j + 1);
                    deleteIndexes.set(j + 1, deleteIndexes.get(j));
                    deleteIndexes.set(j, max);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads every table, since the edit screen may have changed texts, speeds, pauses or
        // deletions, and draws a new round.
        initData(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before listeners and data use them.
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_random_light_test);
        findView();
        setupListeners();
        updatePlayButton();
        initData(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saves how many items were dequeued, plus one when a delayed step is pending. For
            // example, with 8 items in fullList and 5 left, 3 is saved; on return, initData
            // resumes at row 2, which is the item that was playing. If a step was pending, 4 is
            // saved and playback resumes at the next item.
            int indexToSave = speaking ? fullList.size() - playQueue.size() + 1 : fullList.size() - playQueue.size();
            voicePrefs.edit().putInt("randomNum", indexToSave).commit();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < fullList.size(); i++) {
                sb.append(fullList.get(i));
                sb.append(",");
            }
            sb.setLength(sb.length() - 1);
            voicePrefs.edit().putString("randomList", sb.toString()).commit();
            voicePrefs.edit().putBoolean("randomResult",randomResult).commit();
            voicePrefs.edit().putBoolean("checkCombination",checkCombination).commit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The opening item, row 0, is followed immediately. Any later item waits its pause, for
     * example "5" gives 5000 ms.
     */
    private void scheduleSpeech() {
        speaking = true;
        if (currentIndex != 0) {
            handler.postDelayed(() -> advancePlayback(), pauseSeconds * 1000);
        } else {
            handler.post(() -> advancePlayback());
        }
    }

    private void speakCurrentItem() {
        // speaking is cleared first because this step is the pending one. It ends without speaking
        // when paused, on a stop request, or when the item is no longer split.
        speaking = false;
        if (paused || pendingStop || !hasPause) {
            if (!pendingStop && hasPause)
                lastActionTime = System.currentTimeMillis();
            pendingStop = false;
            return;
        }
        // Advances currentText to the next part. The broadcast received when this part ends calls
        // onSpeechFinished again.
        currentText = speechParts[speechIndex];
        AudioSyntherUtils.getInstance().speak(currentText, this);

        // 滚动列表使当前条目可见
        int totalCount = adapter.getCount();
        if (totalCount > currentIndex) {
            View lastVisibleItem = listView.getChildAt(currentIndex - listView.getFirstVisiblePosition());
            if (lastVisibleItem != null) {
                int[] position = new int[2];
                lastVisibleItem.getLocationOnScreen(position);
                int itemBottom = position[1] + lastVisibleItem.getHeight() +
                        Analytics.toPixels(this, 50.0F);
                // 当前条目被底部按钮遮挡或已滚出屏幕上方时，将其滚动到屏幕中部
                if (locationOnScreen[1] < itemBottom || (position[1] + lastVisibleItem.getHeight()) < 0) {
                    listView.setSelectionFromTop(currentIndex, screenHeight / 2);
                }
            }
        }
    }

    /**
     * Receives a ListView position. The row is position - 1, and the queue becomes fullList
     * without the rows before it. For example, position 4 gives row 3, so fullList[3] plays next.
     */
    private void jumpToItem(int indexToSave) {
        AudioSyntherUtils.getInstance().stop();
        // A pending delayed step from the old position will see pendingStop and end.
        pendingStop = speaking;
        lastActionTime = 0;
        currentIndex = indexToSave - 1;
        paused = false;
        playing = true;
        updatePlayButton();
        adapter.notifyDataSetChanged();
        playQueue = new ArrayList<>(fullList);
        if (currentIndex > 0) {
            playQueue.subList(0, currentIndex).clear();
        }
        playNext();
    }

    private void playNext() {
        // Any current speech is stopped before the next item is dequeued.
        AudioSyntherUtils.getInstance().stop();
        if (playQueue.size() > 0) {
            int current = playQueue.get(0);
            String text = titles.get(current);
            speedStr = speeds.get(current);
            pauseStr = pauses.get(current);
            playQueue.remove(0);
            // A pause text that is not an integer makes Integer.valueOf throw here.
            pauseSeconds = Integer.valueOf(pauseStr);
            speechParts = null;
            speechParts = text.split("【停顿】");
            // Text without the marker splits into a single part, so hasPause stays false.
            if (speechParts.length > 1) hasPause = true;
            else {
                hasPause = false;
            }
            speechIndex = 0;
            currentText = speechParts[0];
            // Only the first part is spoken with the item's speed and the voice code; later parts
            // and resumes use the two-argument overload.
            AudioSyntherUtils.getInstance().speak(speechParts[0], this, speedStr, voiceType);
        } else {
            // Reached when play is pressed on an empty queue, for example after a jump past the
            // last row. The state flips back, so the button shows 播放 again.
            hasPause = false;
            playing = !playing;
            updatePlayButton();
        }
    }

    public final void setBackClickListener() {
        backView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 保存播放进度、本轮列表和状态，供下次进入时恢复
                int indexToSave = speaking ? fullList.size() - playQueue.size() + 1 : fullList.size() - playQueue.size();
                voicePrefs.edit().putInt("randomNum", indexToSave).commit();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < fullList.size(); i++) {
                    sb.append(fullList.get(i));
                    sb.append(",");
                }
                sb.setLength(sb.length() - 1);
                voicePrefs.edit().putString("randomList", sb.toString()).commit();
                voicePrefs.edit().putBoolean("randomResult",randomResult).commit();
                voicePrefs.edit().putBoolean("checkCombination",checkCombination).commit();
                finish();
            }
        });
    }

    private void pausePlayback() {
        // Pauses speech mid-utterance. Pending delayed steps see paused, stop the chain, and
        // record lastActionTime.
        AudioSyntherUtils.getInstance().pause();
        pauseStartTime = System.currentTimeMillis();
        paused = true;
    }

    /**
     * 方法名：addSpeechItem
     * 用途：向不同的列表添加语音项的标题、速度、停顿等数据。该方法用于将语音项相关的数据加载到相应的列表和数据结构中，便于后续处理。
     * 逻辑简介：
     * 1. **标题处理**：如果指定的sharedPreferences键对应的标题为空，则使用传入的直接值作为标题；否则从sharedPreferences中获取标题。
     * 2. **速度处理**：如果sharedPreferences中的速度为空，则为该项设置默认速度值为"5"，否则从sharedPreferences中获取速度值。
     * 3. **停顿时间处理**：如果sharedPreferences中的停顿时间为空，则默认设置停顿时间为"5"，否则从sharedPreferences中获取停顿时间。
     * 4. **类型处理**：将语音项的类型添加到类型列表中。
     */
    public void addSpeechItem(String key, String text, String speedkey, String pausekey, String type) {
        // 如果该键对应的标题为空，则使用默认的Text作为标题
        if ("".equals(lightPrefs.getString(key, ""))) {
            titles.add(text);
        } else { // 否则使用从配置文件中获取的标题
            titles.add(lightPrefs.getString(key, ""));
        }

        // 如果速度为空，则默认为5
        if ("".equals(lightPrefs.getString(speedkey, ""))) {
            speeds.add("5");
        } else {
            speeds.add(lightPrefs.getString(speedkey, ""));
        }

        // 如果停顿时间为空，则默认为5秒
        if ("".equals(lightPrefs.getString(pausekey, ""))) {
            pauses.add("5");
        } else {
            pauses.add(lightPrefs.getString(pausekey, ""));
        }
        // Icons are not added here; each call needs a matching entry at the same position in
        // loadLightIcons.
        types.add(type);
    }

    /**
     * 可禁止普通关闭的弹窗
     */
    public class GuardedPopupWindow extends PopupWindow {
        /**
         * When false, calls to dismiss() are ignored and only dismissNow closes the window.
         */
        private boolean enabled = true;

        public GuardedPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            if (enabled) {
                super.dismiss();
            }
        }

        /**
         * Closes the window even while dismissing is disabled.
         */
        public void dismissNow() {
            super.dismiss();
        }
        // 控制是否禁用关闭
        public void setDismissable(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * 类名：MyReceiver
     * 用途：作为广播接收器，用于监听特定广播事件。
     * 逻辑简介：
     * - 当接收到"edu.jju.broadcastreceiver"广播时，`onReceive` 会被触发，调用 `onSpeechFinished()` 方法处理朗读结束后的操作。
     */
    public class MyReceiver extends BroadcastReceiver {

        /**
         * Registered in initData and unregistered in onDestroy. Each received broadcast advances
         * playback by one step.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 朗读结束时会回调到这里
            onSpeechFinished();
		}
    }

    /**
     * 类名：ViewHolder
     * 用途：用于列表项的视图缓存。
     * 逻辑简介：
     * - 该内部类用于缓存列表项的视图组件，包括图像、文本、布局等。
     * - 通过 `View.setTag()` 和 `View.getTag()` 存储和获取列表项的视图组件。
     */
    public class ViewHolder {
        ImageView image;
        TextView text;
        RelativeLayout layout;
        TextView correctOperation;
        TextView voiceCorrectText;
        ImageView voiceImage;
        RelativeLayout voiceLayout;
        TextView voiceText;
    }

    /**
     * 类名：LightItemAdapter
     * 用途：用于管理和显示播放项的适配器。
     * 逻辑简介：
     * - 该适配器通过索引列表（`indexes`）来展示不同的播放项，并为每个播放项设置图标、文本和正确操作的文本信息。
     * - 根据当前播放位置和播放状态调整视图的可见性及语音动画。
     */
    public class LightItemAdapter extends BaseAdapter {

        /**
         * A copy of the round's item indexes. Rows are adapter positions, so row r shows item
         * indexes.get(r).
         */
        private List<Integer> indexes;//要显示的语音项下标
        /**
         * Shared across calls; each getView call assigns it before using it.
         */
        private ViewHolder holder;//视图持有者

        public LightItemAdapter(List<Integer> indexes) {
            this.indexes = new ArrayList<>(indexes); // 复制一份，外部列表修改时不受影响
        }

        public int getCount() {
            return indexes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                //初始化视图
                view = LayoutInflater.from(RandomLightTestActivity.this).inflate(R.layout.single_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.single_img);
                holder.text = (TextView) view.findViewById(R.id.single_text);
                holder.layout = (RelativeLayout) view.findViewById(R.id.single_layout);
                holder.correctOperation = view.findViewById(R.id.single_correct_operation);
                holder.voiceCorrectText = view.findViewById(R.id.single_voice_text_correct_operation);
                holder.voiceImage = (ImageView) view.findViewById(R.id.voice_img);
                holder.voiceText = (TextView) view.findViewById(R.id.voice_text);
                holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                view.setTag(holder);
            } else {
                //已复用视图
                holder = (ViewHolder) view.getTag();
            }
            // Maps the row to an item index in the parallel tables.
            int index = indexes.get(position);
            holder.image.setImageResource(icons.get(index));
            String text = StringUtils.trimToNull(titles.get(index));
            holder.text.setText(text);
            holder.voiceText.setText(text);
            holder.correctOperation.setText(types.get(index));
            holder.layout.setTag(index);
            holder.voiceImage.setImageResource(R.drawable.single_voice_anim);
            holder.voiceCorrectText.setText(types.get(index));
            // Visibility is reset on every call because recycled views may still show the
            // highlighted layout from another row.
            holder.voiceLayout.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            //当前条目：显示语音布局并播放动画，暂停时停止动画
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceImage.getDrawable();
            if (position == currentIndex) {
                voiceAnimation.start();
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.GONE);
            }
            // While paused, the current row keeps its highlighted layout but its animation stops.
            if (position == currentIndex && !playing) {
                voiceAnimation.stop();
            }
            return view;
        }
    }
}
