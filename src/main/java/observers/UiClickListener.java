package observers;

import android.view.View;

import app.checks.CallbackAdapter;
import app.dialog.FlowBottomDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog2.FlowCallback;
import app.rewards.ui.RewardsHomeBinder;
import app.runner.CleanupRunnable;
import com.google.android.material.datepicker.n_2;
import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieWelcomeDialogFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeSearchListener;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.SectionAdapter;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerWindowView;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import feedback.ui.FeedbackSuccessFragment;

/**
 * One listener class serves many views. Kind picks the handler, and target must be the type that
 * branch casts to, or the cast throws. Any kind above 17 falls to the default and expects a
 * StepRewardStripView.
 */
public final class UiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public UiClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                RewardsCashHistoryFragment.onUiClick((RewardsCashHistoryFragment) target, view);
                return;
            case 1:
                n_2 datePicker = (n_2) target;
                datePicker.A.setEnabled(datePicker.b().n());
                datePicker.y.toggle();
                datePicker.n = datePicker.n == 1 ? 0 : 1;
                datePicker.f(datePicker.y);
                datePicker.e();
                return;
            case 2:
                MainActivity.onBottomTabsMaskClick((MainActivity) target, view);
                return;
            case 3:
                PrivacyBottomDialogFragment.onAgreeClick((PrivacyBottomDialogFragment) target, view);
                return;
            case 4:
                NovelListFragment.onLatestFilterClicked((NovelListFragment) target, view);
                return;
            case 5:
                NewbieWelcomeDialogFragment dialog = (NewbieWelcomeDialogFragment) target;
                androidx.room.b_2 holder = dialog.viewModelHolder;
                // The holder is cleared before it runs, so a second click before dismissal cannot
                // run it again.
                if (holder != null) {
                    dialog.viewModelHolder = null;
                    holder.run();
                }
                dialog.dismiss();
                CallbackAdapter homeCallback = dialog.binding;
                if (homeCallback != null) {
                    // Only a StoreHomeFragment target is expected behind this callback. After
                    // dismissing, the click reopens the welcome flow there.
                    StoreHomeFragment.showNewbieWelcomeFrom((StoreHomeFragment) homeCallback.target);
                }
                return;
            case 6:
                RewardsHomeFragment.onUiClick((RewardsHomeFragment) target, view);
                return;
            case 7:
                CleanupRunnable callback = ((SectionAdapter) target).sectionStyle;
                if (callback != null) {
                    callback.run();
                }
                return;
            case 8:
                CalloutRewardArrivedDialogFragment.onCloseClicked((CalloutRewardArrivedDialogFragment) target, view);
                return;
            case 9: {
                StoreBannerWindowView bannerWindow = (StoreBannerWindowView) target;
                int size = bannerWindow.pagerAdapter.items.size();
                // An empty pager has nothing to step back to.
                if (size == 0) {
                    return;
                }
                // Steps one page back. On page 0 this gives -1 and nothing happens, so there is no
                // wrap-around. On page 3 of 5 it moves to page 2 with animation.
                int prev = bannerWindow.pager.getCurrentItem() - 1;
                if (prev >= 0 && prev < size) {
                    bannerWindow.pager.b(prev, true);
                }
                return;
            }
            case 10:
                MineAppUpdateFragment.onNavigateUpClick((MineAppUpdateFragment) target, view);
                return;
            case 11:
                MineHomeFragment.onUiClick((MineHomeFragment) target, view);
                return;
            case 12:
                StoreSearchBar searchBar = (StoreSearchBar) target;
                StoreSearchBar.OnBarClickListener listener = searchBar.barClickListener;
                // The bar acts as a search trigger only when it is not editable. The listener must
                // be a StoreHomeSearchListener.
                if (listener != null && !searchBar.editable) {
                    String query = searchBar.getText();
                    StoreHomeFragment.onSearchEnterFrom(((StoreHomeSearchListener) listener).fragment, query);
                }
                return;
            case 13:
                FlowBottomDialog dialog2 = (FlowBottomDialog) target;
                // The secondary style is set first, then the flow-end callback runs, and only then
                // the dialog closes. The callback sees the dialog still shown.
                dialog2.flow.setStyle(ButtonStyle.SECONDARY);
                FlowCallback callback2 = dialog2.listener;
                if (callback2 != null) {
                    callback2.onFlowEnd();
                }
                dialog2.dismiss();
                return;
            case 14:
                FeedbackHomeFragment.handleHistoryEdit((FeedbackHomeFragment) target, view);
                return;
            case 15:
                RewardsHomeBinder binder = (RewardsHomeBinder) target;
                view.getContext();
                Object tag = view.getTag();
                // A tag that is missing or not a String is passed on as an empty id.
                String itemId = tag instanceof String ? (String) tag : "";
                binder.listener.onItemSelected(itemId);
                return;
            case 16:
                AppDetailHostFragment.onBackClick((AppDetailHostFragment) target, view);
                return;
            case 17:
                FeedbackSuccessFragment feedbackSuccessFragment = (FeedbackSuccessFragment) target;
                // Does nothing unless the parent is a FeedbackHomeFragment.
                if (feedbackSuccessFragment.getParentFragment() instanceof FeedbackHomeFragment) {
                    ((FeedbackHomeFragment) feedbackSuccessFragment.getParentFragment()).closeFeedback();
                }
                return;
            default:
                StepRewardStripView stepRewardStripView = (StepRewardStripView) target;
                if (stepRewardStripView.actionClickListener != null) {
                    stepRewardStripView.actionClickListener.onActionClick();
                }
        }
    }
}
