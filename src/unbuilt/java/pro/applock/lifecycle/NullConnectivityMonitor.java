/*
 * Monitor whose callbacks all do nothing, returned when network-state permission is missing.
 */
package pro.applock.lifecycle;

public class NullConnectivityMonitor implements ConnectivityMonitor {
    @Override
    public void onDestroy() { }

    @Override
    public void onStop() { }

    @Override
    public void onStart() { }
}
