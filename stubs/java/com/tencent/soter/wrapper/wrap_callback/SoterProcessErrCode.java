// Stand-in for Tencent SOTER's process error codes; the meanings are the ones the project's screens give them.
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessErrCode {
    int ERR_OK = 0;
    /** No fingerprint sensor, or the support net said no. */
    int ERR_SOTER_NOT_SUPPORTED = 2;
    /** No app-global secure key (ASK): fingerprint pay must be turned on again. */
    int ERR_NO_ASK = 3;
    /** SoterWrapperApi.init was not called. */
    int ERR_NOT_INIT_WRAPPER = 1003;
    /** The challenge net gave no challenge. */
    int ERR_GET_CHALLENGE = 1004;
    /** No auth key for the scene: fingerprint pay must be turned on again. */
    int ERR_NO_AUTH_KEY = 1005;
    /** The keystore refused to start a signature with the auth key, or signing failed. */
    int ERR_INIT_SIGN_FAILED = 1006;
    /** A key could not be generated. */
    int ERR_KEY_GEN_FAILED = 1007;
    /** The ASK upload net answered false. */
    int ERR_UPLOAD_ASK_FAILED = 1008;
    /** The auth key upload net answered false. */
    int ERR_UPLOAD_AUTH_KEY_FAILED = 1009;
    /** The signature upload net answered false (the server did not accept the signature). */
    int ERR_UPLOAD_OR_VERIFY_SIGNATURE_FAILED = 1010;
    /** The scene was not registered at init, or a required net is missing. */
    int ERR_PARAMETER = 1011;
    /** The auth key was permanently invalidated: a new fingerprint was enrolled since it was made. */
    int ERR_AUTH_KEY_INVALIDATED = 1012;
    /** The user cancelled the fingerprint dialog (canceller, or the platform's cancel). */
    int ERR_USER_CANCELLED = 1020;
    /** Too many failed touches: the sensor is locked out. */
    int ERR_FINGERPRINT_LOCKED = 1021;
    /** Any other sensor error the platform reports. */
    int ERR_FINGERPRINT_ERROR = 1022;
    /** Another SOTER task is still running (callers then cancel all tasks and retry later). */
    int ERR_SAME_TASK = 1023;
    /** No fingerprint enrolled in the system (the user removed them). */
    int ERR_NO_FINGERPRINT_ENROLLED = 1027;
}
