/*
 * Turns on biometric pay by sending the SOTER signature, together with device and business
 * details, to enableBiometricsStatus. SOTER fills the signature fields through setRequest and then
 * calls execute. With status 0, the server's Boolean result goes to SOTER as the upload result;
 * any other status or a transport failure reports false.
 */
package com.fenvolin.payment.soter;

import com.fenvolin.payment.api.IPayAPI;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class UploadSignatureNet extends SoterNetRequest implements IWrapUploadSignature {
    /**
     * bizKey, deviceId, deviceInfo and authType are given at construction and sent unchanged with
     * every execute.
     */
    private String bizKey;
    private String deviceId;
    private String deviceInfo;
    private String signatureData;
    private String signatureJson;
    private int signatureSaltLength;
    private int authType;

    private ISoterNetCallback<UploadSignatureResult> callback;


    @Override
    public void setRequest(Object request) {
        saveRequest((UploadSignatureRequest) request);
    }

    public UploadSignatureNet(IPayAPI payApi,String sessionId,String userToken, int authType, String bizKey, String deviceId, String deviceInfo) {
        super(payApi,sessionId,userToken);
        this.authType = authType;
        this.bizKey = bizKey;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Must run before execute; until then the signature fields are null and the salt length is 0.
     */
    public void saveRequest(UploadSignatureRequest request) {
        signatureData = request.signatureData;
        signatureSaltLength = request.signatureSaltLength;
        signatureJson = request.signatureJson;
    }

    /**
     * request enable biometrics_pay
     */

    @Override
    public void execute() {
        payApi.enableBiometricsStatus(this.sessionId, this.userToken, this.authType, this.bizKey, this.deviceId, this.deviceInfo, this.signatureData, this.signatureJson,
                this.signatureSaltLength, new ThorCallback<Boolean>() {
                    @Override
                    public void onSuccess(ThorStatus status, Boolean result) {
                            handleUploadResult(status, result);
                    }

                    public void handleUploadResult(ThorStatus status,Boolean result){
                        if (status.getCode() == 0) {
                            // Success also depends on the server's Boolean, so status 0 with
                            // result false still reports a failed upload to SOTER.
                            callback.onNetEnd(new UploadSignatureResult(result));
                        } else {
                            callback.onNetEnd(new UploadSignatureResult(false));
                        }

                    }

                    @Override
                    public void onFailure(ThorException e) {
                        // A transport failure reports false with no code, because this class has
                        // no caller-side listener to pass it to.
                        callback.onNetEnd(new UploadSignatureResult(false));
                    }


                });
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadSignatureResult> callback) {
        this.callback = callback;
    }
}
