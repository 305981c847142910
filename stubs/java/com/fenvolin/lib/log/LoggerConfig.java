// Stand-in for the maker's logging library (not served): the switch and the reporter of the
// du/wu/eu (user-behaviour) log lines.
package com.fenvolin.lib.log;

public class LoggerConfig {
    private static LogReporter reporter;

    public static boolean isEnable() {
        return Boolean.parseBoolean(System.getProperty("log.enable", "true"));
    }

    public static void registerLogReporter(LogReporter logReporter) {
        reporter = logReporter;
    }

    static void report(String module, String msg, Object[] kv) {
        if (reporter != null) {
            reporter.report(module, msg, kv);
        }
    }
}
