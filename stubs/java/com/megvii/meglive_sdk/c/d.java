// Stand-in for the Megvii liveness SDK's liveness config (obfuscated name kept): b is the liveness type.
package com.megvii.meglive_sdk.c;

public class d {
    public int b;
}
