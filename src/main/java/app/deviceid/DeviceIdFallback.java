package app.deviceid;

import android.app.Application;

/**
 * Receives the start-up OAID request (made when no phone id can be read) and keeps its answer as
 * DeviceIdentifier's cached id; a device without OAID leaves "" there, so readers see no id.
 */
public final class DeviceIdFallback implements DeviceIdCallback {
    public final Application application;

    public DeviceIdFallback(Application application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String oaid) {
        DeviceIdentifier.Holder.INSTANCE.cachedDeviceId = oaid == null ? "" : oaid;
    }

    @Override
    public void onFailure(Exception exception) {
        DeviceIdentifier.Holder.INSTANCE.cachedDeviceId = "";
    }
}
