// Stand-in for the maker's plugin-bundle framework (not served): the activity runs as a plain app activity.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {
    private final Activity activity;

    public PluginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * No plugin resources to merge: the activity keeps the context it was given.
     */
    public Context createContext(Context base) {
        return base;
    }

    /**
     * 0 means "no plugin theme for this id": callers keep the theme they asked for.
     */
    public int getTheme(int resId) {
        return 0;
    }

    /**
     * Outside a plugin host the intent needs no rewriting.
     */
    public void startActivityForResult(Intent intent) {
    }
}
