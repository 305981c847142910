/*
 * Wraps the WDUpload singleton so callers can upload image, audio and video files, either one at a
 * time or in batches. The public overloads fill in defaults (scope "qualator", no tag, not
 * private, no transformer) and pass the work to upload or uploadBatch. Those methods build a
 * WDUploadRequest through getRequest, optionally attach extra params and a file transformer, start
 * the request asynchronously and return a Cancelable tied to that request. getRequest adapts the
 * library callbacks to this class's Callback and Progress interfaces: a single upload reports its
 * URL plus a metadata map, and a batch reports its URLs with a null map.
 */
package com.qualator.lib.face;

import android.content.Context;

import com.jalnelix.android.lib.protocol.upload.FileTransformer;
import com.jalnelix.android.lib.protocol.upload.UploadException;
import com.jalnelix.android.lib.protocol.upload.UploadFileType;
import com.jalnelix.android.lib.protocol.upload.UploadProvider;
import com.jalnelix.android.lib.protocol.upload.UploadResult;
import com.jalnelix.android.lib.protocol.upload.WDUpload;
import com.jalnelix.android.lib.protocol.upload.WDUploadBatchCallback;
import com.jalnelix.android.lib.protocol.upload.WDUploadCallback;
import com.jalnelix.android.lib.protocol.upload.WDUploadProgressListener;
import com.jalnelix.android.lib.protocol.upload.WDUploadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadAgent {

    /**
     * Scope used by the overloads that take no scope argument.
     */
    public static final String SCOPE_DEFAULT = "qualator";

    /**
     * Result listener. T is a single URL String for single uploads and a List of URLs for batches.
     * For batch success, extra is always null.
     */
    public interface Callback<T> {
        void onSuccess(T result, Map<String, String> extra);

        void onError(int code, String msg);
    }

    /**
     * Per-file hook that lets a caller substitute the file before upload and release it
     * afterwards. upload and uploadBatch wrap it into the library's FileTransformer.
     */
    public interface Transformer {
        File transform(File orig);

        void cleanup(File orig, File transformed);
    }

    /**
     * Handle returned by every upload method. cancel() cancels only the WDUploadRequest it was
     * created for.
     */
    public interface Cancelable {
        void cancel();
    }

    /**
     * Receives the library's bytes-sent, total-bytes and percent values unchanged.
     */
    public interface Progress {
        void onProgress(long bytesDuring, long bytesTotal, float percent);
    }

    public static Cancelable uploadImage(Context appContext, File file,
                                         final Callback<String> callback, Progress progress) {
        return uploadImage(appContext, SCOPE_DEFAULT, file, callback, progress);
    }

    public static Cancelable uploadImage(Context appContext, String scope, File file,
                                         final Callback<String> callback, Progress progress) {
        // A null tag means no tag is set on the request, so the static cancel(String) cannot reach
        // this upload.
        return uploadImage(appContext, null, scope, file, callback, progress);
    }

    public static Cancelable uploadImage(Context appContext, String tag, String scope, File file,
                                         final Callback<String> callback, Progress progress) {
        return upload(appContext, tag, scope, UploadFileType.IMAGE, false, null, file, null, callback, progress);
    }

    public static Cancelable uploadImageBatch(Context appContext, List<File> files,
                                       final Callback<List<String>> callback, Progress progress) {
        return uploadImageBatch(appContext, SCOPE_DEFAULT, files, callback, progress);
    }

    public static Cancelable uploadImageBatch(Context appContext, String scope, List<File> files,
                                       final Callback<List<String>> callback, Progress progress) {
        return uploadImageBatch(appContext, null, scope, files, callback, progress);
    }

    public static Cancelable uploadImageBatch(Context appContext, final String tag, String scope, List<File> files,
                                       final Callback<List<String>> callback, final Progress progress) {
        return uploadBatch(appContext, tag, scope, UploadFileType.IMAGE, false, null, files, callback, progress);
    }

    /**
     * The only public entry point that passes forcePrivate as true.
     */
    public static Cancelable uploadImagePrivately(Context appContext, String scope, File file,
                                         final Callback<String> callback, Progress progress) {
        return upload(appContext, null, scope, UploadFileType.IMAGE, true, null, file, null, callback, progress);
    }

    public static Cancelable uploadAudio(Context appContext, String scope, File file,
                                         final Callback<String> callback, Progress progress) {
        return upload(appContext, null, scope, UploadFileType.AUDIO, false, null, file, null, callback, progress);
    }

    public static Cancelable uploadAudio(Context appContext, File file,
                                         final Callback<String> callback, Progress progress) {
        return uploadAudio(appContext, SCOPE_DEFAULT, file, callback, progress);
    }

    public static Cancelable uploadVideo(Context appContext, String scope, File file,
                                         final Callback<String> callback, Progress progress) {
        return upload(appContext, null, scope, UploadFileType.VIDEO, false, null, file, null, callback, progress);
    }

    public static Cancelable uploadVideo(Context appContext, File file,
                                         final Callback<String> callback, Progress progress) {
        return uploadVideo(appContext, SCOPE_DEFAULT, file, callback, progress);
    }

    /**
     * The only public entry point that forwards extraParams to the request.
     */
    public static Cancelable uploadVideo(Context appContext, String scope, File file,
                                         final Map<String, String> extraParams,
                                         final Callback<String> callback, Progress progress) {
        return upload(appContext, null, scope, UploadFileType.VIDEO, false, null, file, extraParams, callback, progress);
    }

    /**
     * Compresses each image with the library's CompressImageFileTransformer at 1080 by 1080 and
     * quality 75 before uploading, always to the default scope and without a tag.
     */
    public static Cancelable uploadImageBatchWithCompress(Context appContext, List<File> files,
                                                       final Callback<List<String>> callback, Progress progress) {
        Transformer transformer = new Transformer() {
            // Created once per call, so the same library transformer instance serves every file in
            // the batch.
            FileTransformer transformer = new FileTransformer.CompressImageFileTransformer(1080, 1080, 75, true);
            @Override
            public File transform(File orig) {
                return transformer.transform(orig);
            }

            @Override
            public void cleanup(File orig, File transformed) {
                transformer.cleanup(orig, transformed);
            }
        };
        return uploadBatch(appContext, null, SCOPE_DEFAULT, UploadFileType.IMAGE, false, transformer, files, callback, progress);
    }

    /**
     * Builds the request directly instead of going through upload, so that UI-thread delivery can
     * be turned off. The parameter order here is quality, maxWidth, maxHeight, but the transformer
     * constructor takes maxWidth, maxHeight, quality.
     */
    public static Cancelable uploadImImageWithCompress(Context appContext, String scope, int quality, int maxWidth, int maxHeight,
                                        File file,  final Callback<String> callback, Progress progress) {
        final WDUploadRequest request = getRequest(appContext, null, scope, UploadFileType.IMAGE, false, file, null, callback, null, progress);
        // Overrides the callbackOnUI(true) that getRequest sets, so callers of this method must
        // not assume they are called back on the UI thread.
        request.callbackOnUI(false);
        request.transformer(new FileTransformer.CompressImageFileTransformer(maxWidth, maxHeight, quality, true));
        WDUpload.getInstance().uploadAsync(request);
        return new Cancelable() {
            @Override
            public void cancel() {
                WDUpload.getInstance().cancel(request);
            }
        };
    }

    /**
     * Shared path for every single-file upload. Because it returns right after starting the async
     * request, results arrive only through callback and progress.
     */
    private static Cancelable upload(Context appContext, String tag, String scope,
                                     UploadFileType fileType, boolean forcePrivate,
                                     final Transformer transformer,
                                     File file, final Map<String, String> extraParams,
                                     final Callback<String> callback, Progress progress) {
        // Passes only the single file and single callback; files and batchCallback are null, so no
        // batch listener is registered.
        final WDUploadRequest request = getRequest(appContext, tag, scope, fileType, forcePrivate, file, null, callback, null, progress);

        if (extraParams != null) {
            request.extraParams(extraParams);
        }

        // The transformer is attached only when one is supplied; otherwise the library uploads the
        // original file.
        if (transformer != null) {
            request.transformer(new FileTransformer() {
                @Override
                public File transform(File orig) {
                    return transformer != null ? transformer.transform(orig) : null;
                }

                @Override
                public void cleanup(File orig, File transformed) {
                    if (transformer != null) {
                        transformer.cleanup(orig, transformed);
                    }
                }
            });
        }

        // Starts the upload in the background; uploadAsync is used here and uploadBatchAsync in
        // uploadBatch.
        WDUpload.getInstance().uploadAsync(request);
        return new Cancelable() {
            @Override
            public void cancel() {
                WDUpload.getInstance().cancel(request);
            }
        };
    }

    /**
     * Batch counterpart of upload. It differs in passing files instead of file, registering only
     * the batch callback, accepting no extraParams, and starting with uploadBatchAsync.
     */
    private static Cancelable uploadBatch(Context appContext, String tag, String scope,
                                          UploadFileType fileType, boolean forcePrivate,
                                          final Transformer transformer,
                                          List<File> files, final Callback<List<String>> callback, Progress progress) {
        // Here the single-file argument and single callback are null, so getRequest registers only
        // the batch listener.
        final WDUploadRequest request = getRequest(appContext, tag, scope, fileType, forcePrivate, null, files, null, callback, progress);

        if (transformer != null) {
            request.transformer(new FileTransformer() {
                @Override
                public File transform(File orig) {
                    return transformer != null ? transformer.transform(orig) : null;
                }

                @Override
                public void cleanup(File orig, File transformed) {
                    if (transformer != null) {
                        transformer.cleanup(orig, transformed);
                    }
                }
            });
        }

        WDUpload.getInstance().uploadBatchAsync(request);
        return new Cancelable() {
            @Override
            public void cancel() {
                WDUpload.getInstance().cancel(request);
            }
        };
    }

    /**
     * Every call gets a new request from the singleton and fills in the common settings. Callers
     * pass either file or files (the other null) and either callback or batchCallback. UI-thread
     * delivery is enabled by default.
     */
    private static WDUploadRequest getRequest(final Context appContext, String tag, final String scope,
                                              UploadFileType fileType, boolean forcePrivate,
                                              File file, List<File> files,
                                              final Callback<String> callback, final Callback<List<String>> batchCallback,
                                              final Progress progress) {
        WDUploadRequest request = WDUpload.getInstance().createRequest();
        request.context(appContext)
                .scope(scope)
                .file(file)
                .files(files)
                .fileType(fileType)
                .forcePrivate(forcePrivate)
                .callbackOnUI(true);

        // A null or empty tag leaves the request untagged.
        if (tag != null && tag.length() > 0) {
            request.tag(tag);
        }

        // 单文件上传回调
        if (callback != null) {
            request.callback(new WDUploadCallback() {
                @Override
                public void onSuccess(File file, UploadResult result) {
                    if (callback != null) {
                        // Builds a new metadata map for each success, using the scope this request
                        // was created with.
                        Map<String, String> extra = getExtraMap(result, appContext, scope);
                        callback.onSuccess(result.getUrl(), extra);
                    }
                }

                @Override
                public void onError(File file, UploadException exception) {
                    if (callback != null) {
                        // Forwards only the exception's code and message; the File argument is
                        // dropped.
                        callback.onError(exception.getCode(), exception.getMessage());
                    }
                }

                // No-op; callers are told only about success or error.
                @Override
                public void onFinish(File file) {

                }
            });
        }

        // 批量上传回调
        if (batchCallback != null) {
            request.batchCallback(new WDUploadBatchCallback() {
                @Override
                public void onBatchSuccess(List<File> files, List<UploadResult> results) {
                    if (batchCallback != null) {
                        // Collects URLs in the order the library returns the results. If results
                        // is null, the callback receives an empty list.
                        List<String> finalUrls = new ArrayList<>();
                        if (results != null) {
                            for (UploadResult result : results) {
                                finalUrls.add(result.getUrl());
                            }
                        }
                        // Batch success sends no metadata map, unlike single uploads.
                        batchCallback.onSuccess(finalUrls, null);
                    }
                }

                @Override
                public void onBatchError(List<File> files, File errorFile, UploadException exception) {
                    if (batchCallback != null) {
                        // The failing file (errorFile) and the list of files are not passed on;
                        // only the code and message reach the caller.
                        batchCallback.onError(exception.getCode(), exception.getMessage());
                    }
                }

                @Override
                public void onBatchFinish(List<File> files) {
                }
            });
        }

        if (progress != null) {
            request.progress(new WDUploadProgressListener() {
                @Override
                public void onProgress(long bytesSent, long bytesTotal, float percent) {
                    if (progress != null) {
                        progress.onProgress(bytesSent, bytesTotal, percent);
                    }
                }
            });
        }
        return request;

    }

    /**
     * Copies the result fields into a map under fixed keys. The video keys are filled for every
     * upload type, so each holds whatever the result returns, including null, which HashMap
     * accepts.
     */
    private static Map<String, String> getExtraMap(UploadResult result, Context appContext, String scope) {
        Map<String, String> extraValues = new HashMap<>();
        extraValues.put("state", String.valueOf(result.getState()));
        extraValues.put("code", String.valueOf(result.getCode()));
        extraValues.put("key", result.getKey());
        extraValues.put("url", result.getUrl());
        extraValues.put("vid", result.getVideoId());

        extraValues.put("thumbnail", result.getVideoThumbnail());
        extraValues.put("gifUrl", result.getVideoGifUrl());
        extraValues.put("v270p", result.getVideoUrlFor270P());
        extraValues.put("v480p", result.getVideoUrlFor480P());
        extraValues.put("v720p", result.getVideoUrlFor720P());
        extraValues.put("v1080P", result.getVideoUrlFor1080P());

        // "uid" is added only when an UploadProvider is registered; otherwise the key is absent.
        UploadProvider uploadProvider = WDUpload.getInstance().getUploadProvider();
        if (uploadProvider != null) {
            extraValues.put("uid", uploadProvider.getUserId(appContext));
        }
        extraValues.put("scope", scope);
        return extraValues;
    }

    /**
     * Cancels by tag, which reaches only uploads started through the overloads that take a
     * non-empty tag.
     */
    public static void cancel(String tag) {
        WDUpload.getInstance().cancel(tag);
    }
}
