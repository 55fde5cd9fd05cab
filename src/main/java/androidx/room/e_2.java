package androidx.room;

import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;

import download.DownloadManager;
import downloader.DownloadTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Index a picks the action, with b as the target and c and d as its arguments, each cast per case.
 * The constructor takes the index last. Indexes other than 4 and 5 do nothing.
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
            // Indexes 1-3 (UploadLogcatFragment.runUploadTask, StoreSearchViewModel.runSearchFuzzy,
            // the drama cover bind) dropped: the members exist nowhere and no built call site
            // creates them.
            case 4:
                DownloadManager downloadManager = (DownloadManager) this.b;
                DownloadTask task = (DownloadTask) this.c;
                DownloadManager.TaskRequest taskRequest = (DownloadManager.TaskRequest) this.d;
                DownloadManager.runTask(downloadManager, task, taskRequest);
                return;
            case 5:
                AtomicBoolean cancelled = (AtomicBoolean) this.b;
                MineDownloadManagerViewModel.Callback loader = (MineDownloadManagerViewModel.Callback) this.c;
                ArrayList items = (ArrayList) this.d;
                // The cancelled flag is read when this runs, so a cancel made after posting still
                // drops the items and skips showContent.
                if (!cancelled.get()) {
                    loader.onItemsLoaded(items);
                }
                return;
            // The other index (the short-play resume records write) dropped: no built call site
            // creates it; IxdaTraResumeStore writes its records itself.
            default:
                return;
        }
    }
}
