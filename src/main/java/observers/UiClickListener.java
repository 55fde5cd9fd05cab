package observers;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import android.view.View;

import app.dialog.BottomSheetDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog2.FlowCallback;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieWelcomeDialogFragment;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.SectionAdapter;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import feedback.ui.FeedbackSuccessFragment;

/**
 * One listener class serves many views. Kind picks the handler, and target must be the type that
 * branch casts to, or the cast throws. Any kind not listed falls to the default and expects a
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
                // The claim button runs the go-earn action that the showing screen set
                // (StoreHomeFragment: earn tab, then the startup check step ends).
                Runnable goEarnAction = dialog.goEarnAction;
                if (goEarnAction != null) {
                    goEarnAction.run();
                }
                return;
            case 6:
                RewardsHomeFragment.onUiClick((RewardsHomeFragment) target, view);
                return;
            case 7:
                Runnable callback = ((SectionAdapter) target).sectionStyle;
                if (callback != null) {
                    callback.run();
                }
                return;
            case 10:
                MineAppUpdateFragment.onBackClicked((MineAppUpdateFragment) target, view);
                return;
            case 12:
                StoreSearchBar searchBar = (StoreSearchBar) target;
                StoreSearchBar.OnBarClickListener listener = searchBar.barClickListener;
                // The bar acts as a search trigger only when it is not editable; the listener is
                // the one the hosting screen set (StoreHomeFragment::onSearchEnter).
                if (listener != null && !searchBar.editable) {
                    listener.onBarClick(searchBar.getText());
                }
                return;
            case 13:
                BottomSheetDialog dialog2 = (BottomSheetDialog) target;
                // The secondary style is sent first, then the flow-end callback runs, and only
                // then the dialog closes. The callback sees the dialog still shown.
                dialog2.flowHelper.sendResult(ButtonStyle.SECONDARY);
                FlowCallback callback2 = dialog2.listener;
                if (callback2 != null) {
                    callback2.onFlowEnd();
                }
                dialog2.dismiss();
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
            // The other indexes (cash history, date picker, main activity, privacy agree, novel filter,
            // callout close,
            // banner pager, mine home, feedback edit, app detail back and more): no call
            // site builds them any more. Index 16 served RewardsHomeBinder, which nothing creates.
        }
    }
}
