/*
 * Maps a button press on the reward result dialog to a navigation action, based on whether a next
 * reward exists and whether cashout is allowed.
 */
package reward;

import app.dialog.flow.ButtonStyle;
import dialogflow.NavigationHost;

public final class RewardNodeResolver implements NavigationHost.Resolver {
    public final boolean hasNext;
    public final RewardResultDialogs.RewardFlowListener listener;
    public final boolean canCashout;

    public RewardNodeResolver(boolean hasNext, RewardResultDialogs.RewardFlowListener listener, boolean canCashout) {
        this.hasNext = hasNext;
        this.listener = listener;
        this.canCashout = canCashout;
    }

    @Override
    public NavigationHost.Action resolve(ButtonStyle style) {
        // With a next reward, primary calls the listener's onSecondaryAction and stays put;
        // without one, it opens cashout only when that is allowed. For example, hasNext=false with
        // canCashout=true yields SHOW node_reward_cashout.
        if (style == ButtonStyle.PRIMARY) {
            if (hasNext) {
                listener.onSecondaryAction();
                return NavigationHost.Action.none();
            } else if (canCashout) {
                return new NavigationHost.Action(NavigationHost.Action.Type.SHOW, "node_reward_cashout");
            } else {
                return NavigationHost.Action.none();
            }
        } else if (style == ButtonStyle.SECONDARY) {
            // Secondary opens cashout only when both flags are true; every other case, including
            // unknown styles, yields no action.
            if (hasNext && canCashout) {
                return new NavigationHost.Action(NavigationHost.Action.Type.SHOW, "node_reward_cashout");
            } else {
                return NavigationHost.Action.none();
            }
        }

        return NavigationHost.Action.none();
    }
}
