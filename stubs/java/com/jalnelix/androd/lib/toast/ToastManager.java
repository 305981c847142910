// Stand-in for the maker's toast library (not served): shows a plain platform Toast.
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    public static void appDefaultToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void appDefaultToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
