/*
 * Base contract for handling a response. parseResponse turns the stream into T, and then exactly
 * one of onSuccess, onFailure or onCancel reports the result. onStart, onFinish, onRetry and
 * onProgress are optional hooks with empty defaults. publishProgress posts onProgress through
 * NetUtils.runOnMainThread. Each handler instance has its own LocationRedirectHandler.
 */
package payment.handler;

import com.fenvolin.payment.net.NetUtils;
import com.fenvolin.payment.net.TaskHandle;
import com.fenvolin.payment.net.excepiton.RequestError;

import java.io.InputStream;

import payment.request.HttpRequest;

/**
 * 数据解析
 */
public abstract class ResponseHandler<T> {

    /**
     * 请求初始化
     */
    public void onStart() {

    }

    /**
     * 请求终止
     */
    public void onFinish() {

    }

    /**
     * 请求失败的重试处理
     */
    public void onRetry(RequestError error) {

    }


    /**
     * 数据解析处理
     */
    public abstract T parseResponse(HttpRequest request, InputStream responseStream, int contentType, TaskHandle task) throws Exception;


    /**
     * 请求成功回调
     */
    public abstract void onSuccess(HttpRequest request, int statusCode, T response);

    /**
     * 请求失败回调
     */
    public abstract void onFailure(HttpRequest request, int statusCode, T response, Throwable throwable);

    /**
     * 请求被取消的回调
     */
    public abstract void onCancel();

    /**
     * 请求进度回调
     */
    protected void onProgress(int progress) {

    }

    /**
     * Default redirect policy: follow the Location header, up to the 5 redirects returned by
     * LocationRedirectHandler.getMaxRedirects.
     */
    private RedirectHandler mRedirectHandler = new LocationRedirectHandler();

    /**
     * progress is final so the posted Runnable can capture it; onProgress runs later, inside that
     * Runnable.
     */
    public void publishProgress(final int progress) {
        NetUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        });
    }

    public RedirectHandler getRedirectHandler() {
        return mRedirectHandler;
    }
}
