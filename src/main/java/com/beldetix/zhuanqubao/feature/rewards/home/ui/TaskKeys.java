/*
 * Holds the fixed, ordered list of twelve module keys for the rewards home data. Arrays.asList
 * returns a fixed-size list, so adding or removing a key at run time throws
 * UnsupportedOperationException.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import java.util.Arrays;
import java.util.List;

public final class TaskKeys {

    /** 首页奖励各模块数据的 key 列表。 */
    public static final List<String> KEYS = Arrays.asList(
            "userPointsInfo",
            "signInConfig",
            "userSignIn",
            "loginRedPacket",
            "newbieTask",
            "dailyTaskDownload",
            "dailyTaskRetention",
            "dailyTaskIxdaTra",
            "dailyTaskNovel",
            "dailyTaskSurprise",
            "adsConfig",
            "inviteConfig");
}
