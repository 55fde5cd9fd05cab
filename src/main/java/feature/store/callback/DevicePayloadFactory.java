/*
 * Builds a DevicePayload from the device details in a DeviceInfoCache, which is reached through a
 * Hilt entry point on the singleton component, so code holding only a Context can get one.
 */
package feature.store.callback;

import android.content.Context;

import app.device.DeviceInfoCache;
import app.device.DevicePayloadSource;

import com.beldetix.zhuanqubao.feature.store.data.model.DevicePayload;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

// 设备信息
public final class DevicePayloadFactory{
    /**
     * 构建设备信息
     *
     * @param context 上下文
     * @return DevicePayload 设备载荷
     */
    public static DevicePayload fetchDevicePayload(Context context){
        // 1. 获取入口点
        // 2. 获取数据
        DevicePayloadSource deviceInfo=EntryPointAccessors.fromApplication(context.getApplicationContext(),DevicePayloadEntryPoint.class)
                .devicePayloadProvider().loadInfo();

        // 3. 创建Payload
        return new DevicePayload(
                deviceInfo.brand,
                deviceInfo.model,
                deviceInfo.androidId,
                deviceInfo.imei,
                deviceInfo.imsi,
                deviceInfo.macAddress,
                deviceInfo.wifiSsid,
                deviceInfo.wifiBssid,
                deviceInfo.routeId,
                deviceInfo.oaid,
                deviceInfo.wxApiVer,
                deviceInfo.wxOpenSdkVer,
                deviceInfo.osVer
        );
    }

    /**
     * Installing this in SingletonComponent lets EntryPointAccessors.fromApplication resolve it
     * from the application context. The thirteen values in fetchDevicePayload are positional, so
     * their order must match DevicePayload's constructor.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface DevicePayloadEntryPoint{
        DeviceInfoCache devicePayloadProvider();
    }
}
