package com.qualator.lib.weex.cache;

/**
 * The answer of {@link CacheManager#syncWXVConfigWithCallback}.
 */
public interface WXRequestConfigCallback {
    /**
     * Neither method passes data; only the outcome of the sync is reported.
     */
    void success();

    void fail();
}
