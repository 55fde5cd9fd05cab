package app.deviceid;

/**
 * 设备标识提供者，不同厂商各有实现
 */
public interface DeviceIdProvider {

    /**
     * 是否是能使用的实现类
     *
     * @return true 则表示可用
     */
    boolean isSupported();

    /**
     * 开始去获取设备标识
     *
     * @param callback 监听回调
     */
    void fetch(DeviceIdCallback callback);
}
