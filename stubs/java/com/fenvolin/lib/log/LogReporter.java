// Stand-in for the maker's logging library (not served): receives the du/wu/eu log lines.
package com.fenvolin.lib.log;

public interface LogReporter {
    void report(String module, String msg, Object... kv);
}
