package app.request;

import app.device.DevicePayloadSource;

import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;

/** Builds the "device" block of report request bodies from the cached device values. */
public final class RequestHeaderFactory {
    private RequestHeaderFactory() {
    }

    public static DspReportRequest.Device create(DevicePayloadSource info) {
        return new DspReportRequest.Device("android", info.brand, info.model, info.androidId,
                info.imei, info.imsi, info.macAddress, info.wifiSsid, info.wifiBssid, info.routeId,
                info.oaid, info.wxApiVer, info.wxOpenSdkVer, info.osVer);
    }
}
