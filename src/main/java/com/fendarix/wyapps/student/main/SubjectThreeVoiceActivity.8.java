package com.fendarix.wyapps.student.main;

import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

/**
 * Screen that reads driving-test prompts aloud. Each prompt's text, speech speed and pause come
 * from preferences, falling back to built-in defaults.
 */
public class SubjectThreeVoiceActivity extends BaseActivity {
    public String speedValue;
    public Handler handler;
    public RelativeLayout contentLayout;
    public TextView titleView;
    public String pauseValue;
    public Integer delaySeconds;
    public List<String> itemList = new ArrayList<>();
    public String[] penaltyScores = {
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-10分"
    };
    public String[] extraPenaltyScores = {
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-100分",
            "-5分"
    };
    /**
     * Segments of the current prompt, as split on the 【停顿】 pause marker in speakTitle.
     */
    public List<String> playlist = new ArrayList<>();
    /**
     * True when the current prompt has more than one segment.
     */
    public boolean hasMultipleSegments = false;
    /**
     * Zero-based position of the segment being spoken within the current prompt.
     */
    public int segmentIndex = 0;
    public boolean isSpeaking = false;

    public class ChoiceAdapter extends BaseAdapter {
        /**
         * Looks up the prompt for a title, applies its speed and pause, splits its text on 【停顿】
         * and speaks the first segment. The title must not be null, because the first comparison
         * calls title.equals and would throw NullPointerException.
         */
        public void speakTitle(String title, String proposalType) {
            String text = "";
            // Preferences are read again on every call, so edits to the three custom prompts take
            // effect on the next prompt without reloading the screen.
            String raisetext=getPreferences(SubjectThreeVoiceActivity.this).getString("raisetext","");
            String aggrandizetext=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizetext","");
            String augmenttext=getPreferences(SubjectThreeVoiceActivity.this).getString("augmenttext","");
            String raisetitle=getPreferences(SubjectThreeVoiceActivity.this).getString("raisetitle","");
            String aggrandizetitle=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizetitle","");
            String augmenttitle=getPreferences(SubjectThreeVoiceActivity.this).getString("augmenttitle","");
            String raisespeed=getPreferences(SubjectThreeVoiceActivity.this).getString("raisespeed","");
            String aggrandizespeed=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizespeed","");
            String augmentspeed=getPreferences(SubjectThreeVoiceActivity.this).getString("augmentspeed","");
            // The "5" default covers only a missing key. A stored empty string is caught by the
            // isNotEmptyObject checks below, so both cases end with a pause of "5".
            String raisepause=getPreferences(SubjectThreeVoiceActivity.this).getString("raisepause","5");
            String aggrandizepause=getPreferences(SubjectThreeVoiceActivity.this).getString("aggrandizepause","5");
            String augmentpause=getPreferences(SubjectThreeVoiceActivity.this).getString("augmentpause","5");
            // The three custom slots are tested before any built-in title. A custom title equal to
            // a built-in name such as "起步" therefore takes that title over. An empty title matches
            // the first custom slot whose title was never set, because an unset title reads as "".
            if(title.equals(raisetitle)) {
                text=raisetext;
                setSpeed(SubjectThreeVoiceActivity.this, raisespeed);
                // An empty or missing stored pause falls back to "5".
                if(StringUtils.isNotEmptyObject(raisepause)) {
                    setPendingAnswer(SubjectThreeVoiceActivity.this, raisepause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
                }
            }else if(aggrandizetitle.equals(title)){
                text=aggrandizetext;
                setSpeed(SubjectThreeVoiceActivity.this, aggrandizespeed);
                if(StringUtils.isNotEmptyObject(aggrandizepause)) {
                    setPendingAnswer(SubjectThreeVoiceActivity.this, aggrandizepause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
                }
            }else if(augmenttitle.equals(title)) {
                text=augmenttext;
                setSpeed(SubjectThreeVoiceActivity.this, augmentspeed);
                if(StringUtils.isNotEmptyObject(augmentpause)) {
                    setPendingAnswer(SubjectThreeVoiceActivity.this, augmentpause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
                }
            }else if("考试准备".equals(title) || getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbeititle","").equals(title)) {
                //考试准备
               text=getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbei","");
                // An empty stored text means "not customised", so the built-in script is spoken
                // instead.
                if ("".equals(text)) {
                    // Two 【停顿】 markers split this script into three segments.
                    text = "绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯";
                }
                String speed=getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbeispeed","");
                // An empty stored speed falls back to "5". The same rule is repeated in every
                // built-in branch below.
                if(!"".equals(speed)){
                    setSpeed(SubjectThreeVoiceActivity.this,speed);
                }else{
                    setSpeed(SubjectThreeVoiceActivity.this, "5");
                }
                String pause=getPreferences(SubjectThreeVoiceActivity.this).getString("zhunbeipause","");
                // An empty stored pause falls back to "5", as in every built-in branch.
                if(!"".equals(pause)) {
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("限速".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("xiansutitle","").equals(title)) {

                //限速
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("xiansu","");
                if ("".equals(text)) {
                    // One marker gives two segments, the speed announcement and the end-of-zone
                    // line.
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
                }
            } else if("人行横道-有行人通过".equals(title)|| getPreferences(SubjectThreeVoiceActivity.this).getString("yourentitle","").equals(title)) {

                //人行横道有行人通过
                text = getPreferences(SubjectThreeVoiceActivity.this).getString("youren","");
                if ("".equals(text)) {
                    // One marker gives two segments, so the second line is spoken only after the
                    // first segment and its pause.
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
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
                    setPendingAnswer(SubjectThreeVoiceActivity.this, pause);
                }else{
                    setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
                }
            }else{
                // unknown title: default speed and pause, nothing to speak
                setSpeed(SubjectThreeVoiceActivity.this, "5");
                // With no branch matched, text stays "", and "".split(...) yields one empty
                // segment. speak below is therefore still called, with an empty string.
                setPendingAnswer(SubjectThreeVoiceActivity.this, "5");
            }
            // Every branch above sets a pause, "5" when nothing is stored. Whatever getPauseText
            // returns must parse as a whole number, or Integer.valueOf throws
            // NumberFormatException. For example, "5" becomes 5.
            setDelaySeconds(SubjectThreeVoiceActivity.this,Integer.valueOf(getPauseText(SubjectThreeVoiceActivity.this)));
            // The old segment list is replaced with null before the new split result is stored.
            setSegments(SubjectThreeVoiceActivity.this,null);
            // the text is spoken in segments separated by pause markers
            String[] parts = text.split("【停顿】");
            setSegments(SubjectThreeVoiceActivity.this,parts);
            // The flag is taken from the playlist length after the new split result is stored. A
            // prompt without a marker gives length 1 and sets false.
            if(getPlaylist(SubjectThreeVoiceActivity.this).length>1){
                setHasMultipleSegments(SubjectThreeVoiceActivity.this,true);
            }else{
                setHasMultipleSegments(SubjectThreeVoiceActivity.this,false);
            }
            // The index is reset to 0 before speaking, so the new prompt starts at its first
            // segment rather than where the previous prompt stopped.
            setSegmentIndex(SubjectThreeVoiceActivity.this,0);
            // Only segment 0 is spoken here, using the role and speed read back through the
            // getters after the branch above set them.
            AudioSyntherUtils.getInstance().speak(getPlaylist(SubjectThreeVoiceActivity.this)[0],SubjectThreeVoiceActivity.this,getVoiceRole(SubjectThreeVoiceActivity.this),getVoiceSpeedText(SubjectThreeVoiceActivity.this));
            // The running flag is set only after speak has been called for segment 0.
            setRunning(SubjectThreeVoiceActivity.this,true);
        }
    }
}
