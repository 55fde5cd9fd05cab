/*
 * Declares a Hilt entry point, installed in the fragment component, whose single method gives a
 * RewardsCashHistoryFragment its injected members.
 */
package app.observers;

import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = RewardsCashHistoryFragment.class)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface RewardsCashHistoryInjector {
    void injectRewardsCashHistoryFragment(RewardsCashHistoryFragment fragment);
}
