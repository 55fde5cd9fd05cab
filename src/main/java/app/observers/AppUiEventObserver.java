package app.observers;

import androidx.lifecycle.Observer;

import app.result.Result;
import app.shadow.PluginReadiness;
import auth.Event;
import session.AuthState;
import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadGroup;
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.tasks.ui.RewardsTasksFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;
import ixdatra.ui.IxdaTraFilter;
import app.ui.state.LoadState;

import java.util.List;

/**
 * This uses the same dispatch scheme as the other observer classes, with indexes 0–18. Any other
 * index falls through to RewardsTasksFragment.bindTitle, so a wrong index binds a title instead of
 * failing.
 */
public final class AppUiEventObserver implements Observer
{
    public final int caseIndex;
    public final Object receiver;

    public AppUiEventObserver(int i, Object obj)
    {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final void onChanged(Object value)
    {
        Object obj = receiver;

        switch (caseIndex) {
        // Index 0 here renders coin records. The other observer classes use index 0 for cash
        // records and for the load state of the same fragment.
        case 0:
            RewardsCashHistoryFragment.renderCoinRecords((RewardsCashHistoryFragment)obj, (List)value);
            return;
        case 1:
            MainActivity.handleAuthEventOf((MainActivity)obj, (Event)value);
            return;
        case 2:
            LoginFragment.callRenderMethods((LoginFragment)obj, (List)value);
            return;
        case 3:
            BindingStateFragment.applyLoadState((BindingStateFragment)obj, (LoadState)value);
            return;
        case 4:
            NovelListFragment.onNovelsResult((NovelListFragment)obj, (Result)value);
            return;
        case 5:
            RewardsGetCashFragment.onOptionsLoaded((RewardsGetCashFragment)obj, (List)value);
            return;
        case 6:
            MineDownloadManagerFragment.onAuthStateChanged((MineDownloadManagerFragment)obj, (AuthState)value);
            return;
        case 7:
            MineDramaFragment.handleAuthState((MineDramaFragment)obj, (AuthState)value);
            return;
        case 8:
            MineHomeFragment.onAuthStateChanged((MineHomeFragment)obj, (AuthState)value);
            return;
        case 9:
            MineNovelFragment.onReadingListChanged((MineNovelFragment)obj, (List)value);
            return;
        case 10:
            IxdaTraListFragment.onFilterChanged((IxdaTraListFragment)obj, (IxdaTraFilter)value);
            return;
        case 11:
            IxdaTraListViewModel.forwardPluginReadiness((IxdaTraListViewModel)obj, (PluginReadiness)value);
            return;
        case 12:
            FeedbackDetailFragment.onMessagesLoaded((FeedbackDetailFragment)obj, (List)value);
            return;
        case 13:
            FeedbackHomeFragment.onFeedbackListLoaded((FeedbackHomeFragment)obj, (FeedbackThreadGroup)value);
            return;
        case 14:
            AppCommentDetailFragment.onCommentsChanged((AppCommentDetailFragment)obj, (List)value);
            return;
        case 15:
            AppCommentListFragment.onRefreshChanged((AppCommentListFragment)obj, (Boolean)value);
            return;
        case 16:
            AppCommentSubmitFragment.onSubmitResult((AppCommentSubmitFragment)obj, (Boolean)value);
            return;
        case 17:
            AppDetailFragment.reportStoreDetailView((AppDetailFragment)obj, (AppInfo)value);
            return;
        case 18:
            DevAppListFragment.onAppsResult((DevAppListFragment)obj, (Result)value);
            return;
        default:
            RewardsTasksFragment.bindTitle((RewardsTasksFragment)obj, (String)value);
            return;
        }
    }
}
