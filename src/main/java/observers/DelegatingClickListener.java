package observers;

import android.view.View;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieWelcomeDialogFragment;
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
                return;
            case 14:
                ((StoreSearchBar) target).searchInput.setText("");
                return;
            // The other indexes (cash history, privacy decline, novel filter, settings and about rows,
            // logcat upload, callout login, pager tabs, download/drama/mine entries, input clear, common
            // dialog, comment reply/list/more, developer row, invite back, download button, banner and
            // store analytics clicks): no call site builds them any more. RewardsHomeBinder (index 15) is
            // itself built by nobody.
        }
    }
}
