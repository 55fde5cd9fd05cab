/*
 * Handles a finished cover-image load for a novel list row. If the image has a real size and the
 * row's holder still shows the same item, it computes the image's height-to-width ratio. When that
 * ratio differs enough from the one stored on the item, it stores it and posts a DispatchTask of
 * kind 4 on the cover view. Failed loads are ignored.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import imageloading.ImageLoadListener;
import novelfeed.NovelItem;
import app.runner.DispatchTask;

public final class CategoryIconLoadListener implements ImageLoadListener<Drawable> {

    public final NovelItem chip;
    public final NovelListAdapter.NovelViewHolder viewHolder;
    public final NovelListAdapter owner;

    public CategoryIconLoadListener(NovelListAdapter owner, NovelListAdapter.NovelViewHolder holder, NovelItem item) {
        this.owner = owner;
        this.viewHolder = holder;
        this.chip = item;
    }

    @Override
    public final void onLoaded(Drawable resource) {
        int intrinsicWidth = resource.getIntrinsicWidth();
        int intrinsicHeight = resource.getIntrinsicHeight();
        // A drawable without an intrinsic size reports -1, so no ratio could be formed and the
        // image is ignored.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            NovelListAdapter.NovelViewHolder holder = this.viewHolder;
            NovelItem item = this.chip;
            // Only act if the holder is still bound to the item that was loaded
            if (TextUtils.equals(holder.boundId, item.id)) {
                float ratio = (float) intrinsicHeight / (float) intrinsicWidth;
                if (!(ratio <= 0.0f)) {
                    float existing = item.aspectRatio;
                    // Store the new height/width ratio unless it is nearly the known one
                    if (!(existing > 0.0f) || !(Math.abs(existing - ratio) < 0.01f)) {
                        item.aspectRatio = ratio > 0.0f ? ratio : 0.0f;
                        // Posting on the cover view runs the task from the view's message queue
                        // rather than inside the image loader's callback.
                        holder.coverView.post(new DispatchTask(this, holder, item, 4));
                    }
                }
            }
        }
    }

    @Override
    public final void onLoadFailed() {
    }
}
