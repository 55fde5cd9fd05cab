package app.runner

import app.store.download.AppDownloadManager
import app.update.SelfUpdateDownloader
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import download.DownloadError
import download.DownloadManager
import java.io.File

/**
 * Runs one of several deferred callbacks, chosen by [action], on [target] with two arguments.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val action: Int,
) : Runnable {

    /**
     * Unlike CallbackRunnable, action is the last constructor parameter. Each branch casts target,
     * first and second to the types its action expects.
     */
    override fun run() {
        when (action) {
            6 -> {
                // Posted by the self-update download (BannerTaskRunnable) once the file passed
                // its checksum.
                val listener = first as SelfUpdateDownloader.ProgressTaskListener
                listener.onSuccess(second as File)
            }
            8 -> {
                // Posted by net.zendezo.DownloadTaskListener when a download attempt fails.
                val request = target as DownloadManager.TaskRequest
                request.callback.onFailed(request.taskId, first as Throwable, second as DownloadError)
            }
            10 -> {
                // Posted by CompletionTask: the first failed check of a download starts it once
                // more, without cellular consent.
                (target as AppDownloadManager).download(
                    first as AppInfo,
                    second as AppDownloadManager.DownloadCallback,
                    false
                )
            }
            // Actions 0, 3-5, 7, 9 and the other kinds (startup check result, main navigation,
            // novel cover load, home sections, ixdatra list bind, drama list refresh), and
            // the older meanings of 6 (image save with gallery scan) and 8 (task dispatcher
            // error), are built by no call site any more.
        }
    }
}
