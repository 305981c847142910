// Stand-in for the maker's upload library (not served): the callback of a batch upload.
package com.jalnelix.android.lib.protocol.upload;

import java.io.File;
import java.util.List;

public interface WDUploadBatchCallback {
    void onBatchSuccess(List<File> files, List<UploadResult> results);

    void onBatchError(List<File> files, File errorFile, UploadException exception);

    void onBatchFinish(List<File> files);
}
