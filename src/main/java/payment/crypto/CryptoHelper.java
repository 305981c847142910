/*
 * Decrypts hex-encoded ciphertext into an object parsed from UTF-8 JSON, and encrypts strings to
 * Base64 text, both through CipherUtil with the key string's bytes; callers share one instance
 * from getInstance.
 */
package payment.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.webank.mbank.wejson.WeJson;

public class CryptoHelper {

    private volatile static CryptoHelper instance = null;

    private final static String TAG = CryptoHelper.class.getSimpleName();

    private CryptoHelper() {
    }

    /**
     * 单例
     */
    public static CryptoHelper getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see a fully built
        // instance, and the second check inside the lock keeps two threads from each creating one.
        if (instance == null) {
            synchronized (CryptoHelper.class) {
                if (instance == null) {
                    instance = new CryptoHelper();
                }
            }
        }
        return instance;
    }


    public <T> T decryptJson(String base64Encry, Class<T> tClass, String safeKey) throws Exception {

        if (TextUtils.isEmpty(base64Encry) || TextUtils.isEmpty(safeKey)) {
            throw new Exception("decry encryString or key is null,please check!");
        }
        WeJson weJson = new WeJson();

        // The input is parsed as hex pairs by hexToBytes, not as Base64.
        byte[] data = CipherUtil.decrypt(hexToBytes(base64Encry), safeKey.getBytes());

        return weJson.fromJson(new String(data, "utf8"), tClass);
    }

    public byte[] hexToBytes(String input) {

        // Each output byte comes from two hex digits, so "0aff" gives {10, -1}; an odd trailing
        // character is ignored and a non-hex pair throws NumberFormatException.
        byte[] output = new byte[input.length() / 2];
        for (int i = 0; i < output.length; i++) {
            output[i] =
                    (byte) Integer.parseInt(input.substring(2 * i, 2 * i + 2), 16);
        }
        return output;
    }

    /**
     * 加密,并进行base64
     */
    public String encryptBase64(String src, String safeKey) throws Exception {

        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(safeKey)) {
            throw new Exception("base64Encry src or key is null,please check!");
        }

        return Base64.encodeToString(CipherUtil.encrypt(src.getBytes(), safeKey.getBytes()), Base64.NO_WRAP);
    }

}
