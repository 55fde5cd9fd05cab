package app.device;

/**
 * Device values built for one consent state. consented tells which state they were built for;
 * without consent the identifier fields are empty.
 */
public final class DevicePayloadSource {
    public final boolean consented;
    public final String androidId;
    public final String imei;
    public final String imsi;
    public final String macAddress;
    public final String brand;
    public final String model;
    public final String wifiSsid;
    public final String wifiBssid;
    public final String routeId;
    public final String channel;
    public final String wxApiVer;
    public final String wxOpenSdkVer;
    public final String osVer;

    public DevicePayloadSource(boolean consented, String androidId, String imei, String imsi,
                               String macAddress, String brand, String model, String wifiSsid,
                               String wifiBssid, String routeId, String channel, String wxApiVer,
                               String wxOpenSdkVer, String osVer) {
        this.consented = consented;
        this.androidId = androidId;
        this.imei = imei;
        this.imsi = imsi;
        this.macAddress = macAddress;
        this.brand = brand;
        this.model = model;
        this.wifiSsid = wifiSsid;
        this.wifiBssid = wifiBssid;
        this.routeId = routeId;
        this.channel = channel;
        this.wxApiVer = wxApiVer;
        this.wxOpenSdkVer = wxOpenSdkVer;
        this.osVer = osVer;
    }

    /** A copy with the channel replaced; every other value is kept. */
    public DevicePayloadSource withChannel(String channel) {
        return new DevicePayloadSource(consented, androidId, imei, imsi, macAddress, brand, model,
                wifiSsid, wifiBssid, routeId, channel, wxApiVer, wxOpenSdkVer, osVer);
    }
}
