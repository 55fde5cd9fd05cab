package com.beldetix.zhuanqubao.feature.store.widget.banner;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Hilt 入口点，用于在单例组件中获取 {@link BannerRewardsGate}。
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface BannerRewardsEntryPoint {

    /**
     * 返回 Hilt 容器中的 {@link BannerRewardsGate}。
     */
    BannerRewardsGate bannerRewardsGate();
}
