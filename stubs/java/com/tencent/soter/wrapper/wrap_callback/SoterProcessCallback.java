// Stand-in for Tencent SOTER's process callback: one result per process (init, key preparation, signing).
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T extends SoterProcessResultBase> {
    void onResult(T result);
}
