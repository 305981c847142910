// Stand-in for Tencent SOTER's task manager: one SOTER task at a time per process (a second one gets
// 1023); cancelAllTask drops the running task without answering it (its sensor request is cancelled).
package com.tencent.soter.wrapper.wrap_task;

public class SoterTaskManager {
    private static final SoterTaskManager INSTANCE = new SoterTaskManager();
    private BaseSoterTask<?> running;

    public static SoterTaskManager getInstance() {
        return INSTANCE;
    }

    synchronized boolean add(BaseSoterTask<?> task) {
        if (running != null) {
            return false;
        }
        running = task;
        return true;
    }

    synchronized void remove(BaseSoterTask<?> task) {
        if (running == task) {
            running = null;
        }
    }

    public void cancelAllTask() {
        BaseSoterTask<?> task;
        synchronized (this) {
            task = running;
            running = null;
        }
        if (task != null) {
            task.drop();
        }
    }
}
