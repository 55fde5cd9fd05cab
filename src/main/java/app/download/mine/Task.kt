/*
 * Runs one of several deferred jobs, picked by an integer type; the four untyped slots are cast
 * back to concrete types inside run, and what each slot holds depends on that type. Type 0 deletes
 * an APK record and its install task through a loader, then posts the outcome to the loader's main
 * handler. Type 1 applies an update to the uniquely named periodic work "store_download_cleanup"
 * using WorkManager internals and reports the result on an OperationImpl. Type 2 replays a
 * download task's state to a callback and may start an install, and every other type goes straight
 * to the install steps for a file that is already downloaded.
 */
package app.download.mine

import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.impl.OperationImpl
import androidx.work.impl.WorkManagerImpl
import callback.ResultCallback
import app.model.DownloadItem
import app.runner.CallbackRunnable
import app.runner.ResultRunnable
import app.store.download.AppDownloadManager
import app.store.download.DownloadTask
import app.util.FileSizeFormatter
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.quguo.qumiao.R
import java.io.File

/**
 * Callers must fill the slots to match the type they pass, because a mismatch makes the casts in
 * run throw ClassCastException.
 */
class Task(
    val target: Any?,
    val argument: Any?,
    val callback: Any?,
    val info: Any?,
    val type: Int
) : Runnable {
    override fun run() {
        // The type selects which of the deferred jobs this runnable carries out
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val apkPath = argument as String
                @Suppress("UNCHECKED_CAST")
                val item = callback as DownloadItem
                @Suppress("UNCHECKED_CAST")
                val resultCallback = info as ResultCallback<Boolean>
                val loader = target as AppListLoader
                val mainHandler = loader.mainHandler
                // Any Throwable from either repository call goes to the failure path, so the
                // callback hears back either way.
                try {
                    loader.apkRepo.deleteByApkPath(apkPath)
                    loader.installStateRepo.removeTask(item.appInfo)
                    // On success the callback gets result code 7 and true, and on failure it gets
                    // code 11 with the exception; both are posted to the main handler, not run on
                    // this thread.
                    mainHandler.post(ResultRunnable(resultCallback, 7, true))
                } catch (e: Throwable) {
                    mainHandler.post(CallbackRunnable(resultCallback, 11, e))
                }
            }

            1 -> {
                val workScheduler = target as WorkManagerImpl
                val completer = argument as OperationImpl
                @Suppress("UNCHECKED_CAST")
                val fallback = callback as () -> Any?
                val holder = info as PeriodicWorkRequest
                val dao = workScheduler.workDatabase.workSpecDao()

                // Looks up every work spec stored under the unique name; more than one entry means
                // a chain of work, which this update path rejects.
                val idsAndStates = dao.getWorkSpecIdAndStatesForName("store_download_cleanup")
                if (idsAndStates.size > 1) {
                    completer.markState(
                        Operation.State.FAILURE(
                            UnsupportedOperationException(
                                "Can't apply UPDATE policy to the chains of work."
                            )
                        )
                    )
                } else {
                    val first = idsAndStates.firstOrNull()
                    if (first == null) {
                        // When no work exists under the name, the fallback runs instead and its
                        // return value is ignored.
                        fallback.invoke()
                    } else {
                        val workSpecId = first.id
                        val workSpec = dao.getWorkSpec(workSpecId)
                        // The id came from the same DAO, but the spec row can still be missing,
                        // and that is reported as a failure, not as an exception.
                        if (workSpec == null) {
                            completer.markState(
                                Operation.State.FAILURE(
                                    IllegalStateException(
                                        "WorkSpec with $workSpecId, that matches a name \"store_download_cleanup\", wasn't found"
                                    )
                                )
                            )
                        } else if (!workSpec.isPeriodic) {
                            completer.markState(
                                Operation.State.FAILURE(
                                    UnsupportedOperationException(
                                        "Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type."
                                    )
                                )
                            )
                        } else {
                            // Cancelled work is deleted first so the fallback can create it again,
                            // not update a dead entry.
                            if (first.state == WorkInfo.State.CANCELLED) {
                                dao.delete(workSpecId)
                                fallback.invoke()
                            } else {
                                // The new request's spec is copied with the existing id, so the
                                // update replaces the stored row instead of adding another one.
                                val spec = holder.workSpec.copy(id = first.id)
                                try {
                                    // Exceptions from the update become a FAILURE state on the
                                    // operation, so whoever is waiting on it always gets a result.
                                    FileSizeFormatter.updateWork(
                                        workScheduler.processor,
                                        workScheduler.workDatabase,
                                        workScheduler.configuration,
                                        workScheduler.schedulers,
                                        spec,
                                        holder.tags
                                    )
                                    completer.markState(Operation.SUCCESS)
                                } catch (e: Throwable) {
                                    completer.markState(Operation.State.FAILURE(e))
                                }
                            }
                        }
                    }
                }
            }

            2 -> {
                val downloader = target as AppDownloadManager
                val task = argument as DownloadTask
                val listener = callback as AppDownloadManager.DownloadCallback
                val appInfo = info as AppInfo
                val taskStore = downloader.taskStore
                val appContext = downloader.appContext
                val state = task.state
                val progress = task.progress
                val message = task.taskId
                // The branch uses the state's declaration order; ordinals above 4 match no branch,
                // so the callback gets nothing. For example, ordinal 2 calls onQueued with the
                // task id and then onProgress with the current progress.
                when (state.ordinal) {
                    0 -> listener.onQueued(message)
                    1 -> listener.onWaiting(message)
                    2 -> {
                        listener.onQueued(message)
                        listener.onProgress(progress)
                    }

                    3 -> {
                        listener.onQueued(message)
                        listener.onProgress(progress)
                        listener.onCanceled()
                    }

                    4 -> {
                        val filePath = task.localApkPath
                        // A null or empty path counts the same as a missing file: the stored task
                        // is removed so it is not replayed again, and a failure string is sent.
                        if (filePath == null || filePath.isEmpty()) {
                            taskStore.removeTask(appInfo)
                            listener.onError(appContext.getString(R.string.store_download_error_failed))
                        } else {
                            val file = File(filePath)
                            if (!file.exists()) {
                                taskStore.removeTask(appInfo)
                                listener.onError(appContext.getString(R.string.store_download_error_failed))
                            } else {
                                // This is the same call sequence as the final branch, written out
                                // again with the values read from the task.
                                listener.onQueued(null)
                                listener.onFileReady(file)
                                listener.onPaused()
                                downloader.installLauncher.onUpdateRequest(
                                    appInfo,
                                    AppDownloadManager.apkFileName(appInfo),
                                    "download"
                                )
                                downloader.install(appInfo)
                                downloader.installNotifier.installWithFallback(
                                    appContext,
                                    file,
                                    appInfo.getPackageName()
                                )
                            }
                        }
                    }
                }
            }

            else -> {
                // Here the slots are in a different order than in type 2: the callback sits in
                // argument, the file in callback, and no DownloadTask is passed.
                val downloader = target as AppDownloadManager
                val listener = argument as AppDownloadManager.DownloadCallback
                val file = callback as File
                val appInfo = info as AppInfo
                listener.onQueued(null)
                listener.onFileReady(file)
                listener.onPaused()
                downloader.installLauncher.onUpdateRequest(
                    appInfo,
                    AppDownloadManager.apkFileName(appInfo),
                    "download"
                )
                // Installation starts only after the listener has been told the file is ready and
                // the launcher has been notified.
                downloader.install(appInfo)
                downloader.installNotifier.installWithFallback(
                    downloader.appContext,
                    file,
                    appInfo.getPackageName()
                )
            }
        }
    }
}
