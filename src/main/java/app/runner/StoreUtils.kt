/*
 * Implements three interfaces on one class and keeps small helpers in its companion. As a
 * device-id provider it reports itself unsupported and fails every fetch. As an SQLite open-helper
 * factory it hands the configuration to the framework factory. As a Retrofit callback for bodiless
 * calls, it does nothing on failure. The stateless companion logs OkHttp task events, maps banner
 * template names to indices and filters banner lists by them, picks a field from comma text,
 * builds dialog argument bundles, formats dates and nanosecond durations, and checks permissions.
 */
package app.runner

import android.content.Context
import android.os.Bundle
import app.deviceid.DeviceIdCallback
import app.deviceid.DeviceIdProvider
import androidx.core.content.PermissionChecker
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StoreUtils : Callback<Void>, SupportSQLiteOpenHelper.Factory, DeviceIdProvider {

    /**
     * Fails synchronously on the caller's thread, matching isSupported returning false.
     */
    override fun fetch(callback: DeviceIdCallback) {
        callback.onFailure(UnsupportedOperationException("Unsupported"))
    }

    override fun isSupported(): Boolean {
        return false
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // The framework helper gets context, name, callback, no-backup and data-loss flags as
        // configured.
        return FrameworkSQLiteOpenHelperFactory().create(configuration)
    }

    override fun onFailure(call: Call<Void>, throwable: Throwable) = Unit
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (!response.isSuccessful) {
            response.code()
        }
    }

    companion object {
        /**
         * The label is left-aligned in 22 columns so that task names line up. The line is logged
         * at FINE, so it is dropped unless the logger's level allows FINE.
         */
        fun logLine(entry: Task, context: TaskQueue, label: String) {
            TaskRunner.logger.fine(context.toString() + " " + String.format("%-22s", label) + ": " + entry.name)
        }

        fun categoryIndex(template: String?): Int {
            // Locale.ROOT keeps lowercasing independent of the device locale, so " Rank " maps to
            // 1. Null and unknown names give -1.
            val normalized = template?.trim()?.lowercase(Locale.ROOT) ?: return -1
            return when (normalized) {
                "info" -> 0
                "rank" -> 1
                "article" -> 2
                "coupon" -> 3
                "chart" -> 4
                "shop" -> 5
                "feature" -> 6
                else -> -1
            }
        }

        /**
         * Nulls and banners with unknown templates are skipped, and order is kept. The return
         * inside the inline forEach leaves the whole function once eight banners are kept. A null
         * list gives an empty result.
         */
        fun filterBanners(banners: List<CalloutBanner?>?): ArrayList<CalloutBanner> {
            val result = arrayListOf<CalloutBanner>()
            banners?.forEach { item ->
                if (item == null) return@forEach
                if (categoryIndex(item.template) == -1) return@forEach
                result.add(item)
                if (result.size >= 8) return result
            }
            return result
        }

        fun parseSecondField(value: String?): String? {
            if (value == null) return null
            if (value.trim().isEmpty()) return null
            // Trailing empty parts are dropped, as String.split does in Java.
            val parts = value.split(",").dropLastWhile { it.isEmpty() }
            if (parts.isEmpty()) return null
            val second = if (parts.size >= 2) parts[1] else parts[0]
            return second.trim().takeIf { it.isNotEmpty() }
        }

        fun createDialogArgs(
            title: String?,
            content: String?,
            primary: String?,
            secondary: String?,
            cancelable: Boolean
        ): Bundle {
            // The arg_ keys must match the ones the receiving dialog reads. Null strings are
            // stored as null.
            return Bundle().apply {
                putString("arg_title", title)
                putString("arg_content", content)
                putString("arg_primary", primary)
                putString("arg_secondary", secondary)
                putBoolean("arg_cancelable", cancelable)
            }
        }

        @JvmStatic
        fun formatDateTime(value: Long): String {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe. It uses the default locale and time zone.
            val format = SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault())
            return format.format(Date(value))
        }

        /**
         * Rounds to the nearest whole µs, ms or s, choosing the unit so the value stays below
         * 1000, and left-pads the result to six characters. 1_499_999 ns gives (1_499_999 +
         * 500_000) / 1_000_000 = 1, which prints "  1 ms". 999_499 ns gives " 999 µs". Negatives
         * subtract the half-unit because integer division truncates toward zero, so -1500 ns gives
         * -2 µs.
         */
        fun formatDuration(ns: Long): String {
            val positive = ns
            val value: Any
            val unit: String
            val label: String
            when {
                positive <= -999_500_000 -> {
                    value = (ns - 500_000_000) / 1_000_000_000
                    unit = " s "
                }
                positive <= -999_500 -> {
                    value = (ns - 500_000) / 1_000_000
                    unit = " ms"
                }
                positive <= 0 -> {
                    value = (ns - 500) / 1000
                    unit = " \u00B5s"
                }
                positive < 999_500 -> {
                    value = (ns + 500) / 1000
                    unit = " \u00B5s"
                }
                positive < 999_500_000 -> {
                    value = (ns + 500_000) / 1_000_000
                    unit = " ms"
                }
                else -> {
                    value = (ns + 500_000_000) / 1_000_000_000
                    unit = " s "
                }
            }
            label = value.toString() + unit
            return String.format("%6s", label)
        }

        fun checkOpPermission(context: Context, permission: String): Int {
            // 0 granted, -1 denied by the permission, -2 denied by its app op.
            return PermissionChecker.checkSelfPermission(context, permission)
        }
    }
}
