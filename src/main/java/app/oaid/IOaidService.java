/*
 * Declares a Binder interface with registerCallback and unregisterCallback, and a Proxy that
 * forwards each call to a remote IBinder. Each proxy call obtains data and reply Parcels and
 * writes the interface token and the callback binder. It then transacts with code 3 for register
 * or 2 for unregister and reads back any exception the remote side reported. Both Parcels are
 * recycled in finally.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOaidService extends IInterface {
    void registerCallback(OaidCallback callback) throws RemoteException;
    void unregisterCallback(OaidCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IOaidService {
        private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";
        public static final int defaultCode;

        static {
            defaultCode = 0;
        }

        public static final class Proxy implements IOaidService {
            /**
             * Must be set before any call; a null remote throws NullPointerException at transact.
             */
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(OaidCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A non-null callback is cast to OaidCallback.Proxy, so any other OaidCallback
                    // implementation throws ClassCastException; null is written as a null binder.
                    _data.writeStrongBinder(callback != null ? (OaidCallback.Proxy) callback : null);
                    if (!remote.transact(3, _data, _reply, 0)) {
                        int unused = defaultCode;
                    }
                    // Rethrows an exception the remote side wrote into the reply, so remote
                    // failures surface as exceptions from this method.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(OaidCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? (OaidCallback.Proxy) callback : null);
                    // Same sequence as registerCallback, but with transaction code 2.
                    if (!remote.transact(2, _data, _reply, 0)) {
                        int unused = defaultCode;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
