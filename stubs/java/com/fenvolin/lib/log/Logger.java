// Stand-in for the maker's logging library (not served): writes to android.util.Log.
package com.fenvolin.lib.log;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void v(String msg) {
        Log.v(tag, msg);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void d(String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public void du(String module, String msg, Object... kv) {
        Log.d(tag, module + " " + msg + " " + Arrays.toString(kv));
        LoggerConfig.report(module, msg, kv);
    }

    public void wu(String module, String msg, Object... kv) {
        Log.w(tag, module + " " + msg + " " + Arrays.toString(kv));
        LoggerConfig.report(module, msg, kv);
    }

    public void eu(String module, String msg, Object... kv) {
        Log.e(tag, module + " " + msg + " " + Arrays.toString(kv));
        LoggerConfig.report(module, msg, kv);
    }

    public void du(String module, String msg, Map<String, ?> params) {
        du(module, msg, new Object[]{params});
    }

    public void eu(String module, String msg, Map<String, ?> params) {
        eu(module, msg, new Object[]{params});
    }
}
