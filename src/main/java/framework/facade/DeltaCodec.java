package framework.facade;

import com.megvii.action.fmp.liveness.lib.jni.MegDelta;

import org.json.JSONObject;

public final class DeltaCodec {



    static {
        // Loaded when the class initializes; a failure here throws and the class cannot be used.
        // Seam: natives that are plain Java (MegDelta.IN_JAVA) have no library to load.
        if (!MegDelta.IN_JAVA) {
            System.loadLibrary("MegActionFmpJni");
        }
    }

    public static String encode(String deltaInfo){
        String deltaBody = "";
        try{
            // Native errors give an empty string rather than an exception.
            deltaBody = MegDelta.encodeJsonStr(deltaInfo);
        } catch(Throwable throwable){
            throwable.printStackTrace();
        }
        return deltaBody;
    }

    public static byte[] decode(String encodedStr, byte[] data) {
        return MegDelta.decodeJsonStr(encodedStr, data);
    }

    /**
     * 获取不含视频的SDK日志
     */
    public static String getSdkLog(String logContent, String encodeBody){
        // An empty string is passed in place of the video argument.
        return MegDelta.getSdkLogWithoutVideo(logContent, encodeBody, "");
    }

    public static String encodeJson(JSONObject jsonObject){
        String deltaBody = "";
        try{
            // Nothing is thrown; any failure gives an empty string.
            deltaBody = encode(jsonObject.toString());
        } catch(Throwable throwable){
            throwable.printStackTrace();
        }
        return deltaBody;
    }

}
