package app.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.work.Configuration
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.google.android.material.shape.ShapePath
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.text.DecimalFormat
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.floor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Formats byte counts into "x.x MB" / "x.x GB" strings and holds a set of
 * static helpers, together with no-op implementations of several callbacks.
 */
open class FileSizeFormatter : Callback<Any?>, DiskCache {

    // As a DiskCache it keeps nothing: every lookup misses and writes are dropped.
    override fun get(key: Key): File? {
        return null
    }

    override fun put(key: Key, writer: DiskCache.Writer) {}

    override fun delete(key: Key) {}

    override fun clear() {}

    override fun onFailure(call: Call<Any?>, t: Throwable) {}

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (!response.isSuccessful) {
            response.code()
        }
    }

    /** Always throws. */
    fun moveTo(target: ShapePath, x: Float, y: Float) {
        throw NullPointerException()
    }

    companion object {
        const val DEFAULT_MODE = 0
        const val DEFAULT_STATE = 0
        const val DEFAULT_TYPE = 0
        const val DEFAULT_FLAGS = 0
        const val DEFAULT_INDEX = 0
        const val DEFAULT_OFFSET = 0
        const val DEFAULT_COUNT = 0
        const val DEFAULT_LEVEL = 0
        const val DEFAULT_ORDER = 0
        const val DEFAULT_STYLE = 0
        const val DEFAULT_KIND = 0
        const val DEFAULT_SOURCE = 0
        const val DEFAULT_TARGET = 0

        /**
         * Renders `length` elements of [array] starting at [offset] as "[a, b, c]";
         * an element that is [thisCollection] itself is shown as "(this Collection)".
         */
        @JvmStatic
        fun collectionToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: Collection<*>?): String {
            // The capacity is only an initial guess; the builder grows as needed. With length 0
            // the result is "[]".
            val result = StringBuilder(length * 3 + 2)
            result.append("[")
            for (i in 0 until length) {
                if (i > 0) result.append(", ")
                // Reads array[offset] through array[offset + length - 1], so that range must lie
                // inside the array.
                val element = array[offset + i]
                // The identity check stops a collection that contains itself from being rendered
                // through its own toString without end.
                if (element === thisCollection) result.append("(this Collection)") else result.append(element)
            }
            return result.append("]").toString()
        }

        /** Appends [element] to [builder], through [transform] when one is given. */
        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> Any?)?) {
            // A given transform takes precedence over every type check below. Its result must be a
            // CharSequence or null, or the cast throws.
            if (transform != null) {
                builder.append(transform.invoke(element) as CharSequence?)
                return
            }
            // A null element is appended as the text "null".
            if (element == null || element is CharSequence) {
                builder.append(element as CharSequence?)
                return
            }
            // A Char is appended as the character itself, not as its numeric code.
            if (element is Char) {
                builder.append(element)
                return
            }
            builder.append(element.toString() as CharSequence)
        }

        @JvmStatic
        fun checkArgument(message: String, condition: Boolean) {
            if (!condition) throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun checkNotNull(value: Any?) {
            checkNotNull(value, "Argument must not be null")
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        /** Whole numbers without decimals, everything else with one decimal place. */
        @JvmStatic
        fun formatNumber(value: Double): String {
            // NaN fails the equality test and infinity is excluded, so both take the "%.1f" branch
            // instead of toLong(). 3.0 gives "3" and 1.24 gives "1.2". Locale.CHINA fixes the
            // decimal separator regardless of the device locale.
            val isWhole = value == floor(value) && !value.isInfinite()
            return if (isWhole)
                value.toLong().toString()
            else
                String.format(Locale.CHINA, "%.1f", value)
        }

        /** Format a byte count. Returns "-" for non-positive input. */
        @JvmStatic
        fun formatBytes(bytes: Long): String {
            // Zero and negative counts give "-". Sizes under 1 GiB are always shown in MB, so 512
            // bytes becomes "0MB".
            if (bytes <= 0L) return "-"
            return when {
                // Units are powers of 1024, and "0.#" keeps at most one decimal. 1610612736 bytes
                // gives "1.5GB" and 5242880 bytes gives "5MB". DecimalFormat uses the default
                // locale, so the separator can differ from formatNumber.
                bytes >= 1024L * 1024L * 1024L ->
                    DecimalFormat("0.#").format(bytes / (1024.0 * 1024.0 * 1024.0)) + "GB"
                else ->
                    DecimalFormat("0.#").format(bytes / (1024.0 * 1024.0)) + "MB"
            }
        }

        /**
         * Trims whitespace, parses as a Long byte count, and formats.
         * Empty input returns "-"; unparseable input is returned trimmed.
         */
        @JvmStatic
        fun formatSizeString(fileSize: String?): String {
            // Only null and "" hit this check. A whitespace-only string passes it, trims to "",
            // fails to parse and is returned as "".
            if (TextUtils.isEmpty(fileSize)) return "-"
            val trimmed = fileSize!!.trim()
            // Text such as "12 MB" or "1.5" is not a whole Long, so it comes back trimmed but
            // unformatted.
            val bytes = trimmed.toLongOrNull() ?: return trimmed
            return formatBytes(bytes)
        }

        @JvmStatic
        fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            // A continuation that is not a suspend-lambda frame comes back unchanged.
            return continuation.intercepted()
        }

        @JvmStatic
        fun isMediaContentUri(uri: Uri?): Boolean {
            return (uri != null) && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) &&
                    MediaStore.AUTHORITY.equals(uri.getAuthority())
        }

        /** Lazy value without locking; starts out uninitialized. */
        @JvmStatic
        fun unsafeLazy(initializer: () -> Any?): Lazy<Any?> {
            return lazy(LazyThreadSafetyMode.NONE, initializer)
        }

        @JvmStatic
        fun lazy(initializer: () -> Any?): Lazy<Any?> {
            return kotlin.lazy(initializer)
        }

        @JvmStatic
        fun fillNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // fromIndex is inclusive and toIndex exclusive. When fromIndex >= toIndex nothing is
            // written.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        /** Reads a system property via reflection; returns "" when it cannot be read. */
        @JvmStatic
        fun systemProperty(key: String, def: String): String {
            val value: String? = try {
                val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
                // get is static, so the receiver passed to invoke is ignored.
                getMethod.invoke(systemPropertiesClass, key, def) as String?
            } catch (t: Throwable) {
                t.toString()
                null
            }
            // def only reaches the property lookup. If reflection fails, the result is "" rather
            // than def.
            return value ?: ""
        }

        /**
         * WorkManager's in-place update of a stored work spec (the library's private
         * WorkerUpdater.updateWorkImpl, which R8 had merged here): the spec keeps its id, the
         * schedulers drop and take it again. The cleanup work's UPDATE policy (Task type 1) calls it.
         */
        @JvmStatic
        fun updateWork(
            processor: Processor,
            workDatabase: WorkDatabase,
            configuration: Configuration,
            schedulers: List<Scheduler>,
            workSpec: WorkSpec,
            tags: Set<String>,
        ) {
            val update = Class.forName("androidx.work.impl.WorkerUpdater").getDeclaredMethod(
                "updateWorkImpl", Processor::class.java, WorkDatabase::class.java, Configuration::class.java,
                List::class.java, WorkSpec::class.java, Set::class.java
            )
            update.isAccessible = true
            try {
                update.invoke(null, processor, workDatabase, configuration, schedulers, workSpec, tags)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
    }
}
