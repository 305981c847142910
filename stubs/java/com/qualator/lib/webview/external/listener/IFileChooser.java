// Stand-in for the maker's web view library (com.qualator.lib.webview): the listener a page's legacy file input is handed to.
package com.qualator.lib.webview.external.listener;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

public interface IFileChooser {
    void openFileChooser(ValueCallback<Uri> uriValueCallback);
}
