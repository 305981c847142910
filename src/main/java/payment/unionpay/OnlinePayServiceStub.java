/*
 * Receiving side of OnlinePayService. onTransact decodes codes 1 and 2 into isPayAvailable and
 * registerCallback on the subclass, and writes replies in the form OnlinePayServiceProxy reads.
 * asInterface picks the local object when queryLocalInterface finds one of the right type, and a
 * proxy otherwise.
 */
package payment.unionpay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnlinePayServiceStub extends Binder implements OnlinePayService {
    public static OnlinePayService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
        if (localInterface == null || !(localInterface instanceof OnlinePayService)) {
            return new OnlinePayServiceProxy(binder);
        }
        return (OnlinePayService) localInterface;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
                // enforceInterface above rejects a parcel whose token is not this descriptor
                // before any argument is read.
                boolean isPayAvailable = isPayAvailable(data.readString());
                reply.writeNoException();
                // The no-exception header goes first, then the boolean as an int, matching the
                // proxy's readException followed by readInt.
                reply.writeInt(isPayAvailable ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
                // The incoming binder is wrapped as a callback; a null binder gives a null
                // callback.
                registerCallback(OnlinePayCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            // Answered with the descriptor alone.
            case 1598968902:
                reply.writeString("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
