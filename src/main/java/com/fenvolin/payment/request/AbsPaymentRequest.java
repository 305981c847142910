/*
 * Base for payment API calls: a subclass supplies the URL and a JSON parser, and this class builds
 * a signed parameter map, sends it through NetClient and hands the parsed result or error to a
 * ResponseCallback on the main thread. execute() builds the request with createRequest() and keeps
 * the returned TaskHandle. The inner ResponseHandler parses the reply and posts a delivery
 * Runnable to the main looper. onSuccess and onFail deliver only while the callback and handle are
 * set and the handle is not cancelled, then clear the handle so later results are dropped.
 */
package com.fenvolin.payment.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.SignUtil;
import com.fenvolin.payment.net.NetClient;
import com.fenvolin.payment.net.TaskHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import payment.request.HttpRequest;
import payment.http.PaymentHttpRequest;
import payment.handler.JsonResponseHandler;
import payment.handler.ResponseError;

public abstract class AbsPaymentRequest<T> {

    public static final int ERR_CODE_TOKEN_INVALID = 10001;
    public static final int ERR_CODE_REPEAT_PAY = 10003;
    private static final String KEY_VERSION = "version";
    private static final String KEY_FROM = "from";
    private static final String KEY_INPUT_CHARSET = "inputCharset";
    private static final String INPUT_CHARSET = "UTF-8";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_SIGN = "sign";
    /**
     * Set through setAPPId and shared by every request; when empty, addCommonParams sends the
     * context's package name as appId instead.
     */
    private static String APP_ID = "";
    private static String KID = "1.0.0";
    /**
     * Changed in place by createRequest, which writes the common params and sign into this map, so
     * a map passed in by the caller is modified too.
     */
    protected Map<String, String> mParams;
    protected Context context;
    /**
     * Cleared by the response handler's onCancel and read when results are delivered on the main
     * thread; volatile makes the cleared value visible across threads.
     */
    private volatile ResponseCallback<T> mCallback;
    /**
     * Each delivery Runnable is posted here, so ResponseCallback methods run on the main thread
     * whatever thread the response arrives on.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Executor mResponsePoster = new Executor() {
        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    };

    private static final class FailDeliveryRunnable<T> implements Runnable {
        private AbsPaymentRequest<T> request;
        private ResponseError error;

        public FailDeliveryRunnable(AbsPaymentRequest<T> request, ResponseError error) {
            this.request = request;
            this.error = error;
        }

        @Override
        public void run() {
            this.request.onFail(error);
        }
    }

    private static final class SuccessDeliveryRunnable<T> implements Runnable {
        private AbsPaymentRequest<T> request;
        private ResponseHandler.ResponseEntity<T> responseEntity;

        public SuccessDeliveryRunnable(AbsPaymentRequest<T> request, ResponseHandler.ResponseEntity<T> responseEntity) {
            this.request = request;
            this.responseEntity = responseEntity;
        }

        @Override
        public void run() {
            this.request.onSuccess(responseEntity);
        }
    }

    public interface ResponseCallback<T> {

        void onSuccess(T response);

        void onFail(ResponseHandler.RequestError2 error2);
    }

    /**
     * params may be null; createRequest then creates an empty map before adding the common params.
     */
    public AbsPaymentRequest(Context context,Map<String, String> params, ResponseCallback<T> callback) {
        this.context = context;
        mParams = params;
        mCallback = callback;
    }

    /**
     * Set by execute or executeMoc and cleared after one delivery; while it is null, results that
     * arrive are ignored.
     */
    private TaskHandle handle;

    /**
     * Parameters and signature are fixed by createRequest before sending; the url is then set on
     * the handle from a second call to createRequestHost.
     */
    public TaskHandle execute() {
        handle = NetClient.send(createRequest(), mResponseHandler);
        handle.url = createRequestHost();
        return handle;
    }

    /**
     * Feeds a JSON string through the same response handler as a real reply, with no network. The
     * stub handle never reports cancelled, so delivery goes ahead; if data is not valid JSON the
     * exception is printed and no callback runs.
     */
    public TaskHandle executeMoc(String data) {
        PaymentHttpRequest paymentHttpRequest = new PaymentHttpRequest(context, 0, "");
        handle = new TaskHandle(null) {
            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public boolean cancel() {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        try {
            mResponseHandler.onSuccess(paymentHttpRequest, 100, new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handle;
    }

    /**
     * Runs on the main thread from FailDeliveryRunnable and wraps the error together with this
     * request in a RequestError2. The handle is cleared in every case, so at most one result is
     * delivered per execute.
     */
    protected void onFail(ResponseError responseError) {
        if (mCallback != null && handle != null && !handle.isCancelled()) {
            ResponseHandler.RequestError2 requestError = new ResponseHandler.RequestError2();
            requestError.error = responseError;
            requestError.request = this;
            mCallback.onFail(requestError);
        }
        handle = null;
    }

    /**
     * Same guard as onFail; only response.data reaches the callback.
     */
    protected void onSuccess(ResponseHandler.ResponseEntity<T> response) {
        if (mCallback != null && handle != null && !handle.isCancelled()) {
            mCallback.onSuccess(response.data);
        }
        handle = null;
    }

    public ResponseCallback<T> getCallback() {
        return mCallback;
    }

    /**
     * Success and failure are posted to the main thread rather than handed to the callback
     * directly, and parsing is delegated to the subclass's parseResponse.
     */
    private JsonResponseHandler mResponseHandler = new ResponseHandler<T>() {
        protected void onRequestSuccess(ResponseHandler.ResponseEntity<T> entity) {
            mResponsePoster.execute(new SuccessDeliveryRunnable<>(AbsPaymentRequest.this, entity));
        }

        protected void onRequestFail(ResponseError error) {
            mResponsePoster.execute(new FailDeliveryRunnable<>(AbsPaymentRequest.this, error));
        }

        @Override
        protected T parseResponse(JSONObject response) throws Exception {
            return AbsPaymentRequest.this.parseResponse(response);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            // With the callback gone, any result posted afterwards fails the mCallback check in
            // onSuccess or onFail.
            mCallback = null;
        }
    };


    protected abstract String createRequestHost();

    protected HttpRequest createRequest() {
        String requestHost = createRequestHost();
        PaymentHttpRequest request = null;
        if (isGetMethod()) {
            request = new PaymentHttpRequest(context, 0, requestHost);
        } else {
            request = new PaymentHttpRequest(context, 1, requestHost);
        }
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        // Every non-empty entry is signed, so a sign left over from an earlier call would
        // otherwise end up inside the new signature content.
        mParams.remove(KEY_SIGN);
        addCommonParams(mParams);
        LoggerFactory.getDefaultLogger().d("request:[" + requestHost + "] " + "params : [" + mParams + "]");
        request.setParams(mParams);
        return request;
    }

    protected boolean isGetMethod() {
        return false;
    }

    protected boolean shouldCheckUserID(){
        return false;
    }

    protected String  getKID(){
        return "";
    }

    /**
     * Adds version, from, inputCharset and appId, then signs the whole map, the caller's own
     * params included.
     */
    private void addCommonParams(Map<String, String> params) {
        params.put(KEY_VERSION, "5.6.0");
        params.put(KEY_FROM, "Android");
        params.put(KEY_INPUT_CHARSET, INPUT_CHARSET);
        if (!TextUtils.isEmpty(APP_ID)) {
            params.put(KEY_APP_ID, APP_ID);
        }else {
            params.put(KEY_APP_ID, context.getPackageName());
        }

        // sign over the non-empty key=value pairs, sorted and joined with '&'
        List<String> signContent = new ArrayList<String>();
        Set<Map.Entry<String,String>> set = params.entrySet();
        for(Map.Entry<String,String> entry : set) {
            // Entries with an empty key or value are left out of the signature but stay in the map
            // and are still sent.
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                String strEntry = entry.getKey()+"="+entry.getValue();
                signContent.add(strEntry);
            }
        }

        // Sorting compares the whole key=value string, not the key alone: for a=1 and ab=2, '='
        // sorts before 'b', giving a=1&ab=2.
        Collections.sort(signContent);
        StringBuilder signContentBuilder = new StringBuilder();
        for (int i = 0; i < signContent.size(); i++) {
            String temp = signContent.get(i);
            signContentBuilder.append(temp);
            if (i < signContent.size() - 1) {
                signContentBuilder.append("&");
            }
        }
        String signString = signContentBuilder.toString();
        if(!TextUtils.isEmpty(signString)){
            // The signature is stored under the sign key.
            params.put(KEY_SIGN,SignUtil.sign(context,signString,KID,INPUT_CHARSET));
        }
    }
    public abstract T parseResponse(JSONObject jo) throws Exception;

    /**
     * Affects every later request; an empty value brings back the package-name fallback.
     */
    public static void setAPPId(String APPId) {
        APP_ID = APPId;
    }
}
