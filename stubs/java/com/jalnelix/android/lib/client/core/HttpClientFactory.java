// Stand-in for the maker's HTTP client library (not served): the provider hands out the okhttp
// client; the Cronet and HttpURLConnection clients are not available here.
package com.jalnelix.android.lib.client.core;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    private static final String OKHTTP = "com.jalnelix.android.lib.client.okhttp.OkHttpClientFactory";

    public static final Provider PROVIDER = new Provider();

    private final HttpClient httpClient;

    private HttpClientFactory(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public static class Provider {
        private HttpClientFactory okhttp;

        public synchronized HttpClientFactory getHttpClientFactory(String factoryClassName, Object config) {
            if (!OKHTTP.equals(factoryClassName)) {
                throw new IllegalStateException("HTTP client not available: " + factoryClassName);
            }
            if (okhttp == null) {
                okhttp = new HttpClientFactory(new HttpClient(new OkHttpClient.Builder()
                        .followRedirects(false)
                        .followSslRedirects(false)
                        .build()));
            }
            return okhttp;
        }
    }
}
