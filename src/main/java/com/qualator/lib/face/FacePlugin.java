/*
 * Exposes the liveness check to a JavaScript bridge under one identifier. handle pulls the request
 * fields out of the JSON parameters and passes them to Face.startDetect. When the check finishes,
 * a JSON reply is built on the main thread and handed to the bridge callback. The activity kept in
 * fragmentActivity is what Face uses to ask for permission and start the SDK.
 */
package com.qualator.lib.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.qualator.lib.wdjsbridge.annotation.JSBridgeInject;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;
import com.qualator.lib.wdjsbridge.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@JSBridgeInject
public class FacePlugin extends AbsPlugin implements  IPlugin {

    private FragmentActivity fragmentActivity;
    private static final String KEY_SERVICE = "service";

    private static final String KEY_MEG_LIVE = "UNISDKMegLiveStillService";

    public FacePlugin(Context context, FragmentActivity activity) {
        super(context);
        this.fragmentActivity = activity;
    }

    public FacePlugin(FragmentActivity activity) {
        super(activity);
        this.fragmentActivity = activity;
    }

    /**
     * If context is not a FragmentActivity, the cast throws, the exception is printed and
     * fragmentActivity stays null.
     */
    public FacePlugin(Context context) {
        super(context);
        try {
            this.fragmentActivity = (FragmentActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static Logger logger = LoggerFactory.getDefaultLogger();


    @Override
    public List<String> identifiers() {
        List<String> list = new ArrayList<>();
        list.add(KEY_MEG_LIVE);
        return list;
    }

    /**
     * Other identifiers are ignored and get no reply. optString returns an empty string for a
     * missing key, which Face then replaces with its defaults for language and host.
     */
    @Override
    public void handle(String identifier, JSONObject param, final ICallback callback) {
        if (KEY_MEG_LIVE.equals(identifier)) {
            final String bizToken = param.optString("bizToken");
            final String orderNo = param.optString("orderNo");
            String scope = param.optString("scope");
            String scene = param.optString("scene");
            String networkHost = param.optString("networkHost");
            String language = param.optString("language");

            // extraData is not sent to Face; it is kept only so it can be echoed back inside
            // result.
            final JSONObject extraData = param.optJSONObject("extraData");

            Face.startDetect(fragmentActivity, bizToken, orderNo, scope, scene, language, networkHost,
                    new Face.FaceCallback() {
                        @Override
                        public void onDetectFinish(String token, final int code, final String message, final String data) {
                            // The detect callback may arrive on any thread, so the reply is built
                            // and delivered on the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The reply has the shape {code, message, result: {orderNo,
                                    // base64DataString, extraData}}. A null data leaves out
                                    // base64DataString, since org.json's put removes a key given a
                                    // null value. extraData is added only when the request had
                                    // one.
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("code", code);
                                        object.put("message", message);

                                        JSONObject result = new JSONObject();
                                        result.put("orderNo", orderNo);
                                        result.put("base64DataString", data);
                                        if(extraData!=null){
                                            result.put("extraData", extraData);
                                        }
                                        object.put("result", result);
                                        callback.onSuccess(object);
                                    } catch (Exception e) {
                                        // If building the JSON throws, onFail is called instead of
                                        // onSuccess.
                                        callback.onFail("系统错误");
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public String module() {
        return KEY_SERVICE;
    }
}
