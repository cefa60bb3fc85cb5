package unnamed;

import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the speech engine is started with: the account keys, the mode, the engine parameters and
 * the listener that hears the engine's callbacks.
 */
public class SynthesizerParams {

    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    private final Map<String, String> params;
    private final SpeechListener listener;

    public SynthesizerParams(String appId, String appKey, String secretKey, TtsMode ttsMode,
                             Map<String, String> params, SpeechListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechListener getListener() {
        return listener;
    }
}
