/*
 * Executor backed by its own fixed pool of MAX_THREAD_POOL_COUNT threads. ThreadPoolProvider
 * creates it, and ScheduledTask wraps it as its subscribe scheduler. The Companion holds nothing
 * but constructors.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FixedThreadPoolExecutor implements Executor {

    public static final Companion COMPANION = new Companion(null);
    public static final int MAX_THREAD_POOL_COUNT = 8;
    public final ExecutorService executorService;

    public FixedThreadPoolExecutor() {
        // At most 8 commands run at once per instance, and further commands wait in the pool's
        // unbounded queue. Each new instance starts a separate pool.
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_POOL_COUNT);
        Intrinsics.checkNotNullExpressionValue(newFixedThreadPool, "newFixedThreadPool(MAX_THREAD_POOL_COUNT)");
        this.executorService = newFixedThreadPool;
    }

    @Override
    public void execute(Runnable command) {
        Intrinsics.checkNotNullParameter(command, "command");
        this.executorService.execute(command);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-arg constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
