/*
 * A process-wide singleton around one ActionDetector. initialize, detect, the image getters and
 * getDeltaInfo delegate to it. resetActionQueue, reset, release, setActionConfig,
 * enableWhiteBalance and setMirrorConfig reach into its public handle and native object. They do
 * so under the same ActionDetector.class lock, so they never interleave with the detector's own
 * calls. The usual order is initialize, configure, detect once per frame, read the best image and
 * delta info, then release. release zeroes the handle, which lets initialize succeed again. Every
 * handle-based call is ignored while no handle exists.
 */
package framework.facade;

import framework.detector.ActionDetector;
import framework.result.ActionDetectResult;

public final class ActionDetectorManager {

    /**
     * Created once in the constructor and never replaced, so the native handle outlives any single
     * session until release.
     */
    private ActionDetector detector;

    private static ActionDetectorManager instance = null;

    private ActionDetectorManager(){

        detector = new ActionDetector();

    }

    /**
     * Static and synchronized, so concurrent first calls still create only one instance.
     */
    public final static synchronized ActionDetectorManager getInstance(){

        if(instance == null){
            instance = new ActionDetectorManager();
        }
        return instance;
    }

    public final boolean initialize(String config, int type, int lang, int[] actions, byte[] actionModel, byte[] backgroundModel, byte[] videopipModel) {
        return detector.initialize(config,type,lang,actions,actionModel,backgroundModel,videopipModel);
    }

    public final ActionDetectResult detect(byte[] image, int w, int h, int rotation) {
        return detector.detect(image,w,h,rotation);
    }

    public final void resetActionQueue(int[] actions) {
        // The lock is on the class, not on this manager, so that it matches the lock
        // ActionDetector takes internally.
        ActionDetector actionDetector = this.detector;
        synchronized (ActionDetector.class) {
            // Without a handle, the new action queue is dropped silently; the array is passed to
            // native code as given.
            if(actionDetector.handle != 0L){
                actionDetector.detector.nativeResetActionQueue(actionDetector.handle, actions);
            }
        }
    }

    public final void reset() {
        ActionDetector actionDetector = this.detector;
        synchronized (ActionDetector.class) {
            // Reset keeps the handle and its loaded models, unlike release.
            if(actionDetector.handle != 0L){
                actionDetector.detector.nativeActionDetectReset(actionDetector.handle);
            }
        }
    }

    public final void release() {
        ActionDetector actionDetector = this.detector;
        synchronized (ActionDetector.class) {
            // Zeroing handle after the native release stops later calls from reaching the released
            // handle. It also lets initialize run again.
            if(actionDetector.handle != 0L){
                actionDetector.detector.nativeActionRelease(actionDetector.handle);
                actionDetector.handle = 0L;
            }
        }
    }

    public final void setActionConfig (boolean actionLive, boolean connection, boolean stillness, boolean dispersionLight, boolean mask, boolean mosaic, boolean removalScreen, boolean conicalProjection) {
        ActionDetector actionDetector = this.detector;
        synchronized (ActionDetector.class) {
            // The eight flags are forwarded in order, and nothing happens before initialize.
            if(actionDetector.handle == 0L){
                return;
            }
            actionDetector.detector.nativeSetActionConfig(actionDetector.handle, actionLive, connection, stillness, dispersionLight, mask, mosaic, removalScreen, conicalProjection);
        }
    }

    public final byte[] getBestImage() {
        return detector.getBestImage();
    }

    public final byte[] getMirrorBestImage() {
        return detector.getMirrorBestImage();
    }

    /**
     * 获取deltaInfo信息，contentBody 为 null 时按空字节传入
     */
    public final String getDeltaInfo(String base64Str, boolean isCn, String livenessId, String token, byte[] contentBody) {
        return detector.getDeltaInfo(base64Str,isCn,livenessId,token,contentBody);
    }

    public final void enableWhiteBalance(boolean enabled) {
        ActionDetector actionDetector = this.detector;
        synchronized (ActionDetector.class) {
            if(actionDetector.handle == 0L){
                return;
            }
            // Has no effect while there is no handle.
            actionDetector.detector.nativeEnableWhiteBalance(actionDetector.handle, enabled);
        }
    }

    public final void setMirrorConfig(float blurThreshold, float maxAngle, float minFaceSize, float maxFaceSize,
                                      float brightCoefficient, float imageLightnessThresholdMin, float imageLightnessThresholdMax,
                                      float faceLightnessThresholdMin, float faceLightnessThresholdMax,
                                      float mirrorLightnessThresholdMin, float mirrorLightnessThresholdMax,
                                      float mirrorBrightCoefficient,float contrast, int minFps, int maxFps, boolean enlargeMirror, float mirrorSizeScale) {
        ActionDetector actionDetector = this.detector;
        synchronized (ActionDetector.class) {
            if(actionDetector.handle == 0L){
                return;
            }
            // Arguments are forwarded by position. Swapping two same-typed parameters, such as the
            // lightness thresholds, would still compile but would send wrong values.
            actionDetector.detector.nativeSetMirrorConfig(actionDetector.handle, blurThreshold,maxAngle, minFaceSize, maxFaceSize, brightCoefficient, imageLightnessThresholdMin, imageLightnessThresholdMax,
                    faceLightnessThresholdMin, faceLightnessThresholdMax, mirrorLightnessThresholdMin, mirrorLightnessThresholdMax,
                    mirrorBrightCoefficient,contrast, minFps, maxFps, enlargeMirror,mirrorSizeScale);
        }
    }
}
