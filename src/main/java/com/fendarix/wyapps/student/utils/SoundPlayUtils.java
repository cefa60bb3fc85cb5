package com.fendarix.wyapps.student.utils;

import android.content.Context;

import com.fendarix.wyapps.student.R;

import unnamed.SoundPoolPlayer;

/**
 * The exam's answer prompt sound: init loads it, play(1) plays it once, release frees it.
 */
public class SoundPlayUtils {

	private SoundPoolPlayer player;

	public void init(Context context) {
		player = new SoundPoolPlayer(context);
		player.load(R.raw.result_score, 1);
	}

	public void play(int key) {
		if (player != null)
			player.play(key, 0);
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
