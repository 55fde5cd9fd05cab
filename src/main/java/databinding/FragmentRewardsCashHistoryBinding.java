/*
 * Holds the cash history screen's views as final fields under a ConstraintLayout root that getRoot
 * returns. These are a TabLayout, the points TextView and a nested TitleBarBinding. The coin
 * records and the cash records each have their own RecyclerView plus EmptyStateBinding. The
 * constructor assigns them in parameter order and does no lookup, so the building fragment must
 * pass views already found.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import app.binding.common.TitleBarBinding;
import app.work.adapter.EmptyStateBinding;

/**
 * Binding for fragment_rewards_cash_history (built by RewardsCashHistoryFragment.createBinding):
 * the points header, the coin/cash tabs, and a list with its empty placeholder for each tab.
 */
public final class FragmentRewardsCashHistoryBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final EmptyStateBinding rewardsCashHistoryEmpty;
    public final RecyclerView rewardsCashHistoryList;
    public final TextView rewardsCashHistoryPoints;
    public final TabLayout rewardsCashHistoryTabs;
    public final TitleBarBinding rewardsCashHistoryTitlebar;
    public final EmptyStateBinding rewardsCoinHistoryEmpty;
    public final RecyclerView rewardsCoinHistoryList;

    /**
     * Parameters are alphabetical, not grouped by tab: the cash pair comes second and third, while
     * the coin pair is last. The two RecyclerViews and the two EmptyStateBindings share a type, so
     * a swap between them compiles silently.
     */
    public FragmentRewardsCashHistoryBinding(ConstraintLayout rootView, EmptyStateBinding rewardsCashHistoryEmpty,
                                             RecyclerView rewardsCashHistoryList, TextView rewardsCashHistoryPoints,
                                             TabLayout rewardsCashHistoryTabs, TitleBarBinding rewardsCashHistoryTitlebar,
                                             EmptyStateBinding rewardsCoinHistoryEmpty, RecyclerView rewardsCoinHistoryList) {
        this.rootView = rootView;
        this.rewardsCashHistoryEmpty = rewardsCashHistoryEmpty;
        this.rewardsCashHistoryList = rewardsCashHistoryList;
        this.rewardsCashHistoryPoints = rewardsCashHistoryPoints;
        this.rewardsCashHistoryTabs = rewardsCashHistoryTabs;
        this.rewardsCashHistoryTitlebar = rewardsCashHistoryTitlebar;
        this.rewardsCoinHistoryEmpty = rewardsCoinHistoryEmpty;
        this.rewardsCoinHistoryList = rewardsCoinHistoryList;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
