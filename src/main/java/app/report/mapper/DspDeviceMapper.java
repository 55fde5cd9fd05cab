/*
 * Copies collected DeviceInfo fields into the device block of a DSP report request.
 */
package app.report.mapper;

import device.info.DeviceInfo;

import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;

public final class DspDeviceMapper {

    public static DspReportRequest.Device toDevice(DeviceInfo info) {
        // The platform is fixed to "android". The remaining fields go to the constructor by
        // position, so any reorder of the Device constructor's parameters must be mirrored here.
        return new DspReportRequest.Device(
                "android",
                info.osVersion,
                info.brand,
                info.model,
                info.androidId,
                info.oaid,
                info.imei,
                info.mac,
                info.ip,
                info.userAgent,
                info.screenWidth,
                info.screenHeight,
                info.networkType,
                info.carrier
        );
    }
}
