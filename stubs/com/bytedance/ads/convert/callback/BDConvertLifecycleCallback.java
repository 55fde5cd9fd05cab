// Stand-in for the ByteDance Ads BDConvert SDK's com.bytedance.ads.convert.callback.BDConvertLifecycleCallback
// (not on Maven Central): the callbacks the app implements.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int code, Throwable throwable);

    void onEventSendSuccess(String event, String params);

    void onEventSendFailure(String event, int code, String message, Throwable throwable);

    void onOtherError(int code, Throwable throwable);
}
