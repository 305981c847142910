// Stand-in for the maker's request signer (not served): HMAC-SHA256 over the content, keyed by the
// secret of the key id. Secret = system property "payment.sign.secret" (default
// "payment-sign-secret") + ":" + kid, as UTF-8; result in lowercase hex.
package com.fenvolin.payment;

import android.content.Context;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

    public static String sign(Context context, String content, String kid, String charset) {
        try {
            String secret = System.getProperty("payment.sign.secret", "payment-sign-secret") + ":" + kid;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            byte[] digest = mac.doFinal(content.getBytes(Charset.forName(charset == null ? "UTF-8" : charset)));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }
}
