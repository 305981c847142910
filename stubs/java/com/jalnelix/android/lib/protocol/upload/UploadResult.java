// Stand-in for the maker's upload library (not served): one file's reply from the upload service, read
// from its JSON fields (the keys UploadAgent hands on).
package com.jalnelix.android.lib.protocol.upload;

import org.json.JSONObject;

public class UploadResult {
    private final JSONObject reply;

    public UploadResult(JSONObject reply) {
        this.reply = reply;
    }

    public int getState() {
        return reply.optInt("state");
    }

    public int getCode() {
        return reply.optInt("code");
    }

    public String getKey() {
        return reply.optString("key", null);
    }

    public String getUrl() {
        return reply.optString("url", null);
    }

    public String getVideoId() {
        return reply.optString("vid", null);
    }

    public String getVideoThumbnail() {
        return reply.optString("thumbnail", null);
    }

    public String getVideoGifUrl() {
        return reply.optString("gifUrl", null);
    }

    public String getVideoUrlFor270P() {
        return reply.optString("v270p", null);
    }

    public String getVideoUrlFor480P() {
        return reply.optString("v480p", null);
    }

    public String getVideoUrlFor720P() {
        return reply.optString("v720p", null);
    }

    public String getVideoUrlFor1080P() {
        return reply.optString("v1080p", null);
    }
}
