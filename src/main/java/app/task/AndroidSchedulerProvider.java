package app.task;

import ca.r_2;

import ea.a_2;

import lb.m_2;

public final class AndroidSchedulerProvider implements SchedulerProvider {
    @Override
    public r_2 getMainScheduler() {
        // Fetched from a_2 on each call, not cached.
        r_2 mainThread = a_2.a();
        m_2.e(mainThread, "mainThread()");
        return mainThread;
    }
}
