// Stand-in for the Weex engine (com.taobao.weex, not served): one page. It runs no script: render
// hands the render listener a plain view, and callModule does what a page's script would do,
// calling a registered module's @JSMethod with the given arguments.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXSDKInstance {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXModule> modules = new ConcurrentHashMap<>();
    private volatile IWXRenderListener renderListener;
    private volatile boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void setTrackComponent(boolean trackComponent) {
    }

    /**
     * Downloads the page (http/https, okhttp) and renders it; a failed download goes to the
     * listener's onException.
     */
    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options,
                            final String jsonInitData, final WXRenderStrategy flag) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, "bad url: " + url);
            return;
        }
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        fail(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, "HTTP " + response.code());
                        return;
                    }
                    render(pageName, response.body().string(), options, jsonInitData, flag);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Renders the template on the main looper: the listener gets a plain view (onViewCreated), then
     * onRenderSuccess with the screen size; an empty template goes to onException.
     */
    public void render(String pageName, final String template, Map<String, Object> options,
                       String jsonInitData, WXRenderStrategy flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(template)) {
                    listener.onException(WXSDKInstance.this, WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorCode(),
                            WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorMsg());
                    return;
                }
                // Weex would run the template as a JS bundle and build the view tree from it; this
                // stub runs nothing, so the view stays empty.
                FrameLayout view = new FrameLayout(context);
                listener.onViewCreated(WXSDKInstance.this, view);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                listener.onRenderSuccess(WXSDKInstance.this, metrics.widthPixels, metrics.heightPixels);
            }
        });
    }

    private void fail(final WXErrorCode code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (!destroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, code.getErrorCode(), msg);
                }
            }
        });
    }

    /**
     * What a page's script does: calls the @JSMethod {@code methodName} of the module registered
     * as {@code moduleName} (one module object per instance). Arguments are converted to the
     * parameter types as the engine converts the script's JSON (a JSON text or a map becomes a
     * JSONObject, ...); JSCallback arguments are passed as they are; missing trailing arguments are
     * null. A uiThread method called off the main thread is posted to the main looper (and
     * returns null); otherwise the call runs on the calling thread and returns the method's result.
     */
    public Object callModule(String moduleName, String methodName, Object... args) {
        if (destroyed) {
            throw new IllegalStateException("instance destroyed");
        }
        final WXModule module = getModule(moduleName);
        final Method method = findMethod(module.getClass(), methodName);
        Class<?>[] types = method.getParameterTypes();
        Type[] generics = method.getGenericParameterTypes();
        Object[] given = args == null ? new Object[0] : args;
        if (given.length > types.length) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " takes " + types.length + " arguments");
        }
        final Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = convert(i < given.length ? given[i] : null, types[i], generics[i]);
        }
        if (method.getAnnotation(JSMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(module, method, params);
                }
            });
            return null;
        }
        return invoke(module, method, params);
    }

    private WXModule getModule(String moduleName) {
        WXModule module = modules.get(moduleName);
        if (module != null) {
            return module;
        }
        Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + moduleName);
        }
        try {
            module = moduleClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create module " + moduleName, e);
        }
        module.mWXSDKInstance = this;
        modules.put(moduleName, module);
        return module;
    }

    private static Method findMethod(Class<?> moduleClass, String methodName) {
        for (Method method : moduleClass.getMethods()) {
            if (method.getName().equals(methodName) && method.getAnnotation(JSMethod.class) != null) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + methodName + " in " + moduleClass.getName());
    }

    private static Object convert(Object arg, Class<?> type, Type generic) {
        if (arg == null) {
            if (!type.isPrimitive()) {
                return null;
            }
            return type == boolean.class ? Boolean.FALSE : JSON.parseObject("0", type);
        }
        if (type.isInstance(arg)) {
            return arg;
        }
        String json = arg instanceof String ? (String) arg : JSON.toJSONString(arg);
        return JSON.parseObject(json, generic);
    }

    private static Object invoke(WXModule module, Method method, Object[] params) {
        try {
            return method.invoke(module, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    /** Hands the result to every module this page has created. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<WXModule> created = new ArrayList<>(modules.values());
        for (WXModule module : created) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** No script takes the back key here, so it is never consumed. */
    public boolean onBackPressed() {
        return false;
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
        modules.clear();
    }
}
