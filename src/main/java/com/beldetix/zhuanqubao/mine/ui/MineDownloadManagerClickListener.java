/*
 * A single listener class serves several views of the download manager screen; the int given at
 * construction picks which static fragment handler receives the click and the clicked view.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.view.View;

/**
 * Routes clicks to the fragment: action 0 goes back, any other action starts login.
 */
public final class MineDownloadManagerClickListener implements View.OnClickListener {
  public final int action;

  public final MineDownloadManagerFragment fragment;

  /**
   * The fragment stays referenced for as long as the listener is attached to a view.
   */
  public MineDownloadManagerClickListener(MineDownloadManagerFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0:
        MineDownloadManagerFragment.onBackPressed(fragment, v);
        break;

      default:
        MineDownloadManagerFragment.onLoginClick(fragment, v);
        break;
    }
  }
}
