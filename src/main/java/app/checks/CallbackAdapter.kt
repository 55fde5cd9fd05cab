package app.checks

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.analytics.StoreAnalyticsAccessor
import app.config.LoginMethod
import app.recycler.snap.SnapScrollHelper
import app.wechat.PayResult
import app.wechat.PaymentService
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView
import com.beldetix.zhuanqubao.feature.store.recommend.ui.CheckinAdapter
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel
import com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendAppAdapter
import event.AuthEventHolder

/**
 * 多个回调接口的合并实现，按 instanceKind 区分用途。
 * instanceKind — 标识此实例对应的回调种类
 * target        — 回调所转发到的对象
 *
 * Built by LoginFragment (kind 3, login method click), CheckinAdapter (kind 7, strip action
 * click), RecommendAppAdapter (kind 8, snap exposure) and RewardsGetCashViewModel (kind 13, WeChat
 * payment result). The other callbacks this class once implemented (SQLite open-helper factory,
 * banner toggle, banner all-watched, novel/ixdatra item clicks and exposure,
 * comment list actions, installed-apps permission result, step reward item clicks, drama/novel
 * history clicks, the app-list snap exposure) are built by no call site any more; its
 * (CharSequence, start) -> (index, 1) function was kotlin-stdlib's delimiter search, which the
 * stdlib runs itself.
 */
class CallbackAdapter(
    private val instanceKind: Int,
    @JvmField val target: Any,
) : PaymentService.PaymentCallback, SnapScrollHelper.OnSnapListener,
        StepRewardStripView.OnActionClickListener {

    /**
     * Each method casts target to the type its callback needs; a target of another type throws
     * ClassCastException.
     */
    /**
     * Kind 3: a login method button of the login sheet was tapped. Its first-commit listener
     * (authwidget.NewbieTaskClickListener) exists nowhere, so LoginFragment's click hands the
     * button's method here.
     */
    fun onLoginMethodClick(method: LoginMethod) {
        LoginFragment.invokeHandleLoginClick(target as LoginFragment, method)
    }

    override fun onResult(result: PayResult) {
        val viewModel = target as RewardsGetCashViewModel
        RewardsGetCashViewModel.reportWalletStatusFor(viewModel, result)
        // The pending bill number and in-progress flag are cleared before the new state is
        // published, so observers of that state already see the cashout finished.
        RewardsGetCashViewModel.setPendingOutBillNo(viewModel, null)
        RewardsGetCashViewModel.getCashoutInProgressFlag(viewModel).set(false)
        RewardsGetCashViewModel.getWeChatResultEventState(viewModel).value =
            AuthEventHolder(result)
    }

    override fun onActionClick() {
        // No-op when no refresh task is set.
        val task = (target as CheckinAdapter).refreshTask
        if (task != null) task.run()
    }

    override fun onSnapped(position: Int, view: RecyclerView) {
        // Kind 8 needs a RecommendAppAdapter target.
        val adapter = target as RecommendAppAdapter
        val items = adapter.currentList
        // Snap positions outside the adapter's range are ignored.
        if (position in 0 until items.size) {
            val app = items[position]
            if (app != null) {
                // Any exception while reporting is swallowed, so this callback never
                // propagates it.
                try {
                    val analytics = StoreAnalyticsAccessor.getStoreAnalytics(view.context)
                    val screen = adapter.screenKey
                    // Looks up the app's index by identity or equal appId; the first match
                    // wins, so duplicates report the earliest position.
                    var index = 0
                    while (index < items.size) {
                        val item = items[index]
                        if (item === app) break
                        if (item != null && TextUtils.equals(item.appId, app.appId)) break
                        index++
                    }
                    // -1 is reported when no item matches.
                    if (index >= items.size) index = -1
                    analytics.reportAppCardExpose(
                        app, screen, index, null,
                        adapter.source, adapter.legacyScreenKey
                    )
                } catch (_: Exception) {}
            }
        }
    }
}
