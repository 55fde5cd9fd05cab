package listeners;

import android.view.View;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieRewardsBinder;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

import uimodel.MilestoneState;

/**
 * Click listener of the newbie module's task rows (NewbieRewardsBinder builds it with kind 1):
 * the row's action goes to the rewards home, which runs the task.
 */
public final class NewbieTaskClickListener implements View.OnClickListener {
    public final NewbieRewardsBinder binder;
    public final int kind;
    public final MilestoneState.NewbieTask task;

    public NewbieTaskClickListener(NewbieRewardsBinder binder, int kind, MilestoneState.NewbieTask task) {
        this.binder = binder;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        RewardsHomeFragment.onNewbieTaskClick(binder.listener.fragment, task);
    }
}
