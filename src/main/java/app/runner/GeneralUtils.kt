/*
 * Collects stateless helpers in a companion object alongside a socket-adapter factory that
 * OkHttp's DeferredSocketAdapter consults: matchesSocket picks out SSL sockets whose class sits in
 * the Conscrypt package checked there, and create then wraps their OpenSSLSocketImpl base class in
 * an AndroidSocketAdapter. The companion methods share no state and need no call order. They cover
 * array copying, argument checks, clamping, history-list comparison, request-parameter assembly,
 * navigation-argument filtering, corner treatments, count formatting, MD5 file checks and stream
 * reading. Several simply forward to AndroidX or Material helpers.
 */
package app.runner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.appcompat.widget.WithHint
import androidx.navigation.NavArgument
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import androidx.work.impl.WorkDatabasePathHelper
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.generationalId
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.MaterialShapeUtils
import com.quguo.qumiao.R
import minemodel.HistoryItem
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.LinkedHashMap
import javax.net.ssl.SSLSocket

class GeneralUtils : DeferredSocketAdapter.Factory {

    /**
     * The trailing "." makes only classes inside that package match, not a package whose name
     * merely begins with the same text.
     */
    override fun matchesSocket(socket: SSLSocket): Boolean {
        return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt" + ".")
    }

    override fun create(socket: SSLSocket): SocketAdapter {
        val socketClass = socket.javaClass
        var current: Class<*> = socketClass
        // Walk up to the OpenSSLSocketImpl base class.
        while (current.simpleName != "OpenSSLSocketImpl") {
            // Once the walk passes Object, superclass is null and the loop ends with an
            // AssertionError naming the socket's class.
            current = current.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass")
        }
        // The found class is a superclass of the socket's own class, so it accepts this socket
        // even though the compiler can't check the cast.
        @Suppress("UNCHECKED_CAST")
        return AndroidSocketAdapter(current as Class<in SSLSocket>)
    }

    companion object {
        fun arrayIterator(array: Array<Any?>): Iterator<Any?> {
            return array.iterator()
        }

        /**
         * The parameter order differs from System.arraycopy, with the destination offset first.
         * The end index is exclusive: start 2 and end 5 copy three bytes to destination[offset]
         * through destination[offset + 2]. An end below the start gives a negative length, which
         * arraycopy rejects with an IndexOutOfBoundsException.
         */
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

        /**
         * With the defaults, the whole source is copied to the front of the destination. The end
         * index is exclusive, as in copyBytes.
         */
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

        /**
         * Zero passes. The exception carries no message.
         */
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

        /**
         * The message comes first and the condition second, the reverse of Kotlin's require.
         */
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

        /**
         * An end equal to size is allowed, since the end index is exclusive.
         */
        fun checkToIndex(endIndex: Int, size: Int) {
            if (endIndex > size) {
                throw IndexOutOfBoundsException(
                    "toIndex ($endIndex) is greater than size ($size)."
                )
            }
        }

        /**
         * Only a MaterialShapeDrawable background is updated. A null background or any other
         * drawable is left as it is.
         */
        fun updateBackgroundOffset(view: ViewGroup) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                updateScrollOffset(view, background)
            }
        }

        /**
         * Values are clamped to the bounds, so (15, 0, 10) gives 10 and (-3, 0, 10) gives 0. The
         * minimum is tested first, so if the bounds are inverted, (5, 8, 3) gives 8.
         */
        fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
            if (value < minimumValue) {
                return minimumValue
            } else {
                return if (value > maximumValue) maximumValue else value
            }
        }

        /**
         * asList wraps the array rather than copying it, so writes to the array show through the
         * list.
         */
        fun arrayAsList(array: Array<Any?>): List<Any?> {
            return array.asList()
        }

        /**
         * Acts only when an input connection exists and the editor has no hint yet. It climbs the
         * parents while they are Views, and the first WithHint ancestor supplies its hint, even a
         * null one. If no such View ancestor exists, the hint stays unset.
         */
        fun setHintFromParent(editText: TextView, inputConnection: InputConnection?, info: EditorInfo) {
                if (inputConnection != null && info.hintText == null) {
                    var parent = editText.parent
                    while (parent is View) {
                        if (parent is WithHint) {
                            info.hintText = parent.hint
                            return
                        } else {
                            parent = parent.parent
                        }
                    }
                }
            }

        /**
         * A null list counts as size 0, so null and an empty list compare equal, while null and a
         * one-item list do not. Items are compared in order, on id, chapter title, chapter index
         * and progress only.
         */
        @JvmStatic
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
                    val leftId = currentLeft.novel?.storyId ?: currentLeft.novelId
                    val rightId = currentRight.novel?.storyId ?: currentRight.novelId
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

        @JvmStatic
        fun buildAppParams(appInfo: AppInfo): MultiCallback {
            // Each field is handed to putIfPresent under its fixed key.
            val params = MultiCallback(2)
            params.putIfPresent("app_id", appInfo.appId)
            params.putIfPresent("pkg", appInfo.packageName)
            params.putIfPresent("version", appInfo.versionCode)
            params.putIfPresent("dsp", appInfo.dspCode)
            return params
        }

        /**
         * Returns the same four app keys as buildAppParams, plus task_key.
         */
        @JvmStatic
        fun buildTaskParams(appInfo: AppInfo, taskKey: String?): MultiCallback {
            val params = buildAppParams(appInfo)
            params.putIfPresent("task_key", taskKey)
            return params
        }

        fun migrateWorkDatabase(context: Context) {
            // Moves a legacy WorkManager database (and its -journal/-shm/-wal files) into the
            // no-backup directory.
            WorkDatabasePathHelper.migrateDatabase(context)
        }

        /**
         * The first pass keeps the arguments that are non-null, not nullable and have no default,
         * in insertion order. The second pass keeps those keys the predicate accepts. For example,
         * {a: required, b: nullable} with a predicate that is always true gives [a].
         */
        fun missingRequiredKeys(
            map: LinkedHashMap<String, NavArgument?>,
            predicate: (String) -> Boolean
        ): ArrayList<String> {
            val required = LinkedHashMap<String, NavArgument?>()
            for ((key, value) in map) {
                if (value != null && !value.isNullable && !value.isDefaultValuePresent) {
                    required[key] = value
                }
            }
            val result = ArrayList<String>()
            for (key in required.keys) {
                if (predicate.invoke(key)) {
                    result.add(key)
                }
            }
            return result
        }

        fun createStrategy(mode: Int): CornerTreatment {
            // 0 is CornerFamily.ROUNDED and 1 CornerFamily.CUT.
            return when (mode) {
                0 -> RoundedCornerTreatment()
                // Any other mode falls back to the rounded treatment, as 0 does.
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }

        /**
         * toIndex is exclusive, so (arr, 1, 3) clears indices 1 and 2.
         */
        fun fillNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            array.fill(null, fromIndex, toIndex)
        }

        @JvmStatic
        fun formatCount(context: Context, count: Long): String {
            // Zero and negative counts show the placeholder dash string instead of a number.
            if (count <= 0L) return context.getString(R.string.store_app_detail_placeholder_dash)
            // "0.#" keeps at most one decimal and drops a trailing zero. 123_456 becomes 12.3456
            // and prints "12.3" plus the count_wan string. 250_000_000 prints "2.5" plus the
            // count_yi string, 100_000_000 prints "1", and 9_999 stays "9999".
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

        @JvmStatic
        fun verifyFileChecksum(file: File, sizeValue: String?, md5Value: String?): Boolean {
            // A size mismatch is tolerated; only the MD5, or a non-empty file, decides.
            val expectedMd5 = md5Value?.trim().orEmpty()
            if (expectedMd5.isNotEmpty()) {
                // Any failure while hashing, such as a missing or unreadable file, yields null
                // here, so the check returns false.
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
                    // Each digest byte is written as two lowercase hex digits. The byte 0x0A gives
                    // "a", which is padded to "0a".
                    buildString {
                        digest.digest().forEach { b ->
                            Integer.toHexString(b.toInt() and 0xFF).let { s ->
                                if (s.length == 1) append('0')
                                append(s)
                            }
                        }
                    }
                }.getOrNull()
                // The comparison ignores case, so an uppercase expected hash still matches.
                return actualMd5 != null && actualMd5.equals(expectedMd5, ignoreCase = true)
            }

            // With no expected MD5, any non-empty file passes. File.length reports 0 for a missing
            // file, so that case fails.
            return file.length() > 0
        }

        /**
         * As a member extension of the companion, this property can be used only where the
         * companion is in scope, for example inside with(GeneralUtils).
         */
        val WorkSpec.idAndGeneration: WorkGenerationalId
            get() = generationalId()

        @Throws(IOException::class)
        fun readAllBytes(stream: InputStream): ByteArray {
            // Starts with at least one buffer's worth of capacity, or more when available()
            // promises more. The stream is not closed here, so the caller still owns it.
            val output = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, stream.available()))
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var read = stream.read(buffer)
            // read returns -1 only at end of stream, so a read of zero bytes keeps the loop going.
            while (read >= 0) {
                output.write(buffer, 0, read)
                read = stream.read(buffer)
            }
            return output.toByteArray()
        }

        fun setViewTreeSavedStateOwner(view: View, owner: SavedStateRegistryOwner?) {
            view.setViewTreeSavedStateRegistryOwner(owner)
        }

        fun updateScrollOffset(view: View, drawable: MaterialShapeDrawable) {
            // Sums the elevations of the view's ancestors into the drawable, so the elevation
            // overlay tints it like its real height.
            MaterialShapeUtils.setParentAbsoluteElevation(view, drawable)
        }
    }
}
