/*
 * Chooses a connectivity monitor based on whether the app holds ACCESS_NETWORK_STATE. With it, a
 * ConnectivityMonitorImpl is built for the given context and listener; without it, a
 * NullConnectivityMonitor is returned, so callers always receive a non-null monitor.
 */
package pro.applock.lifecycle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import app.permission.check.ContextCompat;

public class ConnectivityMonitorFactoryImpl implements ConnectivityMonitorFactory{
    @Override
    public ConnectivityMonitor build(
            Context context,
            ConnectivityMonitor.ConnectivityListener listener) {
        final boolean isConnectivityPermissionGranted =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;

        // The message is built and logged only when debug logging is enabled for this tag; the
        // returned monitor does not depend on it.
        if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
            String logMessage =
                    isConnectivityPermissionGranted
                            ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
                            : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";

            Log.d("ConnectivityMonitor", logMessage);
        }

        return isConnectivityPermissionGranted
                ? new ConnectivityMonitorImpl(context, listener)
                : new NullConnectivityMonitor();
    }
}
