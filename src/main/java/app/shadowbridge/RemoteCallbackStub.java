package app.shadowbridge;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host side of com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback, the binder the
 * ad plugin calls back on. One call: transaction FIRST_CALL_TRANSACTION with the interface token,
 * an int event type and a Bundle of event data, handed to {@link #onBridgeEvent}.
 */
public abstract class RemoteCallbackStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback";
    public static final int TRANSACTION_ON_EVENT = FIRST_CALL_TRANSACTION;

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Called on the binder thread (or the caller's thread in process). */
    public abstract void onBridgeEvent(int eventType, Bundle data);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_ON_EVENT) {
            data.enforceInterface(DESCRIPTOR);
            int eventType = data.readInt();
            Bundle bundle = data.readBundle(getClass().getClassLoader());
            onBridgeEvent(eventType, bundle == null ? new Bundle() : bundle);
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
