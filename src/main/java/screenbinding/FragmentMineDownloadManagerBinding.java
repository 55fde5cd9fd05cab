/*
 * Holds the views of the download manager screen once they are looked up: the downloading and
 * installable lists, each in its own section with a title, the pause-all and install-all texts,
 * and the empty, guest and title-bar sub-bindings. It does no lookup or inflation itself; it only
 * stores what its constructor is given and hands back the root FrameLayout.
 */
package screenbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;
import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

import com.beldetix.zhuanqubao.mine.ui.widget.ExpandedHeightRecyclerView;

/**
 * View binding for layout/fragment_mine_download_manager: the downloading and installable sections, the
 * batch pause/resume and install-all actions, the empty page, the guest login panel and the title bar. MineDownloadManagerFragment
 * looks the views up in createBinding.
 */
public final class FragmentMineDownloadManagerBinding implements ViewBinding {
    /**
     * The outermost view of the layout, returned by getRoot; the other views sit inside it.
     */
    public final FrameLayout rootView;
    public final LinearLayout mineDownloadContent;
    /**
     * The downloading list and the installable list (651) are ExpandedHeightRecyclerView widgets
     * inside the content layout.
     */
    public final ExpandedHeightRecyclerView mineDownloadDownloadingList;
    public final LinearLayout mineDownloadDownloadingSection;
    public final TextView mineDownloadDownloadingTitle;
    /**
     * The empty page, the guest panel (649) and the title bar (655) are nested bindings for
     * included layouts. Their views are reached through these objects, not as fields of this
     * class.
     */
    public final EmptyStateBinding mineDownloadEmpty;
    public final FrameLayout mineDownloadEmptyContainer;
    public final MineGuestLoginBinding mineDownloadGuest;
    public final TextView mineDownloadInstallAll;
    public final ExpandedHeightRecyclerView mineDownloadInstallableList;
    public final LinearLayout mineDownloadInstallableSection;
    public final TextView mineDownloadInstallableTitle;
    public final TextView mineDownloadPauseAll;
    public final TitleBarBinding mineDownloadTitlebar;

    /**
     * Each argument is stored as given, with no null check, so every view must be found before
     * this constructor is called.
     */
    public FragmentMineDownloadManagerBinding(FrameLayout rootView, LinearLayout mineDownloadContent,
            ExpandedHeightRecyclerView mineDownloadDownloadingList, LinearLayout mineDownloadDownloadingSection,
            TextView mineDownloadDownloadingTitle, EmptyStateBinding mineDownloadEmpty,
            FrameLayout mineDownloadEmptyContainer, MineGuestLoginBinding mineDownloadGuest,
            TextView mineDownloadInstallAll, ExpandedHeightRecyclerView mineDownloadInstallableList, LinearLayout mineDownloadInstallableSection,
            TextView mineDownloadInstallableTitle, TextView mineDownloadPauseAll, TitleBarBinding mineDownloadTitlebar) {
        this.rootView = rootView;
        this.mineDownloadContent = mineDownloadContent;
        this.mineDownloadDownloadingList = mineDownloadDownloadingList;
        this.mineDownloadDownloadingSection = mineDownloadDownloadingSection;
        this.mineDownloadDownloadingTitle = mineDownloadDownloadingTitle;
        this.mineDownloadEmpty = mineDownloadEmpty;
        this.mineDownloadEmptyContainer = mineDownloadEmptyContainer;
        this.mineDownloadGuest = mineDownloadGuest;
        this.mineDownloadInstallAll = mineDownloadInstallAll;
        this.mineDownloadInstallableList = mineDownloadInstallableList;
        this.mineDownloadInstallableSection = mineDownloadInstallableSection;
        this.mineDownloadInstallableTitle = mineDownloadInstallableTitle;
        this.mineDownloadPauseAll = mineDownloadPauseAll;
        this.mineDownloadTitlebar = mineDownloadTitlebar;
    }

    @Override
    public View getRoot() {
        // Returns the same FrameLayout the constructor received.
        return rootView;
    }
}
