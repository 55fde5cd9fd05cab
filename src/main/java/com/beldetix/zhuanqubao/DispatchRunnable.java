/*
 * Packs a deferred call into one Runnable. The constructor stores a kind code, a target and a
 * payload, and run() casts both to the types that kind expects before invoking the matching
 * callback. Kinds cover deferred app init, a fragment adapter hand-off, plugin-config failure, log
 * upload failure, a generic error, download task-list observers and download queue notices.
 * Nothing checks that the target and payload suit the kind, so a mismatched pair fails with
 * ClassCastException only when run() executes.
 */
package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendSectionAdapter;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ResultCallback;
import app.download3.DownloadManager;
import app.download3.DownloadManager2;
import logcat.ErrorType;
import logcat.LogcatUploadTask;

public final class DispatchRunnable implements Runnable {
    // Selects which deferred call run() performs.
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MoneyAppstoreApplication.runDeferredInit((MoneyAppstoreApplication) this.target, (AtomicBoolean) this.payload);
                break;
            case 1:
                StoreRecommendFragment.onSectionAdapterReady((StoreRecommendFragment) this.target, (RecommendSectionAdapter) this.payload);
                break;
            case 2: {
                ShadowPluginPackageManager.PluginConfigCallback callback = (ShadowPluginPackageManager.PluginConfigCallback) this.target;
                Throwable error = (Throwable) this.payload;
                ShadowPluginPackageManager manager = callback.manager;
                // The state and the error message change together under stateLock, so code holding
                // the same lock sees both updated at once; notifyStateChanged runs only after the
                // lock is released.
                synchronized (manager.stateLock) {
                    // A failed fetch still ends READY when a cached config exists, and ends FAILED
                    // only when there is none.
                    manager.setState(manager.hasCachedConfig() ? ShadowPluginPackageManager.State.READY
                            : ShadowPluginPackageManager.State.FAILED);
                    // A Throwable with no message gets the fixed fallback text instead of a null
                    // message.
                    manager.errorMessage = error.getMessage() == null ? "fetch plugin config failed" : error.getMessage();
                }
                manager.notifyStateChanged();
                break;
            }
            case 3: {
                LogcatUploadTask.LogcatUploadListener listener = (LogcatUploadTask.LogcatUploadListener) this.target;
                IllegalStateException exception = (IllegalStateException) this.payload;
                listener.callback.onUploadFailed(listener.request, exception, ErrorType.NORMAL_ERROR);
                break;
            }
            case 4:
                ((ResultCallback) this.target).onError((Exception) this.payload);
                break;
            case 5:
                ArrayList arrayList = (ArrayList) this.target;
                List list = (List) this.payload;
                // The size is read once before the loop. Each observer's exception is swallowed so
                // that one failing observer does not stop the rest from receiving the list.
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object observer = arrayList.get(i);
                    i++;
                    try {
                        ((DownloadManager2.TaskListObserver) observer).onTasksChanged(list);
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Any kind outside 0 to 5, for example 6 or -1, lands here and reports the payload
            // string as queued.
            default:
                ((DownloadManager.DownloadListener) this.target).onQueued((String) this.payload);
                break;
        }
    }
}
