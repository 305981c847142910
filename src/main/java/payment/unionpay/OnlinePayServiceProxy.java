/*
 * Caller side of OnlinePayService. Each method writes the interface token and then its arguments
 * into a Parcel, sends it to the remote binder with a fixed code, and reads the reply. Codes 1 and
 * 2 and the order of fields must match OnlinePayServiceStub.onTransact.
 */
package payment.unionpay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OnlinePayServiceProxy implements OnlinePayService {
    private IBinder remote;

    OnlinePayServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public boolean isPayAvailable(String str) throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            data.writeString(str);
            // Flags 0 make a blocking call that waits for the reply.
            this.remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the result is
            // read.
            reply.readException();
            // The stub writes 1 for true and 0 for false.
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            // Parcels come from a pool and are returned in finally, also when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    public void registerCallback(OnlinePayCallback onlinePayCallback) throws RemoteException {
        IBinder binder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            if (onlinePayCallback != null) {
                binder = onlinePayCallback.asBinder();
            }
            // A null callback is sent as a null binder.
            data.writeStrongBinder(binder);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
