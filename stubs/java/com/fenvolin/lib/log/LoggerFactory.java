// Stand-in for the maker's logging library (not served).
package com.fenvolin.lib.log;

public class LoggerFactory {
    private static final Logger DEFAULT = new Logger("fenvolin");

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static Logger getDefaultLogger() {
        return DEFAULT;
    }
}
