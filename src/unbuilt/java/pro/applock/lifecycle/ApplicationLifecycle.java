/*
 * Always-started lifecycle: each added listener gets onStart at once and is not kept, so no later
 * callbacks follow.
 */
package pro.applock.lifecycle;

public class ApplicationLifecycle implements Lifecycle{
    @Override
    public void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        // Do nothing.
    }
}
