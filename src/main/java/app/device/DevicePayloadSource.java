/*
 * Immutable snapshot of the device values for request bodies. The fourteen-argument constructor
 * sets channel to an empty string. withChannel later makes a copy that carries it, and toMap turns
 * the snapshot into the JSON "device" object.
 */
package app.device;

import java.util.LinkedHashMap;

/**
 * The device values sent with requests, as read for one consent state. Without consent only
 * brand, model and the versions are filled. channel holds the device id once it is known.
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
    public final String oaid;
    public final String wxApiVer;
    public final String wxOpenSdkVer;
    public final String osVer;
    public final String channel;

    public DevicePayloadSource(boolean consented, String androidId, String imei, String imsi,
                               String macAddress, String brand, String model, String wifiSsid,
                               String wifiBssid, String routeId, String oaid, String wxApiVer,
                               String wxOpenSdkVer, String osVer) {
        // channel stays "" until withChannel supplies a value.
        this(consented, androidId, imei, imsi, macAddress, brand, model, wifiSsid, wifiBssid,
                routeId, oaid, wxApiVer, wxOpenSdkVer, osVer, "");
    }

    public DevicePayloadSource(boolean consented, String androidId, String imei, String imsi,
                               String macAddress, String brand, String model, String wifiSsid,
                               String wifiBssid, String routeId, String oaid, String wxApiVer,
                               String wxOpenSdkVer, String osVer, String channel) {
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
        this.oaid = oaid;
        this.wxApiVer = wxApiVer;
        this.wxOpenSdkVer = wxOpenSdkVer;
        this.osVer = osVer;
        this.channel = channel;
    }

    /** A copy with channel set; every other value is kept. */
    public DevicePayloadSource withChannel(String channel) {
        // Instances are never changed, so setting a channel means building a new object. Callers
        // must keep the returned copy; the receiver still holds its old channel.
        return new DevicePayloadSource(consented, androidId, imei, imsi, macAddress, brand, model,
                wifiSsid, wifiBssid, routeId, oaid, wxApiVer, wxOpenSdkVer, osVer, channel);
    }

    /** The "device" object of request bodies, keyed by the JSON names. */
    public LinkedHashMap<String, Object> toMap() {
        // LinkedHashMap iterates in insertion order, so entries come out in the order they are put
        // here, with platform first.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // platform is a fixed value. consented and channel are not put into this map at all.
        map.put("platform", "android");
        // Fields are put in as they are, so a null field becomes a null value under its key rather
        // than being left out.
        map.put("brand", brand);
        map.put("model", model);
        map.put("androidId", androidId);
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("macAddress", macAddress);
        map.put("wifiSsid", wifiSsid);
        map.put("wifiBssid", wifiBssid);
        map.put("routeId", routeId);
        map.put("oaid", oaid);
        map.put("wxApiVer", wxApiVer);
        map.put("wxOpenSdkVer", wxOpenSdkVer);
        map.put("osVer", osVer);
        return map;
    }
}
