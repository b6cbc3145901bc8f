package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lb.h_2;
import lb.m_2;

/**
 * Each instance creates its own fixed pool of MAX_THREAD_POOL_COUNT (8) threads. Commands beyond
 * eight running at once wait in the pool's queue.
 */
public final class FixedThreadPoolExecutor implements Executor {

    public static final Companion COMPANION = new Companion(null);
    public static final int MAX_THREAD_POOL_COUNT = 8;
    public final ExecutorService executorService;

    public FixedThreadPoolExecutor() {
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_POOL_COUNT);
        m_2.e(newFixedThreadPool, "newFixedThreadPool(MAX_THREAD_POOL_COUNT)");
        this.executorService = newFixedThreadPool;
    }

    @Override
    public void execute(Runnable command) {
        m_2.f(command, "command");
        this.executorService.execute(command);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The h_2 argument is ignored; this only delegates to the no-arg constructor.
         */
        public Companion(h_2 defaultConstructorMarker) {
            this();
        }
    }

}
