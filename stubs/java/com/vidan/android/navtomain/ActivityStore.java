// Stand-in for the maker's navigate-to-main library (not served): records which activity started the next one.
package com.vidan.android.navtomain;

import android.app.Activity;

public class ActivityStore {
    private static String lastStarter;

    public static void recordStartNext(Activity activity) {
        lastStarter = activity.getClass().getName();
    }

    /**
     * A finishing activity that started the last screen is no longer a place to go back to. The
     * host app has no main screen here, so there is nothing to navigate to.
     */
    public static void detectAppTask(Activity activity) {
        if (activity.getClass().getName().equals(lastStarter)) {
            lastStarter = null;
        }
    }
}
