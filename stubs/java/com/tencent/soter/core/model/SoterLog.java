// Stand-in for Tencent SOTER's log front (SoterLog): writes to the ISoterLogger the host set at init.
package com.tencent.soter.core.model;

public class SoterLog {
    private static final String TAG = "Soter";
    private static ISoterLogger sLogImp;

    public static void setLogImp(ISoterLogger logImp) {
        sLogImp = logImp;
    }

    public static void d(String format, Object... obj) {
        if (sLogImp != null) {
            sLogImp.d(TAG, format, obj);
        }
    }

    public static void w(String format, Object... obj) {
        if (sLogImp != null) {
            sLogImp.w(TAG, format, obj);
        }
    }

    public static void e(Throwable tr, String format) {
        if (sLogImp != null) {
            sLogImp.printErrStackTrace(TAG, tr, format);
        }
    }
}
