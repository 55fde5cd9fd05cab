package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.text.TextUtils;

import app.kvstore.CachedKeyValueStore;
import app.novel.NovelListItem;

/**
 * Deferred call whose kind picks the branch. receiver, firstArg and secondArg are cast differently
 * per branch, so callers must pass them in the order that branch expects. Any kind other than 0
 * lands in the default branch.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    public DispatchRunnable(Object receiver, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CoverLoadCallback coverLoadCallback = (CoverLoadCallback) this.receiver;
                NovelListAdapter.NovelViewHolder holder = (NovelListAdapter.NovelViewHolder) this.firstArg;
                NovelListItem novel = (NovelListItem) this.secondArg;
                coverLoadCallback.getClass();
                // The holder may have been rebound to another novel before this runs. The aspect
                // is only applied while it still shows the same novel.
                if (TextUtils.equals(holder.boundNovelId, novel.novelId)) {
                    coverLoadCallback.owner.applyAspectRatio(holder, novel);
                    return;
                }
                return;
            // Kinds 1-3 (daily-task download origin, recommend list apply, self-update install)
            // dropped: no built call site creates them.
            default:
                CachedKeyValueStore cachedKeyValueStore = (CachedKeyValueStore) this.receiver;
                String namespace = (String) this.firstArg;
                String key = (String) this.secondArg;
                cachedKeyValueStore.getClass();
                // Delete errors are caught and dropped. The runnable completes either way.
                try {
                    cachedKeyValueStore.dao.delete(namespace, key);
                    return;
                } catch (Exception e) {
                    e.toString();
                    return;
                }
        }
    }
}
