package app.observers;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import android.view.View;

import app.dialog.ActionSheetDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogCallback;

import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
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
            case 2:
                RewardsHomeFragment.onCashOutClick((RewardsHomeFragment) this.target, view);
                return;
            case 4:
                StoreSearchFragment.onBackClick((StoreSearchFragment) this.target, view);
                return;
            case 6:
                MineHomeFragment.onAvatarClick((MineHomeFragment) this.target, view);
                return;
            case 10: {
                ActionSheetDialog dialog = (ActionSheetDialog) this.target;
                // The order is result, then primary callback, then dismiss.
                dialog.flow.dispatchResult(ButtonStyle.PRIMARY);
                DialogCallback callback = dialog.listener;
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
                return;
            }
            case 16:
                ((Runnable) this.target).run();
                return;
            // The other indexes (update exit, ixdatra retry, search bar, step strip, comment
            // list, home search bar and more): no call site builds them any more.
        }
    }
}
