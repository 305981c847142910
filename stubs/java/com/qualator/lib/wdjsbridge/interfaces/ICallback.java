// Stand-in for the maker's JS bridge library (com.qualator.lib.wdjsbridge): the answer to one page call.
package com.qualator.lib.wdjsbridge.interfaces;

import org.json.JSONObject;

public interface ICallback {
    void onSuccess(JSONObject data);

    void onFail(String message);

    default void onCancel() {
    }
}
