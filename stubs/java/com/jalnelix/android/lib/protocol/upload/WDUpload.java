// Stand-in for the maker's upload library (not served): uploads each file with okhttp as a multipart POST
// (file, scope, fileType, private, extra params) to the system property "upload.url"; a 2xx JSON reply
// with a "url" is a success, anything else an error (with no "upload.url" set every upload is refused).
// Callbacks run on the main looper when callbackOnUI is set, else on the upload thread.
package com.jalnelix.android.lib.protocol.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WDUpload {

    private static final WDUpload INSTANCE = new WDUpload();
    private final OkHttpClient client = new OkHttpClient();
    private final Set<WDUploadRequest> running = Collections.synchronizedSet(new HashSet<WDUploadRequest>());
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wd-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static WDUpload getInstance() {
        return INSTANCE;
    }

    public WDUploadRequest createRequest() {
        return new WDUploadRequest();
    }

    /** No upload provider is registered in this build. */
    public UploadProvider getUploadProvider() {
        return null;
    }

    public void uploadAsync(WDUploadRequest request) {
        start(request, Collections.singletonList(request.file), false);
    }

    public void uploadBatchAsync(WDUploadRequest request) {
        start(request, request.files, true);
    }

    public void cancel(WDUploadRequest request) {
        request.cancelled = true;
        Call call = request.call;
        if (call != null) {
            call.cancel();
        }
    }

    public void cancel(String tag) {
        List<WDUploadRequest> requests;
        synchronized (running) {
            requests = new ArrayList<>(running);
        }
        for (WDUploadRequest request : requests) {
            if (tag != null && tag.equals(request.tag)) {
                cancel(request);
            }
        }
    }

    private void start(final WDUploadRequest request, final List<File> files, final boolean batch) {
        running.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<UploadResult> results = new ArrayList<>();
                long total = 0;
                for (File file : files) {
                    total += file.length();
                }
                long sent = 0;
                File current = null;
                try {
                    for (File file : files) {
                        current = file;
                        File upload = request.transformer != null ? request.transformer.transform(file) : file;
                        try {
                            results.add(send(request, upload));
                        } finally {
                            if (request.transformer != null) {
                                request.transformer.cleanup(file, upload);
                            }
                        }
                        sent += file.length();
                        final long done = sent;
                        final long all = total;
                        deliver(request, new Runnable() {
                            @Override
                            public void run() {
                                if (request.progress != null) {
                                    request.progress.onProgress(done, all, all == 0 ? 100f : done * 100f / all);
                                }
                            }
                        });
                    }
                    deliver(request, new Runnable() {
                        @Override
                        public void run() {
                            if (batch && request.batchCallback != null) {
                                request.batchCallback.onBatchSuccess(files, results);
                            } else if (!batch && request.callback != null) {
                                request.callback.onSuccess(request.file, results.get(0));
                            }
                        }
                    });
                } catch (final UploadException e) {
                    final File failed = current;
                    deliver(request, new Runnable() {
                        @Override
                        public void run() {
                            if (batch && request.batchCallback != null) {
                                request.batchCallback.onBatchError(files, failed, e);
                            } else if (!batch && request.callback != null) {
                                request.callback.onError(request.file, e);
                            }
                        }
                    });
                } finally {
                    running.remove(request);
                    deliver(request, new Runnable() {
                        @Override
                        public void run() {
                            if (batch && request.batchCallback != null) {
                                request.batchCallback.onBatchFinish(files);
                            } else if (!batch && request.callback != null) {
                                request.callback.onFinish(request.file);
                            }
                        }
                    });
                }
            }
        });
    }

    private UploadResult send(WDUploadRequest request, File file) throws UploadException {
        String url = System.getProperty("upload.url", "");
        if (url.isEmpty()) {
            throw new UploadException(-1, "no upload service set (upload.url)");
        }
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("scope", String.valueOf(request.scope))
                    .addFormDataPart("fileType", String.valueOf(request.fileType))
                    .addFormDataPart("private", String.valueOf(request.forcePrivate))
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
            if (request.extraParams != null) {
                for (Map.Entry<String, String> param : request.extraParams.entrySet()) {
                    body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            Call call = client.newCall(new Request.Builder().url(url).post(body.build()).build());
            request.call = call;
            if (request.cancelled) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                String text = response.body() == null ? "" : response.body().string();
                JSONObject reply = new JSONObject(text);
                if (!response.isSuccessful() || reply.optString("url").isEmpty()) {
                    throw new UploadException(reply.optInt("code", response.code()), reply.optString("message", "upload refused"));
                }
                return new UploadResult(reply);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            throw new UploadException(-1, String.valueOf(e.getMessage()));
        }
    }

    private void deliver(WDUploadRequest request, Runnable task) {
        if (request.cancelled) {
            return;
        }
        if (request.callbackOnUI) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            task.run();
        }
    }
}
