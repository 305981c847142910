/*
 * Forwards licence calls to the static MegAuth natives: setting a licence, building a context, and
 * reading an expiry time. loadNativeLibrary hands library loading to NativeLibraryLoader. The
 * setLicence, getContext, getExpireTime and loadNativeLibrary methods are all static, so none of
 * them needs getInstance, which lazily creates one shared instance.
 */
package framework.facade;

import com.megvii.action.fmp.liveness.lib.jni.MegAuth;

import framework.detector.NativeLibraryLoader;

public final class LicenseManager {

    private NativeLibraryLoader loader;

    private static LicenseManager instance = null;

    private LicenseManager(){
        loader = new NativeLibraryLoader();
    }

    public final static int setLicence(String license){
        // Returns the native result code unchanged.
        return MegAuth.nativeSetLicence(license);
    }

    public final static synchronized LicenseManager getInstance(){

        if(instance == null){
            instance = new LicenseManager();
        }
        return instance;
    }

    public final static boolean loadNativeLibrary(){
        return NativeLibraryLoader.loadNativeLibrary();
    }

    public static String getContext(String appId, String nonce, String licDir) {
        // The licence directory is set before the context is requested. Both are global MegAuth
        // calls, not tied to any instance.
        MegAuth.nativeSetLicencePath(licDir);
        return MegAuth.nativeGetContext(appId, nonce);
    }

    public static long getExpireTime(String license) {
        return MegAuth.nativeGetExpireTime(license);
    }
}
