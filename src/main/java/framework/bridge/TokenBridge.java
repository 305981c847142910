/*
 * Derives a value by forwarding nonce, version and client info to
 * framework.facade.LicenseManager.getContext.
 */
package framework.bridge;

public final class TokenBridge {
    public static String deriveValue(String nonce, String sdkVersion, String clientInfo) {
        framework.facade.LicenseManager.getInstance();
        return framework.facade.LicenseManager.getContext(nonce, sdkVersion, clientInfo);
    }
}
