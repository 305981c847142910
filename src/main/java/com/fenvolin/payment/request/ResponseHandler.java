/*
 * Turns raw JSON replies into typed results: a reply is parsed by the subclass and passed on
 * wrapped in a ResponseEntity. Parse errors, null parse results and transport failures all go to
 * onRequestFail.
 */
package com.fenvolin.payment.request;

import org.json.JSONObject;

import payment.request.HttpRequest;
import payment.handler.LoggingJsonResponseHandler;
import payment.handler.ResponseError;

/**
 *  响应解析处理类
 */

public abstract class ResponseHandler<T> extends LoggingJsonResponseHandler {
    /**
     * A null parse result or any thrown exception becomes a ResponseError with status 200, so a
     * reply that arrived but can't be used follows the same failure path as a network error.
     */
    @Override
    public final void onSuccess(HttpRequest originalRequest, JSONObject response) {
        try {
            T data = parseResponse(response);
            if (data != null) {
                ResponseEntity<T> entity = new ResponseEntity<T>();
                entity.data = data;
                onRequestSuccess(entity);
            } else {
                sendRequestFail(originalRequest,new ResponseError(originalRequest, 200, new RuntimeException(
                        "Request was successful, but parse the response data returned empty，data["+response.toString()+"]")));
            }
        } catch (Exception e) {
            sendRequestFail(originalRequest,new ResponseError(originalRequest, 200, e));
        }
    }

    @Override
    public final void onFailure(HttpRequest originalRequest, ResponseError error) {
        sendRequestFail(originalRequest, error);
    }

    /**
     * onRequestFail runs before logging, and only non-null errors are logged.
     */
    private void sendRequestFail(HttpRequest originalRequest,ResponseError error){
        onRequestFail(error);
        if (error != null) {
            logger.e(error.toString());
        }
    }

    protected abstract T parseResponse(JSONObject response) throws Exception;

    public static class ResponseEntity<ResponseType> {
         public ResponseType data;
    }

    /**
     * Pairs a failure with the request that produced it, as handed to ResponseCallback.onFail.
     */
    public static class RequestError2 {
        public ResponseError error;
        public AbsPaymentRequest request;
    }

    protected abstract void onRequestSuccess(ResponseEntity<T> entity);

    protected abstract void onRequestFail(ResponseError error);
}
