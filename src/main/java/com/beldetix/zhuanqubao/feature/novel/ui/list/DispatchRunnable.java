package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.text.TextUtils;

import app.kvstore.CachedKeyValueStore;
import app.novel.NovelListItem;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeViewHelper;
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;
import update.SelfUpdateDownloader;
import installer.ApkInstaller;
import task.TaskType;

import java.io.File;

/**
 * Deferred call whose kind picks the branch. receiver, firstArg and secondArg are cast differently
 * per branch, so callers must pass them in the order that branch expects. Any kind above 3 lands
 * in the default branch.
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
                    coverLoadCallback.owner.applyCoverAspect(holder, novel);
                    return;
                }
                return;
            case 1:
                RewardsHomeViewHelper helper = (RewardsHomeViewHelper) this.receiver;
                String originKey = (String) this.firstArg;
                AppInfo app = (AppInfo) this.secondArg;
                DailyTaskDownloadOriginGate dailyTaskDownloadOriginGate = helper.taskHelper;
                // origins is guarded by the gate's own monitor. An empty key is never recorded,
                // but scheduleOpen still runs with it.
                synchronized (dailyTaskDownloadOriginGate) {
                    if (!originKey.isEmpty()) {
                        dailyTaskDownloadOriginGate.origins.add(originKey);
                    }
                }
                helper.taskSource.scheduleOpen(app.getRawDspParams(), UsageDurationModule.DOWNLOAD, originKey, app.getAppName(), app.getIconUrl(), TaskType.DAILY_TASK);
                return;
            case 2:
                StoreRecommendFragment.applyRecommendList((StoreRecommendFragment) this.receiver, (String) this.firstArg, (RecommendAppList) this.secondArg);
                return;
            case 3:
                SelfUpdateDownloader selfUpdateDownloader = (SelfUpdateDownloader) this.receiver;
                SelfUpdateDownloader.DownloadListener downloadListener = (SelfUpdateDownloader.DownloadListener) this.firstArg;
                File file = (File) this.secondArg;
                // The listener is told before the install starts. If the listener throws, the
                // install is skipped.
                downloadListener.onDownloadComplete(file);
                ApkInstaller.install(selfUpdateDownloader.context, file);
                return;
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
