// Stand-in for the maker's JS bridge library (com.qualator.lib.wdjsbridge): the plugin registry a page's script calls into.
package com.qualator.lib.wdjsbridge.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qualator.lib.wdjsbridge.annotation.JSBridgeInjectIndex;
import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A page calls {@code WDJSBridge.call(module, identifier, messageJson, callbackId)}; the answer comes
 * back as {@code WDJSBridgeCallback(callbackId, "success" | "fail" | "cancel", data)} in the page.
 * A call goes to the first plugin added with that module and identifier, the injected ones first.
 */
public class JSBridge {
    public static final String JS_NAME = "WDJSBridge";
    public static final String JS_CALLBACK = "window.WDJSBridgeCallback";

    private final List<IPlugin> plugins = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    /** Adds the @JSBridgeInject plugins, each made with its constructor taking a Context. */
    public static JSBridge create(Context context) {
        JSBridge bridge = new JSBridge();
        for (Class<?> pluginClass : JSBridgeInjectIndex.PLUGINS) {
            try {
                bridge.addPlugin((IPlugin) pluginClass.getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                Log.e("JSBridge", "cannot create " + pluginClass.getName(), e);
            }
        }
        return bridge;
    }

    public void addPlugin(IPlugin plugin) {
        plugins.add(plugin);
    }

    public void callPlugin(String module, String identifier, JSONObject message, ICallback callback) {
        for (IPlugin plugin : plugins) {
            if (TextUtils.equals(plugin.module(), module) && plugin.identifiers().contains(identifier)) {
                plugin.handle(identifier, message, callback);
                return;
            }
        }
        callback.onFail("not supported: " + module + "." + identifier);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof IActivityPlugin) {
                ((IActivityPlugin) plugin).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Makes the bridge callable from the page's script in this web view. */
    public void attach(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public void call(final String module, final String identifier, final String message, final String callbackId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = TextUtils.isEmpty(message) ? new JSONObject() : new JSONObject(message);
                } catch (Exception e) {
                    answer(callbackId, "fail", JSONObject.quote("bad message: " + message));
                    return;
                }
                callPlugin(module, identifier, json, new ICallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        answer(callbackId, "success", String.valueOf(data));
                    }

                    @Override
                    public void onFail(String error) {
                        answer(callbackId, "fail", JSONObject.quote(error));
                    }

                    @Override
                    public void onCancel() {
                        answer(callbackId, "cancel", "null");
                    }
                });
            }
        });
    }

    private void answer(String callbackId, String type, String data) {
        final String script = JS_CALLBACK + " && " + JS_CALLBACK + "(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(type) + "," + data + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
