// Stand-in for Tencent SOTER's core (the device keystore and fingerprint sensor as its vendor library
// sees them): the sensor is the platform FingerprintManager (Robolectric's ShadowFingerprintManager in
// tests); the hardware keystore is a set of plain java.security RSA key pairs kept in this process:
// the app-global secure key (ASK) and one auth key per scene. An auth key is bound to the fingerprints
// enrolled when it was made: once a new fingerprint shows up or all are removed it stays invalid, as a
// keystore key with "invalidated by biometric enrollment" does. Key and signature JSON: see SoterWrapperApi.
package com.tencent.soter.core;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import com.tencent.soter.core.model.SoterLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SoterCore {
    public static final String SIGN_ALGORITHM = "SHA256withRSA";

    private static Context sContext;
    private static KeyPair sAsk;
    private static final Map<String, AuthKey> sAuthKeys = new HashMap<>();

    private static class AuthKey {
        final KeyPair pair;
        final Set<Integer> fingers;
        boolean invalidated;
        int counter;

        AuthKey(KeyPair pair, Set<Integer> fingers) {
            this.pair = pair;
            this.fingers = fingers;
        }
    }

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static FingerprintManager getFingerprintManager(Context context) {
        Context ctx = context != null ? context : sContext;
        return ctx == null ? null : (FingerprintManager) ctx.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The device has a fingerprint sensor. */
    public static boolean isNativeSupportSoter() {
        FingerprintManager fm = getFingerprintManager(null);
        return fm != null && fm.isHardwareDetected();
    }

    public static boolean isSystemHasFingerprint(Context context) {
        setContext(context);
        FingerprintManager fm = getFingerprintManager(context);
        return fm != null && fm.hasEnrolledFingerprints();
    }

    private static Set<Integer> enrolledFingers() {
        Set<Integer> ids = new HashSet<>();
        FingerprintManager fm = getFingerprintManager(null);
        List<Fingerprint> list = fm == null ? null : fm.getEnrolledFingerprints();
        if (list != null) {
            for (Fingerprint f : list) {
                ids.add(f.getBiometricId());
            }
        }
        return ids;
    }

    public static synchronized boolean hasAppGlobalSecureKey() {
        return sAsk != null;
    }

    /** The ASK is not bound to fingerprints: it is valid while it exists. */
    public static synchronized boolean isAppGlobalSecureKeyValid() {
        return sAsk != null;
    }

    public static synchronized boolean generateAppGlobalSecureKey() {
        sAsk = newKeyPair();
        return sAsk != null;
    }

    public static synchronized boolean removeAppGlobalSecureKey() {
        boolean had = sAsk != null;
        sAsk = null;
        return had;
    }

    public static synchronized boolean hasAuthKey(String authKeyName) {
        return sAuthKeys.containsKey(authKeyName);
    }

    /** autoDelIfNotValid: an invalid key is removed on the way. */
    public static synchronized boolean isAuthKeyValid(String authKeyName, boolean autoDelIfNotValid) {
        AuthKey key = sAuthKeys.get(authKeyName);
        if (key == null) {
            return false;
        }
        if (!key.invalidated) {
            Set<Integer> now = enrolledFingers();
            key.invalidated = now.isEmpty() || !key.fingers.containsAll(now);
        }
        if (key.invalidated && autoDelIfNotValid) {
            sAuthKeys.remove(authKeyName);
        }
        return !key.invalidated;
    }

    /** Fails (false) when no fingerprint is enrolled: the key must be bound to at least one. */
    public static synchronized boolean generateAuthKey(String authKeyName) {
        Set<Integer> fingers = enrolledFingers();
        KeyPair pair = fingers.isEmpty() ? null : newKeyPair();
        if (pair == null) {
            return false;
        }
        sAuthKeys.put(authKeyName, new AuthKey(pair, fingers));
        return true;
    }

    public static synchronized boolean removeAuthKey(String authKeyName) {
        return sAuthKeys.remove(authKeyName) != null;
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            SoterLog.e(e, "key generation failed");
            return null;
        }
    }

    /** ASK JSON, or null without an ASK. */
    public static synchronized String getAppGlobalSecureKeyJson() {
        return sAsk == null ? null : keyJson(askName(), 0, sAsk.getPublic());
    }

    /** Auth key JSON, or null without that key. */
    public static synchronized String getAuthKeyJson(String authKeyName, int scene) {
        AuthKey key = sAuthKeys.get(authKeyName);
        return key == null ? null : keyJson(authKeyName, scene, key.pair.getPublic());
    }

    private static String askName() {
        return (sContext != null ? sContext.getPackageName() : "") + ".soter.ask";
    }

    private static String keyJson(String keyName, int scene, PublicKey publicKey) {
        try {
            JSONObject json = new JSONObject();
            json.put("keyName", keyName);
            if (scene != 0) {
                json.put("scene", scene);
            }
            json.put("pubKey", Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP));
            json.put("packageName", sContext != null ? sContext.getPackageName() : "");
            json.put("time", System.currentTimeMillis());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Base64 SHA256withRSA signature of text by the ASK, or null without an ASK. */
    public static synchronized String signWithAppGlobalSecureKey(String text) {
        return sAsk == null || text == null ? null : sign(sAsk.getPrivate(), text);
    }

    private static String sign(PrivateKey key, String text) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            SoterLog.e(e, "sign failed");
            return null;
        }
    }

    /** A Signature ready to sign with the auth key (to be unlocked by a fingerprint), or null. */
    public static synchronized Signature getAuthInitAndSign(String authKeyName) {
        AuthKey key = sAuthKeys.get(authKeyName);
        if (key == null || key.invalidated) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key.pair.getPrivate());
            return signature;
        } catch (GeneralSecurityException e) {
            SoterLog.e(e, "init sign failed");
            return null;
        }
    }

    /** The text an auth key signs for a challenge; each call counts one use of the key. */
    public static synchronized String getSignatureJson(String authKeyName, int scene, String challenge) {
        AuthKey key = sAuthKeys.get(authKeyName);
        if (key == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("raw", challenge);
            json.put("keyName", authKeyName);
            json.put("scene", scene);
            json.put("counter", ++key.counter);
            json.put("time", System.currentTimeMillis());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
