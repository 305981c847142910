/*
 * Sends an HttpRequest by wrapping it with its handler in an HttpTask, passing that to a new
 * TaskDispatcher on the chosen Executor, and returning a TaskHandle for the task. The two shorter
 * send overloads only pick the executor. Priority 1 selects ThreadExecutors.priorityExecutor, and
 * every other value, including the default 0, selects ioExecutor.
 */
package com.fenvolin.payment.net;

import com.fenvolin.lib.log.Logger;

import java.util.concurrent.Executor;

import payment.handler.BinaryResponseHandler;
import payment.handler.ResponseHandler;
import payment.request.HttpRequest;

/*
 * 网络通道
 * 职责:分发Http请求到底层网关
 */
public final class NetClient {

    private static Logger LOG = NetUtils.getLogger();

    public static TaskHandle send(HttpRequest request, ResponseHandler handler) {
        return send(request, handler, 0);
    }

    public static TaskHandle send(HttpRequest request, ResponseHandler handler,
                                  int priority) {
        Executor executor = selectExecutor(priority);
        return send(request, handler, executor);
    }

    /**
     * A null request fails at once with a RuntimeException. A null handler is replaced by a
     * BinaryResponseHandler, so the task always has a handler.
     */
    public static TaskHandle send(HttpRequest request, ResponseHandler handler,
                                  Executor executor) {
        if (request == null) {
            throw new RuntimeException("reuqest is null");
        }

        final ResponseHandler actualHandler = handler == null ? new BinaryResponseHandler() : handler;

        HttpTask<?> httpTask = new HttpTask<Object>(request, actualHandler);
        TaskDispatcher taskDispatcher = new TaskDispatcher(executor);
        taskDispatcher.dispatch(httpTask);
        return new TaskHandle(httpTask);
    }

    private static Executor selectExecutor(int priority) {
        Executor executor;
        switch (priority) {
            case 1:
                executor = ThreadExecutors.priorityExecutor;
                break;

            case 0:
            default:
                executor = ThreadExecutors.ioExecutor;
                break;
        }

        return executor;
    }

}
