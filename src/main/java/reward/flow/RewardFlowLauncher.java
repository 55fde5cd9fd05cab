/*
 * Shows the reward-result dialog as a small dialog flow. It registers a lifecycle-bound
 * fragment-result listener under a fresh key and builds a result dialog whose text, buttons and
 * extras depend on the model's next-reward and cashout flags. When cashout is allowed it adds a
 * cashout node. It then checks that the start node exists, wraps the graph in a session tied to
 * the result key, and starts it on a later main-thread pass. RewardButtonHandler links the two
 * nodes and calls the listener.
 */
package reward.flow;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.dialog.flow.DialogFlow;
import app.dialog.flow.DialogSpec;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.download.NotificationImageCallback;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeListenerAdapter;
import com.quguo.qumiao.R;

import java.util.Map;
import java.util.UUID;

public final class RewardFlowLauncher {
    public static void showRewardResult(
            FragmentActivity activity,
            RewardAdsDialogFlowModel model,
            RewardFlowListener listener
    ) {
        // A missing, finishing or destroyed activity makes the call a no-op, so nothing is
        // registered and no dialog is shown.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // A random UUID suffix gives each call its own result key, so results from one flow never
        // reach the listener of another.
        String resultKey = "flow_reward_result_key_" + UUID.randomUUID();

        // Drops any result already stored under the key, so the listener only sees results sent by
        // this session.
        activity.getSupportFragmentManager().clearFragmentResult(resultKey);
        var resultListener = new NotificationImageCallback(activity, model, listener, resultKey);

        // Bound to the activity's lifecycle, so the listener is removed when the activity is
        // destroyed. The buttons are handled by the flow's nodes; the result is only cleared.
        activity.getSupportFragmentManager().setFragmentResultListener(
                resultKey,
                activity,
                new StoreHomeListenerAdapter(resultListener)
        );

        boolean hasNext = model.isHasNext();
        boolean canCashout = model.isCanCashout();

        // Example: with hasNext true, 50 reward points and 100 next points, both the body and the
        // title are formatted with 50 and 100. With hasNext false, only 50 goes into the body and
        // the title is empty.
        String body = hasNext
                ? activity.getString(R.string.reward_result_content_with_next, model.getRewardPoints(), model.getNextRewardPoints())
                : activity.getString(R.string.reward_result_content_without_next, model.getRewardPoints());

        String title = hasNext
                ? activity.getString(R.string.reward_result_title, model.getRewardPoints(), model.getNextRewardPoints())
                : "";

        DialogSpec.Builder resultBuilder = new DialogSpec.Builder();
        resultBuilder.cancelable = true;
        resultBuilder.title = title;
        resultBuilder.message = body;
        // With a next reward the dialog offers a confirm button plus a secondary button. Without
        // one it shows a single default primary button, since a null secondary text is passed.
        resultBuilder.primaryText = hasNext ? activity.getString(R.string.reward_dialog_confirm) : activity.getString(R.string.special_simple_primary_default);
        resultBuilder.secondaryText = hasNext ? activity.getString(R.string.dialog_common_secondary) : null;
        // This later assignment wins over the earlier true, so the result dialog cannot be
        // dismissed by cancelling.
        resultBuilder.cancelable = false;
        int rewardPoints = model.getRewardPoints();
        int nextRewardPoints = model.getNextRewardPoints();
        boolean specialHasNext = model.isHasNext();
        boolean specialCanCashout = model.isCanCashout();
        // Extras are created only if the builder has none, then filled with the template name and
        // the same point and flag values, keyed with the special prefix.
        if (resultBuilder.extras == null) {
            resultBuilder.extras = new Bundle();
        }
        resultBuilder.extras.putString("specialTemplate", "reward_ads");
        resultBuilder.extras.putInt("specialRewardPoints", rewardPoints);
        resultBuilder.extras.putInt("specialNextRewardPoints", nextRewardPoints);
        resultBuilder.extras.putBoolean("specialHasNext", specialHasNext);
        resultBuilder.extras.putBoolean("specialCanCashout", specialCanCashout);
        DialogSpec resultSpec = new DialogSpec(resultBuilder);

        DialogFlow.FlowGraph.Builder graphBuilder = new DialogFlow.FlowGraph.Builder();
        graphBuilder.startNodeId = "node_reward_result";

        DialogFlow.FlowNode resultNode = new DialogFlow.FlowNode(
                resultSpec,
                new RewardButtonHandler(hasNext, listener, canCashout)
        );

        Map nodes = graphBuilder.nodes;
        nodes.put("node_reward_result", resultNode);

        // The cashout node exists only when cashout is allowed, matching RewardButtonHandler,
        // which only returns node_reward_cashout in that case.
        if (canCashout) {
            DialogSpec.Builder cashoutBuilder = new DialogSpec.Builder();
            cashoutBuilder.cancelable = true;
            cashoutBuilder.message = activity.getString(R.string.reward_result_cashout_content);
            cashoutBuilder.primaryText = activity.getString(R.string.reward_result_cashout_action);
            cashoutBuilder.cancelable = true;
            if (cashoutBuilder.extras == null) {
                cashoutBuilder.extras = new Bundle();
            }
            cashoutBuilder.extras.putString("specialTemplate", "simple");
            DialogSpec cashoutSpec = new DialogSpec(cashoutBuilder);

            // Any button on the cashout dialog calls listener.onPrimary and ends with no further
            // node.
            nodes.put("node_reward_cashout", new DialogFlow.FlowNode(cashoutSpec, action -> {
                listener.onPrimary();
                return DialogFlow.FlowResult.none();
            }));
        }

        String startNodeId = graphBuilder.startNodeId;
        // Fails here, before the graph is built, if the start node id is not among the nodes added.
        if (!nodes.containsKey(startNodeId)) {
            throw new IllegalStateException("Start node missing: " + startNodeId);
        }

        DialogFlow.FlowGraph graph = new DialogFlow.FlowGraph(graphBuilder);
        // The session carries resultKey, tying the flow to the listener registered above.
        DialogFlow.FlowSession session = new DialogFlow.FlowSession("flow_reward_result", graph, resultKey);
        // Posting to the decor view defers the start to a later main-thread message instead of
        // running it inside this call.
        activity.getWindow().getDecorView().post(() -> DialogFlow.start(activity, session));
    }

    /**
     * Both callbacks default to empty bodies, so callers implement only the ones they need.
     */
    public interface RewardFlowListener {
        default void onPrimary() {
        }

        default void onSecondary() {
        }
    }
}
