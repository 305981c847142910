// Stand-in for Tencent SOTER's net callback: the project's net answers the wrapper through it.
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetCallback<T> {
    void onNetEnd(T result);
}
