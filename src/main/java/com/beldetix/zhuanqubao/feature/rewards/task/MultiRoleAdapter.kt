package com.beldetix.zhuanqubao.feature.rewards.task

import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quguo.qumiao.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import k0.h0_2
import k0.x0_2
import k0.x_2
import result.ResultCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared implementation whose role depends on the wrapped object: window insets listener,
 * stream encoder, daily task response callback, or holder of a map or set.
 */
class MultiRoleAdapter : x_2, Callback<Any>, i2.d_2<Any> {

    @JvmField
    val wrapped: Any

    constructor(wrapped: Any) {
        this.wrapped = wrapped
    }

    /**
     * Kind 3 gives the HashMap that copyMap and putValue cast to, and any other kind except 5
     * gives a HashSet. A role whose cast does not fit the wrapped object throws
     * ClassCastException.
     */
    constructor(kind: Int) {
        wrapped = when (kind) {
            3 -> HashMap<Any, Any>()
            5 -> mc.i_2(lc.d_2.h)
            else -> HashSet<Any>()
        }
    }

    override fun a(view: View?, insets: x0_2): x0_2 {
        var insets = insets
        // This is the original top inset, kept so the insets are rebuilt only if height was
        // changed below.
        val childHeight = insets.d()
        val sheetBehavior = wrapped as e.f_2
        val context = sheetBehavior.k
        var height = insets.d()
        val child: View? = sheetBehavior.v
        var isDrawStatusGuard = false
        if (child != null && child.layoutParams is ViewGroup.MarginLayoutParams) {
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            var changed = false
            if (child.isShown) {
                if (sheetBehavior.e0 == null) {
                    // Both rects are created together, so a non-null e0 implies a non-null f0.
                    sheetBehavior.e0 = Rect()
                    sheetBehavior.f0 = Rect()
                }
                val insetsRect: Rect = sheetBehavior.e0
                val tempRect: Rect = sheetBehavior.f0
                insetsRect.set(
                    insets.b(), insets.d(),
                    insets.c(), insets.a()
                )
                val sheet: ViewGroup = sheetBehavior.B
                val computeMethod = j.b1_2.a
                // If the method is absent or the call fails, the margins use the raw inset values
                // set just above.
                if (computeMethod != null) {
                    try {
                        computeMethod.invoke(sheet, insetsRect, tempRect)
                    } catch (e: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                    }
                }
                val newTopMargin: Int = insetsRect.top
                val newLeftMarin: Int = insetsRect.left
                val newRightMargin: Int = insetsRect.right
                val windowInsets: x0_2? = h0_2.j_2.a(sheetBehavior.B)
                val leftPaddingInset: Int = windowInsets?.b() ?: 0
                val rightPaddingInset: Int = windowInsets?.c() ?: 0
                if (lp.topMargin != newTopMargin || lp.leftMargin != newLeftMarin
                    || lp.rightMargin != newRightMargin
                ) {
                    changed = true
                    lp.topMargin = newTopMargin
                    lp.leftMargin = newLeftMarin
                    lp.rightMargin = newRightMargin
                }
                // Prepare a guard against overlapping status bar area that fills the margin area we add
                if (newTopMargin > 0 && sheetBehavior.D == null) {
                    sheetBehavior.D = View(context)
                    sheetBehavior.D.visibility = View.GONE
                    val statusGuardHeight =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            lp.topMargin, Gravity.TOP or Gravity.LEFT
                        )
                    statusGuardHeight.leftMargin = leftPaddingInset
                    statusGuardHeight.rightMargin = rightPaddingInset
                    // Index -1 appends the view as the last child, so it is drawn above the
                    // earlier children.
                    sheetBehavior.B.addView(
                        sheetBehavior.D, -1,
                        statusGuardHeight
                    )
                } else {
                    val statusGuard: View? = sheetBehavior.D
                    if (statusGuard != null) {
                        val guardLp =
                            statusGuard.layoutParams as ViewGroup.MarginLayoutParams
                        if (guardLp.height != lp.topMargin || guardLp.leftMargin != leftPaddingInset
                            || guardLp.rightMargin != rightPaddingInset
                        ) {
                            guardLp.height = lp.topMargin
                            guardLp.leftMargin = leftPaddingInset
                            guardLp.rightMargin = rightPaddingInset
                            sheetBehavior.D.layoutParams = guardLp
                        }
                    }
                }
                // Once created, the guard is drawn whenever the child is shown. A top margin of 0
                // gives it a height of 0.
                isDrawStatusGuard = sheetBehavior.D != null
                if (isDrawStatusGuard && sheetBehavior.D.visibility != View.VISIBLE) {
                    val statusGuard: View = sheetBehavior.D
                    // The colour is chosen only when the guard is not yet visible, so it is not
                    // refreshed while it stays visible.
                    statusGuard
                        .setBackgroundColor(
                            if (h0_2.d_2.g(statusGuard) and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
                                z.a_2.d_2.a(
                                    context,
                                    R.color.abc_decor_view_status_guard_light
                                )
                            else
                                z.a_2.d_2.a(context, R.color.abc_decor_view_status_guard)
                        )
                }
                if (!sheetBehavior.I && isDrawStatusGuard) {
                    height = 0
                }
            } else if (lp.topMargin != 0) {
                lp.topMargin = 0
                changed = true
            }
            if (changed) {
                child.layoutParams = lp
            }
        }
        if (sheetBehavior.D != null) {
            sheetBehavior.D
                .visibility = if (isDrawStatusGuard)
                View.VISIBLE
            else
                View.GONE
        }
        // Rebuild the insets with the adjusted top system window inset
        if (childHeight != height) {
            val left = insets.b()
            val right = insets.c()
            val bottom = insets.a()
            val builder: x0_2.e_2 = if (Build.VERSION.SDK_INT >= 30) {
                x0_2.d_2(insets)
            } else if (Build.VERSION.SDK_INT >= 29) {
                x0_2.c_2(insets)
            } else {
                x0_2.b_2(insets)
            }
            builder.g(b0.g_2.b(left, height, right, bottom))
            insets = builder.b()
        }
        val windowInsets = insets.f()
        if (windowInsets != null) {
            val applied = h0_2.h_2.b(view, windowInsets)
            // The insets are wrapped again only when dispatching to the view returned different
            // insets.
            if (applied != windowInsets) {
                insets = x0_2.g(view, applied)
            }
        }
        return insets
    }

    fun copyMap(): HashMap<Any?, Any?> {
        // This is a shallow copy, so later putValue calls do not change maps returned earlier.
        return HashMap<Any?, Any?>(wrapped as Map<*, *>)
    }

    /** Puts the value unless it is null or an empty string. */
    fun putValue(key: String, value: Any?) {
        // Only null and "" are skipped, so values such as 0, false and blank strings are stored.
        if (value == null || (value is String && value.isEmpty())) return
        @Suppress("UNCHECKED_CAST")
        (wrapped as HashMap<String, Any>)[key] = value
    }

    override fun g(o: Any, file: File, options: i2.h_2): Boolean {
        val inputStream = o as InputStream
        val arrayPool = wrapped as l2.b_2
        val buffer: ByteArray = arrayPool.c(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            while (true) {
                // The input stream is not closed here, so the caller still owns it.
                val read: Int = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            // Closing inside the try means a failed close returns false. The second close in
            // finally then has no effect.
            outputStream.close()
            success = true
        } catch (e: IOException) {
            // Only IOException is caught and reported as false. Other exceptions propagate, and a
            // partly written file may remain either way.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (ignored: IOException) {
                }
            }
            // The buffer goes back to the pool on every path, including failure.
            arrayPool.put(buffer)
        }
        return success
    }

    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        (wrapped as ResultCallback<*>).onError(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        @Suppress("UNCHECKED_CAST")
        val callback = wrapped as ResultCallback<Any>
        val body = response.body()
        // Retrofit gives a null body for non-2xx responses too, so HTTP errors arrive here as this
        // exception rather than as a status code.
        if (body == null) {
            callback.onError(IllegalStateException("daily task response is empty"))
            return
        }
        callback.onSuccess(body)
    }
}
