/*
 * Lets code outside Hilt injection fetch the BannerRewardsGate from the application-level
 * component through this accessor.
 */
package rewards.banner;

import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Hilt [SingletonComponent] 的 [BannerRewardsGate] 入口。
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface BannerRewardsGateEntryPoint {

    BannerRewardsGate bannerRewardsGate();
}
