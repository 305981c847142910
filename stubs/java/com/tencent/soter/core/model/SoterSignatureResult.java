// Stand-in for Tencent SOTER's signature model: the signed JSON text, its Base64 signature and the salt length.
package com.tencent.soter.core.model;

public class SoterSignatureResult {
    private final String jsonValue;
    private final String signature;
    private final int saltLen;

    public SoterSignatureResult(String jsonValue, String signature, int saltLen) {
        this.jsonValue = jsonValue;
        this.signature = signature;
        this.saltLen = saltLen;
    }

    /** The signed text (see SoterWrapperApi for its fields). */
    public String getJsonValue() {
        return jsonValue;
    }

    /** Base64 (NO_WRAP) of the SHA256withRSA signature over the UTF-8 bytes of getJsonValue(). */
    public String getSignature() {
        return signature;
    }

    /** 0: SHA256withRSA is PKCS#1 v1.5, which has no salt. */
    public int getSaltLen() {
        return saltLen;
    }

    @Override
    public String toString() {
        return "SoterSignatureResult{json=" + jsonValue + ", saltLen=" + saltLen + "}";
    }
}
