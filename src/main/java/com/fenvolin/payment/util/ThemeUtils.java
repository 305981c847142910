/*
 * Looks up the resource id that the current theme assigns to an attribute, including the two
 * dialog style attributes of the pay module.
 */
package com.fenvolin.payment.util;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.fenvolin.payment.R;

public class ThemeUtils {

    public static int getAttrResourceId(Resources.Theme theme, int attr) {
        // Stays 0 when the theme is null, the attribute is not set, or its value is not a resource
        // reference.
        int resourceId = 0;
        if (theme != null) {
            TypedArray a = theme.obtainStyledAttributes(new int[] { attr });
            if (a != null) {
                resourceId = a.getResourceId(0, 0);
                // The TypedArray is recycled after the one read, because these arrays are shared
                // and must be handed back once used.
                a.recycle();
            }
        }
        return resourceId;
    }

    public static int getNormalDialogStyle(Resources.Theme theme) {
        return getAttrResourceId(theme, R.attr.PayNormalDialogStyleAttr);
    }

    public static int getPickDialogStyle(Resources.Theme theme) {
        return getAttrResourceId(theme, R.attr.PayPickDialogStyleAttr);
    }

}
