/*
 * A Hilt entry point installed in the fragment component; BaseHiltFragment.inject casts its
 * component to this type and calls injectStoreSearchFragment once per fragment.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = StoreSearchFragment.class)
public interface StoreSearchFragmentComponent {

    void injectStoreSearchFragment(StoreSearchFragment storeSearchFragment);
}
