// Stand-in for the X5 renderer's com.tencent.smtt.sdk.WebView: a thin subclass of the platform WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * X5's own WebView is a FrameLayout wrapping its core; this stub is a platform WebView.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
