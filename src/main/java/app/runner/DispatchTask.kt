package app.runner

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.beldetix.zhuanqubao.MainActivity
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListPresenter
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraRepository
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel
import dispatch.FailureInfo
import dispatch.TaskDispatcher
import app.store.download.AppDownloadManager
import app.download.mine.AppListLoader
import drama.DramaListLoader
import drama.DramaRefreshTask
import gallery.GalleryScanner
import imagesave.ImageSaver
import java.io.File
import novelsync.NovelUpdate
import shortplaysdk.IxdaTraClient

/**
 * Runs one of several deferred callbacks, chosen by [action], on [target] with two arguments.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val action: Int,
) : Runnable {

    /**
     * Unlike CallbackRunnable, action is the last constructor parameter. Each branch casts target,
     * first and second to the types its action expects.
     */
    override fun run() {
        when (action) {
            0 -> AppStartupCheckViewModel.onCheckResult(
                target as AppStartupCheckViewModel,
                first as String,
                second as String
            )
            // Actions 1 (Fragment special-effects view transition end) and 2 (QueryInterceptorDatabase):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            3 -> MainActivity.handleNavigation(target as MainActivity, first as String, second as String)
            4 -> {
                val presenter = target as NovelListPresenter
                val holder = first as NovelListAdapter.NovelViewHolder
                val update = second as NovelUpdate
                // Only apply the update if the holder still shows the same book.
                if (TextUtils.equals(holder.bookId, update.bookId)) {
                    presenter.adapter.applyUpdate(holder, update)
                }
            }
            5 -> StoreHomeFragment.renderSections(target as StoreHomeFragment, first as ViewGroup, second as List<*>)
            6 -> {
                val saver = target as ImageSaver
                val callback = first as ImageSaver.SaveCallback
                val file = second as File
                // The callback gets the file before the gallery scan is started. The scan is given
                // no completion callback.
                callback.onSaved(file)
                GalleryScanner.scanFile(saver.context, file, null)
            }
            7 -> IxdaTraListFragment.bindList(
                target as IxdaTraListFragment,
                first as RecyclerView,
                second as IxdaTraListFragment.ListPage
            )
            8 -> {
                val entry = target as TaskDispatcher.Entry
                val error = first as Exception
                val info = second as FailureInfo
                entry.listener.onError(entry.task, error, info)
            }
            9 -> {
                val refreshTask = target as DramaRefreshTask
                val callback: ResultCallback = first as MineDramaViewModel.DramaCallback
                val request = second as DramaListLoader.LoadRequest
                val loader = refreshTask.loader
                val repository: IxdaTraRepository = loader.repositoryProvider.get()
                val pageCallback = AppListLoader(loader, request, callback, true)
                val client: IxdaTraClient = repository.client
                val bundle = Bundle()
                // Always requests the first page of 10 items with request code 108, regardless of
                // request.
                bundle.putInt("page", 1)
                bundle.putInt("count", 10)
                client.request(108, bundle, pageCallback)
            }
            else -> (target as AppDownloadManager).enqueue(
                first as AppInfo,
                second as AppDownloadManager.StateListener,
                true
            )
        }
    }
}
