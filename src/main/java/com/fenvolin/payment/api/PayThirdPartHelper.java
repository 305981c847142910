package com.fenvolin.payment.api;

/**
 * Remembers which path started the last WeChat request, so WxPayEntryActivity sends WeChat's
 * answer to the receiver of that path: 1 the H5 page, any other value the SDK; mini-program
 * answers go out with their action only for 2. 0 until set.
 */
public class PayThirdPartHelper {
    private static final PayThirdPartHelper INSTANCE = new PayThirdPartHelper();

    /**
     * Volatile, so a path set on one thread is seen by a later read on another without locking.
     */
    private volatile int wxPayPath;

    public static PayThirdPartHelper getInstance() {
        return INSTANCE;
    }

    public int getWxPayPath() {
        return wxPayPath;
    }

    public void setWxPayPath(int wxPayPath) {
        this.wxPayPath = wxPayPath;
    }
}
