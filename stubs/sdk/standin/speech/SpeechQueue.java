// Stand-in speech engine queue shared by the Baidu TTS and iFlytek MSC stand-ins: utterances are
// spoken one after another on a worker thread through SpeechBackend, and the engine callbacks are
// posted to the app's main thread; pause holds the end of the current utterance, stop drops the rest.
package standin.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SpeechQueue {

    /** What an engine reports for one utterance; every call runs on the main thread. */
    public interface Callbacks {
        void onBegin();

        void onSpoken(int textLength);

        void onDone();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-tts");
        t.setDaemon(true);
        return t;
    });
    private final Object lock = new Object();
    private int generation;
    private boolean paused;
    private int active;

    public SpeechQueue(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void submit(final String text, final String speaker, final int wordsPerMinute, final Callbacks callbacks) {
        final int gen;
        synchronized (lock) {
            gen = generation;
            active++;
        }
        worker.execute(() -> {
            if (!current(gen)) {
                return;
            }
            post(gen, callbacks::onBegin);
            SpeechBackend.speak(context, text, speaker, wordsPerMinute);
            synchronized (lock) {
                while (paused && generation == gen) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            final int length = text == null ? 0 : text.length();
            post(gen, () -> {
                callbacks.onSpoken(length);
                synchronized (lock) {
                    if (active > 0) {
                        active--;
                    }
                }
                callbacks.onDone();
            });
        });
    }

    private boolean current(int gen) {
        synchronized (lock) {
            return generation == gen;
        }
    }

    private void post(final int gen, final Runnable r) {
        main.post(() -> {
            if (current(gen)) {
                r.run();
            }
        });
    }

    /** True from submit until the last utterance's end callback (or stop). */
    public boolean isSpeaking() {
        synchronized (lock) {
            return active > 0;
        }
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /** Drops queued utterances and every callback not yet delivered. */
    public void stop() {
        synchronized (lock) {
            generation++;
            paused = false;
            active = 0;
            lock.notifyAll();
        }
    }

    public void shutdown() {
        stop();
        worker.shutdownNow();
    }
}
