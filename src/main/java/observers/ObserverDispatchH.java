/*
 * Routes each LiveData value to one static handler chosen by the kind given at construction, for
 * screens, the main activity and one view model. Several kinds share a value type and differ only
 * in the receiver: kinds 1, 6 and 7 carry auth events, and kinds 8 to 10 carry auth state. Each
 * branch casts target and value unchecked, so the kind must match the registered stream and owner.
 * Kind 19 and any number outside 0 to 18 go to the default branch, which treats the target as the
 * invite rewards screen.
 */
package observers;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryFragment;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;

import event.AuthEventHolder;
import invite.InviteRecordsState;
import app.ui.state.LoadState;
import plugin.PluginReadiness;
import resource.Resource;
import session.AuthState;

import java.util.List;

/** Dispatches LiveData observer callbacks to their targets by kind. */
public final class ObserverDispatchH implements Observer {
    /**
     * Picks the branch in onChanged and has to match both the target's class and the emitted value
     * type, or the first delivery throws ClassCastException.
     */
    public final int kind;
    /**
     * Receiver of the value, held strongly while this observer stays registered.
     */
    public final Object target;

    /**
     * No checks are made, so a bad pairing stays hidden until a value arrives.
     */
    public ObserverDispatchH(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> RewardsCashHistoryFragment.onLoadStateChanged(
                    (RewardsCashHistoryFragment) target, (LoadState) value);
            // Kinds 1, 6 and 7 all take AuthEventHolder values; only the kind decides which of the
            // three receivers handles the event.
            case 1 -> MainActivity.onAuthEvent(
                    (MainActivity) target, (AuthEventHolder) value);
            case 2 -> LoginFragment.onItemsChanged(
                    (LoginFragment) target, (List) value);
            // The cast goes to the base class, so kind 3 serves any BaseBindingFragment subclass
            // that exposes a LoadState stream.
            case 3 -> com.beldetix.zhuanqubao.core.ui.BaseBindingFragment.onLoadStateChanged(
                    (com.beldetix.zhuanqubao.core.ui.BaseBindingFragment) target, (LoadState) value);
            case 4 -> NovelListFragment.onCategoryChanged(
                    (NovelListFragment) target, (NovelCategoryInfo) value);
            // Here the target is a view model rather than a fragment, so the handler runs for as
            // long as the view model keeps this observer registered.
            case 5 -> NovelListViewModel.onPluginReadinessChanged(
                    (NovelListViewModel) target, (PluginReadiness) value);
            case 6 -> RewardsGetCashFragment.onAuthEvent(
                    (RewardsGetCashFragment) target, (AuthEventHolder) value);
            case 7 -> CalloutRewardArrivedDialogFragment.onAuthEvent(
                    (CalloutRewardArrivedDialogFragment) target, (AuthEventHolder) value);
            // Kinds 8, 9 and 10 share AuthState values and differ only in which screen reacts to
            // the change.
            case 8 -> MineDownloadManagerFragment.onAuthStateChanged(
                    (MineDownloadManagerFragment) target, (AuthState) value);
            case 9 -> MineDramaFragment.onAuthStateChanged(
                    (MineDramaFragment) target, (AuthState) value);
            case 10 -> MineHomeFragment.onAuthStateChanged(
                    (MineHomeFragment) target, (AuthState) value);
            // Raw List casts in kinds 2, 11, 12 and 13 check only the container, not the element
            // type.
            case 11 -> MineNovelFragment.onBookshelfChanged(
                    (MineNovelFragment) target, (List) value);
            case 12 -> FeedbackHistoryFragment.onHistoryChanged(
                    (FeedbackHistoryFragment) target, (List) value);
            case 13 -> AppCommentDetailFragment.onCommentsChanged((AppCommentDetailFragment) target, (List) value);
            // Kinds 14 and 15 carry Boolean flags; a null value passes the cast unchanged.
            case 14 -> AppCommentListFragment.onRefreshingChanged((AppCommentListFragment) target, (Boolean) value);
            case 15 -> AppCommentSubmitFragment.onSubmittingChanged((AppCommentSubmitFragment) target, (Boolean) value);
            case 16 -> AppDetailFragment.onAppInfoChanged(
                    (AppDetailFragment) target, (AppInfo) value);
            case 17 -> DevAppListFragment.onAppsResult(
                    (DevAppListFragment) target, (Resource) value);
            case 18 -> StoreAppListFragment.onPagingEvent(
                    (StoreAppListFragment) target, (PagingEvent) value);
            // Handles every kind not listed, for example 19, 50 or -1, by casting target to
            // InviteRewardsFragment and value to InviteRecordsState.
            default -> InviteRewardsFragment.onStateChanged(
                    (InviteRewardsFragment) target, (InviteRecordsState) value);
        }
    }
}
