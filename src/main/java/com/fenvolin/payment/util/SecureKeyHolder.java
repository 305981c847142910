/*
 * Single process-wide holder of a key and its MD5 hex digest, set through setKey.
 */
package com.fenvolin.payment.util;

public class SecureKeyHolder {
    private static final SecureKeyHolder INSTANCE = new SecureKeyHolder();
    private String hashedKey;
    private String rawKey;
    private int status;
    private SecureKeyHolder() {};

    public static SecureKeyHolder getInstance() {
        return INSTANCE;
    }

    public void setKey(String key) {
        rawKey = key;
        // If md5 fails, for instance on a null key, hashedKey becomes null and getHashedKey
        // returns "".
        hashedKey = HashUtils.md5(key);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHashedKey() {
        return hashedKey == null ? "" : hashedKey;
    }
}
