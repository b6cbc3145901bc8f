/*
 * Callbacks a Lifecycle sends as its owner starts, stops or is destroyed.
 */
package pro.applock.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
