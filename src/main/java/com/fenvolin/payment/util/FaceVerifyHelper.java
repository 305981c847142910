/*
 * Starts face verification through the WbCloudFaceVerifySdk and relays its answers to the app's
 * own callbacks. startLoginFaceVerify packs the login parameters and display options into a Bundle
 * and reports through FaceVerifyLoginCallback. startFaceVerify runs the verification on an
 * Activity where one can be found and reports through FaceVerifyCallback. Both methods call the
 * start hook before they hand control to the SDK, and both accept a null callback, in which case
 * results are dropped.
 */
package com.fenvolin.payment.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenvolin.payment.api.PaySDK;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.process.FaceVerifyStatus;

public class FaceVerifyHelper {
    private Context context;
    public FaceVerifyHelper(Context context) {
        this.context = context;
    }

    public void startLoginFaceVerify(String faceId, String orderNo, String uid, String h5Url, String h5Sign, String webankAppId, String sign, String version, final FaceVerifyLoginCallback loginCallback) {
        // The mode is fixed here and passed inside InputData with the caller's identifiers, URL,
        // signatures and version.
        FaceVerifyStatus.Mode mode = FaceVerifyStatus.Mode.GRADE;
        Bundle data = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, orderNo, uid, h5Url, h5Sign, webankAppId, sign,
                                                                                      mode, version);
        data.putSerializable("inputData", inputData); // input为刷脸传入参数
        data.putBoolean("showSuccessPage", false); // 是否显示刷脸成功页面
        data.putBoolean("showFailPage", false); // 是否显示刷脸失败页面
        data.putBoolean("videoUpload", false); // 是否需要上传视频
        if (loginCallback != null) {
            // Fires before the SDK call, so the caller learns of the start even if the SDK answers
            // synchronously.
            loginCallback.onStartLogin();
        }
        WbCloudFaceVerifySdk.a().a(context, data, new payment.af.a() {
            @Override
            public void a() {
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
            }

            @Override
            public void a(payment.ag.a errorDetail) {
                if (loginCallback != null) {
                    // Error fields are passed as code, description, reason, in the same
                    // order used in startFaceVerify.
                    loginCallback.onLoginFailed(errorDetail.a(), errorDetail.c(), errorDetail.b());
                }
            }
        });
    }

    public void startFaceVerify(final FaceVerifyCallback callback) {
        if (callback != null) {
            callback.onStartVerify();
        }
        // Picks the context: a context that is already an Activity is used as is; otherwise the
        // current Activity from PaySDK is used, and the stored context is used only when no
        // current Activity is found.
        Context verifyContext = null;
        if (!(context instanceof Activity)) {
            verifyContext = PaySDK.getCurrentActivity();
        }
        if (verifyContext == null) {
            verifyContext = context;
        }
        // Unlike the login flow, no Bundle is passed here; only the context and the report
        // listener are given.
        WbCloudFaceVerifySdk.a().a(verifyContext, new payment.af.b() {
            @Override
            public void a(payment.ag.b verifyReport) {
                if (callback != null) {
                    if (verifyReport.a()) { //验证成功
                        // The three report values go on in order as sign, liveRate and similarity.
                        callback.onVerifySuccess(verifyReport.b(), verifyReport.c(), verifyReport.d());
                    } else {
                        // A failed report may carry no error detail; that case is reported with a
                        // fixed code of "-99".
                        payment.ag.a errorDetail = verifyReport.e();
                        if (errorDetail != null) {
                            callback.onVerifyFailed(errorDetail.a(), errorDetail.c(), errorDetail.b());
                        } else {
                            callback.onVerifyFailed("-99", "unknown error", "unknown");
                        }
                    }
                }
            }
        });
    }
}
