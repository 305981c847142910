// Stand-in for the maker's Thor network library (not served): a call built by hand (scope/name/version).
package com.jalnelix.android.lib.protocol.thor;

import java.util.HashMap;
import java.util.Map;

public class ThorBuilder {
    String scope;
    String name;
    String version;
    Map<String, ?> request = new HashMap<String, Object>();
    boolean callbackOnUI = true;

    public static ThorBuilder newThorBuilder() {
        return new ThorBuilder();
    }

    public ThorBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public ThorBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThorBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public ThorBuilder setRequest(Map<String, ?> request) {
        this.request = request;
        return this;
    }

    public ThorBuilder setCallbackOnUI(boolean callbackOnUI) {
        this.callbackOnUI = callbackOnUI;
        return this;
    }
}
