/*
 * Makes this navigation host create its fragment destinations through ContainerFragmentNavigator
 * rather than the default fragment navigator.
 */
package com.beldetix.zhuanqubao.navigation;

import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import navigator.ContainerFragmentNavigator;

/**
 * 以 {@link ContainerFragmentNavigator} 替代默认 fragment 导航器的 {@link NavHostFragment}。
 */
public class KeepStateNavHostFragment extends NavHostFragment {

    @Override
    public final Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        // The navigator gets the child fragment manager and this host's own ID, so destination
        // fragments are managed inside this host.
        return new ContainerFragmentNavigator(requireContext(), getChildFragmentManager(), getId());
    }
}
