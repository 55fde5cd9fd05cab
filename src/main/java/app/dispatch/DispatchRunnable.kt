package app.dispatch

import android.content.Context
import android.graphics.Typeface
import app.checkin.ResponseCallback
import app.download3.DownloadEntryPoint
import app.download3.DownloadManager
import app.download3.DownloadNotifier
import app.download3.DownloadTask
import app.download3.InstallTracker
import app.download3.StoreDownloadBinder
import com.beldetix.zhuanqubao.MainActivity
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeController
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import logcat.LogcatUploader
import logreport.UsageDurationManager
import payment.ForwardingPaymentCallback
import payment.PaymentClient
import payment.PaymentDispatcher
import payment.WeChatPayResult
import task.TaskType

/**
 * Runs one of several small deferred actions, selected by [kind], on [target] with [argument].
 */
class DispatchRunnable(val target: Any?, val kind: Int, val argument: Any?) : Runnable {

    /**
     * Only callbacks and task are kept, and the runnable runs as kind 16.
     */
    constructor(callbacks: ArrayList<*>?, taskId: String?, task: DownloadTask?) : this(callbacks, 16, task)

    /**
     * Only the flag and callback are kept, and the runnable runs as kind 13.
     */
    constructor(
        invalidated: AtomicBoolean?,
        callback: MineDownloadManagerViewModel.StateCallback?,
        error: Throwable?
    ) : this(invalidated, 13, callback)

    /**
     * Only button and uri are kept, and the runnable runs as kind 18. The downloader is looked up
     * from the button's context when it runs.
     */
    constructor(binder: StoreDownloadBinder?, button: StoreDownloadButton?, uri: String?) : this(button, 18, uri)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each kind casts target and argument to fixed types, so a mismatched pairing fails with
        // ClassCastException when the runnable runs, not when it is built.
        when (kind) {
            // Kinds 0 (ResourcesCompat font callback), 1 (QueryInterceptorDatabase) and 2 (WorkManager
            // worker start):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            3 -> {
                val activity = target as MainActivity
                val code = argument as String
                MainActivity.handleMessage(activity, code)
            }
            4 -> {
                val fragment = target as NovelListFragment
                val bookId = argument as String
                NovelListFragment.handleMessage(fragment, bookId)
            }
            5 -> {
                val dispatcher = target as RewardsHomeController
                val app = argument as AppInfo
                // The app's DSP parameters, package, name and icon are handed over unchanged as a
                // retention daily task.
                dispatcher.taskLauncher.launch(app.rawDspParams, UsageDurationModule.RETENTION, app.packageName, app.appName, app.iconUrl, TaskType.DAILY_TASK)
            }
            6 -> {
                val fragment = target as UploadLogcatFragment
                val data = argument as UploadLogcatFragment.LogPayload
                UploadLogcatFragment.render(fragment, data)
            }
            7 -> {
                val ran = target as BooleanArray
                val task = argument as Runnable
                StoreHomeFragment.runGuarded(ran, task)
            }
            8 -> {
                val context = target as Context
                val taskName = argument as String
                // A failure to resolve the entry point or to track the task is swallowed, so this
                // runnable never throws for kind 8.
                try {
                    val entryPoint = EntryPointAccessors.fromApplication(context, DownloadEntryPoint::class.java)
                    entryPoint.newbieTaskExecutionTracker().track(taskName)
                } catch (e: Exception) {
                }
            }
            9 -> {
                val fragment = target as MineHomeFragment
                val state = argument as MineHomeFragment.UiState
                MineHomeFragment.render(fragment, state)
            }
            // Kind 10 (ConstraintTrackingWorker delegate result):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            11 -> {
                val manager = target as UsageDurationManager
                val session = argument as UsageDurationManager.SessionState
                // The active-session lookup and the report share the manager's lock, so the
                // session cannot be replaced between the check and the report.
                synchronized(manager) {
                    val current = manager.activeSessions[session.module]
                    // A session that is no longer the active one for its module reports nothing.
                    if (current !== session) {
                        Objects.toString(session.module)
                    } else {
                        manager.reportUsage(
                            module = session.module,
                            event = UsageDurationEvent.PROCESS,
                            tabType = session.usageType,
                            price = null,
                            errorCode = null,
                            errorReason = null,
                            apiResp = null,
                            canShow = null
                        )
                    }
                }
            }
            12 -> {
                val listener = target as LogcatUploader.LogcatUploadListener
                val file = argument as File
                listener.handler.handle(file, listener.request)
            }
            13 -> {
                val invalidated = target as AtomicBoolean
                val callback = argument as MineDownloadManagerViewModel.StateCallback
                // Once the flag is set, neither list is touched and the content is not shown.
                if (!invalidated.get()) {
                    val viewModel = callback.viewModel
                    MineDownloadManagerViewModel.downloadingState(viewModel).setValue(Collections.emptyList<Any>())
                    MineDownloadManagerViewModel.installableState(viewModel).setValue(Collections.emptyList<Any>())
                    viewModel.showContent()
                }
            }
            14 -> {
                val callback = target as PaymentClient.Callback
                val code = argument as String
                // Only ForwardingPaymentCallback is supported here; any other Callback fails this
                // cast.
                val parent = (callback as ForwardingPaymentCallback).session
                parent.dispatcher.dispatch(ResponseCallback(6, code), parent.channel, parent.extras)
            }
            15 -> {
                val listener = target as PaymentDispatcher.ResultListener
                val result = argument as WeChatPayResult
                listener.onResult(result)
            }
            16 -> {
                val callbacks = target as ArrayList<*>
                val task = argument as DownloadTask
                // The size is read once, so callbacks added during notification are not called in
                // this pass.
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index] as DownloadNotifier.TaskCallback
                    index++
                    // A failing callback must not keep the others from being notified.
                    try {
                        callback.onTaskChanged(task)
                    } catch (e: Exception) {
                    }
                }
            }
            17 -> {
                val tracker = target as InstallTracker
                val listener = argument as InstallTracker.Listener
                listener.onInstalledAppsChanged(tracker.installedApps)
            }
            18 -> {
                val button = target as StoreDownloadButton
                val uri = argument as String
                StoreDownloadBinder.getStoreDownloader(button.context).download(uri)
            }
            19 -> {
                val manager = target as DownloadManager
                val taskId = argument as String
                manager.dispatchAction("cancel_pending", taskId, null)
            }
            else -> {
                val listener = target as DownloadManager.DownloadListener
                val taskId = argument as String
                listener.onStarted(taskId)
            }
        }
    }
}
