/*
 * Serves two roles through one pair of untyped fields. As an image callback, OpenAppNotifier
 * builds it with the notifier and an icon URL. As a file-write task, it holds an
 * IxdaTraResumeStore and a record list. Each method casts the fields to its own pair, so an
 * instance works only in the role its creator built it for.
 */
package com.beldetix.zhuanqubao.download;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;

import app.image.ImageLoader;

import java.io.IOException;
import java.io.Writer;

import reward.flow.RewardFlowLauncher;
import storage.AtomicFileStorage;

public final class NotificationImageCallback implements ImageLoader.BitmapCallback, AtomicFileStorage.FileWriteCallback {
    public final Object fragment;
    public final Object payload;

    public NotificationImageCallback(FragmentActivity activity, RewardAdsDialogFlowModel model, RewardFlowLauncher.RewardFlowListener callback, String str) {
        this.fragment = activity;
        this.payload = str;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        String str = (String) this.payload;
        OpenAppNotifier openAppNotifier = (OpenAppNotifier) this.fragment;
        // The URL leaves pendingIconLoads even when the load failed, so the next rebuild of the
        // install notification may request it again.
        openAppNotifier.pendingIconLoads.remove(str);
        if (bitmap != null) {
            openAppNotifier.bitmapCache.put(str, bitmap);
            // Rerunning onInstallReadyTasks on a fresh snapshot turns the headLogo part of the
            // content key to true, which makes updateInstallNotification repost with the cached
            // icon.
            openAppNotifier.onInstallReadyTasks(openAppNotifier.taskStore.snapshot());
        }
    }

    /**
     * IxdaTraResumeStore and WatchRecordSyncCallback create this task with the store and the
     * trimmed record list, which it writes as JSON.
     */
    @Override
    public void write(Writer writer) throws IOException {
        IxdaTraResumeStore store = (IxdaTraResumeStore) this.fragment;
        // Passing recordListType makes Gson serialise the list with the store's declared element
        // type rather than the runtime type.
        store.gson.toJson(this.payload, IxdaTraResumeStore.recordListType, writer);
    }

    public NotificationImageCallback(Object obj, Object obj2) {
        this.fragment = obj;
        this.payload = obj2;
    }
}
