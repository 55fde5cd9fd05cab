/*
 * Writes a NovelOpenManager straight into NovelListFragment's field, the member-injection step for
 * that dependency.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import novelopen.NovelOpenManager;

public final class NovelListFragmentInjector {
    public static void injectNovelOpenManager(NovelListFragment target, NovelOpenManager value) {
        target.novelOpenManager = value;
    }
}
