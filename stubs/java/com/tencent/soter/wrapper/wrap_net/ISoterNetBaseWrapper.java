// Stand-in for Tencent SOTER's net wrapper base: the wrapper calls setRequest, setCallback, then execute.
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetBaseWrapper<Req, Resp> {
    void setRequest(Req request);

    void setCallback(ISoterNetCallback<Resp> callback);

    void execute();
}
