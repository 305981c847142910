// Stand-in for Tencent SOTER's "is this device supported" net, asked once at init.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetSupportNet extends ISoterNetBaseWrapper<IWrapGetSupportNet.GetSupportRequest, IWrapGetSupportNet.GetSupportResult> {
    class GetSupportRequest {
    }

    class GetSupportResult {
        public final boolean isSupport;

        public GetSupportResult(boolean isSupport) {
            this.isSupport = isSupport;
        }
    }
}
