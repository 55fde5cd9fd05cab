// Stand-in for the ByteDance Ads BDConvert SDK's com.bytedance.ads.convert.depend.CustomOaidCallback
// (not on Maven Central): the app supplies the OAID through it.
package com.bytedance.ads.convert.depend;

public interface CustomOaidCallback {
    String get();
}
