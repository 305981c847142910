/*
 * Wraps one native flash-liveness handle and serializes every call with a lock on the
 * FlashDetector class, which FlashDetectorManager also takes. initialize creates the handle from
 * the full flash configuration and loads three models. detect feeds one frame and fills a
 * FlashDetectResult according to the reported step. getBestImage and getDeltaInfo read from the
 * same handle. Unlike the action detector, detect does not start or stop detection itself; the
 * manager's startFlashDetect and stopFlashDetect do that.
 */
package framework.detector;

import com.megvii.action.fmp.liveness.lib.jni.MegFlashLiveDetector;

import framework.result.FlashDetectResult;

public class FlashDetector {

    public MegFlashLiveDetector detector = new MegFlashLiveDetector();
    public long handle;

    {
        handle = 0L;
    }

    public final boolean initialize(String config, int type, long maxTime, long overlayMode, long throboTime,
                                    float overlayValue,  String overlayColor, float maxWaitDuration,
                                    float maxDetectDuration, String hashSign, byte[] backgroundModel,
                                    byte[] flashModel, byte[] videopipModel, int cameraType) {

        synchronized (FlashDetector.class) {
            // Refuses to re-initialize while a handle exists. A handle whose model load failed
            // also stays set until release.
            if(handle != 0L){
                return false;
            }
            handle = detector.nativeCreateFlashHandle(config, type, maxTime, overlayMode, throboTime,
                    overlayValue, overlayColor, maxWaitDuration,
                    maxDetectDuration, hashSign, cameraType);
            if(handle != 0L){
                return detector.nativeLoadFlashModel(handle, backgroundModel, flashModel, videopipModel);
            }
            return false;
        }
    }

    public final byte[] getBestImage() {

        synchronized (FlashDetector.class) {
            if(handle == 0L){
                return null;
            }
            return detector.nativeFlashGetImageBest(handle);
        }

    }

    public final FlashDetectResult detect(byte[] image, int w, int h, int rotation, boolean mirror, float headRot, boolean outofrect) {

        synchronized (FlashDetector.class) {
            FlashDetectResult result = new FlashDetectResult();
            // Without a handle, this returns an empty result rather than null, unlike the other
            // getters here.
            if(handle == 0L){
                return result;
            }
            detector.nativeFlashLiveDetect(handle, image, w, h, rotation, mirror, headRot, outofrect);
            int ret = detector.getFlashCurrentStep(handle);
            result.currentStep = ret;
            // Step 0 reads the quality error. Steps 1 and 5 read progress. Steps 2, 4 and 6 read
            // detectFailedType. Any other step carries only currentStep.
            if(ret == 0){
                result.qualityErrorType = detector.getFlashQualityErrorType(handle);
            } else {
                if(ret == 5 || ret == 1){
                    result.progress = detector.getProgress(handle);
                } else if(ret == 6){
                    result.detectFailedType = detector.getFlashDetectFailedType(handle);
                } else if(ret == 2 || ret == 4){
                    result.detectFailedType = detector.getFlashDetectFailedType(handle);
                }
            }
            return result;
        }

    }

    public final String getDeltaInfo(String base64Str, boolean isCn, String livenessId, String token, byte[] contentBody, byte[] videoArr) {

        synchronized (FlashDetector.class) {

            if(handle == 0L){
                return "";
            }

            // Null contentBody and videoArr are each replaced with a zero-length byte array before
            // the native call.
            if(contentBody == null){
                contentBody = "".getBytes();
            }
            if(videoArr == null){
                videoArr = "".getBytes();
            }

            return detector.getFlashDeltaInfo(handle,base64Str, isCn, livenessId, token, contentBody, videoArr);
        }
    }
}
