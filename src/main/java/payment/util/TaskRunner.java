/*
 * Runs background work on one shared single-thread executor, so tasks run one at a time in
 * submission order, and hands results to the main thread through a Handler on the main looper.
 * submitCallable wraps a Callable so its result, or null on failure, reaches the callback there.
 */
package payment.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import payment.log.WeLog;

public class TaskRunner {
    private static final String TAG = TaskRunner.class.getName();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 执行任务
     */
    public static void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    /**
     * 请求结果回调
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * 请求一个需要返回结果的任务
     */
    public static <T> void submitCallable(final Callable<T> callable, final ResultCallback<T> callback) {
        // After shutdown the task is dropped with a warning and the callback is never called.
        if (executor.isShutdown()) {
            WeLog.warn(TAG, "already shutDown!");
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // If call throws, the stack trace is printed and null is delivered, so callbacks
                // must accept null.
                T result = null;

                try {
                    result = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final T deliveredResult = result;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (callback != null) {
                            try {
                                callback.onResult(deliveredResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }
}
