package com.fenvolin.payment.util;

/**
 * Outcome of the login face check started by startLoginFaceVerify.
 */
public interface FaceVerifyLoginCallback {
    void onStartLogin();
    void onLoginSuccess();
    void onLoginFailed(String code, String desc, String reason);
}
