/*
 * Holds the app update screen's views under a FrameLayout root. These are the RecyclerView list, a
 * LinearLayout section header, a titleView TextView, and a FrameLayout for the empty state plus
 * its nested EmptyStateBinding. It also holds a nested MineGuestLoginBinding for the guest panel
 * and a nested TitleBarBinding. The constructor stores each reference as passed, and getRoot
 * returns rootView.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;
import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

/**
 * View binding for layout/fragment_mine_app_update: the update list under its section header, the empty page,
 * the guest login panel and the title bar. MineAppUpdateFragment looks the views up in createBinding.
 */
public final class MineAppUpdateBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final EmptyStateBinding emptyStateBinding;
    public final FrameLayout emptyContainer;
    public final MineGuestLoginBinding guestStateBinding;
    public final RecyclerView itemList;
    public final LinearLayout sectionHeader;
    public final TextView titleView;
    public final TitleBarBinding toolbarBinding;

    /**
     * emptyStateBinding comes before its FrameLayout emptyContainer, and the three nested bindings
     * sit at positions two, four and eight. Callers must follow this signature rather than the
     * field grouping.
     */
    public MineAppUpdateBinding(FrameLayout rootView, EmptyStateBinding emptyStateBinding, FrameLayout emptyContainer,
            MineGuestLoginBinding guestStateBinding, RecyclerView itemList, LinearLayout sectionHeader,
            TextView titleView, TitleBarBinding toolbarBinding) {
        this.rootView = rootView;
        this.emptyStateBinding = emptyStateBinding;
        this.emptyContainer = emptyContainer;
        this.guestStateBinding = guestStateBinding;
        this.itemList = itemList;
        this.sectionHeader = sectionHeader;
        this.titleView = titleView;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
