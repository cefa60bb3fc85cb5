/*
 * Receives the speech synthesizer's callbacks. Every stage is logged under the tag SpeechListener
 * with its utterance id; the data and progress callbacks do nothing. Only onSpeechFinish acts,
 * broadcasting ACTION_SPEECH_FINISH through the context given to the constructor. onError only
 * logs, so a receiver waiting for the finish action hears nothing for an utterance that fails.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Hears the speech engine. When an utterance has been spoken it sends the
 * "edu.jju.broadcastreceiver" broadcast, which the voice screens wait for to move on.
 */
public class SpeechListener implements SpeechSynthesizerListener {

    public static final String ACTION_SPEECH_FINISH = "edu.jju.broadcastreceiver";

    private static final String TAG = "SpeechListener";

    private final Context context;

    public SpeechListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        Log.d(TAG, "synthesize start " + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        Log.d(TAG, "synthesize finish " + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Log.d(TAG, "speech start " + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        Log.d(TAG, "speech finish " + utteranceId);
        // The intent carries no extras, so a receiver cannot tell which utterance has finished.
        context.sendBroadcast(new Intent(ACTION_SPEECH_FINISH));
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        Log.e(TAG, "speech error " + utteranceId + " " + error);
    }
}
