/*
 * Lets the user edit the title, spoken text and speech rate of one stored voice prompt, preview it
 * with the iFlytek speech synthesizer, and then save, reset or delete it. All state lives in the
 * "light" SharedPreferences as string triples that share a key prefix and end in "title", "text"
 * and "speed". speedinit, save and recovery each pick the triple with the same ordered if-else
 * chain: the first prefix wins if its stored title equals the incoming title or its default label
 * does. Saving finishes the activity with result code 2, and deleting finishes it with result code
 * 1.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ToastUtils;

/**
 * The activity is its own seek bar listener, so the slider value (0 to 100) is copied into
 * speedText as it changes.
 */
public class ModifyLightActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{
    private EditText titleEdit,textEdit;
    private TextView saveTv;
    private TextView insertBut;
    private RelativeLayout auditionTv,recoveryTv;
    private ImageView playVoiceIv,back;
    private TextView playVoiceTv,speedText,recoveryText;
    /**
     * These hold the title and text exactly as received in the launching Intent and are never
     * null. They pick which stored entry is edited and are the baseline for spotting unsaved
     * edits, so the edit fields never update them.
     */
    private String text,title;
    private SeekBar seekbar;
    /**
     * Opened in onCreate. It must be assigned before speedinit, SpGet or any click handler runs,
     * since they all read it.
     */
    private SharedPreferences light;
    /**
     * 讯飞的初始化和语音组建的服务
     */
    private InitListener myInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only logs the init result code; playback neither waits for nor checks it.
            Log.d("mySynthesiezer:", "InitListener init() code = " + code);
        }
    };
    /**
     * A new instance is created on every preview click and released in onDestroy; it stays null
     * until the first preview.
     */
    private SpeechSynthesizer mySynthesizer;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        // Missing extras become empty strings so that the equals calls below never see null.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        text = intent.getStringExtra("text");
        if (title == null) {
            title = "";
        }
        if (text == null) {
            text = "";
        }
        titleEdit = (EditText) findViewById(R.id.title_edit);
        saveTv = (TextView) findViewById(R.id.save_tv);
        textEdit = (EditText) findViewById(R.id.text_edit);
        auditionTv = (RelativeLayout) findViewById(R.id.audition_tv);
        recoveryTv = (RelativeLayout) findViewById(R.id.recovery_tv);
        recoveryText = (TextView)findViewById(R.id.recovery_text);
        back = (ImageView) findViewById(R.id.modify_backbtn);
        insertBut = (TextView) findViewById(R.id.insert_but);
        playVoiceTv = (TextView) findViewById(R.id.play_voice_tv);
        playVoiceIv = (ImageView) findViewById(R.id.play_voice_iv);
        // This file holds every entry's title, text and speed.
        light = getSharedPreferences("light", MODE_PRIVATE);
        // The fields start with the received values, so the back-button check sees no change until
        // the user types.
        titleEdit.setText(title);
        textEdit.setText(text);
        // Only the three single* entries get this label, which matches recovery: it deletes those
        // entries instead of restoring a default text.
        if (title.equals(light.getString("singleonetitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(light.getString("singletwotitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(light.getString("singlethreetitle", ""))){
            recoveryText.setText("删除");
        }
        // speedText must be found before the listener is attached and speedinit runs, because
        // setting the progress calls onProgressChanged, which writes to it.
        speedText = (TextView) findViewById(R.id.speed_text);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        seekbar.setOnSeekBarChangeListener(this);
        // The 0 to 100 range covers the values VoiceSpeed restores and its default of 50.
        seekbar.setMax(100);
        // Restores the saved speed for this entry. It runs after the listener is attached so that
        // the speed label shows the restored value.
        speedinit();
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Compares against the values passed in at launch, so typing and then undoing a
                // change still counts as unchanged and closes without asking.
                if (text.equals(textEdit.getText().toString())
                        && title.equals(titleEdit.getText().toString())) {
                    finish();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            ModifyLightActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否放弃对资料的编辑");
                    dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    // Closes the dialog and stays on the screen with the edits kept.
                    dialog.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                }

            }
        });
        auditionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the play state: it reads "停止" while speech is in
                // progress, and anything else starts playback.
                final String stop = playVoiceTv.getText().toString();
                String content = textEdit.getText().toString();
                final int speed = seekbar.getProgress();
                // Each click creates a new synthesizer and stores it in the field, so the stop
                // branch below acts on that new instance.
                mySynthesizer = SpeechSynthesizer
                        .createSynthesizer(ModifyLightActivity.this, myInitListener);
                //设置发音人
                mySynthesizer.setParameter("voice_name", "xiaoyan");
                mySynthesizer.setParameter("pitch", "50");
                mySynthesizer.setParameter("volume", "50");
                // The slider progress is passed as is, so a slider at 50 sends "50".
                mySynthesizer.setParameter("speed", String.valueOf(speed));
                // Each pause marker in the body is replaced by a run of enumeration commas. The
                // inserted marker "【停顿】" keeps its brackets, so a body of "A【停顿】B" is sent as
                // "A【、、、、、、、、】B".
                String text = content.replaceAll("停顿", "、、、、、、、、");

                if ("停止" .equals(stop)) {
                    mySynthesizer.stopSpeaking();
                    playVoiceTv.setText("试听");
                    playVoiceIv.setImageResource(R.drawable.playvoice);
                } else {
                    // The listener only switches the button between its play and stop look; the
                    // other callbacks are left empty.
                    mySynthesizer.startSpeaking(text, new SynthesizerListener() {
                        @Override
                        public void onSpeakBegin() {

                        }
                        @Override
                        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                        }
                        @Override
                        public void onSpeakPaused() {

                        }
                        @Override
                        public void onSpeakResumed() {

                        }
                        // Called repeatedly during playback. Setting the stop label here is what
                        // makes the next click take the stop branch.
                        @Override
                        public void onSpeakProgress(int percent, int beginPos, int endPos) {
                            playVoiceIv.setImageResource(R.drawable.stopvoice);
                            playVoiceTv.setText("停止");
                        }
                        // Resets the button to its play look whether speech ended normally or with
                        // an error, since the error is not inspected.
                        @Override
                        public void onCompleted(SpeechError error) {
                            playVoiceIv.setImageResource(R.drawable.playvoice);
                            playVoiceTv.setText("试听");
                        }
                        @Override
                        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                        }
                    });
                }
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        insertBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker goes at the cursor. When the selection start is 0, it is appended to
                // the end of the text instead.
                int index = textEdit.getSelectionStart();
                String text = "【停顿】";
                Editable edit = textEdit.getEditableText();
                if (index == 0){
                    edit.append(text);
                }else{
                    edit.insert(index, text);
                }
            }
        });
        recoveryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recovery();
            }
        });
    }
    /**
     * Moves the slider to the speed stored for the matched entry, or to 50 when none is stored. If
     * no branch matches, the slider is left unchanged.
     */
    public void speedinit(){
        // Example: a title of "近光1" with nothing stored yet fails the first three branches and
        // loads "zhaomingspeed". An empty title matches the first prefix whose title key is unset
        // or empty, because getString returns "" for a missing key.
        if (SpGet("kaishititle")||title.equals("开始")){
            VoiceSpeed("kaishispeed");
        }else if(SpGet("jieshutitle")||title.equals("结束")){
            VoiceSpeed("jieshuspeed");
        }else if(SpGet("guanbititle")||title.equals("关灯")){
            VoiceSpeed("guanbispeed");
        }else if(SpGet("zhaomingtitle")||title.equals("近光1")){
            VoiceSpeed("zhaomingspeed");
        }else if(SpGet("julititle")||title.equals("近光2")){
            VoiceSpeed("julispeed");
        }else if(SpGet("zhailutitle")||title.equals("近光3")){
            VoiceSpeed("zhailuspeed");
        }else if(SpGet("jidongtitle")||title.equals("近光4")){
            VoiceSpeed("jidongspeed");
        }else if(SpGet("zhaiqiaotitle")||title.equals("近光5")){
            VoiceSpeed("zhaiqiaospeed");
        }else if(SpGet("ludengtitle")||title.equals("远光")){
            VoiceSpeed("ludengspeed");
        }else if(SpGet("polutitle")||title.equals("闪光1")){
            VoiceSpeed("poluspeed");
        }else if(SpGet("zhixingtitle")||title.equals("闪光2")){
            VoiceSpeed("zhixingspeed");
        }else if(SpGet("jiaotongtitle")||title.equals("闪光3")){
            VoiceSpeed("jiaotongspeed");
        }else if(SpGet("gongqiaotitle")||title.equals("闪光4")){
            VoiceSpeed("gongqiaospeed");
        }else if(SpGet("chaoyuetitle")||title.equals("闪光5")){
            VoiceSpeed("chaoyuespeed");
        }else if(SpGet("jiwantitle")||title.equals("闪光6")){
            VoiceSpeed("jiwanspeed");
        }else if(SpGet("guzhangtitle")||title.equals("示宽警示1")){
            VoiceSpeed("guzhangspeed");
        }else if(SpGet("shigutitle")||title.equals("示宽警示2")){
            VoiceSpeed("shiguspeed");
        }else if(SpGet("tingchetitle")||title.equals("示宽警示3")){
            VoiceSpeed("tingchespeed");
        }else if(SpGet("wutiantitle")||title.equals("雾灯")){
            VoiceSpeed("wutianspeed");
        }else if(SpGet("righttitle")||title.equals("右转")){
            VoiceSpeed("rightspeed");
        }else if(SpGet("lefttitle")||title.equals("左转")){
            VoiceSpeed("leftspeed");
        }else if(SpGet("kaoshititle")||title.equals("自定义1")){
            VoiceSpeed("kaoshispeed");
        }else if(SpGet("yuanguangtitle")||title.equals("自定义2")){
            VoiceSpeed("yuanguangspeed");
        }else if(SpGet("genchetitle")||title.equals("自定义3")){
            VoiceSpeed("genchespeed");
        }else if(SpGet("tongguotitle")||title.equals("自定义4")){
            VoiceSpeed("tongguospeed");
        }else if(SpGet("shezhititle")||title.equals("自定义5")){
            VoiceSpeed("shezhispeed");
        }else if(SpGet("singleonetitle")){
            VoiceSpeed("singleonespeed");
        }else if(SpGet("singletwotitle")){
            VoiceSpeed("singletwospeed");
        }else if(SpGet("singlethreetitle")){
            VoiceSpeed("singlethreespeed");
        }
    }
    /**
     * Returns true when the incoming title equals the value stored under the given key; a missing
     * key reads as "".
     */
    public boolean SpGet(String sptitle){
        if (title.equals(light.getString(sptitle, ""))) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        speedText.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDestroy() {
        // Stops any speech still playing and releases the synthesizer before the activity goes
        // away; this is skipped when preview was never used.
        if (mySynthesizer != null) {
            mySynthesizer.stopSpeaking();
            mySynthesizer.destroy();
            mySynthesizer = null;
        }
        super.onDestroy();
    }
    /**
     * Reads the stored speed string for the key and applies it to the slider; an empty or missing
     * value means 50. Stored values are written by SeekPut, so they are decimal progress strings
     * such as "75".
     */
    public void VoiceSpeed(String spspeed){
        if (!light.getString(spspeed, "").equals("")) {
            seekbar.setProgress(Integer.valueOf(light.getString(
                    spspeed, "")));
        } else {
            seekbar.setProgress(50);
        }
    }
    /**
     * Stores the current slider progress as a decimal string under the given key; nothing is
     * written until the caller commits the editor.
     */
    public void SeekPut(String sptext,SeekBar seekBar,SharedPreferences.Editor edit){
        edit.putString(sptext,"" + seekBar.getProgress());
    }
    /**
     * Stores the field's current text under the given key; nothing is written until the caller
     * commits the editor.
     */
    public void editPut(String sptext,EditText editText,SharedPreferences.Editor edit){
        edit.putString(sptext,editText.getText().toString());
    }
    public void save(){
        // An empty body is refused with a message, and nothing is stored or closed. An empty title
        // is accepted.
        if (textEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请输入播报正文");
        } else {
            SharedPreferences.Editor edit = light.edit();
            //判断播报标题跟播报正文的键保存于哪个指令中
            if (SpGet("kaishititle")||title.equals("开始")) {
                editPut("kaishititle",titleEdit,edit);
                editPut("kaishitext",textEdit,edit);
                SeekPut("kaishispeed",seekbar,edit);
            } else if (SpGet("jieshutitle")||title.equals("结束")) {
                editPut("jieshutitle",titleEdit,edit);
                editPut("jieshutext",textEdit,edit);
                SeekPut("jieshuspeed",seekbar,edit);
            } else if (SpGet("guanbititle")||title.equals("关灯")) {
                editPut("guanbititle",titleEdit,edit);
                editPut("guanbitext",textEdit,edit);
                SeekPut("guanbispeed",seekbar,edit);
            } else if (SpGet("zhaomingtitle")||title.equals("近光1")) {
                editPut("zhaomingtitle",titleEdit,edit);
                editPut("zhaomingtext",textEdit,edit);
                SeekPut("zhaomingspeed",seekbar,edit);
            } else if (SpGet("julititle")||title.equals("近光2")) {
                editPut("julititle",titleEdit,edit);
                editPut("julitext",textEdit,edit);
                SeekPut("julispeed",seekbar,edit);
            } else if (SpGet("zhailutitle")||title.equals("近光3")) {
                editPut("zhailutitle",titleEdit,edit);
                editPut("zhailutext",textEdit,edit);
                SeekPut("zhailuspeed",seekbar,edit);
            } else if (SpGet("jidongtitle")||title.equals("近光4")) {
                editPut("jidongtitle",titleEdit,edit);
                editPut("jidongtext",textEdit,edit);
                SeekPut("jidongspeed",seekbar,edit);
            } else if (SpGet("zhaiqiaotitle")||title.equals("近光5")) {
                editPut("zhaiqiaotitle",titleEdit,edit);
                editPut("zhaiqiaotext",textEdit,edit);
                SeekPut("zhaiqiaospeed",seekbar,edit);
            } else if (SpGet("ludengtitle")||title.equals("远光")) {
                editPut("ludengtitle",titleEdit,edit);
                editPut("ludengtext",textEdit,edit);
                SeekPut("ludengspeed",seekbar,edit);
            } else if (SpGet("polutitle")||title.equals("闪光1")) {
                editPut("polutitle",titleEdit,edit);
                editPut("polutext",textEdit,edit);
                SeekPut("poluspeed",seekbar,edit);
            } else if (SpGet("zhixingtitle")||title.equals("闪光2")) {
                editPut("zhixingtitle",titleEdit,edit);
                editPut("zhixingtext",textEdit,edit);
                SeekPut("zhixingspeed",seekbar,edit);
            } else if (SpGet("jiaotongtitle")||title.equals("闪光3")) {
                editPut("jiaotongtitle",titleEdit,edit);
                editPut("jiaotongtext",textEdit,edit);
                SeekPut("jiaotongspeed",seekbar,edit);
            } else if (SpGet("gongqiaotitle")||title.equals("闪光4")) {
                editPut("gongqiaotitle",titleEdit,edit);
                editPut("gongqiaotext",textEdit,edit);
                SeekPut("gongqiaospeed",seekbar,edit);
            } else if (SpGet("chaoyuetitle")||title.equals("闪光5")) {
                editPut("chaoyuetitle",titleEdit,edit);
                editPut("chaoyuetext",textEdit,edit);
                SeekPut("chaoyuespeed",seekbar,edit);
            } else if (SpGet("jiwantitle")||title.equals("闪光6")) {
                editPut("jiwantitle",titleEdit,edit);
                editPut("jiwantext",textEdit,edit);
                SeekPut("jiwanspeed",seekbar,edit);
            } else if (SpGet("guzhangtitle")||title.equals("示宽警示1")) {
                editPut("guzhangtitle",titleEdit,edit);
                editPut("guzhangtext",textEdit,edit);
                SeekPut("guzhangspeed",seekbar,edit);
            } else if (SpGet("shigutitle")||title.equals("示宽警示2")) {
                editPut("shigutitle",titleEdit,edit);
                editPut("shigutext",textEdit,edit);
                SeekPut("shiguspeed",seekbar,edit);
            } else if (SpGet("tingchetitle")||title.equals("示宽警示3")) {
                editPut("tingchetitle",titleEdit,edit);
                editPut("tingchetext",textEdit,edit);
                SeekPut("tingchespeed",seekbar,edit);
            } else if (SpGet("wutiantitle")||title.equals("雾灯")) {
                editPut("wutiantitle",titleEdit,edit);
                editPut("wutiantext",textEdit,edit);
                SeekPut("wutianspeed",seekbar,edit);
            } else if (SpGet("righttitle")||title.equals("右转")) {
                editPut("righttitle",titleEdit,edit);
                editPut("righttext",textEdit,edit);
                SeekPut("rightspeed",seekbar,edit);
            } else if (SpGet("lefttitle")||title.equals("左转")) {
                editPut("lefttitle",titleEdit,edit);
                editPut("lefttext",textEdit,edit);
                SeekPut("leftspeed",seekbar,edit);
            } else if (SpGet("kaoshititle")||title.equals("自定义1")) {
                editPut("kaoshititle",titleEdit,edit);
                editPut("kaoshitext",textEdit,edit);
                SeekPut("kaoshispeed",seekbar,edit);
            } else if (SpGet("yuanguangtitle")||title.equals("自定义2")) {
                editPut("yuanguangtitle",titleEdit,edit);
                editPut("yuanguangtext",textEdit,edit);
                SeekPut("yuanguangspeed",seekbar,edit);
            } else if (SpGet("genchetitle")||title.equals("自定义3")) {
                editPut("genchetitle",titleEdit,edit);
                editPut("genchetext",textEdit,edit);
                SeekPut("genchespeed",seekbar,edit);
            }else if (SpGet("tongguotitle")||title.equals("自定义4")) {
                editPut("tongguotitle",titleEdit,edit);
                editPut("tongguotext",textEdit,edit);
                SeekPut("tongguospeed",seekbar,edit);
            }else if (SpGet("shezhititle")||title.equals("自定义5")) {
                editPut("shezhititle",titleEdit,edit);
                editPut("shezhitext",textEdit,edit);
                SeekPut("shezhispeed",seekbar,edit);
            }else if (SpGet("singleonetitle")) {
                editPut("singleonetitle",titleEdit,edit);
                editPut("singleonetext",textEdit,edit);
                SeekPut("singleonespeed",seekbar,edit);
            }else if (SpGet("singletwotitle")) {
                editPut("singletwotitle",titleEdit,edit);
                editPut("singletwotext",textEdit,edit);
                SeekPut("singletwospeed",seekbar,edit);
            }else if (SpGet("singlethreetitle")) {
                editPut("singlethreetitle",titleEdit,edit);
                editPut("singlethreetext",textEdit,edit);
                SeekPut("singlethreespeed",seekbar,edit);
            }
            // commit writes synchronously, so the stored values are in place before the result is
            // set and the activity finishes.
            edit.commit();
            // Result code 2 marks a save and carries no data Intent; delete uses code 1 with the
            // title attached.
            setResult(2);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * For built-in entries, only the edit field is refilled with the default text, and nothing is
     * stored until save. For the three single* entries, delete clears the stored title and text
     * and closes the screen.
     */
    public void recovery(){
        if (SpGet("kaishititle")||title.equals("开始")){
            textEdit.setText("下面将进行模拟夜间行驶灯光的考试，请在5秒内做出相应的灯光操作。请开启前照灯");
        }else if(SpGet("jieshutitle")||title.equals("结束")){
            textEdit.setText("请起步，继续完成考试");
        }else if(SpGet("guanbititle")||title.equals("关灯")){
            textEdit.setText("模拟夜间考试完成，请关闭所有灯光");
        }else if(SpGet("zhaomingtitle")||title.equals("近光1")){
            textEdit.setText("夜间在照明良好的道路上行驶");
        }else if(SpGet("julititle")||title.equals("近光2")){
            textEdit.setText("夜间同方向近距离跟车行驶");
        }else if(SpGet("zhailutitle")||title.equals("近光3")){
            textEdit.setText("夜间在窄路与非机动车会车");
        }else if(SpGet("jidongtitle")||title.equals("近光4")){
            textEdit.setText("夜间与机动车会车");
        }else if(SpGet("zhaiqiaotitle")||title.equals("近光5")){
            textEdit.setText("夜间在窄桥与非机动车会车");
        }else if(SpGet("ludengtitle")||title.equals("远光")){
            textEdit.setText("夜间在没有路灯，照明不良的条件下行驶");
        }else if(SpGet("polutitle")||title.equals("闪光1")){
            textEdit.setText("夜间通过坡路、拱桥");
        }else if(SpGet("zhixingtitle")||title.equals("闪光2")){
            textEdit.setText("夜间通过交通信号灯控制的路口");
        }else if(SpGet("jiaotongtitle")||title.equals("闪光3")){
            textEdit.setText("夜间通过没有交通信号灯控制的路口");
        }else if(SpGet("gongqiaotitle")||title.equals("闪光4")){
            textEdit.setText("夜间通过拱桥、人行横道");
        }else if(SpGet("chaoyuetitle")||title.equals("闪光5")){
            textEdit.setText("夜间超越前方车辆");
        }else if(SpGet("jiwantitle")||title.equals("闪光6")){
            textEdit.setText("夜间通过急弯、坡路");
        }else if(SpGet("guzhangtitle")||title.equals("示宽警示1")){
            textEdit.setText("夜间在道路上发生故障，妨碍交通又难以移动");
        }else if(SpGet("shigutitle")||title.equals("示宽警示2")){
            textEdit.setText("夜间在道路上发生交通事故，妨碍交通又难以移动");
        }else if(SpGet("tingchetitle")||title.equals("示宽警示3")){
            textEdit.setText("路边临时停车");
        }else if(SpGet("wutiantitle")||title.equals("雾灯")){
            textEdit.setText("雾天行驶");
        }else if(SpGet("righttitle")||title.equals("右转")){
            textEdit.setText("夜间路口右转弯");
        }else if(SpGet("lefttitle")||title.equals("左转")){
            textEdit.setText("夜间路口左转弯");
        }else if(SpGet("kaoshititle")||title.equals("自定义1")){
            textEdit.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶");
        }else if(SpGet("yuanguangtitle")||title.equals("自定义2")){
            textEdit.setText("请将前照灯变换成远光");
        }else if(SpGet("genchetitle")||title.equals("自定义3")){
            textEdit.setText("在刚才同样条件下请跟前车行驶");
        }else if(SpGet("tongguotitle")||title.equals("自定义4")){
            textEdit.setText("夜间通过急弯坡路");
        }else if(SpGet("shezhititle")||title.equals("自定义5")){
            textEdit.setText("夜间通过没有交通信号灯设置的路口");
        }else if(title.equals(light.getString("singleonetitle", ""))){
            delete("singleonetitle","singleonetext");
        }else if(title.equals(light.getString("singletwotitle", ""))){
            delete("singletwotitle","singletwotext");
        }else if(title.equals(light.getString("singlethreetitle", ""))){
            delete("singlethreetitle","singlethreetext");
        }
    }
    /**
     * Clears the title and text keys to empty strings rather than removing them, and leaves the
     * speed key as it is. Commits synchronously, then returns result code 1 and closes.
     */
    public void delete(String sptitle,String sptext){
        SharedPreferences.Editor edit = light.edit();
        edit.putString(sptitle,"");
        edit.putString(sptext,"");
        edit.commit();
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The caller receives the title as it was at launch, not the edited one.
        intent.putExtra("deteletitle", title);
        setResult(1,intent);
        finish();
    }


}
