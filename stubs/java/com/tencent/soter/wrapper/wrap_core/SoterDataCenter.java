// Stand-in for Tencent SOTER's data center: the wrapper's state (initialized, support verdict, auth key
// name per scene registered at init).
package com.tencent.soter.wrapper.wrap_core;

import android.util.SparseArray;

public class SoterDataCenter {
    private static final SoterDataCenter INSTANCE = new SoterDataCenter();
    private final SparseArray<String> authKeyNames = new SparseArray<>();
    private volatile boolean init;
    private volatile Boolean supportSoter;

    public static SoterDataCenter getInstance() {
        return INSTANCE;
    }

    public SparseArray<String> getAuthKeyNames() {
        return authKeyNames;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /** null: not asked yet (no sensor when init ran). */
    public Boolean getSupportSoter() {
        return supportSoter;
    }

    public void setSupportSoter(Boolean supportSoter) {
        this.supportSoter = supportSoter;
    }
}
