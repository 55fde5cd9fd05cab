/*
 * Immutable holder for the throttle values: the last show time in milliseconds, the count shown,
 * and whether the same type was already sent.
 */
package com.beldetix.zhuanqubao.push;

/** 推送节流状态：当日已展示条数、当日是否已展示过同类型、上次展示时间。 */
public final class ThrottleState {
    public final long lastShownMillis;
    public final int shownCount;
    public final boolean sentSameType;

    public ThrottleState(long lastShownMillis, int shownCount, boolean sentSameType) {
        this.shownCount = shownCount;
        this.sentSameType = sentSameType;
        this.lastShownMillis = lastShownMillis;
    }
}
