/*
 * Collects stateless helpers for string building, view trees, runtime permission checks, byte
 * streams, system properties and host names, and also serves as a file cache, a g_2 and an id
 * callback. Host canonicalization is the longest path: toCanonicalHost sends any host containing a
 * colon to decodeIpv6, then rebuilds a compressed textual form from the 16 bytes through a
 * DataBuffer. checkPermission combines the ordinary permission check with app-op checks, using the
 * API 29 helper or the older proxy-op call depending on SDK level. The id callbacks write into
 * AppChannelLoader's shared cached channel and drain its pending task list before reporting
 * through the application class.
 */
package app.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import app.util4.AppChannelLoader
import appops.AppOpsApi29Helper
import appops.AppOpsHelper
import builders.ArrayBackedList
import bytes.DataBuffer
import cachekey.CacheKey
import com.bumptech.glide.manager.g_2
import com.beldetix.zhuanqubao.MoneyAppstoreApplication
import com.quguo.qumiao.R
import deviceid.IdCallback
import diskcache.FileCache
import hex.HexDigits
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import objects.ObjectsHelper
import poolingcontainer.ReleaseListenerHolder
import writer.EntryWriter

open class SystemUtils : g_2, FileCache, IdCallback {

    companion object {

        const val STATUS_CODE_A = 0
        const val STATUS_CODE_B = 0
        const val STATUS_CODE_C = 0
        const val STATUS_CODE_D = 0
        const val STATUS_CODE_E = 0
        const val STATUS_CODE_F = 0
        const val STATUS_CODE_G = 0
        const val STATUS_CODE_H = 0
        const val STATUS_CODE_I = 0
        const val STATUS_CODE_J = 0

        @JvmField
        var reflectedMethod: Method? = null

        /** Formats `length` elements of [array] from [offset] as a list, marking self references. */
        @JvmStatic
        fun subarrayToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: ArrayBackedList<*>?): String {
            // The capacity guesses about three characters per element plus the two brackets, for
            // example 10 elements start with room for 32 characters.
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (index in 0 until length) {
                if (index > 0) {
                    builder.append(", ")
                }
                val element = array[offset + index]
                // Compares by identity so a list that contains itself prints a marker instead of
                // calling its own toString again without end.
                if (element === thisCollection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
            }
            return builder.append("]").toString()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            // A supplied transform takes precedence over every type-based rule below.
            if (transform != null) {
                builder.append(transform.invoke(element))
                return
            }
            if (element == null || element is CharSequence) {
                // A null element reaches StringBuilder.append as a null CharSequence, which
                // appends the text "null".
                builder.append(element as CharSequence?)
                return
            }
            if (element is Char) {
                // Appending as Char adds the character itself rather than its numeric code.
                builder.append(element)
                return
            }
            builder.append(element.toString())
        }

        /** Notifies the release listeners of [view] and of all views below it. */
        @JvmStatic
        fun releasePoolingContainer(view: View) {
            // allViews yields the view itself followed by its descendants, so the root's listeners
            // are notified too.
            for (child in view.allViews) {
                var holder = child.getTag(R.id.pooling_container_listener_holder_tag) as ReleaseListenerHolder?
                if (holder == null) {
                    // A missing holder is created and stored on the tag, so each visited view ends
                    // up carrying one even if it had no listeners.
                    holder = ReleaseListenerHolder()
                    child.setTag(R.id.pooling_container_listener_holder_tag, holder)
                }
                val listeners = holder.listeners
                // Walks the listeners from last to first, so the most recently added listener runs
                // first.
                for (index in listeners.lastIndex downTo 0) {
                    listeners[index].onRelease()
                }
            }
        }

        /**
         * Returns 0 when [permission] is granted to this process, -1 when it is denied
         * and -2 when the matching app op is not allowed.
         */
        @JvmStatic
        fun checkPermission(context: Context, permission: String): Int {
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // Android's denied result is -1, so any other result moves on to the app-op check; a
            // denial returns -1 at the end.
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                val op = AppOpsHelper.permissionToOp(permission)
                // Permissions with no matching app op are granted on the ordinary check alone.
                if (op != null) {
                    if (packageName == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return -1
                        }
                        // Without a package name from the context, the first package sharing this
                        // uid is used; no packages means the check fails with -1.
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val ownPackageName = context.packageName
                    val mode: Int
                    // currentUid and myUid both come from Process.myUid, so this branch in
                    // practice depends only on whether the package name is this context's own.
                    if (currentUid == myUid && ObjectsHelper.areEqual(ownPackageName, packageName)) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            val manager = AppOpsApi29Helper.getAppOpsManager(context)
                            // The calling uid is checked first; only when that op mode is 0 is
                            // this process's own uid checked as well, so both must allow the op.
                            var result = AppOpsApi29Helper.checkOpNoThrow(manager, op, Binder.getCallingUid(), packageName)
                            if (result == 0) {
                                result = AppOpsApi29Helper.checkOpNoThrow(manager, op, myUid, AppOpsApi29Helper.getOpPackageName(context))
                            }
                            mode = result
                        } else {
                            mode = AppOpsHelper.noteProxyOpNoThrow(AppOpsHelper.getSystemService(context, AppOpsManager::class.java), op, packageName)
                        }
                    } else {
                        mode = AppOpsHelper.noteProxyOpNoThrow(AppOpsHelper.getSystemService(context, AppOpsManager::class.java), op, packageName)
                    }
                    // Any mode other than 0 means the app op is not allowed, reported as -2 even
                    // though the permission itself was granted.
                    if (mode != 0) {
                        return -2
                    }
                }
                return 0
            }
            return -1
        }

        @JvmStatic
        fun buildDialogArgs(title: String?, content: String?, primary: String?, secondary: String?, cancelable: Boolean): Bundle {
            // A reader of these arguments must use the same key strings.
            val bundle = Bundle()
            bundle.putString("arg_title", title)
            bundle.putString("arg_content", content)
            bundle.putString("arg_primary", primary)
            bundle.putString("arg_secondary", secondary)
            bundle.putBoolean("arg_cancelable", cancelable)
            return bundle
        }

        /**
         * Parses the IPv6 literal in [input] between [pos] and [limit], including an embedded
         * IPv4 suffix. Returns null when it is malformed.
         */
        @JvmStatic
        fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress? {
            // b is the next byte to write, compress is the byte index just after a "::" (or -1),
            // and groupOffset is where the current group's digits start.
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos
            while (i < limit) {
                // Sixteen bytes already filled means any further text makes the address too long.
                if (b == 16) {
                    return null
                }
                val next = i + 2
                if (next <= limit && input.startsWith("::", i)) {
                    // A second "::" is rejected since only one zero run may be elided.
                    if (compress != -1) {
                        return null
                    }
                    // Worked example "::1": b becomes 2 and compress 2, then group "1" fills bytes
                    // 2 and 3 with 0 and 1, leaving b at 4.
                    b += 2
                    compress = b
                    // A trailing "::" ends parsing here, for example "1::" stops with b at 4 and
                    // compress at 4.
                    if (next == limit) {
                        break
                    }
                    groupOffset = next
                } else {
                    // After the first group, each group must be preceded by a single colon, which
                    // i++ below skips.
                    if (b != 0) {
                        if (!input.startsWith(":", i)) {
                            if (input.startsWith(".", i)) {
                                // The last group starts an IPv4 address filling the final four bytes.
                                var addressOffset = b - 2
                                // The bytes of the last group were parsed as hex before the dot
                                // was seen, so the IPv4 octets overwrite them starting two bytes
                                // back.
                                val addressStart = addressOffset
                                var p = groupOffset
                                while (p < limit) {
                                    if (addressOffset == 16) {
                                        return null
                                    }
                                    if (addressOffset != addressStart) {
                                        if (input[p] != '.') {
                                            return null
                                        }
                                        p++
                                    }
                                    var value = 0
                                    var q = p
                                    while (q < limit) {
                                        val c = input[q]
                                        if (c < '0' || c > '9') {
                                            break
                                        }
                                        // A digit following a leading zero is rejected, so an
                                        // octet like "01" fails.
                                        if (value == 0 && p != q) {
                                            return null
                                        }
                                        value = value * 10 + (c - '0')
                                        if (value > 255) {
                                            return null
                                        }
                                        q++
                                    }
                                    if (q - p == 0) {
                                        return null
                                    }
                                    address[addressOffset] = value.toByte()
                                    addressOffset++
                                    p = q
                                }
                                // Exactly four octets must have been written, ending two bytes
                                // past b.
                                if (addressOffset == b + 2) {
                                    b += 2
                                    break
                                }
                            }
                            return null
                        }
                        i++
                    }
                    groupOffset = i
                }
                var value = 0
                i = groupOffset
                while (i < limit) {
                    val digit = HexDigits.parseHexDigit(input[i])
                    if (digit == -1) {
                        break
                    }
                    value = (value shl 4) + digit
                    i++
                }
                val digits = i - groupOffset
                // Each group must have one to four hex digits; "12345" or an empty group is
                // rejected.
                if (digits == 0 || digits > 4) {
                    return null
                }
                val low = b + 1
                // The group is stored big-endian, high byte first.
                address[b] = ((value ushr 8) and 0xff).toByte()
                b += 2
                address[low] = (value and 0xff).toByte()
            }
            if (b != 16) {
                // Fewer than 16 bytes is only valid when a "::" supplied the missing zeros.
                if (compress == -1) {
                    return null
                }
                val moved = b - compress
                // Shifts the groups written after "::" to the end; for "::1" bytes 2 and 3 move to
                // 14 and 15.
                System.arraycopy(address, compress, address, 16 - moved, moved)
                // Zeroes the gap left between compress and the moved bytes; for "::1" that is
                // bytes 2 through 13.
                Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
            }
            // With exactly 16 bytes this never needs a DNS lookup.
            return InetAddress.getByAddress(address)
        }

        @JvmStatic
        fun findChildViewById(view: View?, id: Int): View? {
            // Only children are searched, not the view itself, and the first match in child order
            // wins; a non-ViewGroup yields null.
            if (view is ViewGroup) {
                val childCount = view.childCount
                for (index in 0 until childCount) {
                    val found = view.getChildAt(index).findViewById<View>(id)
                    if (found != null) {
                        return found
                    }
                }
            }
            return null
        }

        /** Looks at up to 16 code points of the first 64 bytes and rejects control characters. */
        @JvmStatic
        fun isProbablyUtf8(source: DataBuffer): Boolean {
            try {
                val prefix = DataBuffer()
                val byteCount = source.size
                // Copies at most 64 bytes and leaves the source untouched.
                source.copyTo(prefix, 0L, if (byteCount <= 64L) byteCount else 64L)
                var i = 0
                while (i < 16) {
                    i++
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    // Tabs, newlines and other whitespace controls are allowed; other control
                    // characters mark the data as binary.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
            }
            return false
        }

        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            // The comparison is case-sensitive, so "get" is treated as allowing a body.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readBytes(stream: InputStream): ByteArray {
            // Starts with at least 8192 bytes of capacity, more if the stream reports more
            // available; the stream is read until -1 and not closed here.
            val output = ByteArrayOutputStream(Math.max(8192, stream.available()))
            val buffer = ByteArray(8192)
            var read = stream.read(buffer)
            while (read >= 0) {
                output.write(buffer, 0, read)
                read = stream.read(buffer)
            }
            return output.toByteArray()
        }

        @JvmStatic
        fun resetRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // toIndex is exclusive; nothing changes when fromIndex is not below toIndex.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        /** Reads a system property through reflection; returns "" when it cannot be read. */
        @JvmStatic
        fun getSystemProperty(key: String?, defaultValue: String?): String {
            var value: String?
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                // The static get method is invoked reflectively, so the receiver passed is
                // ignored.
                value = clazz.getMethod("get", String::class.java, String::class.java).invoke(clazz, key, defaultValue) as String?
            } catch (e: Throwable) {
                e.toString()
                value = null
            }
            // A failed lookup yields an empty string, not defaultValue.
            return value ?: ""
        }

        /**
         * Returns the canonical form of [host]: a compressed IPv6 literal or a lower-case ASCII
         * host name, or null when it is not valid.
         */
        @JvmStatic
        fun toCanonicalHost(host: String): String? {
            var i = 0
            var longestRunOffset = -1
            // Anything containing a colon is treated as an IPv6 literal, with or without
            // surrounding brackets.
            if (host.contains(":")) {
                val inetAddress = if (host.startsWith("[") && host.endsWith("]")) {
                    decodeIpv6(host, 1, host.length - 1)
                } else {
                    decodeIpv6(host, 0, host.length)
                }
                if (inetAddress != null) {
                    val address = inetAddress.address
                    if (address.size == 16) {
                        var longestRunLength = 0
                        var runStart = 0
                        while (runStart < address.size) {
                            var runEnd = runStart
                            while (runEnd < 16 && address[runEnd].toInt() == 0 && address[runEnd + 1].toInt() == 0) {
                                runEnd += 2
                            }
                            val runLength = runEnd - runStart
                            // Only zero runs of at least two groups (4 bytes) are compressed, and
                            // a strictly longer run is needed to replace an earlier one, so ties
                            // keep the first.
                            if (runLength > longestRunLength && runLength >= 4) {
                                longestRunOffset = runStart
                                longestRunLength = runLength
                            }
                            runStart = runEnd + 2
                        }
                        val result = DataBuffer()
                        while (i < address.size) {
                            // Example: 2001:db8:0:0:0:0:0:1 has a run at byte 4 of length 10; i
                            // jumps from 4 to 14, then ":1" follows, giving 2001:db8::1.
                            if (i == longestRunOffset) {
                                result.writeByte(58)
                                i += longestRunLength
                                // A run reaching the end needs a second colon, so all-zero bytes
                                // print as "::".
                                if (i == 16) {
                                    result.writeByte(58)
                                }
                                continue
                            }
                            if (i > 0) {
                                result.writeByte(58)
                            }
                            val group = ((address[i].toInt() and 0xff) shl 8) or (address[i + 1].toInt() and 0xff)
                            result.writeHexadecimalUnsignedLong(group.toLong())
                            i += 2
                        }
                        return result.readUtf8()
                    }
                    // InetAddress.getByAddress returns a 4-byte address for IPv4-mapped input,
                    // which is printed in dotted form.
                    if (address.size != 4) {
                        throw AssertionError("Invalid IPv6 address: '$host'")
                    }
                    return inetAddress.hostAddress
                }
            } else {
                try {
                    // IDN.toASCII throws IllegalArgumentException for names it cannot convert,
                    // which falls through to null.
                    val ascii = IDN.toASCII(host)
                    val lower = ascii.lowercase(Locale.US)
                    if (lower.length != 0) {
                        for (c in lower) {
                            // Control characters, non-ASCII characters and URL delimiters make the
                            // host invalid.
                            if (c.code <= 31 || c.code >= 127 || " #%/:?@[\\]".indexOf(c) != -1) {
                                return null
                            }
                        }
                        return lower
                    }
                } catch (e: IllegalArgumentException) {
                }
            }
            return null
        }
    }

    override fun put(key: CacheKey?, writer: EntryWriter?) {
    }

    override fun get(key: CacheKey?): File? {
        return null
    }

    override fun onIdReceived(id: String?) {
        var oaid = id
        // An empty id is treated the same as no id.
        if (TextUtils.isEmpty(oaid)) {
            oaid = null
        }
        if (oaid != null) {
            // The channel is cached before pending tasks run, so each task can read it.
            AppChannelLoader.cachedChannel.set(oaid)
            val tasks: CopyOnWriteArrayList<AppChannelLoader.PendingTask> = AppChannelLoader.pendingTasks
            // CopyOnWriteArrayList iterates over a snapshot, so tasks added while draining are not
            // run in this loop.
            for (task in tasks) {
                task.execute()
            }
            tasks.clear()
        }
        // Reported on every call with a null error, including when the id was empty.
        MoneyAppstoreApplication.reportOaidError(oaid, null)
    }

    override fun onIdError(error: Exception?) {
        // Reported with a null id alongside the error.
        MoneyAppstoreApplication.reportOaidError(null, error)
    }

    open fun onStateChanged(enabled: Boolean) {
    }

    open fun isReady(): Boolean {
        throw NullPointerException()
    }

    open fun setReady(ready: Boolean) {
        throw NullPointerException()
    }
}
