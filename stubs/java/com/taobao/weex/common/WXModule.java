// Stand-in for the Weex engine (com.taobao.weex, not served): base of the modules a page's script calls.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    /** The instance (page) that created this module; set before any method is called. */
    public WXSDKInstance mWXSDKInstance;

    /** The page's activity result, forwarded by {@link WXSDKInstance#onActivityResult}. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
