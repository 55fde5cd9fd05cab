package androidx.room;

import androidx.appcompat.widget.Toolbar;

import app.feedback.CoinSoundPlayer;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppPreviewFullscreenFragment;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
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
            // Indexes 0 (Room AutoCloser), 1 (QueryInterceptorStatement), 2 (ProfileInstaller write)
            // and 3 (Lottie zip stream):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 4:
                ExternalAppDwellCoordinator coordinator = (ExternalAppDwellCoordinator) this.b;
                // The clear is made under the coordinator's own monitor, so it is ordered against
                // other code that synchronizes on the same object.
                synchronized (coordinator) {
                    if (coordinator.pendingSession != null) {
                        coordinator.pendingSession = null;
                    }
                }
                return;
            case 9:
                ((AppStartupCheckViewModel) this.b).onCheckStepDone();
                return;
            case 10:
                // Runs as the search list's commit callback, after the new results are shown.
                StoreSearchFragment.requestScrollToTop((StoreSearchFragment) this.b);
                return;
            case 14:
                Runnable runnable = (Runnable) this.b;
                // Any Exception from the wrapped task is swallowed and never reaches the running
                // thread. Errors still propagate.
                try {
                    runnable.run();
                } catch (Exception e) {
                }
                return;
            case 16:
                ((RewardsGetCashViewModel) this.b).loadWalletConfig();
                return;
            case 17:
                // Collapses the expanded action view, if the toolbar has one.
                ((Toolbar) this.b).collapseActionView();
                return;
            case 18:
                // DownloadManager2.waitForInit queues this behind the executor's pending work and
                // waits on the latch. (An older index 18, the installed-app update check of
                // AppListLoader, is built by no call site.)
                ((CountDownLatch) this.b).countDown();
                return;
            case 19:
                // Setting the same alignment again drops the keyline state, so the carousel
                // recomputes it for its new size.
                CarouselLayoutManager carousel = (CarouselLayoutManager) this.b;
                carousel.setCarouselAlignment(carousel.getCarouselAlignment());
                return;
            case 20:
                ((CoinSoundPlayer) this.b).ensureLoaded();
                return;
            case 21:
                ((AppPreviewFullscreenFragment) this.b).updateIndicator();
                return;
            // Index 22 (CSJ login coordinator's auth observer): built by no call site; csj.CsjLoginCoordinator exists nowhere.
            // Indexes 0-3 were library lambdas (Room AutoCloser, QueryInterceptorStatement,
            // ProfileInstaller, Lottie); the libraries run their own copies.
            // Indexes 5-8, 11-13, 15, 23-25 and the default (convert launch event, paging scroll check,
            // logcat upload failure, watch-record login observer, banner reward observer, ixdatra loading,
            // mine tab, plugin refresh, app list first page, repository task, download auto-resume,
            // dynamic callout check): no call site builds them any more.
        }
    }
}
