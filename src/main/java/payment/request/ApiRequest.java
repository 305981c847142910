/*
 * Base class for one remote payment call. The constructor fills a parameter map with fixed client
 * fields and an app id. send() passes that map to the subclass's doRequest and converts the raw
 * string reply with parseResponse before calling the caller's callback. Subclasses supply only the
 * endpoint call and the parsing, and both call failures and parse errors reach the caller through
 * onFailure.
 */
package payment.request;

import android.text.TextUtils;

import com.fenvolin.payment.api.PayThorApi;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class ApiRequest<T> {
    /**
     * Shared by every request built afterwards and read only in the constructor, so changing it
     * later does not affect requests already created.
     */
    public static String defaultAppId = "";
    protected PayThorApi api;
    protected Map<String, Object> params;

    public ApiRequest(PayThorApi api, Map<String, Object> params) {
        this.api = api;
        this.params = params;
        if (this.params == null) {
            this.params = new HashMap<String, Object>();
        }
        // These puts run on the caller's own map object, not a copy, and overwrite any caller
        // value already stored under these keys.
        this.params.put("version", "5.6.0");
        this.params.put("from", "Android");
        this.params.put("inputCharset", "UTF-8");
        // Example: a missing appId, or one whose toString() is empty, is replaced by defaultAppId,
        // while any non-empty value is kept.
        if (this.params.get("appId") == null || TextUtils.isEmpty(this.params.get("appId").toString())) {
            this.params.put("appId", defaultAppId);
        }
    }


    public Cancellable send(final ThorCallback<T> callback) {
        return doRequest(params, new ThorCallback<String>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, String response) {
                dispatchSuccess(thorStatus, response);

            }

            public void dispatchSuccess(ThorStatus thorStatus, String response) {
                if (callback != null) {
                    try {
                        callback.onSuccess(thorStatus, parseResponse(response));
                    } catch (JSONException e) {
                        // A reply that parseResponse cannot parse is reported as a
                        // PARSE_ERROR_JSON failure instead of being thrown into the network layer.
                        callback.onFailure(new ThorException(ThorCode.PARSE_ERROR_JSON));
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    protected abstract Cancellable doRequest(Map<String, Object> params, final ThorCallback<String> callback);

    protected abstract T parseResponse(String result) throws JSONException;
}
