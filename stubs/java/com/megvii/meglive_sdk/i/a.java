// Stand-in for the Megvii liveness SDK's request-key maker (obfuscated name kept): a fresh random key.
package com.megvii.meglive_sdk.i;

import java.util.UUID;

public class a {
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
