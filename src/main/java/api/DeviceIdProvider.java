package api;

/**
 * The value is sent as the X-Device-ID header on every request.
 */
public interface DeviceIdProvider {
    /** 获取设备 ID */
    String getDeviceId();
}
