// Stand-in for the maker's HTTP client library (not served): synchronous calls over okhttp,
// redirects left to the caller, calls cancelled by their tag.
package com.jalnelix.android.lib.client.core;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class HttpClient {
    private final OkHttpClient client;

    HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public RequestBody createRequestBody(String contentType, byte[] body) {
        return RequestBody.create(contentType == null ? null : MediaType.parse(contentType),
                body == null ? new byte[0] : body);
    }

    public Response execute(Request request) throws IOException {
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new MalformedURLException(request.getUrl());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(request.getTag());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(request.getMethod(), request.getBody());
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        return new Response(timed.newCall(builder.build()).execute());
    }

    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
