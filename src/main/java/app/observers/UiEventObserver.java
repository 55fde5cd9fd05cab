/*
 * Lets one LiveData Observer class serve many screens and view models. The constructor fixes an
 * integer index and a receiver. onChanged switches on the index, casts the receiver and the new
 * value to the types that branch expects, and passes them to a static handler on the receiver's
 * class. The index and the receiver must match when the observer is built, or the first update
 * throws ClassCastException. One branch, the banner rewards gate, has its handling written inline
 * instead of in a delegated call.
 */
package app.observers;

import androidx.lifecycle.Observer;

import app.shadow.PluginReadiness;
import auth.ApiResultData;
import auth.Event;
import checkin.state.OneTimeEvent;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.NavigationEvent;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;
import rewards.banner.BannerRewardsGate;

import java.util.ArrayList;
import java.util.List;

public final class UiEventObserver implements Observer
{
    /**
     * Values 0 through 14 have their own branches. Any other value, including negatives, falls to
     * the default wallet branch.
     */
    public final int caseIndex;
    /**
     * The receiver must be an instance of the class that the chosen branch casts it to.
     */
    public final Object receiver;

    public UiEventObserver(int i, Object obj)
    {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final void onChanged(Object value)
    {
        Object obj = receiver;

        switch (caseIndex) {
        case 0:
            RewardsCashHistoryFragment.renderCashRecords((RewardsCashHistoryFragment)obj, (List)value);
            return;
        case 1:
            NovelListFragment.onCategorySelected((NovelListFragment)obj, (NovelCategoryInfo)value);
            return;
        case 2:
            NovelListViewModel.forwardPluginReadiness((NovelListViewModel)obj, (PluginReadiness)value);
            return;
        case 3:
            MineAppUpdateFragment.forwardItems((MineAppUpdateFragment) obj, (List) value);
            return;
        case 4:
            MineDramaFragment.showToastEvent((MineDramaFragment) obj, (OneTimeEvent) value);
            return;
        case 5:
            MineNovelFragment.onNovelListChanged((MineNovelFragment) obj, (List) value);
            return;
        case 6:
            CheckinViewModel.onInfoLoaded((CheckinViewModel) obj, (CheckinInfoResponse) value);
            return;
        case 7:
            // The value arrives wrapped in an Event, and its content is read as an ApiResultData.
            // A null event or null content makes this update a no-op.
            final BannerRewardsGate gate0 = (BannerRewardsGate) obj;
            final Event event0 = (Event) value;
            final ApiResultData data0 =
                    event0 == null ? null : (ApiResultData) event0.content;
            if (data0 != null) {
                // This branches on the ordinal of the status, not on constant names, so reordering
                // that enum would change which outcome marks or clears claims. Ordinal 1 marks the
                // gate's own reward as claimed. Ordinals 2 and 3 clear stored claims, and every
                // other ordinal does nothing.
                switch (data0.status.ordinal()) {
                    case 1:
                        gate0.markClaimed(gate0.rewardId);
                        break;
                    case 2:
                    case 3:
                        // Stored keys look like "claim_ts_<id>"; clear each id found.
                        final ArrayList keys = gate0.claimStore.keys();
                        // The key count is taken once before the loop. For a key "claim_ts_42",
                        // the substring after the prefix is "42", and that id is passed to
                        // clearClaim.
                        final int keyCount = keys.size();
                        int k = 0;
                        while (k < keyCount) {
                            final String s = (String) keys.get(k);
                            k++;
                            // Null keys and keys without the prefix are skipped, so other entries
                            // in the store are left alone.
                            if (s != null && s.startsWith("claim_ts_")) {
                                gate0.clearClaim(s.substring("claim_ts_".length()));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return;
        case 8:
            IxdaTraListFragment.handleOneTimeEvent((IxdaTraListFragment)obj, (OneTimeEvent)value);
            return;
        case 9:
            RewardsHomeViewModel.onUserInfoLoaded((RewardsHomeViewModel)obj, (RewardsUserInfo)value);
            return;
        case 10:
            AppCommentDetailFragment.onLoadingChanged((AppCommentDetailFragment)obj, (Boolean)value);
            return;
        case 11:
            AppCommentListFragment.onLoadingChanged((AppCommentListFragment)obj, (Boolean)value);
            return;
        case 12:
            AppDetailHostFragment.onNavigationEvent((AppDetailHostFragment)obj, (NavigationEvent)value);
            return;
        case 13:
            // The value here is the error message string handed to the feedback screen.
            FeedbackSubmitFragment.handleSubmitError((FeedbackSubmitFragment)obj, (String)value);
            return;
        case 14:
            StoreAppListFragment.onLoadingChanged((StoreAppListFragment)obj, (Boolean)value);
            return;
        default:
            // The default branch expects a RewardsWalletFragment receiver and a String value. A
            // mismatched index therefore fails here with ClassCastException.
            RewardsWalletFragment.bindHistory((RewardsWalletFragment)obj, (String)value);
            return;
        }
    }
}
