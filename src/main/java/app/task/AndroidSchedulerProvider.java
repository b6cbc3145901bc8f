/*
 * Supplies the Android main-thread scheduler as the SchedulerProvider that ScheduledTask uses to
 * deliver results.
 */
package app.task;

import io.reactivex.Scheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidSchedulerProvider implements SchedulerProvider {
    @Override
    public Scheduler getMainScheduler() {
        // Fetched from AndroidSchedulers on each call, not cached.
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // Throws instead of returning null if RxAndroid gives no scheduler.
        Intrinsics.checkNotNullExpressionValue(mainThread, "mainThread()");
        return mainThread;
    }
}
