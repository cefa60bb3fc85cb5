package unnamed;

import android.content.Context;

/**
 * Looks up the device's advertising id (OAID). No id provider is installed, so start() answers
 * with an empty id, never null.
 */
public class OaidHelper {

    public interface OaidListener {
        void onIdsValid(String oaid);
    }

    private final OaidListener listener;

    public OaidHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        listener.onIdsValid("");
    }
}
