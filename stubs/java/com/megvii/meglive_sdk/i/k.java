// Stand-in for the Megvii liveness SDK's error enum (obfuscated name kept): F is the code, G the message.
// Codes are the groups the project's FaceError maps (1000 done, 4200, 4300, 6000); the others take a
// code of their own.
package com.megvii.meglive_sdk.i;

public enum k {
    LIVENESS_FINISH(1000, "LIVENESS_FINISH"),
    ILLEGAL_PARAMETER(4100, "ILLEGAL_PARAMETER:%s"),
    MOBILE_PHONE_NOT_SUPPORT(4200, "MOBILE_PHONE_NOT_SUPPORT"),
    REQUEST_FREQUENTLY(4300, "REQUEST_FREQUENTLY"),
    NO_CAMERA_PERMISSION(6000, "NO_CAMERA_PERMISSION"),
    NETWORK_ERROR(6000, "NETWORK_ERROR"),
    FACE_INIT_FAIL(6000, "FACE_INIT_FAIL"),
    LIVENESS_UNKNOWN_ERROR(9000, "LIVENESS_UNKNOWN_ERROR");

    public final int F;
    public final String G;

    k(int code, String message) {
        F = code;
        G = message;
    }
}
