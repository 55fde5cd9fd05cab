package app.logreport;

import app.device.DeviceInfoCache;

/**
 * Gives the report senders (usage duration, plugin errors) the device cache that their request
 * bodies are built from.
 */
public final class ReportDeviceFactory {
    public final DeviceInfoCache provider;

    public ReportDeviceFactory(DeviceInfoCache provider) {
        this.provider = provider;
    }
}
