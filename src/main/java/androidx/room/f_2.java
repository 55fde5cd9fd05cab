package androidx.room;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.beldetix.zhuanqubao.DispatchRunnable;
import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraRepository;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.DramaListAdapter;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraCoverCallback;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel$DramaCallback;

import java.util.List;
import java.util.concurrent.Callable;

import manager.DownloadManager;
import manager.DramaLoadRequest;
import manager.DramaResultHandler;

import media.DramaCover;

import repository.AppInfoStatusApplier;

import result.ResultCallback;

import ixdatra.IxdaTraLoader;

import transfer.ErrorType;
import transfer.LogcatUploadTask;

/**
 * Three-payload dispatch in which the index is the last constructor argument. Each branch casts b,
 * c and d to its own types.
 */
public final class f_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public f_2(Object first, Object second, Object third, int index) {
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
            // Indexes 0 and 1 (QueryInterceptorDatabase query callbacks):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 2:
                MainActivity.openStoreSectionOf((MainActivity) first, (String) second, (String) third);
                return;
            case 3:
                StoreHomeFragment.invokeApplyTabWidthsIfBound((StoreHomeFragment) first, (ViewGroup) second, (List) third);
                return;
            case 4:
                StoreSearchViewModel.searchKeyword((StoreSearchViewModel) first, (String) second, (String) third);
                return;
            case 5:
                IxdaTraCoverCallback ixdaTraCoverCallback = (IxdaTraCoverCallback) first;
                DramaListAdapter.IxdaTraCardHolder ixdaTraCardHolder = (DramaListAdapter.IxdaTraCardHolder) second;
                DramaCover dramaCover = (DramaCover) third;
                // Only bind when the holder still shows the same drama.
                if (TextUtils.equals(ixdaTraCardHolder.dramaId, dramaCover.dramaId)) {
                    ixdaTraCoverCallback.adapter.bindCover(ixdaTraCardHolder, dramaCover);
                    return;
                }
                return;
            case 6:
                LogcatUploadTask.LogcatUploadListener logcatUploadListener = (LogcatUploadTask.LogcatUploadListener) first;
                Exception exception = (Exception) second;
                logcatUploadListener.delegate.onFailed(logcatUploadListener.key, exception, (ErrorType) third);
                return;
            case 7:
                DramaLoadRequest dramaLoadRequest = (DramaLoadRequest) first;
                // The cast requires the second payload to be a MineDramaViewModel$DramaCallback,
                // even though it is used only as a ResultCallback.
                ResultCallback dramaCallback = (MineDramaViewModel$DramaCallback) second;
                DownloadManager.DramaRequest dramaRequest = (DownloadManager.DramaRequest) third;
                final DownloadManager downloadManager = dramaLoadRequest.manager;
                IxdaTraRepository ixdaTraRepository = downloadManager.ixdaTraSource.get();
                DramaResultHandler resultHandler = new DramaResultHandler(downloadManager, dramaRequest, dramaCallback, false);
                IxdaTraLoader ixdaTraLoader = ixdaTraRepository.dataSource;
                Bundle bundle = new Bundle();
                // Always requests the first page, with 10 items.
                bundle.putInt("page", 1);
                bundle.putInt("count", 10);
                ixdaTraLoader.request(107, bundle, resultHandler);
                return;
            default:
                // Run the callable and deliver its result or error on the handler, if any.
                Handler handler = ((AppInfoStatusApplier) first).handler;
                Callable callable = (Callable) second;
                ResultCallback resultCallback = (ResultCallback) third;
                try {
                    final Object value = callable.call();
                    // onSuccess receives the callable's result.
                    Runnable successRunnable = () -> resultCallback.onSuccess(value);
                    if (handler != null) {
                        handler.post(successRunnable);
                    } else {
                        // With no handler, the callback runs synchronously on the current thread.
                        successRunnable.run();
                    }
                    return;
                } catch (Exception e) {
                    DispatchRunnable errorRunnable = new DispatchRunnable(resultCallback, 4, e);
                    if (handler != null) {
                        handler.post(errorRunnable);
                        return;
                    } else {
                        errorRunnable.run();
                        return;
                    }
                }
        }
    }
}
