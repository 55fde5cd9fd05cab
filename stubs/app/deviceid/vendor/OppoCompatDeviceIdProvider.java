package app.deviceid.vendor;

import android.content.Context;

import app.deviceid.DeviceIdCallback;
import app.deviceid.DeviceIdProvider;

/**
 * Stand-in for the OPPO (HeyTap compat) OAID provider of the copied OAID helper library. The vendor's OAID
 * service can't be had here, so this answers as a device without that service does: not
 * supported, and a fetch reports "no OAID" through the callback's onFailure.
 */
public final class OppoCompatDeviceIdProvider implements DeviceIdProvider {
    public final Context context;

    public OppoCompatDeviceIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void fetch(DeviceIdCallback callback) {
        callback.onFailure(new UnsupportedOperationException("OPPO (HeyTap compat) OAID service not available"));
    }
}
