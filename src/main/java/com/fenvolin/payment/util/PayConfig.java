package com.fenvolin.payment.util;

import android.content.Context;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.Arrays;
import java.util.List;

/**
 * Global payment settings: the user agent, the UnionPay SE pay type found on this device, and the
 * channels paid through UnionPay's SE pay.
 */
public class PayConfig {
    /**
     * Global mutable value with no default; it stays null until assigned.
     */
    public static String userAgent;

    /**
     * The SE pay type UnionPay reports for this device; "" until init finds one, or when the
     * device has none. Sent as seType with the pay type list and handed to pages.
     */
    public static volatile String seType = "";

    /**
     * The wallet channels UnionPay's SE pay serves (PayTypeResolver's codes); their rows carry the
     * UnionPay sub-logo.
     */
    public static final List<String> channelCodes = Arrays.asList(
            "HUAWEIPAY", "XIAOMIPAY", "MEIZUPAY", "SANXINGPAY", "VIVOPAY", "OPPOPAY");

    /**
     * Asks UnionPay for the SE pay on this device; the answer arrives through the callback.
     */
    public static void init(Context context) {
        UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String seName, String type, int cardNumbers, Bundle reserved) {
                seType = type == null ? "" : type;
                PayLogger.logDebug("sePayInfo", "seName", seName, "seType", type, "cardNumbers", cardNumbers);
            }

            @Override
            public void onError(String seName, String type, String errorCode, String errorDesc) {
                seType = "";
                PayLogger.logWarn("sePayInfo", "seName", seName, "seType", type, "errorCode", errorCode, "errorDesc", errorDesc);
            }
        });
    }
}
