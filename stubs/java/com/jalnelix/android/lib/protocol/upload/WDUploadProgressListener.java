// Stand-in for the maker's upload library (not served): progress, reported after each file.
package com.jalnelix.android.lib.protocol.upload;

public interface WDUploadProgressListener {
    void onProgress(long bytesSent, long bytesTotal, float percent);
}
