// Stand-in for the maker's Thor network library (not served): client-side error codes.
package com.jalnelix.android.lib.protocol.thor;

public enum ThorCode {
    NETWORK_ERROR(-1, "network error"),
    PARSE_ERROR_JSON(-2, "reply is not valid JSON");

    public final int code;
    public final String description;

    ThorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
