/*
 * Registers the payment Weex modules under the names that Weex pages call them by, and asks the
 * cache library to sync its Weex config for a given context. Registration is expected to run
 * before a page uses these module names.
 */
package com.fenvolin.payment.weex;

import android.content.Context;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.weex.modules.PayModalModule;
import com.fenvolin.payment.weex.modules.PayModeModule;
import com.fenvolin.payment.weex.modules.PayNavigationModule;
import com.fenvolin.payment.weex.modules.PayReportModule;
import com.fenvolin.payment.weex.modules.PaySignModule;
import com.taobao.weex.WXSDKEngine;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.extend.RequestModule;

public class WeexManager
{
    public static void registerPaymentModules()
    {
        // All registrations share one try block, so if one throws, the ones after it are skipped
        // and the error is only logged.
        try {
            WXSDKEngine.registerModule("pRequest", RequestModule.class);
            WXSDKEngine.registerModule("pModal", PayModalModule.class);
            WXSDKEngine.registerModule("pPay", PayModeModule.class);
            WXSDKEngine.registerModule("pSign", PaySignModule.class);
            WXSDKEngine.registerModule("pNavigation", PayNavigationModule.class);
            WXSDKEngine.registerModule(PayReportModule.MODULE_NAME, PayReportModule.class);
        }catch (Exception e) {
            LoggerFactory.getDefaultLogger().e(e);
        }
    }

    public static void syncConfig(Context context){
        CacheManager.syncWXVConfig(context);
    }
}
