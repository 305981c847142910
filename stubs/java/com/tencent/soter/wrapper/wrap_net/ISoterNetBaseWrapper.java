// Stand-in for Tencent SOTER's net wrapper base: the wrapper calls setRequest (with a Req, which the
// project's nets take as an Object and cast), setCallback, then execute.
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetBaseWrapper<Req, Resp> {
    void setRequest(Object request);

    void setCallback(ISoterNetCallback<Resp> callback);

    void execute();
}
