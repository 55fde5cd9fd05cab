/*
 * Turns a bound service's IBinder into an IDeviceIdService proxy and returns its OAID, throwing
 * OaidException when no interface is obtained.
 */
package device.oaid;

import android.os.IBinder;
import android.os.RemoteException;

import deviceid.OaidException;

import repeackage.com.samsung.android.deviceidservice.IDeviceIdService;

public final class BinderOaidReader implements ServiceBinder.BinderConverter {
    @Override
    public final String convert(IBinder iBinder) throws OaidException, RemoteException {
        IDeviceIdService asInterface = IDeviceIdService.Stub.asInterface(iBinder);
        if (asInterface == null) {
            throw new OaidException("IDeviceIdService is null");
        }
        return asInterface.getOAID();
    }
}
