package app.dispatch

import app.download3.StoreDownloadBinder
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton
import java.util.Objects
import logreport.UsageDurationManager

/**
 * Runs one of several small deferred actions, selected by [kind], on [target] with [argument].
 */
class DispatchRunnable(val target: Any?, val kind: Int, val argument: Any?) : Runnable {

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
                            session.module, UsageDurationEvent.PROCESS, session.usageType,
                            null, null, null, null, null
                        )
                    }
                }
            }
            18 -> {
                val button = target as StoreDownloadButton
                val uri = argument as String
                StoreDownloadBinder.getStoreDownloader(button.context).download(uri)
            }
            // Kinds 0 (ResourcesCompat font callback), 1 (QueryInterceptorDatabase) and 2 (WorkManager
            // worker start) were library lambdas; the libraries run their own copies. Kinds 3-10,
            // 12-17, 19 and the default (with the download-callback and download-list constructors
            // for 16 and 13) are built by no call site any more.
        }
    }
}
