// Stand-in for the maker's HTTP client library (not served): the client-side request that
// HttpClient sends with okhttp.
package com.jalnelix.android.lib.client.core;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class Request {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String method = "GET";
    private RequestBody body;
    private int connectTimeout = 15000;
    private int readTimeout = 10000;
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    String getMethod() {
        return method;
    }

    RequestBody getBody() {
        return body;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    Object getTag() {
        return tag;
    }
}
