// Stand-in for the ByteDance Ads BDConvert SDK's entry object com.bytedance.ads.convert.BDConvert (a Kotlin
// object; not on Maven Central). init keeps the config and reports success; sendLaunchEvent builds the launch
// event from the app's id callbacks and keeps it (the stand-in sends nothing over the network).
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * init stores the config, but with a null context it reports failure and drops the config.
 * sendLaunchEvent does nothing without a config and records each event, which getSentEvents
 * returns as a read-only copy.
 */
public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvertConfig config;
    private final List<String> sentEvents = new ArrayList<>();

    private BDConvert() {
    }

    public synchronized void init(Context context, BDConvertConfig config) {
        this.config = config;
        BDConvertLifecycleCallback callback = config.getLifecycleCallback();
        if (context == null) {
            if (callback != null) callback.onInitFailure(-1, new IllegalArgumentException("context == null"));
            this.config = null;
            return;
        }
        if (callback != null) callback.onInitSuccess();
        if (config.isAutoSendLaunchEvent()) {
            sendLaunchEvent(context);
        }
    }

    public synchronized void sendLaunchEvent(Context context) {
        if (config == null) {
            return;
        }
        BDConvertLifecycleCallback callback = config.getLifecycleCallback();
        try {
            String oaid = config.isEnableOAID() && config.getCustomOaidCallback() != null
                    ? config.getCustomOaidCallback().get() : null;
            String androidId = config.getCustomAndroidIdCallback() != null
                    ? config.getCustomAndroidIdCallback().get() : null;
            String params = "{\"oaid\":\"" + (oaid == null ? "" : oaid)
                    + "\",\"android_id\":\"" + (androidId == null ? "" : androidId) + "\"}";
            sentEvents.add("launch_app" + params);
            if (callback != null) callback.onEventSendSuccess("launch_app", params);
        } catch (Throwable t) {
            if (callback != null) callback.onEventSendFailure("launch_app", -1, t.getMessage(), t);
        }
    }

    public synchronized List<String> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sentEvents));
    }
}
