// Stand-in for the maker's upload library (not served): the callback of a single-file upload.
package com.jalnelix.android.lib.protocol.upload;

import java.io.File;

public interface WDUploadCallback {
    void onSuccess(File file, UploadResult result);

    void onError(File file, UploadException exception);

    void onFinish(File file);
}
