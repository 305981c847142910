// Stand-in for the X5 renderer's com.tencent.smtt.sdk.WebChromeClient: the platform client, handing X5 types to the X5-typed methods.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

/**
 * Extends the platform WebChromeClient and forwards its progress, title and file-chooser calls to
 * the X5-typed overloads, casting the view and wrapping the callback and params. X5's own
 * WebChromeClient is a separate class that does not extend the platform one.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView webView, final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                     final android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        ValueCallback<Uri[]> callback = filePathCallback == null ? null : new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                filePathCallback.onReceiveValue(value);
            }
        };
        FileChooserParams params = fileChooserParams == null ? null : new FileChooserParams() {
            @Override
            public int getMode() {
                return fileChooserParams.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return fileChooserParams.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return fileChooserParams.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return fileChooserParams.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return fileChooserParams.getFilenameHint();
            }

            @Override
            public Intent createIntent() {
                return fileChooserParams.createIntent();
            }
        };
        return onShowFileChooser((WebView) webView, callback, params);
    }

    public abstract static class FileChooserParams extends android.webkit.WebChromeClient.FileChooserParams {
    }
}
