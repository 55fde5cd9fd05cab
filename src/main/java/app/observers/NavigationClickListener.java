package app.observers;

import android.view.View;

import app.dialog.ActionSheetDialog;
import app.dialog.ChoiceDialog;
import app.dialog.flow.DialogCallback;
import app.dialog.flow.ButtonStyle;
import app.update.UpdateFragment;

import com.beldetix.zhuanqubao.AdapterListener;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeSearchBarListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;

/**
 * Same scheme as ClickHandler, but the kind numbers map to a different set of handlers.
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public NavigationClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    // Routes the click to the handler selected by kind
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RewardsCashHistoryFragment.onRetryClick((RewardsCashHistoryFragment) this.target, view);
                return;
            case 1:
                RewardsGetCashFragment.onRulesLinkClick((RewardsGetCashFragment) this.target, view);
                return;
            case 2:
                RewardsHomeFragment.onCashOutClick((RewardsHomeFragment) this.target, view);
                return;
            case 3:
                SettingFragment.onCheckUpdateRowClick((SettingFragment) this.target, view);
                return;
            case 4:
                StoreSearchFragment.onBackClick((StoreSearchFragment) this.target, view);
                return;
            case 5:
                MineAppUpdateFragment.forwardRetryClick((MineAppUpdateFragment) this.target, view);
                return;
            case 6:
                MineHomeFragment.onAvatarClick((MineHomeFragment) this.target, view);
                return;
            case 7:
                ((UpdateFragment) this.target).requireActivity().finishAffinity();
                return;
            case 8:
                IxdaTraListFragment.onRetryClick((IxdaTraListFragment) this.target, view);
                return;
            case 9: {
                StoreSearchBar bar = (StoreSearchBar) this.target;
                StoreSearchBar.OnBarClickListener listener = bar.barClickListener;
                // Only a non-editable bar forwards clicks. The listener must be a
                // StoreHomeSearchBarListener, or the cast throws.
                if (listener != null && !bar.editable) {
                    String text = bar.getText();
                    StoreHomeFragment.invokeOnSearchClicked(((StoreHomeSearchBarListener) listener).fragment, text);
                    return;
                }
                return;
            }
            case 10: {
                ActionSheetDialog dialog = (ActionSheetDialog) this.target;
                ButtonStyle style = ButtonStyle.PRIMARY;
                // resultListener is not null-checked and must be set before the dialog can be
                // clicked. The order is result, then primary callback, then dismiss.
                dialog.resultListener.onResult(style);
                DialogCallback callback = dialog.listener;
                if (callback != null) {
                    callback.onPrimaryClick();
                }
                dialog.dismiss();
                return;
            }
            case 11: {
                ChoiceDialog dialog = (ChoiceDialog) this.target;
                dialog.dispatchResult(ButtonStyle.SECONDARY);
                dialog.dismiss();
                return;
            }
            case 12:
                FeedbackHomeFragment.onTitleBarBackClicked((FeedbackHomeFragment) this.target, view);
                return;
            case 13: {
                AppCommentListView listView = (AppCommentListView) this.target;
                int flags = AppCommentListView.STATE_FLAGS;
                AppCommentListView.ExpandListener expandListener = listView.expandListener;
                // The expand listener takes precedence. The more-click path runs only when no
                // expand listener is set.
                if (expandListener != null) {
                    expandListener.onExpand();
                    return;
                }
                AppCommentListView.MoreClickListener moreClickListener = listView.moreClickListener;
                if (moreClickListener != null) {
                    AppDetailFragment.onCommentMoreClick((AppDetailFragment) ((AdapterListener) moreClickListener).host);
                    return;
                }
                return;
            }
            case 14:
                AppDetailFragment.onCommentSubmitClick((AppDetailFragment) this.target, view);
                return;
            case 15:
                FeedbackSubmitFragment.handleSubmitClick((FeedbackSubmitFragment) this.target, view);
                return;
            case 16:
                ((Runnable) this.target).run();
                return;
            case 17: {
                StepRewardStripView stripView = (StepRewardStripView) this.target;
                int flags = StepRewardStripView.STATE_FLAGS;
                StepRewardStripView.StepItemClickListener listener2 = stripView.itemClickListener;
                if (listener2 != null) {
                    // The click is reported with a null item and index -1, so the listener must
                    // accept both.
                    listener2.onItemClick(null, -1);
                    return;
                }
                return;
            }
            // Kinds 18 and above land here. A null next state leaves the button unchanged.
            default: {
                StoreDownloadButton button = (StoreDownloadButton) this.target;
                StoreDownloadButton.StateListener stateListener = button.stateListener;
                if (stateListener != null) {
                    StoreDownloadButton.DownloadStatus status = stateListener.nextState(button.state);
                    if (status != null) {
                        button.setState(status);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
