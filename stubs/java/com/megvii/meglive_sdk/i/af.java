// Stand-in for the Megvii liveness SDK's bundled-file locator (obfuscated name kept): the asset name of a
// bundled item (models are ".bin" assets, as Face copies "faceidmodel.bin").
package com.megvii.meglive_sdk.i;

import android.content.Context;

public class af {

    public static af a(Context context) {
        return new af();
    }

    public String c(String name) {
        return name + ".bin";
    }
}
