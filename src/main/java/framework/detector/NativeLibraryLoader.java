package framework.detector;

import com.megvii.action.fmp.liveness.lib.jni.MegAuth;

public final  class NativeLibraryLoader {

    public final static boolean loadNativeLibrary(){
        try {
            // Loading again after success is harmless; failures are caught as Throwable because
            // UnsatisfiedLinkError is an Error.
            // Seam: natives that are plain Java (MegAuth.IN_JAVA) have no library to load.
            if (!MegAuth.IN_JAVA) {
                System.loadLibrary("MegActionFmpJni");
            }
            return true;
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return false;
        }
    }
}
