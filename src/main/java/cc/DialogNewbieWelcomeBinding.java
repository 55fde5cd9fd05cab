package cc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of dialog_newbie_welcome (NewbieWelcomeDialogFragment): the amount line and the claim and
 * give-up buttons. The LinearLayout is the root.
 */
public final class DialogNewbieWelcomeBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView welcomeAmount;
    public final TextView welcomeClaimBtn;
    public final TextView welcomeGiveupBtn;

    public DialogNewbieWelcomeBinding(LinearLayout rootLayout, TextView welcomeAmount,
                                      TextView welcomeClaimBtn, TextView welcomeGiveupBtn) {
        this.rootLayout = rootLayout;
        this.welcomeAmount = welcomeAmount;
        this.welcomeClaimBtn = welcomeClaimBtn;
        this.welcomeGiveupBtn = welcomeGiveupBtn;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
