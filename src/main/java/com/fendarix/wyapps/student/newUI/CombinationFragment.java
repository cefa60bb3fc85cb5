/*
 * Shows an eight-cell grid whose first five cells each speak a light-exam voice script through an
 * iFlytek SpeechSynthesizer, with titles, scripts and speeds read from the "voice"
 * SharedPreferences and built-in fallbacks when a value is empty. onCreateView creates and
 * configures the synthesizer, loads the five titles into lightList and only then attaches
 * MyAdapter, whose getView reads that list. The adapter's currentItem marks the cell whose
 * speaking animation is visible: playOne sets it, and completion or a second tap on the same cell
 * sets it back to -1. The public setters keep combination items, scores, progress and a running
 * flag for callers, but nothing in the adapter reads them.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioUtils;

import java.util.ArrayList;
import java.util.List;

public class CombinationFragment extends BaseFragment {

    private View view;
    private SharedPreferences sp;

    private GridView combinationList;
    private List<String> lightList = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this inflate call.
        view = inflater.inflate(R.layout.fragment_combination, container, false);

        combinationList = (GridView) view.findViewById(R.id.combination_list);

        // Voice, pitch and volume are set once here; speed is set again before every playback in
        // playOne, so per-cell speeds do not leak between plays.
        mySynthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), myInitListener);
        mySynthesizer.setParameter("voice_name", "xiaoyan");
        mySynthesizer.setParameter("pitch", "50");
        mySynthesizer.setParameter("volume", "50");
        // sp must be assigned before the LightTitleAdd calls below, which
        // read from it.
        sp = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);
        // Clearing first keeps lightList at exactly five entries in position order, so
        // lightList.get(position) in getView lines up with cells 0 to 4.
        lightList.clear();
        LightTitleAdd("light1title", "灯光1");
        LightTitleAdd("light2title", "灯光2");
        LightTitleAdd("light3title", "灯光3");
        LightTitleAdd("light4title", "灯光4");
        LightTitleAdd("light5title", "灯光5");

        // The adapter is created after lightList is filled, because getView indexes into it for
        // positions 0 to 4.
        adapter = new MyAdapter();
        combinationList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after destroy makes a second onDestroyView harmless, and lets
        // stopCombinationPlay skip the synthesizer once it is gone.
        if (mySynthesizer != null) {
            mySynthesizer.stopSpeaking();
            mySynthesizer.destroy();
            mySynthesizer = null;
        }
        super.onDestroyView();
    }

    private MyAdapter adapter;
    /** The random combination the single page plays (indexes of its instructions) and those still to come. */
    private ArrayList<Integer> combinationItems = new ArrayList<Integer>();
    /**
     * Each setter stores a copy, so later changes to the caller's list do not reach these fields;
     * the copy constructor throws NullPointerException on a null list.
     */
    private ArrayList<Integer> combinationScores = new ArrayList<Integer>();
    private boolean combinationRunning;
    private int combinationProgress;

    /** Stops the script being spoken and clears the speaking highlight. */
    public void stopCombinationPlay() {
        if (mySynthesizer != null) {
            mySynthesizer.stopSpeaking();
        }
        if (adapter != null) {
            // -1 matches no position, so on the redraw every cell hides its voice layout.
            adapter.currentItem = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /** Re-reads the five titles after the settings screen changed them. */
    public void reloadCombination() {
        // sp is only assigned in onCreateView; returning here keeps LightTitleAdd from
        // dereferencing a null sp when this is called before the view exists.
        if (sp == null) {
            return;
        }
        // The grid is not notified here; callers need refreshCombinationData afterwards for the
        // new titles to appear.
        lightList.clear();
        LightTitleAdd("light1title", "灯光1");
        LightTitleAdd("light2title", "灯光2");
        LightTitleAdd("light3title", "灯光3");
        LightTitleAdd("light4title", "灯光4");
        LightTitleAdd("light5title", "灯光5");
    }

    public void refreshCombinationData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCombinationScores(ArrayList<Integer> scores) {
        combinationScores = new ArrayList<Integer>(scores);
    }

    public void setCombinationItems(ArrayList<Integer> items) {
        combinationItems = new ArrayList<Integer>(items);
    }

    public void setCombinationRunning(boolean running) {
        combinationRunning = running;
    }

    /**
     * Only progress and items are reset; the running flag and scores keep their values.
     */
    public void resetCombinationProgress() {
        combinationProgress = 0;
        combinationItems.clear();
    }

    public void startCombinationPlay() {
        combinationRunning = true;
    }

    /** The single page started a random combination of these instructions, the first num of them done. */
    public void updateCombinationItems(ArrayList<Integer> items, int num) {
        // Replaces the list and progress together and marks the run as started, so a caller needs
        // no separate startCombinationPlay call.
        combinationItems = new ArrayList<Integer>(items);
        combinationProgress = num;
        combinationRunning = true;
    }

    public void resetCombinationDeductions() {
        combinationScores.clear();
    }

    /**
     * sp获取灯光title
     */
    public void LightTitleAdd(String sptext, String title) {
        // A missing key and an empty stored string both fall back to the default title, e.g. an
        // unset light3title adds "灯光3" as the third entry.
        if (sp.getString(sptext, "").equals("")) {
            lightList.add(title);
        } else {
            lightList.add(sp.getString(sptext, ""));
        }
    }

    /**
     * Caches the child views of one grid cell; it is stored as the cell's tag so a recycled cell
     * skips the findViewById lookups.
     */
    class Holder {
        ImageView subjectimg;
        TextView subjecttv;
        ImageView imgAnim;
        RelativeLayout subjectLayout;
        RelativeLayout voiceLayout;
        ImageView modifyImg;
        RelativeLayout modifyLayout;
    }

    //合成监听器的初始化监听。
    private InitListener myInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("mySynthesiezer:", "InitListener init() code = " + code);
        }
    };

    private SpeechSynthesizer mySynthesizer;

    class MyAdapter extends BaseAdapter {
        /**
         * Position of the cell currently being spoken, or -1 for none; getView shows voiceLayout
         * only on the cell equal to it.
         */
        private int currentItem = -1;
        private int tagItem = -1;
        private Holder holder;

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // The count is fixed at eight: positions 0 to 4 are the five scripts, and 5 to 7 are
            // blank placeholder cells.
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

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new cell is inflated and its views cached; a recycled one gets its text and image
            // reset before rebinding.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.subject_two_item, null);
                holder = new Holder();
                holder.subjectimg = (ImageView) view
                        .findViewById(R.id.subject_img);
                holder.subjecttv = (TextView) view
                        .findViewById(R.id.subject_text);
                holder.imgAnim = (ImageView) view.findViewById(R.id.image_anim);
                holder.subjectLayout = (RelativeLayout) view
                        .findViewById(R.id.subject_layout);
                holder.voiceLayout = (RelativeLayout) view
                        .findViewById(R.id.voice_layout);
                holder.modifyImg = (ImageView) view.findViewById(R.id.modify_iv);
                holder.modifyLayout = (RelativeLayout) view.findViewById(R.id.modify_layout);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
                holder.subjecttv.setText("");
                holder.subjectimg.setImageResource(R.drawable.light);
            }

            // Alpha 150 of 255 makes the speaking overlay's background partly transparent; it is
            // reapplied on every bind.
            holder.voiceLayout.getBackground().setAlpha(150);

            // The position stored here is what playOne reads back from the clicked view to set
            // currentItem.
            holder.subjectLayout.setTag(position);
            holder.modifyLayout.setTag(position);
            holder.modifyLayout.setVisibility(View.GONE);

            // Placeholder cells get a plain shape and no text, and the click handler ignores them
            // because it only acts when position is below 5.
            if (position > 4) {
                holder.subjectimg.setImageResource(R.drawable.shape_bg);
                holder.subjecttv.setText("");
                holder.modifyLayout.setVisibility(View.GONE);
            } else {
                holder.subjectimg.setImageResource(R.drawable.light);
                holder.subjecttv.setText(lightList.get(position));
            }

            holder.imgAnim.setImageResource(R.drawable.voice_anim);

            // The voice animation is restarted on every bind, but it can only be seen on the cell
            // whose voiceLayout is visible.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgAnim
                    .getDrawable();
            animationDrawable.start();

            if (currentItem == position) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
            }

            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Not speaking starts this cell. Speaking this same cell stops it and clears
                    // the highlight. Speaking another cell calls playOne for the tapped one.
                    // Example: cell 2 is speaking; a tap on 2 sets currentItem to -1, and a tap on
                    // 3 plays script 3.
                    if (position < 5) {
                        if (!mySynthesizer.isSpeaking()) {
                            playOne(position, view);
                        } else {
                            if (currentItem == position) {
                                // The highlight is cleared and redrawn before stopSpeaking, so the
                                // overlay hides whether or not a completion callback follows.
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

        public void playOne(int position, View view) {
            // Any audio playing through AudioUtils is stopped first, so it does not overlap the
            // synthesized speech.
            AudioUtils.getInstance("50").stop();
            String content = "";
            String speed = "";
            // Each branch reads the keys "lightN" and "lightNspeed", with N equal to position plus
            // 1. An empty script falls back to the built-in text and an empty speed to "50". For
            // example, position 0 with light1speed unset speaks at "50".
            if (position == 0) {
                String light = sp.getString("light1", "");
                if (!light.equals("")) {
                    content = light;
                } else {
                    content = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在窄路与非机动车会车【停顿】【停顿】，夜间在有路灯的道路上行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                String shangpospeed = sp.getString("light1speed", "");
                if (!shangpospeed.equals("")) {
                    speed = shangpospeed;
                } else {
                    speed = "50";
                }
            } else if (position == 1) {
                String light = sp.getString("light2", "");
                if (!light.equals("")) {
                    content = light;
                } else {
                    content = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间通过急弯、坡路【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在照明良好的道路上行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                String shangpospeed = sp.getString("light2speed", "");
                if (!shangpospeed.equals("")) {
                    speed = shangpospeed;
                } else {
                    speed = "50";
                }
            } else if (position == 2) {
                String light = sp.getString("light3", "");
                if (!light.equals("")) {
                    content = light;
                } else {
                    content = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】【停顿】，夜间直行通过路口【停顿】【停顿】，路边临时停车【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                String shangpospeed = sp.getString("light3speed", "");
                if (!shangpospeed.equals("")) {
                    speed = shangpospeed;
                } else {
                    speed = "50";
                }
            } else if (position == 3) {
                String light = sp.getString("light4", "");
                if (!light.equals("")) {
                    content = light;
                } else {
                    content = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口左转弯【停顿】【停顿】，雾天行驶【停顿】【停顿】，夜间通过没有交通信号灯控制的路口【停顿】【停顿】，夜间与机动车会车【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                String shangpospeed = sp.getString("light4speed", "");
                if (!shangpospeed.equals("")) {
                    speed = shangpospeed;
                } else {
                    speed = "50";
                }
            } else if (position == 4) {
                String light = sp.getString("light5", "");
                if (!light.equals("")) {
                    content = light;
                } else {
                    content = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口右转弯【停顿】【停顿】，路边临时停车【停顿】【停顿】，夜间在窄桥与非机动车会车【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试";
                }
                String shangpospeed = sp.getString("light5speed", "");
                if (!shangpospeed.equals("")) {
                    speed = shangpospeed;
                } else {
                    speed = "50";
                }

            }
            //在合成说话前设置语速
            mySynthesizer.setParameter("speed", speed);
            // Each pause marker word becomes eight enumeration commas, so the synthesizer reads
            // punctuation there rather than the word; the surrounding brackets stay in the text.
            String text = content.replaceAll("停顿", "、、、、、、、、");

            //语音合成接口调用
            mySynthesizer.startSpeaking(text, new SynthesizerListener() {

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onSpeakProgress(int arg0, int arg1, int arg2) {
                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakBegin() {
                }

                @Override
                public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
                }

                @Override
                public void onCompleted(SpeechError arg0) {
                    // This also runs when playback ends with an error, since the error arrives
                    // only as the argument, so the highlight is always cleared when speech
                    // finishes.
                    currentItem = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onBufferProgress(int arg0, int arg1, int arg2,
                                             String arg3) {
                }
            });

            // view is the clicked subjectLayout, whose tag getView set to its position.
            // currentItem is set after startSpeaking so this cell's overlay shows on the redraw.
            int tag = (Integer) view.getTag();
            currentItem = tag;
            notifyDataSetChanged();
        }
    }
}
