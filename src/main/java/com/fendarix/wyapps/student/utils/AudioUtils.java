/*
 * Keeps one text-to-speech speaker per speed string in a static map. The engine is created lazily
 * on the first speakText call, using the app context from AppStack. Text requested before the
 * engine reports ready is held in pending and spoken from onEngineReady. Every method that touches
 * tts, ready and pending is synchronized on the instance, so callers and the init callback share
 * one view of that state.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppStack;

/**
 * Speaks text with the system text-to-speech engine; one instance per speed ("50" is the normal
 * rate, "100" twice as fast). speakText drops what is still being spoken.
 */
public class AudioUtils {

	private static final Map<String, AudioUtils> INSTANCES = new HashMap<String, AudioUtils>();

	private final float rate;
	private TextToSpeech tts;
	private boolean ready;
	private String pending;

	private AudioUtils(String speed) {
		float r = 1f;
		try {
			// The speed is divided by 50, so "100" gives 2.0 and "25" gives 0.5; a non-number
			// keeps 1.0.
			r = Integer.parseInt(speed) / 50f;
		} catch (Exception ignored) {
		}
		// Zero or negative speeds, such as "0" giving 0.0, fall back to the normal rate of 1.0.
		rate = r > 0 ? r : 1f;
	}

	public static synchronized AudioUtils getInstance(String speed) {
		AudioUtils a = INSTANCES.get(speed);
		if (a == null) {
			a = new AudioUtils(speed);
			INSTANCES.put(speed, a);
		}
		return a;
	}

	public synchronized void speakText(String text) {
		if (tts == null) {
			Context context = AppStack.getInstance().getContext();
			// Without a context nothing is created and the text is dropped; the next call tries
			// again.
			if (context == null)
				return;
			tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					onEngineReady(status);
				}
			});
		}
		// Before init succeeds, only the latest text is kept: a second call replaces the first.
		if (ready)
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "AudioUtils");
		else
			pending = text;
	}

	private synchronized void onEngineReady(int status) {
		// On a failed init, ready stays false, so later text only overwrites pending and is never
		// spoken.
		if (status != TextToSpeech.SUCCESS)
			return;
		ready = true;
		tts.setLanguage(Locale.CHINA);
		tts.setSpeechRate(rate);
		if (pending != null) {
			tts.speak(pending, TextToSpeech.QUEUE_FLUSH, null, "AudioUtils");
			pending = null;
		}
	}

	public synchronized void stop() {
		pending = null;
		if (tts != null && ready)
			tts.stop();
	}
}
