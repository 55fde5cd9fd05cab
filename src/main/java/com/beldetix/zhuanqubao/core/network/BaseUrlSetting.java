package com.beldetix.zhuanqubao.core.network;

/**
 * Where the two Retrofit clients send their requests. The built-in hosts are the defaults; the system
 * properties {@code app.api.baseUrl} and {@code app.store.baseUrl} point them elsewhere (the
 * start command and the tests point them at the stand-in server on this machine).
 */
public final class BaseUrlSetting {
    public static final String API_PROPERTY = "app.api.baseUrl";
    public static final String STORE_PROPERTY = "app.store.baseUrl";

    private BaseUrlSetting() {
    }

    public static String api(String defaultUrl) {
        return resolve(API_PROPERTY, defaultUrl);
    }

    public static String store(String defaultUrl) {
        return resolve(STORE_PROPERTY, defaultUrl);
    }

    private static String resolve(String property, String defaultUrl) {
        String value = System.getProperty(property);
        return value == null || value.trim().isEmpty() ? defaultUrl : value.trim();
    }
}
