/*
 * One listener class serves two kinds of views. For a login button it reads the button's login
 * method and hands it to the login fragment reached through the adapter listener. For a reward
 * item it reports the clicked key to the holder's owning fragment, with a boolean from the key's
 * flag and the row checkbox.
 */
package app.ui;

import android.view.View;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsViewHolder;
import com.beldetix.zhuanqubao.AdapterListener;

import app.config.LoginMethod;
import app.data2.FlaggedKey;

/** Shared click listener; {@code kind} 0 handles a login button, any other value a reward item. */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * kind decides which casts onClick applies to holder and payload, so the constructor arguments
     * must match the types that kind expects.
     */
    public final int kind;
    public final Object payload;
    public final Object holder;

    public ActionClickListener(
            Object holder,
            int kind,
            Object payload
    ) {
        this.kind=kind;
        this.holder=holder;
        this.payload=payload
                ;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LoginButtonView holder = (LoginButtonView) this.holder;
                AdapterListener adapterListener =
                        (AdapterListener) this.payload;
                LoginMethod loginMethod ;
                loginMethod = holder.state;
                // A button with no login method set ignores the click.
                if (loginMethod != null) {

                    LoginFragment.onLoginMethodClick(((LoginFragment) adapterListener.fragment), loginMethod);
                }
                break;
            }
            default: {
                RewardsViewHolder th = (RewardsViewHolder) this.holder
                        ;
                // The third argument is true when the key is unflagged, or when it is flagged and
                // the checkbox is checked; e.g. flag false gives true without the checkbox being
                // read.
                RewardsHomeFragment.onRewardItemClick(
                        ((RewardsHomeFragment) th.owner), ((FlaggedKey) this.payload),
                        !((FlaggedKey) payload).flag
                                ||th.binding.checkBox.isChecked());
            }
        }
    }
}
