/*
 * Base for requests that add no fields; it passes a null context to `BaseDeviceRequest`.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class DeviceOnlyRequest extends BaseDeviceRequest {

    protected DeviceOnlyRequest() {
        super(null);
    }
}
