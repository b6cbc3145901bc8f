/*
 * Dagger factory whose create() returns one shared instance held by Holder. Every get() or
 * provide() call builds a new FixedThreadPoolExecutor with its own threads.
 */
package app.task;

import dagger.internal.Factory;

public final class ThreadPoolProvider implements Factory<FixedThreadPoolExecutor> {

    public static ThreadPoolProvider create() {
        return Holder.getInstance();
    }

    public static FixedThreadPoolExecutor provide() {
        return new FixedThreadPoolExecutor();
    }

    @Override
    public FixedThreadPoolExecutor get() {
        return provide();
    }

    public static final class Holder {
        public static final ThreadPoolProvider INSTANCE = new ThreadPoolProvider();

        public static ThreadPoolProvider getInstance() {
            return INSTANCE;
        }
    }
}
