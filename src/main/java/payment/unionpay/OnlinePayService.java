/*
 * Binder interface to a remote payment service: it asks whether payment is available for a string
 * argument and registers an OnlinePayCallback for results.
 */
package payment.unionpay;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnlinePayService extends IInterface {
    boolean isPayAvailable(String str) throws RemoteException;

    void registerCallback(OnlinePayCallback onlinePayCallback) throws RemoteException;
}
