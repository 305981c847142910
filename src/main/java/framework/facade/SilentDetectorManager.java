/*
 * A process-wide singleton around one SilentDetector, driving the silent-liveness lifecycle.
 * initialize, detect, getBestImage and getDeltaInfo delegate to the detector. reset, release,
 * startDetect, stopDetect, setBadImageTypes, enableWhiteBalance and setSilentConfig call native
 * code on its public handle. They do so under the SilentDetector.class lock the detector also
 * uses, so the two never interleave. detect itself neither starts nor stops detection, which is
 * left to startDetect and stopDetect. release zeroes the handle so a later initialize can succeed,
 * and handle-based calls are ignored while no handle exists.
 */
package framework.facade;

import framework.detector.SilentDetector;
import framework.result.SilentDetectResult;

public final class SilentDetectorManager {

    /**
     * Created once and kept for the singleton's lifetime; its handle field marks whether a session
     * is live.
     */
    private SilentDetector detector;

    private static SilentDetectorManager instance = null;

    private SilentDetectorManager(){

        detector = new SilentDetector();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public final static synchronized SilentDetectorManager getInstance(){

        if(instance == null){
            instance = new SilentDetectorManager();
        }
        return instance;

    }

    public final boolean initialize(String config, int type, long maxTime, byte[] backgroundModel, byte[] silentModel, byte[] videopipModel) {
        // Returns false while a handle already exists, or if creation or model loading fails.
        return detector.initialize(config,type,maxTime,backgroundModel,silentModel,videopipModel);
    }

    public final SilentDetectResult detect(byte[] image, int w, int h, int rotation) {
        // Returns null when there is no handle.
        return detector.detect(image,w,h,rotation);
    }

    public final void reset() {
        SilentDetector silentDetector = this.detector;
        synchronized (SilentDetector.class) {
            if(silentDetector.handle == 0L){
                return;
            }
            // Keeps the handle and its models and resets only the detection state.
            silentDetector.detector.nativeSilentDetectReset(silentDetector.handle);
        }
    }

    public final void release() {
        SilentDetector silentDetector = this.detector;
        synchronized (SilentDetector.class) {
            // The handle is zeroed after the native release, so later calls are skipped and
            // initialize can run again.
            if(silentDetector.handle != 0L){
                silentDetector.detector.nativeSilentRelease(silentDetector.handle);
                silentDetector.handle = 0L;
            }
        }
    }

    public final void startDetect() {
        SilentDetector silentDetector = this.detector;
        synchronized (SilentDetector.class) {
            if(silentDetector.handle == 0L){
                return;
            }
            // Opens the pass that detect feeds. It is ignored before initialize.
            silentDetector.detector.nativeStartSilentLiveDetect(silentDetector.handle);
        }
    }

    public final void stopDetect() {
        SilentDetector silentDetector = this.detector;
        synchronized (SilentDetector.class) {
            if(silentDetector.handle == 0L){
                return;
            }
            // Closes the pass opened by startDetect.
            silentDetector.detector.nativeStopSilentLiveDetect(silentDetector.handle);
        }
    }

    public final void setBadImageTypes(int[] badImageTypes) {
        // A null or empty array is skipped before the lock is taken.
        if(badImageTypes != null && badImageTypes.length > 0){
            SilentDetector silentDetector = this.detector;
            synchronized (SilentDetector.class) {
                if(silentDetector.handle == 0L){
                    return;
                }
                silentDetector.detector.nativeSetBadImageTypes(silentDetector.handle, badImageTypes);
            }
        }
    }

    public final byte[] getBestImage() {
        return detector.getBestImage();
    }

    public final String getDeltaInfo(String base64Str, boolean isCn, String livenessId, String token, byte[] contentBody, byte[] videoArr) {
        // Null contentBody or videoArr become empty byte arrays inside the detector, and the
        // result is "" when there is no handle.
        return detector.getDeltaInfo(base64Str,isCn,livenessId,token,contentBody,videoArr);
    }

    public final void enableWhiteBalance(boolean enabled) {
        SilentDetector silentDetector = this.detector;
        synchronized (SilentDetector.class) {
            if(silentDetector.handle == 0L){
                return;
            }
            // Only forwarded while a session exists.
            silentDetector.detector.nativeEnableWhiteBalance(silentDetector.handle, enabled);
        }
    }

    public final void setSilentConfig(float blurThreshold, float maxAngle, float minFaceSize, float maxFaceSize,
                                      float brightCoefficient, float imageLightnessThresholdMin, float imageLightnessThresholdMax,
                                      float faceLightnessThresholdMin, float faceLightnessThresholdMax,
                                      float mirrorLightnessThresholdMin, float mirrorLightnessThresholdMax,
                                      float mirrorBrightCoefficient,float contrast, int minFps, int maxFps, boolean enlargeMirror, float mirrorSizeScale) {
        SilentDetector silentDetector = this.detector;
        synchronized (SilentDetector.class) {
            if(silentDetector.handle == 0L){
                return;
            }
            // Forwarded by position into nativeSilentSetConfig. Reordering same-typed parameters
            // would compile but send the values to the wrong settings.
            silentDetector.detector.nativeSilentSetConfig(silentDetector.handle, blurThreshold, maxAngle, minFaceSize, maxFaceSize, brightCoefficient, imageLightnessThresholdMin, imageLightnessThresholdMax,
                    faceLightnessThresholdMin, faceLightnessThresholdMax, mirrorLightnessThresholdMin, mirrorLightnessThresholdMax,
                    mirrorBrightCoefficient,contrast, minFps, maxFps, enlargeMirror,mirrorSizeScale);
        }
    }

}
