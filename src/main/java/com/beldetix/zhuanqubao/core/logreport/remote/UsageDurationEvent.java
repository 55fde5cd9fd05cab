/*
 * Maps each usage-duration phase to its lowercase wire text. getWireValue gives, for example,
 * start for START, whereas name() returns the uppercase constant.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

/**
 * 使用时长统计事件：{@code start}/{@code process}/{@code end}。
 */
public enum UsageDurationEvent {
    START("start"),
    PROCESS("process"),
    END("end");

    private final String wireValue;

    UsageDurationEvent(String wireValue) {
        this.wireValue = wireValue;
    }

    public final String getWireValue() {
        return wireValue;
    }
}
