/*
 * Static setters that assign dependencies directly into fields of two fragments.
 * MineDownloadManagerFragment gets the event dispatcher value, session manager and image loader,
 * while MineDramaFragment gets its own session manager and an IxdaTraRequestFactory.
 */
package com.beldetix.zhuanqubao.mine.ui;

import app.image.ImageLoader;
import auth.AuthViewModel;
import session.AuthSessionManager;
import ixdatra.launch.IxdaTraRequestFactory;

public final class MineDownloadDramaFragmentFieldInjector {
  /**
   * Stores the AuthViewModel passed in into the fragment's authEventDispatcher field.
   */
  public static void setAuthEventDispatcher(MineDownloadManagerFragment instance,
      AuthViewModel authEventDispatcher) {
    instance.authEventDispatcher = authEventDispatcher;
  }

  public static void setAuthSessionManager(MineDownloadManagerFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager = authSessionManager;
  }

  /**
   * Writes to MineDramaFragment's own field, separate from the download manager fragment's session
   * manager.
   */
  public static void setDramaAuthSessionManager(MineDramaFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager = authSessionManager;
  }

  public static void setImageLoader(MineDownloadManagerFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * The factory is kept as is in the ixdaTraOpenManager field.
   */
  public static void setIxdaTraOpenManager(MineDramaFragment instance,
      IxdaTraRequestFactory ixdaTraOpenManager) {
    instance.ixdaTraOpenManager = ixdaTraOpenManager;
  }
}
