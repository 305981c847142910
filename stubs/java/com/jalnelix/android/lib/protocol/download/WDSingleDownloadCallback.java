// Stand-in for the maker's download library (not served): the answer of one file download.
package com.jalnelix.android.lib.protocol.download;

import java.io.File;

public interface WDSingleDownloadCallback {
    void onSuccess(File file, long totalSize);

    void onFail(Throwable throwable);

    void onDownloadProgress(long downloaded, long totalSize, float progress, long speed);
}
