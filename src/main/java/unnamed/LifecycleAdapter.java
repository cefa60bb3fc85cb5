/*
 * Implements Glide's LifecycleListener with empty start, stop and destroy callbacks, so each event
 * is accepted and ignored.
 */
package unnamed;

import com.bumptech.glide.manager.LifecycleListener;

public class LifecycleAdapter implements LifecycleListener {
    public LifecycleAdapter() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
