/*
 * Static setters that write each dependency straight into a MineAppUpdateFragment field, replacing
 * whatever was there, null included.
 */
package com.beldetix.zhuanqubao.mine.ui;

import app.image.ImageLoader;
import authevents.AuthEventDispatcher;
import session.AuthSessionManager;

public final class MineAppUpdateFragmentFieldInjector {
  /**
   * Needs field access to the fragment, so the fragment and this class share a package.
   */
  public static void setAuthEventDispatcher(MineAppUpdateFragment instance,
      AuthEventDispatcher authEventDispatcher) {
    instance.authEventDispatcher = authEventDispatcher;
  }

  public static void setAuthSessionManager(MineAppUpdateFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager = authSessionManager;
  }

  /**
   * Plain assignment; nothing is checked or copied.
   */
  public static void setImageLoader(MineAppUpdateFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
