// Stand-in for the maker's HTTP client library (not served): the reply of an okhttp call, its
// URL, status, headers and body stream.
package com.jalnelix.android.lib.client.core;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
    private final okhttp3.Response response;
    private final Body body;

    Response(okhttp3.Response response) {
        this.response = response;
        this.body = new Body(response.body());
    }

    public String getUrl() {
        return response.request().url().toString();
    }

    public int getStatusCode() {
        return response.code();
    }

    public String getHeader(String name) {
        return response.header(name);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        return headers;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private final okhttp3.ResponseBody body;

        Body(okhttp3.ResponseBody body) {
            this.body = body;
        }

        /** Closing the stream releases the connection. */
        public InputStream inputStream() {
            return body.byteStream();
        }

        /** -1 when unknown. */
        public long contentLength() {
            return body.contentLength();
        }
    }
}
