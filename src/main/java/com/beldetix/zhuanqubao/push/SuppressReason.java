package com.beldetix.zhuanqubao.push;

/** The outcome of the push throttle for one message: show it, or why it is held back. */
public enum SuppressReason {
    SHOW,
    SUPPRESS_FOREGROUND,
    SUPPRESS_OUT_OF_WINDOW,
    SUPPRESS_MIN_INTERVAL,
    SUPPRESS_PER_TYPE_CAP,
    SUPPRESS_DAILY_CAP
}
