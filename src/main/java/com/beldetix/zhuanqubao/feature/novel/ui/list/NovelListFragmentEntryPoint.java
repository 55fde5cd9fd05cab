/*
 * Hilt entry point installed in FragmentComponent. Through it, NovelListFragment receives its
 * injected members; Hilt generates the implementation.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = NovelListFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface NovelListFragmentEntryPoint {
    void injectNovelListFragment(final NovelListFragment novelListFragment);
}
