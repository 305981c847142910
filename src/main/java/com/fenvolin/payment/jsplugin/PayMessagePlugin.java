/*
 * Relays a PayCashierDesk call from the page as a local broadcast. The broadcast carries the call
 * name and its params as a JSON string, and the page then gets an empty success object.
 */
package com.fenvolin.payment.jsplugin;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayMessagePlugin implements IPlugin {

    private Activity mActivity;

    public PayMessagePlugin(Activity act) {
        this.mActivity = act;
    }

    @Override
    public List<String> identifiers() {
        List<String> list = new ArrayList<>();
        list.add("PayCashierDesk");
        return list;
    }

    @Override
    public void handle(String name, JSONObject params, ICallback callback) {
        //发送本地广播
        Intent intent = new Intent();
        intent.setAction("com.fenvolin.payment.activity.PayWeexRenderActivity");
        intent.putExtra("pageName", name);
        // Null params are sent as an empty fastjson object's string, so receivers always get JSON
        // text.
        intent.putExtra("params", params != null ? params.toString() : new com.alibaba.fastjson.JSONObject().toString());
        // Without an activity no broadcast is sent, but the callback below still reports success.
        if(mActivity != null){
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }

        if(callback != null){
            callback.onSuccess(new JSONObject());
        }
    }

    @Override
    public String module(){
        return "message";
    }
}
