// Stand-in for the maker's download library (not served): downloads one url into a file with okhttp.
package com.jalnelix.android.lib.protocol.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WDDownload {
    private static final WDDownload INSTANCE = new WDDownload();
    private final OkHttpClient client = new OkHttpClient();

    public static WDDownload getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads {@code url} into {@code target} (through a temporary file renamed at the end). The
     * callback runs on okhttp's thread: progress while reading, then onSuccess(target, bytes) or
     * onFail (transport error, a status other than 2xx, a write error, no target file).
     */
    public void singleDownloadAsync(String url, final File target, final WDSingleDownloadCallback callback) {
        Request request;
        try {
            if (target == null) {
                throw new IllegalArgumentException("no target file");
            }
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            callback.onFail(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    long start = System.currentTimeMillis();
                    File dir = target.getAbsoluteFile().getParentFile();
                    if (!dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    part = File.createTempFile(".wddl", ".part", dir);
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            long elapsed = Math.max(1, System.currentTimeMillis() - start);
                            callback.onDownloadProgress(done, total, total > 0 ? (float) done / total : 0f,
                                    done * 1000 / elapsed);
                        }
                    }
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                } catch (IOException e) {
                    if (part != null) {
                        part.delete();
                    }
                    callback.onFail(e);
                    return;
                } finally {
                    response.close();
                }
                callback.onSuccess(target, target.length());
            }
        });
    }
}
