package app.device;

/** Reads the device values that go into request bodies; every getter gives "" when unknown. */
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
