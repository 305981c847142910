// Stand-in for the WeBank face verification SDK (a licensed sign-in service, not rebuilt): the login
// always refuses (no keyLicence can be checked without the vendor), and a verify without a login fails.
// Listeners are called on the main looper.
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public static WbCloudFaceVerifySdk a() {
        return INSTANCE;
    }

    /** Login with the Bundle's "inputData": refused. */
    public void a(Context context, Bundle data, final payment.af.a listener) {
        InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        final String reason = input == null ? "inputData missing"
                : TextUtils.isEmpty(input.keyLicence) ? "keyLicence missing" : "keyLicence not accepted";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new payment.ag.a("LICENCE_REFUSED", reason, "licence refused"));
            }
        });
    }

    /** Verify: fails, as no login ever succeeds. */
    public void a(Context context, final payment.af.b listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new payment.ag.b(false, null, null, null,
                        new payment.ag.a("NOT_LOGGED_IN", "login required", "not logged in")));
            }
        });
    }

    public static class InputData implements Serializable {
        public final String keyLicence;

        /**
         * Only keyLicence is kept here; the SDK's InputData holds every argument, because its
         * sign-in sends them all.
         */
        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.keyLicence = keyLicence;
        }
    }
}
