package app.deviceid;

/**
 * The device id (OAID) as the start-up gate last read it, and whether the one-time OAID request of
 * start-up has been made. Guarded by synchronizing on this class.
 */
public final class DeviceIdCache {
    public static volatile String deviceId;
    public static volatile boolean initialized;

    private DeviceIdCache() {
    }
}
