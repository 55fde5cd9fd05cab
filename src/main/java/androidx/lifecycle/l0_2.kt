package androidx.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import app.deviceid.DeviceIdCache
import app.deviceid.DeviceIdCallback
import app.novel.NovelListItem
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The app's part of an R8 utility class: the deep-link scheme and the novel rows of the
 * recommend section.
 *
 * R8 had merged library code into this class as well: OkHttp host canonicalisation and IPv6
 * parsing, kotlinx-coroutines dispatch and stack-trace recovery, the stdlib progression end, the
 * view-tree lifecycle owner setter, and Glide's application lifecycle, ByteBuffer encoder and
 * bytes transcoder. The libraries on the class path run their own copies.
 *
 * a is the mode. As an OAID callback, mode 6 stores the id in DeviceIdCache for the startup gate
 * (the other mode, handing the id to the application, is built by no call site any more); as a
 * Retrofit callback it drops the outcome.
 */
open class l0_2(
    @JvmField val a: Int
) : DeviceIdCallback, Callback<Void> {
    companion object {
        /**
         * The novel rows of the recommend section, built as the novel list builds them
         * (NovelListAdapter takes NovelListItem rows; the older rows with author, "new" badge and
         * latest chapter read NovelInfo fields that no longer exist). Null data gives an empty
         * list; null entries are skipped, so the result can be shorter than data.
         */
        @JvmStatic
        fun j(
            context: Context?,
            data: List<NovelInfo?>?
        ): java.util.ArrayList<NovelListItem> {
            val out = java.util.ArrayList<NovelListItem>(if (data == null) 0 else data.size)
            if (data == null || data.isEmpty()) {
                return out
            }
            for (info in data) {
                if (info == null) {
                    continue
                }
                val item = NovelListItem(
                    info.storyId.toString(), info.title, "",
                    info.description, info.categoryName, info
                )
                item.progress = info.readProgress
                out.add(item)
            }
            return out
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
    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // 不处理成功响应。
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        // 静默处理请求失败，不展示额外提示。
    }

    /**
     * Mode 6 stores the id unchanged, even when it is null or empty.
     */
    override fun onSuccess(oaid: String?) {
        if (a == 6) {
            DeviceIdCache.deviceId = oaid
        }
    }

    override fun onFailure(exception: Exception) {
        // Mode 6 records a failure as an empty string, so callers see no id.
        if (a == 6) {
            DeviceIdCache.deviceId = ""
        }
    }
}
