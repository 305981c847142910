// Stand-in for the maker's Thor network library (not served): the reply's status object.
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
    private final int code;
    private final String message;

    public ThorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
