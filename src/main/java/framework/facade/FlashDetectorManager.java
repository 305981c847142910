/*
 * A process-wide singleton around one FlashDetector, exposing the flash-liveness lifecycle.
 * initialize, detect, getBestImage and getDeltaInfo delegate to the detector. setBadImageTypes,
 * reset, release, startFlashDetect, stopFlashDetect, enableWhiteBalance and setFlashConfig call
 * native code on the detector's public handle. They do so under the FlashDetector.class lock,
 * which the detector's own methods also take. Start and stop are separate calls, because
 * FlashDetector.detect only feeds frames. release clears the handle so a new initialize can
 * succeed, and calls made while there is no handle do nothing.
 */
package framework.facade;

import framework.detector.FlashDetector;
import framework.result.FlashDetectResult;

public final class FlashDetectorManager {

    /**
     * Assigned once in the constructor; its handle field carries the session state.
     */
    private FlashDetector detector;

    private static FlashDetectorManager instance = null;

    private FlashDetectorManager(){

        detector = new FlashDetector();
    }

    /**
     * Synchronized lazy creation, so every caller shares this one instance and its single native
     * handle.
     */
    public final static synchronized FlashDetectorManager getInstance(){

        if(instance == null){
            instance = new FlashDetectorManager();
        }
        return instance;

    }

    public final void setBadImageTypes(int[] badImageTypes) {
        // A null or empty array is ignored before the lock is taken, so nothing is sent to native
        // code.
        if(badImageTypes != null && badImageTypes.length > 0){
            FlashDetector flashDetector = this.detector;
            synchronized (FlashDetector.class) {
                // Without a handle, the bad image types are dropped rather than stored for later.
                if(flashDetector.handle == 0L){
                    return;
                }
                flashDetector.detector.nativeSetBadImageTypes(flashDetector.handle, badImageTypes);
            }
        }
    }

    public final void reset() {
        FlashDetector flashDetector = this.detector;
        synchronized (FlashDetector.class) {
            if(flashDetector.handle == 0L){
                return;
            }
            // Resets the detection state on the existing handle; the handle stays valid.
            flashDetector.detector.nativeFlashDetectReset(flashDetector.handle);
        }
    }

    public final void release() {
        FlashDetector flashDetector = this.detector;
        synchronized (FlashDetector.class) {
            // handle is cleared after the native release, so other methods see no session and
            // initialize may run again.
            if(flashDetector.handle != 0L){
                flashDetector.detector.nativeFlashRelease(flashDetector.handle);
                flashDetector.handle = 0L;
            }
        }
    }

    public final boolean initialize(String config, int lang, long maxTime, long overlayMode, long throboTime,
                                    float overlayValue,  String overlayColor, float maxWaitDuration,
                                    float maxDetectDuration, String hashSign, byte[] backgroundModel,
                                    byte[] flashModel, byte[] videopipModel, int cameraType){
        // lang is passed into FlashDetector.initialize's type position. It returns false if a
        // handle already exists or if creation or model loading fails.
        return detector.initialize(config,lang,maxTime,overlayMode,throboTime,overlayValue,overlayColor,maxWaitDuration,
            maxDetectDuration,hashSign,backgroundModel,flashModel,videopipModel, cameraType);

    }

    public final void startFlashDetect() {
        FlashDetector flashDetector = this.detector;
        synchronized (FlashDetector.class) {
            if(flashDetector.handle == 0L){
                return;
            }
            // Begins a detection pass that detect then feeds frame by frame. It is ignored before
            // initialize.
            flashDetector.detector.nativeStartFlashLiveDetect(flashDetector.handle);
        }
    }

    public final void stopFlashDetect() {
        FlashDetector flashDetector = this.detector;
        synchronized (FlashDetector.class) {
            if(flashDetector.handle == 0L){
                return;
            }
            // Ends the pass started by startFlashDetect, and has no effect without a handle.
            flashDetector.detector.nativeStopFlashLiveDetect(flashDetector.handle);
        }
    }

    public final FlashDetectResult detect(byte[] image, int w, int h, int rotation, boolean mirror, float headRot, boolean outofrect) {
        // Without a handle, this returns an empty FlashDetectResult, not null.
        return detector.detect(image,w,h,rotation,mirror,headRot,outofrect);
    }

    public final byte[] getBestImage() {
        return detector.getBestImage();
    }

    public final String getDeltaInfo(String base64Str, boolean isCn, String livenessId, String token, byte[] contentBody, byte[] videoArr) {
        // Null byte arrays become empty ones inside the detector, and the result is "" when there
        // is no handle.
        return detector.getDeltaInfo(base64Str,isCn,livenessId,token,contentBody,videoArr);
    }

    public final void enableWhiteBalance(boolean enabled) {
        FlashDetector flashDetector = this.detector;
        synchronized (FlashDetector.class) {
            if(flashDetector.handle == 0L){
                return;
            }
            // The flag is forwarded only when a session exists.
            flashDetector.detector.nativeEnableWhiteBalance(flashDetector.handle, enabled);
        }
    }

    public final void setFlashConfig(float blurThreshold, float maxAngle, float minFaceSize, float maxFaceSize,
                                     float brightCoefficient, float imageLightnessThresholdMin, float imageLightnessThresholdMax,
                                     float faceLightnessThresholdMin, float faceLightnessThresholdMax,
                                     float mirrorLightnessThresholdMin, float mirrorLightnessThresholdMax,
                                     float mirrorBrightCoefficient, float contrast, int minFps, int maxFps,
                                     boolean enlargeMirror, float mirrorSizeScale) {
        FlashDetector flashDetector = this.detector;
        synchronized (FlashDetector.class) {
            if(flashDetector.handle == 0L){
                return;
            }
            // Parameters are forwarded by position into nativeFlashSetConfig, so their order here
            // must stay in step with the native signature.
            flashDetector.detector.nativeFlashSetConfig(flashDetector.handle, blurThreshold, maxAngle, minFaceSize, maxFaceSize, brightCoefficient, imageLightnessThresholdMin, imageLightnessThresholdMax,
                    faceLightnessThresholdMin, faceLightnessThresholdMax, mirrorLightnessThresholdMin, mirrorLightnessThresholdMax,
                    mirrorBrightCoefficient,contrast, minFps, maxFps, enlargeMirror,mirrorSizeScale);
        }
    }
}
