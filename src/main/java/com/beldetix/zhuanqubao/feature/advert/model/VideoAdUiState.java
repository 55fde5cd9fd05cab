/*
 * Immutable snapshot for the video ad screen holding the slot list, the daily quota, today's count
 * and a points total. Only the quota and today's count have getters.
 */
package com.beldetix.zhuanqubao.feature.advert.model;

import java.util.List;

/**
 * @role 视频广告页 UI 状态
 */
public class VideoAdUiState {

    private final List<VideoAdItem> items;

    private final int adsQty;

    private final int userTodayQty;

    private final int totalPoints;

    public VideoAdUiState(List<VideoAdItem> items, int adsQty, int userTodayQty, int totalPoints) {
        this.items = items;
        this.adsQty = adsQty;
        this.userTodayQty = userTodayQty;
        this.totalPoints = totalPoints;
    }

    public int getAdsQty() {
        return adsQty;
    }

    public int getUserTodayQty() {
        return userTodayQty;
    }
}
