// Stand-in for Tencent SOTER's logger hook (com.tencent.soter.core.model.ISoterLogger): the host's log sink.
package com.tencent.soter.core.model;

public interface ISoterLogger {
    void v(String tag, String format, Object... obj);

    void d(String tag, String format, Object... obj);

    void i(String tag, String format, Object... obj);

    void w(String tag, String format, Object... obj);

    void e(String tag, String format, Object... obj);

    void printErrStackTrace(String tag, Throwable tr, String format);
}
