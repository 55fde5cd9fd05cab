/*
 * Receives a loaded cover drawable for one list item and, if the image still belongs to the
 * holder, stores its height-to-width ratio on the item. The holder's views are then resized on the
 * cover view's thread through the adapter.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import imageload.ImageLoadCallback;
import ixdatra.IxdaTraItem;

public final class CoverLoadCallback implements ImageLoadCallback<Drawable> {
    public final IxdaTraAdapter.IxdaTraItemHolder holder;
    public final IxdaTraItem item;
    public final IxdaTraAdapter adapter;

    public CoverLoadCallback(IxdaTraAdapter adapter, IxdaTraAdapter.IxdaTraItemHolder holder, IxdaTraItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onResourceReady(Drawable resource) {
        int width = resource.getIntrinsicWidth();
        int height = resource.getIntrinsicHeight();
        // A zero-sized drawable, or a holder that has been rebound to another item's cover since
        // the load started, is ignored.
        if (width <= 0 || height <= 0 || !TextUtils.equals(holder.coverTag, item.coverTag)) {
            return;
        }
        float ratio = (float) height / (float) width;
        if (ratio <= 0f) {
            return;
        }
        // A change under 0.01 is skipped to avoid relayout, e.g. a stored 1.500 against a new
        // 1.505.
        if (item.aspectRatio > 0f && Math.abs(item.aspectRatio - ratio) < 0.01f) {
            return;
        }
        item.aspectRatio = ratio <= 0f ? 0f : ratio;
        holder.coverView.post(() -> adapter.applyAspectRatioToViews(holder, item));
    }

    @Override
    public final void onLoadCleared() {
    }
}
