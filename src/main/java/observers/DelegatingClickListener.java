package observers;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.CommonDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogFlow;
import app.dialog2.FlowCallback;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieWelcomeDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

/**
 * Kind picks the handler, and target must match that branch's cast.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DelegatingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                NewbieWelcomeDialogFragment newbieDialog = (NewbieWelcomeDialogFragment) target;
                androidx.room.b_2 holder = newbieDialog.viewModelHolder;
                if (holder != null) {
                    // The holder is cleared before it runs, so a repeated click cannot run it
                    // twice.
                    newbieDialog.viewModelHolder = null;
                    holder.run();
                }
                newbieDialog.dismiss();
                // The give-up button runs the dismiss action that the showing screen set
                // (StoreHomeFragment: the startup check step ends).
                Runnable dismissAction = newbieDialog.dismissAction;
                if (dismissAction != null) {
                    dismissAction.run();
                }
                return;
            case 8:
                CalloutRewardMultipliedDialogFragment multipliedDialog = (CalloutRewardMultipliedDialogFragment) target;
                FragmentActivity activity = multipliedDialog.getActivity();
                // Navigation happens only if the host activity implements DialogFlowListener. The
                // dialog is dismissed either way.
                if (activity instanceof DialogFlow.DialogFlowListener) {
                    DialogFlow.DialogFlowListener listener = (DialogFlow.DialogFlowListener) activity;
                    Uri cashUri = Uri.parse("app://rewards/getCash");
                    listener.onDialogFlowNavigate(new DialogFlow.DialogFlowNavigateEvent(cashUri));
                }
                multipliedDialog.dismiss();
                return;
            case 14:
                ((StoreSearchBar) target).searchInput.setText("");
                return;
            case 15:
                CommonDialog commonDialog = (CommonDialog) target;
                // This mirrors the secondary button but uses the primary style and onFlowStart.
                // The callback runs before dismissal.
                commonDialog.finishWithResult(ButtonStyle.PRIMARY);
                FlowCallback callback = commonDialog.listener;
                if (callback != null) {
                    callback.onFlowStart();
                }
                commonDialog.dismiss();
                return;
            // The other indexes (cash history, privacy decline, novel filter, settings and about rows,
            // logcat upload, callout login, pager tabs, download/drama/mine entries, input clear,
            // comment reply/list/more, developer row, invite back, download button, banner and
            // store analytics clicks): no call site builds them any more. Index 16 served
            // RewardsHomeBinder, which nothing creates.
        }
    }
}
