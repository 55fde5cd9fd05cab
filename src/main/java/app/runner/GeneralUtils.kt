package app.runner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.work.impl.model.WorkSpec
import app.threads.Logger
import app.work.adapter.IdAndGeneration
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback
import com.quguo.qumiao.R
import coreview.ViewSupport
import format.FileSizeFormatter
import functions.StringPredicate
import history.HistoryItem
import savedstate.SavedStateOwner
import shape.BinaryFormatter
import shape.DecimalFormatter
import shape.MaterialShapeDrawable
import tls.OpenSslSocketAdapter
import tls.TlsSocketAdapter
import tls.TlsSocketAdapterFactory
import tracked.TrackedItem
import widget.HintProvider
import workdb.NoBackupDirectory
import workdb.WorkDatabaseConstants
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.LinkedHashMap
import javax.net.ssl.SSLSocket

class GeneralUtils : TlsSocketAdapterFactory {

    override fun matchesSocket(socket: SSLSocket): Boolean {
        return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt" + ".")
    }

    override fun create(socket: SSLSocket): TlsSocketAdapter {
        val socketClass = socket.javaClass
        var current: Class<*> = socketClass
        // Walk up to the OpenSSLSocketImpl base class.
        while (current.simpleName != "OpenSSLSocketImpl") {
            current = current.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass")
        }
        return OpenSslSocketAdapter(current)
    }

    companion object {
        fun arrayIterator(array: Array<Any?>): Iterator<Any?> {
            return array.iterator()
        }

        fun copyBytes(
            destinationOffset: Int,
            source: ByteArray,
            sourceStartIndex: Int,
            destination: ByteArray,
            sourceEndIndex: Int
        ) {
            System.arraycopy(
                source,
                sourceStartIndex,
                destination,
                destinationOffset,
                sourceEndIndex - sourceStartIndex
            )
        }

        fun copyArray(
            source: Array<Any?>,
            destination: Array<Any?>,
            destinationOffset: Int = 0,
            sourceStartIndex: Int = 0,
            sourceEndIndex: Int = source.size,
        ) {
            System.arraycopy(
                source,
                sourceStartIndex,
                destination,
                destinationOffset,
                sourceEndIndex - sourceStartIndex
            )
        }

        fun checkNotNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        fun checkNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        fun checkArgument(message: String?, value: Boolean) {
            if (!value) {
                throw IllegalArgumentException(message)
            }
        }

        fun checkState(
            message: String?, value: Boolean
        ) {
            if (!value) {
                throw IllegalStateException(message)
            }
        }

        fun checkToIndex(endIndex: Int, size: Int) {
            if (endIndex > size) {
                throw IndexOutOfBoundsException(
                    "toIndex ($endIndex) is greater than size ($size)."
                )
            }
        }

        fun updateBackgroundOffset(view: ViewGroup) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                updateScrollOffset(view, background)
            }
        }

        fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
            if (value < minimumValue) {
                return minimumValue
            } else {
                return if (value > maximumValue) maximumValue else value
            }
        }

        fun arrayAsList(array: Array<Any?>): List<Any?> {
            return array.asList()
        }

        fun setHintFromParent(editText: TextView, inputConnection: InputConnection?, info: EditorInfo) {
                if (inputConnection != null && info.hintText == null) {
                    var parent = editText.parent
                    while (parent is View) {
                        if (parent is HintProvider) {
                            info.hintText = parent.hint()
                            return
                        } else {
                            parent = parent.parent
                        }
                    }
                }
            }

        fun areItemsEqual(left: List<HistoryItem>?, right: List<HistoryItem>?): Boolean {
            val leftSize = left?.size ?: 0
            val rightSize = right?.size ?: 0
            if (leftSize != rightSize) {
                return false
            }
            if (left != null && right != null) {
                for (index in 0 until leftSize) {
                    val currentLeft = left[index]
                    val currentRight = right[index]
                    // The id comes from the attached novel info when present.
                    val leftId = currentLeft.novel?.id ?: currentLeft.novelId
                    val rightId = currentRight.novel?.id ?: currentRight.novelId
                    if (leftId != rightId ||
                        currentLeft.chapterTitle != currentRight.chapterTitle ||
                        currentLeft.chapterIndex != currentRight.chapterIndex ||
                        currentLeft.progress != currentRight.progress
                    ) {
                        return false
                    }
                }
            }
            return true
        }

        fun buildAppParams(appInfo: AppInfo): MultiCallback {
            val params = MultiCallback(2)
            params.putIfPresent("app_id", appInfo.appId)
            params.putIfPresent("pkg", appInfo.packageName)
            params.putIfPresent("version", appInfo.versionCode)
            params.putIfPresent("dsp", appInfo.dspCode)
            return params
        }

        fun buildTaskParams(appInfo: AppInfo, taskKey: String?): MultiCallback {
            val params = buildAppParams(appInfo)
            params.putIfPresent("task_key", taskKey)
            return params
        }

        fun migrateWorkDatabase(context: Context) {
            val legacyWorkDatabase = context.getDatabasePath("androidx.work.workdb")
            if (legacyWorkDatabase.exists()) {
                Logger.get().debug(WorkDatabaseConstants.TAG, "Migrating WorkDatabase to the no-backup directory")
                val backupWorkDatabase = File(NoBackupDirectory.getNoBackupFilesDir(context), "androidx.work.workdb")
                val workFiles = WorkDatabaseConstants.DATABASE_EXTRA_FILES.associateByTo(
                    destination = LinkedHashMap<File, File>(),
                    keySelector = {
                        File(legacyWorkDatabase.path + it)
                    },
                    valueTransform = {
                        File(backupWorkDatabase.path + it)
                    }
                )
                for ((source, backup) in if (workFiles.isEmpty()) mapOf(legacyWorkDatabase to backupWorkDatabase) else workFiles.plus(legacyWorkDatabase to backupWorkDatabase)) {
                    if (source.exists()) {
                        if (backup.exists()) {
                            Logger.get().warning(
                                WorkDatabaseConstants.TAG,
                                "Over-writing contents of $backup"
                            )
                        }
                        val renamed = source.renameTo(backup)
                        Logger.get().debug(WorkDatabaseConstants.TAG,
                            if (renamed) "Migrated $source" + "to $backup" else "Renaming $source to $backup failed"
                        )
                    }
                }
            }
        }

        fun missingRequiredKeys(
            map: LinkedHashMap<String, TrackedItem?>,
            predicate: StringPredicate
        ): ArrayList<String> {
            val required = LinkedHashMap<String, TrackedItem?>()
            for ((key, value) in map) {
                if (value != null && !value.nullable && !value.hasDefaultValue) {
                    required[key] = value
                }
            }
            val result = ArrayList<String>()
            for (key in required.keys) {
                if (predicate.invoke(key) as Boolean) {
                    result.add(key)
                }
            }
            return result
        }

        fun createStrategy(mode: Int): FileSizeFormatter {
            return when (mode) {
                0 -> DecimalFormatter()
                1 -> BinaryFormatter()
                else -> DecimalFormatter()
            }
        }

        fun fillNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            array.fill(null, fromIndex, toIndex)
        }

        fun formatCount(context: Context, count: Long): String {
            if (count <= 0L) return context.getString(R.string.store_app_detail_placeholder_dash)
            return when {
                count >= 100_000_000 -> {
                    val yi = count / 100_000_000.0
                    "${DecimalFormat("0.#").format(yi)}${context.getString(R.string.store_app_detail_count_yi)}"
                }
                count >= 10_000 -> {
                    val wan = count / 10_000.0
                    "${DecimalFormat("0.#").format(wan)}${context.getString(R.string.store_app_detail_count_wan)}"
                }
                else -> count.toString()
            }
        }

        fun verifyFileChecksum(file: File, sizeValue: String?, md5Value: String?): Boolean {
            // A size mismatch is tolerated; only the MD5, or a non-empty file, decides.
            val expectedMd5 = md5Value?.trim().orEmpty()
            if (expectedMd5.isNotEmpty()) {
                val actualMd5 = runCatching {
                    val digest = MessageDigest.getInstance("MD5")
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    file.inputStream().use { stream ->
                        while (true) {
                            val read = stream.read(buffer)
                            if (read == -1) break
                            digest.update(buffer, 0, read)
                        }
                    }
                    buildString {
                        digest.digest().forEach { b ->
                            Integer.toHexString(b.toInt() and 0xFF).let { s ->
                                if (s.length == 1) append('0')
                                append(s)
                            }
                        }
                    }
                }.getOrNull()
                return actualMd5 != null && actualMd5.equals(expectedMd5, ignoreCase = true)
            }

            return file.length() > 0
        }

        val WorkSpec.idAndGeneration: IdAndGeneration
            get() = IdAndGeneration(id = id, generation = generation)

        @Throws(IOException::class)
        fun readAllBytes(stream: InputStream): ByteArray {
            val output = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, stream.available()))
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var read = stream.read(buffer)
            while (read >= 0) {
                output.write(buffer, 0, read)
                read = stream.read(buffer)
            }
            return output.toByteArray()
        }

        fun setViewTreeSavedStateOwner(view: View, owner: SavedStateOwner?) {
            view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        fun updateScrollOffset(view: View, drawable: MaterialShapeDrawable) {
            val materialShapeDrawableState = drawable.drawableState
            val config = materialShapeDrawableState.elevationConfig

            if (config == null || !config.elevationOverlayEnabled) {
                return
            }

            var offset = 0f
            var parent = view.parent

            while (parent is View) {
                val parentView = parent
                offset += ViewSupport.Impl.getElevation(parentView)
                parent=parentView.parent
            }

            if (materialShapeDrawableState!!.parentAbsoluteElevation != offset) {
                materialShapeDrawableState!!.parentAbsoluteElevation = offset
                drawable.updateElevation()
            }
        }
    }
}
