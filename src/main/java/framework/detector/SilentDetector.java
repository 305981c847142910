/*
 * Wraps one native silent-liveness handle, with every call serialized on the SilentDetector class
 * lock that SilentDetectorManager also takes. initialize creates the handle with a config, a type
 * and maxTime, then loads three models. detect feeds one frame and records the step-specific
 * readings in a SilentDetectResult. It does not start or stop detection; SilentDetectorManager's
 * startDetect and stopDetect do. Without a handle, detect and getBestImage return null and
 * getDeltaInfo returns "".
 */
package framework.detector;

import com.megvii.action.fmp.liveness.lib.jni.MegFMPLiveDetector;

import framework.result.SilentDetectResult;

public class SilentDetector {

    public MegFMPLiveDetector detector = new MegFMPLiveDetector();
    public long handle;

    {
        handle = 0L;
    }

    public final boolean initialize(String config, int type, long maxTime, byte[] backgroundModel, byte[] silentModel, byte[] videopipModel) {

        synchronized (SilentDetector.class) {
            // Returns false while a handle exists. A handle whose model load failed also stays
            // until release.
            if(handle != 0L){
                return false;
            }
            handle = detector.nativeCreateSilentHandle(config, type, maxTime);
            if(handle != 0L){
                return detector.nativeLoadSilentModel(handle, backgroundModel, silentModel, videopipModel);
            }
            return false;
        }
    }

    public final SilentDetectResult detect(byte[] image, int w, int h, int rotation) {

        synchronized (SilentDetector.class) {
            SilentDetectResult result = new SilentDetectResult();
            if(handle == 0L){
                return null;
            }
            detector.nativeSilentLiveDetect(handle, image, w, h, rotation);
            int ret = detector.getSilentCurrentStep(handle);
            result.currentStep = ret;
            // At step 0, failedValue is fetched unless qualityErrorType is 1, in which case it
            // stays "". Step 1 reads progress and step 2 reads detectFailedType. Other steps carry
            // only currentStep.
            if(ret == 0){
                int qualityErrorType = detector.getSilentQualityErrorType(handle);
                result.qualityErrorType = qualityErrorType;
                String failedValue = "";
                if(qualityErrorType != 1){
                    failedValue = detector.getFailedValue(handle);
                }
                result.failedValue = failedValue;
            } else if(ret == 1){
                result.progress = detector.getProgress(handle);
            } else if(ret == 2){
                result.detectFailedType = detector.getSilentDetectFailedType(handle);
            }
            return result;
        }

    }

    public final byte[] getBestImage() {

        synchronized (SilentDetector.class) {
            if(handle == 0L){
                return null;
            }
            return detector.nativeSilentGetImageBest(handle);
        }

    }

    /**
     * 获取deltaInfo信息，contentBody 和 videoArr 为 null 时按空字节传入
     */
    public final String getDeltaInfo(String base64Str, boolean isCn, String livenessId, String token, byte[] contentBody, byte[] videoArr) {

        synchronized (SilentDetector.class) {

            // Returns "" instead of null when no handle exists.
            if(handle == 0L){
                return "";
            }

            if(contentBody == null){
                contentBody = "".getBytes();
            }
            if(videoArr == null){
                videoArr = "".getBytes();
            }

            return detector.getSilentDeltaInfo(handle,base64Str, isCn, livenessId, token, contentBody, videoArr);
        }
    }
}
