package com.qualator.lib.weex.cache;

/**
 * The answer of the background update of a cached page template.
 */
public interface WXAsyncUpdateCallback {
    /** The new template is in the cache; {@code version} is the MD5 of its content. */
    void onUpdateSuccess(String pageName, String version);

    /**
     * The failure counterpart of onUpdateSuccess; resultCode carries the reason for pageName.
     */
    void onUpdateFail(String pageName, String resultCode);
}
