// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechSynthesizer (not served by any
// registry), used by the older screens: texts are spoken through espeak-ng
// (standin.speech.SpeechBackend) and the SynthesizerListener is called on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import standin.speech.SpeechQueue;

public class SpeechSynthesizer {
    private final SpeechQueue queue;
    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechSynthesizer(Context context) {
        queue = new SpeechQueue(context);
    }

    /** Never returns null; the InitListener hears 0 (success) on the main thread. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Speed 0..100 (default 50) mapped to espeak-ng words per minute (default 175). */
    private int wordsPerMinute() {
        int speed = 50;
        try {
            speed = Integer.parseInt(params.get("speed"));
        } catch (Exception ignored) {
        }
        speed = Math.max(0, Math.min(100, speed));
        return 80 + speed * 19 / 10;
    }

    /** A new text replaces the one being spoken, as in the real engine. */
    public synchronized int startSpeaking(String text, final SynthesizerListener listener) {
        queue.stop();
        queue.submit(text, params.get("voice_name"), wordsPerMinute(), new SpeechQueue.Callbacks() {
            @Override
            public void onBegin() {
                if (listener != null) {
                    listener.onSpeakBegin();
                }
            }

            @Override
            public void onSpoken(int textLength) {
                if (listener != null) {
                    listener.onBufferProgress(100, 0, textLength, null);
                    listener.onSpeakProgress(100, 0, textLength);
                }
            }

            @Override
            public void onDone() {
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }
        });
        return 0;
    }

    public boolean isSpeaking() {
        return queue.isSpeaking();
    }

    public void stopSpeaking() {
        queue.stop();
    }

    /** Stops speaking and releases the engine's worker. */
    public boolean destroy() {
        queue.shutdown();
        return true;
    }
}
