package com.qualator.lib.weex.cache.bean;

/**
 * A page template held in memory: its content and the MD5 of its bytes.
 */
public class VCacheBean {
    private final String md5;
    private final String content;

    /**
     * Both values are kept as given; nothing here checks md5 against content.
     */
    public VCacheBean(String md5, String content) {
        this.md5 = md5;
        this.content = content;
    }

    public String getMD5() {
        return md5;
    }

    public String getContentString() {
        return content;
    }
}
