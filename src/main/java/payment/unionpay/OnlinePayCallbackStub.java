/*
 * Receiving side of OnlinePayCallback over Binder: a subclass implements onResult and onError, and
 * onTransact unpacks incoming parcels into those calls. asInterface turns a binder into an
 * OnlinePayCallback, using the object itself when it lives in this process and an
 * OnlinePayCallbackProxy otherwise. Transaction codes and argument order must match what the
 * sending side writes.
 */
package payment.unionpay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnlinePayCallbackStub extends Binder implements OnlinePayCallback {
    public IBinder asBinder() {
        return this;
    }

    public OnlinePayCallbackStub() {
        // Registers this object under the descriptor, so queryLocalInterface with the same string
        // returns it directly within this process.
        attachInterface(this, "com.huawei.nfc.sdk.service.ICUPOnlinePayCallBackService");
    }

    public static OnlinePayCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayCallBackService");
        // Every other case, including a local object of a different type, wraps the binder in a
        // proxy.
        if (localInterface == null || !(localInterface instanceof OnlinePayCallback)) {
            return new OnlinePayCallbackProxy(binder);
        }
        return (OnlinePayCallback) localInterface;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bundle bundle;
        switch (code) {
            case 1:
                data.enforceInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayCallBackService");
                // A leading int marks whether a Bundle follows; 0 means null.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                onResult(bundle);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayCallBackService");
                // Reads the two strings in the order they were written, as the first and second
                // arguments.
                onError(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            // Answered with the descriptor alone, without enforceInterface or writeNoException.
            case 1598968902:
                reply.writeString("com.huawei.nfc.sdk.service.ICUPOnlinePayCallBackService");
                return true;
            default:
                // Unknown codes go to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
