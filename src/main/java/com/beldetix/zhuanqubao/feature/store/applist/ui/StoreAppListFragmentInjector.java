/*
 * Entry point installed in the fragment component: Hilt_StoreAppListFragment.injectMembers casts
 * its component to this interface.
 */
package com.beldetix.zhuanqubao.feature.store.applist.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt_StoreAppListFragment.inject casts its fragment component to this type; HiltFragmentComponent lists it.
 */
@OriginatingElement(
    topLevelClass = StoreAppListFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface StoreAppListFragmentInjector {
  // Fills the fragment's injected members.
  void injectStoreAppListFragment(StoreAppListFragment storeAppListFragment);
}
