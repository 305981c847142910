/*
 * Uploads the ASK public key JSON and its signature to the pay API. SOTER hands over the key data
 * through setRequest, which fills publicKey and publicKeySignature, and then calls execute. The
 * callback gets true only when the status code is 0 and the server result is true, and false
 * otherwise, including on a transport failure. Each outcome is also logged under upload_soter_ask
 * with the scene.
 */
package com.fenvolin.payment.soter;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.util.PayLogger;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class UploadAskKeyNet extends SoterNetRequest implements IWrapUploadKeyNet {
    private String keyName;
    private String publicKey;
    private String publicKeySignature;
    private int keyType;
    private String scene;

    /**
     * Set by SOTER through setCallback before execute, because every response path calls it.
     */
    private ISoterNetCallback<UploadResult> callback;

    private static Logger logger = LoggerFactory.getDefaultLogger();


    @Override
    public void setRequest(Object request) {
        saveRequest((UploadRequest) request);
    }

    public UploadAskKeyNet(IPayAPI payApi,String sessionId,String userToken,String keyName,int keyType,String scene) {
        super(payApi,sessionId,userToken);
        this.keyName = keyName;
        this.keyType = keyType;
        this.scene = scene;
    }



    /**
     * Must run before execute, or the upload sends null key fields; both values are also written
     * to the debug log.
     */
    public void saveRequest(UploadRequest request) {
        publicKey = request.mKeyJson;
        publicKeySignature = request.mKeyJsonSignature;
        logger.d("publicKey:" + publicKey);
        logger.d("publicKeySign:" + publicKeySignature);
    }

    @Override
    public void execute() {
        payApi.uploadASK(this.sessionId, this.userToken, this.keyName, this.publicKey, this.publicKeySignature, this.keyType, new ThorCallback<Boolean>(){

            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                handleUploadResult(status, result);
            }

            public void handleUploadResult(ThorStatus status,Boolean result){
                // Success needs both conditions: for example, status 0 with result false still
                // reports false to SOTER.
                if (status.getCode() == 0 && result) {
                    callback.onNetEnd(new IWrapUploadKeyNet.UploadResult(true));
                } else {
                    callback.onNetEnd(new IWrapUploadKeyNet.UploadResult(false));
                }
                // Logged after SOTER has been told the result, for both the success and the
                // business-failure paths.
                PayLogger.logDebug("upload_soter_ask", "scene", scene, "errorCode", result ? 0 : -1);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onNetEnd(new IWrapUploadKeyNet.UploadResult(false));
                // A transport failure logs the exception's own code instead of -1.
                PayLogger.logDebug("upload_soter_ask", "scene", scene, "errorCode", e.getCode());
            }


        });
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadResult> callback) {
        this.callback = callback;
    }
}
