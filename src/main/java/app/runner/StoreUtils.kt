package app.runner

import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Bundle
import app.deviceid.DeviceIdCallback
import app.deviceid.DeviceIdProvider
import app.deviceid.ResultEvent
import appops.AppOpsCompat
import appops.PermissionOps
import com.bumptech.glide.manager.n_2
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner
import compat.PackageNames
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sqlite.SupportOpenHelper
import sqliteframework.FrameworkOpenHelper
import tasks.LogContext
import tasks.LogEntry
import tasks.LogHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StoreUtils : n_2, Callback<Any?>, SupportOpenHelper.Factory, DeviceIdProvider {

    override fun fetch(callback: DeviceIdCallback) {
        callback.onError(ResultEvent("Unsupported"))
    }

    override fun isSupported(): Boolean {
        return false
    }

    override fun create(configuration: SupportOpenHelper.Configuration): SupportOpenHelper {
        return FrameworkOpenHelper(
            context = configuration.context,
            name = configuration.name,
            callback = configuration.callback,
            useNoBackupDirectory = configuration.useNoBackupDirectory,
            allowDataLoss = configuration.allowDataLoss,
        )
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) = Unit
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (!response.isSuccessful) {
            response.code()
        }
    }

    companion object {
        fun logLine(entry: LogEntry, context: LogContext, label: String) {
            LogHolder.logger.fine(context.tag + " " + String.format("%-22s", label) + ": " + entry.value)
        }

        fun categoryIndex(template: String?): Int {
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
            return Bundle().apply {
                putString("arg_title", title)
                putString("arg_content", content)
                putString("arg_primary", primary)
                putString("arg_secondary", secondary)
                putBoolean("arg_cancelable", cancelable)
            }
        }

        fun formatDateTime(value: Long): String {
            val format = SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault())
            return format.format(Date(value))
        }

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
            val pid = android.os.Process.myPid()
            val uid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, pid, uid) == -1) {
                return -1
            }
            val opName = PermissionOps.toOpName(permission) ?: return 0
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.size <= 0) {
                    return -1
                }
                packageName = packages[0]
            }
            val callerMatchesSelf =
                android.os.Process.myUid() == uid && PackageNames.same(context.packageName, packageName)
            val mode = if (callerMatchesSelf && Build.VERSION.SDK_INT >= 29) {
                val manager = AppOpsCompat.appOpsManager(context)
                val firstMode = AppOpsCompat.noteOp(
                    manager,
                    opName,
                    Binder.getCallingUid(),
                    packageName!!
                )
                if (firstMode == android.app.AppOpsManager.MODE_ALLOWED) {
                    AppOpsCompat.noteOp(
                        manager,
                        opName,
                        uid,
                        AppOpsCompat.callingPackage(context)
                    )
                } else {
                    firstMode
                }
            } else {
                PermissionOps.checkOp(
                    PermissionOps.systemService(context, android.app.AppOpsManager::class.java),
                    opName,
                    packageName!!
                )
            }
            return if (mode == android.app.AppOpsManager.MODE_ALLOWED) 0 else -2
        }
    }
}
