/*
 * Wraps one native action-liveness handle in a Java object, and serializes every call with a lock
 * on the ActionDetector class. initialize creates the handle and loads the models. detect runs one
 * frame and copies the readings for the current step into an ActionDetectResult. The image getters
 * and getDeltaInfo read from the same handle. handle stays 0 until creation succeeds; without it,
 * detect and the image getters return null and getDeltaInfo returns "". ActionDetectorManager
 * reads and clears handle directly under the same lock.
 */
package framework.detector;

import com.megvii.action.fmp.liveness.lib.jni.MegActionLiveDetector;

import framework.result.ActionDetectResult;

public class ActionDetector  {

    public MegActionLiveDetector detector = new MegActionLiveDetector();
    /**
     * Public so the manager can use and clear it; 0 means no native handle exists.
     */
    public long handle;

    {
        handle = 0L;
    }

    public final boolean initialize(String config, int type, int lang, int[] actions, byte[] actionModel, byte[] backgroundModel, byte[] videopipModel) {

        // A class-level lock, shared by all instances and by ActionDetectorManager's own native
        // calls.
        synchronized (ActionDetector.class) {
            // While a handle exists, a second initialize returns false and leaves that handle
            // untouched, so release has to come first.
            if(handle != 0L){
                return false;
            }
            // actions must not be null, because its length is read here. With 4 actions and lang 3
            // this is true; when the two are equal it is false.
            boolean useReplacingActions = actions.length != lang;
            handle = detector.nativeCreateActionHandle(useReplacingActions, type, lang, config, actions);
            // If creation fails, handle stays 0 and false is returned. If only model loading
            // fails, handle stays non-zero, so later initialize calls return false until release.
            if(handle != 0L){
                return detector.nativeLoadActionModel(handle, actionModel, backgroundModel, videopipModel);
            }
            return false;
        }
    }

    public final ActionDetectResult detect(byte[] image, int w, int h, int rotation) {
        synchronized (ActionDetector.class) {
            ActionDetectResult result = new ActionDetectResult();
            if(handle == 0L){
                return null;
            }
            // Each frame is bracketed by a start and a stop on the handle.
            detector.nativeStartActionLiveDetect(handle);
            detector.nativeActionLiveDetect(handle, image, w, h, rotation);
            detector.nativeStopActionLiveDetect(handle);
            int ret = detector.getActionCurrentStep(handle);
            result.currentStep = ret;
            // Step 0 fills qualityErrorType, step 1 fills the action progress fields, and step 2
            // fills detectFailedType. Any other step comes back with only currentStep set.
            if(ret == 0){
                int qualityErrorType = detector.getActionQualityErrorType(handle);
                result.qualityErrorType = qualityErrorType;
            } else if(ret == 1){
                result.currentActionIndex = detector.getCurrentActionIndex(handle);
                result.selectedAction = detector.getSelectedAction(handle);
                result.actionTimeout = detector.getActionTimeout(handle);
                result.detectTime = detector.getDetectTime(handle);
                result.actionCount = detector.getActionCount(handle);
            } else if(ret == 2){
                result.detectFailedType = detector.getActionDetectFailedType(handle);
            }
            return result;
        }

    }

    public final byte[] getBestImage() {
        synchronized (ActionDetector.class) {
            if(handle == 0L){
                return null;
            }
            return detector.nativeActionGetImageBest(handle);
        }

    }

    public final byte[] getMirrorBestImage() {
        synchronized (ActionDetector.class) {
            if(handle == 0L){
                return null;
            }
            return detector.nativeActionGetMirrorImageBest(handle);
        }

    }

    /**
     * 获取deltaInfo信息，contentBody 为 null 时按空字节传入
     */
    public final String getDeltaInfo(String base64Str, boolean isCn, String livenessId, String token, byte[] contentBody) {

        synchronized (ActionDetector.class) {

            // Returns an empty string rather than null when no handle exists.
            if(handle == 0L){
                return "";
            }

            if(contentBody == null){
                contentBody = "".getBytes();
            }
            return detector.getActionDeltaInfo(handle,base64Str, isCn, livenessId, token, contentBody);
        }
    }
}
