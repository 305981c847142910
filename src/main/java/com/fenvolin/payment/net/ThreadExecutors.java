/*
 * Creates both executors once, when the class loads, and keeps them in mutable public static
 * fields. The IO pool takes its sizes, queue and thread factory from ThreadPoolConfig. When that
 * pool rejects a task, it keeps the tasks that rank higher under PriorityComparator and fails the
 * lowest-ranked one. The scheduling pool has a fixed four threads over an unbounded
 * PriorityBlockingQueue.
 */
package com.fenvolin.payment.net;

import com.jalnelix.android.lib.instrument.thread.ShadowThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池封装，现在会有两个线程池，一个是进行IO的线程池，一个是调度线程池
 */

class ThreadExecutors {

    /** 进行IO的线程池 */
    public static ExecutorService ioExecutor;
    /** 调度线程池 */
    public static ExecutorService priorityExecutor;



    static {
        // 进行IO的线程池
            int corePoolSize = ThreadPoolConfig.getPoolSize(ThreadPoolConfig.ThreadPoolType.IO_BUSY);
            int maxPoolSize = ThreadPoolConfig.getMaxPoolSize(ThreadPoolConfig.ThreadPoolType.IO_BUSY);
            //当缓存队列中没有任务时，工作线程的空闲存活时间
            long keepAliveTime = 10L;
            TimeUnit unit = TimeUnit.SECONDS;
            // When this queue is full and all max threads are busy, the task that would run last,
            // the new one or a queued one, is dropped and its handlers are told it failed.
            BlockingQueue workQueue = ThreadPoolConfig.createWorkQueue(ThreadPoolConfig.ThreadPoolType.IO_BUSY);
            ThreadFactory threadFactory = ThreadPoolConfig.createThreadFactory();
            // Final so that the anonymous handler below can capture it.
            final ThreadPoolConfig.PriorityComparator comparator = new ThreadPoolConfig.PriorityComparator();
            RejectedExecutionHandler handler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Starts with the new task and swaps in any queued task for which
                    // compare(queued, dropped) > 0, ending with the task that sorts last.
                    Runnable dropped = r;
                    for (Runnable queued : executor.getQueue()) {
                        if (comparator.compare(queued, dropped) > 0) {
                            dropped = queued;
                        }
                    }
                    // When a queued task ranks lower, it gives its slot to r, which is
                    // resubmitted. That call can be rejected again and re-enter this handler.
                    if (dropped != r) {
                        boolean removed = executor.getQueue().remove(dropped);
                        executor.execute(r);
                        // A failed remove means a worker has already taken that task, so it will
                        // still run and no failure is sent.
                        if (!removed) {
                            return;
                        }
                    }
                    ((HttpTask) dropped).notifyFailure(-1, null, new RejectedExecutionException("io queue full"));
                    TaskDispatcher.removeTask((HttpTask) dropped);
                }
            };
            ioExecutor = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,workQueue,threadFactory,handler,"\u200bcom.fenvolin.payment.net.ThreadExecutors");
            // 调度线程池
            int priorityCoreSize = 4;
            int priorityMaxSize = 4;
            long keeps = 10L;
            TimeUnit t = TimeUnit.SECONDS;
            // 60 is only the initial capacity. PriorityBlockingQueue is unbounded, so the pool
            // never grows past its 4 core threads. Tasks run in PriorityComparator order.
            PriorityBlockingQueue priorityQueue = new PriorityBlockingQueue<Runnable>(60, new ThreadPoolConfig.PriorityComparator());
            // The unbounded queue accepts every offer, so this policy only acts after shutdown,
            // where it discards the task.
            ThreadPoolExecutor.DiscardOldestPolicy priorityHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
            priorityExecutor = ShadowThreadPoolExecutor.newOptimizedThreadPoolExecutor(priorityCoreSize, priorityMaxSize, keeps, t,priorityQueue,priorityHandler,"\u200bcom.fenvolin.payment.net.ThreadExecutors");
    }
}
