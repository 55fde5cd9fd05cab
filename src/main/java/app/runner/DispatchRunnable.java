package app.runner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.QueryInterceptorStatement;
import androidx.room.RoomTrackingLiveData;

import app.feedback.CoinSoundPlayer;
import app.install.ApkInstallHelper;
import app.install.DialogDismissListener;
import app.logreport.LogUploadRunner;
import app.logreport.UploadScheduler;
import app.ixdatra.resume.PlayerClosedReceiver;
import app.ixdatra.resume.IxdaTraResumeWarmup;
import app.update.SelfUpdateDownloader;
import deviceinfo.DeviceInfoProvider;
import download.DownloadManager;
import header.RequestHeaderFactory;
import logstore.LogEventRepository;
import network.ApiException;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.UserEventRequest;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel;
import com.beldetix.zhuanqubao.splash.SplashFragment;
import com.quguo.qumiao.R;

import e.t_2;

import plugin.DownloadProgress;
import plugin.ResultCompleter;
import plugin.ShadowPluginBootstrap;


import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import retrofit2.Response;

import y.d_2;

/**
 * Runs one of several unrelated tasks chosen by taskType. The target must be the type the matching
 * case casts it to, or the cast throws ClassCastException. Any type without its own case,
 * including negative ones, is treated as an Activity to recreate.
 */
public final class DispatchRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public DispatchRunnable(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                AppStartupCheckViewModel.invokeClaimOutcallStep((AppStartupCheckViewModel) target);
                return;
            case 1:
                ((ComponentActivity) target).invalidateMenu();
                return;
            // Indexes 2 (ComponentActivity fully-drawn runnable), 3 (MultiInstanceInvalidationClient),
            // 4 (QueryInterceptorStatement) and 5 (RoomTrackingLiveData):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 6:
                ((StoreHomeViewModel) target).retryFromHomeTab();
                return;
            case 7:
                PlayerClosedReceiver pc = (PlayerClosedReceiver) target;
                IxdaTraResumeWarmup warmup = pc.warmup;
                IxdaTraResumeStore store = warmup.resumeStore;
                // Cleared under the store's lock. The listener is called after the lock is
                // released.
                synchronized (store.lock) {
                    store.records = null;
                }
                warmup.changeListener.onChanged();
                return;
            case 8:
                MainActivity.consumeClipboardInviteCode((MainActivity) target);
                return;
            case 9:
                StoreSearchFragment.scrollListToTop((StoreSearchFragment) target);
                return;
            case 10:
                ((NovelListAdapter) target).refreshList();
                return;
            case 11:
                SplashFragment.callSafeNavigateToHome((SplashFragment) target);
                return;
            case 12:
                ((RewardsCashHistoryViewModel) target).loadHistory();
                return;
            case 13:
                Context context = (Context) target;
                // The locale component is checked only on API 33 and above.
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    int enabledSetting = context.getPackageManager().getComponentEnabledSetting(componentName);
                    // A value of 1 means explicitly enabled. Once enabled below, this block is
                    // skipped on later runs.
                    if (enabledSetting != 1) {
                        // Current locales: from the first live delegate's locale manager, or the requested ones.
                        g0.g_2 locales;
                        if (g0.a_2.a()) {
                            Object localeManager = null;
                            Iterator<WeakReference<e.e_2>> iterator = e.e_2.g.iterator();
                            while (iterator.hasNext()) {
                                e.e_2 delegate = iterator.next().get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = delegate.f();
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            if (localeManager != null) {
                                LocaleList localeList = e.e_2.b_2.a(localeManager);
                                locales = new g0.g_2(new g0.i_2(localeList));
                            } else {
                                locales = g0.g_2.b;
                            }
                        } else {
                            locales = e.e_2.c;
                            if (locales == null) {
                                locales = g0.g_2.b;
                            }
                        }
                        // Stored tags are pushed to the system only when no locales are set yet,
                        // so a choice already made through the system is kept.
                        if (locales.a.a.isEmpty()) {
                            String storedTags = t_2.b(context);
                            Object localeService = context.getSystemService("locale");
                            if (localeService != null) {
                                e.e_2.b_2.b(localeService, e.e_2.a_2.a(storedTags));
                            }
                        }
                        // DONT_KILL_APP keeps the process alive while the component state changes.
                        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                // Set on every path, including below API 33.
                e.e_2.f_4 = true;
                return;
            case 14:
                ShadowPluginBootstrap bootstrap = (ShadowPluginBootstrap) target;
                try {
                    // onFinished is called on every exit: when start is refused, after completion,
                    // and after an exception.
                    if (!bootstrap.canStart()) {
                        bootstrap.onFinished();
                        return;
                    }
                    bootstrap.host.initialize();
                    HashSet<String> installedIds = bootstrap.loadInstalledPluginIds();
                    installedIds.toString();
                    boolean hasAdPlugin = installedIds.contains("ad-sdk-plugin");
                    boolean hasShortPlugin = installedIds.contains("ixdatra-sdk-plugin");
                    boolean hasNovelPlugin = installedIds.contains("novel-sdk-plugin");
                    // Missing plugins are marked before WARMING_UP is published, so observers
                    // never see a missing plugin in its initial status.
                    if (!hasAdPlugin) bootstrap.adStatus = ShadowPluginBootstrap.PluginStatus.UNAVAILABLE;
                    if (!hasShortPlugin) bootstrap.ixdaTraStatus = ShadowPluginBootstrap.PluginStatus.UNAVAILABLE;
                    if (!hasNovelPlugin) bootstrap.novelStatus = ShadowPluginBootstrap.PluginStatus.UNAVAILABLE;
                    bootstrap.updateState(ShadowPluginBootstrap.BootstrapState.WARMING_UP);
                    // The ad plugin is set up directly. The other two are loaded through callbacks
                    // and awaited one after the other, so the novel load starts only after the
                    // short play result is known.
                    if (hasAdPlugin) {
                        bootstrap.adStatus = bootstrap.initAdPlugin() ? ShadowPluginBootstrap.PluginStatus.READY : ShadowPluginBootstrap.PluginStatus.FAILED;
                        Objects.toString(bootstrap.adStatus);
                    }
                    if (hasShortPlugin) {
                        CountDownLatch latch = new CountDownLatch(1);
                        // The one-element arrays are shared between the callback object and
                        // awaitResult, which is how the success flag and error come back.
                        boolean[] successHolder = {false};
                        Throwable[] errorHolder = new Throwable[1];
                        bootstrap.bridge.loadIxdaTraPlugin(new DownloadProgress(latch, errorHolder, successHolder));
                        bootstrap.ixdaTraStatus = ShadowPluginBootstrap.awaitResult(latch, errorHolder, successHolder) ? ShadowPluginBootstrap.PluginStatus.READY : ShadowPluginBootstrap.PluginStatus.FAILED;
                        Objects.toString(bootstrap.ixdaTraStatus);
                    }
                    if (hasNovelPlugin) {
                        CountDownLatch latch = new CountDownLatch(1);
                        boolean[] successHolder = {false};
                        Throwable[] errorHolder = new Throwable[1];
                        bootstrap.bridge.loadNovelPlugin(new ResultCompleter(latch, errorHolder, successHolder));
                        bootstrap.novelStatus = ShadowPluginBootstrap.awaitResult(latch, errorHolder, successHolder) ? ShadowPluginBootstrap.PluginStatus.READY : ShadowPluginBootstrap.PluginStatus.FAILED;
                        Objects.toString(bootstrap.novelStatus);
                    }
                    // The state is written under the lock, and LiveData is posted after the lock
                    // is released. postValue delivers on the main thread.
                    synchronized (bootstrap.lock) {
                        bootstrap.state.name();
                        bootstrap.state = ShadowPluginBootstrap.BootstrapState.COMPLETED;
                    }
                    bootstrap.stateLiveData.postValue(ShadowPluginBootstrap.BootstrapState.COMPLETED);
                    bootstrap.onFinished();
                    Objects.toString(bootstrap.adStatus);
                    Objects.toString(bootstrap.ixdaTraStatus);
                    Objects.toString(bootstrap.novelStatus);
                } catch (Exception e) {
                    // A plugin that fails to load only gets status FAILED. The bootstrap itself
                    // becomes FAILED only when an exception escapes.
                    bootstrap.updateState(ShadowPluginBootstrap.BootstrapState.FAILED);
                    bootstrap.onFinished();
                }
                return;
            // Index 15 (SideSheetBehavior settling):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 16:
                StoreSearchViewModel.runStoreSearch((StoreSearchViewModel) target);
                return;
            case 17:
                // The upload loop lives in UploadScheduler.runUploads / LogUploadRunner.uploadDue.
                ((UploadScheduler) target).runUploads();
                return;
            case 18:
                ((SelfUpdateDownloader.ProgressTaskListener) target).onStateChanged(SelfUpdateDownloader.ProgressTaskState.CHECKSUM_FAILED);
                return;
            case 19:
                Activity visibleActivity = ((WeakReference<Activity>) target).get();
                // A finishing or destroyed activity cannot host a dialog, so nothing is shown and
                // the current dialog is left as it is.
                if (visibleActivity == null || visibleActivity.isFinishing() || visibleActivity.isDestroyed()) return;
                // Holding the class lock makes dismissing the old dialog and recording the new one
                // one step, so two posts cannot both leave a dialog open.
                synchronized (ApkInstallHelper.CurrentDialogHolder.class) {
                    ApkInstallHelper.CurrentDialogHolder.dismissCurrentDialog();
                    try {
                        Dialog safeDialog = new Dialog(visibleActivity, R.style.StoreFullScreenLoadingDialog);
                        // Neither back nor an outside touch closes it.
                        safeDialog.setCancelable(false);
                        safeDialog.setCanceledOnTouchOutside(false);
                        safeDialog.setContentView(R.layout.dialog_install_loading);
                        safeDialog.setOnDismissListener(new DialogDismissListener(safeDialog));
                        safeDialog.show();
                        Window dialogWindow = safeDialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Color 0 is fully transparent, so only the layout content is visible
                            // over the full-screen window.
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                        }
                        TextView tvMessage = safeDialog.findViewById(R.id.install_loading_message);
                        if (tvMessage != null) {
                            tvMessage.setText(R.string.store_install_loading_message);
                        }
                        // Held weakly so the holder does not keep the dialog or its activity
                        // alive. If anything above throws, the holder is not updated.
                        ApkInstallHelper.CurrentDialogHolder.currentDialog = new WeakReference<>(safeDialog);
                    } catch (Exception ignored) {
                    }
                }
                return;
            // Index 20 (appcompat icon load):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 21:
                DownloadManager.TaskRequest request = (DownloadManager.TaskRequest) target;
                request.callback.onTaskUpdate(request.taskId);
                return;
            case 22:
                CoinSoundPlayer sp = (CoinSoundPlayer) target;
                sp.ensureLoaded();
                SoundPool pool = sp.soundPool;
                int soundId = sp.loadCount;
                // Full volume on both channels, priority 1, no loop, normal rate. Playback errors
                // are swallowed.
                if (pool != null && soundId != 0) {
                    try {
                        pool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 23:
                StoreAppListFragment.runPostedTask((StoreAppListFragment) target);
                return;
            case 24:
                ((StoreAppListViewModel) target).loadApps();
                return;
            case 25:
                ((CountDownLatch) target).countDown();
                return;
            default:
                Activity activity = (Activity) target;
                if (!activity.isFinishing()) {
                    Handler handler = d_2.g;
                    Method relaunchMethod = d_2.f;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 a plain recreate() is used.
                    if (sdkInt >= 28) {
                        activity.recreate();
                    } else {
                        // Before API 28 the relaunch goes through the reflected members; any failure falls back to recreate().
                        Object token;
                        Object pendingResults;
                        boolean shouldFallback = true;
                        // Below API 28 the relaunch needs the reflected members. On API 26 and 27
                        // it also needs relaunchMethod.
                        if ((sdkInt != 26 && sdkInt != 27 || relaunchMethod != null) && (d_2.e != null || d_2.d != null)) {
                            try {
                                token = d_2.c.get(activity);
                                if (token != null && (pendingResults = d_2.b.get(activity)) != null) {
                                    Application application = activity.getApplication();
                                    d_2.a_2 callbacks = new d_2.a_2(activity);
                                    // Registered before the relaunch, so the callbacks are in
                                    // place while it happens.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    handler.post(new y.b_2(callbacks, token));
                                    boolean legacyApproach = false;
                                    if ((sdkInt == 26 || sdkInt == 27) && relaunchMethod != null) {
                                        legacyApproach = true;
                                    }
                                    try {
                                        if (legacyApproach) {
                                            relaunchMethod.invoke(pendingResults, token, null, null, 0, false, null, null, false, false);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // Posted in finally, so it runs whether or not the
                                        // relaunch throws.
                                        handler.post(new y.c_2(application, callbacks));
                                    }
                                    shouldFallback = false;
                                }
                            } catch (Throwable failure) {
                            }
                        }
                        // Any failure, or a missing token or missing results, leads here. If
                        // invoke threw, recreate() runs after the attempt.
                        if (shouldFallback) {
                            activity.recreate();
                        }
                    }
                }
        }
    }
}
