package app.checks

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.analytics.StoreAnalyticsAccessor
import app.event.AuthEventHolder
import app.novel.NovelItem
import app.recycler.snap.SnapScrollHelper
import app.ixdatra.IxdaTraItem
import app.store.AppListAdapter
import app.wechat.PayResult
import app.wechat.PaymentService
import com.beldetix.zhuanqubao.MainActivity
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardAdapter
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView
import com.beldetix.zhuanqubao.feature.store.recommend.ui.CheckinAdapter
import com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendAppAdapter
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerWindowView
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment

/**
 * 多个回调接口的合并实现，按 instanceKind 区分用途。
 * instanceKind — 标识此实例对应的回调种类
 * target        — 回调所转发到的对象
 */
class CallbackAdapter(
    private val instanceKind: Int,
    private val target: Any,
) : l0.d_2, PaymentService.PaymentCallback, StoreBannerView.ToggleClickListener,
        SnapScrollHelper.OnSnapListener, StepRewardStripView.OnActionClickListener,
        StepRewardStripView.OnViewClickListener, StoreBannerWindowView.AllWatchedListener,
        NovelListAdapter.NovelClickListener, IxdaTraAdapter.IxdaTraClickListener,
        IxdaTraAdapter.IxdaTraListListener, NovelListAdapter.ExposeListener,
        AppCommentListView.CommentListListener, g1.d_2.c_2,
        androidx.activity.result.a_2, AppCommentListView.ActionListener, StepRewardAdapter.ItemClickCallback,
        (Any, Any) -> Any? {

    /**
     * Each method casts target to the type its callback needs; a target of another type throws
     * ClassCastException.
     */
    override fun create(configuration: g1.d_2.b_2): g1.d_2 {
        val context = target as Context
        val name = configuration.b
        val callback = configuration.c
        // A null or empty name is rejected before anything is built.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
            )
        }
        return h1.d_2(context, name, callback, true, true)
    }

    override fun onActionClick() {
        // No-op when no refresh task is set.
        val task = (target as CheckinAdapter).refreshTask
        if (task != null) task.run()
    }

    override fun onResult(result: PayResult) {
        val holder = target as RewardsGetCashViewModel.Holder
        val viewModel = holder.viewModel
        RewardsGetCashViewModel.reportWalletStatusFor(viewModel, result)
        // The pending bill number and in-progress flag are cleared before the new state is
        // published, so observers of that state already see the cashout finished.
        RewardsGetCashViewModel.setPendingOutBillNo(viewModel, null)
        RewardsGetCashViewModel.getCashoutInProgressFlag(viewModel).set(false)
        RewardsGetCashViewModel.getWeChatResultState(viewModel).value =
            AuthEventHolder(result)
    }

    /**
     * Finds the first character of target at or after start, returned as (index, length 1), or
     * null when none occurs. E.g. target ['-', '_'], "a_b", start 0 gives (1, 1).
     */
    override fun invoke(p1: Any, p2: Any): Any? {
        val chars = target as CharArray
        val seq = p1 as CharSequence
        val start = p2 as Int
        val idx = seq.indexOfAny(chars, start, ignoreCase = false)
        return if (idx < 0) null else Pair(idx, 1)
    }

    override fun onItemClicked(item: IxdaTraItem, position: Int) {
        IxdaTraListFragment.onItemExposed(
                target as IxdaTraListFragment, item, position
        )
    }

    /**
     * The fragment's answer is returned unchanged.
     */
    override fun onCommentAction(id: Long, action: String, isChild: Boolean): Boolean {
        return AppCommentListFragment.onCommentAction(
            target as AppCommentListFragment, id, action, isChild
        )
    }

    override fun onItemExposed(item: NovelItem, position: Int) {
        NovelListFragment.reportItemExpose2(
                target as NovelListFragment, item, position
        )
    }

    override fun b(result: Any) {
        // result must be a Boolean, otherwise the cast throws.
        MainActivity.onInstalledAppsPermissionGranted(target as MainActivity, result as Boolean)
    }

    override fun onSnapped(position: Int, view: RecyclerView) {
        // Kind 8 needs a RecommendAppAdapter target; every other kind needs an AppListAdapter.
        when (instanceKind) {
            8 -> {
                val adapter = target as RecommendAppAdapter
                // Snap positions outside the adapter's range are ignored.
                if (position in 0 until adapter.itemCount()) {
                    val app = adapter.getItemAt(position)
                    if (app != null) {
                        // Any exception while reporting is swallowed, so this callback never
                        // propagates it.
                        try {
                            val analytics = StoreAnalyticsAccessor.getStoreAnalytics(view.context)
                            val screen = adapter.screenKey
                            // Looks up the app's index by identity or equal appId; the first match
                            // wins, so duplicates report the earliest position.
                            var index = 0
                            while (index < adapter.itemCount()) {
                                val item = adapter.getItemAt(index)
                                if (item === app) break
                                if (item != null && TextUtils.equals(item.appId, app.appId)) break
                                index++
                            }
                            // -1 is reported when no item matches.
                            if (index >= adapter.itemCount()) index = -1
                            analytics.reportAppCardExpose(
                                app, screen, index, null,
                                adapter.source, adapter.legacyScreenKey
                            )
                            app.appName
                            app.from
                        } catch (_: Exception) {}
                    }
                }
            }
            else -> {
                val adapter = target as AppListAdapter
                // Only items of view type 0 are reported.
                if (position in 0 until adapter.itemCount() && adapter.viewTypeAt(position) == 0) {
                    val app = adapter.itemAt(position)
                    if (app != null) {
                        val context = view.context
                        try {
                            val key =
                                    AppListAdapter.categoryKey(app)
                            // With no category key the default label is used; a key missing from
                            // labelMap also falls back to the default when reporting.
                            val label =
                                    if (key == null) adapter.defaultLabel
                                     else adapter.labelMap[key]
                            val analytics = StoreAnalyticsAccessor.getStoreAnalytics(context)
                            val screen = adapter.screenKey
                            var index = 0
                            while (index < adapter.itemCount()) {
                                val item = adapter.itemAt(index)
                                if (item === app) break
                                if (item != null && TextUtils.equals(item.appId, app.appId)) break
                                index++
                            }
                            if (index >= adapter.itemCount()) index = -1
                            analytics.reportAppCardExpose(
                                app, screen, index, null,
                                null, label ?: adapter.defaultLabel
                            )
                        } catch (_: Exception) {}
                    }
                }
            }
        }
    }

    override fun onViewClick(item: StepRewardState.StepRewardItem, position: Int) =
            StoreRecommendFragment.onCheckinRewardClick(
                    target as StoreRecommendFragment, item, position
            )

    override fun onItemExposed(item: IxdaTraItem, position: Int) =
            MineDramaFragment.handleHistoryItemClick(
                    target as MineDramaFragment, item, position
            )

    override fun onItemClick(item: StepRewardState.StepRewardItem, position: Int) {
        val view = target as StepRewardStripView
        StepRewardStripView.ZERO
        // An item click is routed to the action listener, so it acts like an action click; nothing
        // happens when no listener is set.
        val listener = view.actionClickListener
        if (listener != null) listener.onActionClick()
    }

    override fun onItemClicked(item: NovelItem, position: Int) {
        MineNovelFragment.forwardHistoryItemClick(
                target as MineNovelFragment, item, position
        )
    }
}
