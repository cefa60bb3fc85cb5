/*
 * Wraps a speech synthesizer behind a lazily created singleton for text-to-speech playback. init
 * must run first: it reads the isMix preference to choose MIX or ONLINE mode, builds engine
 * parameters with getParams, starts an AutoCheck on them and creates the synthesizer wrapper. The
 * speak, pause, resume and stop calls then drive that wrapper. The two-argument speak reuses the
 * parameters set by init, while the four-argument speak rebuilds them through setParams with a
 * given speed and speaker before each utterance.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.SynthesizerParams;
import unnamed.PrefsHelper;
import unnamed.SpeechListener;
import unnamed.SpeechSynthesizerWrapper;

public class AudioSyntherUtils {

    // ================== 初始化参数设置开始 ==========================
    /*
     * 设置app id,key 和 secret key， 这些信息需要从百度语音官网上注册。
     */
    public String appId = "YOUR_APP_ID";
    public String appKey = "YOUR_APP_KEY";
    public String secretKey = "YOUR_SECRET_KEY";

    /**
     * MIX by default. init sets MIX or ONLINE from the "isMix" preference; changeMode sets it too.
     */
    protected TtsMode ttsMode = TtsMode.MIX; //离在线一起mix
    protected String offlineVoice = "F";

    protected SpeechSynthesizerWrapper synthesizer;
    private SpeechListener listener;
    private static int counter;
    /**
     * Counts non-overlapping matches by recursing on the text after each match: for "abab" and
     * "ab" it matches at 0, recurses on "ab", then on "", which returns 0, so the total is 2.
     */
    public static int countStr(String mainstr, String substr){
        if(mainstr.indexOf(substr) == -1){
            return 0;
        }
        if(mainstr.indexOf(substr) != -1){
            counter = countStr(mainstr.substring(mainstr.indexOf(substr) + substr.length()), substr) + 1;
            return counter;
        }else{
            return 0;
        }
    }

    /**
     * 1 selects MIX and any other value ONLINE; this affects only parameters built afterwards, and
     * init overwrites it from the isMix preference.
     */
    public void changeMode(int mode) {
        if (1 == mode) {
            ttsMode = TtsMode.MIX;//离在线一起
        } else {
            ttsMode = TtsMode.ONLINE;//在线
        }
    }


    /**
     * Volume 9, speed 5 and pitch 5 are fixed here; the offline text and speech model files are
     * added only in MIX mode and only when the offline resource could be created.
     */
    public Map<String, String> getParams(Context context,String speaker) {
        Map<String, String> params = new HashMap<String, String>(16);
        params.put(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        if (TtsMode.MIX == ttsMode) {
            // 离线资源文件
            params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

            OfflineResource offlineResource = createOfflineResource(context, offlineVoice);
            // 声学模型文件路径 (离线引擎使用)
            if (offlineResource != null) {
                params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
                params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
            }
        }
        return params;
    }

    /**
     * Returns null rather than throwing when setup fails, and both parameter builders then leave
     * out the offline model files.
     */
    public OfflineResource createOfflineResource(Context context, String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            toPrint("【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    /**
     * False until init has created the synthesizer.
     */
    public boolean isInit() {
        if (synthesizer != null) {
            return synthesizer.isInit();
        }
        return false;
    }

    private boolean isStop = false;

    /**
     * Requires init to have created synthesizer; null or empty text is replaced by a single comma,
     * and nothing is spoken when context is null.
     */
    public void speak(String text,Context context) {
        isStop = false;
        if (context != null) {
            if (TextUtils.isEmpty(text)) {
                text = ",";
            }
            synthesizer.speak(text);
        }
    }

    private int length;

    /**
     * 设置合成参数：语速、发音人及离线资源文件
     */
    public Map<String, String> setParams(Context context, String speed,String speaker) {
        // Unlike getParams, speed comes from the caller and the offline model files are added in
        // either mode; only the mix-mode flag depends on ttsMode.
        Map<String, String> params = new HashMap<String, String>(16);
        params.put(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, speed);
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        if (TtsMode.MIX == ttsMode) {
            params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        }

        OfflineResource offlineResource = createOfflineResource(context, offlineVoice);
        // 离线资源文件
        if (offlineResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        return params;
    }

    /**
     * 停止合成引擎。
     */
    public void stop() {
        // Of the playback controls, only stop checks for a missing synthesizer; pause and resume
        // need init to have run.
        isStop = true;
        if (synthesizer != null) {
            int result = synthesizer.stop();
            checkResult(result, "stop");
        }
    }

    /*
     * 暂停播放。
     */
    public void pause() {
        int result = synthesizer.pause();
        checkResult(result, "pause");
    }

    /*
     * 继续播放。
     */
    public void resume() {
        isStop = false;
        int result = synthesizer.resume();
        checkResult(result, "resume");
    }


    /*
     * 释放引擎
     */
    public void release() {
        if (synthesizer != null) {
            synthesizer.release();
        }
    }

    /**
     * Zero counts as success; any other code goes to toPrint with the name of the call.
     */
    public void checkResult(int result, String method) {
        if (result != 0) {
            toPrint("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    public void toPrint(String str) {

        StringBuilder sb = new StringBuilder();
        sb.append("toPrint: " + str);

    }

    private static AudioSyntherUtils audioUtils;

    private static final String TAG = "SynthActivity";
    /**
     * Created on first call under the class lock; the instance has no engine until init runs.
     */
    public static AudioSyntherUtils getInstance() {
        if (audioUtils == null) {
            synchronized (AudioSyntherUtils.class) {
                if (audioUtils == null) {
                    audioUtils = new AudioSyntherUtils();
                }
            }
        }
        return audioUtils;
    }
    public void speak(String text, Context context, String speed, String speaker) {
        isStop = false;
        if (context != null) {
            // Parameters are rebuilt and pushed to the engine on every call, so speed and speaker
            // can change per utterance; null text becomes an empty string.
            Map<String, String> params = setParams(context,speed,speaker);
            synthesizer.setParams(params);

            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            synthesizer.speak(text);
        }
    }

    /**
     * 初始化语音合成
     * @param context Activity 上下文
     * @param speaker 说话人
     */
    public void init(Context context,String speaker){
        // ttsMode is set from the preference before getParams reads it, so the offline model files
        // are included when isMix is true or absent.
        listener = new SpeechListener(context);
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        boolean isMix = prefs.getBoolean("isMix",true);
        ttsMode = isMix ? TtsMode.MIX : TtsMode.ONLINE;
        Map<String, String> params = getParams(context , speaker);
        // appId appKey secretKey 网站上您申请的应用获取。
        SynthesizerParams synthesizerParams = new SynthesizerParams(appId, appKey, secretKey, ttsMode, params, listener);
        // The Handler is bound to the calling thread's looper; message 100 carries the AutoCheck
        // instance, whose debug message is read while holding its lock.
        AutoCheck.getInstance(context).check(synthesizerParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }

        });
        // Created after the check starts, using the same parameters and listener.
        synthesizer = new SpeechSynthesizerWrapper(context, synthesizerParams);
    }

    protected static String DESC= "请先看完说明。之后点击“合成并播放”按钮即可正常测试。\n" +
            "测试离线合成功能需要首次联网。\n" +
            "纯在线请修改代码里ttsMode为TtsMode.ONLINE， 没有纯离线。\n" +
            "本Demo的默认参数设置为wifi情况下在线合成, 其它网络（包括4G）使用离线合成。 在线普通女声发音，离线男声发音.\n" +
            "合成可以多次调用，SDK内部有缓存队列，会依次完成。\n\n";
}
