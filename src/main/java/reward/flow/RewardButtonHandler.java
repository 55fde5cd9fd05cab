/*
 * Decides what a button press on the reward-result dialog leads to. The two flags fixed at
 * construction choose between telling the listener, moving the flow to the cashout node, or
 * staying put.
 */
package reward.flow;

import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogFlow;

public final class RewardButtonHandler implements DialogFlow.ButtonActionHandler {
    public final boolean hasNext;
    public final RewardFlowLauncher.RewardFlowListener listener;
    public final boolean canCashout;

    public RewardButtonHandler(
            boolean hasNext,
            RewardFlowLauncher.RewardFlowListener listener,
            boolean canCashout
    ) {
        this.hasNext = hasNext;
        this.listener = listener;
        this.canCashout = canCashout;
    }

    @Override
    public final DialogFlow.FlowResult resolveButtonAction(ButtonStyle action) {
        // With a next reward, primary calls listener.onSecondary and the flow stays put. Otherwise
        // it opens the cashout node only when cashout is allowed.
        if (action == ButtonStyle.PRIMARY) {
            if (hasNext) {
                listener.onSecondary();
                return DialogFlow.FlowResult.none();
            }

            if (canCashout) {
                return new DialogFlow.FlowResult(DialogFlow.FlowResult.FlowResultType.SHOW, "node_reward_cashout");
            }

            return DialogFlow.FlowResult.none();
        }

        // Secondary leads to cashout only when both flags are true, matching the dialog that shows
        // a secondary button only when hasNext is set.
        if (action == ButtonStyle.SECONDARY) {
            if (hasNext && canCashout) {
                return new DialogFlow.FlowResult(DialogFlow.FlowResult.FlowResultType.SHOW, "node_reward_cashout");
            }

            return DialogFlow.FlowResult.none();
        }

        // Any other button style leaves the flow where it is.
        return DialogFlow.FlowResult.none();
    }
}
