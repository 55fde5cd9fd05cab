package androidx.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bumptech.glide.manager.LifecycleListener
import com.beldetix.zhuanqubao.MoneyAppstoreApplication
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo
import dc.d1_2
import dc.e1_2
import app.feedback.StartupGate
import novel.NovelItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.net.IDN
import java.net.InetAddress
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Locale

/**
 * a is the mode. 6 routes id results to g3.c_2.b; any other value routes them to the application.
 */
open class l0_2(
    @JvmField val a: Int
) : com.bumptech.glide.manager.Lifecycle, g3.d_2, Callback<Any>, i2.d_2, w2.b_2 {
    companion object {
        const val b = 0
        const val c = 0
        const val d = 0
        const val e = 0
        const val f = 0
        const val g = 0
        const val h = 0
        const val i = 0
        const val j = 0
        const val k = 0
        const val l = 0
        const val m = 0

        @JvmField
        var n: Method? = null

        @JvmStatic
        fun h(builder: lb.i_2): lb.i_2 {
            val backing = builder.a
            backing.b()
            // builder is returned only when i is positive after b() runs; otherwise lb.i_2.b is
            // returned.
            if (backing.i > 0) {
                return builder
            }
            return lb.i_2.b
        }

        // Decodes an IPv6 literal, including an optional embedded IPv4 suffix.
        @JvmStatic
        fun i(host: String, start: Int, limit: Int): InetAddress? {
            // Sixteen bytes, two per group. b is the next byte to write, and input left over once
            // b reaches 16 is rejected.
            val address = ByteArray(16)
            var b = 0
            var pointerStart = -1
            var groupStart = -1
            var i = start
            while (true) {
                if (i >= limit) {
                    break
                }
                if (b == address.size) {
                    return null
                }
                // "::" is allowed once and stands for at least one zero group. Two zero bytes are
                // reserved for it, then pointerStart marks where the later groups begin.
                if (i + 2 <= limit && host.regionMatches(i, "::", 0, 2)) {
                    if (pointerStart != -1) {
                        return null
                    }
                    b += 2
                    pointerStart = b
                    groupStart = i + 2
                    if (groupStart == limit) {
                        break
                    }
                } else if (b != 0) {
                    if (!host.regionMatches(i, ":", 0, 1)) {
                        if (!host.regionMatches(i, ".", 0, 1)) {
                            return null
                        }
                        // A '.' means the group just parsed was really the first IPv4 octet. j
                        // rewinds over its two bytes, and the dotted quad is reparsed in decimal
                        // from groupStart.
                        var j = b + -2
                        var groupStart2 = groupStart
                        while (groupStart2 < limit) {
                            if (j == 16) {
                                return null
                            }
                            if (j != b + -2) {
                                if (host[groupStart2] != '.') {
                                    return null
                                }
                                groupStart2++
                            }
                            var value = 0
                            var groupStart3 = groupStart2
                            while (groupStart3 < limit) {
                                val c2 = host[groupStart3]
                                if (c2 < '0' || c2 > '9') {
                                    break
                                }
                                // A digit after a leading zero is rejected, so "0" passes but "01"
                                // fails. Each octet must also have at least one digit and be at
                                // most 255.
                                if (value == 0 && groupStart2 != groupStart3) {
                                    return null
                                }
                                value = (value * 10) + (c2 - '0')
                                if (value > 255) {
                                    return null
                                }
                                groupStart3++
                            }
                            if (groupStart3 - groupStart2 == 0) {
                                return null
                            }
                            address[j] = value.toByte()
                            j++
                            groupStart2 = groupStart3
                        }
                        if (j == b + 2) {
                            b += 2
                            break
                        }
                        return null
                    }
                    groupStart = i + 1
                    i = groupStart
                } else {
                    // The first group has no leading separator; every later group must follow a
                    // single ':'.
                    groupStart = i
                }
                var value2 = 0
                var groupStart4 = groupStart
                while (groupStart4 < limit) {
                    val hexDigit = jc.b_2.p(host[groupStart4])
                    if (hexDigit != -1) {
                        value2 = (value2 shl 4) + hexDigit
                        groupStart4++
                    } else {
                        break
                    }
                }
                val groupLength = groupStart4 - groupStart
                // Rejects empty groups, as in ":::" or a trailing ':', and groups longer than four
                // hex digits.
                if (groupLength == 0 || groupLength > 4) {
                    return null
                }
                val b2 = b + 1
                address[b] = ((value2 ushr 8) and 255).toByte()
                b = b2 + 1
                address[b2] = (value2 and 255).toByte()
                i = groupStart4
            }
            // Fewer than 16 bytes is valid only with "::". For "1::2", bytes 4 and 5 move to 14
            // and 15, and bytes 4 to 13 are zeroed.
            if (b != address.size) {
                if (pointerStart == -1) {
                    return null
                }
                val pointerLength = b - pointerStart
                System.arraycopy(address, pointerStart, address, (address.size - pointerLength), pointerLength)
                Arrays.fill(address, pointerStart, (pointerStart + (address.size - b)), 0.toByte())
            }
            // InetAddress.getByAddress returns an Inet4Address for an IPv4-mapped array, so r must
            // also handle a 4-byte result.
            return InetAddress.getByAddress(address)
        }

        @JvmStatic
        fun j(
            context: Context?,
            data: List<NovelInfo?>?
        ): java.util.ArrayList<NovelItem> {
            // Null data gives an empty list. Null entries are skipped, so the result can be
            // shorter than data.
            val out = java.util.ArrayList<NovelItem>(if (data == null) 0 else data.size)
            if (data == null || data.isEmpty()) {
                return out
            }

            for (info in data) {
                if (info == null) {
                    continue
                }
                val id: String = info.id.toString() + ""
                // A missing title, author or latest becomes "". Present values are trimmed of
                // spaces and control characters.
                val title: String = if (info.title == null) "" else info.title!!.trim { it <= ' ' }
                val author: String = if (info.author == null) "" else info.author!!.trim { it <= ' ' }

                var badge = ""
                val updatedAt: Long = info.updatedAt
                // The badge is set only when updatedAt is positive and no older than three
                // calendar months. context must be non-null once any entry qualifies.
                if (updatedAt > 0L) {
                    val threshold = java.util.Calendar.getInstance()
                    threshold.add(java.util.Calendar.MONTH, -3)
                    if (updatedAt >= threshold.timeInMillis) {
                        badge = context!!.getString(com.quguo.qumiao.R.string.novel_badge_new)
                    }
                }

                val latest = if (info.latest == null) "" else info.latest!!.trim { it <= ' ' }
                out.add(NovelItem(id, title, author, badge, latest, info))
            }
            return out
        }

        // Last element of the arithmetic progression from start towards end with the given step.
        @JvmStatic
        fun k(start: Int, end: Int, step: Int): Int {
            // Kotlin's % keeps the sign of the dividend, so each remainder is shifted into the
            // range 0 to step. k(1, 10, 4) gives 9 (1, 5, 9), and k(10, 1, -4) gives 2 (10, 6, 2).
            if (step > 0) {
                if (start < end) {
                    val endMod = end % step
                    val endRemainder = if (endMod < 0) endMod + step else endMod
                    val startMod = start % step
                    val difference = (endRemainder - (if (startMod < 0) startMod + step else startMod)) % step
                    return end - (if (difference < 0) difference + step else difference)
                }
            } else if (step < 0) {
                if (start > end) {
                    val absStep = -step
                    val startMod = start % absStep
                    val startRemainder = if (startMod < 0) startMod + absStep else startMod
                    val endMod = end % absStep
                    val difference = (startRemainder - (if (endMod < 0) endMod + absStep else endMod)) % absStep
                    return (if (difference < 0) difference + absStep else difference) + end
                }
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
            // An empty progression, such as start >= end with a positive step, returns end
            // unchanged.
            return end
        }

        @JvmStatic
        fun m(context: Context?): String {
            if (context == null) return ""
            var appContext: Context = context
            if (appContext.applicationContext != null) {
                appContext = appContext.applicationContext
            }
            // A non-empty DEEP_LINK_SCHEME meta-data value wins. Any exception or a missing value
            // falls back to the package name.
            try {
                val appInfo = appContext.packageManager.getApplicationInfo(
                    appContext.packageName,
                    PackageManager.GET_META_DATA
                )
                val metaData = appInfo.metaData
                if (metaData != null) {
                    val schemeMeta = metaData.getString("DEEP_LINK_SCHEME")
                    if (schemeMeta != null && !schemeMeta.isEmpty()) {
                        return schemeMeta
                    }
                }
            } catch (ignore: Exception) {
            }

            return appContext.packageName
        }

        // Delivers the task's result to the continuation, restoring the thread context when undispatched.
        @JvmStatic
        fun n(task: dc.f_2, delegate: nb.c_2, undispatched: Boolean) {
            val state = task.f()
            val exception = task.c(state)
            // A non-null exception takes precedence, and d is not called.
            val result: Any? = if (exception != null) {
                jb.h_2.a(exception)
            } else {
                task.d(state)
            }
            if (undispatched) {
                val dispatched = delegate as kotlinx.coroutines.internal.d_2
                val continuation = dispatched.e
                val countOrElement = dispatched.g
                val context = continuation.context
                // The value returned by s_2.c is passed back to s_2.a on both the normal and the
                // throwing path of the resume below.
                val oldValue = kotlinx.coroutines.internal.s_2.c(context, countOrElement)
                val undispatchedCompletion: d1_2? =
                    if (oldValue !== kotlinx.coroutines.internal.s_2.a_6) {
                        s(continuation, context)
                    } else {
                        null
                    }
                try {
                    dispatched.e.resumeWith(result)
                } catch (error: Throwable) {
                    if (undispatchedCompletion != null) {
                        throw NullPointerException()
                    }
                    kotlinx.coroutines.internal.s_2.a(context, oldValue)
                    throw error
                }
                if (undispatchedCompletion != null) {
                    throw NullPointerException()
                }
                kotlinx.coroutines.internal.s_2.a(context, oldValue)
                return
            }
            delegate.resumeWith(result)
        }

        @JvmStatic
        fun o(view: View, lifecycleOwner: LifecycleOwner?) {
            // The owner is stored as a view tag; passing null clears it.
            view.setTag(com.quguo.qumiao.R.id.view_tree_lifecycle_owner, lifecycleOwner)
        }

        // Returns the canonical form of a host name or IP literal, or null if it is invalid.
        @JvmStatic
        fun r(input: String): String? {
            val percentDecoded = input
            if (percentDecoded.contains(":")) {
                val inetAddress: InetAddress? = if (percentDecoded.startsWith("[") && percentDecoded.endsWith("]")) {
                    i(
                        percentDecoded,
                        1,
                        percentDecoded.length - 1
                    )
                } else {
                    i(percentDecoded, 0, percentDecoded.length)
                }
                val address: ByteArray = inetAddress?.address ?: return null
                if (address.size == 16) {
                    // Finds the longest run of zero groups that is at least two groups long. On a
                    // tie the earliest run wins, because only a strictly longer run replaces it.
                    var longestRunOffset = -1
                    var longestRunLength = 0
                    var i = 0
                    while (i < address.size) {
                        var currentRunOffset = i
                        var j = i
                        while (j < 16 && address[j].toInt() == 0 && address[j + 1].toInt() == 0) {
                            j += 2
                        }
                        val currentRunLength = j - currentRunOffset
                        if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                            longestRunOffset = currentRunOffset
                            longestRunLength = currentRunLength
                        }
                        i = j + 2
                    }

                    val out = vc.d_2()
                    i = 0
                    while (i < address.size) {
                        // The run is written as "::", so 2001:db8:0:0:0:0:0:1 becomes 2001:db8::1.
                        // A run that reaches the end gets a second ':' to form a trailing "::".
                        if (i == longestRunOffset) {
                            out.S(58)
                            i += longestRunLength
                            if (i == 16) {
                                out.S(58)
                            }
                        } else {
                            if (i > 0) {
                                out.S(58)
                            }
                            val group: Int = ((address[i].toInt() and 255) shl 8) or
                                (address[i + 1].toInt() and 255)
                            out.U(group)
                            i += 2
                        }
                    }

                    return out.N()
                } else if (address.size == 4) {
                    return inetAddress!!.hostAddress
                } else {
                    throw AssertionError("Invalid IPv6 address: '$input'")
                }
            }
            try {
                // Locale.US keeps lowercasing independent of the device locale. IDN.toASCII throws
                // IllegalArgumentException for labels it cannot convert, and that yields null.
                val result = IDN.toASCII(percentDecoded).lowercase(Locale.US)
                if (result.isEmpty()) return null
                for (element in result) {
                    // Only printable ASCII passes, and none of the characters listed on the next
                    // line.
                    if (element <= '\u001F' || element >= '\u007F') return null
                    if (((" #%/:?@[\\]") as CharSequence).contains(element)) return null
                }
                return result
            } catch (ignored: IllegalArgumentException) {
                return null
            }
        }

        @JvmStatic
        fun s(continuation: nb.c_2, context: nb.e_2): d1_2? {
            if (continuation !is pb.d_2) return null
            if (context.E(e1_2.a) == null) return null
            val frame: pb.d_2? =
                continuation as pb.d_2
            // Walks caller frames upward. A dc.z_2 frame or the top of the chain ends the walk
            // with no match.
            var stop = frame
            var first: d1_2?
            while (true) {
                val currentStop = stop
                if (currentStop !is dc.z_2) {
                    val next = currentStop!!.callerFrame
                    if (next != null) {
                        if (next is d1_2) {
                            first = next
                            break
                        }
                        stop = next
                        continue
                    }
                }
                first = null
                break
            }

            if (first != null) {
                throw NullPointerException()
            }
            return first
        }
    }

    /**
     * The source is not kept; this constructor always selects mode 19.
     */
    constructor(source: androidx.activity.result.c_2) : this(19)

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // 不处理成功响应。
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // 静默处理请求失败，不展示额外提示。
    }

    /**
     * Mode 6 stores the id unchanged, even when it is null or empty.
     */
    override fun d(oaid: String?) {
        when (a) {
            6 -> {
                g3.c_2.b = oaid
            }
            else -> {
                val oaid = if (TextUtils.isEmpty(oaid)) null else oaid
                if (oaid != null) {
                    // The id is set before the pending tasks run, so they can read it. The list is
                    // cleared afterwards, so a later result does not run them again.
                    StartupGate.deviceId.set(oaid)
                    StartupGate.pendingTasks.forEach { it.execute() }
                    StartupGate.pendingTasks.clear()
                }

                // The application is notified on every result, with null when no id was obtained.
                MoneyAppstoreApplication.onOaidResult(oaid, null)
            }
        }
    }

    override fun g(e: Exception) {
        when (a) {
            6 -> {
                // Mode 6 records a failure as an empty string; other modes report the exception
                // with no id.
                g3.c_2.b = ""
            }
            else -> MoneyAppstoreApplication.onOaidResult(null, e)
        }
    }

    override fun addListener(listener: LifecycleListener) {
        listener.onStart()
    }

    // Listeners are started as soon as they are added and are never tracked.
    override fun removeListener(listener: LifecycleListener) {
    }

    fun p(value: Boolean) {
    }

    fun l(): Boolean {
        throw NullPointerException()
    }

    fun q(value: Boolean) {
        throw NullPointerException()
    }

    override fun f(data: Any, file: File, options: i2.i_2): Boolean {
        val byteBuffer: ByteBuffer = data as ByteBuffer
        try {
            d3.a_2.d(byteBuffer, file)
            return true
        } catch (e: IOException) {
            // Logs only when DEBUG (3) is enabled for the tag; the caller learns of the failure
            // through false.
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
            return false
        }
    }

    override fun a(resource: k2.v_2, options: i2.i_2): k2.v_2 {
        val buffer: ByteBuffer = (resource.get() as v2.c_2).a.a.a.d.asReadOnlyBuffer()
        val safeArray: d3.a_2.b_2? = if (!buffer.isReadOnly && buffer.hasArray()) {
            d3.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        val bytes: ByteArray
        if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.size) {
            bytes = buffer.array()
        } else {
            // A separate view is read from position 0 to limit, so the shared buffer's position
            // does not move.
            val readOnlyBuffer = buffer.asReadOnlyBuffer()
            bytes = ByteArray(readOnlyBuffer.limit())
            (readOnlyBuffer as Buffer).position(0)
            readOnlyBuffer.get(bytes)
        }
        return s2.b_2(bytes)
    }
}
