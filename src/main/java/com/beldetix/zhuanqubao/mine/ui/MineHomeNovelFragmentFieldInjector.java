/*
 * Static setters that write dependencies straight into fields of MineHomeFragment, which gets a
 * session manager and image loader, and MineNovelFragment, which gets a session manager and a
 * NovelPlayerArgsFactory.
 */
package com.beldetix.zhuanqubao.mine.ui;

import app.image.ImageLoader;
import novel.launch.NovelPlayerArgsFactory;
import session.AuthSessionManager;

public final class MineHomeNovelFragmentFieldInjector {
  public static void setAuthSessionManager(MineHomeFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager = authSessionManager;
  }

  /**
   * Targets MineNovelFragment's field, not the home fragment's, despite the shared type.
   */
  public static void setNovelAuthSessionManager(MineNovelFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager = authSessionManager;
  }

  public static void setImageLoader(MineHomeFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * Stores the factory in novelOpenManager without checks.
   */
  public static void setNovelOpenManager(MineNovelFragment instance,
      NovelPlayerArgsFactory novelOpenManager) {
    instance.novelOpenManager = novelOpenManager;
  }
}
