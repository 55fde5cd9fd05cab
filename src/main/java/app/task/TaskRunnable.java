package app.task;

import android.graphics.Rect;
import android.media.SoundPool;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.AutoCloser;
import androidx.room.QueryInterceptorStatement;

import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.MoneyAppstoreApplication;
import com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel;
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel;
import com.quguo.qumiao.R;

import app.auth.AuthLoginCallback;
import app.auth.WeChatAuthClient;
import app.download.DownloadManager;
import app.exposure.ExposureTracker;
import app.kvstore.CachedKeyValueStore;
import app.login.LoginRequest;
import app.report.InstalledPackagesReporter;
import app.scheduler.ScheduledTask;
import app.shadow.FlagCountdownCallback;
import app.shadow.FlagCountdownCallbackCopy;
import app.shadow.ShadowPluginBootstrap;
import app.store.ui2.DownloadState;
import app.update.SelfUpdateDownloader;
import app.util4.SoundPlayer;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one fixed action chosen by kind. The target must be the type its case casts to, or the cast
 * throws ClassCastException. Any kind above 26 falls to the default branch, which expects a
 * CachedKeyValueStore.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((StoreHomeViewModel) target).retryFromHomeTab();
            // Indexes 1 (ComponentActivity report-fully-drawn), 2 (Fragment animation end), 3
            // (ProcessLifecycleOwner pause/stop), 4 (Room AutoCloser), 5 (QueryInterceptorStatement) and 6 (Lottie zip stream):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 7 -> {
                MainActivity.requestAdConfigTask((MainActivity) target);
            }
            case 8 -> MoneyAppstoreApplication.initDeferredWebViewSetupTask((MoneyAppstoreApplication) target);
            case 9 -> ((AppStartupCheckViewModel) target).markWelcomeDialogShown();
            case 10 -> {
                StoreSearchFragment.setupInitialDataTask((StoreSearchFragment) target);
            }
            case 11 -> {
                ShadowPluginBootstrap bootstrap = (ShadowPluginBootstrap) target;
                try {
                    // When no warm-up is needed, finish is called without changing the state or
                    // any plugin status.
                    if (!bootstrap.shouldWarmUp()) {
                        bootstrap.finish();
                    } else {
                        bootstrap.pluginManager.prepare();
                        HashSet<String> flags = bootstrap.getInstalledPluginNames();
                        flags.toString();

                        boolean adFlag = flags.contains("ad-sdk-plugin");
                        boolean ixdatraFlag = flags.contains("ixdatra-sdk-plugin");
                        boolean novelFlag = flags.contains("novel-sdk-plugin");

                        // Plugins that are not installed are marked UNAVAILABLE before the state
                        // moves to WARMING_UP. These plugins are never loaded.
                        if (!adFlag) bootstrap.adStatus = ShadowPluginBootstrap.PluginStatus.UNAVAILABLE;
                        if (!ixdatraFlag) bootstrap.ixdatraStatus = ShadowPluginBootstrap.PluginStatus.UNAVAILABLE;
                        if (!novelFlag) bootstrap.novelStatus = ShadowPluginBootstrap.PluginStatus.UNAVAILABLE;

                        ShadowPluginBootstrap.WarmupState state = ShadowPluginBootstrap.WarmupState.WARMING_UP;
                        bootstrap.setState(state);

                        // The ad plugin loads by a direct call. Ixdatra and novel report back
                        // through a callback.
                        if (adFlag) {
                            bootstrap.adStatus = bootstrap.loadAdPlugin() ? ShadowPluginBootstrap.PluginStatus.READY : ShadowPluginBootstrap.PluginStatus.FAILED;
                            Objects.toString(bootstrap.adStatus);
                        }

                        if (ixdatraFlag) {
                            // The callback gets a latch of count 1 and one-element arrays to write
                            // its error and flag into. awaitLoaded turns them into READY or
                            // FAILED.
                            CountDownLatch latch = new CountDownLatch(1);
                            Throwable[] error = new Throwable[1];
                            boolean[] flag = new boolean[1];
                            bootstrap.pluginLauncher.loadIxdatra(new FlagCountdownCallback(latch, error, flag));
                            bootstrap.ixdatraStatus = ShadowPluginBootstrap.awaitLoaded(latch, error, flag) ? ShadowPluginBootstrap.PluginStatus.READY : ShadowPluginBootstrap.PluginStatus.FAILED;
                            Objects.toString(bootstrap.ixdatraStatus);
                        }

                        if (novelFlag) {
                            CountDownLatch latch = new CountDownLatch(1);
                            Throwable[] error = new Throwable[1];
                            boolean[] flag = new boolean[1];
                            bootstrap.pluginLauncher.loadNovel(new FlagCountdownCallbackCopy(latch, error, flag));
                            bootstrap.novelStatus = ShadowPluginBootstrap.awaitLoaded(latch, error, flag) ? ShadowPluginBootstrap.PluginStatus.READY : ShadowPluginBootstrap.PluginStatus.FAILED;
                            Objects.toString(bootstrap.novelStatus);
                        }

                        ShadowPluginBootstrap.WarmupState finalState;
                        // COMPLETED is written under stateLock. It is posted to stateLiveData
                        // after the lock is released.
                        synchronized (bootstrap.stateLock) {
                            bootstrap.state.name();
                            finalState = ShadowPluginBootstrap.WarmupState.COMPLETED;
                            bootstrap.state = finalState;
                        }

                        bootstrap.stateLiveData.postValue(finalState);
                        bootstrap.finish();

                        Objects.toString(bootstrap.adStatus);
                        Objects.toString(bootstrap.ixdatraStatus);
                        Objects.toString(bootstrap.novelStatus);
                    }
                } catch (Exception e) {
                    bootstrap.setState(ShadowPluginBootstrap.WarmupState.FAILED);
                    bootstrap.finish();
                }
            }
            case 12 -> {
                StoreSearchViewModel.runPendingTask((StoreSearchViewModel) target);
            }
            case 13 -> {
                // 仅做空检查
                ((SelfUpdateDownloader.DownloadListener) target).getClass();
            }
            case 14 -> {
                ((CheckinViewModel) target).loadCheckin();
            }
            case 15 -> {
                // Nothing happens when the toolbar has no expanded action view.
                ((Toolbar) target).collapseActionView();
            }
            case 16 -> {
                DownloadManager manager = (DownloadManager) target;
                try {
                    int runningCount = manager.getRunningTasks().size();
                    int queueingCount = manager.taskQueue.getQueuedTasks().size();

                    // For example, 2 running plus 3 queued posts 5.
                    int totalCount = runningCount + queueingCount;
                    // If either lookup throws, nothing is posted and taskCount keeps its previous
                    // value.
                    manager.taskCount.postValue(totalCount);
                } catch (Throwable th) {
                    // 统计失败时忽略
                }
            }
            case 17 -> {
                ((FeedbackHistoryViewModel) target).loadFeedbackList();
            }
            case 18 -> {
                DownloadState binding = ((AppCommentListView) target).binding;
                RecyclerView.LayoutManager layoutManager = binding.recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    binding.recyclerView.scrollToPosition(0);
                }
            }
            case 19 -> {
                ((AppDetailViewModel) target).retry();
            }
            case 20 -> {
                SoundPlayer player = (SoundPlayer) target;
                // initialize runs before soundPool and loadedSoundId are read. An id of 0 counts
                // as not loaded, and nothing plays.
                player.initialize();
                SoundPool localSoundPool = player.soundPool;
                int localSoundId = player.loadedSoundId;
                if (localSoundPool != null && localSoundId != 0) {
                    try {
                        // Left and right volume 1, priority 1, loop 0 (play once), rate 1. An
                        // exception from play is ignored.
                        localSoundPool.play(localSoundId, 1f, 1f, 1, 0, 1f);
                    } catch (Exception e) {
                    }
                }
            }
            case 21 -> StoreAppListFragment.checkScrollConditionsTask((StoreAppListFragment) target);
            case 22 -> {
                ExposureTracker exposureTracker = (ExposureTracker) target;
                RecyclerView rv = exposureTracker.recyclerView;
                // If any of the three is null, run returns without scanning.
                if (rv == null || exposureTracker.listener == null || exposureTracker.adapter == null) return;

                int childCount = rv.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = rv.getChildAt(i);
                    if (child == null) continue;

                    // Children that are not VISIBLE, have zero size, or have no on-screen part
                    // keep a ratio of 0.
                    float visibleRatio = 0f;
                    if (child.getVisibility() == View.VISIBLE) {
                        int childWidth = child.getWidth();
                        int childHeight = child.getHeight();
                        if (childWidth > 0 && childHeight > 0) {
                            Rect rect = exposureTracker.visibleRect;
                            rect.setEmpty();
                            if (child.getGlobalVisibleRect(rect)) {
                                // Areas are computed as long so the int product cannot overflow.
                                // For example, a 1080x300 child with 1080x150 visible gives a
                                // ratio of 0.5.
                                long visibleArea = (long) rect.width() * rect.height();
                                long totalArea = (long) childWidth * childHeight;
                                visibleRatio = (float) visibleArea / totalArea;
                            }
                        }
                    }

                    if (visibleRatio < exposureTracker.minVisibleRatio) continue;

                    RecyclerView.ViewHolder vh = rv.O(child);
                    // Children whose holder's s is not this tracker's adapter are skipped.
                    if (vh == null || vh.s != exposureTracker.adapter) continue;

                    int position = vh.c();
                    // -1 is RecyclerView.NO_POSITION.
                    if (position == -1) continue;

                    // No record of reported positions is kept here, so every run can report the
                    // same position again.
                    exposureTracker.listener.onItemExposed(position, rv);
                }

                // 仅做空检查
                if (childCount > 0) exposureTracker.adapter.getClass();
            }
            case 23 -> ScheduledTask.execute((ScheduledTask) target);
            case 24 -> {
                InstalledPackagesReporter reporter = (InstalledPackagesReporter) target;
                // The work is handed to the reporter's executor and does not run on the thread
                // running this task.
                reporter.executor.execute(
                        new androidx.activity.d_2(26, reporter));
            }
            case 25 -> {
                LoginRequest request = ((AuthLoginCallback) target).request;
                // Cleared before the callback runs, so anything the callback stores in
                // pendingRequest is not wiped afterwards.
                request.client.pendingRequest = null;
                // The callback receives a CancellationException and a null result.
                request.callback.onResult(new CancellationException("Login canceled"), null);
            }
            case 26 -> {
                WeChatAuthClient client = (WeChatAuthClient) target;
                client.fail(new IllegalStateException(client.context.getString(R.string.auth_wechat_send_failed)));
            }
            default -> {
                CachedKeyValueStore store = (CachedKeyValueStore) target;
                try {
                    // Only the "auth_store" namespace is cleared. Failures are swallowed.
                    store.dao.clearNamespace("auth_store");
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * The second argument is ignored, and kind is always 13.
     */
    public TaskRunnable(SelfUpdateDownloader.DownloadListener listener, int unused) {
        this.kind = 13;
        this.target = listener;
    }
}
