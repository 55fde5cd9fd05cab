// Stand-in for the ByteDance Ads BDConvert SDK's Android-id supplier (the parameter type of
// BDConvertConfig.setCustomAndroidIDCallback; not on Maven Central).
package com.bytedance.ads.convert.depend;

public interface CustomAndroidIdCallback {
    String get();
}
