// Stand-in for the Weex engine (com.taobao.weex, not served): the page script's callback handed to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers the script once; the callback is released afterwards. */
    void invoke(Object data);

    /** Answers the script and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
