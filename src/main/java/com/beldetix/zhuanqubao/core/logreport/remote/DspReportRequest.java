/*
 * Request body for the device-and-app-list report: a Device that describes the handset plus a list
 * of free-form JSON objects for the apps. Device is also used by the app-open, usage-duration and
 * plugin-error requests, so a change to its fields alters all those payloads. Both classes keep a
 * no-argument constructor alongside the full one.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DspReportRequest {

    /**
     * The fields are public and mutable and are serialized under the annotated keys. Any field
     * left null is omitted unless the Gson instance is set to serialize nulls.
     */
    public static class Device {

        @SerializedName("platform")
        public String platform;

        @SerializedName("brand")
        public String brand;

        @SerializedName("model")
        public String model;

        @SerializedName("androidId")
        public String androidId;

        @SerializedName("imei")
        public String imei;

        @SerializedName("imsi")
        public String imsi;

        @SerializedName("macAddress")
        public String macAddress;

        @SerializedName("wifiSsid")
        public String wifiSsid;

        @SerializedName("wifiBssid")
        public String wifiBssid;

        @SerializedName("routeId")
        public String routeId;

        @SerializedName("oaid")
        public String oaid;

        @SerializedName("wxApiVer")
        public String wxApiVer;

        @SerializedName("wxOpenSdkVer")
        public String wxOpenSdkVer;

        @SerializedName("osVer")
        public String osVer;


        /**
         * The fourteen string parameters follow the field order exactly, so swapping two arguments
         * still compiles and puts values under the wrong keys.
         */
        public Device(String platform, String brand, String model, String androidId, String imei, String imsi, String macAddress, String wifiSsid, String wifiBssid, String routeId, String oaid, String wxApiVer, String wxOpenSdkVer, String osVer) {
            this.platform = platform;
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

        public Device() {
        }
    }

    /**
     * The list reference is stored as given. Its entries are raw JsonObjects, so their shape is
     * set by the caller, not by this class.
     */
    public DspReportRequest(Device device, List<JsonObject> apps) {
        this.device = device;
        this.apps = apps;
    }

    public DspReportRequest() {
    }

    @SerializedName("device")
    private Device device;
    @SerializedName("apps")
    private List<JsonObject> apps;

    public List<JsonObject> getApps() {
        return apps;
    }

    public Device getDevice() {
        return device;
    }
}
