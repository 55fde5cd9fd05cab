/*
 * Serves as one click listener for several screens. The kind set at construction picks the branch
 * onClick runs, and target is the object that branch casts and acts on. A kind paired with the
 * wrong target type throws ClassCastException on click, and kinds other than 10, 13 and 16 do
 * nothing.
 */
package app.observers;

import androidx.navigation.fragment.NavHostFragment;
import app.ui.widget.RewardsHomeClickBinder;
import com.quguo.qumiao.R;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import android.view.View;

import app.dialog.ConfirmDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogCallback;

import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    // Routes the click to the handler selected by kind
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 10:
                MineHomeFragment.onSettingClick((MineHomeFragment) this.target, view);
                return;
            case 13: {
                ConfirmDialog dialog = (ConfirmDialog) this.target;
                // The secondary result is sent first, then the cancel callback runs, and the
                // dialog is dismissed last.
                dialog.sendFlowResult(ButtonStyle.SECONDARY);
                DialogCallback callback = dialog.listener;
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
                return;
            }
            case 16: {
                RewardsHomeFragment fragment = ((RewardsHomeClickBinder) this.target).listener.fragment;
                // A logged-out user gets a login request with code 8 instead of the invite screen.
                if (!fragment.isLoggedIn()) {
                    fragment.requestLogin(8);
                } else {
                    try {
                        // navigate throws IllegalArgumentException when the current destination
                        // has no such action, for example after the controller has already left
                        // rewards home; the tap is then dropped.
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_rewardsHome_to_inviteRewards, null);
                    } catch (IllegalArgumentException unused) {
                    }
                }
                return;
            }
            // The other indexes (settings rows, logcat upload, download batch action, drama login, update
            // screen, comment list, choice/reward dialogs and more): no call site builds them any more.
        }
    }
}
