// Stand-in for the maker's thread-instrumentation library (not served): a plain
// ThreadPoolExecutor whose threads carry the given name prefix.
package com.jalnelix.android.lib.instrument.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShadowThreadPoolExecutor {

    public static ThreadPoolExecutor newOptimizedThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit,
            BlockingQueue<Runnable> queue, RejectedExecutionHandler handler, String prefix) {
        return newOptimizedThreadPoolExecutor(core, max, keepAlive, unit, queue, Executors.defaultThreadFactory(), handler, prefix);
    }

    public static ThreadPoolExecutor newOptimizedThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit,
            BlockingQueue<Runnable> queue, final ThreadFactory factory, RejectedExecutionHandler handler, final String prefix) {
        return new ThreadPoolExecutor(core, max, keepAlive, unit, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return ShadowThread.setThreadName(factory.newThread(r), prefix);
            }
        }, handler);
    }
}
