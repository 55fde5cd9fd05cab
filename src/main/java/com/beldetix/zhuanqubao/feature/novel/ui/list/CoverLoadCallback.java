package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.novel.NovelListItem;
import imageload.ImageLoadCallback;

/**
 * When a cover loads, stores its height/width ratio on the item in aspectRatio, then posts the resize
 * to the cover view.
 */
public final class CoverLoadCallback implements ImageLoadCallback<Drawable> {
    public final NovelListItem item;
    public final NovelListAdapter owner;
    public final NovelListAdapter.NovelViewHolder holder;

    public CoverLoadCallback(final NovelListAdapter owner, final NovelListAdapter.NovelViewHolder holder, final NovelListItem item) {
        super();

        this.owner = owner;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onResourceReady(final Drawable drawable) {
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size give no usable ratio and are ignored.
        if (iw <= 0 || ih <= 0) return;
        NovelListAdapter.NovelViewHolder holder = this.holder;
        NovelListItem item = this.item;
        if (!TextUtils.equals(holder.boundNovelId, item.novelId)) return;

        float ratio = (float) ih / (float) iw;
        if (ratio > 0) {
            // Example: 300 high by 200 wide gives 1.5. aspectRatio is only rewritten when unset or
            // off by at least 0.01, so the same cover doesn't trigger a re-layout.
            if (item.aspectRatio <= 0 || Math.abs(item.aspectRatio - ratio) >= 0.01f) {
                item.aspectRatio = ratio > 0 ? ratio : 0.0f;
                // The posted runnable checks the bound id again before applying.
                holder.cover.post(new DispatchRunnable(this, holder, item, 0));
            }
        }
    }

    @Override
    public void onLoadCleared() {
    }
}
