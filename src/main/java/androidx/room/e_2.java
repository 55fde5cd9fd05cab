package androidx.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AtomicFile;

import storage.AtomicFileStorage;

import com.beldetix.zhuanqubao.CompletionHolder;
import com.beldetix.zhuanqubao.download.NotificationImageCallback;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CoverLoadCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel$ItemsLoader;

import download.DownloadManager;
import download.PluginLaunchWatchdog;

import plugin.PluginTask;

import ixdatra.IxdaTraItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Index a picks the action, with b as the target and c and d as its arguments, each cast per case.
 * The constructor takes the index last. Any index outside 0–5 writes the short-play resume
 * records.
 */
public final class e_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public e_2(final Object target, final Object arg1, final Object arg2, final int taskIndex) {
        this.a = taskIndex;
        this.b = target;
        this.c = arg1;
        this.d = arg2;
    }

    @Override
    public final void run() {
        switch (this.a) {
            // Index 0 (QueryInterceptorDatabase query callback):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 1:
                UploadLogcatFragment.runUploadTask((UploadLogcatFragment) this.b, (Context) this.c, (String) this.d);
                return;
            case 2:
                StoreSearchViewModel.runSearchFuzzy((StoreSearchViewModel) this.b, (String) this.c, (String) this.d);
                return;
            case 3:
                // bind only while the holder still shows this item
                CoverLoadCallback coverLoadCallback = (CoverLoadCallback) this.b;
                IxdaTraAdapter.IxdaTraItemHolder holder = (IxdaTraAdapter.IxdaTraItemHolder) this.c;
                IxdaTraItem playItem = (IxdaTraItem) this.d;
                // TextUtils.equals treats two nulls as equal, so a holder with no id still binds
                // an item with no id.
                if (TextUtils.equals(holder.boundId, playItem.id)) {
                    coverLoadCallback.adapter.bindCover(holder, playItem);
                }
                return;
            case 4:
                DownloadManager downloadManager = (DownloadManager) this.b;
                PluginTask pluginTask = (PluginTask) this.c;
                DownloadManager.TaskRequest taskRequest = (DownloadManager.TaskRequest) this.d;
                pluginTask.setListener(new PluginLaunchWatchdog(downloadManager, taskRequest));
                return;
            case 5:
                AtomicBoolean cancelled = (AtomicBoolean) this.b;
                MineDownloadManagerViewModel$ItemsLoader loader = (MineDownloadManagerViewModel$ItemsLoader) this.c;
                ArrayList items = (ArrayList) this.d;
                // The cancelled flag is read when this runs, so a cancel made after posting still
                // drops the items and skips showContent.
                if (!cancelled.get()) {
                    MineDownloadManagerViewModel model = loader.this$0;
                    MineDownloadManagerViewModel.publishItemsFor(model, items);
                    model.showContent();
                }
                return;
            default:
                AtomicFileStorage atomicFileStorage = (AtomicFileStorage) this.b;
                NotificationImageCallback callback = (NotificationImageCallback) this.c;
                CompletionHolder completionCallback = (CompletionHolder) this.d;

                // AtomicFile keeps the previous file intact until finishWrite, and failWrite
                // discards a partial write.
                AtomicFile atomicFile = new AtomicFile(new File(atomicFileStorage.directory, "ixdatra_resume_records.json"));
                File parentDir = atomicFile.getBaseFile().getParentFile();
                // The write is tried when there is no parent directory or it exists or can be
                // created. Otherwise the write is skipped.
                if (parentDir == null || parentDir.exists() || parentDir.mkdirs()) {
                    FileOutputStream stream = null;
                    try {
                        stream = atomicFile.startWrite();
                        IxdaTraResumeStore ixdaTraStore = (IxdaTraResumeStore) callback.fragment;
                        ArrayList snapshot = (ArrayList) callback.payload;
                        OutputStreamWriter writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
                        ixdaTraStore.gson.toJson(snapshot, IxdaTraResumeStore.recordListType, writer);
                        // The writer buffers encoded text, so it must be flushed before
                        // finishWrite or the committed file may be cut short.
                        writer.flush();
                        atomicFile.finishWrite(stream);
                    } catch (Exception e) {
                        if (stream != null)
                            atomicFile.failWrite(stream);
                        atomicFile.getBaseFile().getAbsolutePath();
                    }
                } else String.valueOf(parentDir.getAbsolutePath());

                // The completion runs whether or not the write succeeded, and only if one was set.
                Runnable callbackRunnable = (Runnable) completionCallback.onComplete;
                if (callbackRunnable != null) {
                    callbackRunnable.run();
                }
                return;
        }
    }
}
