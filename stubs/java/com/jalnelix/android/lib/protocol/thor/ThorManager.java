// Stand-in for the maker's Thor network library (not served). A service interface becomes a
// java.lang.reflect.Proxy: each call reads the method's @ThorApi and POSTs the params map as JSON to
// <base>/<scope>/<name>/<version> with okhttp. <base> is the system property "thor.baseUrl"
// (default a loopback address). The reply {"status":{"code","message"},"result":{...}} goes to
// onSuccess with the server's code; a transport error or an unreadable reply goes to onFailure.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ThorManager {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final ThorManager INSTANCE = new ThorManager();
    private final OkHttpClient client = new OkHttpClient();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    /** 0 online, 1 test, 2 preview: the system property "thor.env". */
    public int getEnv() {
        return Integer.getInteger("thor.env", 0);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ThorApi api = method.getAnnotation(ThorApi.class);
                // (params, callback) or (callback): the callback is the last argument.
                int last = args.length - 1;
                Type callbackType = method.getGenericParameterTypes()[last];
                Type resultType = String.class;
                if (callbackType instanceof ParameterizedType) {
                    resultType = ((ParameterizedType) callbackType).getActualTypeArguments()[0];
                }
                Map<String, ?> params = last > 0 ? (Map<String, ?>) args[0] : new HashMap<String, Object>();
                return post(api.scope(), api.name(), api.version(), params,
                        api.callbackOnUI(), resultType, (ThorCallback<Object>) args[last]);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Cancellable executeAPIAsync(ThorBuilder builder, ThorCallback<String> callback) {
        return post(builder.scope, builder.name, builder.version, builder.request, builder.callbackOnUI,
                String.class, (ThorCallback<Object>) (ThorCallback<?>) callback);
    }

    private Cancellable post(String scope, String name, String version, Map<String, ?> params,
                             final boolean onUI, final Type resultType, final ThorCallback<Object> callback) {
        String base = System.getProperty("thor.baseUrl", "http://127.0.0.1:8900");
        Request request = new Request.Builder()
                .url(base + "/" + scope + "/" + name + "/" + version)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)))
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, onUI, callback, null, null, new ThorException(ThorCode.NETWORK_ERROR, 0, e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body().string();
                response.close();
                try {
                    JSONObject reply = JSON.parseObject(body);
                    JSONObject status = reply.getJSONObject("status");
                    ThorStatus thorStatus = new ThorStatus(status.getIntValue("code"), status.getString("message"));
                    Object result = reply.get("result");
                    Object value;
                    if (result == null) {
                        value = null;
                    } else if (resultType == String.class) {
                        value = JSON.toJSONString(result);
                    } else {
                        value = JSON.parseObject(JSON.toJSONString(result), resultType);
                    }
                    deliver(c, onUI, callback, thorStatus, value, null);
                } catch (RuntimeException e) {
                    deliver(c, onUI, callback, null, null, new ThorException(ThorCode.PARSE_ERROR_JSON, response.code(), e));
                }
            }
        });
        return new Cancellable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    private void deliver(final Call call, boolean onUI, final ThorCallback<Object> callback,
                         final ThorStatus status, final Object value, final ThorException error) {
        if (callback == null || call.isCanceled()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(status, value);
                }
            }
        };
        if (onUI) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            task.run();
        }
    }
}
