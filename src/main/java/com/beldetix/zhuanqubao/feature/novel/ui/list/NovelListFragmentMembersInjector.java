/*
 * Assigns the given factory straight to the fragment's novelOpenManager field, with no null check.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import novel.launch.NovelPlayerArgsFactory;

public final class NovelListFragmentMembersInjector {
  public static void injectNovelOpenManager(NovelListFragment instance,
      NovelPlayerArgsFactory novelOpenManager) {
    instance.novelOpenManager = novelOpenManager;
  }

}
