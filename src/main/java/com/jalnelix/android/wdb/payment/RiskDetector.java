/*
 * Declares a package-private holder whose nested RiskConfig carries four public, mutable fields
 * and no logic.
 */
package com.jalnelix.android.wdb.payment;

final class RiskDetector {

    @SuppressWarnings("unused")
    static final class RiskConfig {
        public boolean close;
        public long during;
        public int maxSize;
        public String salt;
    }

}
