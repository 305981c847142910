/*
 * Base for the SOTER network adapters: it holds the pay API, session id and user token, which
 * subclasses read directly when they build their calls.
 */
package com.fenvolin.payment.soter;

import com.fenvolin.payment.api.IPayAPI;

public abstract class SoterNetRequest {


    protected IPayAPI payApi;
    protected String sessionId;
    protected String userToken;


    public SoterNetRequest(IPayAPI payApi,String sessionId,String userToken){
        this.sessionId = sessionId;
        this.userToken = userToken;
        this.payApi = payApi;
    }





}
