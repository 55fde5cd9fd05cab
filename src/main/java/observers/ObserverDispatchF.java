package observers;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel;
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.tasks.ui.RewardsTasksFragment;
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel;

import app.carousel.spec.SizeSpec;
import resource.Resource;
import session.AuthState;

import java.util.List;

/** Dispatches LiveData observer callbacks to their targets by kind. */
public final class ObserverDispatchF implements Observer {
    /**
     * Pairs with target: each kind casts target to one fixed class, and a mismatch throws
     * ClassCastException on delivery.
     */
    public final int kind;
    public final Object target;

    public ObserverDispatchF(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Casts are unchecked. A null value passes through to the handler, and Boolean values are
     * passed boxed, so a null Boolean is not unboxed here.
     */
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> RewardsCashHistoryFragment.onCashHistoryChanged(
                    (RewardsCashHistoryFragment) target, (List) value);
            case 1 -> LoginFragment.onLoadingChanged(
                    (LoginFragment) target, (Boolean) value);
            case 2 -> NovelListFragment.onLoadingChanged(
                    (NovelListFragment) target, (Boolean) value);
            case 3 -> StoreHomeFragment.onLoadingChanged(
                    (StoreHomeFragment) target, (Boolean) value);
            // The Resource is handed over unchanged, so the search fragment sees every state the
            // Resource carries.
            case 4 -> StoreSearchFragment.onSearchResult(
                    (StoreSearchFragment) target, (Resource) value);
            case 5 -> CalloutRewardArrivedDialogFragment.onRewardsChanged(
                    (CalloutRewardArrivedDialogFragment) target, (List) value);
            case 6 -> MineAppUpdateFragment.onAuthStateChanged(
                    (MineAppUpdateFragment) target, (AuthState) value);
            case 7 -> MineDownloadManagerFragment.onDownloadTasksChanged(
                    (MineDownloadManagerFragment) target, (List) value);
            case 8 -> MineDramaFragment.onHistoryChanged(
                    (MineDramaFragment) target, (List) value);
            case 9 -> CheckinViewModel.onCheckinInfo(
                    (CheckinViewModel) target, (CheckinInfoResponse) value);
            case 10 -> IxdaTraListFragment.onLoadingChanged(
                    (IxdaTraListFragment) target, (Boolean) value);
            case 11 -> FeedbackDetailFragment.onMessagesChanged(
                    (FeedbackDetailFragment) target, (List) value);
            case 12 -> MineAppUpdateViewModel.onPackagesChanged(
                    (MineAppUpdateViewModel) target, (List) value);
            case 13 -> AppCommentDetailFragment.onSubmittingChanged((AppCommentDetailFragment) target, (Boolean) value);
            case 14 -> AppCommentListFragment.onSizeSpecChanged((AppCommentListFragment) target, (SizeSpec) value);
            case 15 -> AppDetailFragment.onLoadingChanged(
                    (AppDetailFragment) target,
                    (Boolean) value);
            case 16 -> FeedbackSubmitFragment.onSubmittingChanged(
                    (FeedbackSubmitFragment) target, (Boolean) value);
            // Kinds 17 and the default both take a String, so swapping their targets compiles but
            // fails at the target cast.
            case 17 -> RewardsTasksFragment.onMessage(
                    (RewardsTasksFragment) target, (String) value);
            // Catches kind 18 and every other number above 17, so an unknown kind lands on the
            // wallet fragment.
            default -> RewardsWalletFragment.onMessage(
                    (RewardsWalletFragment) target, (String) value);
        }
    }
}
