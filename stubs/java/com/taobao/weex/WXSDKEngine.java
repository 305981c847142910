// Stand-in for the Weex engine (com.taobao.weex, not served): the registry of the modules pages may call.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    /** Keeps the module class under its name; a page's script calls it by that name. */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (moduleName == null || moduleClass == null) {
            return false;
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    /** The class registered under the name, or null. */
    public static Class<? extends WXModule> getModuleClass(String moduleName) {
        return moduleName == null ? null : MODULES.get(moduleName);
    }
}
