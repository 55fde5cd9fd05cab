/*
 * Declares the injection method that Hilt installs into the fragment component;
 * HiltFragmentBase.inject casts its generated component to this type and calls it.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = StoreHomeFragment.class)
public interface StoreHomeEntryPoint {
    void injectStoreHomeFragment(StoreHomeFragment fragment);
}
