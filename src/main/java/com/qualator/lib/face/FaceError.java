/*
 * Turns a liveness-detection result, given as a numeric code and a message string, into a
 * FaceError that holds this module's own code and a Chinese message for users. The origin code
 * picks a group, and the exact message string picks the entry within that group. Every input is
 * logged at error level before it is mapped, and any pair that matches no entry falls through to
 * code 5000.
 */
package com.qualator.lib.face;

import com.fenvolin.lib.log.LoggerFactory;

/**
 * @desc 封装活体检测Error code
 */
public class FaceError {
    /**
     * Mapped code: 0 for success, 5000 as the catch-all, and 5001–5101 for the specific failures
     * listed in fromErrorCode.
     */
    public int errorCode;
    public String message;

    public FaceError(int code,String message){
        this.errorCode = code;
        this.message = message;
    }

    /**
     * For example, (6000, "USER_CANCEL") returns 5007, while (6000, "OTHER") breaks out of the
     * switch and returns 5000. For 1000 the message is not checked. A null message is tolerated
     * because equals is called on the constant strings.
     */
    public static FaceError fromErrorCode(int originErrorCode,String originMessage){
        // Logs at error level on every call, including the success code 1000.
        LoggerFactory.getDefaultLogger().e("wrapErrorCode:" + originErrorCode + " message:" + originMessage) ;
        switch (originErrorCode) {
            case 1000:
                return new FaceError(0, "成功");
            case 4200:
                if("MOBILE_PHONE_NOT_SUPPORT".equals(originMessage)){
                    return new FaceError(5002, "手机不在支持列表里");
                } else if("BIZ_TOKEN_DENIED".equals(originMessage)){
                    return new FaceError(5001, "传入的 biz_token 不符合要求");
                }
                break;
            case 4300:
                if("REQUEST_FREQUENTLY".equals(originMessage)){
                    return new FaceError(5100, "同一台设备同时存在多次调用时，第一次调用正常运行，其他次调用返回此类错误");
                }
                break;
            case 5000:
                if("NETWORK_TIME_OUT".equals(originMessage)){
                    return new FaceError(5005, "网络请求超时");
                }
                break;
            case 6000:
                if("NO_CAMERA_PERMISSION".equals(originMessage)){
                    return new FaceError(5003, "APP没有获取相机权限，请开启权限后重试");
                } else if("DEVICE_NOT_SUPPORT".equals(originMessage)){
                    return new FaceError(5004, "APP未找到可用的相机设备，请确认摄像头功能完好");
                } else if("NETWORK_ERROR".equals(originMessage)){
                    return new FaceError(5006, "连不上互联网，请检查网络连接状态");
                } else if("USER_CANCEL".equals(originMessage)){
                    return new FaceError(5007, "用户取消活体检测");
                } else if("FACE_INIT_FAIL".equals(originMessage)){
                    return new FaceError(5008, "SDK活体检测启动失败");
                } else if("NO_WRITE_EXTERNAL_STORAGE_PERMISSION".equals(originMessage)){
                    return new FaceError(5101, "无法读取写SD卡的权限，请开启权限后重试");
                }
                break;
            case 9000:
                if("LIVENESS_TIME_OUT".equals(originMessage)){
                    return new FaceError(5011, "操作超时，由于用户在长时间没有进行操作");
                }
                break;
        }
        // Reached for codes not listed in the switch, and for listed codes whose message matched
        // none of the known strings.
        return new FaceError(5000, "系统错误");
    }
}
