/*
 * Forwards a biometric signature produced by Soter to the payment backend and reports the outcome
 * through BioValidateCallback. Soter first hands over an UploadSignatureRequest through setRequest
 * and a result listener through setCallback. execute then sends the stored signature fields,
 * together with the bio type, extra data, scene and the session values held by SoterNetRequest, to
 * IPayAPI.bioValidate. Both setRequest and setCallback must run before the response arrives:
 * without the first the signature fields are null or 0, and without the second either response
 * handler fails when it calls onNetEnd.
 */
package com.fenvolin.payment.soter;

import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.model.ValidateInfo;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

/**
 * Sends the signature that Soter produced to the payment backend and reports the result through
 * BioValidateCallback; the Soter net callback is only answered to end Soter's task.
 */
public class BioValidateTask extends SoterNetRequest implements IWrapUploadSignature {
    private String token;
    private String bizId;
    private String bioType;
    private String extraData;

    private String signatureJson;
    private String signatureData;
    /**
     * Stays 0, like the two signature strings stay null, until applySignature copies them from
     * Soter's request.
     */
    private int signatureSaltLength;

    private BioValidateCallback callback;
    private ISoterNetCallback<UploadSignatureResult> soterCallback;

    /**
     * Passed through unchanged to bioValidate.
     */
    private int scene;

    public BioValidateTask(IPayAPI payApi, String token, String bizId, String bioType, String extraData, int scene,
                           BioValidateCallback callback) {
        // The token and bizId go only to SoterNetRequest; execute sends that class's sessionId and
        // userToken fields.
        super(payApi, token, bizId);
        this.bioType = bioType;
        this.extraData = extraData;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public void setRequest(Object request) {
        // Soter passes the request as Object; anything other than an UploadSignatureRequest makes
        // this cast throw ClassCastException.
        applySignature((UploadSignatureRequest) request);
    }

    public void applySignature(UploadSignatureRequest request) {
        this.signatureJson = request.signatureJson;
        this.signatureData = request.signatureData;
        this.signatureSaltLength = request.signatureSaltLength;
    }

    @Override
    public void execute() {
        // The request is asynchronous: execute returns at once and one of the two ThorCallback
        // methods reports the result.
        payApi.bioValidate(
                sessionId,
                userToken,
                bioType,
                extraData,
                scene,
                this.signatureJson,
                this.signatureData,
                this.signatureSaltLength,
                new ThorCallback<ValidateInfo>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, ValidateInfo validateInfo) {
                        onValidateSuccess(thorStatus, validateInfo);
                    }
                    public void onValidateSuccess(ThorStatus thorStatus, ValidateInfo validateInfo) {
                        // Soter is told the upload finished before the caller's success callback
                        // runs.
                        soterCallback.onNetEnd(new UploadSignatureResult(true));
                        callback.onSuccess(validateInfo);
                    }



                    @Override
                    public void onFailure(ThorException e) {
                        // Soter is given a result of true here as well; the error code and message
                        // reach only the BioValidateCallback.
                        soterCallback.onNetEnd(new UploadSignatureResult(true));
                        callback.onFail(e.getCode(), e.getMessage());
                    }
                });
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadSignatureResult> iSoterNetCallback) {
        soterCallback = iSoterNetCallback;
    }

    /**
     * Receives the backend's answer: a ValidateInfo on success, or the ThorException's code and
     * message on failure.
     */
    public interface BioValidateCallback {
        void onSuccess(ValidateInfo validateInfo);
        void onFail(int errCode, String errMsg);
    }
}
