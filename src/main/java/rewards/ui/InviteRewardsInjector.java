/*
 * Hilt entry point installed in the fragment component; InjectableFragment.inject casts its
 * generated component to this type and calls the single method to inject InviteRewardsFragment.
 */
package rewards.ui;

import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point that injects {@link InviteRewardsFragment}.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = InviteRewardsFragment.class)
@GeneratedEntryPoint
public interface InviteRewardsInjector {
    void injectInviteRewardsFragment(InviteRewardsFragment fragment);
}
