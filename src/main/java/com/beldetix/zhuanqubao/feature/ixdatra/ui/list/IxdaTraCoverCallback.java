/*
 * Handles a loaded cover drawable for one card holder and item. If the holder still shows that
 * item, it stores the image's height-to-width ratio on the item. It then posts follow-up work to
 * the cover view when the stored ratio was missing or differed.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import image.ImageLoadListener;

import item.ShortPlayItem;

public final class IxdaTraCoverCallback implements ImageLoadListener<Drawable> {
  @Override
  public final void onResourceReady(Object res) {
    Drawable drawable = (Drawable) res;
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    // Drawables without an intrinsic size report -1, so no ratio can be measured.
    if (width <= 0 || height <= 0) {
      return;
    }
    final DramaListAdapter.IxdaTraCardHolder bindCover = this.cover;
    final ShortPlayItem bindItem = this.item;
    // The holder may have been rebound to another item while the cover was loading.
    if (!TextUtils.equals(bindCover.boundId, bindItem.id)) {
      return;
    }
    // Height over width: a 720x1280 cover gives about 1.777.
    float measuredRatio = ((float) height) / width;
    if (measuredRatio <= 0.0f) {
      return;
    }
    float currentRatio = bindItem.ratio;
    // A stored 1.77 against a measured 1.777 differs by under 0.01, so it is kept and nothing is
    // posted.
    if (!(currentRatio > 0.0f) || !(Math.abs(currentRatio - measuredRatio) < 0.01f)) {
      bindItem.ratio = measuredRatio > 0.0f ? measuredRatio : 0.0f;
      bindCover.coverView.post(
          new androidx.room.f_2(this, bindCover, bindItem, 5));
    }
  }

  /**
   * A failed load leaves the item's ratio as it was.
   */
  @Override
  public final void onLoadFailed() {
  }

  public IxdaTraCoverCallback(
      DramaListAdapter dramaListAdapter,
      final DramaListAdapter.IxdaTraCardHolder cardHolder,
      final ShortPlayItem ixdaTraItem) {
    this.adapter = dramaListAdapter;
    this.cover = cardHolder;
    this.item = ixdaTraItem;
  }
  public final DramaListAdapter adapter;
  public final DramaListAdapter.IxdaTraCardHolder cover;
  public final ShortPlayItem item;
}
