/*
 * Runs one of many unrelated UI, store, install-tracking and download actions on the main thread
 * or a handler, picking the action by the integer passed at construction. Each branch casts the
 * single untyped target to the type it needs and calls into it, so the creator must pair each kind
 * with a target of the matching type. Every kind without its own branch falls through to the final
 * branch, which treats the target as an Activity to recreate.
 */
package androidx.room

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.dispatch.DispatchRunnable
import app.observers.UiEventObserver


import com.beldetix.zhuanqubao.MainActivity
import com.beldetix.zhuanqubao.MoneyAppstoreApplication
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager
import com.beldetix.zhuanqubao.core.ui.BindingStateFragment
import com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment
import com.beldetix.zhuanqubao.feature.store.data.model.AppListRequest
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment
import com.quguo.qumiao.R

import fa.SelfUpdateDownloader
import ga.ApkInstaller
import ga.DialogDismissListener
import rewards.banner.BannerRewardsGate
import i4.Refresher
import l6.LogcatUploadTask
import app.util4.SoundPlayer
import u9.PendingTask
import v9.AppListCallback
import v9.StoreRepository
import v9.StoreResultHandler
import app.download3.DownloadManager
import app.download3.InstallTracker

import java.lang.ref.WeakReference

/**
 * Runs one of several posted actions on [target], selected by [kind].
 */
class TaggedRunnable(val kind: Int, val target: Any) : Runnable {

    /**
     * If the target does not match the type its kind expects, the cast throws ClassCastException
     * out of run() on whatever thread executes it.
     */
    override fun run() {
        when (kind) {
            // Indexes 0 (Room InvalidationTracker), 1 (QueryInterceptorStatement), 2 (LottieDrawable), 3
            // (LottieTask) and 4 (material TimePicker):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            5 -> MainActivity.startStartupCheck(target as AppStartupCheckViewModel)
            6 -> {
                val target = target as MoneyAppstoreApplication.ActivityLifecycleTracker
                val context = target.application
                // A usage start is requested only while at least one activity is alive; with a
                // count of zero nothing happens.
                if (MoneyAppstoreApplication.getAliveActivityCount(context) > 0) {
                    MoneyAppstoreApplication.requestUsageStart(context)
                }
            }
            7 -> (target as BindingStateFragment).onRetry()
            8 -> StoreHomeFragment.invokeFinishDeepLinkOutcall(target as StoreHomeFragment)
            9 -> StoreRecommendFragment.runPending(target as StoreRecommendFragment)
            10 -> {
                // Only Exception subclasses thrown by the wrapped runnable are caught and dropped,
                // so they do not reach the thread running this task; an Error still propagates.
                val target = this.target as Runnable
                try {
                    target.run()
                } catch (e: Exception) {
                }
            }
            11 -> (target as ShadowPluginPackageManager).update(false)
            12 -> (target as RewardsGetCashViewModel).loadWalletConfig()
            // Index 13 (WorkManager ConstraintTrackingWorker start):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            14 -> (target as SelfUpdateDownloader.DownloadListener).onError(SelfUpdateDownloader.DownloadErrorType.CHECKSUM_FAILED)
            15 -> {
                val target = this.target
                // The activity is held weakly so a pending post does not keep it alive; a
                // collected, finishing or destroyed activity cannot host a Dialog, so the branch
                // returns early.
                val activity = (target as WeakReference<Activity>).get()
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return
                }

                // Dismissing the old dialog and storing the new reference both happen under the
                // holder's class lock, so other code locking on that class never sees two loading
                // dialogs tracked at once.
                synchronized(ApkInstaller.LoadingDialogHolder::class.java) {
                    ApkInstaller.LoadingDialogHolder.dismissLoading()

                    // Any Exception while building or showing the dialog is dropped, and the
                    // holder keeps no reference to the half-built dialog.
                    try {
                        val loadingDialog = Dialog(activity, R.style.StoreFullScreenLoadingDialog)
                        // The dialog cannot be dismissed by the back key or by touching outside
                        // it; only code can close it.
                        loadingDialog.setCancelable(false)
                        loadingDialog.setCanceledOnTouchOutside(false)
                        loadingDialog.setContentView(R.layout.dialog_install_loading)
                        loadingDialog.setOnDismissListener(DialogDismissListener(loadingDialog))
                        loadingDialog.show()

                        val window: Window? = loadingDialog.window
                        if (window != null) {
                            // -1 is MATCH_PARENT for width and height, and a ColorDrawable of 0 is
                            // fully transparent, so the layout covers the screen without the
                            // default dialog frame.
                            window.setLayout(-1, -1)
                            window.setBackgroundDrawable(ColorDrawable(0))
                        }

                        val messageTextView: TextView? = loadingDialog.findViewById(R.id.install_loading_message)
                        messageTextView?.setText(R.string.store_install_loading_message)

                        // A WeakReference lets the dialog be collected once its window is gone,
                        // even if nothing clears the holder.
                        ApkInstaller.LoadingDialogHolder.sLoadingDialogRef = WeakReference<Dialog>(loadingDialog)
                    } catch (ex: Exception) {
                    }
                }
            }
            16 -> {
                val target = this.target
                val bannerRewardsGate = target as BannerRewardsGate
                // observeForever has no lifecycle owner, so the observer stays registered until
                // removed explicitly, and each run of this kind adds another one.
                bannerRewardsGate.source.liveData.observeForever(UiEventObserver(7, bannerRewardsGate))
            }
            17 -> (target as Refresher).refresh(true)
            // Index 18 (Toolbar menu runnable):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            19 -> {
                val target = this.target
                val logcatUploadListener = target as LogcatUploadTask.LogcatUploadListener
                logcatUploadListener.callback.onResult(logcatUploadListener.result)
            }
            20 -> (target as FeedbackHomeViewModel).loadFeedbackList()
            21 -> (target as SoundPlayer).initialize()
            22 -> StoreAppListFragment.runPending(target as StoreAppListFragment)
            23 -> (target as PendingTask).execute()
            // Index 24 (WorkManager DelayMetCommandHandler all-constraints-met):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            25 -> {
                val storeRepository = target as StoreRepository
                // The handler and the callback both get the same repository, so the result of the
                // asynchronous list request is delivered back into it.
                val resultHandler = StoreResultHandler(storeRepository, 0)
                val context = storeRepository.context
                val request = AppListRequest(context, null)
                // enqueue returns at once; the app list arrives later through the callback, not
                // within this run.
                storeRepository.api.getAppList(request).enqueue(AppListCallback(storeRepository, resultHandler))
            }
            26 -> {
                val installTracker = target as InstallTracker
                try {
                    // The copy is taken before the map is cleared, so the old entries survive for
                    // the version and uninstall comparisons below.
                    val previousApps = HashMap(installTracker.installedApps)
                    val currentApps = installTracker.queryInstalledApps()
                    // The map is rebuilt keyed by package name; if the query returns a package
                    // twice, the later entry wins.
                    installTracker.installedApps.clear()
                    for (app in currentApps) {
                        installTracker.installedApps.put(app.packageName, app)
                    }
                    // The list is replaced and listeners notified under the tracker's lock, so a
                    // reader holding that lock never sees it empty mid-swap.
                    synchronized(installTracker.lock) {
                        installTracker.appList.clear()
                        installTracker.appList.addAll(currentApps)
                        installTracker.notifyListChanged()
                    }
                    installTracker.onRefreshed()
                    for (app in currentApps) {
                        val packageName = app.packageName
                        val previous = previousApps[packageName]
                        // Only new or changed packages go further: with previous 5 and current 5
                        // it skips, while with previous 5 and current 6 it logs and calls
                        // onVersionChanged(6, pkg).
                        if (previous != null && previous.versionCode == app.versionCode) {
                            continue
                        }
                        // A newly installed package has no previous entry, so the log shows the
                        // literal text null for its old version.
                        val beforeVersion: Any = if (previous == null) "null" else previous.versionCode
                        InstallTracker.logDebug("doForegroundRefresh detect change pkg=" + packageName + " beforeVc=" + beforeVersion + " afterVc=" + app.versionCode)
                        installTracker.onVersionChanged(app.versionCode, packageName)
                    }
                    installTracker.onRefreshFinished()

                    // A set of current package names gives constant-time membership checks when
                    // scanning the old keys.
                    val currentPackages = HashSet<String>()
                    for (app in currentApps) {
                        currentPackages.add(app.packageName)
                    }
                    // Packages that were known before but are gone now were uninstalled.
                    for (packageName in previousApps.keys) {
                        if (currentPackages.contains(packageName)) {
                            continue
                        }
                        InstallTracker.logDebug("doForegroundRefresh detect uninstall pkg=" + packageName)
                        // A failure to clear stored tasks is logged but does not stop
                        // onUninstalled from being called for that package.
                        try {
                            installTracker.taskStore.clearPackage(packageName)
                        } catch (e: Exception) {
                            InstallTracker.logError("doForegroundRefresh clear task store on uninstall failed pkg=" + packageName, e)
                        }
                        installTracker.onUninstalled(packageName)
                    }
                } catch (e: Exception) {
                    // Any other failure ends the refresh here; if it happens after the clear, the
                    // map and list may hold partly updated data until the next refresh.
                    InstallTracker.logError("doForegroundRefresh failed", e)
                }
            }
            27 -> (target as DownloadManager.DownloadListener).onCanceled()
            else -> {
                // Recreates the activity; on API 26/27 through the activity thread, falling back to recreate().
                val target = this.target
                val activity = target as Activity
                // A finishing activity is about to go away, so it is neither recreated nor
                // touched.
                if (activity.isFinishing) {
                    return
                }
                val mainHandler = y.d_2.g
                val resumeMethod = y.d_2.f
                // From API 28 on, the platform recreate() is used directly and nothing else in
                // this branch runs.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    activity.recreate()
                    return
                }
                // The custom path is taken only when, on API 26 or 27, resumeMethod is present,
                // and at least one of two other values is non-null; in every other case plain
                // recreate() is used.
                if ((android.os.Build.VERSION.SDK_INT != 26 && android.os.Build.VERSION.SDK_INT != 27 || resumeMethod != null) && (y.d_2.e != null || y.d_2.d != null)) {
                    try {
                        // Two values are looked up for this activity; if either is null the custom
                        // path cannot go on, so recreate() is used instead.
                        val activityRecord = y.d_2.c.get(activity)
                        if (activityRecord == null) {
                            activity.recreate()
                            return
                        }
                        val activityClientController = y.d_2.b.get(activity)
                        if (activityClientController == null) {
                            activity.recreate()
                            return
                        }
                        val application = activity.application
                        val activityLifecycleCallback = y.d_2.a_2(activity)
                        // The callback is registered on the application before the first runnable
                        // is posted to mainHandler, and a second runnable built from the same
                        // application and callback is posted after the call below.
                        application.registerActivityLifecycleCallbacks(activityLifecycleCallback)
                        mainHandler.post(y.b_2(activityLifecycleCallback, activityRecord))
                        val isOreo = android.os.Build.VERSION.SDK_INT == 26 || android.os.Build.VERSION.SDK_INT == 27
                        val callSucceeded = try {
                            // On API 26 and 27 resumeMethod is invoked on the second looked-up
                            // value with the activity's first value and fixed null, zero and false
                            // arguments; on other levels recreate() is called here.
                            if (isOreo) {
                                resumeMethod.invoke(activityClientController, activityRecord, null, null, 0, false, null, null, false, false)
                            } else {
                                activity.recreate()
                            }
                            true
                        } catch (throwable: Throwable) {
                            false
                        }
                        val postSucceeded = try {
                            mainHandler.post(y.c_2(application, activityLifecycleCallback))
                            true
                        } catch (throwable: Throwable) {
                            false
                        }
                        // If either the call or the second post threw, recreate() is called as a
                        // fallback.
                        if (!callSucceeded || !postSucceeded) {
                            activity.recreate()
                        }
                    } catch (throwable: Throwable) {
                        // Any Throwable from the lookups, the registration or the first post also
                        // falls back to recreate().
                        activity.recreate()
                    }
                } else {
                    activity.recreate()
                }
            }
        }
    }
}
