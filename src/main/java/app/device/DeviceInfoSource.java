package app.device;

/**
 * Source of the raw device values that DeviceInfoCache turns into a DevicePayloadSource. Every
 * getter returns an empty string when the value is unknown.
 */
public interface DeviceInfoSource {
    String getChannel();

    String getImei();

    String getImsi();

    String getMacAddress();

    String getAndroidId();

    String getBrand();

    String getModel();

    String getOsVersion();

    String getSsid();

    String getBssid();

    String getAppVersion();
}
