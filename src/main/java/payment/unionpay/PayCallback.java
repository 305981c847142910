/*
 * In-process callback with the same onResult and onError shapes as OnlinePayCallback, but without
 * RemoteException.
 */
package payment.unionpay;

import android.os.Bundle;

public interface PayCallback {
    void onError(String str, String str2);

    void onResult(Bundle bundle);
}
