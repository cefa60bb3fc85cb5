/*
 * Configures the synthesizer once in the constructor from a SynthesizerParams: context, listener,
 * app id, keys and extra parameters, then initTts with the mode. init records whether initTts
 * returned 0. speak is dropped while init is false, but stop, pause and resume always reach the
 * engine and return its code.
 */
package unnamed;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Starts the speech engine with the given parameters and passes speak, stop, pause, resume and
 * release on to it. The int results are the engine's: 0 is success.
 */
public class SpeechSynthesizerWrapper {

    private final SpeechSynthesizer engine;
    private boolean init;

    public SpeechSynthesizerWrapper(Context context, SynthesizerParams params) {
        engine = SpeechSynthesizer.getInstance();
        engine.setContext(context);
        engine.setSpeechSynthesizerListener(params.getListener());
        engine.setAppId(params.getAppId());
        engine.setApiKey(params.getAppKey(), params.getSecretKey());
        // The extra parameters are set before initTts, so they are already in place when the
        // engine starts.
        setParams(params.getParams());
        init = engine.initTts(params.getTtsMode()) == 0;
    }

    public boolean isInit() {
        return init;
    }

    public void setParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            engine.setParam(e.getKey(), e.getValue());
        }
    }

    public void speak(String text) {
        if (init) {
            engine.speak(text);
        }
    }

    public int stop() {
        return engine.stop();
    }

    public int pause() {
        return engine.pause();
    }

    public int resume() {
        return engine.resume();
    }

    public void release() {
        engine.release();
        // init is set true only in the constructor, so after release every speak on this wrapper
        // is ignored and a new wrapper is needed.
        init = false;
    }
}
