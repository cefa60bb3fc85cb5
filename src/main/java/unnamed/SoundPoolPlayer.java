/*
 * Plays short sound effects through one SoundPool of at most four streams. A SparseIntArray maps
 * caller keys to the pool's sound ids, so a key must be loaded before it plays, and release ends
 * the pool for every key.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects: load(resource, key) once, then play(key, loop) (loop 0 plays once, -1
 * repeats).
 */
public class SoundPoolPlayer {

	private final Context context;
	private final SoundPool soundPool;
	private final SparseIntArray sounds = new SparseIntArray();

	public SoundPoolPlayer(Context context) {
		this.context = context.getApplicationContext();
		soundPool = new SoundPool.Builder().setMaxStreams(4)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				.build();
	}

	public void load(int resId, int key) {
		sounds.put(key, soundPool.load(context, resId, 1));
	}

	public void play(int key, int loop) {
		// A key never loaded gives the default 0 and nothing plays; loading the same key again
		// replaces its id.
		int soundId = sounds.get(key, 0);
		if (soundId != 0)
			soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
	}

	public void release() {
		soundPool.release();
	}
}
