// Stand-in speech back end shared by the Baidu TTS and iFlytek MSC stand-ins (no vendor engine is
// available): each text goes to Debian's espeak-ng (Mandarin voice cmn-latn-pinyin), which writes a
// WAV under the app's files folder when espeak-ng is installed; every utterance is logged.
package standin.speech;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SpeechBackend {

    /** One spoken text: what was said, with which voice and speed, and the WAV written (or null). */
    public static final class Utterance {
        public final String text;
        public final String speaker;
        public final int wordsPerMinute;
        public final File wav;
        public final long time;

        Utterance(String text, String speaker, int wordsPerMinute, File wav) {
            this.text = text;
            this.speaker = speaker;
            this.wordsPerMinute = wordsPerMinute;
            this.wav = wav;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "[" + speaker + "," + wordsPerMinute + "wpm] " + text;
        }
    }

    private static final List<Utterance> LOG = Collections.synchronizedList(new ArrayList<Utterance>());
    private static Boolean available;
    private static int counter;

    private SpeechBackend() {
    }

    /** Everything spoken so far, oldest first. */
    public static List<Utterance> spoken() {
        synchronized (LOG) {
            return new ArrayList<Utterance>(LOG);
        }
    }

    public static void clearLog() {
        LOG.clear();
    }

    /** Whether an espeak-ng binary answers on this machine (checked once). */
    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                Process p = new ProcessBuilder("espeak-ng", "--version").redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                available = p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0;
            } catch (Exception e) {
                available = false;
            }
        }
        return available;
    }

    /**
     * Speaks one text: writes it to a WAV with espeak-ng when installed and logs it. Blocks while
     * espeak-ng runs, so callers use a worker thread. Returns the WAV, or null when none was made.
     */
    public static File speak(Context context, String text, String speaker, int wordsPerMinute) {
        File wav = null;
        if (text != null && text.trim().length() > 0 && isAvailable()) {
            File dir = new File(context.getFilesDir(), "tts");
            dir.mkdirs();
            int n;
            synchronized (SpeechBackend.class) {
                n = ++counter;
            }
            File out = new File(dir, "utterance-" + n + ".wav");
            try {
                Process p = new ProcessBuilder("espeak-ng", "-v", "cmn-latn-pinyin",
                        "-s", String.valueOf(wordsPerMinute), "-w", out.getAbsolutePath(), text)
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0 && out.length() > 0) {
                    wav = out;
                } else {
                    p.destroy();
                }
            } catch (Exception e) {
                wav = null;
            }
        }
        LOG.add(new Utterance(text, speaker, wordsPerMinute, wav));
        return wav;
    }
}
