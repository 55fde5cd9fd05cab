/*
 * Immutable set of device and environment strings. `platform` is always `"android"`, set in the
 * constructor rather than passed in; the other thirteen values are stored exactly as given, null
 * included.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class DevicePayload {

    private final String platform;
    private final String brand;
    private final String model;
    private final String androidId;
    private final String imei;
    private final String imsi;
    private final String macAddress;
    private final String wifiSsid;
    private final String wifiBssid;
    private final String routeId;
    private final String oaid;
    private final String wxApiVer;
    private final String wxOpenSdkVer;
    private final String osVer;

    /**
     * All thirteen parameters are Strings, so swapping two positions still compiles and silently
     * sends values under the wrong fields.
     */
    public DevicePayload(String brand, String model, String androidId, String imei,
                         String imsi, String macAddress, String wifiSsid, String wifiBssid,
                         String routeId, String oaid, String wxApiVer, String wxOpenSdkVer,
                         String osVer) {
        this.platform = "android";
        this.brand = brand;
        this.model = model;
        this.androidId = androidId;
        this.imei = imei;
        this.imsi = imsi;
        this.macAddress = macAddress;
        this.wifiSsid = wifiSsid;
        this.wifiBssid = wifiBssid;
        this.routeId = routeId;
        this.oaid = oaid;
        this.wxApiVer = wxApiVer;
        this.wxOpenSdkVer = wxOpenSdkVer;
        this.osVer = osVer;
    }
}
