/*
 * Runs a prize-wheel draw screen and a scrolling list of past winning records. A start-button
 * click sends an "insert" request and, if accepted, a "query" request, both under code 5649; the
 * records come in under code 5650. Replies reach the handler as messages, and the handler picks a
 * stop angle and starts a ten-second rotation of the plate image. While the wheel turns, a
 * blinking-light task and a looping sound run until isStop is set again. When the spin animation
 * ends, it either opens the prize popup or plays the losing sound. All of these steps share the
 * isStop, task and isWin fields.
 */
package com.fendarix.wyapps.student.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.lottery.domain.ActivityPrize;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityHelper;
import unnamed.AppStack;
import unnamed.ApiException;
import com.dravofen.lottery.domain.LotteryActivity;
import unnamed.LotteryPrize;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SoundPoolPlayer;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

/**
 * Receives request results through ResultCallback and hands them to myHandler, which does all view
 * and draw-state changes.
 */
public class LuckyDrawActivity extends BaseActivity implements ResultCallback
{
    private final String TAG = LuckyDrawActivity.class.getSimpleName();

    private WinningRecordAdapter adapter;

    private Animation animation = null;

    private Context context;

    /**
     * Stop angle of the current spin within one turn of the plate, in degrees; the rotation adds
     * whole turns in front of it.
     */
    private int degree;

    /**
     * True when no draw is in flight; it also ends the blink loop and the sound loop.
     */
    private boolean isStop = true;

    /**
     * Decides in onAnimationEnd whether the prize popup opens or the losing sound plays.
     */
    private boolean isWin = false;

    /**
     * Read from the launching Intent in onCreate; most draw steps dereference it, so the screen
     * needs that extra.
     */
    private LotteryActivity lActivity;

    /**
     * Single-thread scheduler that drives the record-list scrolling; its threads come from
     * DaemonThreadFactory.
     */
    private final ScheduledExecutorService mTimer = new ScheduledThreadPoolExecutor(1,
            new DaemonThreadFactory());

    private SoundPoolPlayer playSoundPool1, playSoundPool2;

    private ActivityPrize studentPrize;

    /**
     * Server reply for the current draw; studentPrize is the matching entry of the activity's
     * prize list.
     */
    private LotteryPrize studentWin;

    private Button startButton;

    /**
     * Non-null only while a spin runs, so it both guards against starting a second spin and tells
     * onAnimationEnd that a spin is finishing.
     */
    private LightBlinkTask task = null;

    /**
     * Current pause between ticks of the spin sound, in milliseconds; SoundLoopTask resets it for
     * each spin.
     */
    private int time;

    /**
     * Shared with the adapter, so records added here show after notifyDataSetChanged.
     */
    private List<LotteryPrize> winningRecordList = new ArrayList<LotteryPrize>();

    private ListView wrListView;

    private ImageView wuplate;

    private Random random = new Random();

    private TaskExecutor baseThread = new TaskExecutor();

    /**
     * Dispatches on msg.what: 1 is a scroll tick, 5649 is a draw reply whose Bundle "action" tells
     * insert from query, and 5650 carries winning records.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                String action = msg.getData().getString("action");
                ResponseData response = (ResponseData) msg.obj;
                switch (msg.what)
                {
                    //中奖记录列表滚动
                    case 1:
                        // Moves the list by one pixel over 50 ms, and with a tick every 50 ms this
                        // gives a steady crawl.
                        wrListView.smoothScrollBy(1, 50);
                        break;
                    
                    case 5649:
                        if ("insert".equals(action))
                        {
                            // Only the first two characters are compared, so any reply that starts
                            // with "OK" passes. A reply shorter than two characters throws, and
                            // the catch below logs it and ends the draw.
                            String message = ((String) response.getData().get(0)).substring(0, 2);
                            if ("OK".equals(message))
                            {
                                // The insert was accepted, so ask which prize this draw produced;
                                // the query reply comes back to this same case.
                                Map<String, String> paraMap = new HashMap<String, String>(16);
                                paraMap.put("action", "query");
                                paraMap.put("lotteryActivityId", lActivity.getId());
                                RequestSender.send(null, LuckyDrawActivity.this, 5649, false,
                                        paraMap);
                            }
                            else
                            {
                                Toast.makeText(LuckyDrawActivity.this, "您当前没有抽奖资格或已全部用完！", Toast.LENGTH_LONG).show();
                                isStop = true;
                            }
                        }
                        else if ("query".equals(action))
                        {
                            // An empty query reply means no prize, and the spin then lands in a
                            // gap between prizes.
                            if (!response.getData().isEmpty())
                            {
                                studentWin = (LotteryPrize) response.getData().get(0);
                                studentPrize = getResult(studentWin);
                            }
                            else
                            {
                                studentPrize = null;
                            }
                            if (studentPrize != null)
                            {
                                int start = studentPrize.getAngle1();
                                int end = studentPrize.getAngle2();
                                // Aims near the middle of the prize's arc with a small random
                                // offset from -3 to +2. For example, an arc from 30 to 90 gives a
                                // degree between 57 and 62.
                                degree = (start + end) / 2 + random.nextInt(6) - 3;
                                // A spin is already running when task is set, so a late or
                                // repeated reply does not restart the wheel.
                                if (task == null)
                                {
                                    isWin = false;
                                    // A matched prize counts as a win only when its participation
                                    // is N; one marked Y spins to its arc but plays the losing
                                    // sound.
                                    if (YesNoType.N==(studentPrize.getParticipation()))
                                    {
                                        isWin = true;
                                    }
                                    // The plate turns the full number of rotations and then stops
                                    // at degree. For example, 5 rotations and degree 60 turn it
                                    // through 1860 degrees about its centre.
                                    animation = new RotateAnimation(0, 360 * lActivity.getRotationsNumber() + degree,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    // A ten-second spin slowed by the decelerate interpolator.
                                    // Keeping the last frame leaves the plate at its stop angle.
                                    animation.setDuration(10000);
                                    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                                    animation.setInterpolator(decelerateInterpolator);
                                    //保持最后一帧
                                    animation.setFillAfter(true);
                                    animation.setAnimationListener(new SpinAnimationListener());
                                    task = new LightBlinkTask();
                                    task.execute("");
                                    wuplate.setAnimation(animation);
                                    animation.startNow();
                                }
                            }
                            else
                            {
                                //随机选择停止角度
                                isWin = false;
                                // No prize to show, so pick one of the landing ranges from
                                // getAngle at random, then spin to it in the same way as for a
                                // prize.
                                List<Map<String, Integer>> angleList = getAngle();
                                if (!angleList.isEmpty())
                                {
                                    int index = random.nextInt(angleList.size());
                                    Map<String, Integer> map = angleList.get(index);
                                    int start = map.get("start");
                                    int end = map.get("end");
                                    degree = (start + end) / 2 + random.nextInt(6) - 3;
                                    if (task == null)
                                    {
                                        animation = new RotateAnimation(0, 360 * lActivity.getRotationsNumber() + degree,
                                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        animation.setDuration(10000);
                                        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                                        animation.setInterpolator(decelerateInterpolator);
                                        animation.setFillAfter(true);
                                        animation.setAnimationListener(new SpinAnimationListener());
                                        task = new LightBlinkTask();
                                        task.execute("");
                                        wuplate.setAnimation(animation);
                                        animation.startNow();
                                    }
                                }
                                else
                                {
                                    // No landing range exists, so the draw ends without a spin and
                                    // the button works again.
                                    isStop = true;
                                }
                            }
                            // Submitted after every query reply. When no spin started, isStop is
                            // already true and the loop exits at once.
                            baseThread.getExecutor().execute(new SoundLoopTask());
                        }
                        break;

                    default:
                        break;

                    case 5650:
                        // Records are appended, so each 5650 reply grows the list rather than
                        // replacing it.
                        winningRecordList.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        wrListView.smoothScrollBy(1, 30);
                        // This is a repeating schedule. ScrollTickTask posts a scroll message
                        // every 50 ms after the records arrive.
                        mTimer.scheduleAtFixedRate(new ScrollTickTask(), 0, 50, TimeUnit.MILLISECONDS);
                        break;
                }

            }
            catch (Exception e)
            {
                Logger.error(TAG, e);
                // Only a failed draw reply re-enables the button; a failed record load just leaves
                // the list as it is.
                if (msg.what == 5649)
                {
                    isStop = true;
                }
            }
        }
    };

    /**
     * 销毁时终止计时器的任务并取消动画，防止内存泄露
     */
    @Override
    public void onDestroy()
    {
        // Ends the blink and sound loops, which poll this flag.
        isStop = true;
        // With the default policy of ScheduledThreadPoolExecutor, shutdown cancels the repeating
        // scroll task.
        mTimer.shutdown();
        if (task != null)
        {
            task = null;
        }
        if (animation != null)
        {
            animation.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCallbackFromThread(int action, Map<String, String> requestMap, ResponseData response)
    {
        // Results are wrapped into messages for myHandler rather than handled here, so that view
        // work stays in the handler.
        Message mesg = myHandler.obtainMessage();
        switch (action)
        {
            case 5650:
                mesg.what = action;
                mesg.obj = response;
                myHandler.sendMessage(mesg);
                break;

            case 5649:
                Bundle bundle = new Bundle();
                // The request's own action is copied into the message, because the 5649 reply
                // alone does not say whether it answers insert or query.
                bundle.putString("action", requestMap.get("action"));
                mesg.what = action;
                mesg.obj = response;
                mesg.setData(bundle);
                myHandler.sendMessage(mesg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int action, Map<String, String> requestMap, ApiException exception)
    {
        // A failed draw request re-enables the start button; failures for other codes are ignored.
        if (action == 5649)
        {
            isStop = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置窗体的布局
        setContentView(R.layout.activity_lucky_draw);
        context = this;
        // 获取窗体布局控件
        wuplate = (ImageView) findViewById(R.id.plate);
        startButton = (Button) findViewById(R.id.start);
        wrListView = (ListView) findViewById(R.id.winning_record_list);

        //轮播区域10dp
        float scale = getResources().getDisplayMetrics().density;
        // Usable height is the screen height minus 65 dp, and the list is placed by fixed
        // fractions of it. For example, a 1920 px screen at density 3 gives height 1725, list
        // height 255 and top margin 1469 after the int casts.
        float height = getResources().getDisplayMetrics().heightPixels - 65 * scale;
        //ListView
        float listViewHeight = (float)height * 123.0f / 831.0f;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) listViewHeight);
        int margin = (int) (10 * scale);
        int topMargin = (int) ((float)height * 708 / 831);
        int bottomMargin = (int) (5 * scale);
        layoutParams.setMargins(margin, topMargin, margin, bottomMargin);
        wrListView.setLayoutParams(layoutParams);

        adapter = new WinningRecordAdapter(LuckyDrawActivity.this, winningRecordList);
        wrListView.setAdapter(adapter);

        // The activity's prize layout, rotation count, photo and texts all come from this extra.
        lActivity = (LotteryActivity) getIntent().getSerializableExtra("LotteryActivity");

        // Both loads start at once; the record reply later arrives as message 5650.
        loadStudentPhoto();

        loadWinningRecord();

        playSoundPool2 = new SoundPoolPlayer(LuckyDrawActivity.this);
        // The numbers passed here are the ones the later play calls use: 1 for win, 2 for lost and
        // 3 for the tick sound.
        playSoundPool2.load(R.raw.win, 1);
        playSoundPool2.load(R.raw.lost, 2);
        playSoundPool2.load(R.raw.result_score, 3);

        // 开始抽奖按钮
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isStop keeps one draw in flight at a time. It is cleared here and set back when
                // the draw is refused or fails, or the spin animation ends.
                if (isStop)
                {
                    // Set before sending, so repeated taps are ignored until the draw is refused
                    // or fails, or the spin ends.
                    isStop = false;
                    Map<String, String> paraMap = new HashMap<String, String>(16);
                    paraMap.put("action", "insert");
                    paraMap.put("lotteryActivityId", lActivity.getId());
                    RequestSender.send(null, LuckyDrawActivity.this,
                            5649,false, paraMap);
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    // 抽奖中间led闪烁线程，该线程和主线程并行，两盏灯交替显示产生闪烁的效果
    public class LightBlinkTask extends AsyncTask<String, Boolean, String>
    {

        public ImageView lightOne;

        public ImageView lightTwo;

        public boolean lightOn;

        @Override
        public String doInBackground(String... params)
        {
            try
            {
                // Polls isStop every 250 ms; cancel(true) in onAnimationEnd interrupts the sleep
                // and ends the loop through the catch.
                while (!isStop)
                {
                    Thread.sleep(250);
                    // Alternates the flag, so each published value swaps which of the two lights
                    // is visible.
                    lightOn = lightOn ? false : true;
                    publishProgress(lightOn);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Boolean... values)
        {
            // 亮和不亮交替进行
            if (values[0])
            {
                lightOne.setVisibility(View.VISIBLE);
                lightTwo.setVisibility(View.GONE);
            }
            else
            {
                lightOne.setVisibility(View.GONE);
                lightTwo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute()
        {
            // The light views are looked up here because onPreExecute runs on the UI thread before
            // the background loop starts.
            lightOne = (ImageView) findViewById(R.id.light1);
            lightTwo = (ImageView) findViewById(R.id.light2);
        }
    }

    /**
     * 定时发送Handler消息，使中奖记录列表滚动
     */
    public class ScrollTickTask implements Runnable
    {
        @Override
        public void run()
        {
            // Runs on the timer thread and only posts message 1, leaving the scroll itself to the
            // handler.
            Message msg = myHandler.obtainMessage();
            msg.what = 1;
            myHandler.sendMessage(msg);
        }

    }

    //转盘转动时循环播放音效，5秒后逐渐放慢
    public class SoundLoopTask implements Runnable
    {

        @Override
        public void run()
        {
            // miao counts nominal elapsed time in 200 ms steps, so the first 25 ticks play at a
            // fixed 200 ms pace.
            int miao = 0;
            time = 200;
            while (true)
            {
                if (isStop)
                {
                    break;
                }
                // After that first stretch, each tick waits 80 ms longer than the last (280, 360,
                // 440 ms and so on), which follows the wheel slowing down.
                if (miao < 5000)
                {
                    playSoundPool2.play(3, 0);
                    miao = miao + 200;
                }
                else
                {
                    playSoundPool2.play(3, 0);
                    time = time + 80;
                }

                try
                {
                    Thread.sleep(time);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

        }

    }

    //转盘旋转监听
    public class SpinAnimationListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // 转盘停止转动之后的处理
            if (task != null)
            {
                task.cancel(true);
                task = null;
                isStop = true;
                if (isWin)
                {
                    ActivityHelper.resetLaunchState(LuckyDrawActivity.this);
                    // 抽中奖品，弹出领奖界面
                    Intent popwindow = new Intent(LuckyDrawActivity.this, LuckyDrawPopWindow.class);
                    // The popup receives the activity remark and the winning record for the prize
                    // it shows.
                    popwindow.putExtra("shareInfo", lActivity.getRemark());

                    Bundle bundle = new Bundle();

                    bundle.putSerializable("studentWin", studentWin);
                    popwindow.putExtras(bundle);
                    startActivity(popwindow);
                    playSoundPool2.play(1, 0);
                }
                else
                {
                    // 未中奖
                    playSoundPool2.play(2, 0);
                }
                // 回收内存
                System.gc();
            }
        }

    }

    /**
     * Builds landing ranges for a draw with no prize. Each gap wider than 10 degrees between one
     * prize's angle2 and the next prize's angle1 becomes a range. For example, prizes at 0–40,
     * 60–120 and 200–300 give 40–60, 120–200 and 300–360.
     */
    private List<Map<String, Integer>> getAngle()
    {
        List<Map<String, Integer>> maplist = new ArrayList<Map<String, Integer>>();
        List<ActivityPrize> prizeList = lActivity.getPrizeList();
        // Sorts the list returned by getPrizeList in its natural order, which the gap check needs
        // so that neighbours in the list are neighbours on the plate.
        Collections.sort(prizeList);
        for (int i = 0; i < prizeList.size(); i++)
        {
            if (i < (prizeList.size() - 1))
            {
                if (prizeList.get(i + 1).getAngle1() - prizeList.get(i).getAngle2() > 10)
                {
                    Map<String, Integer> map = new HashMap<String, Integer>(16);
                    map.put("start", prizeList.get(i).getAngle2());
                    map.put("end", prizeList.get(i + 1).getAngle1());
                    maplist.add(map);
                }
            }
            else
            {
                // For the last prize, the gap wraps past 360 to the first prize's start, but the
                // range it records stops at 360.
                if (360 + prizeList.get(0).getAngle1() - prizeList.get(i).getAngle2() > 10)
                {
                    Map<String, Integer> map = new HashMap<String, Integer>(16);
                    map.put("start", prizeList.get(i).getAngle2());
                    map.put("end", 360);
                    maplist.add(map);
                }
            }
        }
        // With no gap wide enough, the arcs of prizes marked Y serve as landing ranges. An empty
        // prize list gives no ranges at all.
        if (maplist.isEmpty())
        {
            for (ActivityPrize prize : prizeList)
            {
                if (prize.getParticipation() == YesNoType.Y)
                {
                    Map<String, Integer> map = new HashMap<String, Integer>(16);
                    map.put("start", prize.getAngle1());
                    map.put("end", prize.getAngle2());
                    maplist.add(map);
                }
            }
        }
        return maplist;
    }

    private void loadStudentPhoto()
    {
        // Skipped when there is no activity or no photo, and the plate keeps its layout image.
        if (lActivity != null && !StringUtils.isEmptyObject(lActivity.getPhoto()))
        {
            try
            {
                Activity topActivity = AppStack.getInstance().getTopActivity();
                // The photo value is a path appended to the app's base URL. A null download result
                // falls back to the default image.
                String imageUrl = AppContext.baseUrl + lActivity.getPhoto();
                AsyncImageLoader.loadDrawable(topActivity, wuplate, imageUrl, new AsyncImageLoader.ImageCallback()
                {
                    @Override
                    public void onLoaded(Drawable result, String url)
                    {
                        if (result != null)
                        {
                            wuplate.setImageDrawable(result);
                        }
                        else
                        {
                            wuplate.setImageResource(R.drawable.default_photo);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                Logger.error(TAG, e);
            }
        }
    }

    private void loadWinningRecord()
    {
        RequestSender.query(null, this, 5650, false);
    }

    //解析奖品
    private ActivityPrize getResult(LotteryPrize studentPrizeWin)
    {
        // Returns the prize-list entry whose id equals the reply's prizeId, or null when the reply
        // is null or no entry matches.
        if (studentPrizeWin != null)
        {
            List<ActivityPrize> activityPrizeList = lActivity.getPrizeList();
            for (ActivityPrize prize : activityPrizeList)
            {
                if (prize.getId().equals(studentPrizeWin.getPrizeId()))
                {
                    return prize;
                }
            }
        }
        return null;

    }

    public void luckyDrawBackBtn(View view)
    {
        // Leaving is blocked while a draw is in flight.
        if (isStop)
        {
            finish();
        }
    }

    public void luckyDrawGuiZeBtn(View view)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("游戏规则");
        // Shows the activity summary as the rules text; the button has no action beyond closing
        // the dialog.
        dialog.setMessage(lActivity.getSummary());
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        dialog.show();
    }

    public final class RecordViewHolder
    {
        public TextView nameText = null;
        
        public TextView timeText = null;
        
        public TextView prizeText = null;
    }

    /**
     * Presents the record list as an endless loop for the timed scroll.
     */
    public class WinningRecordAdapter extends BaseAdapter
    {
        public Context context;

        public List<LotteryPrize> winningRecords = new ArrayList<LotteryPrize>();

        public WinningRecordAdapter(Context context, List<LotteryPrize> winningRecords)
        {
            super();
            this.context = context;
            this.winningRecords = winningRecords;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return true;
        }

        @Override
        public int getCount()
        {
            // 有记录时返回极大值，使列表循环滚动
            if (winningRecords.size() == 0)
            {
                return 0;
            }
            else
            {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * One holder field shared across calls; getView reassigns it for each row before use.
         */
        public RecordViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int index;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_winning_record, null);
                holder = new RecordViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.listview_winning_record_text01);
                holder.timeText = (TextView) convertView.findViewById(R.id.listview_winning_record_text02);
                holder.prizeText = (TextView) convertView.findViewById(R.id.listview_winning_record_text03);
                convertView.setTag(holder);
            }
            else
            {
                holder = (RecordViewHolder) convertView.getTag();
            }

            if (position != 0)
            {
                // Wraps the huge position back onto the records. For example, with 3 records
                // position 7 shows record 1.
                index = position % winningRecords.size();
            }
            else
            {
                index = 0;
            }

            if (winningRecords.get(index).getUserName() != null)
            {
                holder.nameText.setText(winningRecords.get(index).getUserName());
            }
            if (winningRecords.get(index).getLotteryTime() != null)
            {
                // Lottery times are shown as year-month-day and 24-hour time to the second.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = simpleDateFormat.format(winningRecords.get(index).getLotteryTime());
                holder.timeText.setText(format);
            }
            if (winningRecords.get(index).getPrizeName() != null)
            {
                holder.prizeText.setText(winningRecords.get(index).getPrizeName());
            }

            return convertView;
        }
    }

    /**
     * Daemon threads do not keep the process alive on their own.
     */
    public static final class DaemonThreadFactory implements ThreadFactory
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }
    }
}
