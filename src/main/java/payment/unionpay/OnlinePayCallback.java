/*
 * Binder interface for receiving, from another process, either a payment result as a Bundle or an
 * error as two strings.
 */
package payment.unionpay;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnlinePayCallback extends IInterface {
    void onError(String str, String str2) throws RemoteException;

    void onResult(Bundle bundle) throws RemoteException;
}
