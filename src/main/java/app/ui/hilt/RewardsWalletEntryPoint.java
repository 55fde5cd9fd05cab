/*
 * Entry point installed in the fragment component. HiltBaseFragment casts its generated component
 * to this interface and calls the single method to inject a RewardsWalletFragment's members.
 */
package app.ui.hilt;

import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = RewardsWalletFragment.class)
public interface RewardsWalletEntryPoint {
    void injectRewardsWalletFragment(RewardsWalletFragment rewardsWalletFragment);
}
