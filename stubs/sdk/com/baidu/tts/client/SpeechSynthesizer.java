// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer (not served by any
// registry): the parameter names the app sets, and an engine that speaks through espeak-ng
// (standin.speech.SpeechBackend) and calls the SpeechSynthesizerListener on the main thread.
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.speech.SpeechQueue;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** Error codes of this stand-in (the app only checks for non-zero). */
    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_NO_CONTEXT = -2;

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<String, String>();
    private SpeechQueue queue;
    private int utteranceCounter;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Both credential setters ignore their arguments and return 0, while the Baidu engine needs a
     * valid app id and key to authorize synthesis.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * The mode argument is ignored; the Baidu engine uses it to choose online or mixed synthesis.
     */
    public synchronized int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NO_CONTEXT;
        }
        if (queue == null) {
            queue = new SpeechQueue(context);
        }
        return 0;
    }

    /** Speed 0..15 (default 5) mapped to espeak-ng words per minute (default 175). */
    private int wordsPerMinute() {
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (Exception ignored) {
        }
        speed = Math.max(0, Math.min(15, speed));
        return 80 + speed * 19;
    }

    public synchronized int speak(String text) {
        return speak(text, String.valueOf(utteranceCounter));
    }

    public synchronized int speak(final String text, final String utteranceId) {
        if (queue == null) {
            return ERROR_NOT_INIT;
        }
        utteranceCounter++;
        final SpeechSynthesizerListener l = listener;
        String speaker = params.get(PARAM_SPEAKER);
        // The Baidu engine streams audio through onSynthesizeDataArrived, but these callbacks
        // never call it, nor onError.
        queue.submit(text, speaker, wordsPerMinute(), new SpeechQueue.Callbacks() {
            @Override
            public void onBegin() {
                if (l != null) {
                    l.onSynthesizeStart(utteranceId);
                }
            }

            @Override
            public void onSpoken(int textLength) {
                if (l != null) {
                    l.onSynthesizeFinish(utteranceId);
                    l.onSpeechStart(utteranceId);
                    l.onSpeechProgressChanged(utteranceId, textLength);
                }
            }

            @Override
            public void onDone() {
                if (l != null) {
                    l.onSpeechFinish(utteranceId);
                }
            }
        });
        return 0;
    }

    public synchronized int stop() {
        if (queue == null) {
            return ERROR_NOT_INIT;
        }
        queue.stop();
        return 0;
    }

    public synchronized int pause() {
        if (queue == null) {
            return ERROR_NOT_INIT;
        }
        queue.pause();
        return 0;
    }

    public synchronized int resume() {
        if (queue == null) {
            return ERROR_NOT_INIT;
        }
        queue.resume();
        return 0;
    }

    public synchronized int release() {
        if (queue != null) {
            queue.shutdown();
            queue = null;
        }
        listener = null;
        return 0;
    }
}
