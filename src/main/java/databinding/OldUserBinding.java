/*
 * Holds the already-found views of the old-user block of the multiplied-reward dialog. The
 * constructor only stores them, and getRoot returns the FrameLayout holding the amount, the title
 * and the cashout and skip buttons.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the old-user block of dialog_callout_reward_multiplied (callout_multiplied_old_user).
 */
public final class OldUserBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView oldUserAmount;
    public final TextView oldUserCashoutBtn;
    public final TextView oldUserSkipBtn;
    public final TextView oldUserTitle;

    public OldUserBinding(FrameLayout root, TextView oldUserAmount, TextView oldUserCashoutBtn,
                          TextView oldUserSkipBtn, TextView oldUserTitle) {
        this.root = root;
        this.oldUserAmount = oldUserAmount;
        this.oldUserCashoutBtn = oldUserCashoutBtn;
        this.oldUserSkipBtn = oldUserSkipBtn;
        this.oldUserTitle = oldUserTitle;
    }

    @Override
    public View getRoot() {
        // Returns the stored FrameLayout itself, never a new view.
        return root;
    }
}
