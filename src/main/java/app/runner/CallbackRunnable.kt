package app.runner

import android.content.pm.PackageInfo
import android.os.Build
import callback.ResultCallback
import com.beldetix.zhuanqubao.core.init.shadow.launcher.LauncherTask
import com.beldetix.zhuanqubao.core.init.shadow.launcher.ShadowLauncher
import com.beldetix.zhuanqubao.core.logreport.data.LogEventDao
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeSectionHost
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import dispatch.TaskDispatcher
import dispatch.TaskResult
import app.store.download.AppDownloadManager
import download.DownloadManager
import app.store.download.DownloadTaskManager
import app.store.download.InstallTracker
import app.store.download.StoreDownloadHelper
import dwell.DwellCallback
import fetch.FetchTask
import logstore.LogEventWriter
import query.QueryTask
import wechat.WeChatAuthClient

/**
 * Runs one of several deferred callbacks, chosen by [action], on [target] with [argument].
 */
class CallbackRunnable(
    @JvmField val target: Any?,
    @JvmField val action: Int,
    @JvmField val argument: Any?,
) : Runnable {

    /**
     * Only button and key are kept; they map to action 17.
     */
    constructor(helper: StoreDownloadHelper, button: StoreDownloadButton, key: String) : this(button, 17, key)

    /**
     * Each branch casts target and argument to the types its action expects. A mismatched pair
     * throws ClassCastException when run, not when built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (action) {
            0 -> AppStartupCheckViewModel.runAfterCheck(target as AppStartupCheckViewModel, argument as Runnable)
            // Actions 1 (MultiInstanceInvalidationClient), 2 (QueryInterceptorDatabase) and 3 (Room
            // TransactionExecutor):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            4 -> (target as FetchTask).start(argument as ResultCallback)
            5 -> ShadowLauncher.launch(target as ShadowLauncher, argument as android.content.Context)
            6 -> NovelListFragment.onTextLoaded(target as NovelListFragment, argument as String)
            7 -> {
                val host = target as RewardsHomeSectionHost
                val app = argument as AppInfo
                val coordinator: ExternalAppDwellCoordinator = host.dwellCoordinator
                val module = UsageDurationModule.RETENTION
                val scene = DwellCallback.DAILY_TASK
                val packageName = app.packageName
                val appName = app.appName
                val iconUrl = app.iconUrl
                coordinator.startDwell(app.rawDspParams, module, packageName, appName, iconUrl, scene)
            }
            // Action 8 (a serial executor's scheduleNext):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            9 -> {
                val writer = target as LogEventWriter
                val entity = argument as LogEventEntity
                val dao: LogEventDao = writer.dao
                try {
                    var count = dao.count()
                    // Keep at most 5000 stored events: drop the oldest before inserting.
                    if (count >= 5000) {
                        // This leaves room for exactly one more row. With count 5002, the 3 oldest
                        // are deleted, 4999 remain, and the insert brings the total to 5000.
                        count -= 4999
                        val ids = dao.listOldestIds(count)
                        if (!ids.isEmpty()) {
                            dao.deleteByIds(ArrayList(ids))
                            ids.size
                        }
                    }
                    dao.upsert(entity)
                } catch (e: Throwable) {
                    entity.eventName
                }
            }
            10 -> {
                val entry = target as TaskDispatcher.Entry
                val result = argument as TaskResult
                entry.listener.onComplete(entry.task, result)
            }
            11 -> (target as ResultCallback).onError(argument as Throwable)
            12 -> (target as QueryTask).start(argument as ResultCallback)
            13 -> {
                val client = target as WeChatAuthClient
                val request = argument as SendAuth.Req
                val handler = client.handler
                try {
                    // A true result ends the branch. A false result posts b_2(17, client), and a
                    // thrown error posts LauncherTask with action 5 instead. Both are posted
                    // through the handler rather than run inline.
                    if (client.api.sendReq(request)) {
                        return
                    }
                } catch (e: Throwable) {
                    handler.post(LauncherTask(client, 5, e))
                    return
                }
                handler.post(androidx.room.b_2(17, client))
            }
            14 -> (target as ResultCallback).onError(argument as Exception)
            15 -> {
                val listeners = target as ArrayList<*>
                val tasks = argument as List<*>
                // The size is read once, so the loop covers the listeners present at the start.
                val size = listeners.size
                var index = 0
                while (index < size) {
                    val listener = listeners[index] as DownloadTaskManager.DownloadStatusListener
                    index++
                    try {
                        // An Exception from one listener is swallowed, so the remaining listeners
                        // are still notified.
                        listener.onTasksChanged(tasks)
                    } catch (e: Exception) {
                    }
                }
            }
            16 -> {
                val tracker = target as InstallTracker
                val key = argument as String
                val info: AppInfo
                // The lock covers only removing the pending key and copying appInfo. The package
                // lookup and the report run outside it.
                synchronized(tracker.lock) {
                    // The key is removed even when the branch then returns early.
                    tracker.pendingKeys.remove(key)
                    val tracked = tracker.trackedApps.get(key) as InstallTracker.TrackedApp?
                    if (tracked == null || tracked.completed) {
                        return
                    }
                    info = tracked.appInfo.copy()
                }
                val packageName = info.packageName
                var installedVersion: Long? = null
                val packageInfo: PackageInfo? = if (packageName != null) {
                    try {
                        // A package that is not installed makes getPackageInfo throw. That maps to
                        // null and so to "not_installed".
                        tracker.context.packageManager.getPackageInfo(packageName, 0)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                if (packageInfo != null) {
                    // longVersionCode exists from API 28. Older releases only have the int
                    // versionCode.
                    installedVersion = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode
                    else packageInfo.versionCode.toLong()
                }
                val versionCode = info.versionCode
                val installedState = if (installedVersion == null) {
                    "not_installed"
                } else if (installedVersion < versionCode) {
                    "older"
                } else if (installedVersion > versionCode) {
                    "newer"
                } else {
                    "same"
                }
                InstallTracker.logInfo("pendingTimeout key=" + key + " installedState=" + installedState)
                try {
                    // A reporting failure is logged and not rethrown.
                    tracker.reporter.reportPendingTimeout(info, installedState)
                } catch (e: Exception) {
                    InstallTracker.logError("report pending timeout failed key=" + key, e)
                }
            }
            17 -> {
                val button = target as StoreDownloadButton
                val key = argument as String
                DownloadManager.getInstance(button.context).stop(key, false)
            }
            18 -> (target as AppDownloadManager).sendAction("cancel_pending", argument as String, null)
            19 -> (target as AppDownloadManager.StateListener).onStateChanged(argument as String)
            // Any other action (a WorkManager ConstraintTracker listener loop):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
        }
    }
}
