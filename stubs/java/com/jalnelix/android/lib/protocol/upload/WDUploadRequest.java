// Stand-in for the maker's upload library (not served): one upload request, built by chained setters.
package com.jalnelix.android.lib.protocol.upload;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WDUploadRequest {
    Context context;
    String scope;
    File file;
    List<File> files;
    UploadFileType fileType;
    boolean forcePrivate;
    boolean callbackOnUI;
    String tag;
    WDUploadCallback callback;
    WDUploadBatchCallback batchCallback;
    WDUploadProgressListener progress;
    Map<String, String> extraParams;
    FileTransformer transformer;
    volatile boolean cancelled;
    volatile Call call;

    public WDUploadRequest context(Context context) {
        this.context = context;
        return this;
    }

    public WDUploadRequest scope(String scope) {
        this.scope = scope;
        return this;
    }

    public WDUploadRequest file(File file) {
        this.file = file;
        return this;
    }

    public WDUploadRequest files(List<File> files) {
        this.files = files;
        return this;
    }

    public WDUploadRequest fileType(UploadFileType fileType) {
        this.fileType = fileType;
        return this;
    }

    public WDUploadRequest forcePrivate(boolean forcePrivate) {
        this.forcePrivate = forcePrivate;
        return this;
    }

    public WDUploadRequest callbackOnUI(boolean callbackOnUI) {
        this.callbackOnUI = callbackOnUI;
        return this;
    }

    public WDUploadRequest tag(String tag) {
        this.tag = tag;
        return this;
    }

    public WDUploadRequest callback(WDUploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public WDUploadRequest batchCallback(WDUploadBatchCallback batchCallback) {
        this.batchCallback = batchCallback;
        return this;
    }

    public WDUploadRequest progress(WDUploadProgressListener progress) {
        this.progress = progress;
        return this;
    }

    public WDUploadRequest extraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public WDUploadRequest transformer(FileTransformer transformer) {
        this.transformer = transformer;
        return this;
    }
}
