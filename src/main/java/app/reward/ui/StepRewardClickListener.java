/*
 * Click listener for a step-reward row. It captures the fragment, the item and the row position
 * when it is created, and on each click passes the item and position to the fragment's action
 * handler.
 */
package app.reward.ui;

import android.view.View;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardAdapter;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardFragment;

public final class StepRewardClickListener implements View.OnClickListener {

    public final StepRewardFragment stepRewardFragment;

    public final StepRewardAdapter.StepRewardItem rewardItem;

    /**
     * Position as it was when the listener was built; it is not refreshed if the list shifts
     * later.
     */
    public final int position;

    public StepRewardClickListener(StepRewardFragment stepRewardFragment, StepRewardAdapter.StepRewardItem rewardItem, int position) {
        this.stepRewardFragment = stepRewardFragment;
        this.rewardItem = rewardItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // actionHandler is read at click time, not at construction, so whatever handler the
        // fragment holds when the click happens gets the event.
        stepRewardFragment.actionHandler.onRewardClick(rewardItem, position);
    }
}
