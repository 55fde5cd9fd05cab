/*
 * Builds and launches the reward-result dialog flow. It registers a fragment-result listener under
 * a random key, builds a result node whose text and buttons depend on hasNext, adds a cashout node
 * when cashout is allowed, and posts the finished Flow to the decor view. Button presses on the
 * result node go through RewardNodeResolver, whose SHOW target must match the cashout node key.
 */
package reward;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionListener;

import com.beldetix.zhuanqubao.ForwardingCallback;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.StepRewardClickListener;
import com.quguo.qumiao.R;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import dialogflow.DialogConfig;
import dialogflow.NavigationHost;

public final class RewardResultDialogs {

    /**
     * Both callbacks default to no-ops, so callers override only the ones they need.
     */
    public interface RewardFlowListener {
        default void onPrimaryAction() {
        }

        default void onSecondaryAction() {
        }
    }

    public static void showRewardResult(
            FragmentActivity activity,
            RewardAdsDialogFlowModel model,
            RewardFlowListener listener
    ) {
        // A finishing or destroyed activity cannot show dialogs, so the call does nothing in that
        // case.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The random suffix keeps each flow's result key unique, so a listener registered for one
        // flow does not receive another flow's result.
        String resultKey = "flow_reward_result_key_" + UUID.randomUUID();
        activity.getSupportFragmentManager().e(resultKey);

        StepRewardClickListener resultListener = new StepRewardClickListener(activity, model, listener, resultKey);
        CopyOnWriteArrayList entries = NavigationHost.entries;
        // Because the activity is the lifecycle owner, the listener is removed when the activity
        // is destroyed.
        activity.getSupportFragmentManager().setFragmentResultListener(
                resultKey,
                activity,
                new CompletionListener(resultListener));

        boolean hasNext = model.isHasNext();
        boolean canCashout = model.isCanCashout();
        String content;
        if (hasNext) {
            content = activity.getString(
                    R.string.reward_result_content_with_next,
                    model.getRewardPoints(),
                    model.getNextRewardPoints());
        } else {
            content = activity.getString(
                    R.string.reward_result_content_without_next,
                    model.getRewardPoints());
        }

        // Without a next reward the title is empty and the message uses the without-next string,
        // which formats only the current reward points.
        String title = hasNext
                ? activity.getString(R.string.reward_result_title,
                model.getRewardPoints(),
                model.getNextRewardPoints())
                :"";
        DialogConfig.Builder mainBuilder = new DialogConfig.Builder();
        mainBuilder.cancelable = true;
        mainBuilder.title = title;
        mainBuilder.message = content;
        mainBuilder.primaryButton = hasNext
                ? activity.getString(R.string.reward_dialog_confirm)
                : activity.getString(R.string.special_simple_primary_default);
        // There is no secondary button without a next reward; RewardNodeResolver likewise returns
        // no action for SECONDARY unless hasNext.
        mainBuilder.secondaryButton = hasNext ? activity.getString(R.string.dialog_common_secondary) : null;
        // This later assignment wins, so the result dialog ends up non-cancelable despite the true
        // set above.
        mainBuilder.cancelable = false;
        if (mainBuilder.extras == null) {
            mainBuilder.extras = new Bundle();
        }
        // The extras carry the template name and the raw reward values and flags alongside the
        // formatted text.
        mainBuilder.extras.putString("specialTemplate", "reward_ads");
        mainBuilder.extras.putInt("specialRewardPoints", model.getRewardPoints());
        mainBuilder.extras.putInt("specialNextRewardPoints", model.getNextRewardPoints());
        mainBuilder.extras.putBoolean("specialHasNext", model.isHasNext());
        mainBuilder.extras.putBoolean("specialCanCashout", model.isCanCashout());
        DialogConfig mainConfig = new DialogConfig(mainBuilder);

        NavigationHost.Graph.Builder graphBuilder = new NavigationHost.Graph.Builder();
        RewardNodeResolver resolver = new RewardNodeResolver(hasNext, listener, canCashout);
        NavigationHost.Node resultNode = new NavigationHost.Node(mainConfig, resolver);
        Map nodes = graphBuilder.nodes;
        nodes.put("node_reward_result", resultNode);

        // The cashout node is added only when canCashout is true, and the resolver returns SHOW
        // node_reward_cashout only in that case, so the target always exists.
        if (canCashout) {
            DialogConfig.Builder cashoutBuilder = new DialogConfig.Builder();
            cashoutBuilder.cancelable = true;
            cashoutBuilder.message = activity.getString(R.string.reward_result_cashout_content);
            cashoutBuilder.primaryButton = activity.getString(R.string.reward_result_cashout_action);
            cashoutBuilder.cancelable = true;
            if (cashoutBuilder.extras == null) {
                cashoutBuilder.extras = new Bundle();
            }
            cashoutBuilder.extras.putString("specialTemplate", "simple");
            DialogConfig cashoutConfig = new DialogConfig(cashoutBuilder);
            ForwardingCallback callback = new ForwardingCallback(listener);
            nodes.put("node_reward_cashout", new NavigationHost.Node(cashoutConfig, callback));
        }

        // Fails fast if the builder's start node is not among the registered nodes.
        String startNode = graphBuilder.startNode;
        if (!nodes.containsKey(startNode)) {
            throw new IllegalStateException("Start node missing: " + startNode);
        }

        NavigationHost.Graph graph = new NavigationHost.Graph(graphBuilder);

        NavigationHost.Flow flow = new NavigationHost.Flow("flow_reward_result", graph, resultKey);

        // Posting to the decor view defers the launch until the main thread finishes its current
        // work.
        activity.getWindow().getDecorView().post(new androidx.room.c_2(activity, 14, flow));
    }
}
