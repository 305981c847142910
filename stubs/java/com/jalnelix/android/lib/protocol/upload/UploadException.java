// Stand-in for the maker's upload library (not served): a failed upload, with a code (HTTP status,
// the service's code, or -1 when nothing answered).
package com.jalnelix.android.lib.protocol.upload;

public class UploadException extends Exception {
    private final int code;

    public UploadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
