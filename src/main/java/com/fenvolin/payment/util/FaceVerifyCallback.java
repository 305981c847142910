/*
 * Receives the three stages of a face verification run by FaceVerifyHelper.startFaceVerify.
 */
package com.fenvolin.payment.util;

public interface FaceVerifyCallback {
    void onStartVerify();
    void onVerifySuccess(String sign, String liveRate, String similarity);
    void onVerifyFailed(String code, String desc, String reason);
}
