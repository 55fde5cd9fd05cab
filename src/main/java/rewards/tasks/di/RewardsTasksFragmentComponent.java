/*
 * An entry point installed in the fragment component. HiltBaseFragment.inject casts the component
 * from generatedComponent() to this interface and calls injectRewardsTasksFragment to fill the
 * fragment's fields.
 */
package rewards.tasks.di;

import com.beldetix.zhuanqubao.feature.rewards.tasks.ui.RewardsTasksFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RewardsTasksFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RewardsTasksFragmentComponent {
  void injectRewardsTasksFragment(RewardsTasksFragment rewardsTasksFragment);
}
