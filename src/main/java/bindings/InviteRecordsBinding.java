/*
 * Typed holder for the invite-records page: a FrameLayout root, an empty-state LinearLayout, the
 * records RecyclerView, a LinearLayout table group and a nested TitleBarBinding. getRoot returns
 * the FrameLayout.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/** View binding of fragment_rewards_invite_records (built by InviteRewardsFragment.createBinding). */
public final class InviteRecordsBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final LinearLayout emptyView;
    public final RecyclerView list;
    public final LinearLayout tableGroup;
    /**
     * A nested binding rather than a raw view, so the title bar's own views are reached through
     * its fields.
     */
    public final TitleBarBinding titleBar;

    public InviteRecordsBinding(FrameLayout rootView, LinearLayout emptyView, RecyclerView list,
                                LinearLayout tableGroup, TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.list = list;
        this.tableGroup = tableGroup;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
