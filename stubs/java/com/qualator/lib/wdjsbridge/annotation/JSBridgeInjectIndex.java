// Stand-in for the index the JS bridge library's annotation processor would generate: the classes that carry @JSBridgeInject.
package com.qualator.lib.wdjsbridge.annotation;

import com.fenvolin.payment.jsplugin.MiniAppPlugin;
import com.qualator.lib.face.FacePlugin;
import com.qualator.lib.face.OCRPlugin;

/**
 * The classes of this project that carry {@link JSBridgeInject}, in place of the index an
 * annotation processor would write: JSBridge.create adds one of each to every bridge. A class that
 * gets the annotation must be listed here as well.
 */
public final class JSBridgeInjectIndex {
    public static final Class<?>[] PLUGINS = {MiniAppPlugin.class, FacePlugin.class, OCRPlugin.class};

    private JSBridgeInjectIndex() {
    }
}
