package com.fenvolin.payment.soter;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.PayLogger;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;

/**
 * Checks whether fingerprint payment can be offered, and logs why not when it can't. The scene
 * argument is only carried into the log; every key check uses the payment scene.
 */
public class FingerprintHelper2 {
	public static boolean checkFingerprintEnabled(Activity activity ,String scene) {
		if (activity == null) {
			return false;
		}
		// 指纹已录入、主密钥存在且有效、支付场景的key存在且有效
		if (SoterCore.isSystemHasFingerprint(activity) && SoterCore.hasAppGlobalSecureKey()
				&& SoterCore.isAppGlobalSecureKeyValid() && hasAuthKeyForScene(Constants.SCENE_PAYMENT)
				&& isAuthKeyValidForScene(Constants.SCENE_PAYMENT)) {
            PayLogger.logDebug("client_fingerprint_enable","scene",scene,"desc","success");
			return true;
		}
        // The branches below check the same conditions as the fast path in a different order, so
        // only the first failing reason is logged. If every check passes here, nothing is logged.
        String errorDetai = null;
        // 判断用以加密的密钥是否存在
        if (!SoterCore.hasAppGlobalSecureKey()) {
            errorDetai = "NoAppGlobalSecureKey";
        // 判断指纹是否已经存在
        }else if (!SoterCore.isSystemHasFingerprint(activity)) {
            errorDetai = "SystemHasNoFingerprint";
        // 判断主密钥是否有效
        }else if (!SoterCore.isAppGlobalSecureKeyValid()) {
            errorDetai = "AppGlobalSecureKeyInvalid";
        // 判断该场景是否设置
        }else if (!hasAuthKeyForScene(Constants.SCENE_PAYMENT)){
            errorDetai = "NoAuthKey";
        // 判断当前key是否有效
        }else if(!isAuthKeyValidForScene(Constants.SCENE_PAYMENT)){
            errorDetai = "AuthKeyInvalid";
        }
        if (errorDetai != null) {
            PayLogger.logWarn("client_fingerprint_enable","scene",scene,"desc",errorDetai);
        }
        return false;
	}

    public static boolean hasAuthKeyForScene(int scene) {
        // A scene with no registered key name, or an empty one, counts as having no key.
        String name = SoterDataCenter.getInstance().getAuthKeyNames().get(scene);
        if (!TextUtils.isEmpty(name)) {
            return SoterCore.hasAuthKey(name);
        }
        return false;
    }

    public static boolean isAuthKeyValidForScene(int scene) {
        String name = SoterDataCenter.getInstance().getAuthKeyNames().get(scene);
        if (!TextUtils.isEmpty(name)) {
            // The false flag is passed straight to SoterCore.isAuthKeyValid; the shown code does
            // not say what it controls.
            return SoterCore.isAuthKeyValid(name, false);
        }
        return false;
    }

    public static String getPayFailMessage(Activity activity, int errCode) {
        if (activity == null) {
            return "";
        }
        // Code 1027 falls through into the same group as 3, 1012, 1005 and 1006, so all five show
        // the status-invalid text. Any other code shows the generic failure text.
        switch (errCode) {
            case 1027:
                //用户手动清除了指纹信息
            case 3:
            case 1012:
            case 1005:
            case 1006: {
                return activity.getString(R.string.pay_fingerprint_pay_status_invalid);
            }
            default:
                return activity.getString(R.string.pay_fingerprint_pay_fail);
        }
    }

    public static String getOpenFailMessage(Activity activity,int errCode) {
        if (activity == null) {
            return "";
        }
        switch (errCode) {
            case 1020: {
                //取消开通指纹
                return  activity.getString(R.string.pay_fingerprint_open_cancel);
            }
            case 1021: {
                //指纹被锁定
                return  activity.getString(R.string.pay_fingerprint_open_locked);
            }
            case 1027: {
                //指纹已经清除，需要重新录入
                return activity.getString(R.string.pay_fingerprint_open_fail_finger_invalid);
            }
            default:
                return activity.getString(R.string.pay_fingerprint_open_fail);
        }
    }

    /**
     * Removes both the global key and the payment-scene auth key; the scene argument is not used.
     */
    public static void clearFingerprintKeys(String scene) {
        SoterCore.removeAppGlobalSecureKey();
        SoterWrapperApi.removeAuthKeyByScene(Constants.SCENE_PAYMENT);
    }
}
