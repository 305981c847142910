/*
 * Callback that receives an int together with a Bundle in a single onResult call.
 */
package payment.unionpay;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int i, Bundle bundle);
}
