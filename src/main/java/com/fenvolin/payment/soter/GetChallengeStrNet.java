/*
 * Supplies the SOTER challenge for fingerprint signing by asking the pay API for a fingerprint
 * challenge factor for bizScene. SOTER calls setCallback and setRequest, then execute. Each reply
 * path calls onNetEnd once: it carries the challenge when the status code is 0, and an empty
 * string on any other code or on a transport failure.
 */
package com.fenvolin.payment.soter;

import android.app.Activity;

import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.PayLogger;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class GetChallengeStrNet extends SoterNetRequest implements IWrapGetChallengeStr{
    private Activity activity;
    private String scene;
    private String bizScene;
    /**
     * Set by SOTER through setCallback; it must be set before the response arrives, because every
     * response path calls it.
     */
    private ISoterNetCallback<GetChallengeResult> callback;



    @Override
    public void setRequest(Object request) {
        // saveRequest keeps nothing from the request; the challenge call is built only from the
        // values given to the constructor.
        saveRequest((GetChallengeRequest) request);
    }

    public GetChallengeStrNet(Activity activity, IPayAPI payApi,String sessionId,String userToken,String bizScene,String scene) {
        super(payApi,sessionId,userToken);
        this.activity = activity;
        this.bizScene = bizScene;
        this.scene = scene;
    }


    @Override
    public void execute() {
        payApi.getChallengeFactor(sessionId, userToken, Constants.TYPE_FINGERPRINT, bizScene, new ThorCallback<String>() {

            @Override
            public void onSuccess(ThorStatus status, String challenge) {
                handleChallengeResult(status,challenge);
            }

            public void handleChallengeResult(ThorStatus status,String challenge){
                if (status.getCode() == 0) {
                    callback.onNetEnd(new IWrapGetChallengeStr.GetChallengeResult(challenge));
                    PayLogger.logDebug("getChallengeStr", "code", "0", "desc", "", "scene", scene);
                } else {
                    // An empty challenge reports the server error to SOTER instead of leaving the
                    // task waiting for a reply.
                    callback.onNetEnd(new IWrapGetChallengeStr.GetChallengeResult(""));
                    PayLogger.logError("getChallengeStr", "code", "0", "desc", "", "scene", scene);
                }

            }

            @Override
            public void onFailure(ThorException e) {
                // A transport failure ends the same way as a server error: an empty challenge and
                // an error log entry with the scene.
                callback.onNetEnd(new IWrapGetChallengeStr.GetChallengeResult(""));
                PayLogger.logError("getChallengeStr", "code", "0", "desc", "", "scene", scene);
            }

        });

    }

    @Override
    public void setCallback(ISoterNetCallback<GetChallengeResult> callback) {
        this.callback = callback;
    }


    public void saveRequest(GetChallengeRequest request) {
    }
}
