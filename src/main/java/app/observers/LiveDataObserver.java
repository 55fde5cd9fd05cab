/*
 * Serves as one LiveData observer shared by many screens and a view model. The kind set at
 * construction picks which static handler gets the value, target is passed as that handler's first
 * argument, and the emitted value is cast to the type the handler takes. A kind paired with the
 * wrong target or value type throws ClassCastException when a value arrives. Kinds 0 to 14 each
 * have their own branch, and every other kind falls to the wallet title handler.
 */
package app.observers;

import androidx.lifecycle.Observer;

import auth.Event;
import app.comment.CommentSummary;
import session.AuthState;
import app.search.SearchUiState;
import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListUiState;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel;

import java.util.List;

/**
 * This is a raw Observer, so onChanged receives Object and every branch relies on unchecked casts;
 * a null value passes any of them and reaches the handler as null.
 */
public final class LiveDataObserver implements Observer {

    /**
     * Selects the branch in onChanged and never changes after construction.
     */
    public final int kind;
    /**
     * Receiver handed to the chosen handler; its class must match the branch for kind.
     */
    public final Object target;

    public LiveDataObserver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    // Routes the new value to the handler selected by kind
    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a Long total for the cash history screen.
                com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment.onTotalChanged((com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment) this.target, (Long) obj);
                return;
            case 1:
                LoginFragment.onLoadingChanged((LoginFragment) this.target, (Boolean) obj);
                return;
            case 2:
                NovelListFragment.onUiStateChanged((NovelListFragment) this.target, (NovelListUiState) obj);
                return;
            case 3:
                RewardsGetCashFragment.onCashoutErrorReceived((RewardsGetCashFragment) this.target, (String) obj);
                return;
            case 4:
                StoreHomeFragment.invokeOnSelfUpdateDialog((StoreHomeFragment) this.target, (Event) obj);
                return;
            case 5:
                StoreSearchFragment.onSearchStateChanged((StoreSearchFragment) this.target, (SearchUiState) obj);
                return;
            case 6:
                MineAppUpdateFragment.forwardAuthState((MineAppUpdateFragment) this.target, (AuthState) obj);
                return;
            case 7:
                // Kinds 7, 8 and 9 take a raw List whose element type is not checked here.
                MineDownloadManagerFragment.onInstallableItems((MineDownloadManagerFragment) this.target, (List) obj);
                return;
            case 8:
                MineDramaFragment.handleFavoriteItems((MineDramaFragment) this.target, (List) obj);
                return;
            case 9:
                // This is the only branch whose target is a view model rather than a fragment.
                MineAppUpdateViewModel.forwardItemsObserved((MineAppUpdateViewModel) this.target, (List) obj);
                return;
            case 10:
                AppCommentDetailFragment.onApiResultChanged((AppCommentDetailFragment) this.target, (Boolean) obj);
                return;
            case 11:
                AppCommentListFragment.onCommentSummaryChanged((AppCommentListFragment) this.target, (CommentSummary) obj);
                return;
            case 12:
                AppDetailFragment.onSimpleModeChanged((AppDetailFragment) this.target, (Boolean) obj);
                return;
            case 13:
                FeedbackSubmitFragment.handleSubmitSuccess((FeedbackSubmitFragment) this.target, (Boolean) obj);
                return;
            case 14:
                StoreAppListFragment.onPagingEvent((StoreAppListFragment) this.target, (PagingEvent) obj);
                return;
            default:
                // Any kind outside 0 to 14, such as 15 or -1, lands here and the value is treated
                // as a wallet title String.
                RewardsWalletFragment.bindTitle((RewardsWalletFragment) this.target, (String) obj);
                return;
        }
    }
}
