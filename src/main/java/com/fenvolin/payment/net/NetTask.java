/*
 * Runs one HTTP request on a pool thread and reports the outcome to its ResponseHandler and to the
 * handlers of any follower tasks added through addFollower. run() checks the request and handler,
 * calls execute(), fires onFinish unless the task was canceled, then removes itself from
 * TaskQueue. execute() retries timeouts and connection failures, follows 301/302 redirects,
 * unwraps gzip bodies, parses the body through the handler and dispatches success for status codes
 * below 300 or failure otherwise. Cancellation is a volatile flag read at many points, and the
 * first read after it is set fires onCancel once. Each follower's handler receives this task's
 * result.
 */
package com.fenvolin.payment.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.payment.net.excepiton.NetworkError;
import com.fenvolin.payment.net.excepiton.NoConnectionError;
import com.fenvolin.payment.net.excepiton.RequestError;
import com.fenvolin.payment.net.excepiton.ServerError;
import com.fenvolin.payment.net.excepiton.TimeoutError;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.HttpClientFactory;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.Response;
import payment.request.NetRequest;
import payment.handler.DefaultRedirectHandler;
import payment.handler.RedirectHandler;
import payment.handler.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Tasks order by request priority, then by sequence, so a priority queue can hold them.
 */
public class NetTask<T> implements Comparable, Runnable {

    protected Logger logger = NetLogger.getLogger();
    /**
     * Set only by cancel(); the other flags and every dispatch method read it.
     */
    private volatile boolean canceled = false;
    /**
     * Makes sure onCancel is fired at most once, however often isCanceled() is polled afterwards.
     */
    private volatile boolean cancelNotified = false;
    private volatile boolean finished = false;

    private ResponseHandler<T> responseHandler;
    private NetRequest request;

    /**
     * Never reset, so it counts redirects over every attempt this task makes.
     */
    private int redirectCount = 0;

    /**
     * Tag of the most recent client call; doRequest writes it and cancel() reads it to abort that
     * call.
     */
    private volatile String currentTag;

    private static HttpClient httpClient;

    static {
        // priority: cronet -> okhttp -> HttpUrlConnection
        try {
            // Any Throwable, including a factory class that cannot be loaded, moves on to the next
            // client.
            HttpClientFactory httpClientFactory = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.cronet.CronetClientFactory", null);
            httpClient = httpClientFactory.getHttpClient();
        } catch (Throwable cronetThr) {
            try {
                HttpClientFactory httpClientFactory = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.okhttp.OkHttpClientFactory", null);
                httpClient = httpClientFactory.getHttpClient();
            } catch (Throwable okhttpThr) {
                // This last fallback is not guarded, so a failure here escapes the static
                // initializer and NetTask cannot be loaded.
                HttpClientFactory httpClientFactory = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.httpurlconnection.HttpUrlConnectionClientFactory", null);
                httpClient = httpClientFactory.getHttpClient();
            }
        }
    }

    /**
     * Guarded by this task's monitor in addFollower and in every dispatch method.
     */
    private final List<NetTask> followers = new LinkedList<NetTask>();

    /**
     * Requests slower than this many milliseconds, counted from the first attempt, are logged at
     * error level.
     */
    private static int slowRequestMillis = 5 * 1000;
    /**
     * The loop runs while tried <= 5, so a request gets up to six attempts. After the sixth
     * retryable failure tried becomes 6 and the request is given up.
     */
    private static int maxRetries = 5;

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if the other object is not a NetTask.
        NetTask<T> response = (NetTask<T>) another;
        return this.comparePriority(response);
    }

    public NetTask(NetRequest reqData, ResponseHandler<T> responseHandler) {
        this.request = reqData;
        this.responseHandler = responseHandler;
    }

    /**
     * Runs this operation.
     */
    @Override
    public void run() {
        // A task without a request ends without any handler callback.
        if (request == null) {
            // 没有请求数据，直接结束
            TaskQueue.remove(this);
            return;
        }

        logger.v("Ready to perform a task：" + request.getUrl());

        if (responseHandler == null) {
            throw new RuntimeException("You must set the response handler");
        }

        execute();

        // A canceled task skips onFinish and never becomes finished.
        if (!isCanceled()) {
            notifyFinish();
            finished = true;
        }

        // 释放调度器不能一直把connection持有着，这里通知队列把自己从线程池中清除
        TaskQueue.remove(this);
    }

    /**
     * 任务执行接口(在线程池子线程调用)
     */
    public boolean execute() {
        //设置初始状态
        int responseStatusCode = -1;
        InputStream responseIs = null;
        Response rsp = null;

        // Counts only retryable failures: timeouts, unknown hosts and refused connections.
        int tried = 0;
        if (isCanceled()) {
            return false;
        }
        notifyStart();
        // Timed once, so the slow-request check covers all retries and redirects.
        long start = SystemClock.uptimeMillis();

        try {
            while (tried <= maxRetries) {
                try {
                    logger.v("start loading this url：[" + request.getUrl() + "]");

                    rsp = requestFollowingRedirects(request, responseHandler.getRedirectHandler());
                    // 设置http返回的信息
                    responseStatusCode = rsp.getStatusCode();
                    responseIs = rsp.getBody().inputStream();
                    if (isGzipEncoded(rsp.getHeaders())) {
                        responseIs = new GZIPInputStream(responseIs);
                    }
                    // 开始解析结果
                    T result = responseHandler.parseResponse(request, responseIs, (int) rsp.getBody().contentLength(), new PrivateCallback() {
                        @Override
                        public boolean isCanceled() {
                            return NetTask.this.isCanceled();
                        }
                    });

                    // Cancellation during parsing drops the result without any success or failure
                    // callback.
                    if (this.isCanceled()) {
                        TaskQueue.remove(this);
                        logger.d("task had canced，url[" + this.request.getUrl() + "]");
                        return false;
                    }

                    long countTime = SystemClock.uptimeMillis() - start;
                    if (countTime > slowRequestMillis) {
                        logger.e("request url[" + request.getUrl() + "] consumed too much time，time：" + countTime);
                    } else {
                        logger.v("request url[" + request.getUrl() + "] consumed time：" + countTime);
                    }

                    // Any final status from 300 up is a failure that still carries the parsed
                    // body. For example, a 404 gives onFailure with an IOException whose message
                    // is "404". A 301/302 that was returned because the redirect limit was reached
                    // also ends up here.
                    if (responseStatusCode >= 300) {
                        dispatchFailure(responseStatusCode, result, new IOException("" + rsp.getStatusCode(), new Throwable("http error")));
                    } else {
                        dispatchSuccess(responseStatusCode, result);
                    }

                    // onRetried is sent only when at least one earlier attempt failed.
                    if (tried > 0) {
                        TaskListener listener = request.getTaskListener();
                        if (listener != null) {
                            listener.onRetried(request);
                        }
                    }

                    logger.v("complete loading this url：[" + request.getUrl() + "]");
                    return true;
                } catch (SocketTimeoutException e) {
                    handleError(request, new TimeoutError(e));
                    tried++;
                } catch (UnknownHostException e) {
                    handleError(request, new NetworkError(e));
                    tried++;
                } catch (MalformedURLException e) {
                    // A bad URL is never retried. The RuntimeException is reported as a failure by
                    // the outer catch(Exception).
                    throw new RuntimeException("Bad URL " + request.getUrl(), e);
                } catch (ConnectException e) {
                    handleError(request, new NetworkError(e));
                    tried++;
                } catch (IOException e) {
                    if (rsp == null) {
                        throw new NoConnectionError(e);
                    } else if (responseStatusCode >= 500) {
                        throw new ServerError(e);
                    } else {
                        throw new NetworkError(e);
                    }
                }

                // 重试前关闭上一次的输入流
                if (responseIs != null) {
                    try {
                        responseIs.close();
                    } catch (Exception e) {
                    }
                }

                if (tried > maxRetries) {
                    throw new RuntimeException("Retry too many times to give up");
                }
            }
        } catch (RequestError e) {
            dispatchFailure(responseStatusCode, null, e);
            return false;
        } catch (Exception e) {
            dispatchFailure(responseStatusCode, null, e);
            logger.e("catch unknown exception", e);
            return false;
        } finally {
            // Also closes the stream after a successful return, once parsing is done.
            try {
                if (responseIs != null) {
                    responseIs.close();
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    public Response doRequest(NetRequest reqData) throws Exception {
        // Every request carries the fixed x-header. The connect timeout comes from the request,
        // while the read timeout is always 10 seconds.
        Request request = new Request(reqData.getUrl());
        request.putHeader("x-header", "x-value");
        request.setConnectTimeout(reqData.getConnectTimeout());
        request.setReadTimeout(10 * 1000);

        // Method 0 means GET and any other value is sent as POST, but a body is attached only for
        // method 1.
        String methodStr = reqData.getMethod() == 0 ? "GET" : "POST";
        request.setMethod(methodStr);

        if (reqData.getMethod() == 1) {
            request.setBody(httpClient.createRequestBody(reqData.getContentType(), reqData.getBody()));
        }

        // A fresh tag for each call, including each retry and redirect, so cancel() always aborts
        // the call now in flight.
        String tag = UUID.randomUUID().toString();
        currentTag = tag;
        request.setTag(tag);

        Map<String, String> requestHeaders = reqData.getHeaders();
        // The request's own headers are added after the fixed one.
        if (requestHeaders != null) {
            Set keySet = requestHeaders.keySet();
            for (Object item : keySet) {
                request.putHeader((String) item, requestHeaders.get(item));
            }
        }
        Response response = httpClient.execute(request);
        return response;
    }

    /**
     * Recurses only on 301 and 302; other 3xx codes are returned as they are. With a limit of 5,
     * the sixth redirect raises the count to 6 and the 302 response itself is returned.
     */
    private Response requestFollowingRedirects(NetRequest request, RedirectHandler redirectHandler) throws Exception {
        Response response = doRequest(request);
        if (response == null) {
            return null;
        }
        int status = response.getStatusCode();
        if (status == 301 || status == 302) {
            if (redirectHandler == null) {
                redirectHandler = new DefaultRedirectHandler();
            }
            redirectCount++;
            if (redirectCount > redirectHandler.getMaxRedirects()) {
                return response;
            }
            NetRequest redirectUrl = redirectHandler.getRedirectRequest(response);
            if (redirectUrl != null) {
                //重定向直到不再是301/302
                return requestFollowingRedirects(redirectUrl, redirectHandler);
            }
        }
        return response;
    }

    /**
     * Header names are matched ignoring case, and the value only has to contain "gzip" in any
     * case, so "x-gzip" also counts.
     */
    private boolean isGzipEncoded(Map<String, String> headers) {
        if (headers != null && headers.keySet().size() != 0) {
            Set<String> headersKey = headers.keySet();
            for (String key : headersKey) {
                String value = headers.get(key);
                if ("Content-Encoding".equalsIgnoreCase(key) && !TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).indexOf("gzip") != -1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Not a pure getter: the first call that sees the flag fires onCancel through tryCancel, on
     * the calling thread.
     */
    public boolean isCanceled() {
        if (canceled) {
            tryCancel();
        }
        return canceled;
    }

    public boolean isDone() {
        return isCanceled() || finished;
    }

    /**
     * Sets the flag before aborting the HTTP call, so that the loop and the dispatch methods see
     * the cancellation. The call always returns true.
     */
    public boolean cancel() {
        canceled = true;
        String tag = currentTag;
        if (tag != null) {
            // Cancels by the tag of the HTTP call currently in flight.
            httpClient.cancel(tag);
        }
        return isCanceled();
    }

    public NetRequest getRequest() {
        return request;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * A higher priority value runs first: priority 5 against 3 gives 3 - 5 = -2, so this task
     * sorts first. With equal priorities, the lower sequence number goes first.
     */
    public int comparePriority(NetTask another) {
        NetRequest request = getRequest();
        if (request == null) {
            // 没有请求的任务排在前面
            return -1;
        }
        // 先比较任务的优先级，如果相同再比较序号
        if (request.getPriority() == another.getRequest().getPriority()) {
            return request.getSequence() - another.getRequest().getSequence();
        }
        return another.getRequest().getPriority() - request.getPriority();
    }

    public synchronized void addFollower(NetTask follower) {
        followers.add(follower);
    }

    /**
     * A task that has already finished never fires onCancel.
     */
    private void tryCancel() {
        if (finished) {
            return;
        }

        if (canceled && !cancelNotified) {
            cancelNotified = true;
            dispatchCancel();
        }
    }

    /**
     * If the listener throws, the RequestError ends the retries. Otherwise the handler gets
     * onRetry.
     */
    private void handleError(NetRequest request, RequestError error) throws RequestError {
        TaskListener errorListener = this.request.getTaskListener();
        try {
            if (errorListener != null) {
                errorListener.onRetryFailed(request, error);
            }
            notifyRetry(error);
        } catch (RequestError e) {
            throw e;
        }

    }

    /**
     * Skipped when the task was canceled before starting.
     */
    private void notifyStart() {
        if (responseHandler != null && !isCanceled()) {
            responseHandler.onStart();
        }
    }

    private void notifyFinish() {
        if (responseHandler != null && !isCanceled()) {
            responseHandler.onFinish();
        }
    }

    /**
     * Followers only get onCancel, without onStart or onFinish.
     */
    private void dispatchCancel() {
        if (responseHandler != null) {
            responseHandler.onCancel();
        }

        synchronized (this) {
            if (followers == null || followers.size() == 0) {
                return;
            }

            for (int i = 0; i < followers.size(); i++) {
                NetTask item = followers.get(i);
                ResponseHandler caller = item.getResponseHandler();
                if (caller != null) {
                    caller.onCancel();
                }
            }
        }
    }

    /**
     * The main handler gets onStart from notifyStart and onFinish from run(). Each follower gets
     * the whole sequence here with this task's result, including progress 100.
     */
    private void dispatchSuccess(int statusCode, T response) {
        if (isCanceled()) {
            return;
        }

        if (responseHandler != null) {
            responseHandler.onSuccess(getRequest(), statusCode, response);
        }

        synchronized (this) {
            if (followers == null || followers.size() == 0) {
                return;
            }

            for (int i = 0; i < followers.size(); i++) {
                NetTask item = followers.get(i);
                ResponseHandler caller = item.getResponseHandler();
                if (caller != null) {
                    caller.onStart();
                    caller.publishProgress(100);
                    caller.onSuccess(getRequest(), statusCode, response);
                    caller.onFinish();
                }
            }
        }
    }

    /**
     * Each follower gets the same status, body and error, wrapped in onStart and onFinish.
     */
    private void dispatchFailure(int statusCode, T response, Throwable error) {
        if (isCanceled()) {
            return;
        }

        if (responseHandler != null) {
            responseHandler.onFailure(getRequest(), statusCode, response, error);
        }
        synchronized (this) {
            if (followers == null || followers.size() == 0) {
                return;
            }
            for (int i = 0; i < followers.size(); i++) {
                NetTask item = followers.get(i);
                ResponseHandler caller = item.getResponseHandler();
                if (caller != null) {
                    caller.onStart();
                    caller.onFailure(getRequest(), statusCode, response, error);
                    caller.onFinish();
                }
            }
        }
    }

    /**
     * Not sent once the task is canceled.
     */
    private void notifyRetry(RequestError exceptions) {
        if (responseHandler != null && !isCanceled()) {
            responseHandler.onRetry(exceptions);
        }
    }

}
