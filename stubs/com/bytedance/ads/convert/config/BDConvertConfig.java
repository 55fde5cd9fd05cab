// Stand-in for the ByteDance Ads BDConvert SDK's com.bytedance.ads.convert.config.BDConvertConfig
// (not on Maven Central): only the setters the app calls.
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.depend.CustomAndroidIdCallback;
import com.bytedance.ads.convert.depend.CustomOaidCallback;

/**
 * Holds settings through chainable setters that each return this, and BDConvert reads them back
 * through the getters; auto-sending the launch event and OAID both default to on.
 */
public class BDConvertConfig {
    private boolean autoSendLaunchEvent = true;
    private boolean enableLog;
    private boolean playSessionEnable;
    private boolean enableOAID = true;
    private CustomOaidCallback customOaidCallback;
    private CustomAndroidIdCallback customAndroidIdCallback;
    private BDConvertLifecycleCallback lifecycleCallback;

    public BDConvertConfig setAutoSendLaunchEvent(boolean value) {
        autoSendLaunchEvent = value;
        return this;
    }

    public BDConvertConfig setEnableLog(boolean value) {
        enableLog = value;
        return this;
    }

    public BDConvertConfig setPlaySessionEnable(boolean value) {
        playSessionEnable = value;
        return this;
    }

    public BDConvertConfig setEnableOAID(boolean value) {
        enableOAID = value;
        return this;
    }

    public BDConvertConfig setCustomOaidCallback(CustomOaidCallback callback) {
        customOaidCallback = callback;
        return this;
    }

    public BDConvertConfig setCustomAndroidIDCallback(CustomAndroidIdCallback callback) {
        customAndroidIdCallback = callback;
        return this;
    }

    public BDConvertConfig setLifecycleCallback(BDConvertLifecycleCallback callback) {
        lifecycleCallback = callback;
        return this;
    }

    public boolean isAutoSendLaunchEvent() {
        return autoSendLaunchEvent;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isPlaySessionEnable() {
        return playSessionEnable;
    }

    public boolean isEnableOAID() {
        return enableOAID;
    }

    public CustomOaidCallback getCustomOaidCallback() {
        return customOaidCallback;
    }

    public CustomAndroidIdCallback getCustomAndroidIdCallback() {
        return customAndroidIdCallback;
    }

    public BDConvertLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }
}
