/*
 * Binds a fragment, keyword and reference item so that collection filters call the fragment's
 * static matchesDownloadingItem once per element.
 */
package com.beldetix.zhuanqubao.mine.ui;

import java.util.function.Predicate;

import download.DownloadItem;

/**
 * Tests download items against a reference item and keyword through the fragment's matching logic.
 */
public final class MineDownloadManagerFilter implements Predicate {
  public final MineDownloadManagerFragment fragment;

  public final DownloadItem item;

  public final String keyword;

  public MineDownloadManagerFilter(MineDownloadManagerFragment fragment, String keyword,
      DownloadItem item) {
    this.fragment = fragment;
    this.item = item;
    this.keyword = keyword;
  }

  @Override
  public final boolean test(Object node) {
    return MineDownloadManagerFragment.matchesDownloadingItem(fragment, item, keyword, (DownloadItem) node);
  }
}
