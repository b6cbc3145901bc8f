/*
 * Wraps a Runnable so that each run first lowers the executing thread to Android's background
 * priority and then delegates to it.
 */
package engine;

import android.os.Process;

public class PriorityRunnable implements Runnable {
    public final PriorityThreadFactory factory;
    public final Runnable runnable;

    public PriorityRunnable(PriorityThreadFactory factory, Runnable runnable) {
        this.factory = factory;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Runs the wrapped task at background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // The priority is not restored afterward, so it stays on this thread for later work.
        runnable.run();
    }
}
