// Stand-in for the X5 renderer's com.tencent.smtt.sdk.ValueCallback: the platform ValueCallback under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
