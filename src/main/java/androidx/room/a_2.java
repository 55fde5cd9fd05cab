package androidx.room;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.mine.AppListLoader;
import app.download.mine.ResultHandler;
import app.feedback.CoinSoundPlayer;
import app.login.CsjLoginCoordinator;
import app.runner.CleanupRunnable;
import app.runner.IndexedRunnable;
import app.startup2.DynamicCalloutGate;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadTask;
import app.store.download.InstallTracker;

import com.beldetix.zhuanqubao.MoneyAppstoreApplication;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.PagingController;
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppPreviewFullscreenFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.data.model.CheckUpdateRequest;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;

import download.DownloadError;

import feature.store.callback.AppStoreRepository;
import feature.store.callback.CheckUpdateCallback;
import feature.store.callback.StoreRepository;

import observers.ObserverDispatchE;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * This runnable chooses its action by index a and casts target b to the type that case expects. A
 * mismatched index and target fails only at run time, with a ClassCastException. Any index not
 * listed, including a negative one, falls to the default case, which expects a DynamicCalloutGate.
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
            case 5:
                MoneyAppstoreApplication.invokeConvertLaunchEvent((MoneyAppstoreApplication) this.b);
                return;
            case 6:
                PagingController controller = (PagingController) this.b;
                PagingController.PagingCallback callback = controller.callback;
                // The next page loads only when more data exists, the list is not empty, and the
                // reported position has reached the last row. With itemCount 20 and columnCount 2,
                // positions 18 and 19 load and 17 does not.
                if (!callback.canLoadMore()) return;
                int itemCount = callback.getItemCount();
                if (itemCount <= 0) return;
                PagingController.PagingHost host = controller.host;
                RecyclerView.LayoutManager layoutManager = host.layoutManager;
                // This stays -1 for any layout manager that is not a LinearLayoutManager, so such
                // layouts never page from here.
                int firstVisibleItemPosition = -1;
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).N0();
                }
                if (firstVisibleItemPosition < 0 || firstVisibleItemPosition < itemCount - host.columnCount) {
                    return;
                }
                callback.loadNextPage();
                return;
            case 7:
                UploadLogcatFragment.showUploadFailure((UploadLogcatFragment) this.b);
                return;
            case 8:
                WatchRecordSyncer syncer = (WatchRecordSyncer) this.b;
                // It is registered with observeForever, so it is not tied to any lifecycle and
                // stays until removed elsewhere.
                syncer.userSession.loginState.observeForever(syncer.retryTask);
                return;
            case 9:
                ((AppStartupCheckViewModel) this.b).onCheckStepDone();
                return;
            case 10:
                StoreSearchFragment.scrollToTopStatic((StoreSearchFragment) this.b);
                return;
            case 11:
                BannerRewardsGate bannerRewardsGate = (BannerRewardsGate) this.b;
                // A new observer object is created on each run, so two runs register two
                // observers.
                bannerRewardsGate.rewardsSource.liveData.observeForever(new ObserverDispatchE(7, bannerRewardsGate));
                return;
            case 12:
                ((IxdaTraAdapter) this.b).startLoading();
                return;
            case 13:
                MineHomeFragment.selectSecondTab((MineHomeFragment) this.b);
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
            case 15:
                ((ShadowPluginPackageManager) this.b).refresh(false);
                return;
            case 16:
                ((RewardsGetCashViewModel) this.b).loadWalletConfig();
                return;
            case 17:
                // Collapses the expanded action view, if the toolbar has one.
                ((Toolbar) this.b).collapseActionView();
                return;
            case 18:
                AppListLoader loader = (AppListLoader) this.b;
                InstallTracker tracker = loader.packageStatusChecker;
                // Until the tracker has loaded, it counts as having no installed apps. An empty
                // list is then published and sent to listeners, and no update check is made.
                List apps = !tracker.loaded ? Collections.EMPTY_LIST : tracker.installedSnapshot;
                if (apps.isEmpty()) {
                    List apps2 = Collections.EMPTY_LIST;
                    loader.publishApps(apps2);
                    loader.notifyListeners(apps2);
                    return;
                }

                StoreRepository storeRepository = loader.downloadRepo;
                ResultHandler resultHandler = new ResultHandler(0, loader);
                if (apps.isEmpty()) {
                    resultHandler.onResult(Collections.EMPTY_LIST);
                    return;
                } else {
                    // If the request ends up with no apps, the handler gets an empty list directly
                    // and no network call is made.
                    CheckUpdateRequest checkUpdateRequest = new CheckUpdateRequest(storeRepository.context, apps);
                    if (checkUpdateRequest.getApps().isEmpty()) {
                        resultHandler.onResult(Collections.EMPTY_LIST);
                        return;
                    } else {
                        // The result arrives asynchronously through CheckUpdateCallback, which
                        // forwards it to the handler.
                        storeRepository.appStoreService.checkUpdate(checkUpdateRequest).enqueue(new CheckUpdateCallback(storeRepository, resultHandler));
                        return;
                    }
                }
            // Index 19 (CarouselLayoutManager keyline refresh):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 20:
                ((CoinSoundPlayer) this.b).ensureLoaded();
                return;
            case 21:
                ((AppPreviewFullscreenFragment) this.b).updateIndicator();
                return;
            case 22:
                CsjLoginCoordinator csjLoginCoordinator = (CsjLoginCoordinator) this.b;
                csjLoginCoordinator.userSession.loginState.observeForever(csjLoginCoordinator.observer);
                return;
            case 23:
                StoreAppListFragment.loadFirstPage((StoreAppListFragment) this.b);
                return;
            case 24:
                AppStoreRepository repository = (AppStoreRepository) this.b;
                // The repository work runs on the repository's executor, not on the thread that
                // runs this task.
                repository.executor.execute(new IndexedRunnable(26, repository));
                return;
            case 25:
                AppDownloadManager appDownloadManager = (AppDownloadManager) this.b;
                try {
                    // Resuming needs a ConnectivityManager, an active network and the internet
                    // capability (12 is NET_CAPABILITY_INTERNET). If any of these is missing or an
                    // exception is thrown, the run ends with nothing resumed.
                    Context context = appDownloadManager.context;
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    if (connectivityManager == null) {
                        return;
                    }
                    Network network = connectivityManager.getActiveNetwork();
                    if (network == null) {
                        return;
                    }
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities == null) {
                        return;
                    }
                    if (!capabilities.hasCapability(12)) return;
                } catch (Exception e) {
                    return;
                }

                List<DownloadTask> tasks = appDownloadManager.taskStore.queryAll();
                int autoResumeCount = 0;
                for (DownloadTask taskWrong : tasks) {
                    String taskId = taskWrong.id;
                    String url = taskWrong.url;
                    String pkg = taskWrong.packageName;
                    // Only paused tasks are candidates. Because && binds tighter than ||, a task
                    // is skipped when its error is neither SYSTEM_ABORT nor NETWORK_LOST, or when
                    // its package or URL is null or empty.
                    if (taskWrong.state != DownloadTask.DownloadState.PAUSED) continue;
                    DownloadError errorCode = taskWrong.errorReason;
                    if (errorCode != DownloadError.SYSTEM_ABORT && errorCode != DownloadError.NETWORK_LOST || pkg == null || pkg.isEmpty() || url == null || url.isEmpty()) {
                        continue;
                    }

                    // The AppInfo is rebuilt from the stored task, so the resumed download keeps
                    // the same package, version, URL, source and tag.
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(pkg);
                    appInfo.setVersionCode(taskWrong.versionCode);
                    appInfo.setDspCode(taskWrong.dspCode);
                    appInfo.setAppName(taskWrong.appName);
                    appInfo.setIconUrl(taskWrong.iconUrl);
                    appInfo.setSize(taskWrong.size);
                    appInfo.setUrl(url);
                    appInfo.setFrom(taskWrong.from);
                    appInfo.setTagId(taskWrong.tagId);

                    Objects.toString(errorCode);
                    // Each resume is posted to the main thread. autoResumeCount counts posts, not
                    // downloads that actually restart.
                    appDownloadManager.postToMain(new CleanupRunnable(11, appDownloadManager, appInfo, taskId));
                    autoResumeCount++;
                }
                tasks.size();
                if (autoResumeCount > 0) {
                    tasks.size();
                }
                return;
            default:
                DynamicCalloutGate gate = (DynamicCalloutGate) this.b;
                // check() runs only after initTask.get() returns, and that result is not used.
                gate.initTask.get();
                gate.check();
                return;
        }
    }
}
