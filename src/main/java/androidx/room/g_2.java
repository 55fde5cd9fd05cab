/*
 * Runs one of several deferred actions (list-state restore, search history tags, transfer failure
 * report, download-list publish, app opening, resume-record saving, startup check), chosen by an
 * index fixed at construction. The three untyped arguments are cast in run() to whatever the
 * chosen case expects, so a caller must pair each index with arguments of matching types and
 * order, or run() throws ClassCastException. Nothing is shared between instances; each holds only
 * its own four fields.
 */
package androidx.room;

import android.content.Context;
import android.util.AtomicFile;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.StepRewardClickListener;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel$ItemsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.AtomicFileStorage;

import transfer.ErrorType;
import transfer.TransferListener;

import util.CompletionListener;

public final class g_2 implements Runnable {
    /**
     * Selects the branch in run(); the values 1 to 7 have their own cases and every other value
     * reaches the default startup check.
     */
    public final int a;
    /**
     * The first argument, and the fields below the second and third; their types are known only to
     * the case that reads them.
     */
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * The index comes last in the parameter list but is stored in a, ahead of the three arguments.
     */
    public g_2(Object first, Object second, Object third, int index) {
        this.a = index;
        this.b = first;
        this.c = second;
        this.d = third;
    }

    @Override
    public final void run() {
        int index = this.a;
        Object third = this.d;
        Object second = this.c;
        Object first = this.b;
        switch (index) {
            // Index 0 (QueryInterceptorDatabase query callback):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 1:
                NovelListFragment.restoreListState((NovelListFragment) first, (RecyclerView) second, (NovelListFragment.ListState) third);
                return;
            case 2:
                StoreSearchFragment.applyHistoryTags((StoreSearchFragment) first, (ViewGroup) second, (ArrayList) third);
                return;
            case 3:
                IxdaTraListFragment.restoreListState((IxdaTraListFragment) first, (RecyclerView) second, (IxdaTraListFragment.ListState) third);
                return;
            case 4:
                ((TransferListener) first).onFailed((String) second, (IllegalArgumentException) third, ErrorType.NORMAL_ERROR);
                return;
            case 5:
                AtomicBoolean cancelled = (AtomicBoolean) first;
                MineDownloadManagerViewModel$ItemsCallback itemsCallback = (MineDownloadManagerViewModel$ItemsCallback) second;
                ArrayList items = (ArrayList) third;
                // The flag lets a load that was cancelled before this runs publish nothing;
                // otherwise the items are published first and only then is the content view shown.
                if (!cancelled.get()) {
                    MineDownloadManagerViewModel.publishItemsFor(itemsCallback.this$0, items);
                    itemsCallback.this$0.showContent();
                    return;
                }
                return;
            case 6:
                AppDetailViewModel.openApp((AppDetailViewModel) first, (String) second, (Context) third);
                return;
            case 7:
                // Persist the resume records atomically, then run the completion callback.
                AtomicFileStorage atomicFileStorage = (AtomicFileStorage) first;
                StepRewardClickListener stepRewardClickListener = (StepRewardClickListener) second;
                CompletionListener completionListener = (CompletionListener) third;
                // The records always go to this one fixed file name under the storage directory,
                // so each save replaces the whole previous list.
                AtomicFile atomicFile = new AtomicFile(new File(atomicFileStorage.directory, "ixdatra_resume_records.json"));
                File parentFile = atomicFile.getBaseFile().getParentFile();
                // If the parent directory is missing and cannot be created, no write is tried, yet
                // the completion callback below still runs.
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    parentFile.getAbsolutePath();
                } else {
                    FileOutputStream stream = null;
                    try {
                        // AtomicFile writes to a separate file; finishWrite swaps it in and
                        // failWrite discards it, so on any error the base file keeps its old
                        // records.
                        stream = atomicFile.startWrite();
                        // The listener's host must be a IxdaTraResumeStore and its extra an
                        // ArrayList of records, or the cast fails and the write is rolled back.
                        IxdaTraResumeStore ixdaTraResumeStore = (IxdaTraResumeStore) stepRewardClickListener.host;
                        ArrayList records = (ArrayList) stepRewardClickListener.extra;
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
                        ixdaTraResumeStore.gson.toJson(records, IxdaTraResumeStore.LIST_TYPE, outputStreamWriter);
                        // Flushing moves the writer's buffered characters into the stream before
                        // finishWrite syncs and closes it; without it part of the JSON could be
                        // lost.
                        outputStreamWriter.flush();
                        atomicFile.finishWrite(stream);
                    } catch (Exception e) {
                        // The stream is still null when startWrite itself threw, leaving nothing
                        // to roll back.
                        if (stream != null) {
                            atomicFile.failWrite(stream);
                        }
                        atomicFile.getBaseFile().getAbsolutePath();
                    }
                }
                // The callback runs whether the save succeeded, failed or was skipped; a null
                // action means nothing further is done.
                Runnable callback = (Runnable) completionListener.action;
                if (callback != null) {
                    callback.run();
                    return;
                }
                return;
            default:
                AppStartupCheckViewModel.postOutcallCheck((AppStartupCheckViewModel) first, (String) second, (String) third);
                return;
        }
    }
}
