/*
 * Shows a list of spoken prompts for a simulated night-driving lighting exam and reads a tapped
 * prompt aloud with the iFlytek SpeechSynthesizer. onCreateView and RefreshData fill two parallel
 * lists, SList (prompt text) and Plist (speech speed). Each entry uses a value stored in the
 * "light" SharedPreferences, or a built-in default when the stored value is empty. Up to three
 * custom prompts are appended after the fixed ones. The adapter tracks the one row being spoken in
 * currentItem and swaps that row to an animated voice layout until speech completes or the row is
 * tapped again. onDestroyView stops and releases the synthesizer.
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
import android.widget.ImageView;
import android.widget.ListView;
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

public class SingleFragment extends BaseFragment {
    private View view;
    private ListView singleList;
    /**
     * Only read in this fragment; the texts and speeds it holds are looked up by paired keys such
     * as "kaishitext"/"kaishispeed".
     */
    private SharedPreferences light;
    /**
     * Created in onCreateView and destroyed in onDestroyView, so it is valid only while the view
     * exists.
     */
    private SpeechSynthesizer mySynthesizer;
    /**
     * Index i of SList and index i of Plist describe the same row. Every add path appends to both
     * lists together, so the lists stay the same length, which play relies on when it reads both
     * at one position.
     */
    private List<String> SList=new ArrayList<String>();
    private List<String> Plist=new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_single,container,false);
        singleList=view.findViewById(R.id.single_list);
        // Assumes the fragment is attached, since getActivity is dereferenced directly; both this
        // and singleList must be set before RefreshData is called.
        light=getActivity().getSharedPreferences("light",Context.MODE_PRIVATE);
        // 使用SpeechSynthesizer合成并播放。
        // 初始化合成对象
        mySynthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), myInitListener);
        // 设置发音人
        mySynthesizer.setParameter("voice_name", "xiaoyan");
        // 设置音调
        mySynthesizer.setParameter("pitch", "50");
        // 设置音量
        mySynthesizer.setParameter("volume", "50");
        // The order of these calls is the row order of the list; a row's position maps back to its
        // place in this sequence.
        TextAdd("kaishitext","下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishispeed");
        TextAdd("jieshutext","请起步，继续完成考试","jieshuspeed");
        TextAdd("guanbitext","模拟夜间考试完成，请关闭所有灯光","guanbispeed");
        TextAdd("zhaomingtext","夜间在照明良好的道路上行驶","zhaomingspeed");
        TextAdd("julitext","夜间同方向近距离跟车行驶","julispeed");
        TextAdd("zhailutext","夜间在窄路与非机动车会车","zhailuspeed");
        TextAdd("jidongtext","夜间与机动车会车","jidongspeed");
        TextAdd("zhaiqiaotext","夜间在窄桥与非机动车会车","zhaiqiaospeed");
        TextAdd("ludengtext","夜间在没有路灯，照明不良的条件下行驶","ludengspeed");
        TextAdd("polutext","夜间通过坡路、拱桥","poluspeed");
        TextAdd("zhixingtext","夜间通过交通信号灯控制的路口","zhixingspeed");
        TextAdd("jiaotongtext","夜间通过没有交通信号灯控制的路口","jiaotongspeed");
        TextAdd("gongqiaotext","夜间通过拱桥、人行横道","gongqiaospeed");
        TextAdd("chaoyuetext","夜间超越前方车辆","chaoyuespeed");
        TextAdd("jiwantext","夜间通过急弯、坡路","jiwanspeed");
        TextAdd("guzhangtext","夜间在道路上发生故障，妨碍交通又难以移动","guzhangspeed");
        TextAdd("shigutext","夜间在道路上发生交通事故，妨碍交通又难以移动","shiguspeed");
        TextAdd("tingchetext","路边临时停车","tingchespeed");
        TextAdd("wutiantext","雾天行驶","wutianspeed");
        TextAdd("righttext","夜间路口右转弯","rightspeed");
        TextAdd("lefttext","夜间路口左转弯","leftspeed");
        TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshispeed");
        TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangspeed");
        TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchespeed");
        TextAdd("tongguotext","夜间通过急弯坡路","tongguospeed");
        TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhispeed");
        // Custom entries go last, then the adapter receives the same list objects, so later
        // clear/add on SList and Plist changes what the adapter reads.
        SListAdd();
        SingleAdapter adapter=new SingleAdapter(SList,Plist);
        singleList.setAdapter(adapter);
        return view;
    }
    /**
     * Appends one text and one speed. For example, if "jieshutext" is unset or empty, the default
     * sentence is added, and if "jieshuspeed" is also empty, "50" is added.
     */
    public void TextAdd(String texts,String Text,String speeds){
        if (light.getString(texts,"").equals("")) {
            SList.add(Text);
        }
        else{
            SList.add(light.getString(texts,""));
        }
        if (light.getString(speeds,"").equals("")) {
            // Speed is kept as a string and passed unchanged to the synthesizer's "speed"
            // parameter in playVoice.
            Plist.add("50");
        }
        else{
            Plist.add(light.getString(speeds,""));
        }
    }
    /**
     * The lists are cleared first; without that, every refresh would append a second copy of all
     * rows. A new adapter also resets currentItem to -1, hiding any voice layout.
     */
    public void RefreshData(){
        SList.clear();
        Plist.clear();
        TextAdd("kaishitext","下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯","kaishispeed");
        TextAdd("jieshutext","请起步，继续完成考试","jieshuspeed");
        TextAdd("guanbitext","模拟夜间考试完成，请关闭所有灯光","guanbispeed");
        TextAdd("zhaomingtext","夜间在照明良好的道路上行驶","zhaomingspeed");
        TextAdd("julitext","夜间同方向近距离跟车行驶","julispeed");
        TextAdd("zhailutext","夜间在窄路与非机动车会车","zhailuspeed");
        TextAdd("jidongtext","夜间与机动车会车","jidongspeed");
        TextAdd("zhaiqiaotext","夜间在窄桥与非机动车会车","zhaiqiaospeed");
        TextAdd("ludengtext","夜间在没有路灯，照明不良的条件下行驶","ludengspeed");
        TextAdd("polutext","夜间通过坡路、拱桥","poluspeed");
        TextAdd("zhixingtext","夜间通过交通信号灯控制的路口","zhixingspeed");
        TextAdd("jiaotongtext","夜间通过没有交通信号灯控制的路口","jiaotongspeed");
        TextAdd("gongqiaotext","夜间通过拱桥、人行横道","gongqiaospeed");
        TextAdd("chaoyuetext","夜间超越前方车辆","chaoyuespeed");
        TextAdd("jiwantext","夜间通过急弯、坡路","jiwanspeed");
        TextAdd("guzhangtext","夜间在道路上发生故障，妨碍交通又难以移动","guzhangspeed");
        TextAdd("shigutext","夜间在道路上发生交通事故，妨碍交通又难以移动","shiguspeed");
        TextAdd("tingchetext","路边临时停车","tingchespeed");
        TextAdd("wutiantext","雾天行驶","wutianspeed");
        TextAdd("righttext","夜间路口右转弯","rightspeed");
        TextAdd("lefttext","夜间路口左转弯","leftspeed");
        TextAdd("kaoshitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶","kaoshispeed");
        TextAdd("yuanguangtext","请将前照灯变换成远光","yuanguangspeed");
        TextAdd("genchetext","在刚才同样条件下请跟前车行驶","genchespeed");
        TextAdd("tongguotext","夜间通过急弯坡路","tongguospeed");
        TextAdd("shezhitext","夜间通过没有交通信号灯设置的路口","shezhispeed");
        SListAdd();
        SingleAdapter adapter=new SingleAdapter(SList,Plist);
        singleList.setAdapter(adapter);
    }
    //自定义内容
    public void SListAdd(){
        if (!light.getString("singleonetext","").equals("")&&!SList.contains(light.getString("singleonetext",""))) {
            SList.add(light.getString("singleonetext", ""));
            // Speed is added only inside the same branch as the text, keeping Plist aligned with
            // SList.
            if (light.getString("singleonespeed","").equals("")) {
                Plist.add("50");
            }
            else{
                Plist.add(light.getString("singleonespeed",""));
            }
        }
        if (!light.getString("singletwotext","").equals("")&&!SList.contains(light.getString("singletwotext",""))) {
            SList.add(light.getString("singletwotext", ""));
            if (light.getString("singletwospeed","").equals("")) {
                Plist.add("50");
            }
            else{
                Plist.add(light.getString("singletwospeed",""));
            }
        }
        if (!light.getString("singlethreetext","").equals("")&&!SList.contains(light.getString("singlethreetext",""))) {
            SList.add(light.getString("singlethreetext", ""));
            if (light.getString("singlethreespeed","").equals("")) {
                Plist.add("50");
            }
            else{
                Plist.add(light.getString("singlethreespeed",""));
            }
        }
    }
    class SingleAdapter extends BaseAdapter{
        List<String> sList;
        List<String> pList;
        public SingleAdapter(List<String> sList,List<String> pList){
            this.sList=sList;
            this.pList=pList;
        }

        @Override
        public int getCount() {
            return sList.size();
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
         * Both fields are shared across all getView calls. The value -1 means no row is being
         * spoken.
         */
        SingleHolder holder;
        private int currentItem=-1;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.single_list_item,null);
                holder=new SingleHolder();
                holder.SingleImg=convertView.findViewById(R.id.single_img);
                holder.SingleTv=convertView.findViewById(R.id.single_text);
                holder.SingleLayout=convertView.findViewById(R.id.single_layout);
                holder.VoiceImg=convertView.findViewById(R.id.voice_img);
                holder.VoiceTv=convertView.findViewById(R.id.voice_text);
                holder.VoiceLayout=convertView.findViewById(R.id.voice_layout);
                convertView.setTag(holder);
            }
            else {
                holder= (SingleHolder) convertView.getTag();
            }
            // A recycled convertView still carries the previous row's content and visibility, so
            // every field is rebound here.
            holder.SingleImg.setImageResource(R.drawable.light);
            holder.SingleTv.setText(sList.get(position));
            holder.VoiceTv.setText(sList.get(position));
            // The row position is stored as the tag of the tappable layout; play reads it back
            // from the clicked view to set currentItem.
            holder.SingleLayout.setTag(position);
            holder.VoiceImg.setImageResource(R.drawable.voice_anim);
            // Requires voice_anim to be an AnimationDrawable, otherwise this cast throws. The
            // animation is started on every bind, whether or not the voice layout is visible.
            AnimationDrawable animationDrawable=(AnimationDrawable)holder.VoiceImg.getDrawable();
            animationDrawable.start();
            // Only the row at currentItem shows the voice layout; all others show the plain text
            // layout.
            if (currentItem==position){
                holder.VoiceLayout.setVisibility(View.VISIBLE);
                holder.SingleLayout.setVisibility(View.GONE);
            }else {
                holder.VoiceLayout.setVisibility(View.GONE);
                holder.SingleLayout.setVisibility(View.VISIBLE);
            }
            holder.SingleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When nothing is speaking, the row plays. When this row is already speaking,
                    // a tap stops it. When another row is speaking, a tap starts this one instead.
                    if (!mySynthesizer.isSpeaking()){
                        play(position,v);
                    }
                    else{
                        if (currentItem==position){
                            currentItem=-1;
                            notifyDataSetChanged();
                            mySynthesizer.stopSpeaking();
                        }
                        else{
                            play(position,v);
                        }
                    }
                }
            });
            // The voice layout is visible only on the current row, so this tap acts as a stop
            // button for that row.
            holder.VoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem==position){
                        currentItem=-1;
                        notifyDataSetChanged();
                        mySynthesizer.stopSpeaking();
                    }
                }
            });
            return convertView;
        }
        /**
         * Sets the speed before starting. Each occurrence of the marker word 停顿 is replaced with
         * eight 、 characters before the text is synthesized.
         */
        public void playVoice(String content,String speed){
            // 设置合成语速
            mySynthesizer.setParameter("speed", speed);
            String contents=content.replaceAll("停顿","、、、、、、、、");
            mySynthesizer.startSpeaking(contents, new SynthesizerListener() {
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

                @Override
                public void onCompleted(SpeechError speechError) {
                    currentItem=-1;
                    notifyDataSetChanged();
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
        }
        /**
         * Stops the AudioUtils instance obtained with "50" before speaking, then reads text and
         * speed at the same position from the parallel lists. Finally it marks the row current and
         * redraws so the voice layout appears.
         */
        public void play(int position,View v){
            AudioUtils.getInstance("50").stop();
            String text=sList.get(position);
            String speed=pList.get(position);
            playVoice(text,speed);
            // Unboxes the Integer tag set in getView. Only the tagged SingleLayout is passed in,
            // so the tag equals the position.
            int tag= (int) v.getTag();
            currentItem=tag;
            notifyDataSetChanged();
        }
    }
    class SingleHolder{
        ImageView SingleImg;
        TextView SingleTv;
        RelativeLayout SingleLayout;
        ImageView VoiceImg;
        TextView VoiceTv;
        RelativeLayout VoiceLayout;
    }
    /**
     * Only logs the initialization code; no step waits for it, because parameters are set right
     * after createSynthesizer returns.
     */
    private InitListener myInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("mySynthesiezer:", "InitListener init() code = " + code);
        }

    };

    @Override
    public void onDestroyView() {
        // Speech is stopped before the synthesizer is destroyed. A later onCreateView creates a
        // fresh instance, since this one cannot be reused.
        mySynthesizer.stopSpeaking();
        mySynthesizer.destroy();
        super.onDestroyView();
    }
}
