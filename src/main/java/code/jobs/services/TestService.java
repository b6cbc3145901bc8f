/*
 * Runs a foreground service that posts a notification and then lists /proc on a worker thread.
 * Each start command builds the notification, posts it with a fixed id and promotes the service to
 * foreground with that same id and notification. The worker logs start and end markers around the
 * listing and then sleeps 5 s. Binding returns an empty LocalBinder.
 */
package code.jobs.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import code.utils.tools.Tools;

import java.io.File;

import pro.applock.R;

public final class TestService extends Service {
    private static final String TAG = TestService.class.getSimpleName();

    // Binder given to clients
    private final LocalBinder binder = new LocalBinder();

    /**
     * On API 26+ a channel with this id has to exist already, or the notification is not shown.
     */
    private final String channelId = "123";
    private final int notificationId = 1234;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Tools.Companion.log(TAG, "onStartCommand");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_app_lock_bold)
                .setContentTitle("title")
                .setContentText("textContent")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Notification builtBuilder = builder.build();
        // Posting and startForeground use the same id, so the foreground call updates this
        // notification rather than adding a second one.
        NotificationManagerCompat.from(getApplicationContext()).notify(notificationId, builtBuilder);

        startForeground(notificationId, builtBuilder);

        boolean isCPUService = true;
        if (isCPUService) Tools.Companion.runInNewThread(() -> {
            Tools.Companion.log(TAG, "-start-");
            // listFiles returns null when the directory cannot be read, hence the null check.
            File[] files = new File("/proc").listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Ignore
                    }
                }
            }
            Tools.Companion.log(TAG, "-end-");

            // The sleep holds this worker thread for 5 s; onStartCommand has already returned.
            Tools.Companion.sleep(5000L);
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Class used for the client Binder.
     */
    public final class LocalBinder extends Binder {
    }
}
