/*
 * Static setters that write the NovelPlayerArgsFactory and IxdaTraPlaybackBuilder fields of a
 * StoreSearchFragment directly; each call overwrites whatever the field held before.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import novel.launch.NovelPlayerArgsFactory;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;

public final class StoreSearchFragmentInjector {
    public static void setNovelOpenManager(StoreSearchFragment storeSearchFragment, NovelPlayerArgsFactory novelOpenManager) {
        storeSearchFragment.novelOpenManager = novelOpenManager;
    }

    public static void setIxdaTraOpenManager(StoreSearchFragment storeSearchFragment, IxdaTraPlaybackBuilder ixdaTraPlaybackBuilder) {
        storeSearchFragment.ixdaTraOpenManager = ixdaTraPlaybackBuilder;
    }
}
