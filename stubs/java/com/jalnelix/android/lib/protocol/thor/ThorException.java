// Stand-in for the maker's Thor network library (not served): a call that got no usable reply.
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final ThorCode thorCode;
    private final int subCode;

    public ThorException(ThorCode thorCode) {
        this(thorCode, 0, null);
    }

    public ThorException(ThorCode thorCode, int subCode, Throwable cause) {
        super(thorCode.description, cause);
        this.thorCode = thorCode;
        this.subCode = subCode;
    }

    public int getCode() {
        return thorCode.code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getDescription() {
        return getCause() == null ? thorCode.description : thorCode.description + ": " + getCause().getMessage();
    }
}
