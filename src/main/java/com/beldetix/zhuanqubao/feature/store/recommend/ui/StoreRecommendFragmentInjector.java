/*
 * Hilt entry point installed in the fragment component, tied by OriginatingElement to
 * StoreRecommendFragment; its one method injects that fragment's fields.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = StoreRecommendFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface StoreRecommendFragmentInjector {
  void injectStoreRecommendFragment(StoreRecommendFragment arg0);
}
