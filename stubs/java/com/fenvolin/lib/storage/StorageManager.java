// Stand-in for the maker's storage library (not served): hands out the platform SharedPreferences.
package com.fenvolin.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
