package androidx.room

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.work.impl.workers.ConstraintTrackingWorker

import app.dispatch.DispatchRunnable
import app.observers.UiEventObserver

import c2.c0_2

import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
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

    override fun run() {
        when (kind) {
            0 -> InvalidationTracker.a(target as InvalidationTracker)
            1 -> QueryInterceptorStatement.f(target as QueryInterceptorStatement)
            2 -> LottieDrawable.p(target as LottieDrawable)
            3 -> LottieTask.a(target as LottieTask<*>)
            4 -> (target as com.google.android.material.timepicker.c_2).h()
            5 -> MainActivity.startStartupCheck(target as AppStartupCheckViewModel)
            6 -> {
                val target = target as MoneyAppstoreApplication.ActivityLifecycleTracker
                val context = target.application
                // Usage start is requested only while at least one activity is counted as alive.
                if (MoneyAppstoreApplication.getAliveActivityCount(context) > 0) {
                    MoneyAppstoreApplication.requestUsageStart(context)
                }
            }
            7 -> (target as BindingStateFragment).onRetry()
            8 -> StoreHomeFragment.invokeFinishDeepLinkOutcall(target as StoreHomeFragment)
            9 -> StoreRecommendFragment.runPending(target as StoreRecommendFragment)
            10 -> {
                val target = this.target as Runnable
                // Exceptions from the wrapped runnable never propagate out of run().
                try {
                    target.run()
                } catch (e: Exception) {
                }
            }
            11 -> (target as ShadowPluginPackageManager).update(false)
            12 -> (target as RewardsGetCashViewModel).loadWalletConfig()
            13 -> {
                val target = this.target
                val constraintTrackingWorker = target as ConstraintTrackingWorker
                // Returns at once, without delegating, when h.a is already a d2.a_2.b_2.
                if (constraintTrackingWorker.h.a is d2.a_2.b_2) {
                    return
                }

                val value = constraintTrackingWorker.b.b.a["androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"]
                val className = value as? String
                val logger = s1.g_2.d()
                // A null or empty class name, a null delegate, or a missing work spec all end with
                // a_3() and nothing is delegated.
                if (className == null || className.isEmpty()) {
                    logger.b(f2.a_2.a, "No worker to delegate to.")
                    constraintTrackingWorker.h.i(androidx.work.c_2.a_2.a_3())
                    return
                }

                val workerFactory = constraintTrackingWorker.b.d
                val context = constraintTrackingWorker.a
                val workerParameters = constraintTrackingWorker.e
                val delegate = workerFactory.a(context, className, workerParameters)
                constraintTrackingWorker.i = delegate
                if (delegate == null) {
                    logger.a(f2.a_2.a, "No worker to delegate to.")
                    constraintTrackingWorker.h.i(androidx.work.c_2.a_2.a_3())
                    return
                }

                val workManager = t1.x_2.b(context)
                val model = workManager.c.workSpecDao().getWorkSpec(constraintTrackingWorker.b.a.toString())
                if (model == null) {
                    constraintTrackingWorker.h.i(androidx.work.c_2.a_2.a_3())
                    return
                }

                val workConstraintsTracker = b2.s_2(workManager.j, constraintTrackingWorker)
                workConstraintsTracker.e(listOf(model))
                // Unmet constraints end with b_2(), which the log describes as a retry.
                if (!workConstraintsTracker.c(constraintTrackingWorker.b.a.toString())) {
                    logger.a(f2.a_2.a, "Constraints not met for delegate $className. Requesting retry.")
                    constraintTrackingWorker.h.i(androidx.work.c_2.a_2.b_2())
                    return
                }

                logger.a(f2.a_2.a, "Constraints met for delegate $className")
                try {
                    // The delegate's future completes via DispatchRunnable kind 10 on the executor
                    // from b.c.
                    val innerFuture = constraintTrackingWorker.i!!.d()
                    innerFuture.a(DispatchRunnable(constraintTrackingWorker, 10, innerFuture), constraintTrackingWorker.b.c)
                } catch (exception: Throwable) {
                    val logTag = f2.a_2.a
                    val message = "Delegated worker $className threw exception in startWork."
                    // The stack trace is logged only when the logger level is 3 or lower, which
                    // equals Log.DEBUG.
                    if ((logger as s1.g_2.a_2).c <= 3) {
                        Log.d(logTag, message, exception)
                    }
                    synchronized(constraintTrackingWorker.f) {
                        // Under lock f, flag g picks retry (b_2) over a_3 when startWork threw.
                        if (constraintTrackingWorker.g) {
                            logger.a(logTag, "Constraints were unmet, Retrying.")
                            constraintTrackingWorker.h.i(androidx.work.c_2.a_2.b_2())
                        } else {
                            constraintTrackingWorker.h.i(androidx.work.c_2.a_2.a_3())
                        }
                    }
                }
            }
            14 -> (target as SelfUpdateDownloader.DownloadListener).onError(SelfUpdateDownloader.DownloadErrorType.CHECKSUM_FAILED)
            15 -> {
                val target = this.target
                val activity = (target as WeakReference<Activity>).get()
                // Nothing is shown for a cleared, finishing or destroyed activity, since a dialog
                // needs a live window.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return
                }

                // Any previous loading dialog is dismissed under the class lock, so at most one is
                // tracked at a time.
                synchronized(ApkInstaller.LoadingDialogHolder::class.java) {
                    ApkInstaller.LoadingDialogHolder.dismissLoading()

                    try {
                        val loadingDialog = Dialog(activity, R.style.StoreFullScreenLoadingDialog)
                        loadingDialog.setCancelable(false)
                        loadingDialog.setCanceledOnTouchOutside(false)
                        loadingDialog.setContentView(R.layout.dialog_install_loading)
                        loadingDialog.setOnDismissListener(DialogDismissListener(loadingDialog))
                        loadingDialog.show()

                        val window: Window? = loadingDialog.window
                        if (window != null) {
                            // -1 is MATCH_PARENT for both width and height. ColorDrawable(0) gives
                            // a fully transparent background.
                            window.setLayout(-1, -1)
                            window.setBackgroundDrawable(ColorDrawable(0))
                        }

                        val messageTextView: TextView? = loadingDialog.findViewById(R.id.install_loading_message)
                        messageTextView?.setText(R.string.store_install_loading_message)

                        // The holder keeps only a weak reference, so it does not keep the dialog
                        // or its activity reachable. If construction threw, the old reference is
                        // left as dismissLoading() left it.
                        ApkInstaller.LoadingDialogHolder.sLoadingDialogRef = WeakReference<Dialog>(loadingDialog)
                    } catch (ex: Exception) {
                    }
                }
            }
            16 -> {
                val target = this.target
                val bannerRewardsGate = target as BannerRewardsGate
                // observeForever must be called on the main thread.
                bannerRewardsGate.source.liveData.observeForever(UiEventObserver(7, bannerRewardsGate))
            }
            17 -> (target as Refresher).refresh(true)
            18 -> (target as Toolbar).n()
            19 -> {
                val target = this.target
                val logcatUploadListener = target as LogcatUploadTask.LogcatUploadListener
                logcatUploadListener.callback.onResult(logcatUploadListener.result)
            }
            20 -> (target as FeedbackHomeViewModel).loadFeedbackList()
            21 -> (target as SoundPlayer).loadSound()
            22 -> StoreAppListFragment.runPending(target as StoreAppListFragment)
            23 -> (target as PendingTask).execute()
            24 -> {
                // All constraints are met: start the work and its processing timer.
                val commandHandler = target as v1.d_2
                // g moves from 0 to 1 only here, so a second all-constraints-met signal only logs
                // and never starts the work or timer twice.
                if (commandHandler.g == 0) {
                    commandHandler.g = 1
                    s1.g_2.d().a(v1.d_2.m, "onAllConstraintsMet for " + commandHandler.c)
                    // When this start call returns false, commandHandler.d() runs instead and no
                    // timer is armed.
                    if (commandHandler.d.d.h(commandHandler.l, null)) {
                        val workTimer = commandHandler.d.c
                        val workId = commandHandler.c
                        // Timer maps and the posted runnable are changed together under
                        // workTimer.d. The delay of 600000 ms is 10 minutes.
                        synchronized(workTimer.d) {
                            s1.g_2.d().a(c0_2.e, "Starting timer for " + workId)
                            workTimer.a(workId)
                            val timerRunnable = c0_2.b_2(workTimer, workId)
                            workTimer.b.put(workId, timerRunnable)
                            workTimer.c.put(workId, commandHandler)
                            (workTimer.a.b as Handler).postDelayed(timerRunnable, 600000L)
                        }
                    } else {
                        commandHandler.d()
                    }
                } else {
                    s1.g_2.d().a(v1.d_2.m, "Already started work for " + commandHandler.c)
                }
            }
            25 -> {
                val storeRepository = target as StoreRepository
                val resultHandler = StoreResultHandler(storeRepository, 0)
                val context = storeRepository.context
                val request = AppListRequest(context, null)
                storeRepository.api.getAppList(request).enqueue(AppListCallback(storeRepository, resultHandler))
            }
            26 -> {
                val installTracker = target as InstallTracker
                try {
                    // The previous map is copied before installedApps is cleared. Without the
                    // copy, change and uninstall detection would see an empty map.
                    val previousApps = HashMap(installTracker.installedApps)
                    val currentApps = installTracker.queryInstalledApps()
                    installTracker.installedApps.clear()
                    for (app in currentApps) {
                        installTracker.installedApps.put(app.packageName, app)
                    }
                    // appList is replaced and listeners notified under lock, so readers holding
                    // the lock never see it half-filled.
                    synchronized(installTracker.lock) {
                        installTracker.appList.clear()
                        installTracker.appList.addAll(currentApps)
                        installTracker.notifyListChanged()
                    }
                    installTracker.onRefreshed()
                    for (app in currentApps) {
                        val packageName = app.packageName
                        val previous = previousApps[packageName]
                        // A package counts as changed when it is new (previous is null, logged as
                        // "null") or its versionCode differs.
                        if (previous != null && previous.versionCode == app.versionCode) {
                            continue
                        }
                        val beforeVersion: Any = if (previous == null) "null" else previous.versionCode
                        InstallTracker.logDebug("doForegroundRefresh detect change pkg=" + packageName + " beforeVc=" + beforeVersion + " afterVc=" + app.versionCode)
                        installTracker.onVersionChanged(app.versionCode, packageName)
                    }
                    installTracker.onRefreshFinished()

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
                        // A failure in clearPackage is logged and onUninstalled still runs for
                        // that package.
                        try {
                            installTracker.taskStore.clearPackage(packageName)
                        } catch (e: Exception) {
                            InstallTracker.logError("doForegroundRefresh clear task store on uninstall failed pkg=" + packageName, e)
                        }
                        installTracker.onUninstalled(packageName)
                    }
                } catch (e: Exception) {
                    InstallTracker.logError("doForegroundRefresh failed", e)
                }
            }
            27 -> (target as DownloadManager.DownloadListener).onCanceled()
            else -> {
                // Recreates the activity; on API 26/27 through the activity thread, falling back to recreate().
                val target = this.target
                val activity = target as Activity
                if (activity.isFinishing) {
                    return
                }
                val mainHandler = y.d_2.g
                val resumeMethod = y.d_2.f
                // From API 28 on, the plain recreate() is always used and none of the reflective
                // fields are read.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    activity.recreate()
                    return
                }
                // Reflection is attempted only when y.d_2.e or y.d_2.d is set, and on API 26/27
                // only when resumeMethod is also non-null. Every other case goes straight to
                // recreate().
                if ((android.os.Build.VERSION.SDK_INT != 26 && android.os.Build.VERSION.SDK_INT != 27 || resumeMethod != null) && (y.d_2.e != null || y.d_2.d != null)) {
                    try {
                        // A null record or controller means the reflective path cannot run, so it
                        // falls back to recreate().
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
                        // The callback is registered before the call and handed to y.c_2
                        // afterwards. Both posts use the same main handler, so they run in that
                        // order.
                        application.registerActivityLifecycleCallbacks(activityLifecycleCallback)
                        mainHandler.post(y.b_2(activityLifecycleCallback, activityRecord))
                        val isOreo = android.os.Build.VERSION.SDK_INT == 26 || android.os.Build.VERSION.SDK_INT == 27
                        val callSucceeded = try {
                            if (isOreo) {
                                // On API 26/27 the activity is driven through resumeMethod on the
                                // controller. Other levels reaching here use recreate().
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
                        // If either the call or the follow-up post threw, recreate() runs as a
                        // fallback. Outer failures do the same.
                        if (!callSucceeded || !postSucceeded) {
                            activity.recreate()
                        }
                    } catch (throwable: Throwable) {
                        activity.recreate()
                    }
                } else {
                    activity.recreate()
                }
            }
        }
    }
}
