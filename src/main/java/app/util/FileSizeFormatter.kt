package app.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.util.Locale
import k0.q0_2
import kotlin.math.floor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import t1.b0_2
import t1.o_2
import t1.q_2
import t1.r_2
import t1.z_2

/**
 * Formats byte counts into "x.x MB" / "x.x GB" strings and holds a set of
 * static helpers, together with no-op implementations of several callbacks.
 */
open class FileSizeFormatter : com.bumptech.glide.manager.g_2, Callback<Any?>, q0_2, m2.a_2 {

    override fun a(view: View) {}

    override fun b(key: i2.f_2): File? {
        return null
    }

    override fun c() {}

    override fun e(key: i2.f_2, writer: k2.g_2) {}

    override fun onFailure(call: Call<Any?>, t: Throwable) {}

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (!response.isSuccessful) {
            response.code()
        }
    }

    /** Always throws. */
    fun moveTo(target: e4.l_2, x: Float, y: Float) {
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
        fun collectionToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: kb.e_2<*>?): String {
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
        fun appendElement(builder: StringBuilder, element: Any?, transform: vb.l_2<Any?, *>?) {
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
        fun intercepted(continuation: nb.c_2<Any?>): nb.c_2<Any?> {
            // When the continuation is not a pb.c_2, or intercepted() returns null, the
            // continuation itself is returned.
            val impl = continuation as? pb.c_2
            if (impl != null) {
                val result = impl.intercepted()
                if (result != null) {
                    return result
                }
            }
            return continuation
        }

        @JvmStatic
        fun isMediaContentUri(uri: Uri?): Boolean {
            return (uri != null) && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) &&
                    MediaStore.AUTHORITY.equals(uri.getAuthority())
        }

        /** Lazy value without locking; starts out uninitialized. */
        @JvmStatic
        fun unsafeLazy(initializer: vb.a_2<Any?>): jb.c_2<Any?> {
            val lazyValue = jb.l_2<Any?>()
            @Suppress("UNCHECKED_CAST")
            lazyValue.a = initializer as kotlin.jvm.internal.l_2<Any?>
            lazyValue.b = jb.j_2.a
            return lazyValue
        }

        @JvmStatic
        fun lazy(initializer: vb.a_2<Any?>): jb.i_2<Any?> {
            return jb.i_2<Any?>(initializer)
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

        @JvmStatic
        fun updateWorkSpec(
            processor: o_2,
            workDatabase: WorkDatabase,
            configuration: androidx.work.a_2,
            schedulers: List<q_2>,
            workSpec: WorkSpec,
            newTags: Set<String>,
        ) {
            val workSpecId = workSpec.id
            val currentWorkSpec =
                workDatabase.workSpecDao().getWorkSpec(workSpecId)
                    ?: throw IllegalArgumentException("Worker with $workSpecId doesn't exist")
            // When state.a() is true the call returns without changing anything.
            if (!currentWorkSpec.state.a()) {
                // Throws when exactly one of the stored and the new spec is periodic.
                if (currentWorkSpec.isPeriodic xor workSpec.isPeriodic) {
                    val typeName = b0_2.f
                    throw UnsupportedOperationException(
                        "Can't update " + (typeName.invoke(currentWorkSpec) as String) + " Worker to " +
                            (typeName.invoke(workSpec) as String) +
                            " Worker. Update operation must preserve worker's type."
                    )
                }
                // The false case drives two steps: removal from every scheduler before the
                // transaction, and r_2.a only after it commits. When true, the schedulers are not
                // touched.
                val enqueued = processor.c(workSpecId)
                if (!enqueued) {
                    // Cancel the work spec in every scheduler.
                    for (scheduler in schedulers) {
                        scheduler.a(workSpecId)
                    }
                }
                workDatabase.runInTransaction(
                    z_2(
                        workDatabase,
                        workSpec,
                        currentWorkSpec,
                        schedulers,
                        workSpecId,
                        newTags,
                        enqueued
                    )
                )
                if (!enqueued) {
                    r_2.a(configuration, workDatabase, schedulers)
                }
            }
        }
    }
}
