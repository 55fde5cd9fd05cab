/*
 * Each constant carries the lowercase path segment for a usage-duration report. For example,
 * APP.getWireValue() gives app, while APP.name() gives APP, which would form a different path.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

/**
 * 使用时长上报的业务模块，对应请求路径 {@code /report/usageDuration/<module>} 中的 {@code <module>} 段。
 */
public enum UsageDurationModule {
    APP("app"),
    IXDATRA("ixdatra"),
    NOVEL("novel"),
    DOWNLOAD("download"),
    RETENTION("retention"),
    LIGHTGAME("lightgame");

    private final String wireValue;

    UsageDurationModule(String wireValue) {
        this.wireValue = wireValue;
    }

    public final String getWireValue() {
        return wireValue;
    }
}
