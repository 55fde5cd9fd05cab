/*
 * Declares a Hilt entry point in FragmentComponent whose single method performs member injection
 * on a RewardsCashHistoryFragment instance.
 */
package observers;

import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = RewardsCashHistoryFragment.class)
@GeneratedEntryPoint
public interface RewardsCashHistoryEntryPoint {
    void injectRewardsCashHistoryFragment(RewardsCashHistoryFragment fragment);
}
