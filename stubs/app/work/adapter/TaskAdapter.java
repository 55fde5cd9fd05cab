package app.work.adapter;

import android.content.Context;

import app.deviceid.DeviceIdCallback;
import app.deviceid.DeviceIdProvider;

/**
 * Stand-in for the PRIZE (ro.odm.manufacturer) OAID provider of the copied OAID helper library. The vendor's OAID
 * service can't be had here, so this answers as a device without that service does: not
 * supported, and a fetch reports "no OAID" through the callback's onFailure.
 * (The obfuscated build merged this provider under this name.)
 */
public final class TaskAdapter implements DeviceIdProvider {
    public final Context context;

    public TaskAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void fetch(DeviceIdCallback callback) {
        callback.onFailure(new UnsupportedOperationException("PRIZE (ro.odm.manufacturer) OAID service not available"));
    }
}
