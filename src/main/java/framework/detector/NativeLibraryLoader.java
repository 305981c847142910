package framework.detector;

public final  class NativeLibraryLoader {

    public final static boolean loadNativeLibrary(){
        try {
            // Loading again after success is harmless; failures are caught as Throwable because
            // UnsatisfiedLinkError is an Error.
            System.loadLibrary("MegActionFmpJni");
            return true;
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return false;
        }
    }
}
