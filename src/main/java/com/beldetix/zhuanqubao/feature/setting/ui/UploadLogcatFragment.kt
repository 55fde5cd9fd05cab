/*
 * Lets the user enter a tag and upload the device's captured logcat together with a JSON object
 * holding that tag and device info. A click calls startUpload, which moves to a single background
 * executor to capture and trim the log file and build the JSON. It then posts back to the main
 * thread, where uploadFile sends both as a multipart request through the rewards repository's api.
 * The destroyed flag, shared across threads, and the stored cancel action let onDestroy stop
 * pending work, and each path that abandons or finishes an upload deletes the temporary log file.
 * loadState feeds the base fragment's state display, and onRetry reruns with the last tag.
 */
package com.beldetix.zhuanqubao.feature.setting.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.InputDialogBinding
import com.quguo.qumiao.R
import dagger.hilt.android.AndroidEntryPoint
import app.util4.DeviceInfo
import app.work.adapter.CallbackWrapper
import callback.ResultCallback
import app.feedback.ToastHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import util.device.LogcatCollector
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Callback
import app.rewards.repository.RewardsWalletRepository
import app.ui.state.LoadState
import app.binding.common.TitleBarBinding
import app.checks.ViewFinder

@AndroidEntryPoint
class UploadLogcatFragment : BaseHiltFragment<InputDialogBinding>() {

    /**
     * Supplies the api that builds the upload call and is also handed to CallbackWrapper.
     */
    @Inject lateinit var rewardsRepository: RewardsWalletRepository

    // Set in onDestroy; background work and posted callbacks check it before touching the UI.
    @Volatile private var destroyed = false

    /**
     * Starts idle; startUpload sets loading, a failed payload build sets ERROR, and both upload
     * outcomes set it back to idle.
     */
    private val loadState = MutableLiveData(LoadState.idle())
    /**
     * One thread, so payload builds from repeated clicks run one after another; after shutdownNow
     * in onDestroy it accepts no new tasks.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the way to cancel the call now in flight; volatile because it is read and replaced
     * from onDestroy and from callbacks.
     */
    @Volatile
    private var uploadCancelAction: Runnable? = null

    /**
     * Kept so onRetry can repeat the upload with the same tag.
     */
    private var lastTag: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        destroyed = false
        setupTitleBar()
        setupActions()
    }

    override fun onDestroy() {
        // Set first so that background tasks and posted runnables already in flight see it and
        // delete their file instead of uploading.
        destroyed = true
        cancelActiveUpload()
        // Drops posted runnables that have not started yet; ones already running rely on the
        // destroyed flag.
        mainHandler.removeCallbacksAndMessages(null)
        executor.shutdownNow()
        super.onDestroy()
    }

    override fun provideLoadState(): LiveData<LoadState> = loadState
    override fun onRetry() { startUpload(lastTag) }

    /**
     * Checks each required child in a fixed order, and missingId always names the view being
     * checked. For example, if upload_log_tag is absent, missingId was last set to
     * R.id.upload_log_tag, so the exception reports that name.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): InputDialogBinding {
        val view = inflater.inflate(R.layout.fragment_upload_logcat, container, false)
        var missingId = R.id.upload_log_button
        val uploadLogButton = ViewFinder.findChildViewById(view, R.id.upload_log_button) as TextView?
        if (uploadLogButton != null) {
            missingId = R.id.upload_log_desc
            if ((ViewFinder.findChildViewById(view, R.id.upload_log_desc) as TextView?) != null) {
                missingId = R.id.upload_log_tag
                val uploadLogTag = ViewFinder.findChildViewById(view, R.id.upload_log_tag) as EditText?
                if (uploadLogTag != null) {
                    missingId = R.id.upload_log_titlebar
                    val titleBarView = ViewFinder.findChildViewById(view, R.id.upload_log_titlebar)
                    if (titleBarView != null) {
                        val titleBar = TitleBarBinding.bind(titleBarView)
                        return InputDialogBinding(view as ConstraintLayout, uploadLogButton, uploadLogTag, titleBar)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    private fun setupTitleBar() {
        val title = binding().toolbarBinding.titleText
        title.setText(R.string.rewards_upload_log_title)
        val backButton = binding().toolbarBinding.backButton
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
    }

    private fun setupActions() {
        binding().uploadLogButton.setOnClickListener {
            // A null text becomes an empty string, so the tag passed on is never null.
            startUpload(binding().uploadLogTag.text?.toString()?.trim().orEmpty())
        }
    }

    /** Builds the log payload off the main thread, then uploads it on the main thread. */
    private fun startUpload(tag: String) {
        lastTag = tag
        // The application context goes to the worker thread. If the fragment is detached, nothing
        // is queued and the state stays as it was.
        val context = context?.applicationContext ?: return
        loadState.value = LoadState.loading()
        executor.execute {
            var logFile: File? = null
            try {
                val payload = buildLogPayload(context, tag)
                logFile = payload.file
                // Checked before posting so a destroyed fragment never schedules the upload.
                if (destroyed) {
                    deleteQuietly(logFile)  // fragment destroyed — discard, do not upload
                    return@execute
                }
                // Checked again inside the runnable because destruction can happen between the
                // post and its run.
                mainHandler.post {
                    if (destroyed) {
                        deleteQuietly(payload.file)
                        return@post
                    }
                    uploadFile(payload)
                }
            } catch (e: Exception) {
                // logFile is still null when capture itself threw, since buildLogPayload deletes
                // its own file before rethrowing; deleteQuietly ignores null.
                deleteQuietly(logFile)
                if (destroyed) return@execute
                mainHandler.post {
                    if (!destroyed) {
                        // This ERROR state is reached only when the payload cannot be built;
                        // upload failures later return to idle with a toast instead.
                        loadState.value = LoadState(
                            LoadState.LoadStatus.ERROR,
                            getString(R.string.rewards_upload_log_fail),
                            true,
                            0,
                            0,
                            0,
                            0,
                            0,
                        )
                        this@UploadLogcatFragment.context?.let {
                            ToastHelper.showToast(it, getString(R.string.rewards_upload_log_fail), Toast.LENGTH_SHORT)
                        }
                    }
                }
            }
        }
    }

    private fun uploadFile(payload: LogPayload) {
        // Only one call is tracked at a time, so a previous upload is cancelled first; its
        // cancelled flag is set and its onError returns early.
        cancelActiveUpload()
        val logFile = payload.file
        // Set when this call is cancelled, so its late failure does not touch the newer upload.
        var cancelled = false
        val callback = object : ResultCallback<Any?> {
            override fun onSuccess(data: Any?) {
                clearActiveUpload()
                deleteQuietly(payload.file)
                if (destroyed) return
                loadState.value = LoadState.idle()
                context?.let {
                    ToastHelper.showToast(it, getString(R.string.rewards_upload_log_success), Toast.LENGTH_LONG)
                }
            }

            override fun onError(error: Throwable) {
                deleteQuietly(payload.file)
                // A cancelled call still deletes its own file, but returns before clearing
                // uploadCancelAction, which now belongs to the newer call.
                if (cancelled) return
                clearActiveUpload()
                if (destroyed) return
                loadState.value = LoadState.idle()
                context?.let {
                    ToastHelper.showToast(it, getString(R.string.rewards_upload_log_fail_upload), Toast.LENGTH_SHORT)
                }
            }
        }
        // Multipart form-data part named "file" carrying the log file (Content-Disposition with the
        // quoted name and file name).
        val fileBody = logFile.asRequestBody("application/octet-stream".toMediaType())
        val filePart = MultipartBody.Part.createFormData("file", logFile.name, fileBody)
        // The JSON text travels as a second part with the multipart form media type.
        val payloadBody = payload.payload.toRequestBody(MultipartBody.FORM)
        val call = rewardsRepository.api.uploadText(filePart, payloadBody)
        @Suppress("UNCHECKED_CAST")
        call.enqueue(CallbackWrapper(rewardsRepository, callback, 3) as Callback<Void>)
        // Stored after enqueue. The local cancelled variable is captured by both this runnable and
        // the callback object, so running it silences the callback's error path.
        uploadCancelAction = Runnable {
            cancelled = true
            call.cancel()
        }
    }

    private fun cancelActiveUpload() {
        // Read and cleared before running, so a later call finds nothing and the action runs once.
        val cancel = uploadCancelAction
        uploadCancelAction = null
        cancel?.run()
    }

    private fun clearActiveUpload() {
        uploadCancelAction = null
    }

    /**
     * Pairs the temporary log file with its JSON text; whoever holds it deletes the file after the
     * upload ends or is abandoned.
     */
    class LogPayload(val file: File, val payload: String)

    companion object {
        /** Max log file size sent to the backend (bytes). */
        private const val MAX_LOG_BYTES = 5L * 1024L * 1024L
    }

    /** Collects the logcat file and a JSON payload of the tag plus device info. */
    private fun buildLogPayload(context: Context, tag: String?): LogPayload {
        // Declared outside the try so the catch can delete a file that was captured before a later
        // step threw.
        var logFile: File? = null
        try {
            logFile = LogcatCollector.captureLogcatToFile(context)
            truncateFileIfTooLarge(logFile)
            val result = JSONObject()
            // A null tag is stored as an empty string.
            result.put("tag", tag ?: "")
            val deviceInfo = DeviceInfo.collect(context)
            val keys = deviceInfo.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Device keys are copied to the top level after the tag, so a device key equal to
                // "tag" replaces it.
                result.put(key, deviceInfo.opt(key))
            }
            return LogPayload(logFile, result.toString())
        } catch (e: Exception) {
            deleteQuietly(logFile)
            throw e
        }
    }

    private fun deleteQuietly(file: File?) {
        if (file == null) return
        // Any exception is swallowed and the boolean result of delete is ignored.
        try { file.delete() } catch (e: Exception) {}
    }

    /** Keeps at most [MAX_LOG_BYTES] at the tail of [file]; failures leave it as it is. */
    private fun truncateFileIfTooLarge(file: File?) {
        if (file == null || !file.exists()) return
        val size = file.length()
        if (size <= MAX_LOG_BYTES) return
        // Example: a 7,340,032-byte file gives skip 2,097,152, so the last 5,242,880 bytes are
        // kept.
        val skip = size - MAX_LOG_BYTES
        val buf = ByteArray(64 * 1024)
        try {
            // Read the tail before opening the output stream, which empties the file.
            val tail = ByteArrayOutputStream()
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(skip)
                var toRead = MAX_LOG_BYTES
                while (toRead > 0) {
                    // Reads at most 64 KiB per pass and never more than what remains, stopping
                    // early at end of file.
                    val n = raf.read(buf, 0, minOf(buf.size.toLong(), toRead).toInt())
                    if (n <= 0) break
                    tail.write(buf, 0, n)
                    toRead -= n
                }
            }
            // false opens the file for overwrite, replacing its contents with the buffered tail.
            FileOutputStream(file, false).use { out ->
                tail.writeTo(out)
            }
        } catch (e: Exception) {
        }
    }
}
