/*
 * Shows coin change records in a RecyclerView, one row per record, with a signed amount and a
 * formatted time. Callers fill the public items list directly, and the adapter reads it only at
 * bind time. Nothing here calls notify, so changes appear only after the caller notifies the
 * adapter. onCreateViewHolder inflates the row and checks that both text views exist;
 * onBindViewHolder formats each record into them.
 */
package observers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsChangeRecordItem;
import com.quguo.qumiao.R;

import databinding.ItemRewardsCoinHistoryBinding;
import app.runner.StoreUtils;
import app.checks.ViewFinder;

import java.util.ArrayList;

/** Adapter for the rewards coin change history list. */
public final class RewardsCoinHistoryAdapter
        extends RecyclerView.Adapter<RewardsCoinHistoryAdapter.RewardsCoinHistoryViewHolder> {

    /**
     * Shared with callers. getItemCount and onBindViewHolder read it as is, so it must not change
     * between a size query and the binds that follow.
     */
    public final ArrayList<RewardsChangeRecordItem> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RewardsCoinHistoryViewHolder holder, int position) {
        RewardsChangeRecordItem item = items.get(position);
        long coinAmount = item.getChangePoints();
        // Only positive values get a plus sign; negative values keep the minus from the long's
        // string form. For example 25 becomes "+25", -10 becomes "-10" and 0 becomes "0".
        String amountText = (coinAmount > 0 ? "+" : "") + coinAmount;
        holder.amountView.setText(holder.amountView.getContext()
                .getString(R.string.rewards_coin_history_amount_format, amountText));
        holder.timeView.setText(formatTime(item.getCreateTime()));
    }

    @Override
    public final RewardsCoinHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards_coin_history, parent, false);
        // Tracks which view is being looked up, so the exception names the first required view
        // that is missing.
        int missingId = R.id.rewards_coin_history_amount;
        TextView amountView = (TextView) ViewFinder.findChildViewById(v, R.id.rewards_coin_history_amount);
        if (amountView != null) {
            missingId = R.id.rewards_coin_history_time;
            TextView timeView = (TextView) ViewFinder.findChildViewById(v, R.id.rewards_coin_history_time);
            if (timeView != null) {
                ItemRewardsCoinHistoryBinding binding =
                        new ItemRewardsCoinHistoryBinding((LinearLayout) v, amountView, timeView, 0);
                return new RewardsCoinHistoryViewHolder(binding);
            }
        }
        // Reached only when either text view is missing from the inflated layout; the resource
        // name is added to the message.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Null or blank input and numbers at or below zero give an empty string, and positive numbers
     * are formatted as a date. Other text comes back unchanged, because parseLong does not trim.
     * So " 123" fails to parse and is shown as " 123", while "abc" stays "abc".
     */
    private static String formatTime(String timeText) {
        if (timeText == null || timeText.trim().isEmpty()) return "";
        try {
            long timestamp = Long.parseLong(timeText);
            if (timestamp <= 0) return "";
            return StoreUtils.formatDateTime(timestamp);
        } catch (NumberFormatException ignored) {
            return timeText;
        }
    }

    /**
     * Keeps direct references to the two text views so binding needs no further view lookups.
     */
    public static final class RewardsCoinHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView amountView;
        public final TextView timeView;

        public RewardsCoinHistoryViewHolder(ItemRewardsCoinHistoryBinding binding) {
            super(binding.rootView);
            this.amountView = binding.rewardsCoinHistoryAmount;
            this.timeView = binding.rewardsCoinHistoryTime;
        }
    }
}
