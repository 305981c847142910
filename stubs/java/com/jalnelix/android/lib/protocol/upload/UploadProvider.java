// Stand-in for the maker's upload library (not served): the host app's account provider.
package com.jalnelix.android.lib.protocol.upload;

import android.content.Context;

public interface UploadProvider {
    String getUserId(Context context);
}
