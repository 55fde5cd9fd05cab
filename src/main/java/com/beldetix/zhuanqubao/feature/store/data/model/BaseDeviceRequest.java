/*
 * Base for request bodies that carry device data: the constructor builds the payload once from the
 * application context, so each subclass only needs to call super(context).
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import feature.store.callback.DevicePayloadFactory;

public abstract class BaseDeviceRequest {
    @androidx.annotation.NonNull
    private final com.beldetix.zhuanqubao.feature.store.data.model.DevicePayload device;
    
    public BaseDeviceRequest(@androidx.annotation.NonNull
    android.content.Context ctx) {
        super();
        device = DevicePayloadFactory.fetchDevicePayload(ctx.getApplicationContext());
    }
}
