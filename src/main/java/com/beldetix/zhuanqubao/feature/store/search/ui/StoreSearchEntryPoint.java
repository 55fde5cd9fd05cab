/*
 * Declares the Hilt entry point, installed in the fragment component, that
 * HiltBindingFragment.inject uses to inject StoreSearchFragment's members.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = StoreSearchFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface StoreSearchEntryPoint {
    void injectStoreSearchFragment(StoreSearchFragment storeSearchFragment);
}
