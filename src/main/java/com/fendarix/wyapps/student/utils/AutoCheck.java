/*
 * Runs a one-off check of the speech synthesis settings on a new thread and records one status
 * line per check in an ordered map. When finished, it posts what=100 with this object to the
 * caller's handler, where obtainDebugMessage turns the findings into text. A single shared
 * instance holds the context and the results. Each check clears the previous findings and fills
 * the map while holding the instance's lock, so overlapping checks do not mix their lines.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.SynthesizerParams;

/**
 * Checks the speech set-up off the main thread (keys filled in, network permission, offline model
 * files present in MIX mode) and posts message 100 with itself to the handler when done.
 * obtainDebugMessage() then gives the findings as text.
 */
public class AutoCheck {

    private static AutoCheck instance;

    private final Context context;
    /**
     * A LinkedHashMap keeps insertion order, so the report lists the keys, then the permission,
     * then the model files, in the order they were checked.
     */
    private final Map<String, String> results = new LinkedHashMap<String, String>();

    private AutoCheck(Context context) {
        // The application context is kept so the singleton does not hold an activity; the given
        // context is used when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AutoCheck getInstance(Context context) {
        // Only the first context passed is used; later calls ignore their argument.
        if (instance == null) {
            instance = new AutoCheck(context);
        }
        return instance;
    }

    public void check(final SynthesizerParams params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AutoCheck.this) {
                    results.clear();
                    results.put("appId", isSet(params.getAppId()) ? "ok" : "missing");
                    results.put("appKey", isSet(params.getAppKey()) ? "ok" : "missing");
                    results.put("secretKey", isSet(params.getSecretKey()) ? "ok" : "missing");
                    results.put("INTERNET permission",
                            context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
                                    == PackageManager.PERMISSION_GRANTED ? "ok" : "not granted");
                    // Model files are checked only in MIX mode and when a parameter map exists;
                    // otherwise the report has no file lines.
                    if (params.getTtsMode() == TtsMode.MIX && params.getParams() != null) {
                        checkFile(params.getParams().get(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE));
                        checkFile(params.getParams().get(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE));
                    }
                }
                // The message is sent after the lock is released and is handled on the handler's
                // own thread.
                handler.obtainMessage(100, AutoCheck.this).sendToTarget();
            }
        }).start();
    }

    private static boolean isSet(String value) {
        // Whitespace-only values count as missing, for example " " gives "missing".
        return value != null && value.trim().length() > 0;
    }

    private void checkFile(String path) {
        // Both null paths share the "offline model" key, so two unset models give a single line.
        if (path == null) {
            results.put("offline model", "not set");
        } else {
            // The path itself is the key. canRead is false both for an absent file and for an
            // unreadable one, and both are reported as "not found".
            results.put(path, new File(path).canRead() ? "ok" : "not found");
        }
    }

    public String obtainDebugMessage() {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes one "key: value" line, ending with a newline.
        for (Map.Entry<String, String> e : results.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
