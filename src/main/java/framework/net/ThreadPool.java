/*
 * Runs submitted Runnables on reusable Worker threads, with all bookkeeping guarded by this
 * object's monitor. execute gives a task to an idle worker, starts a new worker while threadCount
 * is below maxThreads, or otherwise queues the task. When a task finishes, releaseWorker either
 * parks the worker in idleWorkers and feeds it queued work through dispatch, or tells it to exit.
 */
package framework.net;

import com.jalnelix.android.lib.instrument.thread.ShadowThread;

import java.util.ArrayList;

public final class ThreadPool {

    private final ArrayList<Worker> idleWorkers;

    private final ArrayList<Runnable> pendingTasks;
    private int maxIdle;
    private int maxThreads;
    private int threadPriority = Thread.NORM_PRIORITY;
    private int threadCount;
    private int createdCount;
    private int minIdle = 0;

    public ThreadPool() {
        this(2, 2);
    }

    /**
     * The first argument caps how many finished workers stay idle (maxIdle); minIdle itself stays
     * 0.
     */
    public ThreadPool(int minIdle, int maxThreads) {
        this.maxIdle = minIdle;
        this.maxThreads = maxThreads;
        threadPriority = Thread.NORM_PRIORITY;
        idleWorkers = new ArrayList<>();
        pendingTasks = new ArrayList<>();
    }

    private synchronized void dispatch() {
        if (idleWorkers.size() > 0 && pendingTasks.size() > 0) {
            final Worker worker = idleWorkers.get(0);
            idleWorkers.remove(worker);
            final Runnable task = pendingTasks.get(0);
            pendingTasks.remove(task);
            worker.setTask(task);
        }
    }

    public final synchronized void execute(Runnable task) {
        Worker worker = null;
        if(!idleWorkers.isEmpty()){
            worker = idleWorkers.get(0);
            idleWorkers.remove(worker);
       }else {
            if(threadCount >= maxThreads) {
                // Queued tasks are compared with contains, so a Runnable already waiting in the
                // queue is not added a second time.
                if (!pendingTasks.contains(task)) {
                    pendingTasks.add(task);
                }
                return;
            }
            createdCount++;
            worker = new Worker();
            worker.setPriority(threadPriority);
            ShadowThread.setThreadName(worker,"\u200bcom.megvii.meglive_sdk.e.c").start();
            // Counted after start under the pool lock; the worker decrements it when its run loop
            // ends.
            threadCount++;
        }
            if (null != worker) {
                worker.setTask(task);
            }
    }

    final synchronized boolean fetchTask(Worker worker) {
        if (worker.currentTask != null) {
            return false;
        }
        // With minIdle at 0, a timed-out worker exits when at least one worker is idle and nothing
        // is queued; if work is queued, it takes the oldest task instead.
        if (idleWorkers.size() > minIdle) {
            if (pendingTasks.size() == 0) {
                idleWorkers.remove(worker);
                return true;
            }
            Runnable task = pendingTasks.get(0);
            pendingTasks.remove(task);
            worker.currentTask = task;
            return false;
        }
        return false;
    }

    final synchronized boolean releaseWorker(Worker worker) {
        idleWorkers.remove(worker);
        boolean shouldExit = false;
        // With maxIdle 2 and two workers already idle, a third finishing worker gets true and
        // exits; otherwise it rejoins the idle list and may be handed the oldest queued task.
        if (idleWorkers.size() < maxIdle) {
            shouldExit = false;
            idleWorkers.add(worker);
            dispatch();
        } else {
            shouldExit = true;
        }
        return shouldExit;
    }

    final class Worker extends Thread {

        private Runnable currentTask;

        public Worker() {
            super("\u200bcom.megvii.meglive_sdk.e.c$a");
        }

        @Override
        public final void run() {
            while (true) {
                synchronized (this) {
                    if (currentTask == null) {
                        try {
                            // After 30 seconds without setTask, the loop falls through to
                            // fetchTask, which picks a queued task, more waiting, or exit.
                            wait(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (currentTask == null) {
                    if (fetchTask(this)) {
                        break;
                    }
                    if (currentTask == null) {
                        continue;
                    }
                }
                try {
                    currentTask.run();
                } catch (Throwable t) {
                    try {
                        t.printStackTrace();
                    } finally {
                        currentTask = null;
                        if (releaseWorker(this)) {
                            break;
                        }
                    }
                    continue;
                }
                currentTask = null;
                if (releaseWorker(this)) {
                    break;
                }
            }
            // Decremented under the pool lock so concurrent exits stay consistent with execute.
            synchronized (ThreadPool.this) {
                --threadCount;
            }
        }

        private synchronized void setTask(Runnable task) {
            this.currentTask = task;
            notify();
        }
    }
}
