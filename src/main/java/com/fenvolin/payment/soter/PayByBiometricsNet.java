/*
 * Uploads the SOTER signature as part of a pay request. SOTER passes the signed data through
 * setRequest and then calls execute, which sends it with the order details given to the
 * constructor. Each outcome is reported first to the SOTER callback, so the task ends, and then to
 * the optional PayCallback. A non-zero status or a transport failure gives
 * UploadSignatureResult(false) plus onFail with the code and message.
 */
package com.fenvolin.payment.soter;

import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.PaySubmitBean;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class PayByBiometricsNet extends SoterNetRequest implements IWrapUploadSignature {
    /**
     * These three fields are filled by saveRequest and stay null or 0 until SOTER calls
     * setRequest, so execute has to come after it.
     */
    private String signatureData;
    private String signatureJson;
    private int signatureSaltLength;

    private String orderNo;
    private String merchantId;
    private String payerId;
    private String extraParam;
    private int payType;
    private BankCardTypeInfo cardInfo;

    private ISoterNetCallback<UploadSignatureResult> callback;

    /**
     * May be null; every use checks for it first.
     */
    private PayCallback payListener;

    @Override
    public void setRequest(Object request) {
        saveRequest((UploadSignatureRequest) request);
    }

    public PayByBiometricsNet(IPayAPI payApi, String sessionId, String userToken, String orderNo, String merchantId, String payerId, String extraParam, int payType, BankCardTypeInfo cardInfo,PayCallback payListener) {
        super(payApi, sessionId, userToken);
        this.orderNo = orderNo;
        this.merchantId = merchantId;
        this.payerId = payerId;
        this.extraParam = extraParam;
        this.payType = payType;
        this.cardInfo = cardInfo;
        this.payListener = payListener;
    }

    /**
     * Copies the three signature fields from SOTER's request without change, for use in the pay
     * call.
     */
    public void saveRequest(UploadSignatureRequest request) {
        signatureJson = request.signatureJson;
        signatureData = request.signatureData;
        signatureSaltLength = request.signatureSaltLength;
    }


    /**
     * request pay
     */

    @Override
    public void execute() {
        payApi.requestPayByBiometrics(sessionId, userToken, orderNo, merchantId, payerId, extraParam, payType, signatureData, signatureJson,
                signatureSaltLength, cardInfo, new ThorCallback<PaySubmitBean>() {
                    @Override
                    public void onSuccess(ThorStatus status, PaySubmitBean paySubmitBean) {

                            handlePayResult(status, paySubmitBean);

                    }

                    public void handlePayResult(ThorStatus status, PaySubmitBean paySubmitBean) {
                        if (status.getCode() == 0) {
                            // Any answer ends the SOTER task; the pay status (10001 too) goes to payListener.
                            callback.onNetEnd(new UploadSignatureResult(true));
                            if(payListener != null){
                                payListener.onSuccess(paySubmitBean);
                            }
                        } else {
                            // A business error: the status code and message go to payListener
                            // unchanged.
                            callback.onNetEnd(new UploadSignatureResult(false));
                            if (payListener != null) {
                                payListener.onFail(status.getCode(), status.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onFailure(ThorException e) {
                        // A transport failure passes the exception's own code and message to
                        // payListener instead of a status.
                        callback.onNetEnd(new UploadSignatureResult(false));
                        if(payListener != null){
                            payListener.onFail(e.getCode(),e.getMessage());
                        }
                    }


                });
    }

    @Override
    public void setCallback(ISoterNetCallback<UploadSignatureResult> callback) {
        this.callback = callback;
    }

    /**
     * Caller-side pay result, separate from the SOTER callback, which only learns whether the
     * upload succeeded.
     */
    public interface PayCallback {
        void onSuccess(PaySubmitBean result);

        void onFail(int code, String desc);
    }
}
