/*
 * Hilt entry point installed on the fragment component. HiltBaseFragment casts its generated
 * component to this type and calls its one method to inject RewardsWalletFragment's fields.
 */
package rewards.wallet.di;

import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RewardsWalletFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RewardsWalletFragmentInjector {
  void injectRewardsWalletFragment(RewardsWalletFragment rewardsWalletFragment);
}
