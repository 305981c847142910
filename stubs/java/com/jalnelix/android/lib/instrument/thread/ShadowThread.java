// Stand-in for the maker's thread-instrumentation library (not served): plain threads that carry
// the given name prefix.
package com.jalnelix.android.lib.instrument.thread;

public class ShadowThread extends Thread {

    public static String makeThreadName(String name, String prefix) {
        return name == null ? prefix : prefix + "#" + name;
    }

    public static Thread newThread(Runnable runnable, String prefix) {
        return new Thread(runnable, prefix);
    }

    public static Thread setThreadName(Thread thread, String prefix) {
        thread.setName(makeThreadName(thread.getName(), prefix));
        return thread;
    }
}
