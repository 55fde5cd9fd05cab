package androidx.room;

import csj.CsjLoginCoordinator;

import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

import java.util.concurrent.CountDownLatch;

/**
 * This runnable chooses its action by index a and casts target b to the type that case expects. A
 * mismatched index and target fails only at run time, with a ClassCastException. Any index not
 * listed does nothing.
 */
public final class a_2 implements Runnable {
    public final int a;
    public final Object b;

    public a_2(int index, Object target) {
        this.a = index;
        this.b = target;
    }

    @Override
    public final void run() {
        switch (a) {
            case 10:
                // Runs as the search list's commit callback, after the new results are shown.
                StoreSearchFragment.requestScrollToTop((StoreSearchFragment) this.b);
                return;
            case 18:
                // DownloadManager2.waitForInit queues this behind the executor's pending work and
                // waits on the latch.
                ((CountDownLatch) this.b).countDown();
                return;
            case 22:
                CsjLoginCoordinator csjLoginCoordinator = (CsjLoginCoordinator) this.b;
                csjLoginCoordinator.userSession.authState.observeForever(csjLoginCoordinator.observer);
                return;
            // Indexes 0-3 and 19 were library lambdas (Room AutoCloser, QueryInterceptorStatement,
            // ProfileInstaller, Lottie, CarouselLayoutManager); the libraries run their own copies.
            // Indexes 4-9, 11-17, 20, 21, 23-25 and the default (dwell session clear, convert
            // launch event, paging scroll check, logcat upload failure, watch-record login
            // observer, startup check step, banner reward observer, ixdatra loading, mine tab,
            // guarded runnable, plugin refresh, wallet config, toolbar collapse, coin sound, preview
            // indicator, app list first page, repository task, download auto-resume, dynamic
            // callout check) and an older index 18 (installed-app update check): no call site
            // builds them any more.
        }
    }
}
