package com.qualator.lib.weex.cache;

/**
 * The answer of {@link CacheManager#getTemplateFromCache}.
 */
public interface WXCacheCallback {
    /**
     * @param template     the page template
     * @param version      its version (the MD5 of its content)
     * @param loadType     where it came from: "memory", "disk" or "CDN"
     * @param downLoadTime milliseconds the lookup took
     */
    void onSuccess(String template, String version, String loadType, long downLoadTime);

    /**
     * The failure answer: pageAlias names the page asked for, errorCode and msg give the reason.
     */
    void onFail(String pageAlias, String errorCode, String msg);
}
