package com.beldetix.zhuanqubao.feature.store.widget.banner;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.HashMap;

/**
 * Collects the params of one analytics event. A null value or an empty string is skipped and
 * leaves any earlier value of the key in place; other values are stored as given.
 */
public final class EventParamsBuilder {
    public final HashMap<String, Object> params;

    public EventParamsBuilder(int expectedSize) {
        this.params = new HashMap<>(Math.max(4, expectedSize * 2));
    }

    /** The app fields every app event carries: app_id, pkg, version, dsp. */
    public static EventParamsBuilder appParams(AppInfo appInfo) {
        EventParamsBuilder params = new EventParamsBuilder(4);
        params.put("app_id", appInfo.getAppId());
        params.put("pkg", appInfo.getPackageName());
        params.put("version", appInfo.getVersionCode());
        params.put("dsp", appInfo.getDspCode());
        return params;
    }

    /** {@link #appParams} plus the download task key. */
    public static EventParamsBuilder taskParams(AppInfo appInfo, String taskKey) {
        EventParamsBuilder params = appParams(appInfo);
        params.put("task_key", taskKey);
        return params;
    }

    public EventParamsBuilder put(String key, Object value) {
        if (value == null) {
            return this;
        }
        if (value instanceof String && ((String) value).isEmpty()) {
            return this;
        }
        params.put(key, value);
        return this;
    }

    public EventParamsBuilder putString(String key, String value) {
        return put(key, value);
    }

    public EventParamsBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public EventParamsBuilder putBoolean(String key, boolean value) {
        return put(key, value);
    }

    /** A copy: later puts do not change a map already built. */
    public HashMap<String, Object> build() {
        return new HashMap<>(params);
    }
}
