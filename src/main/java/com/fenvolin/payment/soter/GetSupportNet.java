/*
 * Answers SOTER's support query on the device itself: execute reports
 * SoterCore.isNativeSupportSoter() to the callback without calling the pay API, so the empty
 * session strings sent to the base class are never used in a request.
 */
package com.fenvolin.payment.soter;

import com.fenvolin.payment.api.IPayAPI;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

public class GetSupportNet extends SoterNetRequest implements IWrapGetSupportNet {

    ISoterNetCallback<GetSupportResult> callback;

    @Override
    public void setRequest(Object request) {
        // saveRequest keeps nothing, because the answer depends only on the device.
        saveRequest((GetSupportRequest) request);
    }

    public GetSupportNet(IPayAPI payApi) {
        super(payApi,"","");
    }

    @Override
    public void execute() {
        boolean isNativeSupportSoter = SoterCore.isNativeSupportSoter();
        callback.onNetEnd(new IWrapGetSupportNet.GetSupportResult(isNativeSupportSoter));
    }

    @Override
    public void setCallback(ISoterNetCallback<GetSupportResult> callback) {
        this.callback = callback;
    }

    public void saveRequest(GetSupportRequest request) {
    }
}
