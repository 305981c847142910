/*
 * Shows payment toasts through ToastManager and substitutes bundled string resources when no
 * usable text is supplied. Each method returns without showing anything when context is null, and
 * showPayResultToast chooses between an internal-error string, the error's own message and a
 * network-error string.
 */
package com.fenvolin.payment.util;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.jalnelix.androd.lib.toast.ToastManager;
import payment.handler.ResponseError;

/**
 * Description: toast管理类
 */
public class ToastUtils {


    /**
     * 显示toast
     * @param context
     * @param message
     */
    public static void showToast(Context context, String message){
        if(context == null){
            return;
        }
        // A null or empty message falls back to the network-error string.
        ToastManager.appDefaultToast(context, TextUtils.isEmpty(message) ? context.getString(R.string.pay_network_error) : message);
    }

    /**
     * 显示toast
     * @param context
     * @param resourceId
     */
    public static void showToastResId(Context context, int resourceId){
        if(context == null){
            return;
        }
        ToastManager.appDefaultToast(context, context.getString(resourceId));
    }

    /**
     * 显示支付结果对应的Toast
     * @param context
     * @param payResult
     */
    public static void showPayResultToast(Context context, ResponseError payResult){
        if(context == null){
            return;
        }
        if(payResult.isProxyError()){
            // codes 1000..10000 are internal and get a generic message
            if(payResult.getErrorCode() <= 10000 && payResult.getErrorCode() >= 1000 || TextUtils.isEmpty(payResult.getErrorMessage())){
                // Both bounds are inclusive, so codes 1000 and 10000 match but 999 does not; &&
                // binds before ||, so an empty message also lands here whatever the code.
                ToastManager.appDefaultToast(context, context.getString(R.string.pay_internal_error));
            }else{
                // Only reached for a proxy error with a code outside that range and non-empty
                // text.
                ToastManager.appDefaultToast(context, payResult.getErrorMessage());
            }
        }else{
            // Any error that is not a proxy error gets the network-error string, whatever its code
            // or message.
            ToastManager.appDefaultToast(context, R.string.pay_network_error);
        }

    }
}
