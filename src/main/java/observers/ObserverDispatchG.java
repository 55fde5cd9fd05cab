/*
 * Routes each LiveData value to one static handler on a screen, view model or dialog, chosen by
 * the kind fixed at construction. A caller builds one instance per observed stream, passing the
 * kind and the object that owns the handler, and registers it as an Observer. Then onChanged casts
 * target and value to the classes that kind expects and hands both to the handler. Kind 15 and
 * every other number outside 0 to 14 fall to the default branch, so an unexpected kind reaches the
 * wallet error handler instead of being ignored.
 */
package observers;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelFilter;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailNavRequest;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;

import events.Event;
import resource.Resource;

import java.util.List;

/** Dispatches LiveData observer callbacks to their targets by kind. */
public final class ObserverDispatchG implements Observer {
    /**
     * Selects the branch in onChanged and must agree with both the class of target and the type
     * the observed LiveData emits, because each branch casts both without checking; a mismatch
     * throws ClassCastException on the first delivered value.
     */
    public final int kind;
    /**
     * The object that receives the value; this observer holds it by a strong reference for as long
     * as the observer stays registered.
     */
    public final Object target;

    /**
     * Nothing is validated here, so a wrong kind and target pairing only shows up when onChanged
     * first runs.
     */
    public ObserverDispatchG(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // The raw List cast checks only the container, so the handler gets whatever element
            // type the LiveData holds.
            case 0 -> RewardsCashHistoryFragment.onCoinHistoryChanged(
                    (RewardsCashHistoryFragment) target, (List) value);
            case 1 -> NovelListFragment.onFilterChanged(
                    (NovelListFragment) target, (NovelFilter) value);
            // A null value passes the Double cast and reaches the handler as null.
            case 2 -> RewardsGetCashFragment.onBalanceChanged(
                    (RewardsGetCashFragment) target, (Double) value);
            case 3 -> CalloutRewardArrivedDialogFragment.onClaimResult(
                    (CalloutRewardArrivedDialogFragment) target, (Resource) value);
            case 4 -> MineAppUpdateFragment.onUpdatesChanged(
                    (MineAppUpdateFragment) target, (List) value);
            case 5 -> MineDramaFragment.onEvent(
                    (MineDramaFragment) target, (Event) value);
            case 6 -> MineNovelFragment.onNovelsChanged(
                    (MineNovelFragment) target, (List) value);
            case 7 -> IxdaTraListFragment.onItemsChanged(
                    (IxdaTraListFragment) target, (List) value);
            case 8 -> FeedbackDetailFragment.onMessage(
                    (FeedbackDetailFragment) target, (String) value);
            case 9 -> RewardsHomeViewModel.onUserInfoChanged(
                    (RewardsHomeViewModel) target, (RewardsUserInfo) value);
            // Kinds 10 and 11 both carry Boolean flags but go to different comment screens; a null
            // flag passes the cast unchanged.
            case 10 -> AppCommentDetailFragment.onRefreshingChanged((AppCommentDetailFragment) target, (Boolean) value);
            case 11 -> AppCommentListFragment.onLoadingChanged((AppCommentListFragment) target, (Boolean) value);
            case 12 -> AppDetailHostFragment.onNavRequest(
                    (AppDetailHostFragment) target, (AppDetailNavRequest) value);
            case 13 -> FeedbackSubmitFragment.onMessage(
                    (FeedbackSubmitFragment) target, (String) value);
            case 14 -> StoreAppListFragment.onAppsResult(
                    (StoreAppListFragment) target, (Resource) value);
            // Catches every kind not listed above, for example 15, 42 or -1, and casts target to
            // RewardsWalletFragment and value to String.
            default -> RewardsWalletFragment.onErrorMessage(
                    (RewardsWalletFragment) target, (String) value);
        }
    }
}
