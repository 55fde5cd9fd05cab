package app.runner

import android.content.Context
import app.logstore.LogEventStore
import app.wechat.WeChatAuthService
import callback.ResultCallback
import com.beldetix.zhuanqubao.core.init.shadow.launcher.PluginLauncher
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton
import download.DownloadManager
import download.DownloadProgress
import app.store.download.DownloadStatusListener
import app.store.download.InstallTracker
import app.store.download.StoreDownloadHelper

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
    constructor(listener: DownloadStatusListener, button: StoreDownloadButton, key: String) : this(button, 17, key)

    /**
     * Each branch casts target and argument to the types its action expects. A mismatched pair
     * throws ClassCastException when run, not when built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (action) {
            5 -> PluginLauncher.runScheduleLaunchTimeout(target as PluginLauncher<*>, argument as Context)
            9 -> (target as LogEventStore).insert(argument as LogEventEntity)
            10 -> {
                // Posted by net.zendezo.DownloadTaskListener for every downloaded block.
                val request = target as DownloadManager.TaskRequest
                request.callback.onProgress(request.taskId, argument as DownloadProgress)
            }
            11 -> (target as ResultCallback<*>).onError(argument as Throwable)
            13 -> WeChatAuthService.sendAuthRequest(target as WeChatAuthService, argument as SendAuth.Req)
            14 -> (target as ResultCallback<*>).onError(argument as Exception)
            16 -> (target as InstallTracker).onPendingTimeout(argument as String)
            17 -> {
                val button = target as StoreDownloadButton
                val key = argument as String
                StoreDownloadHelper.getStoreDownloader(button.context).resume(key, false)
            }
            // Actions 1-3 (Room MultiInstanceInvalidationClient, QueryInterceptorDatabase, TransactionExecutor),
            // 8 (a serial executor's scheduleNext) and any other action (a WorkManager ConstraintTracker
            // listener loop) were library lambdas; the libraries run their own copies. Actions 0, 4, 6, 7,
            // 12, 15, 18 and 19 (startup check, fetch/query start, novel text, daily-task dwell start,
            // download list listeners, pending cancel, state listener) and an older action 10 (task
            // dispatcher result) are built by no call site any more.
        }
    }
}
