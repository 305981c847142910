/*
 * Keeps one shared instance that holds a list of Runnables and at most one worker Thread
 * reference. Submitting a task appends it under the instance lock, and creates and starts a thread
 * only while that reference is null. access$3300 clears the reference, so the next submission
 * starts a new thread.
 */
package com.alipay.apmobilesecuritysdk.f;

import com.jalnelix.android.lib.instrument.thread.ShadowThread;

import java.util.LinkedList;

public final class b {
    LinkedList<Runnable> c = new LinkedList<>();
    private static b a = new b();
    Thread b = null;

    public static b a() {
        return a;
    }

    /**
     * Always returns null after clearing the field.
     */
    static Thread access$3300(b runner) {
        runner.b = null;
        return null;
    }

    // Queues the task and starts the worker thread if none is running
    public final synchronized void a(final Runnable runnable) {
        c.add(runnable);
        if (this.b == null) {
            this.b = ShadowThread.newThread(new c(this), "\u200bcom.alipay.apmobilesecuritysdk.f.b");
            ShadowThread.setThreadName(this.b, "\u200bcom.alipay.apmobilesecuritysdk.f.b").start();
        }
    }
}
