package unnamed;

/**
 * Empty callbacks, so subclasses override only the events they need.
 */
public class LifecycleAdapter implements LifecycleCallbacks {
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
